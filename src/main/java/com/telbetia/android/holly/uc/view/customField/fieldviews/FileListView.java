/*
 * Lists the attachment beans of one custom field in a MyListView through the inner FileAdapter.
 * Each row picks a thumbnail by file extension. A tap on the row or on the icon opens the file:
 * images go to PreImageActivity, third-party files go to an ACTION_VIEW intent on their address,
 * and other files go to CommonUtils.openFileDetails. On an editable field each row also has a
 * delete action that removes its bean from the field's list and refreshes the adapter.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.telbetia.android.holly.uc.PreImageActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.customField.CustomFieldData;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.OssUtils;

import java.io.File;
import java.util.List;

public class FileListView extends LinearLayout {
    private CustomFieldData fieldData;
    private FileAdapter adapter;

    public FileListView(Context context,CustomFieldData data) {
        super(context);
        this.fieldData = data;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_details_filelist, this);
        TextView title = view.findViewById(R.id.tv_title_customDetailsFileList);
        MyListView listView = view.findViewById(R.id.mListView_customDetailsFileList);

        view.setPadding(fieldData.getPaddingLeft(), fieldData.getPaddingTop(), fieldData.getPaddingRight(), fieldData.getPaddingBottom());
        title.setText(fieldData.getFieldName());
        title.setTextColor(fieldData.getTitleColor());
        // The adapter is built from getUploadFileBeans(). Row taps below index that same list by
        // position, so the two must stay in the same order.
        adapter = new FileAdapter(context, fieldData.getUploadFileBeans(), R.layout.item_customfields_file);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is looked up in the field data's list, not taken from the adapter.
                UploadFileBean bean = fieldData.getUploadFileBeans().get(i);
                if (bean.getThird_file()) {
                    // The FLAG_ACTIVITY_NEW_TASK flag is needed because the activity is started
                    // from CommonUtils.getContext(), not from this view's own context.
                    CommonUtils.getContext().startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(bean.getAddress()))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    File file = new File(bean.getAddress());
                    // Only the last path segment is passed; for example, an address ending in
                    // "docs/report.pdf" yields "report.pdf".
                    CommonUtils.openFileDetails(file.getName(), "", bean.getFileName());
                }
            }
        });
    }

    private class FileAdapter extends ViewHolderAdapter<UploadFileBean> {

        public FileAdapter(Context context, List<UploadFileBean> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void bindView(ViewHolder viewHolder, int i, final UploadFileBean bean) {
            ImageView fileIcon = (ImageView) viewHolder.findView(R.id.img_item_customfields_file);
            ImageView videoIcon = (ImageView) viewHolder.findView(R.id.img_video_customfields_file);
            TextView fileName = (TextView) viewHolder.findView(R.id.tv_name_item_customfields_file);
            TextView fileSize = (TextView) viewHolder.findView(R.id.tv_fileSize_item_customfields_file);
            TextView delete = (TextView) viewHolder.findView(R.id.tv_delete_item_customfields_file);
            // The video badge is reset on every bind, so a reused row does not keep the badge from
            // an earlier mp4 row; only the mp4 branch turns it back on.
            videoIcon.setVisibility(GONE);
            // Image extensions are compared case-sensitively, unlike the mp4 check below, so
            // ".JPG" falls through to the generic file icon.
            if (bean.getType().equals(".jpg") || bean.getType().equals(".jpeg") || bean.getType().equals(".png") || bean.getType().equals(".jfif")) {
                // Images load a resized copy of their address from OssUtils, with the same
                // placeholder shown while loading and on error.
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no)
                    .setErrorRes(R.drawable.pictures_no).loadWithThumbnail(FileListView.this.getContext(),Uri.parse(OssUtils.getInstance().getResizedImageUrl(bean.getAddress(), 0.2)), fileIcon, null);
            } else if (bean.getType().equals(".word")) {
                // Office and PDF types load a fixed local drawable, which also serves as the
                // placeholder.
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.word).
                        loadWithThumbnail(FileListView.this.getContext(),R.drawable.word,fileIcon,null);
            } else if (bean.getType().equals(".ppt")) {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.ppt).
                        loadWithThumbnail(FileListView.this.getContext(),R.drawable.ppt,fileIcon,null);
            } else if (bean.getType().equals(".pdf")) {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pdf).
                        loadWithThumbnail(FileListView.this.getContext(),R.drawable.pdf,fileIcon,null);
            } else if (bean.getType().equals(".xls")) {
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.xls).
                        loadWithThumbnail(FileListView.this.getContext(),R.drawable.xls,fileIcon,null);
            } else if (bean.getType().equalsIgnoreCase(".mp4")) {
                // An mp4 row shows the video badge over a snapshot URL produced by OssUtils for
                // the video address.
                videoIcon.setVisibility(VISIBLE);
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.pictures_no).
                        loadWithThumbnail(FileListView.this.getContext(),Uri.parse(OssUtils.getInstance().getVideoSnapshotUrl(bean.getAddress())),fileIcon,null);
            } else {
                // Any other extension gets the generic file icon.
                new GlideImageLoader().applyTransform("centerCrop").setPlaceholder(R.drawable.icon_file).
                        loadWithThumbnail(FileListView.this.getContext(),R.drawable.icon_file,fileIcon,null);
            }

            fileIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeats the image check from the thumbnail choice. Images open
                    // PreImageActivity with the address and a shared-element transition named
                    // "preview", which needs this view's context to be an Activity.
                    if (bean.getType().equals(".jpg") || bean.getType().equals(".jpeg") || bean.getType().equals(".png") || bean.getType().equals(".jfif")) {
                        Intent intent = new Intent(FileListView.this.getContext(), PreImageActivity.class);
                        intent.putExtra("url", bean.getAddress());
                        FileListView.this.getContext().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(((Activity) FileListView.this.getContext()), view, "preview").toBundle());
                    } else {
                        // Non-image files are opened the same way as a tap on the whole row.
                        if (bean.getThird_file()) {
                            CommonUtils.getContext().startActivity(new Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(bean.getAddress()))
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            File file = new File(bean.getAddress());
                            CommonUtils.openFileDetails(file.getName(), "", bean.getFileName());
                        }
                    }
                }
            });
            fileName.setText(bean.getFileName());
            fileSize.setText(CommonUtils.formatFileSize(bean.getFileSize()));
            // A size of 0 hides the size text instead of showing a formatted zero.
            fileSize.setVisibility(bean.getFileSize() == 0 ? GONE : VISIBLE);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the bean from the field data's list by object equality, then redraws
                    // the list.
                    fieldData.getUploadFileBeans().remove(bean);
                    adapter.notifyDataSetChanged();
                }
            });

            // Delete is offered only on editable fields, while the open actions stay available
            // either way.
            delete.setVisibility(fieldData.getIsEdit() ? VISIBLE : GONE);
        }
    }
}
