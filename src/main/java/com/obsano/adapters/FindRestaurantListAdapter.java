/*
 * Shows outlets from a list the caller owns, one layout_find_restaurant_list row each. Binding
 * fills the name and address and shows or hides the distance text depending on whether a distance
 * value exists. It also sets a row click that passes the bound position to FindRestClickListner.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;

import java.util.List;

/**
 * One row per outlet: its name, address and, when the user's position is known, its distance. A
 * tap reports the row's position.
 */
public class FindRestaurantListAdapter extends RecyclerView.Adapter<FindRestaurantListAdapter.MyViewHolder> {
    private Context mCtx;
    private List<Response_FindRestaurantListById.Details.Data> restaurantList;
    private FindRestClickListner findRestClickListner;

    public interface FindRestClickListner {
        void sendClickedPositon(int position);
    }

    public FindRestaurantListAdapter(Context mCtx, List<Response_FindRestaurantListById.Details.Data> restaurantList, FindRestClickListner findRestClickListner) {
        this.mCtx = mCtx;
        this.restaurantList = restaurantList;
        this.findRestClickListner = findRestClickListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.layout_find_restaurant_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtRestName.setText(restaurantList.get(position).getRestaurant_name());
        holder.txtRestAddress.setText(restaurantList.get(position).getAddress());
        // The distance is only set when FindRestaurant knew the user's position.
        if (restaurantList.get(position).getRestDistanceFromYou() != null) {
            // VISIBLE is set explicitly because a recycled holder may still be GONE from an outlet
            // that had no distance.
            holder.txtRestDistance.setVisibility(View.VISIBLE);
            // The value is appended as it stands, for example 2.5 becomes "2.5 KM"; no rounding or
            // formatting happens here.
            holder.txtRestDistance.setText(restaurantList.get(position).getRestDistanceFromYou() + " KM");
        } else {
            holder.txtRestDistance.setVisibility(View.GONE);
        }
        // The whole row layout is the tap target. A new listener is set on each bind so the
        // captured position matches the row now shown.
        holder.layoutRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findRestClickListner.sendClickedPositon(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Items inserted or removed in the caller's list must be followed by a notify call, since
        // this count is read from the list directly.
        return restaurantList.size();
    }

    /**
     * Holds the row layout and its three text views so each bind skips the findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutRestaurant;
        TextView txtRestName, txtRestAddress, txtRestDistance;

        public MyViewHolder(View itemView) {
            super(itemView);
            layoutRestaurant = itemView.findViewById(R.id.layoutRestaurant);
            txtRestName = itemView.findViewById(R.id.txtRestName);
            txtRestAddress = itemView.findViewById(R.id.txtRestAddress);
            txtRestDistance = itemView.findViewById(R.id.txtRestDistance);
        }
    }
}
