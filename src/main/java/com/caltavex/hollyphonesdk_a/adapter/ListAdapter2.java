/*
 * Generic list adapter that holds an item list and one row layout id. It reports the list size as
 * the row count. For each row it gets a reusable ViewHolder from ViewHolder.obtain and hands it,
 * with the position and item, to bindView, which subclasses implement to fill in the row.
 */
package com.caltavex.hollyphonesdk_a.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapter2<T> extends BaseAdapter {

    private Context context;
    private List<T> items;
    private int layoutId;

    public ListAdapter2(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id follows the slot and not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row this adapter returned earlier, so its tag holds the
        // holder built for the same layoutId. A new row is inflated only when convertView is null.
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId);
        bindView(holder, position, getItem(position));
        return holder.getItemView();
    }

    /**
     * 绑定数据抽象方法，在使用时初始化数据
     *
     * @param holder
     * @param position
     * @param item
     */
    public abstract void bindView(ViewHolder holder, int position, T item);
}
