/*
 * Full-screen popup listing picture folders: each row shows a folder thumbnail, name and count
 * label, tapping a row hands that FileFolder to the listener and closes the popup, and tapping the
 * shadow view closes it without a choice. The list is kept by reference and shared with the
 * adapter, so the clicked position indexes the same entries that were drawn.
 */
package com.telbetia.android.holly.uc.view;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.chat.dao.FileFolder;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

public class PicturePopupWindow extends PopupWindow {
    private List<FileFolder> pictures;
    private ItemSelectListener<FileFolder> listener;

    public PicturePopupWindow(Context context, List<FileFolder> data, ItemSelectListener<FileFolder> listener) {
        this.pictures = data;
        this.listener = listener;
        // initView runs inside the constructor, so data and listener must be assigned before it.
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.popupwindow_picture_select, null);
        View viewShadow = view.findViewById(R.id.view_shadow);
        ListView listView = view.findViewById(R.id.lv_popuwindow_picture_select);
        listView.setAdapter(new DirectoryAdapter(context, pictures, R.layout.item_popupwindow_picture_select));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal sits inside the null check, so without a listener only the shadow view
                // closes the popup.
                if (listener != null) {
                    listener.onSelect(pictures.get(position));
                    dismiss();
                }
            }
        });
        viewShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    public interface ItemSelectListener<T> {
        void onSelect(T item);
    }

    private class DirectoryAdapter extends ViewHolderAdapter<FileFolder> {

        public DirectoryAdapter(Context context, List<FileFolder> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, FileFolder data) {
            NormalImageView image = (NormalImageView) holder.findView(R.id.id_dir_item_image);
            TextView name = (TextView) holder.findView(R.id.id_dir_item_name);
            TextView countTv = (TextView) holder.findView(R.id.id_dir_item_count);
            image.setPlaceholder(R.drawable.pic_dir);
            image.load(CommonUtils.getContext(), Uri.parse("file:///" + data.getDirId()));
            name.setText(data.getName());
            // Count label concatenates getType() with the sheet string resource, with no separator
            // between them.
            countTv.setText(data.getType() + CommonUtils.getContext().getResources().getString(R.string.sheet));
        }
    }
}
