/*
 * Adapts a list of items to a list-style view whose rows all come from one layout id, leaving the
 * filling of each row to subclasses. getView passes the recycled convertView, the parent and the
 * layout id to ViewHolder.obtain, calls bindView with the position and its item, then returns the
 * holder's root view.
 */
package com.caltavex.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import adapter.ViewHolder;

import java.util.List;

/**
 * 通用的 BaseAdapter
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items;
    private int layoutId;

    public ItemAdapter(Context context, List<T> items, int layoutId) {

        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested from it.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId);
        bindView(holder, position, getItem(position));
        return holder.getRootView();
    }

    public abstract void bindView(ViewHolder holder, int position, T item);
}
