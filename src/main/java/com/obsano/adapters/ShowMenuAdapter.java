/*
 * Renders one category page of a restaurant menu as a list whose size is the length handed in, not
 * a count taken from the data. Each bind first decides from the category id whether the row is the
 * offers block (a nested OfferPageAdapter plus a loyalty card) or a dish card. Dish cards draw
 * from the item at that position and send taps to ListnerForOneFragment as a position with a
 * quantity change, after a dine-in table check. Offer data, loyalty text, the selected table and
 * the digital-menu flag are read from static fields of Constants, and screen-type and dine-in
 * flags from PreferenceStorage, so these must be set before binding.
 */
package com.obsano.adapters;

import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.expandablelist.MyAdapter;
import com.obsano.fragments.OneFragmentForMenu;
import com.obsano.pojo.RestaurantMenuList.Details;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Menu list for one category. page_num selects the category inside the first Details entry's
 * menu_category, and position indexes that category's items. A category whose id matches OFFERPAGE
 * renders the offers list and loyalty card instead of a dish.
 */
public class ShowMenuAdapter extends RecyclerView.Adapter<ShowMenuAdapter.MyViewHolder> implements View.OnClickListener {
    OneFragmentForMenu fragment;
    /**
     * getItemCount returns this unchanged, and nothing here updates it after construction.
     */
    int length;
    /**
     * Fixed for the adapter's life, so one adapter always shows one category.
     */
    int page_num;
    MyAdapter myAdapter;
    ArrayList<Details> allNormalMenu;
    /**
     * Built once from the fragment's activity in the constructor, and read on every bind and every
     * tap.
     */
    PreferenceStorage preferenceStorage;
    private ListnerForOneFragment listnerForOneFragment;

    @Override
    public void onClick(View view) {
    }

    /**
     * Callbacks to the hosting fragment. sendDataToOneFragment gets the item position and either a
     * quantity change of +1 or -1, or 0 with isCustom true from the customise card. offerClicked
     * and removeOfferClicked pass positions within the offers list, not menu positions.
     * loyaltyTextViewDetails passes the loyalty view_detail_link.
     */
    public interface ListnerForOneFragment {
        public void sendDataToOneFragment(int itemPosition, int qty, boolean isCustom);

        public void offerClicked(int position);

        public void loyaltyTextViewDetails(String url);

        public void removeOfferClicked(int position);
    }

    /**
     * length must not exceed the item count of category page_num, or getItems()[position] throws
     * ArrayIndexOutOfBoundsException. The fragment must be attached, since getActivity() supplies
     * the preferences context.
     */
    public ShowMenuAdapter(OneFragmentForMenu fragment, int length, int page_num, ArrayList<Details> allNormalMenu, final ListnerForOneFragment listener) {
        this.fragment = fragment;
        this.length = length;
        this.page_num = page_num;
        this.allNormalMenu = allNormalMenu;
        this.listnerForOneFragment = listener;
        preferenceStorage = new PreferenceStorage(fragment.getActivity());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_layout_1, parent, false);
        return new MyViewHolder(view); // pass the view to View Holder
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        {
            // String.matches compares the whole category id against Constants.OFFERPAGE as a
            // regular expression, not by plain equality.
            if (allNormalMenu.get(0).getMenu_category()[page_num].getCat_id().matches(Constants.OFFERPAGE)) {
                holder.cardviewMenu_1.setVisibility(View.GONE);
                // The offers list shows only when Constants.offersPageArrayData is non-null and
                // non-empty. A fresh LinearLayoutManager and OfferPageAdapter are made on each
                // bind of this row, so the nested list reflects the static data as it is at bind
                // time.
                if (Constants.offersPageArrayData != null && Constants.offersPageArrayData.size() > 0) {
                    holder.recyclerOffersPageData.setVisibility(View.VISIBLE);
                    holder.recyclerOffersPageData.setHasFixedSize(true);
                    holder.recyclerOffersPageData.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
                    OfferPageAdapter offerPageAdapter = new OfferPageAdapter(fragment.getActivity(), Constants.offersPageArrayData, new OfferPageAdapter.OfferClicked() {
                        @Override
                        public void offerClickedPosition(int position) {
                            listnerForOneFragment.offerClicked(position);
                        }

                        @Override
                        public void removeOfferClickedPosition(int position) {
                            listnerForOneFragment.removeOfferClicked(position);

                        }
                    });
                    holder.recyclerOffersPageData.setAdapter(offerPageAdapter);
                } else {
                    holder.recyclerOffersPageData.setVisibility(View.GONE);

                }
                // The loyalty card needs both the KEY_LOYALTY preference and a loaded
                // loyaltyTextData with a non-empty heading. If either is missing, the card is
                // hidden. The four labels come from the first-order and all-order point objects,
                // which must be present whenever a heading is.
                if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_LOYALTY)) {
                    if (Constants.loyaltyTextData == null || TextUtils.isEmpty(Constants.loyaltyTextData.getHeading())) {
                        holder.cardView_LoyaltyOffer.setVisibility(View.GONE);
                    } else {
                        holder.cardView_LoyaltyOffer.setVisibility(View.VISIBLE);
                        holder.txtLoyaltyTextHeading.setText(Constants.loyaltyTextData.getHeading());
                        holder.txtLoyaltyTextLable_1.setText(Constants.loyaltyTextData.getFirst_order_point().getLabel1());
                        holder.txtLoyaltyTextLable_2.setText(Constants.loyaltyTextData.getFirst_order_point().getLabel2());
                        holder.txtLoyaltyTextLable_3.setText(Constants.loyaltyTextData.getAll_order_point().getLabel1());
                        holder.txtLoyaltyTextLable_4.setText(Constants.loyaltyTextData.getAll_order_point().getLabel2());
                        holder.txtLoyaltyTextViewDetails.setText("View Details");
                        holder.txtLoyaltyTextViewDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The link is read from Constants.loyaltyTextData when tapped, not
                                // when bound, so a later reload of that data changes where this
                                // tap leads.
                                listnerForOneFragment.loyaltyTextViewDetails(Constants.loyaltyTextData.getView_detail_link());
                            }
                        });
                    }
                } else {
                    holder.cardView_LoyaltyOffer.setVisibility(View.GONE);
                }

            } else {
                holder.cardviewMenu_1.setVisibility(View.VISIBLE);
                // Dish rows hide the offers block, so a holder reused from the offers row shows
                // only the dish card.
                holder.layout_oofer_page.setVisibility(View.GONE);
                // The dish code may arrive wrapped like a JSON array. Spaces, square brackets and
                // double quotes are stripped, so [ "2" ] becomes 2.
                String getDishIcon = (allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getDish()).replace(" ", "").replace("[", "").replace("]", "").replace("\"", "");
                Log.i("getDishIcon", getDishIcon);
                // "1" sets the veg icon and "2" the non-veg icon. Any other code clears the icon.
                if ((getDishIcon.equals("1"))) {
                    holder.imgVegNonvegIcon.setImageResource(R.drawable.icon_veg);
                    Log.i("getDishIcon", getDishIcon);
                } else if ((getDishIcon.equals("2"))) {
                    holder.imgVegNonvegIcon.setImageResource(R.drawable.icon_nonveg);
                    Log.i("getDishIcon", getDishIcon);
                } else {
                    // Clearing matters because holders are recycled. Without it, a row with
                    // another code would show the icon of the row bound before.
                    holder.imgVegNonvegIcon.setImageDrawable(null);
                }

                // dish is fixed to "both", so neither branch below runs and no row is hidden by
                // diet type.
                String dish = "both";
                if (dish.matches("nonveg")) {
                    if (getDishIcon.equals("2")) {
                        holder.itemView.setVisibility(View.GONE);
                    }
                } else if (dish.matches("veg")) {
                    if ((getDishIcon.equals("1"))) {
                        holder.itemView.setVisibility(View.GONE);
                    }
                }

                holder.cardviewMenu_1.setVisibility(View.VISIBLE);

                holder.txtItemName.setText(allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getItem_name());
                holder.txtItemDesc.setText(allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getItem_description());
                // getCount is shown as a plain number. It also picks the decrease button's
                // background further down.
                holder.txtItemCount.setText(String.valueOf(allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getCount()));

                Log.i("KEY_REST_MENU_SCREEN", preferenceStorage.getStringData(PreferenceStorage.KEY_REST_MENU_SCREEN_TYPE));
                Log.i("KEY_REST_MENU_SCREEN", preferenceStorage.getStringData(PreferenceStorage.KEY_REST_CAT_SCREEN_TYPE));

                // Menu screen type "1" hides item images, "2" shows them, and any other value
                // hides them as well.
                if (preferenceStorage.getStringData(PreferenceStorage.KEY_REST_MENU_SCREEN_TYPE).matches("1")) {
                    holder.imgMenuItemImage.setVisibility(View.GONE);
                } else if (preferenceStorage.getStringData(PreferenceStorage.KEY_REST_MENU_SCREEN_TYPE).matches("2")) {
                    holder.imgMenuItemImage.setVisibility(View.VISIBLE);
                    // fit() scales the photo to the ImageView's size, and img_default_food is
                    // shown while the photo loads and if the load fails.
                    if (!TextUtils.isEmpty(allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPhoto())) {
                        Picasso.with(fragment.getActivity())
                                .load(allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPhoto())
                                .fit()
                                .placeholder(R.drawable.img_default_food) // optional
                                .error(R.drawable.img_default_food) // optional
                                .into(holder.imgMenuItemImage);
                    } else {
                        // No photo: a load still pending for this row is cancelled and its picture cleared.
                        Picasso.with(fragment.getActivity()).cancelRequest(holder.imgMenuItemImage);
                        holder.imgMenuItemImage.setImageDrawable(null);
                    }
                } else {
                    holder.imgMenuItemImage.setVisibility(View.GONE);
                }

                // A non-empty discount shows prices[0].price_discount as the price and
                // prices[0].price struck through. Worked example: discount "10", price_discount
                // "90" and price "100" give Constants.rupeeSymbol + "90", with
                // Constants.rupeeSymbol + "100" crossed out. Only the first price entry is read in
                // either branch, so prices needs at least one element.
                if (allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getDiscount() != null && !allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getDiscount().equals("")) {
                    holder.txtItemPrice.setText(Constants.rupeeSymbol + allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[0].getPrice_discount());
                    holder.txtCancledItemPrice.setText(Constants.rupeeSymbol + allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[0].getPrice());
                    // The strike flag is added to txtItemPrice's paint flags and the result is
                    // applied to txtCancledItemPrice. The else branch clears the text but keeps
                    // the flag, which has no visible effect on empty text.
                    holder.txtCancledItemPrice.setPaintFlags(holder.txtItemPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


                } else {
                    holder.txtItemPrice.setText(Constants.rupeeSymbol + allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[0].getPrice());
                    holder.txtCancledItemPrice.setText("");
                }
                // The flag is compared as the exact string "true", and any other value, such as
                // "TRUE", hides the label.
                if (allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getIs_bogo_offer().equals("true")) {
                    holder.txtIsBogoItem.setVisibility(View.VISIBLE);
                    holder.txtIsBogoItem.setText(" Bogo ");
                } else {
                    holder.txtIsBogoItem.setVisibility(View.GONE);
                }
                // "true" shows the customise card and "false" the plus/minus card. Any other value
                // leaves both as this holder last had them.
                if (allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getAddon_item_exists().equals("true")) {
                    holder.layoutNotCustom.setVisibility(View.GONE);
                    holder.layoutCustom.setVisibility(View.VISIBLE);
                } else if (allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getAddon_item_exists().equals("false")) {
                    holder.layoutNotCustom.setVisibility(View.VISIBLE);
                    holder.layoutCustom.setVisibility(View.GONE);
                }
                // A count above zero gives the decrease button the circle_2 background, and zero
                // or less gives circle.
                if (allNormalMenu.get(0).getMenu_category()[page_num].getItems()[position].getCount() > 0) {
                    holder.imgDecrease.setBackground(fragment.getResources().getDrawable(R.drawable.circle_2));
                } else {
                    holder.imgDecrease.setBackground(fragment.getResources().getDrawable(R.drawable.circle));
                }
                // In digital-menu mode the plus/minus card is hidden after the add-on choice
                // above, while the customise card stays as that choice set it.
                if (Constants.IS_DIGITAL_MENU) {
                    holder.layoutNotCustom.setVisibility(View.GONE);
                }
                // In a dine-in restaurant, a tap while Constants.TABLE_NUM_SELECTED is 0 opens the
                // table-selection prompt and sends nothing. Otherwise, and always outside dine-in,
                // it sends the position with +1. Both flags are read at tap time, and the position
                // is the one bound to this holder.
                holder.imgIncrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)) {
                            if (Constants.TABLE_NUM_SELECTED != 0) {
                                listnerForOneFragment.sendDataToOneFragment(position, 1, false);
                            } else {
                                ConstantMethods.DiningTableSelection(fragment.getActivity(), "Change Table Number For the Order");

                            }
                        } else {
                            listnerForOneFragment.sendDataToOneFragment(position, 1, false);
                        }


                    }
                });
                // Same table check as the increase button, but it sends -1.
                holder.imgDecrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)) {
                            if (Constants.TABLE_NUM_SELECTED != 0) {
                                listnerForOneFragment.sendDataToOneFragment(position, -1, false);
                            } else {
                                ConstantMethods.DiningTableSelection(fragment.getActivity(), "Change Table Number For the Order");

                            }
                        } else {
                            listnerForOneFragment.sendDataToOneFragment(position, -1, false);
                        }
                    }
                });
                // The customise card sends a quantity change of 0 with isCustom true, and add-on
                // selection is left to the listener.
                holder.layoutCustom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)) {
                            if (Constants.TABLE_NUM_SELECTED != 0) {
                                listnerForOneFragment.sendDataToOneFragment(position, 0, true);
                            } else {
                                ConstantMethods.DiningTableSelection(fragment.getActivity(), "Change Table Number For the Order");

                            }
                        } else {
                            listnerForOneFragment.sendDataToOneFragment(position, 0, true);
                        }
                    }
                });


            }
        }
    }

    /**
     * The row count depends neither on the category's item count nor on which branch renders.
     */
    @Override
    public int getItemCount() {
        return length;
    }

    /**
     * Views are looked up once for each inflated menu_layout_1. One layout holds both the dish
     * card and the offers block, and each bind picks which one is visible.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgDecreaseOffer, imgIncreaseOffer;
        private TextView txtItemCountOffer, txtNumber;
        private LinearLayout layout_oofer_page;
        private CardView cardviewMenu_1;
        private RecyclerView recyclerOffersPageData;
        private CardView cardView_LoyaltyOffer;
        private CardView layoutCustom, layoutNotCustom;
        private ImageView imgMenuItemImage, imgVegNonvegIcon, imgIncrease, imgDecrease;
        private TextView txtItemName, txtIsBogoItem, txtCancledItemPrice, txtItemPrice, txtItemDesc, txtItemCount, txtLoyaltyTextHeading, txtLoyaltyTextLable_1, txtLoyaltyTextLable_2, txtLoyaltyTextLable_3, txtLoyaltyTextLable_4, txtLoyaltyTextViewDetails;

        public MyViewHolder(View view) {
            super(view);
            layout_oofer_page = (LinearLayout) view.findViewById(R.id.layout_oofer_page);
            cardviewMenu_1 = (CardView) view.findViewById(R.id.cardviewMenu_1);
            recyclerOffersPageData = (RecyclerView) view.findViewById(R.id.recyclerOffersPageData);
            cardView_LoyaltyOffer = (CardView) view.findViewById(R.id.cardView_LoyaltyOffer);
            layoutCustom = (CardView) view.findViewById(R.id.layoutCustom);
            layoutNotCustom = (CardView) view.findViewById(R.id.layoutNotCustom);
            imgMenuItemImage = (ImageView) view.findViewById(R.id.imgMenuItemImage);
            imgVegNonvegIcon = (ImageView) view.findViewById(R.id.imgVegNonvegIcon);
            imgIncrease = (ImageView) view.findViewById(R.id.imgIncrease);
            imgDecrease = (ImageView) view.findViewById(R.id.imgDecrease);
            txtItemName = (TextView) view.findViewById(R.id.txtItemName);
            txtIsBogoItem = (TextView) view.findViewById(R.id.txtIsBogoItem);
            txtCancledItemPrice = (TextView) view.findViewById(R.id.txtCancledItemPrice);
            txtItemPrice = (TextView) view.findViewById(R.id.txtItem_PriceOffer);
            txtItemDesc = (TextView) view.findViewById(R.id.txtItemDesc);
            txtItemCount = (TextView) view.findViewById(R.id.txtItemCount);
            txtLoyaltyTextHeading = (TextView) view.findViewById(R.id.txtLoyaltyTextHeading);
            txtLoyaltyTextLable_1 = (TextView) view.findViewById(R.id.txtLoyaltyTextLable_1);
            txtLoyaltyTextLable_2 = (TextView) view.findViewById(R.id.txtLoyaltyTextLable_2);
            txtLoyaltyTextLable_3 = (TextView) view.findViewById(R.id.txtLoyaltyTextLable_3);
            txtLoyaltyTextLable_4 = (TextView) view.findViewById(R.id.txtLoyaltyTextLable_4);
            txtLoyaltyTextViewDetails = (TextView) view.findViewById(R.id.txtLoyaltyTextViewDetails);

        }


    }
}
