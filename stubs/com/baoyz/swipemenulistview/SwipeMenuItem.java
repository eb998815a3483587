// Stand-in for the swipe menu list library's SwipeMenuItem (baoyz SwipeMenuListView), written from the app's calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Background from a colour or drawable resource. */
    public void setBackground(int resId) {
        background = context.getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int resId) {
        icon = context.getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
