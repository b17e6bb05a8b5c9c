/*
 * Shows one notification per row, with its title, message and creation date, plus a Picasso-loaded
 * image when the entry has an image URL. Taps are not handled here. Each row passes its position
 * to the ClickListner given at construction, and the caller looks the entry up in its own list.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.Noti_Fication.Response_Notification;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context mCtx;
    private List<Response_Notification.Details.Data> notificationData;
    private ClickListner clickListner;

    public NotificationAdapter(Context mCtx, List<Response_Notification.Details.Data> notificationData,ClickListner clickListner) {
        this.mCtx = mCtx;
        this.notificationData = notificationData;
        this.clickListner=clickListner;
    }

    /**
     * Receives the position the tapped row was bound at.
     */
    public interface ClickListner{
        void sendPosition(int position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.txtNitificationTitle.setText(notificationData.get(position).getTitle());
        holder.txtNitificationMsg.setText(notificationData.get(position).getMessage());
        holder.txtNitificationDateTime.setText(notificationData.get(position).getDate_created());
        // Visibility is set in both branches because a recycled holder may still show the previous
        // notification's image.
        if (!TextUtils.isEmpty(notificationData.get(position).getImage())){
            holder.imageViewNotification.setVisibility(View.VISIBLE);
            Picasso.with(mCtx).load(notificationData.get(position).getImage()).into(holder.imageViewNotification);
        }
        else {
            holder.imageViewNotification.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on every bind, so a reused holder reports its
        // current position, not its earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListner.sendPosition(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return notificationData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView txtNitificationTitle,txtNitificationMsg,txtNitificationDateTime;
        private ImageView imageViewNotification;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNitificationTitle=itemView.findViewById(R.id.txtNitificationTitle);
            txtNitificationMsg=itemView.findViewById(R.id.txtNitificationMsg);
            txtNitificationDateTime=itemView.findViewById(R.id.txtNitificationDateTime);
            imageViewNotification=itemView.findViewById(R.id.imageViewNotification);
        }
    }
}
