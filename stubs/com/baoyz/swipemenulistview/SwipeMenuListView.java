// Stand-in for the swipe menu list library's SwipeMenuListView (baoyz SwipeMenuListView), written
// from the app's calls: a ListView whose rows show their menu items when swiped sideways.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    /** Swipe left to show the menu at the row's right edge. */
    public static final int DIRECTION_LEFT = 1;
    /** Swipe right to show the menu at the row's left edge. */
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private final int touchSlop;

    private SwipeMenuLayout openRow;
    private SwipeMenuLayout touchRow;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean swiping;
    private boolean swallowGesture;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    int getSwipeDirection() {
        return direction;
    }

    /** Shows the menu of the row at the given adapter position, if that row is on screen. */
    public void smoothOpenMenu(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof SwipeMenuLayout) {
            SwipeMenuLayout row = (SwipeMenuLayout) child;
            if (openRow != null && openRow != row) {
                closeMenu(openRow);
            }
            // The menu opens at once here, with no animation, unlike the library's smoothOpenMenu.
            row.setOffset(row.getMenuWidth());
            openRow = row;
        }
    }

    void closeMenu(SwipeMenuLayout row) {
        row.setOffset(0);
        if (openRow == row) {
            openRow = null;
        }
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        if (!keepOpen) {
            closeMenu(row);
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            swallowGesture = false;
            touchRow = rowAt(downX, downY);
            downOffset = touchRow == null ? 0 : touchRow.getOffset();
            // A touch anywhere but on the open menu closes it and does nothing else.
            if (openRow != null
                    && !(touchRow == openRow && openRow.isOnMenu(downX - openRow.getLeft()))) {
                closeMenu(openRow);
                swallowGesture = true;
            }
        }
        if (swallowGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowGesture = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return touchRow != null && touchRow.getMenuWidth() > 0
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!swiping && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            swiping = true;
            // Stops the list's own tap, long press and pressed state for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (openRow != null && openRow != touchRow) {
                closeMenu(openRow);
            }
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        int offset = downOffset + Math.round((downX - ev.getX()) * direction);
        if (action == MotionEvent.ACTION_MOVE) {
            touchRow.setOffset(offset);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // Any release further out than the down offset opens the menu, unlike the library,
            // which opens it only on a fling or a swipe past half the menu's width and closes it
            // otherwise.
            if (action == MotionEvent.ACTION_UP && offset > downOffset) {
                touchRow.setOffset(touchRow.getMenuWidth());
                openRow = touchRow;
            } else {
                closeMenu(touchRow);
            }
        }
        return true;
    }
}
