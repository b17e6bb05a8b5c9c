/*
 * Shows search results from a JSONArray of menu items as rows with name, description, price,
 * veg/non-veg icon, quantity count and optional photo, and reports button taps back through
 * SearchedMenuListner. onBindViewHolder reads every field of a row straight from menuItems at the
 * bound position, and uses the KEY_REST_MENU_SCREEN_TYPE preference to decide whether photos show.
 * The adapter changes no data itself: the listener gets the position and an update type, and any
 * change it makes to menuItems shows up only when rows are bound again. When searchedItem is
 * non-empty, the first match inside the item name is tinted with mainColor.
 */
package com.obsano.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchMenuAdapter extends RecyclerView.Adapter<SearchMenuAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Built once in the constructor from mCtx and read on every bind for the menu screen type.
     */
    private PreferenceStorage preferenceStorage;
    private SearchedMenuListner searchedMenuListner;
    private Context mCtx;
    /**
     * Rows map one to one onto this array's objects by index; each needs item_name, photo, prices
     * (first entry with price and, when discounted, price_discount), addon_item_exists, dish,
     * count and item_description, while discount is read with optString and may be absent.
     */
    private JSONArray menuItems;
    /**
     * Text the list is filtered by; null or empty turns highlighting off.
     */
    private String searchedItem;

    public SearchMenuAdapter(Context mCtx, JSONArray menuItems,String searchedItem, SearchedMenuListner searchedMenuListner) {
        this.mCtx = mCtx;
        this.menuItems = menuItems;
        this.searchedMenuListner = searchedMenuListner;
        this.searchedItem = searchedItem;
        preferenceStorage = new PreferenceStorage(mCtx);
        Log.i("allMenuOriginalData__", String.valueOf(menuItems));
    }

    /**
     * Row taps are handled by per-view listeners set in onBindViewHolder, so this adapter-level
     * handler does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * updateType is 1 for the plus button and -1 for the minus button, both with addNewItem false;
     * the customise button sends 0 with addNewItem true.
     */
    public interface SearchedMenuListner {
        void sendPosition(int position, int updateType, boolean addNewItem);
    }

    @Override
    public SearchMenuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_layout_1, parent, false);
        return new SearchMenuAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchMenuAdapter.MyViewHolder holder, final int position) {
        // Only JSONException is caught; a missing key stops binding at that step and the views not
        // yet set keep whatever the recycled holder showed before.
        try {
            Log.i("positionposition", String.valueOf(position));

            // The menu_layout_1 row has an offers section that this search list always hides.
            holder.layout_oofer_page.setVisibility(View.GONE);
            holder.txtItemName.setText(menuItems.getJSONObject(position).getString("item_name"));

            // matches needs the whole stored value to fit the pattern, so only exactly "1" or "2"
            // selects these branches; any other value hides the photo.
            if (preferenceStorage.getStringData(PreferenceStorage.KEY_REST_MENU_SCREEN_TYPE).matches("1")) {
                holder.imgMenuItemImage.setVisibility(View.GONE);
            } else if (preferenceStorage.getStringData(PreferenceStorage.KEY_REST_MENU_SCREEN_TYPE).matches("2")) {
                holder.imgMenuItemImage.setVisibility(View.VISIBLE);
                // An empty photo cancels any load still pending for this row and clears it. Both the
                // placeholder and load errors fall back to img_default_food.
                if (!TextUtils.isEmpty(menuItems.getJSONObject(position).getString("photo"))) {
                    Picasso.with(mCtx)
                            .load(menuItems.getJSONObject(position).getString("photo"))
                            .fit()
                            .placeholder(R.drawable.img_default_food)
                            .error(R.drawable.img_default_food)
                            .into(holder.imgMenuItemImage);
                } else {
                    Picasso.with(mCtx).cancelRequest(holder.imgMenuItemImage);
                    holder.imgMenuItemImage.setImageDrawable(null);
                }
            } else {
                holder.imgMenuItemImage.setVisibility(View.GONE);
            }

            // With a non-empty discount the price line shows price_discount and the struck line
            // the original price, e.g. price 200 and price_discount 150 show 150 with 200 struck
            // through, each prefixed by Constants.rupeeSymbol; without one the struck line is
            // blanked so a recycled row keeps no old value.
            if (!menuItems.getJSONObject(position).optString("discount").equals(null)) {
                if (!menuItems.getJSONObject(position).optString("discount").equals("")) {
                    holder.txtItemPrice.setText(Constants.rupeeSymbol + menuItems.getJSONObject(position).getJSONArray("prices").getJSONObject(0).getString("price_discount"));
                    holder.txtCancledItemPrice.setText(Constants.rupeeSymbol + menuItems.getJSONObject(position).getJSONArray("prices").getJSONObject(0).getString("price"));
                    holder.txtCancledItemPrice.setPaintFlags(holder.txtItemPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.txtCancledItemPrice.setText("");
                    holder.txtItemPrice.setText(Constants.rupeeSymbol + menuItems.getJSONObject(position).getJSONArray("prices").getJSONObject(0).getString("price"));
                }
            } else {
                holder.txtCancledItemPrice.setText("");
                holder.txtItemPrice.setText(Constants.rupeeSymbol + menuItems.getJSONObject(position).getJSONArray("prices").getJSONObject(0).getString("price"));
            }
            // Items with add-ons get the customise button instead of the plus/minus control; the
            // value is compared as the string "true".
            if (menuItems.getJSONObject(position).getString("addon_item_exists").equals("true")) {
                holder.layoutCustom.setVisibility(View.VISIBLE);
                holder.layoutNotCustom.setVisibility(View.GONE);
            } else {
                holder.layoutCustom.setVisibility(View.GONE);
                holder.layoutNotCustom.setVisibility(View.VISIBLE);
            }
            // In digital-menu mode the plus/minus control stays hidden even for items without
            // add-ons.
            if(Constants.IS_DIGITAL_MENU){
                holder.layoutNotCustom.setVisibility(View.GONE);
            }

            // "1" sets the veg icon and "2" the non-veg icon; any other result clears the icon.
            String getDishIcon = ConstantMethods.getDishIcon(menuItems.getJSONObject(position).getString("dish"));
            if (getDishIcon.equals("1")) {
                holder.imgVegNonvegIcon.setImageResource(R.drawable.icon_veg);
            } else if (getDishIcon.equals("2")) {
                holder.imgVegNonvegIcon.setImageResource(R.drawable.icon_nonveg);
            } else {
                holder.imgVegNonvegIcon.setImageDrawable(null);
            }

            // count is stored as a string; a positive count gives the minus button the circle_2
            // background, zero or less gives circle.
            if (Integer.parseInt(menuItems.getJSONObject(position).getString("count")) > 0) {
                holder.imgDecrease.setBackground(mCtx.getResources().getDrawable(R.drawable.circle_2));
            } else {
                holder.imgDecrease.setBackground(mCtx.getResources().getDrawable(R.drawable.circle));
            }
            holder.txtItemDesc.setText(menuItems.getJSONObject(position).getString("item_description"));
            holder.txtItemCount.setText(menuItems.getJSONObject(position).getString("count"));

            // Each listener captures the position passed to this bind, so a tap reports that index
            // into menuItems.
            holder.imgIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchedMenuListner.sendPosition(position, 1, false);
                }
            });

            holder.imgDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchedMenuListner.sendPosition(position, -1, false);
                }
            });
            holder.layoutCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchedMenuListner.sendPosition(position, 0, true);
                }
            });
            // Works on the text already set in txtItemName and colours only the first occurrence,
            // matched case-sensitively against the firstLetterToCap result. For item_name "Paneer
            // Tikka" and search string "Tikka", startPos is 7 and endPos 12, so characters 7 to 11
            // get mainColor.
            if (!TextUtils.isEmpty(searchedItem)) {
                String FullItemName = menuItems.getJSONObject(position).getString("item_name");
                String searchString = ConstantMethods.firstLetterToCap(searchedItem);
                if (FullItemName.contains(searchString)) {
                    int startPos = FullItemName.indexOf(searchString);
                    int endPos = startPos + searchString.length();
                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.txtItemName.getText());
                    spanText.setSpan(new ForegroundColorSpan(mCtx.getResources().getColor(R.color.mainColor)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.txtItemName.setText(spanText, TextView.BufferType.SPANNABLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return menuItems.length();
    }

    /**
     * Looks up the row's views once per inflated layout so each bind only sets values;
     * cardviewMenu_1 and recyclerOffersPageData are looked up but not used in binding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout_oofer_page;
        private CardView cardviewMenu_1;
        private RecyclerView recyclerOffersPageData;
        private TextView txtItemName, txtItemCount, txtItemPrice, txtItemDesc, txtCancledItemPrice;
        private CardView layoutCustom, layoutNotCustom;
        private ImageView imgDecrease, imgIncrease, imgVegNonvegIcon, imgMenuItemImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout_oofer_page = (LinearLayout) itemView.findViewById(R.id.layout_oofer_page);
            cardviewMenu_1 = (CardView) itemView.findViewById(R.id.cardviewMenu_1);
            recyclerOffersPageData = (RecyclerView) itemView.findViewById(R.id.recyclerOffersPageData);
            txtItemName = (TextView) itemView.findViewById(R.id.txtItemName);
            txtItemCount = (TextView) itemView.findViewById(R.id.txtItemCount);
            // The price text is found under the id txtItem_PriceOffer.
            txtItemPrice = (TextView) itemView.findViewById(R.id.txtItem_PriceOffer);
            txtItemDesc = (TextView) itemView.findViewById(R.id.txtItemDesc);
            txtCancledItemPrice = (TextView) itemView.findViewById(R.id.txtCancledItemPrice);
            layoutCustom = (CardView) itemView.findViewById(R.id.layoutCustom);
            layoutNotCustom = (CardView) itemView.findViewById(R.id.layoutNotCustom);
            imgDecrease = (ImageView) itemView.findViewById(R.id.imgDecrease);
            imgIncrease = (ImageView) itemView.findViewById(R.id.imgIncrease);
            imgVegNonvegIcon = (ImageView) itemView.findViewById(R.id.imgVegNonvegIcon);
            imgMenuItemImage = (ImageView) itemView.findViewById(R.id.imgMenuItemImage);
        }
    }
}
