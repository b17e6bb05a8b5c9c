/*
 * Shows brand images from the BrandsBean list, one image per row, loaded by Picasso and scaled to
 * fit the ImageView, and passes the tapped row's position to BrandImageClick.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obsano.R;
import com.obsano.pojo.versioncode.V1.VersionCode;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShowBrandImagesAdapter extends RecyclerView.Adapter<ShowBrandImagesAdapter.MyViewHolder> implements View.OnClickListener {

    private Context mCtx;
    /**
     * Row count is this list's size; each entry supplies its image URL through getBrand_image.
     */
    private List<VersionCode.Details.BrandsBean> branDs_detail;
    private BrandImageClick brandImageClick;


    public ShowBrandImagesAdapter(Context mCtx, List<VersionCode.Details.BrandsBean> branDs_detail,BrandImageClick brandImageClick) {
        this.mCtx = mCtx;
        this.branDs_detail = branDs_detail;
        this.brandImageClick = brandImageClick;
    }


    /**
     * Taps are handled by the per-image listener set in onBindViewHolder; this method does
     * nothing.
     */
    @Override
    public void onClick(View view) {

    }

    public interface BrandImageClick{
        void sendposition(int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from mCtx's application context, not from the parent's context.
        View view = LayoutInflater.from(mCtx.getApplicationContext()).inflate(R.layout.layout_show_all_brands, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // TextUtils.isEmpty is true for null as well as "". A row without an image URL loads
        // nothing and clears what a recycled holder still shows.
        if(!TextUtils.isEmpty(branDs_detail.get(position).getBrand_image())){
            Picasso.with(mCtx).load(branDs_detail.get(position).getBrand_image())
                    .fit().into(holder.imgBrandImage);
        }else {
            Picasso.with(mCtx).cancelRequest(holder.imgBrandImage);
            holder.imgBrandImage.setImageDrawable(null);
        }
        // Only the image itself is clickable; it reports the position this row was bound at.
        holder.imgBrandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandImageClick.sendposition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return branDs_detail.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgBrandImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgBrandImage = (ImageView) itemView.findViewById(R.id.imgBrandImage);
        }
    }
}
