/*
 * Shows a list of past orders, one row per element of the given list. Each row holds the order id,
 * customer name, transaction date, the rupee-prefixed grand total and the transaction type, plus
 * an icon chosen from that type. onCreateViewHolder inflates the row layout and MyViewHolder looks
 * up its views once, then onBindViewHolder fills them from the order at the row's position.
 * Tapping a row calls the listener's sendData with only that position, so the caller must map the
 * index back to its own list.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.OrderHistory.V1.OrderHistoryRespons;
import com.obsano.utils.Constants;

import java.util.List;

public class ShowOrderHistoryAdapter extends RecyclerView.Adapter<ShowOrderHistoryAdapter.MyViewHolder>
implements View.OnClickListener
{
    Context mCtx;
    /**
     * The adapter keeps the caller's list as given; rows index straight into it and getItemCount
     * returns its size.
     */
    List<OrderHistoryRespons.Details.Orders> orders;
    ShowOrderHistoryListner showOrderHistoryListner;
    public ShowOrderHistoryAdapter(Context mCtx, List<OrderHistoryRespons.Details.Orders> orders,ShowOrderHistoryListner showOrderHistoryListner) {
        this.mCtx = mCtx;
        this.orders = orders;
        this.showOrderHistoryListner=showOrderHistoryListner;
    }

    @Override
    public void onClick(View view)
    {

    }

    /**
     * Callback for row taps; it receives only the row index, not the order object.
     */
    public interface ShowOrderHistoryListner
    {
        void sendData(int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing attachToRoot as false lets the RecyclerView add the row itself while the
        // parent's layout params still apply.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_orderhistory,parent,false);
        return new ShowOrderHistoryAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ShowOrderHistoryAdapter.MyViewHolder holder, final int position)
    {
        holder.txt_1.setText("Order id : "+orders.get(position).getOrder_info().getOrder_id());
        holder.txt_2.setText(orders.get(position).getCustomer().getName());
        holder.txt_3.setText("Date : "+orders.get(position).getOrder_info().getTransaction_date());
        holder.txt_4.setText(Constants.rupeeSymbol+orders.get(position).getCart().getGrand_total().getAmount_pretty());
        holder.txtOrderStatus.setText(orders.get(position).getOrder_info().getTrans_type());
        // The transaction type picks the icon: pickup and dine_in both get the takeaway icon and
        // delivery gets the delivery icon, while any other value leaves the image unchanged.
        String delType=orders.get(position).getOrder_info().getTrans_type();
        if (delType.equals("pickup")) {
            holder.imageView_1.setImageResource(R.drawable.icon_takeaway);
        }
        else if (delType.equals("delivery")) {
            holder.imageView_1.setImageResource(R.drawable.icon_delivery);
        }
        else  if (delType.equals("dine_in")) {
            holder.imageView_1.setImageResource(R.drawable.icon_takeaway);
        }
        // A new listener is set on each bind, replacing the row's earlier one, and it captures the
        // position passed to this bind.
        holder.layoutOrderHistory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showOrderHistoryListner.sendData(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout layoutOrderHistory;
        ImageView imageView_1;
        TextView txt_1,txt_2,txt_3,txt_4,txtOrderStatus;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            layoutOrderHistory=(LinearLayout)itemView.findViewById(R.id.layoutOrderHistory);
            imageView_1 = (ImageView)itemView.findViewById(R.id.imageView_1);
            txt_1 = (TextView)itemView.findViewById(R.id.txt_1);
            txt_2 = (TextView)itemView.findViewById(R.id.txt_2);
            txt_3 = (TextView)itemView.findViewById(R.id.txt_3);
            txt_4 = (TextView)itemView.findViewById(R.id.txt_4);
            txtOrderStatus = (TextView)itemView.findViewById(R.id.txtOrderStatus);
        }
    }
}
