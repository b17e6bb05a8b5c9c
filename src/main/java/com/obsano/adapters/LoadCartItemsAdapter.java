/*
 * Binds each cart entry to a row of layout_load_cart, showing the quantity, the name with its
 * add-ons, any chef's notes, a unit price and a line total. onBindViewHolder first sums the
 * entry's add-on prices. It then uses that sum twice: times the quantity plus total_pretty for the
 * line total, and once on top of the discounted or regular price for the unit price. Every value
 * is read again from cart_content by position, and getItemCount returns that list's size.
 */
package com.obsano.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.pojo.LoadCartItems.ReceiveLoadCartItems;

import java.text.DecimalFormat;
import java.util.List;

public class LoadCartItemsAdapter extends RecyclerView.Adapter<LoadCartItemsAdapter.MyViewHolder>{
    Context mCtx;
    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    List<ReceiveLoadCartItems.Details.Cart.CartContent> cart_content;

    public LoadCartItemsAdapter(Context mCtx,List<ReceiveLoadCartItems.Details.Cart.CartContent> cart_content) {
        this.mCtx=mCtx;
        this.cart_content=cart_content;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_cart,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The builder starts with the add-ons label, so it is never empty. The same text goes to
        // the customization view and, once it names an add-on, under the item name.
        final StringBuilder addOnNames = new StringBuilder();
        addOnNames.append(mCtx.getString(R.string.addOns));
        final int labelLength = addOnNames.length();

        // Sum of one unit's add-on prices. Entries with an empty name are skipped entirely, and an
        // empty price adds nothing.
        double totalSubItemValue = 0;


        if (cart_content.get(position).getSub_item().getSub_item_content() != null) {
            if (cart_content.get(position).getSub_item().getSub_item_content().size() > 0){
                for (int i = 0; i < cart_content.get(position).getSub_item().getSub_item_content().size(); i++) {
                    if (!cart_content.get(position).getSub_item().getSub_item_content().get(i).getSub_item_name().equals("")) {
                        if (!TextUtils.isEmpty(cart_content.get(position).getSub_item().getSub_item_content().get(i).getPrice_pretty())){
                            // price_pretty is parsed as a plain number here, so add-ons "1.50" and
                            // "2.00" give 3.5.
                            totalSubItemValue = totalSubItemValue + Double.parseDouble(cart_content.get(position)
                                    .getSub_item().getSub_item_content().get(i).getPrice_pretty());
                        } else{
                            totalSubItemValue = totalSubItemValue + 0;
                        }

                        // A separator goes before every named entry but the first, so names A and
                        // B give "A, B".
                        if (addOnNames.length() > labelLength) {
                            addOnNames.append(", ");
                        }
                        addOnNames.append(cart_content.get(position).getSub_item().getSub_item_content().get(i).getSub_item_name());
                    }
                }

                // The view is shown whenever the list has entries. If every name is empty, it
                // holds only the label.
                holder.txtShowCustomizationSelected.setVisibility(View.VISIBLE);
                holder.txtShowCustomizationSelected.setText(addOnNames);
            }else{
                holder.txtShowCustomizationSelected.setVisibility(View.GONE);
            }
        } else {
            // Both hiding branches matter because holders are recycled, and a reused row would
            // otherwise keep another item's add-ons.
            holder.txtShowCustomizationSelected.setVisibility(View.GONE);
        }

        // For example, qty 2, add-on sum 3.5 and total_pretty "1,200.00" give 7.0 + 1200.0 =
        // 1207.0, shown as "1207.00".
        double addOnsTotal = cart_content.get(position).getQty() * totalSubItemValue;
        double lineTotal = addOnsTotal + new Double(cart_content.get(position).getTotal_pretty().replace(",",""));

        // Concatenating with an empty string passes text, since an int given to setText is taken
        // as a string resource id.
        holder.txtItemCount.setText(""+ cart_content.get(position).getQty());
        // The add-on line is added only when at least one name followed the label.
        holder.txtItemName.setText( cart_content.get(position).getItem_name()
                + (addOnNames.length() > labelLength ? "\n" + addOnNames : ""));

        // The view is hidden when there are no notes, so a recycled row drops an earlier item's
        // instruction.
        if(!cart_content.get(position).getOrder_notes().equals("")){
            holder.txtShefsInstruction.setVisibility(View.VISIBLE);
            holder.txtShefsInstruction.setText( mCtx.getString(R.string.chefsInstruction) +  cart_content.get(position).getOrder_notes());
        } else {
            holder.txtShefsInstruction.setVisibility(View.GONE);
        }


        // "#.00" always gives two decimals and no leading zero below one, so 0.5 shows as ".50".
        DecimalFormat df=new DecimalFormat("#.00");
        holder.txtItemTotalPrice.setText(df.format(lineTotal));

     // case offer is available ..//

        if (!TextUtils.isEmpty(String.valueOf(cart_content.get(position).getDiscounted_price()))
                && cart_content.get(position).getDiscounted_price() != 0){
          holder.txtitemDescountPrice.setText(cart_content.get(position).getDiscounted_price_pretty());
          // INVISIBLE, unlike GONE, keeps the view's space in the layout, and both branches end
          // with it so.
          holder.txtitemDescountPrice.setVisibility(View.INVISIBLE);
             // The unit price shown is the price plus the add-on sum, its paise kept. For example,
             // 99.90 + 1.50 = 101.4 shows as "101.4" and 216.0 as "216".
             double initialPrice=new Double( cart_content.get(position).getDiscounted_price_pretty().replace(",",""));
             Double displayValue = initialPrice + totalSubItemValue;
          holder.txtItemPrice.setText(new DecimalFormat("0.##").format(displayValue));
         }

        else{
               // With no discount, the regular price_pretty is used, with the same comma stripping
               // and format.
               double initialPrice=new Double( cart_content.get(position).getPrice_pretty().replace(",",""));
               Double displayValue = initialPrice + totalSubItemValue;
               holder.txtItemPrice.setText(new DecimalFormat("0.##").format(displayValue));
               holder.txtitemDescountPrice.setVisibility(View.INVISIBLE);
        }



    }

    @Override
    public int getItemCount() {
        // One row per cart entry.
        return cart_content.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtItemCount,txtItemPrice,txtitemDescountPrice,txtItemName,txtItemTotalPrice,txtSubItemName,txtSubItemPrice,
                txtShefsInstruction,txtShowCustomizationSelected;
        LinearLayout layoutCustom,layoutNotCustom,layoutShowCusItemSelected;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutCustom=itemView.findViewById(R.id.layoutCustom);
            layoutNotCustom=itemView.findViewById(R.id.layoutNotCustom);
            txtItemCount=itemView.findViewById(R.id.txtItemCount);
            // This view has the id txtItem_PriceOffer and receives the unit price in both discount
            // branches.
            txtItemPrice=itemView.findViewById(R.id.txtItem_PriceOffer);
            txtitemDescountPrice=itemView.findViewById(R.id.txtitemDescountPrice);
            txtItemName=itemView.findViewById(R.id.txtItemName);
            txtItemTotalPrice=itemView.findViewById(R.id.txtItemTotalPrice);
            txtShefsInstruction=itemView.findViewById(R.id.txtShefsInstruction);
            txtShowCustomizationSelected=itemView.findViewById(R.id.txtShowCustomizationSelected);

        }
    }
}
