// Stand-in for the swipe menu list library's SwipeMenuCreator (baoyz SwipeMenuListView), written from the app's calls.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
