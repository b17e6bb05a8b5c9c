/*
 * Lists the discounts applied to a cart, one row per Discount, reusing the layout_show_taxes row
 * so each shows the discount type as a label and its amount after Constants.rupeeSymbol.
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

public class ShowAppliedDiscountsAdapter extends RecyclerView.Adapter<ShowAppliedDiscountsAdapter.MyViewHolder> {

    Context mCtx;
    /**
     * Read by index on every bind; its size is the row count, so an empty list shows no rows.
     */
    List<ReceiveLoadCartItems.Details.Cart.Discount> discounts;

    public ShowAppliedDiscountsAdapter(Context mCtx, List<ReceiveLoadCartItems.Details.Cart.Discount> discounts) {
        this.mCtx = mCtx;
        this.discounts = discounts;
    }

    @Override
    public ShowAppliedDiscountsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_taxes, parent, false);
        return new ShowAppliedDiscountsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowAppliedDiscountsAdapter.MyViewHolder holder, int position) {
        // The label gets four spaces and a colon appended, e.g. a type of "coupon" shows as
        // "coupon    : ".
        holder.txtTaxLableName.setText(discounts.get(position).getType()+ "    : ");
        // getAmount_pretty is shown as returned, right after the currency symbol.
        holder.txtTaxLablePrice.setText(Constants.rupeeSymbol+discounts.get(position).getAmount_pretty());
    }

    @Override
    public int getItemCount() {
        return discounts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTaxLableName, txtTaxLablePrice;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTaxLableName = (TextView) itemView.findViewById(R.id.txtTaxLableName);
            txtTaxLablePrice = (TextView) itemView.findViewById(R.id.txtTaxLablePrice);
        }
    }
}
