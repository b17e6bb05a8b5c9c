/*
 * Lists restaurant offers and vouchers, each with an image, a main text, an optional second text
 * and either an action button or a check mark. The entry's applied flag decides which of the two
 * appears, and its type decides the button label. Taps are passed on by position through
 * OfferClicked: the button to offerClickedPosition and the check mark to
 * removeOfferClickedPosition. A row changes only when rebound, so after the caller flips an
 * entry's applied flag it has to notify the adapter for the row to switch.
 */
package com.obsano.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OfferPageAdapter extends RecyclerView.Adapter<OfferPageAdapter.MyViewHolder> {
    private FragmentActivity activity;
    private List<Response_FindRestaurantListById.Details.Data.NewOffers> offersPageArrayData;
    private OfferClicked offerClicked;

    public OfferPageAdapter(FragmentActivity activity,List<Response_FindRestaurantListById.Details.Data.NewOffers> offersPageArrayData,
                            OfferClicked offerClicked) {
        this.activity = activity;
        this.offersPageArrayData = offersPageArrayData;
        this.offerClicked=offerClicked;
    }

    /**
     * Both methods get the position the row was bound at, and the implementer acts on its own
     * list.
     */
    public interface OfferClicked{
        void offerClickedPosition(int position);
        void removeOfferClickedPosition(int position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity's inflater, but passes parent so the row's layout params are
        // resolved against the list.
        View view= LayoutInflater.from(activity).inflate(R.layout.layout_offer_page_offers,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The image is requested only when a URL is present; without one, a load still pending for
        // this row is cancelled and its picture cleared. fit() scales it to the measured size of
        // the view.
        if (!TextUtils.isEmpty(offersPageArrayData.get(position).getImage())){
            Picasso.with(activity)
                    .load(offersPageArrayData.get(position).getImage())
                    .fit()
                    .into(holder.imgOfferItemImage);
        }else{
            Picasso.with(activity).cancelRequest(holder.imgOfferItemImage);
            holder.imgOfferItemImage.setImageDrawable(null);
        }
        holder.txtOfferTextPrimary.setText(offersPageArrayData.get(position).getText());

         // check offer applied or not ..//
        if(offersPageArrayData.get(position).isApplied()){
            holder.btnClickOffer.setVisibility(View.GONE);
            holder.txtOfferCheckedOrNot.setVisibility(View.VISIBLE);
            // The checked state is set in both branches because holders are recycled, and a row
            // reused from an applied offer would otherwise stay checked.
            holder.txtOfferCheckedOrNot.setChecked(true);
        }else{
            holder.btnClickOffer.setVisibility(View.VISIBLE);
            holder.txtOfferCheckedOrNot.setVisibility(View.GONE);
            holder.txtOfferCheckedOrNot.setChecked(false);
        }

        // check text second value is available or not ..//
        if (!TextUtils.isEmpty(offersPageArrayData.get(position).getSecond_text())){
            // The second line is hidden when empty, so a recycled row does not keep an earlier
            // offer's text.
            holder.txtOfferTextSecondary.setVisibility(View.VISIBLE);
            holder.txtOfferTextSecondary.setText(offersPageArrayData.get(position).getSecond_text());
        }else{
            holder.txtOfferTextSecondary.setVisibility(View.GONE);
        }

        // check offer type ..//
        if(offersPageArrayData.get(position).getType().matches("Offer")){
            holder.btnClickOffer.setText("Order Now");
        }else if(offersPageArrayData.get(position).getType().matches("Voucher")){
            holder.btnClickOffer.setText("Apply Code");
        }

        // Listeners are replaced on each bind, so each reports the position of the offer currently
        // bound.
        holder.txtOfferCheckedOrNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offerClicked.removeOfferClickedPosition(position);
            }
        });

        holder.btnClickOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offerClicked.offerClickedPosition(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return offersPageArrayData.size();
    }

    /**
     * Caches the row's views once per inflated layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgOfferItemImage;
        private TextView txtOfferTextPrimary,txtOfferTextSecondary;
        private Button btnClickOffer;
        private  CheckedTextView txtOfferCheckedOrNot;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgOfferItemImage=itemView.findViewById(R.id.imgOfferItemImage);
            txtOfferTextPrimary=itemView.findViewById(R.id.txtOfferTextPrimary);
            txtOfferTextSecondary=itemView.findViewById(R.id.txtOfferTextSecondary);
            btnClickOffer=itemView.findViewById(R.id.btnClickOffer);
            txtOfferCheckedOrNot=itemView.findViewById(R.id.txtOfferCheckedOrNot);
        }
    }
}
