/*
 * Lists the extra charge lines of a past order's cart, one row each, with the entry's type as the
 * label and amount_pretty as the value. Nothing is computed here: both strings are shown as the
 * Extra holds them, in list order.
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

public class OrderHistoryCalculationsAdpt extends RecyclerView.Adapter<OrderHistoryCalculationsAdpt.MyViewholder> {

    private Context mCtx;
    private List<OrderHistoryRespons.Details.Orders.Cart.Extra> allCalculations;

    public OrderHistoryCalculationsAdpt(Context mCtx, List<OrderHistoryRespons.Details.Orders.Cart.Extra> allCalculations) {
        this.mCtx = mCtx;
        this.allCalculations = allCalculations;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_calculations,parent,false);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewholder holder, int position) {
        holder.txtLable_1.setText(allCalculations.get(position).getType());
        // The amount is shown already formatted, with no parsing or rounding.
        holder.txtLable_1_Value.setText(allCalculations.get(position).getAmount_pretty());
    }

    @Override
    public int getItemCount() {
        // One row per Extra, and an empty list shows nothing.
        return allCalculations.size();
    }

    /**
     * Holds the label and value views looked up once per inflated row.
     */
    public class MyViewholder extends RecyclerView.ViewHolder{
        TextView txtLable_1,txtLable_1_Value ;
        public MyViewholder(@NonNull View itemView) {
            super(itemView);
            txtLable_1 = itemView.findViewById(R.id.txtLable_1);
            txtLable_1_Value = itemView.findViewById(R.id.txtLable_1_Value);

        }
    }
}
