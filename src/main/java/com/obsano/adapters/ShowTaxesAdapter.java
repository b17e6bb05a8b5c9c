/*
 * Shows the cart's extra charges, one row per Extra entry, with no click handling. The left label
 * is the entry's type followed by padding spaces and a colon, and the right label is the rupee
 * symbol plus the entry's formatted amount.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.LoadCartItems.ReceiveLoadCartItems;
import com.obsano.utils.Constants;

import java.util.List;

public class ShowTaxesAdapter extends RecyclerView.Adapter<ShowTaxesAdapter.MyViewHolder> {

    Context mCtx;
    List<ReceiveLoadCartItems.Details.Cart.Extra> extra;
    public ShowTaxesAdapter(Context mCtx, List<ReceiveLoadCartItems.Details.Cart.Extra> extra) {
        this.mCtx = mCtx;
        this.extra=extra;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_taxes,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The four spaces before the colon are part of the label text, so a type of tax shows as
        // "tax    : ".
        holder.txtTaxLableName.setText(extra.get(position).getType()+"    : ");
        // The amount is shown exactly as getAmount_pretty returns it; only the rupee symbol is put
        // in front.
        holder.txtTaxLablePrice.setText(Constants.rupeeSymbol+extra.get(position).getAmount_pretty());

    }

    @Override
    public int getItemCount() {
        return extra.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTaxLableName,txtTaxLablePrice;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtTaxLableName = (TextView)itemView.findViewById(R.id.txtTaxLableName);
            txtTaxLablePrice= (TextView)itemView.findViewById(R.id.txtTaxLablePrice);
        }
    }
}
