package com.zallazo.ieltstesting.model;

/**
 * The user's settings; the text size is in sp.
 */
public class UserConfig {
    /**
     * 0 until set.
     */
    private int textSize;

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
