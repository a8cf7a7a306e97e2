/*
 * Collects what is needed to void a work order and hands it back to the calling screen as an
 * activity result: a typed explanation, a reason picked from a configured list when required, and
 * attached files. onCreate builds the views, then reads the discard config from the launch intent
 * to decide whether the reason picker is shown. Attachments come from the camera (request 13) or a
 * file picker (request 14). Each local file is uploaded through FileTransferManager and added to
 * the shared files list only after its callback runs on the main thread. FileAdapter renders that
 * same list, and its delete buttons remove entries from it directly.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.PreImageActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.BottomListSelectPopup;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.WorkSheetModel;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.OssUtils;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IntListCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 作废工单Activity
 */
public class WorkSheetDisableActivity extends UcBaseActivity {

    /**
     * Shows the live character count of the explanation as "n/500"; it is updated by the text
     * watcher set up in setupViews.
     */
    private TextView countText;

    /**
     * Free-text explanation for voiding; submit is refused while it is empty, and its text is
     * returned under "msg".
     */
    private TextView contentEdit;

    private LinearLayout reasonLayout;

    private TextView reasonText;

    /**
     * Stays null until the user picks an entry in the reason popup; it is returned under "reason"
     * even when null.
     */
    private String selectedReason;

    private FileAdapter fileAdapter;

    /**
     * Single list instance shared by the adapter, the upload callbacks, the delete buttons and the
     * result bundle, so any change to it must be followed by notifyDataSetChanged.
     */
    private List<UploadFileBean> files;

    /**
     * Null when the caller passed no "reasonConfig" extra; in that case the reason row stays
     * hidden and no reason is required.
     */
    private WorkSheetModel.DiscardConfig discardConfig;

    /**
     * Number of entries in the current file-picker batch that have not yet finished; the batch is
     * appended to files only when this reaches zero.
     */
    private int pendingUploadCount;

    /**
     * Supplies the user id sent with every upload.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_disable);
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        // Must be created before initView, because setupViews hands this list to the adapter;
        // creating it later would leave the adapter holding null.
        files = new ArrayList<>();
        initView();
    }

    // 初始化view
    private void initView() {
        // setupViews has to run first: it assigns reasonLayout and hides it, and
        // applyDiscardConfig then reads that field and may show it; the reverse order would
        // dereference a null field.
        setupViews();
        applyDiscardConfig();
    }

    // 应用配置（如是否显示作废原因）
    private void applyDiscardConfig() {
        discardConfig = (WorkSheetModel.DiscardConfig) getIntent().getSerializableExtra("reasonConfig");
        // The reason row is revealed only when a config exists and asks for a reason; otherwise it
        // stays GONE as set in setupViews.
        if (discardConfig != null && discardConfig.getNeedDisableReason()) {
            reasonLayout.setVisibility(View.VISIBLE);
        }
    }

    // 设置所有视图
    private void setupViews() {
        WatermarkDrawable.applyWatermark(findViewById(R.id.ll_worksheet_disabled));
        View commonTitle = findViewById(R.id.publicTitle);
        TextView title = commonTitle.findViewById(R.id.tv_title);
        LinearLayout back = commonTitle.findViewById(R.id.img_pb_title_back);
        back.setVisibility(View.VISIBLE);
        // Titles and labels are built by concatenating separate string resources rather than using
        // one combined resource.
        title.setText(getResources().getString(R.string.voided) + getResources().getString(R.string.ticket));

        TextView disableReason = findViewById(R.id.disable_worksheet_tv); //作废原因
        disableReason.setText(getResources().getString(R.string.voided) + getResources().getString(R.string.cause));

        countText = findViewById(R.id.tv_num_disable);
        contentEdit = findViewById(R.id.et_content_worksheet_disable);//作废原因内容
        String disableReasonContent = getResources().getString(R.string.please_fill_in) + getResources().getString(R.string.voided) + getResources().getString(R.string.cause);
        contentEdit.setHint(disableReasonContent);

        reasonLayout = findViewById(R.id.ll_disable_worksheet_reason); //作废原因
        // Hidden by default so the reason picker appears only when applyDiscardConfig decides it
        // is needed.
        reasonLayout.setVisibility(View.GONE);

        reasonText = findViewById(R.id.tv_select_reason);
        TextView addFile = findViewById(R.id.tv_addFile_worksheet_disable);
        ListView fileList = findViewById(R.id.mListView_worksheet_files_disable);
        Button submitBtn = findViewById(R.id.bt_submit_worksheet_disable);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters of the whole text after each edit, for example "broken pump"
                // shows "11/500"; this watcher only displays the limit and does not cut the text.
                int length = s.toString().length();
                countText.setText(length + "/500");
            }

        });


        // The adapter is given the files list itself, so later add, addAll and remove calls on
        // files are what the list view displays.
        fileAdapter = new FileAdapter(WorkSheetDisableActivity.this, files, R.layout.item_customfields_file);
        fileList.setAdapter(fileAdapter);
        // One handler instance serves the back button, the reason selector, add-file and submit,
        // and picks the action by view id.
        ClickHandler clickHandler = new ClickHandler();
        back.setOnClickListener(clickHandler);
        reasonText.setOnClickListener(clickHandler);
        addFile.setOnClickListener(clickHandler);
        submitBtn.setOnClickListener(clickHandler);
    }

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The keyboard is hidden before every action so popups and the finishing screen are
            // not covered by it.
            CommonUtils.hideKeyboard(getWindow().getDecorView());
            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.bt_submit_worksheet_disable:
                    // Validation runs in order: the explanation is checked first, then the reason,
                    // and each failure shows a toast and returns without setting a result.
                    if(TextUtils.isEmpty(contentEdit.getText())) {
                        showToast(getResources().getString(R.string.please_fill_in) + getResources().getString(R.string.voided) + getResources().getString(R.string.cause));
                        return;
                    }
                    // A reason is demanded only when the config requires one; without a config
                    // this check is skipped and "reason" is returned as null.
                    if(discardConfig != null && discardConfig.getNeedDisableReason() && TextUtils.isEmpty(selectedReason)) {
                        showToast(getResources().getString(R.string.please_select) + getResources().getString(R.string.Cancellation_Reason));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    // The result carries three extras, "msg", "reason" and "files"; the caller
                    // receives them with RESULT_OK once finish runs.
                    bundle.putString("msg", contentEdit.getText().toString());
                    bundle.putString("reason", selectedReason);
                    // files was created as an ArrayList in onCreate, which is what makes this
                    // Serializable cast succeed.
                    bundle.putSerializable("files", (Serializable) files);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case R.id.tv_addFile_worksheet_disable:
                    // Attachments are capped at 30; at exactly 30 the add-file popup is not shown.
                    if(files.size()==30) {
                        showToast(getResources().getString(R.string.You_Can_Upload_a_Maximum_of_30_Photos));
                        return;
                    }
                    List<String> itemList = new ArrayList<>();
                    itemList.add(getResources().getString(R.string.Take_Photo));
                    itemList.add(getResources().getString(R.string.File));
                    BottomFunctionPopup addFilePopup = new BottomFunctionPopup(
                            WorkSheetDisableActivity.this, itemList, new BottomFunctionPopup.ItemSelectListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    if (index == 0) {
                                        // Request code 13 marks the camera result handled in
                                        // onActivityResult.
                                        CommonUtils.startCameraWithPermission(WorkSheetDisableActivity.this, 13);
                                    } else if (index == 1) {
                                        // The picker is limited to the remaining slots, for
                                        // example 12 attached files leave 18, and its result
                                        // arrives under request code 14.
                                        CommonUtils.openFileSelect(WorkSheetDisableActivity.this,30 - files.size(), 14);
                                    }
                                }
                            });
                    addFilePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.tv_select_reason:
                    String reason = getResources().getString(R.string.Cancellation_Reason);
                    // The popup lists the config's reason strings and reports the chosen indices
                    // back through the callback.
                    List<String> reasons = discardConfig.getDisableReasonList();
                    BottomListSelectPopup selectReason = new BottomListSelectPopup(WorkSheetDisableActivity.this, 0, reason, reasons, new ArrayList<Integer>(), new IntListCallback() {
                        @Override
                        public void onIds(List<Integer> ids) {
                            // Only the first returned index is used; it is mapped back to its
                            // reason string, shown in the row and stored for submit.
                            String reasonText1 = reasons.get(ids.get(0));
                            reasonText.setText(reasonText1);
                            selectedReason = reasonText1;
                        }
                    });
                    selectReason.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 13 is the camera and 14 is the file picker, matching
        // the codes passed at launch.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            // The captured photo's path is read from CommonUtils and compressed before any upload
            // starts.
            String photoPath = CommonUtils.getPhotoPath();
            PictureUtils.compressPicture(photoPath, new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File compressedFile) {
                    UploadFileBean uploadFileBean = new UploadFileBean();
                    // The remote key is a random UUID followed by the file extension; the same key
                    // gives the download address below and identifies the upload.
                    uploadFileBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(compressedFile.getName()));
                    uploadFileBean.setFileName(CommonUtils.createImageFileName());
                    uploadFileBean.setFileSize(compressedFile.length());
                    uploadFileBean.setLocation(compressedFile.getAbsolutePath());
                    uploadFileBean.setType(CommonUtils.getFileExtension(compressedFile.getName()));
                    // The address is derived from the key before uploading, so the adapter can
                    // load the thumbnail from the remote copy once the entry is added.
                    uploadFileBean.setAddress(FileTransferManager.getInstance().getFileUrl(uploadFileBean.getOssId()));

                    // 显示上传进度条
                    showProgress(getResources().getString(R.string.Please_Wait1), false);

                    // 上传文件
                    FileTransferManager.getInstance().uploadLocalFile(uploadFileBean.getOssId(),
                            uploadFileBean.getLocation(),
                            userInfo.getId(),
                            new FileTransferManager.TransferCallback() {
                                @Override
                                public void onSuccess() {
                                    // The upload result is posted to the main thread before the
                                    // progress dialog, the shared list or the adapter is touched.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 隐藏进度条
                                            dismissProgress();
                                            // 添加到文件列表并刷新适配器
                                            files.add(0, uploadFileBean);
                                            fileAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    // On failure the photo is simply not added; only the progress
                                    // dialog is dismissed and a toast is shown.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 隐藏进度条
                                            dismissProgress();
                                            // 显示上传失败提示
                                            showToast(getResources().getString(R.string.Upload_Failed));
                                        }
                                    });
                                }
                            });
                }
            });
        } else if (requestCode == 14 && resultCode == RESULT_OK && null != data) {
            // The picker returns its selection as a serialized list of FileBean under "files".
            ArrayList<FileBean> localfileBeans = (ArrayList<FileBean>) data.getSerializableExtra("files");
            List<UploadFileBean> uploads = new ArrayList<>();
            for (FileBean uri : localfileBeans) {
                UploadFileBean uploadFileBean = new UploadFileBean();
                // A bean without a remote key is treated as local: it gets a new UUID key and
                // address and is marked not uploaded, while a bean that already has a key keeps
                // its address and type and is marked uploaded.
                if (TextUtils.isEmpty(uri.getOssId())) {
                    uploadFileBean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(uri.getFileName()));
                    uploadFileBean.setFileName(uri.getFileName());
                    uploadFileBean.setFileSize(uri.getFileSize());
                    uploadFileBean.setLocation(uri.getLocationPath());
                    uploadFileBean.setAddress(FileTransferManager.getInstance().getFileUrl(uploadFileBean.getOssId()));
                    uploadFileBean.setType(CommonUtils.getFileExtension(uri.getLocationPath()));
                    uploadFileBean.setUploaded(false);
                } else {
                    uploadFileBean.setOssId(uri.getOssId());
                    uploadFileBean.setFileName(uri.getFileName());
                    uploadFileBean.setLocation(uri.getLocationPath());
                    uploadFileBean.setFileSize(uri.getFileSize());
                    uploadFileBean.setAddress(uri.getAddress());
                    uploadFileBean.setType(uri.getSuffixName());
                    uploadFileBean.setUploaded(true);
                }
                uploads.add(uploadFileBean);
            }

            // 显示上传进度条
            showProgressOutsideCancel(getResources().getString(R.string.Please_Wait1), true, false);

            // Example: 3 picked files, 1 already uploaded. The counter starts at 3, the uploaded
            // one drops it to 2 inside the loop, and the two upload callbacks take it to 1 and
            // then 0, at which point the batch is appended.
            pendingUploadCount = uploads.size();

            // The loop walks a copy, so a failure callback that removes an entry from uploads
            // cannot disturb this iteration.
            for (UploadFileBean upload : new ArrayList<>(uploads)) {
                // Only entries not yet uploaded are sent; the rest are settled immediately in the
                // else branch.
                if (!upload.isUploaded())
                    FileTransferManager.getInstance().uploadLocalFile(upload.getOssId(),
                            upload.getLocation(),
                            userInfo.getId(),
                            new FileTransferManager.TransferCallback() {
                                @Override
                                public void onSuccess() {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The counter is decremented inside the main-thread
                                            // runnable, so every change to it and the final append
                                            // happen on one thread.
                                            pendingUploadCount--;
                                            if (pendingUploadCount == 0) {
                                                dismissProgress();
                                                files.addAll(uploads);
                                                fileAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure() {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pendingUploadCount--;
                                            // A failed file is dropped from the batch, so only
                                            // successful and previously uploaded entries reach
                                            // files; with 3 files and 1 failure, 2 are appended.
                                            uploads.remove(upload);
                                            if (pendingUploadCount == 0) {
                                                dismissProgress();
                                                files.addAll(uploads);
                                                fileAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            });
                else {
                    // Already-uploaded entries count as finished at once; if every entry was
                    // already uploaded, the batch is appended during this loop.
                    pendingUploadCount--;
                    if (pendingUploadCount == 0) {
                        dismissProgress();
                        files.addAll(uploads);
                        fileAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Binds each attachment row: the icon is chosen from the entry's type string, tapping the icon
     * opens it, and the delete button removes it from the shared list.
     */
    private class FileAdapter extends ViewHolderAdapter<UploadFileBean> {
        public FileAdapter(Context context, List<UploadFileBean> list, int resId) {
            super(context, list, resId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, UploadFileBean uploadFileBean) {
            ImageView fileImg = (ImageView) holder.findView(R.id.img_item_customfields_file);
            ImageView videoImg = (ImageView) holder.findView(R.id.img_video_customfields_file);
            TextView fileName = (TextView) holder.findView(R.id.tv_name_item_customfields_file);
            TextView fileSize = (TextView) holder.findView(R.id.tv_fileSize_item_customfields_file);
            TextView deleteBtn = (TextView) holder.findView(R.id.tv_delete_item_customfields_file);

            // The video overlay is reset on every bind, so only rows whose type is .mp4 show it.
            videoImg.setVisibility(View.GONE);
            // Image types are matched case-sensitively, while .mp4 is matched ignoring case;
            // images load a thumbnail from the resized remote URL at scale 0.2.
            if (uploadFileBean.getType().equals(".jpg") || uploadFileBean.getType().equals(".jpeg") || uploadFileBean.getType().equals(".png")) {
                new GlideImageLoader().applyTransform("centerCrop")
                        .setPlaceholder(R.drawable.pictures_no)
                        .setErrorRes(R.drawable.pictures_no)
                        .loadWithThumbnail(WorkSheetDisableActivity.this,
                                Uri.parse(OssUtils.getInstance().getResizedImageUrl(uploadFileBean.getAddress(), 0.2)),
                                fileImg, null);

            } else if (uploadFileBean.getType().equals(".word")) {
                // Document types show a bundled drawable instead of loading anything from the
                // remote address.
                new GlideImageLoader().applyTransform("centerCrop")
                        .setPlaceholder(R.drawable.word)
                        .loadWithThumbnail(WorkSheetDisableActivity.this, R.drawable.word, fileImg, null);
            } else if (uploadFileBean.getType().equals(".ppt")) {
                new GlideImageLoader().applyTransform("centerCrop")
                        .setPlaceholder(R.drawable.ppt)
                        .loadWithThumbnail(WorkSheetDisableActivity.this, R.drawable.ppt, fileImg, null);
            } else if (uploadFileBean.getType().equals(".pdf")) {
                new GlideImageLoader().applyTransform("centerCrop")
                        .setPlaceholder(R.drawable.pdf)
                        .loadWithThumbnail(WorkSheetDisableActivity.this, R.drawable.pdf, fileImg, null);
            } else if (uploadFileBean.getType().equals(".xls")) {
                new GlideImageLoader().applyTransform("centerCrop")
                        .setPlaceholder(R.drawable.xls)
                        .loadWithThumbnail(WorkSheetDisableActivity.this, R.drawable.xls, fileImg, null);
            } else if (uploadFileBean.getType().equalsIgnoreCase(".mp4")) {
                // Videos show the play overlay and a snapshot image derived from the remote
                // address.
                videoImg.setVisibility(View.VISIBLE);
                new GlideImageLoader().applyTransform("centerCrop")
                        .setPlaceholder(R.drawable.pictures_no)
                        .loadWithThumbnail(WorkSheetDisableActivity.this,
                                Uri.parse(OssUtils.getInstance().getVideoSnapshotUrl(uploadFileBean.getAddress())),
                                fileImg, null);
            } else {
                // Any type not matched above, including an unlisted extension, falls back to the
                // generic file icon.
                new GlideImageLoader().applyTransform("centerCrop")
                        .setPlaceholder(R.drawable.icon_file)
                        .loadWithThumbnail(WorkSheetDisableActivity.this, R.drawable.icon_file, fileImg, null);
            }

            fileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Images open a full preview with a shared-element transition named "preview";
                    // the remote address is passed as "url".
                    if (uploadFileBean.getType().equals(".jpg") || uploadFileBean.getType().equals(".jpeg") || uploadFileBean.getType().equals(".png")) {
                        Intent intent = new Intent(WorkSheetDisableActivity.this, PreImageActivity.class);
                        intent.putExtra("url", uploadFileBean.getAddress());
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(WorkSheetDisableActivity.this,
                                v, "preview");
                        startActivity(intent, options.toBundle());
                    } else {
                        // Other files are opened by the last path segment of their address
                        // together with the display name.
                        File file = new File(uploadFileBean.getAddress());
                        CommonUtils.openFileDetails(file.getName(), "", uploadFileBean.getFileName());
                    }
                }
            });


            fileName.setText(uploadFileBean.getFileName());
            fileSize.setText(CommonUtils.formatFileSize(uploadFileBean.getFileSize()));
            // The size label is hidden when the recorded size is zero, for example for entries
            // whose size was never set.
            fileSize.setVisibility(uploadFileBean.getFileSize() == 0 ? View.GONE : View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing from files also removes the entry from the submitted result, since
                    // submit serializes this same list.
                    files.remove(uploadFileBean);
                    fileAdapter.notifyDataSetChanged();
                }
            });
            deleteBtn.setVisibility(View.VISIBLE);
        }
    }
}
