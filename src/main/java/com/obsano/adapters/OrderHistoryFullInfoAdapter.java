/*
 * Shows the items of a past order, one row per cart entry. Each row gives the quantity times the
 * unit price, the item name and the entry's total. All values come from the entry as given, and
 * the total is not worked out from the quantity and price here.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.OrderHistory.V1.OrderHistoryRespons;

import java.util.List;

public class OrderHistoryFullInfoAdapter extends RecyclerView.Adapter<OrderHistoryFullInfoAdapter.MyViewholder> {
    Context mCtx;
    List<OrderHistoryRespons.Details.Orders.Cart.CartContent> cartContents;
    public OrderHistoryFullInfoAdapter(Context mCtx, List<OrderHistoryRespons.Details.Orders.Cart.CartContent> cartContents) {
        this.mCtx = mCtx;
        this.cartContents = cartContents;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_istory_full_info,parent,false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewholder holder, int position) {
         // For example, qty 3 and price_pretty "120.00" give "3 X 120.00".
         holder.txt_11.setText( cartContents.get(position).getQty() + " X " + cartContents.get(position).getPrice_pretty());
         holder.txt_12.setText(cartContents.get(position).getItem_name());
         // total_pretty is shown as stored, so it can differ from qty × price if the entry's
         // values do.
         holder.txt_13.setText(cartContents.get(position).getTotal_pretty());
    }

    @Override
    public int getItemCount() {
        // One row per cart entry.
        return cartContents.size();
    }

    /**
     * Holds the three text views looked up once per inflated row.
     */
    public class MyViewholder extends RecyclerView.ViewHolder{
        TextView txt_11,txt_12,txt_13;
        public MyViewholder(@NonNull View itemView) {
            super(itemView);
            txt_11 = itemView.findViewById(R.id.txt_11);
            txt_12 = itemView.findViewById(R.id.txt_12);
            txt_13 = itemView.findViewById(R.id.txt_13);
        }
    }
}
