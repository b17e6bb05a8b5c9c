/*
 * Mutable model for one header of the customise list. It holds the group's ids and name, its
 * selection limits as text, a running selected count and its Child list. MyAdapter reads the name,
 * parent id, maximum and count. It relies on the click callback to keep the count current.
 */
package com.obsano.expandablelist;

import java.util.ArrayList;

/**
 * One group of the customise dialog: the size choice, or an add-on group of the chosen size with
 * its minimum and maximum number of selections and the count selected so far.
 */
public class TitleGroup {
    /**
     * MyAdapter compares this with the parentIdForSizes string to treat the group as the size
     * choice.
     */
    private String parentID;
    private String parentName;
    private String customTitleId;
    private String name;
    /**
     * The limits are kept as text. MyAdapter parses only the maximum, with Integer.parseInt, and
     * treats empty as no cap.
     */
    private String customGrpMinSelection;
    private String customGrpMaxSelection;
    /**
     * Has a setter but no getter in this class.
     */
    private String customItemBasePrice;
    /**
     * Not derived from the children's flags. It holds whatever the last setter call stored and
     * starts at 0.
     */
    private int customGrpSelectedItemCount;
    /**
     * Like the base price, this can be set but not read through this class.
     */
    private boolean customGrpSelectedStatus;
    /**
     * Returned by reference, so edits made through the getter change this group. It is null until
     * set, and MyAdapter calls size() on it.
     */
    private ArrayList<Child> customGrpChildItems;

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getCustomTitleId() {
        return customTitleId;
    }

    public void setCustomTitleId(String customTitleId) {
        this.customTitleId = customTitleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomGrpMinSelection() {
        return customGrpMinSelection;
    }

    public void setCustomGrpMinSelection(String customGrpMinSelection) {
        this.customGrpMinSelection = customGrpMinSelection;
    }

    public String getCustomGrpMaxSelection() {
        return customGrpMaxSelection;
    }

    public void setCustomGrpMaxSelection(String customGrpMaxSelection) {
        this.customGrpMaxSelection = customGrpMaxSelection;
    }

    public void setCustomItemBasePrice(String customItemBasePrice) {
        this.customItemBasePrice = customItemBasePrice;
    }

    public int getCustomGrpSelectedItemCount() {
        return customGrpSelectedItemCount;
    }

    public void setCustomGrpSelectedItemCount(int customGrpSelectedItemCount) {
        this.customGrpSelectedItemCount = customGrpSelectedItemCount;
    }

    public void setCustomGrpSelectedStatus(boolean customGrpSelectedStatus) {
        this.customGrpSelectedStatus = customGrpSelectedStatus;
    }

    public ArrayList<Child> getCustomGrpChildItems() {
        return customGrpChildItems;
    }

    public void setCustomGrpChildItems(ArrayList<Child> customGrpChildItems) {
        this.customGrpChildItems = customGrpChildItems;
    }
}
