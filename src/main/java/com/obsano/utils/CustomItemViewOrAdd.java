/*
 * Builds and runs a full-screen dialog for customizing one menu item from Constants.normalMenu,
 * chosen by category and item index: an optional single-choice size list, add-on groups with their
 * sub-items, a quantity counter and a live total price. showDialogForCustomizedItem stores the
 * indices and caller data in static fields, looks up every view, then calls showCustomizeItems,
 * which reads those fields to fill the add-on list and wire the counter and button listeners.
 * Picking a size calls showCustomizeItems again with that size's index, which rebuilds the add-on
 * groups and rebinds every listener to the new lists. All state is static, including the running
 * per-unit price in getBasePrice, so opening a second dialog overwrites the first one's data. On
 * Add, required groups are checked, then one cart row and one row per chosen sub-item are written
 * through ConstantMethods under a shared random id.
 */
package com.obsano.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsano.R;
import com.obsano.adapters.ShowMenuAdapter;
import com.obsano.expandablelist.Child;
import com.obsano.expandablelist.MyAdapter;
import com.obsano.expandablelist.TitleGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.obsano.utils.Constants.itemTypeCustomize;
import static com.obsano.utils.Constants.normalMenu;
import static com.obsano.utils.Constants.rupeeSymbol;

/**
 * Has no instance state; every field is static and is rewritten each time a dialog opens.
 */
public class CustomItemViewOrAdd {
    private static LinearLayout layoutPlusMinusCustomItem;
    /**
     * Per-unit price before add-ons, in whole units; reset to 0 on open, set by showCustomizeItems
     * from the chosen price entry, and read by every total calculation.
     */
    private static int getBasePrice =0;
    private static ShowMenuAdapter showMenuAdapter;
    private static TextView txtCustomItemName;
    private static TextView txtCustomItemBasePrice;
    private static TextView txtCustomItemTotlaPrice;
    private static TextView txtCustomItemCount_cart;
    private static ImageView imgIncrease;
    private static ImageView imgDecrease;
    private static Button btnAddCustonItem;
    private static Button btnCancleCustonItem;
    private static Dialog dialodCustomAddOn;
    private static ExpandableListView listViewExpandable;

    /**
     * Category index and item index into normalMenu.get(0); every menu lookup in this class goes
     * through them, so they must stay valid while the dialog is open.
     */
    private static int page_num,position;
    /**
     * Passed to GetItemsFromTable once an item has been added.
     */
    private static String activityName;
    /**
     * Forwarded unchanged to AddItemToTable as the cart row's icon.
     */
    private static String getDishIcon;
    private static ExpandableListView listViewExpandableSizeSelection;
    /**
     * Opens the dialog for item itemPosition of category catPosition. The indices are not
     * range-checked, so one past the menu arrays throws ArrayIndexOutOfBoundsException.
     */
    public static void showDialogForCustomizedItem(final Context mCtx,final int catPosition,final int itemPosition,String getDishIcon,String activityName_) {
        page_num=catPosition;
        position=itemPosition;
        activityName=activityName_;
        CustomItemViewOrAdd.getDishIcon=getDishIcon;
        // Cleared so a price from an earlier dialog cannot be read before showCustomizeItems sets
        // it for this item.
        getBasePrice=0;
        dialodCustomAddOn = new Dialog(mCtx);
        dialodCustomAddOn.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialodCustomAddOn.setContentView(R.layout.layout_custom_add_on);
        // Copies the window's current attributes, widens them to fill the screen, centres the
        // window and applies the DialogAnimation style before writing them back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialodCustomAddOn.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.DialogAnimation; //style id
        lp.gravity = Gravity.CENTER;
        dialodCustomAddOn.getWindow().setAttributes(lp);
        // A transparent decor background leaves only the layout's own background visible.
        dialodCustomAddOn.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialodCustomAddOn.setCancelable(true);
        // Every view must be found before showCustomizeItems runs, since it writes into them and
        // parses the count view's text as an integer.
        layoutPlusMinusCustomItem = (LinearLayout) dialodCustomAddOn.findViewById(R.id.layoutPlusMinusCustomItem);

        txtCustomItemName = (TextView) dialodCustomAddOn.findViewById(R.id.txtCustomItemName);
        txtCustomItemBasePrice = (TextView) dialodCustomAddOn.findViewById(R.id.txtCustomItemBasePrice);
        txtCustomItemTotlaPrice = (TextView) dialodCustomAddOn.findViewById(R.id.txtCustomItemTotlaPrice);
        txtCustomItemCount_cart = (TextView) dialodCustomAddOn.findViewById(R.id.txtCustomItemCount_cart);

        imgIncrease = (ImageView) dialodCustomAddOn.findViewById(R.id.imgIncrease);
        imgDecrease= (ImageView) dialodCustomAddOn.findViewById(R.id.imgDecrease);

        btnCancleCustonItem = (Button) dialodCustomAddOn.findViewById(R.id.btnCancleCustonItem);
        btnAddCustonItem = (Button) dialodCustomAddOn.findViewById(R.id.btnAddCustonItem);
        listViewExpandable = (ExpandableListView) dialodCustomAddOn.findViewById(R.id.listViewExpandable);
        listViewExpandableSizeSelection = (ExpandableListView) dialodCustomAddOn.findViewById(R.id.listViewExpandableSizeSelection);

        // In digital-menu mode the dialog is for viewing only: quantity controls and Add are
        // hidden, and the cancel button, relabelled OK, just closes it.
        if (Constants.IS_DIGITAL_MENU){
            layoutPlusMinusCustomItem.setVisibility(View.GONE);
            btnAddCustonItem.setVisibility(View.GONE);
            btnCancleCustonItem.setText("OK");
        }
        dialodCustomAddOn.show();

        // Items with more than one size get a size picker above the add-ons
        if (Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices().length>1){
            // Starts on price entry 0, matching the first size marked checked on the next line.
            showCustomizeItems(mCtx,0);
            // The size list is built in the same order as getPrices(), so a child position equals
            // a price index; the first size is pre-checked to agree with the add-ons just shown.
            finalListItemsSizeId =   createSizeListMenuItems(mCtx);                 finalListItemsSizeId.get(0).getCustomGrpChildItems().get(0).setItemCheckedStatus(true);
            // Only customSizeClicked does work here; add-on clicks go to the adapter created in
            // showCustomizeItems.
            myAdapterSizeSelecetion = new MyAdapter(mCtx, finalListItemsSizeId ,new MyAdapter.CustomItemClick() {
                @Override
                public void customItemClicked(int groupPosition, int childPosition, boolean b, int add) {
                }
                @Override
                public void customSizeClicked(int groupPosition, int childPosition,boolean isChecked) {
                    // Keeps the size list single-choice: the clicked child takes isChecked and
                    // every other child is unchecked.
                    for (int i = 0; i < finalListItemsSizeId.get(0).getCustomGrpChildItems().size(); i++) {
                        if (i==childPosition){
                            finalListItemsSizeId.get(0).getCustomGrpChildItems().get(i).setItemCheckedStatus(isChecked);
                        }else {
                            finalListItemsSizeId.get(0).getCustomGrpChildItems().get(i).setItemCheckedStatus(false);
                        }

                    }
                    // Truncates the size price, for example "249.5" to 249; showCustomizeItems
                    // then sets getBasePrice again from price entry childPosition, taking
                    // price_discount when the item has a discount.
                    getBasePrice =new Double(finalListItemsSizeId.get(0).getCustomGrpChildItems().get(childPosition).getChildItemPrice()).intValue();
                    // Rebuilds the add-on groups for the new size with fresh lists, so add-ons
                    // chosen for the previous size are dropped.
                    showCustomizeItems(mCtx,childPosition);
                    myAdapterSizeSelecetion.notifyDataSetChanged();
                }
            });
            listViewExpandableSizeSelection.setAdapter(myAdapterSizeSelecetion);
            listViewExpandableSizeSelection.expandGroup(0);
            listViewExpandableSizeSelection.setVisibility(View.VISIBLE);

        }else {
            // With a single price entry there is no picker and the add-ons come from entry 0.
            listViewExpandableSizeSelection.setVisibility(View.GONE);
            showCustomizeItems(mCtx,0);

        }


    }
    /**
     * The size callback refers to this field to redraw the size list after a change.
     */
    private static MyAdapter myAdapterSizeSelecetion;
    /**
     * A single group holding one child per price entry.
     */
    private static ArrayList<TitleGroup> finalListItemsSizeId;

    /**
     * Replaced on every showCustomizeItems call, so it always belongs to the latest add-on lists.
     */
    private static MyAdapter myAdapter;

    /**
     * Builds the size group from the current item's price entries.
     */
    private static ArrayList<TitleGroup> createSizeListMenuItems(Context mCtx) {
        ArrayList<TitleGroup> items =  new ArrayList<>();
        TitleGroup titleGroup= new TitleGroup();

        titleGroup.setParentID(mCtx.getString(R.string.parentIdForSizes));
        titleGroup.setParentName("");
        titleGroup.setCustomTitleId("");
        titleGroup.setName((mCtx.getString(R.string.selectSize)));
        // Minimum and maximum of 1 describe exactly one size being chosen.
        titleGroup.setCustomGrpMinSelection(String.valueOf(1));
        titleGroup.setCustomGrpMaxSelection(String.valueOf(1));
        titleGroup.setCustomGrpSelectedItemCount(0);

        final ArrayList<Child> ch_list = new ArrayList<Child>();

        for(int z=0;z<Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices().length;z++){
            final Child child = new Child();
            // Every size child shares the parentIdForSizes string as its id; sizes differ only by
            // name and price.
            child.setChildItemId(mCtx.getString(R.string.parentIdForSizes));
            child.setChildItemName(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[z].getSize()));
            child.setChildItemPrice(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[z].getPrice()));
            ch_list.add(child);
        }



        // Joins the size names for the log, for example "Small == Large == ".
        StringBuilder stringBuilder=new StringBuilder();

        for (int i=0;i<ch_list.size();i++){
            stringBuilder.append(ch_list.get(i).getChildItemName()+" == ");
        }
        Log.i("getChildItemName_", ""+stringBuilder);

        titleGroup.setCustomGrpChildItems(ch_list);
        items.add(titleGroup);

        return items;
    }
    /**
     * Fills the header and add-on list for price entry number of the current item and binds every
     * listener to the lists built here.
     */
    private static void showCustomizeItems(final Context mCtx,int number) {
        // Shows the item name followed by the label " Base Price ".
        txtCustomItemName.setText(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getItem_name()+" Base Price ");
        // A non-empty discount on the item switches the base price to the entry's discounted
        // price.
        if (!TextUtils.isEmpty(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getDiscount())){
            txtCustomItemBasePrice.setText(rupeeSymbol+ Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getPrice_discount());
            // Integer.parseInt needs a plain integer string here; a value such as "99.5" throws
            // NumberFormatException.
            getBasePrice =Integer.parseInt(normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getPrice_discount());
            // Total is count times base price; with count "2" and base 150 the text is "Total
            // Price : " plus rupeeSymbol plus "300".
            txtCustomItemTotlaPrice.setText("Total Price : "+rupeeSymbol+ String.valueOf(Integer.parseInt(txtCustomItemCount_cart.getText().toString())*getBasePrice));

        }else {
            txtCustomItemBasePrice.setText(rupeeSymbol+ Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getPrice());
            // The price is truncated to whole units, for example 149.75 becomes 149.
            getBasePrice =new Double(normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getPrice()).intValue();
            txtCustomItemTotlaPrice.setText("Total Price : "+rupeeSymbol+ String.valueOf(Integer.parseInt(txtCustomItemCount_cart.getText().toString())*getBasePrice));

        }


        // Captured by the adapter callback and by all listeners below, so they always work on the
        // lists from this call.
        final ArrayList<TitleGroup> finalListItems = new ArrayList<>();

        // One group per add-on item of the chosen price entry; an entry without add-ons gives an
        // empty list.
        for (int y = 0; y < Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item().length; y++) {
            TitleGroup titleGroup = new TitleGroup();
            titleGroup.setParentID(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getItem_id()));
            titleGroup.setParentName(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getItem_name()));
            titleGroup.setCustomTitleId(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSubcat_id()));
            titleGroup.setName(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSubcat_name()));
            Log.i("getSubcat_name","=="+Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSubcat_name());
            // Each group records the per-unit base price: the plain price when price_discount is
            // empty, otherwise the discounted one.
            if(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getPrice_discount().equals("") && !Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getPrice_discount().equals(null)){
            titleGroup.setCustomItemBasePrice(String.valueOf(normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getPrice()));
            } else {
                titleGroup.setCustomItemBasePrice(String.valueOf(normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getPrice_discount()));
            }

            titleGroup.setCustomGrpMinSelection(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSelection_min()));
            titleGroup.setCustomGrpMaxSelection(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSelection_max()));

            titleGroup.setCustomGrpSelectedItemCount(0);
            // A group whose minimum is 0 is optional and starts as already satisfied.
            if (normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSelection_min()==0) {
                titleGroup.setCustomGrpSelectedStatus(true);
            }else {
                titleGroup.setCustomGrpSelectedStatus(false);

            }

            // One child per sub-item of the add-on, holding its id, name and price as strings.
            final ArrayList<Child> ch_list = new ArrayList<Child>();
            for (int z = 0; z < Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSub_item().length; z++) {
                Log.i("normalMenu",String.valueOf(normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSub_item().length));

                final Child child = new Child();
                child.setChildItemId(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSub_item()[z].getSub_item_id()));
                child.setChildItemName(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSub_item()[z].getSub_item_name()));
                child.setChildItemPrice(String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getAdd_on_item()[y].getSub_item()[z].getPrice()));

                ch_list.add(child);
            }
            titleGroup.setCustomGrpChildItems(ch_list);
            finalListItems.add(titleGroup);

        }


        // Add-on clicks store the new checked state and refresh the total.
        myAdapter = new MyAdapter(mCtx, finalListItems, new MyAdapter.CustomItemClick() {
            @Override
            public void customItemClicked(final int groupPosition, int childPosition,boolean checkedStatus, int plusOrMinus) {
                // Starts from the base price each time; the whole sum is recomputed instead of
                // adjusted.
                int updatedPrice = getBasePrice;
                finalListItems.get(groupPosition).getCustomGrpChildItems().get(childPosition).setItemCheckedStatus(checkedStatus);
                // Adds the signed step plusOrMinus to the group's selected count, which the Add
                // button later compares with the group minimum.
                finalListItems.get(groupPosition).setCustomGrpSelectedItemCount(finalListItems.get(groupPosition).getCustomGrpSelectedItemCount() + plusOrMinus);
                // Adds the price of every checked child in every group, truncated to int; base 200
                // with children at 30 and 20.5 checked gives 200 + 30 + 20 = 250, and count 2
                // shows 500.
                for (int i = 0; i< finalListItems.size(); i++) {
                    for (int j = 0; j< finalListItems.get(i).getCustomGrpChildItems().size(); j++) {
                        boolean isCheckedCustomIems = finalListItems.get(i).getCustomGrpChildItems().get(j).isChildItemCheckedStatus();
                        // A price that Double cannot parse throws NumberFormatException, which is
                        // caught, so that child adds nothing.
                        try {
                            if (isCheckedCustomIems) {
                                Log.i("getChildItemPrice",finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice()+" NUL");
                                Double childItemPrice ;
                                if (!TextUtils.isEmpty(finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice())) {
                                    childItemPrice = new Double(finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice());
                                }else {
                                    childItemPrice=0.0;                              }
                                updatedPrice += childItemPrice.intValue();
                           }
                        } catch (NumberFormatException e) {

                        }

                    }
                }
                // Multiplies by the counter's current value, which the counter listeners keep at 1
                // or more.
                txtCustomItemTotlaPrice.setText("Total Price : "+ rupeeSymbol+ String.valueOf(Integer.parseInt(txtCustomItemCount_cart.getText().toString())*updatedPrice));
                Log.i("txtCustomItemCount_ca+",String.valueOf(updatedPrice));
                // Redraws the list so check states shown match the stored ones.
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void customSizeClicked(int groupPosition, int childPosition, boolean isChecked) {

            }
        });

        // Replaces any adapter from an earlier call for a different size.
        listViewExpandable.setAdapter(myAdapter);
        // Only the first add-on group starts expanded; a size may have none.
        if (finalListItems.size() > 0) listViewExpandable.expandGroup(0);
        myAdapter.notifyDataSetChanged();

        // Adds child prices as doubles with no truncation; base 200 plus 30 and 20.5 gives 250.5,
        // and going from count 2 to 3 shows 751.5.
        imgIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double updatedPrice = getBasePrice;
                for (int i = 0; i< finalListItems.size(); i++) {
                    for (int j = 0; j< finalListItems.get(i).getCustomGrpChildItems().size(); j++) {
                        boolean isCheckedCustomIems = finalListItems.get(i).getCustomGrpChildItems().get(j).isChildItemCheckedStatus();
                        if (isCheckedCustomIems) {
                            if(!TextUtils.isEmpty(finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice())){
                            updatedPrice += Double.parseDouble(finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice());}
                            else {
                                updatedPrice += 0;
                            }
                        }
                    }
                }

                    // The count is raised first, so the total below uses the new count.
                    txtCustomItemCount_cart.setText(String.valueOf(Integer.parseInt(txtCustomItemCount_cart.getText().toString())+1));
                    // The count is parsed as a double, so the total always prints with a decimal
                    // part, for example "750.0".
                    txtCustomItemTotlaPrice.setText("Total Price : "+ rupeeSymbol+ String.valueOf(Double.parseDouble(txtCustomItemCount_cart.getText().toString())*updatedPrice));


            }
        });

        // Same price sum as the increase listener, but the count cannot drop below 1.
        imgDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double updatedPrice = getBasePrice;
                for (int i = 0; i< finalListItems.size(); i++) {
                    for (int j = 0; j< finalListItems.get(i).getCustomGrpChildItems().size(); j++) {
                        boolean isCheckedCustomIems = finalListItems.get(i).getCustomGrpChildItems().get(j).isChildItemCheckedStatus();
                        if (isCheckedCustomIems) {
                            if(!TextUtils.isEmpty(finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice())){
                            updatedPrice += Double.parseDouble(finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice());}
                            else {
                                updatedPrice += 0;
                            }
                        }
                    }
                }
                // At a count of 1 or less it shows a message and sets the count back to "1",
                // leaving the total text as it was.
                if(Integer.parseInt(txtCustomItemCount_cart.getText().toString())<=1){
                    ConstantMethods.ShowToastMsg(mCtx,"Minimum one selection mandatory");
                    txtCustomItemCount_cart.setText("1");
                }else {
                    txtCustomItemCount_cart.setText(String.valueOf(Integer.parseInt(txtCustomItemCount_cart.getText().toString())-1));
                    // Uses the count after the decrement, times the double per-unit price.
                    txtCustomItemTotlaPrice.setText("Total Price : "+ rupeeSymbol+ String.valueOf(Integer.parseInt(txtCustomItemCount_cart.getText().toString())*updatedPrice));

                }


            }
        });


        btnCancleCustonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without writing anything.
                dialodCustomAddOn.dismiss();
            }
        });

        // Checks group minimums, computes the unit price, then writes the cart rows.
        btnAddCustonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> titleChoiceChecked = new ArrayList<>();

                // Returns at the first group whose selected count is below its minimum; each group
                // that passes adds its index.
                for (int i = 0; i< finalListItems.size(); i++) {

                    // A minimum of "0" or "" marks the group optional, so it always passes.
                    if(!finalListItems.get(i).getCustomGrpMinSelection() .equals("0") &&!finalListItems.get(i).getCustomGrpMinSelection() .equals("")){
                        // For example, minimum "2" with one selected shows "Select minimum 2 for"
                        // plus the group name and writes nothing.
                        if(Integer.parseInt(finalListItems.get(i).getCustomGrpMinSelection())>finalListItems.get(i).getCustomGrpSelectedItemCount()){
                            ConstantMethods.ShowToastMsg(mCtx,"Select minimum "+ finalListItems.get(i).getCustomGrpMinSelection()+" for "+ finalListItems.get(i).getName());
                            return;
                        } else {
                            titleChoiceChecked.add(i);
                        }

                    }else {
                        titleChoiceChecked.add(i);
                    }
                }

                // Unit price computed the same way as in the add-on callback, with each child
                // price truncated to int.
                int updatedPrice = getBasePrice;
                for (int i = 0; i< finalListItems.size(); i++) {
                    for (int j = 0; j< finalListItems.get(i).getCustomGrpChildItems().size(); j++) {
                        boolean isCheckedCustomIems = finalListItems.get(i).getCustomGrpChildItems().get(j).isChildItemCheckedStatus();
                        try {
                            if (isCheckedCustomIems) {
                                Double childItemPrice ;
                                if (!TextUtils.isEmpty(finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice())) {
                                    childItemPrice = new Double(finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice());
                                }else {
                                    childItemPrice=0.0;                              }
                                updatedPrice += childItemPrice.intValue();
                            }

                        } catch (NumberFormatException e) {

                        }
                    }
                }

                if(titleChoiceChecked.size()==finalListItems.size()){
                    // Random id ties the cart row to its add-on rows
                    Random random =new Random();
                    // nextInt(Integer.MAX_VALUE) gives 0 to 2147483646, so two cart rows all but
                    // never share one. The same value goes on the cart row and on every sub-item
                    // row below.
                    final int randomNUm = random.nextInt(Integer.MAX_VALUE);
                    Log.i("updatedPrice",String.valueOf(updatedPrice));
                    // A zero unit price, meaning base 0 and no priced add-on checked, stops the
                    // add and keeps the dialog open.
                    if (updatedPrice==0){
                        Toast.makeText(mCtx, "Select addon", Toast.LENGTH_SHORT).show();
                    }else {

                        // Writes the cart row with the counter's quantity, updatedPrice as both
                        // price arguments, and the size id of price entry number, the size whose
                        // add-ons are listed.
                        ConstantMethods.AddItemToTable(mCtx, itemTypeCustomize, false, String.valueOf(randomNUm),
                                Constants.normalMenu.get(0).getMenu_category()[page_num].getCat_id(), Constants.normalMenu.get(0).getMenu_category()[page_num].getCategory_name(),
                                String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getItem_id()), String.valueOf(Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getItem_name()), Integer.parseInt(txtCustomItemCount_cart.getText().toString()), String.valueOf(updatedPrice),String.valueOf(updatedPrice),
                                Constants.normalMenu.get(0).getMenu_category()[page_num].getItems()[position].getPrices()[number].getSize_id(),"",getDishIcon);

                        // Writes one row per checked child, carrying the group's parent and title
                        // data and the same random id as the cart row.
                        for (int i = 0; i< finalListItems.size(); i++) {
                            for (int j = 0; j< finalListItems.get(i).getCustomGrpChildItems().size(); j++) {
                                if (finalListItems.get(i).getCustomGrpChildItems().get(j).isChildItemCheckedStatus()) {

                                    ConstantMethods.addCustomSubItemsToTable(mCtx, String.valueOf(randomNUm), finalListItems.get(i).getParentID(),
                                            finalListItems.get(i).getParentName(), finalListItems.get(i).getCustomTitleId(), finalListItems.get(i).getName(),
                                            finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemId(), finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemName(),
                                            finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemPrice(), finalListItems.get(i).getCustomGrpChildItems().get(j).getChildItemDescrp());
                                }
                            }
                        }
                        // Runs only after all rows are written, passing the activity name given
                        // when the dialog opened; the dialog closes afterwards.
                        ConstantMethods.GetItemsFromTable(mCtx,activityName);
                        dialodCustomAddOn.dismiss();
                    }
                }else {

                    Toast.makeText(mCtx, "Something left to select", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
