/*
 * Mutable holder for one selectable entry in the expandable customise list. MyAdapter reads its
 * name, price and checked flag to draw a checkbox row.
 */
package com.obsano.expandablelist;

/**
 * One choice of the customise dialog: a size, or a sub-item of an add-on group.
 */
public class Child {
    private String childItemId;
    private String childItemName;
    /**
     * Price kept as text. When it is null or empty, MyAdapter shows no price at all rather than
     * the rupee symbol alone.
     */
    private String childItemPrice;
    /**
     * Initialised here and never assigned anywhere else in this class, so the getter returns this
     * initial value.
     */
    private String childItemDescrp = "";
    private boolean childItemCheckedStatus;

    public String getChildItemId() {
        return childItemId;
    }

    public void setChildItemId(String childItemId) {
        this.childItemId = childItemId;
    }

    public String getChildItemName() {
        return childItemName;
    }

    public void setChildItemName(String childItemName) {
        this.childItemName = childItemName;
    }

    public String getChildItemPrice() {
        return childItemPrice;
    }

    public void setChildItemPrice(String childItemPrice) {
        this.childItemPrice = childItemPrice;
    }

    public String getChildItemDescrp() {
        return childItemDescrp;
    }

    public boolean isChildItemCheckedStatus() {
        return childItemCheckedStatus;
    }

    /**
     * The setter's name drops the "child" prefix that the field and getter carry.
     */
    public void setItemCheckedStatus(boolean childItemCheckedStatus) {
        this.childItemCheckedStatus = childItemCheckedStatus;
    }
}
