/*
 * Inflates a list row once and then reuses it. get either inflates a new row and stores the holder
 * in its tag, or takes the holder back from a recycled row's tag and updates its position. getView
 * caches child lookups by id so each id is searched once per row, and the setters return the
 * holder for chaining.
 */
package com.telbetia.android.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView通用ViewHolder，缓存条目的根布局和子控件
 */
public class ViewHolder {
    /**
     * 创建一个基于SparseArray的View数组
     */
    private final SparseArray<View> views;
    /**
     * Item根布局
     */
    private View convertView;
    /**
     * 记录子条目位置
     */
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        // 将布局转换为View
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // 设置tag
        convertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context     上下文
     * @param convertView 传进来的缓存View
     * @param parent      父容器
     * @param layoutId    当前条目布局
     * @param position    adapter中出来的position
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            // A recycled view must have been created by this class, since its tag is cast to
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    /**
     * 返回当前条目的根布局
     */
    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 提供根据viewId返回当前布局中特定的子控件的方法
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A failed lookup caches null, so a missing id is searched again on the next call. A view
        // of the wrong type fails with ClassCastException where the result is assigned.
        View view = views.get(viewId);
        if (view == null) {
            // 如果views集合中不存在则，通过当前布局findViewById来找
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

}
