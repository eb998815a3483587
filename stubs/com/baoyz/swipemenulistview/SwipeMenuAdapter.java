// Part of the stand-in for the swipe menu list library (baoyz SwipeMenuListView): wraps the app's
// adapter so that each row carries its swipe menu.
package com.baoyz.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

class SwipeMenuAdapter implements WrapperListAdapter {
    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(ListAdapter adapter, SwipeMenuListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout row;
        if (convertView instanceof SwipeMenuLayout) {
            row = (SwipeMenuLayout) convertView;
            View content = adapter.getView(position, row.getContentView(), parent);
            if (content != row.getContentView()) {
                row.setContentView(content);
            }
            if (row.getPosition() != position) {
                listView.closeMenu(row);
            }
        } else {
            View content = adapter.getView(position, null, parent);
            // The menu gets no view type before the creator runs, unlike the library, which sets
            // the row's item view type on it so that the creator can build a different menu for
            // each type.
            SwipeMenu menu = new SwipeMenu(listView.getContext());
            if (listView.getMenuCreator() != null) {
                listView.getMenuCreator().create(menu);
            }
            row = new SwipeMenuLayout(listView.getContext(), listView, content, menu);
        }
        row.setPosition(position);
        return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
