/*
 * Feeds an ExpandableListView with TitleGroup headers and their Child rows, reading both directly
 * from the caller's list. Group views show the group name. Child views show a checkbox bound to
 * the child's checked flag, plus its price. Clicks never change the model here: they read the
 * checkbox's new state and call back, and the CustomItemClick implementation must update flags and
 * counts and refresh the list. The only local action is undoing a tick that would exceed the
 * group's maximum.
 */
package com.obsano.expandablelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;

import java.util.ArrayList;

/**
 * Groups and their choices for the customise dialog. A tap on a choice of the size group (its
 * parent id is R.string.parentIdForSizes) goes to customSizeClicked; a tap on an add-on goes to
 * customItemClicked with +1 when it is checked and -1 when it is unchecked. An add-on group does
 * not take more checked choices than its maximum (0 means no maximum).
 */
public class MyAdapter extends BaseExpandableListAdapter {
    private Context mCtx;
    private ArrayList<TitleGroup> titleGroups;
    private CustomItemClick customItemClick;

    public interface CustomItemClick {
        void customItemClicked(int groupPosition, int childPosition, boolean checkedStatus, int plusOrMinus);

        void customSizeClicked(int groupPosition, int childPosition, boolean isChecked);
    }

    public MyAdapter(Context mCtx, ArrayList<TitleGroup> titleGroups, CustomItemClick customItemClick) {
        this.mCtx = mCtx;
        this.titleGroups = titleGroups;
        this.customItemClick = customItemClick;
    }

    @Override
    public int getGroupCount() {
        return titleGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return titleGroups.get(groupPosition).getCustomGrpChildItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titleGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return titleGroups.get(groupPosition).getCustomGrpChildItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids carry no meaning across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is reused when given, so every field below is set on each call, not only on
        // inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.layout_expandable_group, parent, false);
        }
        TextView txtGroupName = convertView.findViewById(R.id.txtGroupName);
        txtGroupName.setText(titleGroups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.layout_expandable_child, parent, false);
        }
        final Child child = titleGroups.get(groupPosition).getCustomGrpChildItems().get(childPosition);
        final CheckBox chkChildItem = convertView.findViewById(R.id.chkChildItem);
        TextView txtChildItemPrice = convertView.findViewById(R.id.txtChildItemPrice);

        chkChildItem.setText(child.getChildItemName());
        // The box is reset from the model on every bind; otherwise a recycled view would keep the
        // previous child's tick.
        chkChildItem.setChecked(child.isChildItemCheckedStatus());
        // Example: price "40" shows as the rupee symbol followed by 40; a null or empty price
        // shows nothing.
        txtChildItemPrice.setText(TextUtils.isEmpty(child.getChildItemPrice()) ? "" : Constants.rupeeSymbol + child.getChildItemPrice());

        // An OnClickListener is used rather than a check-change listener, so the setChecked calls
        // in this method (at bind and at the cap reset) do not fire the callbacks.
        chkChildItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleGroup titleGroup = titleGroups.get(groupPosition);
                // The CheckBox has already toggled when onClick runs, so this is the state the
                // user just chose.
                boolean isChecked = chkChildItem.isChecked();
                // Size groups skip the cap check and pass the new state through unchanged.
                if (titleGroup.getParentID().equals(mCtx.getString(R.string.parentIdForSizes))) {
                    customItemClick.customSizeClicked(groupPosition, childPosition, isChecked);
                } else if (isChecked) {
                    // An empty or missing maximum counts as 0, meaning no cap. A non-numeric value
                    // throws NumberFormatException here.
                    int maxSelection = TextUtils.isEmpty(titleGroup.getCustomGrpMaxSelection()) ? 0 : Integer.parseInt(titleGroup.getCustomGrpMaxSelection());
                    // Example: with a maximum of 2 and a selected count of 2, a third tick is
                    // undone and a toast is shown. The count is the one the callback keeps in
                    // TitleGroup; it is not recomputed from the children here.
                    if (maxSelection > 0 && titleGroup.getCustomGrpSelectedItemCount() >= maxSelection) {
                        chkChildItem.setChecked(false);
                        ConstantMethods.ShowToastMsg(mCtx, "Select maximum " + maxSelection + " for " + titleGroup.getName());
                    } else {
                        customItemClick.customItemClicked(groupPosition, childPosition, true, 1);
                    }
                } else {
                    // Unchecking is never blocked; this adapter does not read the group's minimum.
                    customItemClick.customItemClicked(groupPosition, childPosition, false, -1);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
