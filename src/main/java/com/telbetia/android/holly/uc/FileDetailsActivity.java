/*
 * Shows one shared file's details and runs the actions on it: download and open, web preview,
 * share, favorite, rename, replace, move, archive or restore, delete, and a comment thread.
 * onCreate calls initData, which binds the views and then calls loadFileDetails. With a "fileId"
 * extra, loadFileDetails fetches the server record and decides from it which actions are visible.
 * Without one, it builds the file from the local FileDao row found by "ossId". The field
 * currentFile is shared by nearly every handler and stays null until loading finishes. Transfers
 * report through app broadcasts that ProgressReceiver turns into redraws. Server callbacks switch
 * to the main thread through CommonUtils.runOnMainThread before they touch views or the comment
 * list.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.FileCommon;
import com.telbetia.android.resource.OssFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.OpenFileIntentUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.android.utils.UriFileUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.FileDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;


/**文件操作详情
 */
public class FileDetailsActivity extends UcBaseActivity{
    //初始化控件
    private TextView titleView;
    /**
     * Title-bar text view relabelled as the share button; bindFileInfo hides it for files without
     * a fileId or marked as key, and fromType 2 hides it as well.
     */
    private TextView shareView;
    /**
     * Favorite toggle; its background is the yellow star when isFavorite is true and the white
     * star otherwise, and a click adds or removes the favorite accordingly.
     */
    private ImageView starView;
    /**
     * Shows the file name; a click opens the rename dialog, but only while canModify is true.
     */
    private TextView fileNameView;
    private TextView fileSizeView;
    /**
     * Web preview button; updateStateViews decides its visibility in state 0 from the ossId ending
     * and the "fileServiceURL" preference, and hides it in every other state.
     */
    private TextView openView;
    /**
     * Main action button whose label and click meaning follow fileState and download state:
     * download, open with another app, continue upload, or continue download.
     */
    private TextView operateView;
    /**
     * Holds progressText and progressBar; visible only while fileState is 1 or 2.
     */
    private LinearLayout progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Update, delete, move, archive, recover and history buttons are reset to a baseline on every
     * server load, then opened up by role, fromType and archive state in loadFileDetails.
     */
    private TextView updateView;
    private TextView deleteView;
    /**
     * Deletes only the downloaded local copy; visible only in state 0 when the download state is 1
     * and the file still exists at locationPath.
     */
    private TextView deleteLocationView;
    private TextView moveView;
    private TextView archiveView;
    private TextView recoverView;
    private TextView historyView;
    /**
     * Comment input and list area; hidden when the file has no fileId and when fromType is 2.
     */
    private LinearLayout commentLayout;
    private ListView commentList;
    private EditText commentInput;

    //初始化用户信息，Adapter
    private UserInfo user;
    /**
     * Wraps the comments list instance itself, so that list must be changed in place and followed
     * by notifyDataSetChanged on the main thread.
     */
    private CommentAdapter commentAdapter;
    /**
     * WorkOrderApi singleton; some handlers call WorkOrderApi.getInstance() directly, which
     * returns this same instance.
     */
    private WorkOrderApi fileApi;
    /**
     * Registered in onCreate and released in onDestroy; set to null afterwards so it is
     * unregistered at most once.
     */
    private ProgressReceiver progressReceiver;
    private IWXAPI wxApi;
    /**
     * Entry mode read from the "fromType" extra with 0 as default. Mode 0 adds no limits. Mode 1
     * hides the editing actions. Mode 2 also hides share, favorite, comments and history, and
     * leaves delete only for the uploader.
     */
    private int fromType;   //状态
    /**
     * Backing list of the comment adapter; it is filled from the server record and receives the
     * local download log entry at index 0.
     */
    private List<FileCommon> comments;


    /**
     * File shown by the screen. It is null until loadFileDetails sets it, which happens in the
     * async callback on the fileId path. ProgressReceiver checks for null, while the click
     * handlers assume the file is loaded.
     */
    private OssFileBean currentFile;
    /**
     * Taken from the server favoriteList on load, then flipped only after addFavorite or
     * removeFavorite succeeds.
     */
    private boolean isFavorite;
    /**
     * Gates renaming; set true only for a non-key file whose creator is the user or whose
     * powerList is non-empty, and forced false for fromType 1 and 2.
     */
    private boolean canModify;
    /**
     * Session id and type come from the server record and stay empty on the local-only path; they
     * are passed to move, rename, comment, archive and restore calls and to transfer broadcasts.
     */
    private String sessionId = "";
    private String sessionType = "";
    private FileDao fileStore;


    //布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs after setContentView because initViews looks up views from that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details);
        initData();

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("file_progress");
        filter.addAction("opeart_file_success");
        filter.addAction("opeart_file_failure");
        progressReceiver = new ProgressReceiver();
        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps;
        // this activity's own sendBroadcast calls still reach it.
        ContextCompat.registerReceiver(this, progressReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        if(progressReceiver != null){
            unregisterReceiver(progressReceiver);
            progressReceiver = null;
        }
    }


    //初始化数据,为方法赋值
    private void initData(){
        // FileDao serves both the initial lookup by ossId and the rereads in ProgressReceiver,
        // always scoped to the current user id.
        fileStore = new FileDao(getApplicationContext());
        // user is dereferenced throughout for id, account and session id, so the application is
        // expected to hold a logged-in UserInfo here.
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        fromType = getIntent().getIntExtra("fromType", 0);
        // comments must exist before initViews, because the adapter created there keeps this exact
        // list.
        comments = new ArrayList<>();
        fileApi = WorkOrderApi.getInstance();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // initViews comes before loadFileDetails, which writes to the view fields and the adapter;
        // the reverse order would reach null fields.
        initViews();
        loadFileDetails();
    }


    /**
     * Binds each FileCommon to an item_file_common row: avatar, display name, formatted time, text
     * and an optional delete link.
     */
    private class CommentAdapter extends ViewHolderAdapter<FileCommon> {

        CommentAdapter(Context context, List<FileCommon> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position,final FileCommon comment) {
            UserImageView image = (UserImageView) holder.findView(R.id.img_item_file_common_picture);
            TextView name = (TextView) holder.findView(R.id.tv_item_file_common_name);
            TextView date = (TextView) holder.findView(R.id.tv_item_file_common_date);
            TextView content = (EmoticonsTextView) holder.findView(R.id.tv_item_file_common_content);
            TextView delete = (TextView) holder.findView(R.id.tv_delete_file_common_content);

            // Each comment is expected to carry a member, since its picture builds the avatar URL
            // through FileTransferManager.getImageUrl and its display name fills the name.
            image.loadWithThumbnail(FileDetailsActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(1, comment.getMember().getPicture())), null);
            name.setText(comment.getMember().getDisplayname());
            // creationTime is epoch milliseconds, rendered as year-month-day hour:minute.
            date.setText(CommonUtils.formatDate(new Date(comment.getCreationTime()), "yyyy-MM-dd HH:mm"));
            content.setText(comment.getPingLun());
            // Delete shows only for entries that are not logs and whose creator equals the current
            // user id. The local download note built in startDownload is a log, so it never offers
            // delete.
            delete.setVisibility(!comment.getIsLog() && comment.getCreator().equals(user.getId())? View.VISIBLE : View.GONE);
            // The listener is reattached on every bind because row views are reused; the final
            // comment parameter ties each click to the item bound at that moment.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteComment(comment);
                }
            });
        }
    }

    /**
     * Turns the transfer broadcasts from startDownload into screen updates for the file currently
     * shown.
     */
    private class ProgressReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other files are ignored by comparing ossId. The null check covers
            // broadcasts that arrive before loadFileDetails has set currentFile.
            if(currentFile != null && currentFile.getOssId().equals(intent.getStringExtra("ossId"))) {
                // The intents carry only sessionId and ossId, so progress, size, the three states
                // and the local path are reread from the FileDao row for this user.
                OssFileBean ossFile = fileStore.findByOssId(currentFile.getOssId(), user.getId());
                currentFile.setProgress(ossFile.getProgress());
                currentFile.setSize(ossFile.getSize());
                currentFile.setFileState(ossFile.getFileState());
                currentFile.setUploadState(ossFile.getUploadState());
                currentFile.setDownState(ossFile.getDownState());
                currentFile.setLocationPath(ossFile.getLocationPath());

                // After a successful transfer, .jpg, .jpeg and .png files open straight in
                // PreviewActivity. The manual open path also previews .gif and .webp.
                if("opeart_file_success".equals(intent.getAction())) {
                    String suffix = CommonUtils.getFileExtension(currentFile.getLocationPath());
                    if(suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".jpeg")
                            || suffix.equalsIgnoreCase(".png")) {
                        startActivity(new Intent(FileDetailsActivity.this, PreviewActivity.class).putExtra("mypic", 4).putExtra("url", currentFile.getLocationPath()));
                    }
                }
                // Runs for all three actions so the progress bar, labels and delete-local button
                // match the reread state.
                updateStateViews();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 6 the download is started; other request codes only reach the
        // superclass.
        if(requestCode == 6) {
            startDownload();
        }
    }
//初始化数据,为方法赋值 - 结束


//读取数据 - 开始
    private void loadFileDetails(){
        // A non-empty "fileId" selects the server path. Otherwise the file is identified only by
        // the "ossId" extra and read locally.
        final String fileId = getIntent().getStringExtra("fileId");
        //fileId 不为空，读取网络数据，都转化为用OSS
        if(!TextUtils.isEmpty(fileId)) {
            // The blocking progress shown here is dismissed in both the success and the failure
            // callback.
            showProgress(getResources().getString(R.string.please_wait), false);
            // queryFileComments returns the whole file record, including permissions, favorites
            // and comments, as one map.
            fileApi.queryFileComments(user.getId(), user.getAccount(), fileId, new IndexedCallback<Map<String, Object>>() {
                @Override
                public void onItem(int i, final Map<String, Object> data) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            String address = (String) data.get("address");
                            String fileName = (String) data.get("fileName");
                            // "fuJianSize" must arrive as a Long and "isKey"/"isArchive" as
                            // Booleans; a missing key fails on unboxing.
                            long fileSize = (Long) data.get("fuJianSize");
                            String fileFloderId = (String) data.get("fileFolder");
                            String creator = (String) data.get("creator");
                            String uploadUser = (String) data.get("uploader");
                            boolean isKey = (Boolean) data.get("isKey");
                            boolean isArchive = (Boolean) data.get("isArchive");
                            List<String> powerList = (List<String>) data.get("powerList");
                            List<String> favoriteList = (List<String>) data.get("favoriteList");
                            sessionId = (String) data.get("sessionID");
                            sessionType = (String) data.get("sessionType");
                            // The storage address must contain the user's account. If it does not,
                            // a one-button dialog is shown and the screen closes on confirm
                            // without setting currentFile.
                            if (!address.contains(user.getAccount())) {
                                showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.file_exception), getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                                return;
                            }
                            // ossId is the part after "account/". For account "u1" and address
                            // ".../u1/ab12.pdf", the split on "u1/" gives [".../", "ab12.pdf"] and
                            // index 1 is "ab12.pdf".
                            String ossId = address.split(user.getAccount() + "/")[1];
                            OssFileBean ossFile = fileStore.findByOssId(ossId, user.getId());
                            // A bean whose ossId is empty means no local row matches, so a new
                            // bean is seeded from the server values; otherwise the local row keeps
                            // its transfer state and path.
                            if (TextUtils.isEmpty(ossFile.getOssId())) {
                                currentFile = new OssFileBean(ossId, fileName, "", 0L, fileSize, 0, 1, 0, user.getId());
                                currentFile.setFileId(fileId);
                                currentFile.setAddress(address);
                                currentFile.setFileFolder(fileFloderId);
                                currentFile.setIsKey(isKey);
                            } else {
                                currentFile = ossFile;
                                currentFile.setFileName(fileName);
                                currentFile.setFileId(fileId);
                                currentFile.setAddress(address);
                                currentFile.setFileFolder(fileFloderId);
                                currentFile.setIsKey(isKey);
                            }

                            // Must be set before bindFileInfo, which picks the star drawable from
                            // it.
                            isFavorite = favoriteList.contains(user.getId());
                            bindFileInfo();

                            // loadFileDetails runs again after a move, archive or restore, so each
                            // load first resets the actions; history is visible by default.
                            updateView.setVisibility(View.GONE);
                            deleteView.setVisibility(View.GONE);
                            moveView.setVisibility(View.GONE);
                            archiveView.setVisibility(View.GONE);
                            recoverView.setVisibility(View.GONE);
                            historyView.setVisibility(View.VISIBLE);
                            // Key files get no history and no update, move or rename. Delete
                            // appears for PMO, QA or updatePower holders and for the creator.
                            if (isKey) {
                                if (powerList.contains("PMO")||powerList.contains("QA")||powerList.contains("updatePower")||user.getId().equals(creator)) {
                                    deleteView.setVisibility(View.VISIBLE);
                                }
                                historyView.setVisibility(View.GONE);
                            } else {
                                // Non-key files give the creator or anyone with a non-empty
                                // powerList update, delete, move and rename.
                                if (user.getId().equals(creator) || powerList.size() != 0) {
                                    updateView.setVisibility(View.VISIBLE);
                                    deleteView.setVisibility(View.VISIBLE);
                                    moveView.setVisibility(View.VISIBLE);
                                    canModify = true;
                                }
                            }

                            // 按入口来源限制可用操作
                            if (fromType == 1) {
                                canModify = false;
                                updateView.setVisibility(View.GONE);
                                deleteView.setVisibility(View.GONE);
                                moveView.setVisibility(View.GONE);
                                archiveView.setVisibility(View.GONE);
                                recoverView.setVisibility(View.GONE);
                            } else if(fromType == 2) {
                                canModify = false;
                                shareView.setVisibility(View.GONE);
                                starView.setVisibility(View.GONE);
                                commentLayout.setVisibility(View.GONE);
                                updateView.setVisibility(View.GONE);
                                deleteView.setVisibility(user.getId().equals(uploadUser)? View.VISIBLE : View.GONE);
                                moveView.setVisibility(View.GONE);
                                historyView.setVisibility(View.GONE);
                                archiveView.setVisibility(View.GONE);
                                recoverView.setVisibility(View.GONE);
                            }

                            // Archive rules are applied last and win over the entry mode. Even
                            // fromType 1 shows archive or restore to creator, admin or fileManager
                            // roles. An archived file shows only restore.
                            if (powerList.contains("creator") || powerList.contains("admin")
                                    || powerList.contains("fileManager")) {
                                if (isArchive) {
                                    updateView.setVisibility(View.GONE);
                                    deleteView.setVisibility(View.GONE);
                                    moveView.setVisibility(View.GONE);
                                    archiveView.setVisibility(View.GONE);
                                    recoverView.setVisibility(View.VISIBLE);
                                } else {
                                    archiveView.setVisibility(View.VISIBLE);
                                    recoverView.setVisibility(View.GONE);
                                }
                            }

                            // The list is refilled in place because the adapter holds this
                            // instance; assigning a new list would leave the adapter on the old
                            // one.
                            List<FileCommon> fileCommons = (List<FileCommon>) data.get("fileCommon");
                            comments.clear();
                            comments.addAll(fileCommons);
                            commentAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(int i, final String s) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // The server message s is shown, and confirming the dialog closes the
                            // screen since there is no file to show.
                            showChoiceDialog(getResources().getString(R.string.tip), s, getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // On this path sessionId and sessionType stay empty and isFavorite stays false.
            // Because fileId is empty, bindFileInfo hides share, star and comments.
            final String ossId = getIntent().getStringExtra("ossId");
            OssFileBean ossFile = fileStore.findByOssId(ossId, user.getId());
            if(TextUtils.isEmpty(ossFile.getOssId())) {
                // With no local row, the name falls back to the "fileName" extra. The address is
                // always rebuilt from ossId with FileTransferManager.getFileUrl.
                currentFile = new OssFileBean(ossId, getIntent().getStringExtra("fileName"), "", 0L, 0L, 0, 0, 0, user.getId());
                currentFile.setAddress(FileTransferManager.getInstance().getFileUrl(ossId));
            } else {
                currentFile = ossFile;
                currentFile.setAddress(FileTransferManager.getInstance().getFileUrl(ossId));
            }
            bindFileInfo();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 14 is the picker opened by the update button. Only the first returned FileBean
        // is used.
        if(requestCode == 14 && resultCode == RESULT_OK && data != null) {
            List<FileBean> files = (List<FileBean>) data.getSerializableExtra("files");
            if(files.size() == 0) return;
            FileBean file = files.get(0);
            // A file without an ossId is local and is uploaded first. One that already has an
            // ossId is stored, so the record is updated directly with its address extension as
            // preview.
            if(TextUtils.isEmpty(file.getOssId())) {
                uploadNewFile(file.getLocationPath());
            } else {
                uploadUpdatedFile(file.getFileName(), file.getOssId(), file.getAddress(), file.getFileSize(), CommonUtils.getFileExtension(file.getAddress()));
            }
        } else if(requestCode == 69 && resultCode == RESULT_OK && data != null) {
            FileBean fileBean = JSON.parseObject(data.getStringExtra("fileFloder"), FileBean.class);
            // Choosing the folder the file is already in shows a toast and makes no server call.
            if(currentFile.getFileFolder().equals(fileBean.get_id())) {
                showToast(getResources().getString(R.string.file_exists));
                return;
            }

            showProgress(getResources().getString(R.string.please_wait), false);
            // The call takes both the old and the new folder id. On success the details are
            // reloaded so currentFile picks up the new folder, and "move_file_success" is
            // broadcast.
            WorkOrderApi.getInstance().changeFilePath(user.getAccount(), user.getId(), user.getMepSessionID(),
                    sessionId, currentFile.getFileFolder(), fileBean.get_id(), currentFile.getFileId(), new IndexedCallback<String>() {
                        @Override
                        public void onItem(int i, final String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                    loadFileDetails();
                                    sendBroadcast(new Intent("move_file_success"));
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, final String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                }
                            });
                        }
                    });
        }
    }

    private void uploadNewFile(String path) {
        // getFileExtension includes the dot, so a path ending "report.pdf" yields a storage id of
        // a random UUID followed by ".pdf". updateStateViews later matches type endings against
        // this id.
        final String ossId = UUID.randomUUID().toString() + CommonUtils.getFileExtension(path);
        // UploadSuccessTask and UploadFailureTask dismiss this progress; on success
        // uploadUpdatedFile shows it again for the record update.
        showProgress(getResources().getString(R.string.please_wait), false);
        FileTransferManager.getInstance().uploadLocalFile(ossId, path, user.getId(), new UploadCallback(this, path, ossId));
    }


    /**
     * Points the server record at a new name, ossId, address, size and preview extension. It needs
     * currentFile's fileId, which exists only on the server path, the only path where update is
     * made visible.
     */
    final void uploadUpdatedFile(final String fileName, final String ossId, final String address, final long size, final String preview) {
        showProgress(getResources().getString(R.string.please_wait), false);
        fileApi.updateFileName(user.getAccount(), user.getId(), currentFile.getFileId(), fileName, ossId, address, size, preview, sessionType,sessionId, new IndexedCallback<String>() {
            @Override
            public void onItem(int i, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // "update_file" with the fileId lets other screens refresh. The activity
                        // then finishes; on failure it stays open with the message shown.
                        sendBroadcast(new Intent("update_file").putExtra("fileId", currentFile.getFileId()));
                        showToast(getResources().getString(R.string.update_success));
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        });
    }


//读取数据 - 结束


//显示文件 - 开始


    private void initViews() {
        // The title widgets belong to the included publicTitle layout, so they are looked up
        // inside it rather than on the activity.
        View layout = findViewById(R.id.publicTitle);

        titleView = (TextView) layout.findViewById(R.id.tv_title);
        shareView = (TextView) layout.findViewById(R.id.tv_modify);
        shareView.setText(getResources().getString(R.string.action_share));
        starView = (ImageView) layout.findViewById(R.id.img_other);
        LinearLayout titleBack = (LinearLayout) layout.findViewById(R.id.img_pb_title_back);
        titleBack.setVisibility(View.VISIBLE);
        fileNameView = (TextView) findViewById(R.id.tv_fileOpeartDetails_fileName);
        fileSizeView = (TextView) findViewById(R.id.tv_fileOpeartDetails_fileSize);
        openView = (TextView) findViewById(R.id.tv_fileOpeartDetails_open);
        operateView = (TextView) findViewById(R.id.tv_fileOpeartDetails_opeart);
        progressLayout = (LinearLayout) findViewById(R.id.ll_fileOpeartDetails_progress);
        progressText = (TextView) findViewById(R.id.tv_fileOpeartDetails_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_fileOpeartDetails_progress);
        ImageView cancelImage = (ImageView) findViewById(R.id.img_fileOpeartDetails_cancel);
        updateView = (TextView) findViewById(R.id.tv_fileOpeartDetails_update);
        deleteView = (TextView) findViewById(R.id.tv_fileOpeartDetails_delete);
        deleteLocationView = (TextView) findViewById(R.id.tv_fileOpeartDetails_delete_location);
        moveView = (TextView) findViewById(R.id.tv_fileOpeartDetails_move);
        archiveView = (TextView) findViewById(R.id.tv_fileOpeartDetails_archive);
        recoverView = (TextView) findViewById(R.id.tv_fileOpeartDetails_recover);
        historyView = (TextView) findViewById(R.id.tv_fileOpeartDetails_history);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment_fileOpeartDetails);
        commentList = (ListView) findViewById(R.id.listView_fileOpeartDetails_comment);
        // The adapter gets the application context for inflating rows and shares the comments list
        // created in initData.
        commentAdapter = new CommentAdapter(getApplicationContext(), comments, R.layout.item_file_common);
        commentList.setAdapter(commentAdapter);

        // Inflated with commentList as parent only for layout params and not attached;
        // CommonUtils.addEmptyView places it.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, commentList, false);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        tvEmpty.setText(getResources().getString(R.string.no_comments));
        tvEmpty.setTextColor(CommonUtils.getColor(R.color.green));
        CommonUtils.addEmptyView(commentList, emptyView, 1);
        commentInput = (EditText) findViewById(R.id.et_fileOpearDetails_common);
        TextView commentSend = (TextView) findViewById(R.id.tv_fileOpearDetails_common_send);

        //com.telbetia.android.holly.uc.ActionClickListener - 开始
        ActionClickListener clickListener = new ActionClickListener();
        titleBack.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        starView.setOnClickListener(clickListener);
        fileNameView.setOnClickListener(clickListener);
        openView.setOnClickListener(clickListener);
        operateView.setOnClickListener(clickListener);
        cancelImage.setOnClickListener(clickListener);
        updateView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        deleteLocationView.setOnClickListener(clickListener);
        moveView.setOnClickListener(clickListener);
        archiveView.setOnClickListener(clickListener);
        recoverView.setOnClickListener(clickListener);
        historyView.setOnClickListener(clickListener);
        commentSend.setOnClickListener(clickListener);
    }



    //显示文件 - 结束


    //点击事件ActionClickListener - 开始
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_fileOpeartDetails_cancel:
                    //取消上传文件
                    OSSAsyncTask task = FileTransferManager.getInstance().getUploadTasks().get(currentFile.getOssId());
                    if(task != null) {
                        task.cancel();
                    }
                    break;
                case R.id.img_pb_title_back:
                    //退出文件详情首页
                    finish();
                    break;
                case R.id.tv_modify:
                    //分享点击弹出页面及分享方法
                    List<String> bottomData = new ArrayList<>();
                    bottomData.add(getResources().getString(R.string.share_to_xiaomi));
                    bottomData.add(getResources().getString(R.string.share_to_wechat));
                    new ListDialog.ListDialogBuilder(FileDetailsActivity.this).setTitle(getResources().getString(R.string.action_share))
                            .setItems(bottomData).setItemClickListener(new ListDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Entry 0 builds a "file" ChatMessage from the launching intent's
                            // "fileName" extra and the local path, adds ossId and size, and hands
                            // it to TransmitActivity.
                            if (position == 0) {
                                MessageSender sender = new MessageSender();
                                String fileName = getIntent().getStringExtra("fileName");
                                ChatMessage cm = sender.createMessage(fileName, currentFile.getLocationPath(), "", "", "", "file");
                                cm.setOssId(currentFile.getOssId());
                                cm.setFileSize(currentFile.getSize());
                                startActivity(new Intent(FileDetailsActivity.this, TransmitActivity.class)
                                        .putExtra("Message", cm));
                            } else if (position == 1) {
                                String filename;

                                long fileSize;

                                if(currentFile.getLocationPath().startsWith("content://")) {
                                    filename = UriFileUtils.getDisplayName(FileDetailsActivity.this, Uri.parse(currentFile.getLocationPath()));
                                    fileSize = UriFileUtils.getFileSize(FileDetailsActivity.this, Uri.parse(currentFile.getLocationPath()));
                                } else {
                                    filename = new File(currentFile.getLocationPath()).getName();
                                    fileSize = new File(currentFile.getLocationPath()).length();
                                }

                                // Sharing needs a local copy; without one, the user is asked to
                                // download first.
                                if (UriFileUtils.fileExists(FileDetailsActivity.this, currentFile.getLocationPath())) {
                                    // 524288000 bytes (500 MiB) is also passed as the content
                                    // length limit below; files at or above it are refused before
                                    // calling WeChat.
                                    if (fileSize >= 524288000L) {
                                        showToast(getResources().getString(R.string.file_size_limit_share));
                                        return;
                                    }
                                    WXFileObject wxFileObject = new WXFileObject();
                                    wxFileObject.setContentLengthLimit(524288000);
                                    wxFileObject.filePath = currentFile.getLocationPath();

                                    WXMediaMessage msg = new WXMediaMessage(wxFileObject);
                                    msg.title = filename;

                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    // The current time in milliseconds serves as the request's
                                    // transaction tag.
                                    req.transaction = String.valueOf(System.currentTimeMillis());
                                    req.message = msg;
                                    req.scene = SendMessageToWX.Req.WXSceneSession;
                                    // sendReq returns false when the request could not be passed
                                    // to WeChat, which shows the share-failed toast.
                                    if (!wxApi.sendReq(req)) {
                                        showToast(getResources().getString(R.string.share_failed));
                                    }
                                } else {
                                    showToast(getResources().getString(R.string.download_before_share));
                                }
                            }
                        }
                    }).create().show();
                    break;
                case R.id.img_other:
                    // The star toggles on isFavorite; both branches ask for confirmation before
                    // calling the server.
                    if(!isFavorite) {
                        showFavoriteConfirm();
                    } else {
                        removeFromFavorites();
                    }
                    break;
                case R.id.tv_fileOpeartDetails_fileName:
                    if(canModify) {
                        // The dialog is prefilled with the name minus its extension, so
                        // "plan.docx" shows "plan".
                        new EditTextDialog(FileDetailsActivity.this, getResources().getString(R.string.rename_file),
                                currentFile.getFileName().replace(CommonUtils.getFileExtension(currentFile.getFileName()), ""), getResources().getString(R.string.enter_file_name),
                                getResources().getString(R.string.enter_file_name), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                            @Override
                            public void onConfirm(final String text) {
                                showProgress(getResources().getString(R.string.please_wait), false);
                                WorkOrderApi.getInstance().updateFileNameNew(user.getAccount(), user.getId(),
                                        user.getMepSessionID(), sessionId, sessionType, currentFile.getFileId(), text, new IndexedCallback<String>() {
                                    @Override
                                    public void onItem(int i, final String s) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(s);
                                                // The old extension is appended back: entering
                                                // "draft" for "plan.docx" gives "draft.docx". The
                                                // new name is then shown and broadcast with the
                                                // fileId.
                                                currentFile.setFileName(text + CommonUtils.getFileExtension(currentFile.getFileName()));
                                                fileNameView.setText(currentFile.getFileName());
                                                sendBroadcast(new Intent("update_file_name").putExtra("fileId", currentFile.getFileId()).putExtra("fileName", currentFile.getFileName()));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int i, final String s) {
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                showToast(s);
                                            }
                                        });
                                    }
                                });
                            }
                        }).show();
                    }
                    break;

                    //打开文件，下载文件点击
                case R.id.tv_fileOpeartDetails_opeart:
                    // The action follows fileState. State 0 opens or downloads, state 3 resumes an
                    // upload, state 4 resumes a download; states 1 and 2 hide this button.
                    int fileState = currentFile.getFileState();
                    if(fileState == 0) {
                        if(currentFile.getDownState() == 1) {
                            // Opening needs download state 1 and the file still present. Otherwise
                            // it falls through to a fresh download.
                            if(UriFileUtils.fileExists(FileDetailsActivity.this, currentFile.getLocationPath())) {
                                String suffix = CommonUtils.getFileExtension(currentFile.getLocationPath());
                                if(suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".jpeg")
                                        || suffix.equalsIgnoreCase(".png") || suffix.equalsIgnoreCase(".gif")
                                        || suffix.equalsIgnoreCase(".webp") ) {
                                    startActivity(new Intent(FileDetailsActivity.this, PreviewActivity.class).putExtra("mypic", 4).putExtra("url", currentFile.getLocationPath()));
                                } else {
                                    // OpenFileIntentUtils builds a view intent for the file. Any
                                    // exception, such as no app able to handle it, becomes a
                                    // toast.
                                    try {
                                        startActivity(OpenFileIntentUtils.createOpenFileIntent(currentFile.getLocationPath()));
                                    } catch (Exception e) {
                                        showToast(getResources().getString(R.string.no_app_to_open_file));
                                    }
                                }
                            } else {
                                downloadOrOpen();
                            }
                        } else {
                            downloadOrOpen();
                        }
                    } else if(fileState == 3) {
                        // Resuming an upload requires a ChatMessage stored for this ossId; its
                        // send flag is reset to 0 and saved before it is broadcast and sent again.
                        ChatMessageDao dao = new ChatMessageDao(getApplicationContext());
                        ChatMessage cm = dao.getByOssId(currentFile.getOssId());
                        cm.setIsSend(0);
                        ArrayList<ChatMessage> list = new ArrayList<>();
                        list.add(cm);
                        dao.saveAll(list);
                        // 通知生成
                        sendBroadcast(new Intent("continue_upload_file").putExtra("sessionId", cm.getSessionid()).putExtra("chatMessage",cm));
                        // 发送消息给服务器
                        new MessageSender().sendFile(cm);
                    } else if(fileState == 4) {
                        downloadOrOpen();
                    }
                    break;

                    //网页打开文件点击
                case R.id.tv_fileOpeartDetails_open:
                    showProgress(getResources().getString(R.string.please_wait), false);
                    WorkOrderApi.getInstance().getViewUrlWebPath(user.getAccount(), user.getId(), currentFile.getFileId(),currentFile.getAddress(), new IndexedCallback<String>() {
                        @Override
                        public void onItem(int i, final String downUrl) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    startActivity(new Intent(FileDetailsActivity.this, WebActivity.class).putExtra("url", downUrl));
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, final String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                }
                            });
                        }
                    });
                    break;
                case R.id.tv_fileOpeartDetails_delete_location:
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.delete_local_file_1), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The toast reports whether the delete succeeded, and the redraw
                            // follows either way; once the file is gone, the button shows download
                            // again.
                            if(UriFileUtils.deletePath(FileDetailsActivity.this,currentFile.getLocationPath())) {
                                showToast(getResources().getString(R.string.delete_success));
                            } else {
                                showToast(getResources().getString(R.string.delete_failed));
                            }
                            updateStateViews();
                        }
                    });
                    break;
                case R.id.tv_fileOpeartDetails_update:
                    // Opens the file picker with request code 14, handled in onActivityResult.
                    CommonUtils.openFileSelect(FileDetailsActivity.this,1,14);
                    break;
                case R.id.tv_fileOpeartDetails_delete:
                    showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.delete_file_confirmation), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            showProgress(getResources().getString(R.string.please_wait), false);
                            // A successful server delete broadcasts "delete_file" with the fileId
                            // and closes the screen, because nothing is left to show.
                            fileApi.removeFile(user.getAccount(), user.getId(), currentFile.getFileId(), new IndexedCallback<String>() {
                                @Override
                                public void onItem(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(s);
                                            sendBroadcast(new Intent("delete_file").putExtra("fileId", currentFile.getFileId()));
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, final String s) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(s);
                                        }
                                    });
                                }
                            });
                        }
                    });
                    break;
                case R.id.tv_fileOpeartDetails_move:
                    // The folder picker opens with no parent folder and no excluded folders; its
                    // result returns as request 69.
                    startActivityForResult(new Intent(FileDetailsActivity.this, FileFolderSelectActivity.class).putExtra("sessionId", sessionId)
                            .putExtra("sessionType", sessionType).putExtra("type", 1).putExtra("parentFileFolder", "").putExtra("excludeFileFolders", new ArrayList<String>()), 69);
                    break;
                case R.id.tv_fileOpeartDetails_archive:
                    // A new DialogHelper asks for confirmation; archiveFile runs only on confirm.
                    DialogHelper helper =new DialogHelper();
                    helper.showOptionDialog(FileDetailsActivity.this,getResources().getString(R.string.tip), getResources().getString(R.string.archive_file),getResources().getString(R.string.archive),
                            getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            archiveFile(sessionId, currentFile.getFileId());
                        }
                    });
                    break;
                case R.id.tv_fileOpeartDetails_recover:
                    DialogHelper helper1 =new DialogHelper();
                    helper1.showOptionDialog(FileDetailsActivity.this,getResources().getString(R.string.tip), getResources().getString(R.string.restore_file),getResources().getString(R.string.restore),
                            getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            recoverFile(sessionId, currentFile.getFileId());
                        }
                    });
                    break;
                case R.id.tv_fileOpeartDetails_history:
                    // History uses the fileId extra from the launching intent, and this button is
                    // shown only on the server path.
                    startActivity(new Intent(FileDetailsActivity.this, FileHistoryListActivity.class).putExtra("fileId", getIntent().getStringExtra("fileId")));
                    break;
                case R.id.tv_fileOpearDetails_common_send:
                    String commentText = commentInput.getText().toString();
                    // Empty input is rejected with a toast before any request.
                    if(TextUtils.isEmpty(commentText)) {
                        showToast(getResources().getString(R.string.please_enter_comment));
                        return;
                    }
                    hideKeyboard();
                    sendComment(commentText);
                    break;
            }
        }
    }

    //隐藏键盘
    private void hideKeyboard() {
        // peekDecorView returns null while the window has no decor view yet, and then there is no
        // keyboard to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //点击事件onClick - 结束

    //收藏文件
    private void showFavoriteConfirm() {
        // Only a successful addFavorite sets isFavorite and paints the yellow star.
        // "favorite_file" is broadcast so other screens can refresh.
        showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.add_to_favorites), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                showProgress(getResources().getString(R.string.please_wait), false);
                WorkOrderApi.getInstance().addFavorite(user.getAccount(), user.getId(), user.getMepSessionID(), currentFile.getFileId(), new IndexedCallback<String>() {
                    @Override
                    public void onItem(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                                isFavorite = true;
                                sendBroadcast(new Intent("favorite_file"));
                                starView.setBackgroundResource(R.drawable.star_yellow);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                            }
                        });
                    }
                });
            }
        });
    }

//取消收藏文件
    private void removeFromFavorites() {
        // Mirror of showFavoriteConfirm: only success clears isFavorite and restores the white
        // star, with the same broadcast.
        showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.remove_from_favorites), "确实", getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                showProgress(getResources().getString(R.string.please_wait), false);
                WorkOrderApi.getInstance().removeFavorite(user.getAccount(), user.getId(), user.getMepSessionID(), currentFile.getFileId(), new IndexedCallback<String>() {
                    @Override
                    public void onItem(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                                isFavorite = false;
                                sendBroadcast(new Intent("favorite_file"));
                                starView.setBackgroundResource(R.drawable.star_white);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                            }
                        });
                    }
                });
            }
        });
    }

    // 重新读取评论列表并滚动到顶部
    private void loadComments() {
        // The full record query is reused, but only its "fileCommon" list is taken. This also
        // dismisses the progress left open by sendComment.
        fileApi.queryFileComments(user.getId(), user.getAccount(), currentFile.getFileId(), new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, final Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        List<FileCommon> fileCommons = (List<FileCommon>) data.get("fileCommon");
                        comments.clear();
                        comments.addAll(fileCommons);
                        commentAdapter.notifyDataSetChanged();
                        // Scrolls back to the first row after the refill.
                        commentList.setSelection(0);
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.get_comments_failed));
                    }
                });
            }
        });
    }

    // 发送评论，成功后刷新列表
    private void sendComment(final String text) {
        // On success the progress stays up until loadComments finishes and dismisses it. The input
        // is cleared only on success, so failed text stays for another try.
        showProgress(getResources().getString(R.string.please_wait), false);
        fileApi.sendFileComment(user.getAccount(), user.getId(), currentFile.getFileId(), text, sessionId, sessionType, new IndexedCallback<String>() {
            @Override
            public void onItem(int i, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        commentInput.setText("");
                        loadComments();
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(getResources().getString(R.string.send_failed));
                    }
                });
            }
        });
    }



    //删除评论
    private void deleteComment(final FileCommon comment) {
        showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.delete_comment), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                showProgress(getResources().getString(R.string.please_wait), false);
                // After the server confirms, the comment is removed from the local list with
                // List.remove, which matches by equals, and no reload is made.
                fileApi.removeFileComment(user.getAccount(), comment.get_id(), new IndexedCallback<String>() {
                    @Override
                    public void onItem(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                                comments.remove(comment);
                                commentAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                            }
                        });
                    }
                });
            }
        });
    }



//归档文件
    private void archiveFile(String sessionId, String fileId) {
        // The parameters shadow the sessionId field. On success the details reload so the archive
        // and restore buttons swap, and "archive_file_success" is broadcast.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().saveArchiveFile(user.getAccount(), user.getId(),
                sessionId, fileId, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                                loadFileDetails();
                                sendBroadcast(new Intent("archive_file_success"));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                            }
                        });
                    }
                });
    }
//归档文件中恢复文件
    private void recoverFile(String sessionId,String fileId){
        // Same flow as archiveFile, calling saveRestoreFile and broadcasting
        // "recover_file_success" after the reload starts.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().saveRestoreFile(user.getAccount(), user.getId(),
                sessionId, fileId, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                                loadFileDetails();
                                sendBroadcast(new Intent("recover_file_success"));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int i, final String s) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(s);
                            }
                        });
                    }
                });
    }

    /**
     * Fills the static file info and then the state-dependent views. It runs on both load paths,
     * and the server path adjusts visibility after it.
     */
    private void bindFileInfo(){
        titleView.setText(currentFile.getFileName());
        // An empty fileId marks a file known only locally, so share and favorite are hidden for
        // it, as they are for key files.
        shareView.setVisibility(TextUtils.isEmpty(currentFile.getFileId()) || currentFile.isKey() ? View.GONE : View.VISIBLE);
        starView.setBackgroundResource(isFavorite ? R.drawable.star_yellow : R.drawable.star_white);
        starView.setVisibility(TextUtils.isEmpty(currentFile.getFileId()) || currentFile.isKey() ? View.GONE : View.VISIBLE);
        fileNameView.setText(currentFile.getFileName());
        // A size of 0, such as a new local bean's, leaves the size text blank instead of showing
        // zero.
        fileSizeView.setText(currentFile.getSize() == 0 ? "" : CommonUtils.formatFileSize(currentFile.getSize()));
        updateStateViews();
        commentLayout.setVisibility(TextUtils.isEmpty(currentFile.getFileId())? View.GONE : View.VISIBLE);

    }

    private void updateStateViews() {
        // fileState 0 is the idle layout, 1 shows upload progress, 2 download progress, 3 continue
        // upload, 4 continue download; other values leave the views unchanged.
        if(currentFile.getFileState() == 0) {
            // The ossId carries the file extension, since uploadNewFile builds it that way, so
            // type endings are matched on it without the dot: "x.docx" ends with "docx".
            String fileSuffix = currentFile.getOssId();
            if (fileSuffix.endsWith("word") || fileSuffix.endsWith("excel") || fileSuffix.endsWith("ppt") ||
                    fileSuffix.endsWith("et") || fileSuffix.endsWith("xls") || fileSuffix.endsWith("xlt") ||
                    fileSuffix.endsWith("xlsx") || fileSuffix.endsWith("xlsm") || fileSuffix.endsWith("xltx") ||
                    fileSuffix.endsWith("xltm") || fileSuffix.endsWith("csv") || fileSuffix.endsWith("doc") ||
                    fileSuffix.endsWith("docx") || fileSuffix.endsWith("txt") || fileSuffix.endsWith("wps") ||
                    fileSuffix.endsWith("dotx") || fileSuffix.endsWith("docm") || fileSuffix.endsWith("dotm") ||
                    fileSuffix.endsWith("ppt") || fileSuffix.endsWith("pptx") || fileSuffix.endsWith("pptm") ||
                    fileSuffix.endsWith("pptm") || fileSuffix.endsWith("ppsm") || fileSuffix.endsWith("pps") ||
                    fileSuffix.endsWith("potx") || fileSuffix.endsWith("potm") || fileSuffix.endsWith("dpt") ||
                    fileSuffix.endsWith("dps") || fileSuffix.endsWith("pdf")) {
                //文件打开执行此代码
                String fileServiceURL = CommonUtils.getSharedPrefString(CommonUtils.getContext(), "fileUrl", "fileServiceURL", "");
                // For these endings, openView is shown only when the stored "fileServiceURL"
                // preference is empty.
                openView.setVisibility(TextUtils.isEmpty(fileServiceURL) ? View.VISIBLE : View.GONE );
            }

            operateView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            // The label reads open-with-other-app and delete-local appears only when the download
            // state is 1 and the file still exists; otherwise it reads download.
            if(currentFile.getDownState() == 1) {
                if(UriFileUtils.fileExists(FileDetailsActivity.this, currentFile.getLocationPath())) {
                    operateView.setText(getResources().getString(R.string.open_with_other_app));
                    deleteLocationView.setVisibility(View.VISIBLE);
                } else {
                    operateView.setText(getResources().getString(R.string.download));
                    deleteLocationView.setVisibility(View.GONE);
                }
            } else {
                operateView.setText(getResources().getString(R.string.download));
                deleteLocationView.setVisibility(View.GONE);
            }
        } else if(currentFile.getFileState() == 1) {
            openView.setVisibility(View.GONE);
            operateView.setVisibility(View.GONE);
            deleteLocationView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            // Shows the transferred and total sizes as "progress/size" after the uploading label;
            // the bar takes CommonUtils.toPercent of the same two values.
            progressText.setText(getResources().getString(R.string.uploading) + CommonUtils.formatFileSize(currentFile.getProgress()) + "/" + CommonUtils.formatFileSize(currentFile.getSize()));
            progressBar.setProgress(CommonUtils.toPercent(currentFile.getProgress(), currentFile.getSize()));
        } else if(currentFile.getFileState() == 2) {
            openView.setVisibility(View.GONE);
            operateView.setVisibility(View.GONE);
            deleteLocationView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.downloading) + CommonUtils.formatFileSize(currentFile.getProgress()) + "/" + CommonUtils.formatFileSize(currentFile.getSize()));
            progressBar.setProgress(CommonUtils.toPercent(currentFile.getProgress(), currentFile.getSize()));
        } else if(currentFile.getFileState() == 3) {
            openView.setVisibility(View.GONE);
            operateView.setVisibility(View.VISIBLE);
            deleteLocationView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            operateView.setText(getResources().getString(R.string.continue_upload));
        } else if(currentFile.getFileState() == 4) {
            openView.setVisibility(View.GONE);
            operateView.setVisibility(View.VISIBLE);
            deleteLocationView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            operateView.setText(getResources().getString(R.string.continue_download));
        }
    }

    private void downloadOrOpen() {
        // Always starts a download; the open case is handled by the caller before it gets here.
        startDownload();
    }

    //开始下载
    private void startDownload() {

        FileTransferManager manager = FileTransferManager.getInstance();
        // getUniqueFileName chooses the local target from user, ossId, name and the previous path.
        // It is stored on currentFile before the transfer so the listener and later opens use it.
        String path = manager.getUniqueFileName(user.getId(), currentFile.getOssId(), currentFile.getFileName(), currentFile.getLocationPath());
        currentFile.setLocationPath(path);
        // The listener never touches views. It only broadcasts, and ProgressReceiver rereads
        // FileDao and redraws on the main thread.
        manager.downloadFile(currentFile.getOssId(), currentFile.getFileName(), currentFile.getLocationPath(), currentFile.getSize(), user.getId(), new FileTransferManager.TransferStartListener() {
            @Override
            public void onProgress(long progress, long total) {
                // onProgress and onStart both send "file_progress"; the receiver rereads the row
                // rather than using the callback's numbers.
                CommonUtils.getContext().sendBroadcast(new Intent("file_progress").putExtra("sessionId", sessionId).putExtra("ossId", currentFile.getOssId()));
            }

            @Override
            public void onFailure() {
                CommonUtils.getContext().sendBroadcast(new Intent("opeart_file_failure").putExtra("sessionId", sessionId).putExtra("ossId", currentFile.getOssId()));
            }

            @Override
            public void onStart() {
                CommonUtils.getContext().sendBroadcast(new Intent("file_progress").putExtra("sessionId", sessionId).putExtra("ossId", currentFile.getOssId()));
            }

            @Override
            public void onSuccess() {
                // For server files, a download count is reported without a callback. A log comment
                // is added locally only, marked as a log so it offers no delete, and "file_down"
                // is broadcast.
                if(!TextUtils.isEmpty(currentFile.getFileId())) {
                    fileApi.addDownloadCount(user.getAccount(),user.getId(), currentFile.getFileId());
                    final FileCommon comment = new FileCommon();
                    comment.setCreator(user.getId());
                    comment.setMember(new MemberDao(getApplicationContext()).getMemberOrderedById(user.getId()));
                    comment.setCreationTime(new Date().getTime());
                    comment.setPingLun(getResources().getString(R.string.file_downloaded));
                    comment.setIsLog(true);
                    // the download answers on a network thread; the list is the main thread's
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            comments.add(0, comment);
                            commentAdapter.notifyDataSetChanged();
                        }
                    });
                    CommonUtils.getContext().sendBroadcast(new Intent("file_down").putExtra("fileId", currentFile.getFileId()));
                }
                // Sent for every successful download, so the receiver redraws the state and
                // previews images.
                CommonUtils.getContext().sendBroadcast(new Intent("opeart_file_success").putExtra("sessionId", sessionId).putExtra("ossId", currentFile.getOssId()));
            }
        });
    }
    //上传文件
    private final static class UploadCallback implements FileTransferManager.TransferCallback {

        /**
         * The callback keeps the activity, local path and ossId so the main-thread tasks can
         * finish the record update after the storage upload.
         */
        final FileDetailsActivity activity;
        final String localPath;
        final String ossId;

        UploadCallback (FileDetailsActivity activity, String localPath, String ossId) {
            this.activity = activity;
            this.localPath = localPath;
            this.ossId = ossId;
        }


        @Override
        public void onSuccess() {
            // Transfer callbacks may come from a background thread, so the follow-up work is
            // posted to the main thread.
            CommonUtils.runOnMainThread(new UploadSuccessTask(this));
        }

        @Override
        public void onFailure() {
            CommonUtils.runOnMainThread(new UploadFailureTask(this));
        }
    }

    /**
     * Runs on the main thread after the upload and passes the stored file's name, size and URL to
     * uploadUpdatedFile.
     */
    private final static class UploadSuccessTask implements Runnable {

        final UploadCallback callback;

        UploadSuccessTask (UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.activity.dismissProgress();
            String fileName;
            long fileSize;
            // A content URI is measured through UriFileUtils and a plain path through
            // java.io.File, as in the WeChat share branch.
            if(callback.localPath.startsWith("content://")) {
                fileName = UriFileUtils.getDisplayName(callback.activity, Uri.parse(callback.localPath));
                fileSize = UriFileUtils.getFileSize(callback.activity, Uri.parse(callback.localPath));
            } else {
                fileName = new File(callback.localPath).getName();
                fileSize = new File(callback.localPath).length();
            }
            // The address is rebuilt from the new ossId, and the preview is the local path's
            // extension including the dot.
            callback.activity.uploadUpdatedFile(fileName, callback.ossId, FileTransferManager.getInstance().getFileUrl(callback.ossId),
                    fileSize, CommonUtils.getFileExtension(callback.localPath));
        }
    }

    /**
     * Runs on the main thread after a failed upload: it clears the progress and shows the
     * upload-failed toast, leaving the record unchanged.
     */
    private final static class UploadFailureTask implements Runnable {

        final UploadCallback callback;

        UploadFailureTask (UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.activity.dismissProgress();
            callback.activity.showToast(callback.activity.getResources().getString(R.string.upload_failed));
        }
    }
}
