/*
 * Displays the files attached to a field and lets editable data add, open and remove them. The
 * list adapter is given the list from fieldData.getUploadFileBeans(). Delete removes from that
 * call's result, and a FileFieldObserver on the data refreshes the rows when onFilesChanged fires.
 * The select button only hides the keyboard and passes the data to the listener's
 * onFileListUpdated. Tapping a row or its icon opens the file: images in PreImageActivity, files
 * flagged by getThird_file through an ACTION_VIEW intent on their address, and other files through
 * CommonUtils.openFileDetails.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.PreImageActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.customField.CustomFieldAdapter;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.customField.CustomFieldObserver;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.OssUtils;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.io.File;
import java.util.List;

public class FileListField extends LinearLayout {

    private FileListAdapter adapter;
    private CustomFieldData fieldData;
    private CustomFieldAdapter listener;

    public FileListField(Context context, CustomFieldData fieldData, CustomFieldAdapter listener){
        super(context);
        this.fieldData = fieldData;
        this.listener = listener;
        // Registers the observer that refreshes the list when the data reports changed files.
        // onDetachedFromWindow calls unregistObserver, and onAttachedToWindow registers a new
        // observer.
        fieldData.registObserver(new FileFieldObserver());
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.custom_filelist, this);
        TextView mustTitle = (TextView) view.findViewById(R.id.tv_mustTitle_customFileList);
        TextView title = (TextView) view.findViewById(R.id.tv_title_customFileList);
        TextView select = (TextView) view.findViewById(R.id.tv_select_customFileList);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_content_customFileList);
        MyListView list = (MyListView) view.findViewById(R.id.mListView_customFileList);
        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        // INVISIBLE keeps the marker's space when the field is optional.
        mustTitle.setVisibility(fieldData.getIsNeed() ? View.VISIBLE : View.INVISIBLE);
        title.setText(fieldData.getFieldName());
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(view);
                if (listener != null){
                    listener.onFileListUpdated(fieldData);
                }
            }
        });
        // Read-only data hides the select button, and bindView hides each row's delete button as
        // well.
        select.setVisibility(fieldData.getIsEdit() ? VISIBLE : GONE);
        // Rows stay in step with the data only while getUploadFileBeans() returns the list handed
        // to the adapter here, since delete and the row click both read through that call.
        adapter = new FileListAdapter(context, fieldData.getUploadFileBeans(), R.layout.item_customfields_file);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is looked up in the data's list, so the row order and the list order
                // must match.
                UploadFileBean uploadFileBean = fieldData.getUploadFileBeans().get(position);
                // FLAG_ACTIVITY_NEW_TASK lets the intent start from CommonUtils.getContext(),
                // which need not be an activity.
                if (uploadFileBean.getThird_file()){
                    CommonUtils.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uploadFileBean.getAddress())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else {
                    // Local files are opened by the last path segment of their address, an empty
                    // string and their display name.
                    CommonUtils.openFileDetails(new File(uploadFileBean.getAddress()).getName(),"",uploadFileBean.getFileName());
                }
            }
        });
        // The empty view carries the field tip, left-aligned and in hint colour, and is handed to
        // CommonUtils.addEmptyView together with the list.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_top_tv, list, false);
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty_top);
        emptyTv.setGravity(Gravity.START);
        emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyTv.setText(fieldData.getFieldTip());
        emptyTv.setTextColor(CommonUtils.getColor(R.color.hint));
        CommonUtils.addEmptyView(list, emptyView, 1);

        // Read-only data also gets the disabled frame on the content area.
        if (!fieldData.getIsEdit()){
            content.setBackgroundResource(R.drawable.frame_unenable_holly);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fieldData != null) fieldData.registObserver(new FileFieldObserver());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fieldData != null){
            fieldData.unregistObserver();
        }
    }

    /**
     * 自定义字段视图的数据变化观察者，用于刷新视图
     */
    private class FileFieldObserver extends CustomFieldObserver {

        @Override
        public void onFilesChanged() {
            // Rebinds every row from the adapter's list, which picks up files added to or removed
            // from the data.
            adapter.notifyDataSetChanged();
        }
    }

    private class FileListAdapter extends ViewHolderAdapter<UploadFileBean> {

        public FileListAdapter(Context context, List<UploadFileBean> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, final UploadFileBean item) {
            ImageView icon = (ImageView) holder.findView(R.id.img_item_customfields_file);
            ImageView icon_video = (ImageView) holder.findView(R.id.img_video_customfields_file);
            TextView name = (TextView) holder.findView(R.id.tv_name_item_customfields_file);
            TextView size = (TextView) holder.findView(R.id.tv_fileSize_item_customfields_file);
            TextView delete = (TextView) holder.findView(R.id.tv_delete_item_customfields_file);
            // The video overlay is hidden first, so only the .mp4 branch below shows it whenever a
            // row is bound.
            icon_video.setVisibility(View.GONE);
            // getType must not be null. Image types are matched with equals and so only in lower
            // case, while .mp4 uses equalsIgnoreCase. Any type not listed gets the generic file
            // icon.
            if (item.getType().equals(".jpg") || item.getType().equals(".jpeg") || item.getType().equals(".png")){
                // Images load a thumbnail from getResizedImageUrl, with the same drawable as
                // placeholder and error image.
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).setErrorRes(R.drawable.pictures_no)
                        .loadWithThumbnail(FileListField.this.getContext(), Uri.parse(
                                OssUtils.getInstance().getResizedImageUrl(
                                        item.getAddress(),
                                        0.2
                                )
                        ), icon, null);
            }else if (item.getType().equals(".word")){
                // Document types show a fixed drawable through the same loader, using that
                // drawable as the placeholder too.
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.word)
                        .loadWithThumbnail(FileListField.this.getContext(), R.drawable.word, icon, null);
            }else if (item.getType().equals(".ppt")){
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.ppt)
                        .loadWithThumbnail(FileListField.this.getContext(), R.drawable.ppt, icon, null);
            }else if (item.getType().equals(".pdf")){
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pdf)
                        .loadWithThumbnail(FileListField.this.getContext(), R.drawable.pdf, icon, null);
            }else if (item.getType().equals(".xls")){
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.xls)
                        .loadWithThumbnail(FileListField.this.getContext(), R.drawable.xls, icon, null);
            }
            else if (item.getType().equalsIgnoreCase(".mp4")) {
                icon_video.setVisibility(View.VISIBLE);
                // Videos show a frame from getVideoSnapshotUrl, with the video overlay on top.
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no)
                        .loadWithThumbnail(FileListField.this.getContext(), Uri.parse(OssUtils.getInstance().getVideoSnapshotUrl(item.getAddress())), icon, null);
            }else {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.icon_file)
                        .loadWithThumbnail(FileListField.this.getContext(), R.drawable.icon_file, icon, null);
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Images open a preview with a shared-element transition named 'preview'. The
                    // cast requires this view to have been created with an Activity context.
                    if (item.getType().equals(".jpg") || item.getType().equals(".jpeg") || item.getType().equals(".png")){
                        Intent intent = new Intent(FileListField.this.getContext(), PreImageActivity.class);
                        intent.putExtra("url", item.getAddress());
                        FileListField.this.getContext().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) FileListField.this.getContext(), v, "preview").toBundle());
                    } else {
                        // Non-image files take the same path as a row tap.
                        if (item.getThird_file()){
                            CommonUtils.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW).setData(
                                            Uri.parse(item.getAddress())).setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK));
                        }else {
                            CommonUtils.openFileDetails(new File(item.getAddress()).getName(),"",item.getFileName());
                        }
                    }
                }
            });
            name.setText(item.getFileName());
            size.setText( CommonUtils.formatFileSize(item.getFileSize()));
            // A size of 0 hides the size text.
            size.setVisibility(item.getFileSize() == 0 ? View.GONE : View.VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete removes the item from the data's list and refreshes the rows without
                    // going through the listener.
                    fieldData.getUploadFileBeans().remove(item);
                    adapter.notifyDataSetChanged();
                }
            });
            delete.setVisibility(fieldData.getIsEdit() ? VISIBLE : GONE);
        }
    }
}
