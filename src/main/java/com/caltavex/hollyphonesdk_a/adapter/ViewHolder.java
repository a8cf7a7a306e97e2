/*
 * Inflates one row layout and tags the row view with its holder so a recycled row can hand the
 * holder back. It also caches child views by id, so rebinding a reused row skips repeated
 * findViewById walks. obtain is the entry point: it builds a holder for a fresh row or recovers
 * the one stored on a recycled row.
 */
package com.caltavex.hollyphonesdk_a.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView中 Adapter的viewHolder
 */
public class ViewHolder {

    public View itemView;
    public SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false resolves the layout params against parent without
        // adding the row to it; the list adds the row itself.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // obtain depends on this tag to get the holder back from a recycled convertView.
        itemView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * A hit in views is returned without a lookup. A missing id is never cached, so each call
     * searches again and returns null. The cast is unchecked, so a wrong T fails with
     * ClassCastException at the caller's assignment.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

}
