package com.telbetia.android.holly.uc.view.recycleview.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Row holder of SingleTypeAdapter: looks child views up by id once and keeps them.
 */
public class CommonViewHolder2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder2(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        return (V) getView(viewId);
    }

    public View getRootView() {
        return itemView;
    }

    public CommonViewHolder2 setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public CommonViewHolder2 setImage(Context context, int viewId, Uri uri) {
        Glide.with(context).load(uri).into((ImageView) getView(viewId));
        return this;
    }
}
