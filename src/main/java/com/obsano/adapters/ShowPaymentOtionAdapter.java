/*
 * Lists a restaurant's payment options as tappable cards, each showing the option's label and a
 * checked or unchecked icon taken from the option's own checked flag. The adapter keeps the
 * caller's list and writes the flag back into those same objects, so the caller's list holds the
 * current selection state. A tap flips only that option's flag and swaps the icon at once, without
 * a rebind. It then reports the position and label through PaymentMerchantSelectedListner, and the
 * adapter leaves the other options' flags as they are.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;

import java.util.List;

public class ShowPaymentOtionAdapter  extends RecyclerView.Adapter<ShowPaymentOtionAdapter.MyViewHolder>
implements View.OnClickListener
{

    private Context mCtx;
    private List<Response_FindRestaurantListById.Details.Data.PaymentList> paymentTypeList;
    private PaymentMerchantSelectedListner paymentMerchantSelectedListner;

    public ShowPaymentOtionAdapter(Context mCtx, List<Response_FindRestaurantListById.Details.Data.PaymentList> paymentTypeList,PaymentMerchantSelectedListner paymentMerchantSelectedListner) {
        this.mCtx = mCtx;
        this.paymentTypeList = paymentTypeList;
        this.paymentMerchantSelectedListner=paymentMerchantSelectedListner;
    }

    @Override
    public void onClick(View view)
    {

    }

    /**
     * Receives the tapped position and the option's label as the merchant type, after the flag has
     * already been flipped.
     */
    public interface PaymentMerchantSelectedListner
    {
        public void selectedMechant(int position,String merchantType);
    }
    @Override
    public ShowPaymentOtionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_payment_list,parent,false);
        return new ShowPaymentOtionAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ShowPaymentOtionAdapter.MyViewHolder holder, final int position)
    {

        holder.txtNamePayOption.setText(paymentTypeList.get(position).getLabel());

        // The icon is reset from the stored flag on every bind, so a recycled card shows the state
        // of its new option.
        if(paymentTypeList.get(position).isChecked())
        {
            holder.imageViewPayOption.setImageResource(R.drawable.icon_checked);
        }
        else
        {
            holder.imageViewPayOption.setImageResource(R.drawable.icon_unchecked);
        }
        holder.cardViewSelectPayType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // For example, an option whose flag is true becomes false and shows the unchecked
                // icon, and the next tap makes it true again.
                if(paymentTypeList.get(position).isChecked())
                {
                    paymentTypeList.get(position).setChecked(false);
                    holder.imageViewPayOption.setImageResource(R.drawable.icon_unchecked);
                }
                else
                {
                    paymentTypeList.get(position).setChecked(true);
                    holder.imageViewPayOption.setImageResource(R.drawable.icon_checked);
                }
                // The listener is called on both check and uncheck, so it has to read the flag to
                // tell which one happened.
                paymentMerchantSelectedListner.selectedMechant(position,paymentTypeList.get(position).getLabel());

            }
        });
    }

    @Override
    public int getItemCount() {
        return paymentTypeList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardViewSelectPayType;
        TextView txtNamePayOption;
        ImageView imageViewPayOption;

        public MyViewHolder(View itemView) {
            super(itemView);

            cardViewSelectPayType = (CardView)itemView.findViewById(R.id.cardViewSelectPayType);
            txtNamePayOption= (TextView)itemView.findViewById(R.id.txtNamePayOption);
            imageViewPayOption = (ImageView)itemView.findViewById(R.id.imageViewPayOption);
        }
    }
}
