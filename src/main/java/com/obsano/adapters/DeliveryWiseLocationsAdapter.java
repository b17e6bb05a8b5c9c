/*
 * Lists delivery areas by name from a list the caller owns. Each bound row's text view gets a
 * click listener that hands the row's position to the clickedPosition callback. The caller then
 * indexes the same list with that position.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;

import java.util.List;

/**
 * One row per delivery area, showing its name. A tap reports the row's position in the list given.
 */
public class DeliveryWiseLocationsAdapter extends RecyclerView.Adapter<DeliveryWiseLocationsAdapter.MyViewHolder> {
    private Context mCtx;
    private List<Response_FindRestaurantListById.Details.Data.DeliveryAreas> deliveryAreas;
    /**
     * Called from every row click without a null check, so it must be set at construction.
     */
    private clickedPosition clickedPosition;

    public interface clickedPosition {
        void sendPosition(int position);
    }

    public DeliveryWiseLocationsAdapter(Context mCtx, List<Response_FindRestaurantListById.Details.Data.DeliveryAreas> deliveryAreas, clickedPosition clickedPosition) {
        this.mCtx = mCtx;
        this.deliveryAreas = deliveryAreas;
        this.clickedPosition = clickedPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.layout_delivery_area, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtAreaName.setText(deliveryAreas.get(position).getArea_name());
        // The listener is on the text view itself, so only taps on the text reach the callback. It
        // is set again on every bind so a recycled view reports its new position.
        holder.txtAreaName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedPosition.sendPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list as it is now, so changes to that list need a
        // notify call before the views match.
        return deliveryAreas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtAreaName;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtAreaName = itemView.findViewById(R.id.txtAreaName);
        }
    }
}
