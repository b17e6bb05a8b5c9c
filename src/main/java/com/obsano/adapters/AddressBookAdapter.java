/*
 * Binds an array of saved addresses to rows of layout_address_book. onBindViewHolder fills each
 * row's text and decides its check mark by looking at the whole array, not just the row's own
 * entry. A tap on the row is forwarded to the listener given at construction. The array, the
 * default id and the listener are kept by reference, so selection flags the caller changes appear
 * only after rows are bound again.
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
import com.obsano.pojo.addressBookResponse.AddressBookDialog;

/**
 * One row per saved address, with a check mark on the chosen one: the entry marked selected, or,
 * while none is, the stored default address. A tap reports the row's position.
 */
public class AddressBookAdapter extends RecyclerView.Adapter<AddressBookAdapter.MyViewHolder> {
    private Context mCtx;
    private AddressBookDialog.Details[] details;
    /**
     * Compared with each entry's getId() only while no entry has its selected flag set. If it is
     * null, equals returns false and no row is checked from it.
     */
    private String defaultAddressId;
    private AddressbookSelectionListner addressbookSelectionListner;

    public interface AddressbookSelectionListner {
        void getSelectedData(int position);
    }

    public AddressBookAdapter(Context mCtx, AddressBookDialog.Details[] details, String defaultAddressId, AddressbookSelectionListner addressbookSelectionListner) {
        this.mCtx = mCtx;
        this.details = details;
        this.defaultAddressId = defaultAddressId;
        this.addressbookSelectionListner = addressbookSelectionListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.layout_address_book, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtAddress.setText(details[position].getAddress());

        // Every entry is scanned on each bind so that all rows follow the same rule: flags decide
        // when any flag is set, otherwise the default id decides.
        boolean isAnySelected = false;
        for (AddressBookDialog.Details detail : details) {
            if (detail.isPositionSelected()) {
                isAnySelected = true;
            }
        }
        // Example: with ids A, B and C, default B and no flags, only B's row is checked. Once C is
        // flagged, only C's row is checked, whatever the default.
        boolean isChecked = isAnySelected ? details[position].isPositionSelected() : details[position].getId().equals(defaultAddressId);
        // Both states set the image because a recycled holder keeps the icon of the row it showed
        // before.
        holder.imgAddressSelected.setImageResource(isChecked ? R.drawable.icon_checked : R.drawable.icon_unchecked);

        holder.layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; the listener uses it as an index
                // into the same details array.
                addressbookSelectionListner.getSelectedData(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return details.length;
    }

    /**
     * Looks up the three views once per inflated row, so later binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutAddress;
        TextView txtAddress;
        ImageView imgAddressSelected;

        public MyViewHolder(View itemView) {
            super(itemView);
            layoutAddress = itemView.findViewById(R.id.layoutAddress);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            imgAddressSelected = itemView.findViewById(R.id.imgAddressSelected);
        }
    }
}
