// Part of the stand-in for the swipe menu list library (baoyz SwipeMenuListView): one list row, the
// adapter's own row view with the menu's item views beside it, scrolled sideways to show the menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

class SwipeMenuLayout extends ViewGroup {
    private final SwipeMenuListView listView;
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private final int menuWidth;
    private View contentView;
    private int position;
    private int offset;

    SwipeMenuLayout(Context context, SwipeMenuListView listView, View contentView, SwipeMenu menu) {
        super(context);
        this.listView = listView;
        this.menu = menu;
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            ImageView itemView = new ImageView(context);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            itemView.setImageDrawable(item.getIcon());
            itemView.setBackground(item.getBackground());
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeMenuLayout.this.listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(itemView);
            width += item.getWidth();
        }
        menuView.setGravity(Gravity.CENTER_VERTICAL);
        menuWidth = width;
        setContentView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0);
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getMenuWidth() {
        return menuWidth;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getOffset() {
        return offset;
    }

    /** How far the menu is shown, 0 (closed) to the menu's width (open). */
    void setOffset(int value) {
        offset = Math.max(0, Math.min(menuWidth, value));
        // The row jumps straight to the new offset with no animation, unlike the library, which
        // scrolls its menu open and shut smoothly.
        scrollTo(offset * listView.getSwipeDirection(), 0);
    }

    boolean isOpen() {
        return offset > 0;
    }

    /** True when x (in this row's coordinates) falls on the shown part of the menu. */
    boolean isOnMenu(float x) {
        return listView.getSwipeDirection() == SwipeMenuListView.DIRECTION_LEFT
                ? x >= getWidth() - offset
                : x < offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        int contentHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, contentHeight));
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, height);
        if (listView.getSwipeDirection() == SwipeMenuListView.DIRECTION_LEFT) {
            menuView.layout(width, 0, width + menuWidth, height);
        } else {
            menuView.layout(-menuWidth, 0, 0, height);
        }
    }
}
