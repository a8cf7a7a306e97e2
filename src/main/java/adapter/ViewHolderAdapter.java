/*
 * Base adapter for lists whose rows all share one layout. Each row is inflated from layoutResId or
 * reused through ViewHolder, then passed with its position and item to the subclass's bindView. A
 * null items list shows as an empty list.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 增加了复用，复用逻辑封装起来
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items;
    private int layoutResId;

    public ViewHolderAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        ViewHolder vh = ViewHolder.obtain(context, convertView, parent, layoutResId);
        // bindView runs for recycled rows too, so it has to set every view it uses; otherwise the
        // previous item's values stay visible.
        bindView(vh, position, getItem(position));
        return vh.getRootView();
    }

    public abstract void bindView(ViewHolder vh, int position, T item);
}
