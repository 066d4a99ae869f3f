/* Stand-in for the UMeng social SDK (not served here): the share board's look. */
package com.umeng.socialize.shareboard;

import android.graphics.Color;

public class ShareBoardConfig {

    public static final int BG_SHAPE_NONE = 0;

    private int shareboardBackgroundColor = Color.WHITE;
    private int cancelButtonBackground = Color.WHITE;
    private int cancelButtonTextColor = Color.BLACK;
    private String cancelButtonText = "取消";

    public void setShareboardBackgroundColor(int color) {
        shareboardBackgroundColor = color;
    }

    public int getShareboardBackgroundColor() {
        return shareboardBackgroundColor;
    }

    public void setCancelButtonBackground(int color) {
        cancelButtonBackground = color;
    }

    public int getCancelButtonBackground() {
        return cancelButtonBackground;
    }

    /** The board's items are plain text rows here, with no background to shape. */
    public void setMenuItemBackgroundShape(int shape) {
    }

    /** The board's items are plain text rows here, with no background to colour. */
    public void setMenuItemBackgroundColor(int color) {
    }

    public void setCancelButtonTextColor(int color) {
        cancelButtonTextColor = color;
    }

    public int getCancelButtonTextColor() {
        return cancelButtonTextColor;
    }

    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }
}
