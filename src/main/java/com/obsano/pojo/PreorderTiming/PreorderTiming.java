package com.obsano.pojo.PreorderTiming;

/**
 * One pre-order slot, such as "10:00 - 10:30", and whether the user has checked it.
 */
public class PreorderTiming {
    String time;
    boolean checked;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
