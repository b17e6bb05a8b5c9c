/*
 * Shows one category page of a tabbed menu as a list, built from the shared menu data in
 * Constants. onViewCreated rebuilds Constants.normalMenu from Constants.allMenuOriginalData, sizes
 * the list and hands it to ShowMenuAdapter. The adapter calls back into a listener here. Item
 * plus/minus taps update counts and the local cart table through ConstantMethods, customized items
 * open a dialog, and offer rows apply or remove vouchers held in Constants.offersPageArrayData.
 * Because the menu, voucher code and offer list are static and shared with the adapter and other
 * pages, each change is followed by notifyDataSetChanged.
 */
package com.obsano.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsano.R;
import com.obsano.activity.LoginRegister;
import com.obsano.activity.WebViewActivity;
import com.obsano.adapters.ShowMenuAdapter;
import com.obsano.expandablelist.MyAdapter;
import com.obsano.pojo.LoadCartItems.ReceiveLoadCartItems;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.CustomItemViewOrAdd;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OneFragmentForMenu extends Fragment {

    private RecyclerView recyclerViewForMenu;
    private ShowMenuAdapter showMenuAdapter;
    /**
     * Index into the category array of normalMenu.get(0). It is read from the arguments in
     * onViewCreated and used by every item and image lookup.
     */
    private int page_num;
    private LinearLayout linearLayoutTest_1, linearLayoutTest_2;
    private int getBasePrice = 0;
    private MyAdapter myadapter;
    private ProgressDialog progressDialog;
    private ImageView imgCategoryImage;

    private PreferenceStorage preferenceStorage;

    public OneFragmentForMenu() {
    }

    /**
     * The only path here that sets the "page_num" argument. onViewCreated reads it from
     * getArguments() without a null check, so pages must be created through this factory.
     */
    public static OneFragmentForMenu newInstance(int page_num) {
        Bundle args = new Bundle();
        args.putInt("page_num", page_num);
        OneFragmentForMenu fragment = new OneFragmentForMenu();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Detaching and re-attaching this fragment rebuilds its view whenever the page becomes
        // visible. onCreateView and onViewCreated then run again, re-merging the menu so counts
        // changed on other pages show up here.
        if (isVisibleToUser) {


            getFragmentManager().beginTransaction()
                    .detach(OneFragmentForMenu.this)
                    .attach(OneFragmentForMenu.this)
                    .commit();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_fragment_for_menu, container, false);

        preferenceStorage = new PreferenceStorage(getActivity());
        imgCategoryImage = view.findViewById(R.id.imgCategoryImage);


        linearLayoutTest_1 = view.findViewById(R.id.one_frgment_for_menu);
        linearLayoutTest_2 = view.findViewById(R.id.linearLayoutTest);
        recyclerViewForMenu = view.findViewById(R.id.recyclerViewForMenu);


        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Rebuilds the shared menu before anything reads it. page_num lookups, itemLength and
        // loadCategoryImage all index into this result.
        Constants.normalMenu = ConstantMethods.MergerDataTogetherly(getActivity(), Constants.allMenuOriginalData.getDetails());

        page_num = getArguments().getInt("page_num");
        int itemLength;
        // An offer category is rendered as a single row, so itemLength is 1. Other pages get one
        // row per item in the category.
        if (Constants.normalMenu.get(0).getMenu_category()[page_num].getCat_id().matches(Constants.OFFERPAGE)) {
            itemLength = 1;
        } else {
            itemLength = Constants.normalMenu.get(0).getMenu_category()[page_num].getItems().length;
        }
        loadCategoryImage();
        // The anonymous listener runs on the adapter's clicks and reads this.page_num, so it
        // always works within this fragment's category.
        showMenuAdapter = new ShowMenuAdapter(this, itemLength, page_num, Constants.normalMenu, new ShowMenuAdapter.ListnerForOneFragment() {
            @Override
            public void sendDataToOneFragment(int getPosition, int plusOrMInus, boolean isCustomizedItem) {
                // Strips spaces, square brackets and double quotes from the dish value to get a
                // plain icon key. For example, ["veg"] becomes veg.
                String getDishIcon = Constants.normalMenu.get(0).getMenu_category()[OneFragmentForMenu.this.page_num].getItems()[getPosition].getDish().replace(" ", "").replace("[", "").replace("]", "").replace("\"", "");


                // Cart changes are allowed only when one of the two ordering preference flags is
                // set. Otherwise the user only gets the closed toast.
                if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) || preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_FOR_LATER)) {

                    boolean isBogoItem;
                    // Compares against the exact string "true". Any other value, such as "TRUE",
                    // counts as not a BOGO item.
                    if (Constants.normalMenu.get(0).getMenu_category()[OneFragmentForMenu.this.page_num].getItems()[getPosition].getIs_bogo_offer().equals("true")) {
                        isBogoItem = true;
                    } else {
                        isBogoItem = false;
                    }


                    if (isCustomizedItem) {
                        showCustomizedItem(OneFragmentForMenu.this.page_num, getPosition, getDishIcon);
                    } else {
                        // Skips a decrement when the count is already 0, so counts never go below
                        // zero by this path. A count of 0 with +1 goes to 1, and a count of 0 with
                        // -1 is ignored.
                        if (Constants.normalMenu.get(0).getMenu_category()[OneFragmentForMenu.this.page_num].getItems()[getPosition].getCount() != 0 || plusOrMInus != -1) {
                            updateNormalItem(getPosition, plusOrMInus, getDishIcon, isBogoItem);
                        }
                    }

                    // Refreshes rows before re-reading the cart table, so the list reflects the
                    // new count at once.
                    showMenuAdapter.notifyDataSetChanged();
                    ConstantMethods.GetItemsFromTable(getActivity(), "");


                } else {
                    ConstantMethods.ShowToastMsg(getActivity(), "Restaurant is closed. Please try later");
                }


            }

            @Override
            public void loyaltyTextViewDetails(String weburl) {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", weburl).putExtra("toolbarTitle", "Loyalty Details"));
            }

            @Override
            public void offerClicked(final int position) {

                // Vouchers need a stored client token. An empty token routes the user to the login
                // prompt instead.
                if (!preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN).isEmpty()) {

                    // String.matches is a regular-expression match, but with these plain words it
                    // behaves as an exact, case-sensitive comparison.
                    if (Constants.offersPageArrayData.get(position).getType().matches("Offer")) {
                        BoraBora.setNextTabSelected();
                    } else if (Constants.offersPageArrayData.get(position).getType().matches("Voucher")) {

                        boolean isAnyOfferAppliedBefore = false;

                        // Looks for any other offer already marked applied. The clicked position
                        // is excluded, so re-applying the same voucher skips the confirmation.
                        for (int i = 0; i < Constants.offersPageArrayData.size(); i++) {
                            if (i != position) {
                                if (Constants.offersPageArrayData.get(i).isApplied()) {
                                    isAnyOfferAppliedBefore = true;
                                }
                            }
                        }

                        if (isAnyOfferAppliedBefore) {

                            AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
                            aBuilder.setIcon(R.drawable.icon)
                                    .setTitle(getString(R.string.confirmCouponCode))
                                    .setMessage(getString(R.string.anotherCouponCodeAppliedAlready))
                                    .setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).setPositiveButton(getString(R.string.applyThisCoupon), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirming does not clear the earlier voucher here.
                                    // canVoucherCodebeApplied resets every other offer's applied
                                    // flag only after the server accepts the new code.
                                    canVoucherCodebeApplied(position);
                                }
                            });

                            aBuilder.show();
                        } else {

                            canVoucherCodebeApplied(position);

                        }
                    }

                } else {
                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(getActivity());
                    aBuilder.setTitle("Alert!")
                            .setMessage("You need to login first to use promo/voucher codes")
                            .setCancelable(true)
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivity(new Intent(getActivity(), LoginRegister.class));
                                }
                            }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    aBuilder.show();
                }
            }

            @Override
            public void removeOfferClicked(int position) {

                // Removal is local only. It clears the shared voucher code and this offer's flag
                // without any network call.
                Constants.copiedVoucherCode = "";
                Constants.offersPageArrayData.get(position).setApplied(false);
                showMenuAdapter.notifyDataSetChanged();
            }


        });

        showMenuAdapter.notifyDataSetChanged();
        recyclerViewForMenu.setHasFixedSize(true);
        recyclerViewForMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewForMenu.setAdapter(showMenuAdapter);
    }

    /**
     * Asks the cart endpoint to price the current cart with the chosen offer's type and voucher
     * code, showing a loading dialog until the call returns. progressDialog is a field, so a
     * second overlapping call replaces the reference and only the newer dialog is dismissed by
     * both callbacks.
     */
    private void canVoucherCodebeApplied(final int position) {

        progressDialog = ConstantMethods.ShowLoading(getActivity(), getString(R.string.applyingCoupon));

        Call<ReceiveLoadCartItems> call = RestClient.getApiClient(Constants.baseUrlNewV1)
                .getCartDetails(ConstantMethods.getCartItemsFormatInJson(getActivity(), true, Constants.offersPageArrayData.get(position).getType(), 0, Constants.offersPageArrayData.get(position).getVoucher_code(), ""));

        call.enqueue(new Callback<ReceiveLoadCartItems>() {
            @Override
            public void onResponse(Call<ReceiveLoadCartItems> call, Response<ReceiveLoadCartItems> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    // A body code of 1 means the voucher was accepted. Any other code shows the
                    // server's message and leaves offer state unchanged.
                    if (response.body().getCode() == 1) {

                        Constants.copiedVoucherCode = Constants.offersPageArrayData.get(position).getVoucher_code();

                        // Marks exactly one offer as applied, the chosen position, and clears all
                        // others, keeping at most one voucher active.
                        for (int i = 0; i < Constants.offersPageArrayData.size(); i++) {
                            if (i == position) {
                                Constants.offersPageArrayData.get(i).setApplied(true);
                            } else {
                                Constants.offersPageArrayData.get(i).setApplied(false);
                            }

                        }
                        showMenuAdapter.notifyDataSetChanged();
                        Dialogs.showSimpleAlertWithDisMissBtn(getActivity(), getString(R.string.couponApplied), getString(R.string.couponAppliedMsg), "OK");
                    } else {
                        Dialogs.showSimpleAlertWithDisMissBtn(getActivity(), "", response.body().getMsg(), "OK");
                    }
                } else {
                    // A non-2xx HTTP status is reported with text from ConstantMethods.errorText.
                    // Transport failures go to onFailure instead.
                    Dialogs.showSimpleAlertWithDisMissBtn(getActivity(), getString(R.string.responseError), ConstantMethods.errorText(response), "OK");
                }
            }

            @Override
            public void onFailure(Call<ReceiveLoadCartItems> call, Throwable t) {
                progressDialog.dismiss();
                // String.valueOf turns a null localized message into the text "null" rather than
                // throwing.
                Dialogs.showSimpleAlertWithDisMissBtn(getActivity(), getString(R.string.responseFailure), String.valueOf(t.getLocalizedMessage()), "OK");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onViewCreated has run. Only after that can the merged menu be
        // rebuilt and shown again on return from other screens.
        if (showMenuAdapter != null) {
            Constants.normalMenu = ConstantMethods.MergerDataTogetherly(getActivity(), Constants.allMenuOriginalData.getDetails());

            showMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Customized items are added through a dialog that receives the category and item positions.
     * No count is changed here.
     */
    private void showCustomizedItem(int cat_position, int item_position, String getDishIcon) {

        CustomItemViewOrAdd.showDialogForCustomizedItem(getActivity(), cat_position, item_position, getDishIcon, "");

    }


    /**
     * Applies plusOrMinus to the shared item count, then syncs the cart table. A count of 0
     * deletes the row, and any other count writes the item with its current quantity.
     */
    private void updateNormalItem(int item_position, int plusOrMinus, String getDishIcon, boolean isBogoItem) {
        Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].setCount(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getCount() + plusOrMinus);

        ///If product is zero, deleting item from DB
        if (Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getCount() == 0) {
            ConstantMethods.DeleteItem(getActivity(), Constants.itemTypeNormal, Constants.normalMenu.get(0).getMenu_category()[page_num].getCat_id(), Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getItem_id(), Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getItem_name(), "CART_ITEMS");
            // Writes 0 explicitly after deletion, keeping the in-memory count equal to the
            // now-empty cart entry.
            Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].setCount(0);
        } else {


            String getPrice;
            // A non-empty discount selects the single_details price. Otherwise the first entry of
            // the prices array is used, which must exist for non-discounted items.
            if (Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getDiscount() != null && !Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getDiscount().equals("")) {
                getPrice = Constants.normalMenu.get(0).getMenu_category()[page_num]
                        .getItems()[item_position].getSingle_details().getPrice();
            } else {
                getPrice = Constants.normalMenu.get(0).getMenu_category()[page_num]
                        .getItems()[item_position].getPrices()[0].getPrice();
            }

            // The same price is passed for both price arguments, and the size id always comes from
            // prices[0], even when the discounted price was chosen.
            ConstantMethods.AddItemToTable(getActivity(), Constants.itemTypeNormal, isBogoItem, "",
                    Constants.normalMenu.get(0).getMenu_category()[page_num].getCat_id(),
                    Constants.normalMenu.get(0).getMenu_category()[page_num].getCategory_name(),
                    Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getItem_id(),
                    Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getItem_name(),
                    Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getCount(),
                    getPrice,
                    getPrice,
                    Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[item_position].getPrices()[0].getSize_id(),
                    "",
                    getDishIcon);

        }
    }

    /**
     * Shows the category banner only when the restaurant preference enables category images. Offer
     * pages and a disabled setting hide the view entirely.
     */
    private void loadCategoryImage() {
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_REST_IS_SHOW_CAT_MENU_IMAGE)) {
            if (Constants.normalMenu.get(0).getMenu_category()[page_num].getCat_id().matches(Constants.OFFERPAGE)) {
                imgCategoryImage.setVisibility(View.GONE);

            } else if (!TextUtils.isEmpty(Constants.normalMenu.get(0).getMenu_category()[page_num].getPhoto())) {
                // Replaces every occurrence of "dev" in the photo URL with "www", not just in the
                // host, before Picasso loads it.
                String imgPathReplced = Constants.normalMenu.get(0).getMenu_category()[page_num].getPhoto().replace("dev", "www");
                Log.i("getPhoto", imgPathReplced);
                // fit() with centerCrop() scales the image to the ImageView's measured size.
                // no_image is used both while loading and on error.
                Picasso.with(getActivity()).load(imgPathReplced).placeholder(R.drawable.no_image).error(R.drawable.no_image).fit().centerCrop().into(imgCategoryImage);
            } else {
                Picasso.with(getActivity()).load("ddsdf").placeholder(R.drawable.no_image).error(R.drawable.no_image).fit().centerCrop().into(imgCategoryImage);
            }
        } else {
            imgCategoryImage.setVisibility(View.GONE);
        }


    }
}
