/*
 * Binds cart rows from a JSONArray, one row per element, reading the keys itemType, randomNum,
 * dishIcon, price, qty, item_name and description. For customised rows it joins the add-on names
 * from customItemsAddedInCart whose random number matches the row's randomNum. Quantity taps and
 * instruction edits change nothing here. They are passed with the bound position to
 * interfaceCartItemListner, and the caller must update its data and refresh the adapter before the
 * rows change.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.sqlite_database.Sqlite_Pojo;
import com.obsano.sqlite_database.Sqlite_Pojo_Custom;
import com.obsano.utils.Constants;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Rows are inflated from menu_layout_2, and each bind rereads the row's JSON object, so the
 * adapter caches nothing per row.
 */
public class ShowCartItemsAdapter extends RecyclerView.Adapter<ShowCartItemsAdapter.MyViewHolder> implements View.OnClickListener {
    Context mCtx;
    JSONArray jsonArray;
    List<Sqlite_Pojo> cartItems;
    List<Sqlite_Pojo_Custom> customItemsAddedInCart;
    interfaceCartItemListner interfaceCartItemListner;

    /**
     * The array and lists are kept by reference, so changes the caller makes to them appear on the
     * next bind. jsonArray must not be null, since getItemCount reads its length.
     */
    public ShowCartItemsAdapter(Context mCtx, JSONArray jsonArray, List<Sqlite_Pojo> listItemsAddedInCart, List<Sqlite_Pojo_Custom> customItemsAddedInCart, interfaceCartItemListner interfaceCartItem) {
        this.mCtx = mCtx;
        this.jsonArray = jsonArray;
        this.cartItems = listItemsAddedInCart;
        this.customItemsAddedInCart = customItemsAddedInCart;
        this.interfaceCartItemListner = interfaceCartItem;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Callback for row actions. updateAdapter gets the row position, a quantity change of +1 or
     * -1, the stored context and the current instruction text. updateInstructionForPosition gets
     * the new instruction text on each non-empty edit.
     */
    public interface interfaceCartItemListner {
        public void updateAdapter(int pos, int qty, Context mCtx, String shefsInstruction);

        public void updateInstructionForPosition(int pos, String shefsInstruction);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_layout_2, parent, false);
        return new MyViewHolder(view); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // A JSONException from a missing key anywhere in this bind is caught at the end, and
            // every view after the failing step keeps what it had before.
            if (jsonArray.getJSONObject(position).getString("itemType").equals(Constants.itemTypeCustomize)) {
                StringBuilder stringBuilder = new StringBuilder();
                // Worked example: two entries with matching random numbers named "Cheese" and
                // "Olives" give "Cheese, Olives". The separator is added only before the second
                // and later names.
                for (int i = 0; i < customItemsAddedInCart.size(); i++) {
                    if (jsonArray.getJSONObject(position).getString("randomNum").equals(customItemsAddedInCart.get(i).getRandomNumCustom())) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(customItemsAddedInCart.get(i).getKEY_ADDON_SUBITEM_NAME());
                    }
                }
                // If no add-on matches, the selection strip is hidden even for a customised row.
                if (stringBuilder.toString().length() > 0) {
                    holder.layoutShowCutomItemSelection.setVisibility(View.VISIBLE);
                    holder.txtCustomAddOnItemsSelected.setText(stringBuilder);
                } else {
                    holder.layoutShowCutomItemSelection.setVisibility(View.GONE);
                }
            } else {
                holder.layoutShowCutomItemSelection.setVisibility(View.GONE);
            }
            // "1" sets the veg icon and "2" the non-veg icon. Any other code leaves the icon the
            // recycled view last had.
            if (jsonArray.getJSONObject(position).getString("dishIcon").equals("1")) {
                holder.imgVegNonvegIcon.setImageResource(R.drawable.icon_veg);
            } else if (jsonArray.getJSONObject(position).getString("dishIcon").equals("2")) {
                holder.imgVegNonvegIcon.setImageResource(R.drawable.icon_nonveg);
            }
            // price and qty are stored as strings and parsed here. A value that is not a number
            // throws NumberFormatException, which the JSONException catch does not handle.
            Double price = new Double(jsonArray.getJSONObject(position).getString("price"));
            Double quantity = new Double(jsonArray.getJSONObject(position).getString("qty"));

            // The pattern has no required integer digit, so 0.5 formats as ".50". Worked example:
            // price "120.5" and qty "2" give 241.0, shown as "Total = " + Constants.rupeeSymbol +
            // "241.00".
            DecimalFormat df = new DecimalFormat("####.00");
            double priceOfItem = price * quantity;
            holder.txtItemName.setText(jsonArray.getJSONObject(position).getString("item_name"));
            holder.txtItemPrice.setText(String.valueOf("Total = " + Constants.rupeeSymbol + df.format(priceOfItem)));
            holder.txtItemCount_cart.setText(String.valueOf(jsonArray.getJSONObject(position).getString("qty")));
            holder.txtItemDescpription.setText(jsonArray.getJSONObject(position).getString("description"));
            // The base price is the raw price string, not reformatted.
            holder.txtItemBasePrice.setText(Constants.rupeeSymbol + jsonArray.getJSONObject(position).getString("price"));
            holder.imgIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The instruction text is read at tap time and sent with a change of +1. The
                    // position is the one captured when this row was bound.
                    interfaceCartItemListner.updateAdapter(position, 1, mCtx, holder.etShefsInstruction.getText().toString());
                }
            });
            holder.imgDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interfaceCartItemListner.updateAdapter(position, -1, mCtx, holder.etShefsInstruction.getText().toString());
                }
            });
            // The instruction field is pre-filled from "description", the same value shown in
            // txtItemDescpription. The watcher of the row this holder showed before is removed
            // first, so that filling the field reports nothing and only this row's watcher stays.
            holder.etShefsInstruction.removeTextChangedListener(holder.instructionWatcher);
            holder.etShefsInstruction.setText(jsonArray.getJSONObject(position).getString("description"));
            // The watcher is stored on the holder so the next bind can detach it. Emptying the
            // field reports nothing, because only non-empty text is passed to
            // updateInstructionForPosition.
            holder.etShefsInstruction.addTextChangedListener(holder.instructionWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        Log.i("charSequence", charSequence + " == " + i + " == " + i1 + " == " + i2);
                        interfaceCartItemListner.updateInstructionForPosition(position, charSequence.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardviewMenu_1, layoutCustom, layoutNotCustom;
        ImageView imgIncrease, imgDecrease, imgVegNonvegIcon;
        TextView txtItemName, txtItemPrice, txtItemBasePrice, txtItemDescpription, txtItemCount_cart;
        EditText etShefsInstruction;
        /**
         * The watcher currently attached to etShefsInstruction, kept so that a rebind can remove
         * it before setting new text.
         */
        TextWatcher instructionWatcher;
        LinearLayout layoutShowCutomItemSelection;
        TextView txtCustomAddOnItemsName, txtCustomAddOnItemsSelected;

        public MyViewHolder(View view) {
            super(view);
            cardviewMenu_1 = (CardView) view.findViewById(R.id.cardviewMenu_1);
            imgVegNonvegIcon = (ImageView) view.findViewById(R.id.imgVegNonvegIcon);
            imgIncrease = (ImageView) view.findViewById(R.id.imgIncrease);
            imgDecrease = (ImageView) view.findViewById(R.id.imgDecrease);
            txtItemName = (TextView) view.findViewById(R.id.txtItemName);
            txtItemPrice = (TextView) view.findViewById(R.id.txtItem_PriceOffer);
            txtItemBasePrice = (TextView) view.findViewById(R.id.txtItemBasePrice);
            txtItemDescpription = (TextView) view.findViewById(R.id.txtItemDesc);
            txtItemCount_cart = (TextView) view.findViewById(R.id.txtItemCount_cart);
            layoutShowCutomItemSelection = (LinearLayout) view.findViewById(R.id.layoutShowCutomItemSelection);
            txtCustomAddOnItemsName = (TextView) view.findViewById(R.id.txtCustomAddOnItemsName);
            txtCustomAddOnItemsSelected = (TextView) view.findViewById(R.id.txtCustomAddOnItemsSelected);
            // Cart rows always show the base price and hide the customise card.
            txtItemBasePrice.setVisibility(View.VISIBLE);
            layoutCustom = (CardView) view.findViewById(R.id.layoutCustom);
            layoutNotCustom = (CardView) view.findViewById(R.id.layoutNotCustom);
            layoutCustom.setVisibility(View.GONE);
            etShefsInstruction = (EditText) view.findViewById(R.id.etShefsInstruction);
        }
    }

}
