/*
 * Shows a list of folders in a focusable popup and reports the tapped folder to an optional
 * listener. The base constructor calls initViews first, which binds the list and adapter, then
 * initListeners, which relies on that list being set.
 */
package com.telbetia.android.photo;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.chat.dao.FileFolder;

import java.util.List;

/**
 * 目录popupwindow
 *
 */
public class DirectoryPopupWindow extends BasePopupWindow<FileFolder> {
    private ListView listView;
    private OnDirectorySelectedListener listener;

    public DirectoryPopupWindow(int w, int h, List<FileFolder> items, View view) {
        super(view, w, h, true, items);
    }

    @Override
    public void initListeners() {
        // The listener is read at click time, so setting it after construction still takes effect;
        // position indexes the same items list that the adapter shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDirectorySelected(items.get(position));
                }
            }
        });
    }

    @Override
    public void initViews() {
        listView = (ListView) findView(R.id.id_list_dir);
        DirectoryAdapter adapter = new DirectoryAdapter(context, items, R.layout.item_popupwindow_picture_select);
        listView.setAdapter(adapter);
    }

    public void setOnDirectorySelectedListener(OnDirectorySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDirectorySelectedListener {
        void onDirectorySelected(FileFolder directory);
    }

    @Override
    public void initData() {

    }

    /**
     * Left empty: this class's constructor passes no extras, so the base constructor does not call
     * it.
     */
    @Override
    protected void setExtras(Object... extra) {

    }

    private class DirectoryAdapter extends ViewHolderAdapter<FileFolder> {
        public DirectoryAdapter(Context context, List<FileFolder> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, FileFolder item) {
            NormalImageView imageView = (NormalImageView) holder.findView(R.id.id_dir_item_image);
            TextView dirName = (TextView) holder.findView(R.id.id_dir_item_name);
            dirName.setText(item.getName());
            Uri uri = Uri.parse("file://" + item.getDirId());
            imageView.load(context, uri);
            TextView dirCount = (TextView) holder.findView(R.id.id_dir_item_count);
            String temp = CommonUtils.getContext().getResources().getString(R.string.sheet);
            dirCount.setText(item.getType() + temp);
        }
    }
}
