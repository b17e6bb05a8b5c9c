/*
 * Maps the saved address reply onto an array of entries, each with its id, its address text and a
 * selection flag that only the device sets.
 */
package com.obsano.pojo.addressBookResponse;

/**
 * The client's saved addresses. positionSelected marks the entry chosen on the device.
 */
public class AddressBookDialog {
    Details[] details;

    public Details[] getDetails() {
        return details;
    }

    public static class Details {
        String id;
        String address;
        boolean positionSelected;

        public String getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public boolean isPositionSelected() {
            return positionSelected;
        }

        /**
         * Each entry keeps its own flag, so selecting one does not clear the others.
         */
        public void setPositionSelected(boolean positionSelected) {
            this.positionSelected = positionSelected;
        }
    }
}
