/*
 * Shows the comment thread of one receipt and lets the user post text, image or file comments to
 * it. onCreate builds the views, then loadComments fetches the thread from WorkOrderApi using the
 * logged-in user's session and the receipt id from the launching intent. Text goes straight to
 * sendComment. Photos and files are picked in other activities and come back through
 * onActivityResult, where they are uploaded to OSS if needed and then posted through sendComment
 * with type 1. Each successful send replaces the shown list with the server's reply and records
 * one comment in sentComments, which the back button returns to the caller as JSON.
 */
package com.telbetia.android.holly.uc.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoteInputView;
import com.telbetia.android.holly.uc.view.EmoticonsEditText;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.InventoryBillsComment;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.OssUtils;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 单据评论列表
 */
public class InventoryBillCommentActivity extends UcBaseActivity {

    /**
     * Logged-in user whose account, id and session id are passed with every WorkOrderApi call made
     * here.
     */
    private UserInfo userInfo;
    /**
     * Receipt whose comments are shown, read from the "receiptId" intent extra and sent with both
     * the query and every upload.
     */
    private String receiptId;
    /**
     * Backing list of commentAdapter; callbacks clear and refill this same object instead of
     * replacing it, so the adapter always sees the current data.
     */
    private List<InventoryBillsComment> comments;
    /**
     * Comments posted during this visit, newest first; serialized into the result intent when the
     * title back button is pressed.
     */
    private List<InventoryBillsComment> sentComments;
    private CommentAdapter commentAdapter;
    /**
     * Entries of the attachment panel; index 0 is the image entry and index 1 the file entry,
     * matching the positions tested in the grid click handler.
     */
    private List<MenuItem> menuItems;
    /**
     * The input field and both panels are kept as fields because ActionClickListener toggles them
     * and sendComment clears the input after a successful post.
     */
    private EmoticonsEditText commentInput;
    private GridView attachmentGrid;
    private EmoteInputView emoteInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_bill_comment);

        // Runs after setContentView because initViews, reached from here, looks up views in the
        // inflated layout.
        initData();
    }

    /**
     * Sets up state, then builds the views, then starts the first load; initViews must come before
     * loadComments because the load callback notifies commentAdapter, which initViews creates.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        receiptId = getIntent().getStringExtra("receiptId");

        comments = new ArrayList<InventoryBillsComment>();
        sentComments = new ArrayList<InventoryBillsComment>();

        menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem(getResources().getString(R.string.image), R.drawable.chat_photo));
        menuItems.add(new MenuItem(getResources().getString(R.string.file), R.drawable.chat_sendfile));

        initViews();
        loadComments();
    }

    /**
     * 加载单据评论
     */
    private void loadComments() {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryReceiptInfoComment(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), receiptId,
                new IndexedCallback<List<InventoryBillsComment>>() {
                    @Override
                    public void onItem(int position, List<InventoryBillsComment> data) {
                        // Results are handed to the main thread because they change the adapter
                        // and dialogs.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The whole list is replaced, so a reload after a failed attempt
                                // does not duplicate entries.
                                comments.clear();
                                comments.addAll(data);
                                commentAdapter.notifyDataSetChanged();
                                dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int position, String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // On failure the user can retry, which calls loadComments again
                                // and shows a fresh progress dialog, or take the negative button,
                                // which closes the screen with finish.
                                showConfirmDialog(getResources().getString(R.string.tip),
                                        getResources().getString(R.string.query_failed),
                                        getResources().getString(R.string.re_query),
                                        getResources().getString(R.string.logout_),
                                        new DialogHelper.UpdateListener() {
                                            @Override
                                            public void onPositive() {
                                                loadComments();
                                            }

                                            @Override
                                            public void onNegative() {
                                                finish();
                                            }
                                        });
                            }
                        });
                    }
                });
    }

    /**
     * Wires the title bar, the comment list, the input bar and the attachment panel; the back,
     * more, emoticon and send controls all share one ActionClickListener that dispatches on view
     * id.
     */
    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView title = (TextView) publicTitle.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.comments));
        LinearLayout img_pb_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        img_pb_title_back.setVisibility(View.VISIBLE);

        ListView commentListView = (ListView) findViewById(R.id.mListView_InventoryBillCommentActivity);
        // The adapter wraps the comments list itself, which is why the callbacks can refresh the
        // screen with clear, addAll and notifyDataSetChanged.
        commentAdapter = new CommentAdapter(InventoryBillCommentActivity.this, comments, R.layout.item_inventory_bills_comment);
        commentListView.setAdapter(commentAdapter);

        ImageView img_more_comment = (ImageView) findViewById(R.id.img_more_comment_InventoryBillCommentActivity);
        ImageView img_emote_comment = (ImageView) findViewById(R.id.img_emote_comment_InventoryBillCommentActivity);
        commentInput = (EmoticonsEditText) findViewById(R.id.et_comment_InventoryBillCommentActivity);
        Button bt_sendComment = (Button) findViewById(R.id.bt_sendComment_InventoryBillCommentActivity);
        attachmentGrid = (GridView) findViewById(R.id.mGridView_sendComment_InventoryBillCommentActivity);
        emoteInput = (EmoteInputView) findViewById(R.id.emoteInputView_sendComment_InventoryBillCommentActivity);

        emoteInput.setEditText(commentInput);

        MenuAdapter menuAdapter = new MenuAdapter(InventoryBillCommentActivity.this, menuItems, R.layout.item_mune_logdetails);
        attachmentGrid.setAdapter(menuAdapter);
        attachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the image entry, where a second dialog asks whether to take a
                // photo or choose an existing one; position 1 goes straight to the file picker.
                if (position == 0) {
                    List<String> list = new ArrayList<String>();
                    list.add(getResources().getString(R.string.take_photo));
                    list.add(getResources().getString(R.string.image));

                    new ListDialog.ListDialogBuilder(InventoryBillCommentActivity.this)
                            .setTitle(getResources().getString(R.string.select_1))
                            .setItems(list)
                            .setItemClickListener(new ListDialog.ItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The request codes 13 for the camera, 12 for the picture
                                    // picker and 14 for the file picker are tested again in
                                    // onActivityResult to tell the results apart.
                                    if (position == 0) {
                                        // 拍照
                                        CommonUtils.startCameraWithPermission(InventoryBillCommentActivity.this, 13);
                                    } else if (position == 1) {
                                        // 照片选择
                                        CommonUtils.openPictureSelect(InventoryBillCommentActivity.this, 1, 12);
                                    }
                                }
                            })
                            .create().show();
                } else if (position == 1) {
                    // 文件选择
                    CommonUtils.openFileSelect(InventoryBillCommentActivity.this, 1, 14);
                }
            }
        });

        ActionClickListener actionClickListener = new ActionClickListener();
        img_pb_title_back.setOnClickListener(actionClickListener);
        img_more_comment.setOnClickListener(actionClickListener);
        img_emote_comment.setOnClickListener(actionClickListener);
        bt_sendComment.setOnClickListener(actionClickListener);
    }

    /**
     * Handles back, the attachment-panel toggle, the emoticon-panel toggle and send; the keyboard
     * is hidden first whichever control was tapped.
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CommonUtils.hideKeyboard(getWindow().getDecorView());
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    // Returns RESULT_OK with the comments sent during this visit as a JSON array,
                    // which is an empty array when nothing was sent.
                    setResult(Activity.RESULT_OK,
                            new Intent().putExtra("inventoryBillsComment",
                                    JSON.toJSONString(sentComments)));
                    finish();
                    break;
                case R.id.img_more_comment_InventoryBillCommentActivity:
                    emoteInput.setVisibility(View.GONE);
                    // The two panels exclude each other: opening one hides the other, and a second
                    // tap on the same icon hides it again.
                    attachmentGrid.setVisibility(attachmentGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.img_emote_comment_InventoryBillCommentActivity:
                    emoteInput.setVisibility(emoteInput.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    attachmentGrid.setVisibility(View.GONE);
                    break;
                case R.id.bt_sendComment_InventoryBillCommentActivity:
                    emoteInput.setVisibility(View.GONE);
                    attachmentGrid.setVisibility(View.GONE);
                    // Input is trimmed before the check, so whitespace-only text is rejected with
                    // a toast instead of being sent.
                    String content = commentInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        sendComment(0, content, null);
                    } else {
                        showToast(getResources().getString(R.string.please_enter_comment));
                    }
                    break;
            }
        }
    }

    /**
     * 发送评论
     *
     * @param type    类型：0 文字，1 附件
     * @param content 评论内容或附件文件名
     * @param fileMap 附件信息，文字评论时为 null
     */
    private void sendComment(final int type, final String content, final UploadFileBean fileMap) {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().uploadReceiptComment(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), receiptId,
                type, content, fileMap,
                new IndexedCallback<List<InventoryBillsComment>>() {
                    @Override
                    public void onItem(int position, List<InventoryBillsComment> data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply holds the receipt's comment list, which replaces what
                                // is shown, so the new comment appears without a separate reload.
                                comments.clear();
                                comments.addAll(data);
                                commentAdapter.notifyDataSetChanged();
                                showToast(getResources().getString(R.string.send_comment_success));
                                // The input is cleared only on success; after a failure the typed
                                // text stays in place for another attempt.
                                commentInput.setText("");
                                dismissProgress();
                                // The first element of the reply is kept as the comment just sent
                                // and put at the front of sentComments; this relies on the reply
                                // list being non-empty.
                                sentComments.add(0, data.get(0));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int position, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the server's message is shown as a toast, and the
                                // list and the input are left unchanged.
                                dismissProgress();
                                showToast(msg);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch handles only a RESULT_OK result, so a cancelled camera or picker does
        // nothing. Every branch that proceeds ends in sendComment with type 1 once the file has an
        // OSS id.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // 拍照

            showProgress(getResources().getString(R.string.please_wait), false);
            // The camera result is read from CommonUtils.getPhotoPath() and compressed first; the
            // compressed file is what is uploaded and described in fileMap.
            PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {
                @Override
                public void onCompressed(File file) {
                    OssUtils manager = OssUtils.getInstance();
                    final UploadFileBean fileMap = new UploadFileBean();
                    // The OSS id is a random UUID followed by whatever
                    // CommonUtils.getFileExtension returns for the name, so two uploads with the
                    // same file name get distinct ids. Both the download address and the object
                    // key are derived from this id.
                    fileMap.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                    fileMap.setAddress(manager.getDownloadUrl(fileMap.getOssId()));
                    fileMap.setType(CommonUtils.getFileExtension(file.getName()));
                    fileMap.setFileName(file.getName());
                    fileMap.setFileSize(file.length());

                    // The comment is posted only from onSuccess, so its address always refers to a
                    // finished upload; on failure a toast is shown and no comment is created.
                    manager.uploadAttachment(manager.getObjectKey(fileMap.getOssId()), file.getAbsolutePath(), new OssUtils.CompletionCallback() {
                        @Override
                        public void onFailure() {
                            dismissProgress();
                            showToast(getResources().getString(R.string.send_failed));
                        }

                        @Override
                        public void onSuccess() {
                            dismissProgress();
                            sendComment(1, fileMap.getFileName(), fileMap);
                        }
                    });
                }
            });
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            // 照片选择
            ArrayList<String> paths = data.getStringArrayListExtra("selectImages");
            // An isOriginal of 0, which is also the default when the extra is absent, means the
            // image is compressed before upload; any other value uploads the selected file
            // unchanged.
            int isOriginal = data.getIntExtra("isOriginal", 0);
            // Only the first selected path is used, and an empty selection does nothing.
            if (paths.size() != 0) {
                File file = new File(paths.get(0));

                if (isOriginal == 0) {
                    // 压缩图片
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // Runs the same compress, upload and post sequence as the camera branch,
                    // starting from the picked file.
                    PictureUtils.compressPicture(file.getAbsolutePath(), new PictureUtils.OnFileCompressedListener() {
                        @Override
                        public void onCompressed(File file) {
                            OssUtils manager = OssUtils.getInstance();
                            final UploadFileBean fileMap = new UploadFileBean();
                            fileMap.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                            fileMap.setAddress(manager.getDownloadUrl(fileMap.getOssId()));
                            fileMap.setType(CommonUtils.getFileExtension(file.getName()));
                            fileMap.setFileName(file.getName());
                            fileMap.setFileSize(file.length());

                            manager.uploadAttachment(manager.getObjectKey(fileMap.getOssId()), file.getAbsolutePath(), new OssUtils.CompletionCallback() {
                                @Override
                                public void onFailure() {
                                    dismissProgress();
                                    showToast(getResources().getString(R.string.send_failed));
                                }

                                @Override
                                public void onSuccess() {
                                    dismissProgress();
                                    sendComment(1, fileMap.getFileName(), fileMap);
                                }
                            });
                        }
                    });
                } else {
                    // 上传原图
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // Original image: the picked file is uploaded without compression, with its
                    // size read from the file on disk.
                    OssUtils manager = OssUtils.getInstance();
                    final UploadFileBean fileMap = new UploadFileBean();
                    fileMap.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getName()));
                    fileMap.setAddress(manager.getDownloadUrl(fileMap.getOssId()));
                    fileMap.setType(CommonUtils.getFileExtension(file.getName()));
                    fileMap.setFileName(file.getName());
                    fileMap.setFileSize(file.length());

                    manager.uploadAttachment(manager.getObjectKey(fileMap.getOssId()), file.getAbsolutePath(), new OssUtils.CompletionCallback() {
                        @Override
                        public void onFailure() {
                            dismissProgress();
                            showToast(getResources().getString(R.string.send_failed));
                        }

                        @Override
                        public void onSuccess() {
                            dismissProgress();
                            sendComment(1, fileMap.getFileName(), fileMap);
                        }
                    });
                }
            }
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK && data != null) {
            // 文件选择
            ArrayList<FileBean> selectFiles = (ArrayList<FileBean>) data.getSerializableExtra("files");
            // Only the first chosen file is used, and an empty selection does nothing.
            if (selectFiles.size() != 0) {
                FileBean fileBean = selectFiles.get(0);
                // A file without an OSS id is first uploaded from its local path under a new id. A
                // file that already has one is posted directly with its existing id and address,
                // with no upload.
                if (TextUtils.isEmpty(fileBean.getOssId())) {
                    // 未上传到OSS
                    showProgress(getResources().getString(R.string.please_wait_short), false);
                    OssUtils manager = OssUtils.getInstance();
                    final UploadFileBean fileMap = new UploadFileBean();
                    fileMap.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(fileBean.getFileName()));
                    fileMap.setAddress(manager.getDownloadUrl(fileMap.getOssId()));
                    fileMap.setType(CommonUtils.getFileExtension(fileBean.getFileName()));
                    fileMap.setFileName(fileBean.getFileName());
                    // Here the size comes from the FileBean rather than from the local file.
                    fileMap.setFileSize(fileBean.getFileSize());

                    manager.uploadAttachment(manager.getObjectKey(fileMap.getOssId()), fileBean.getLocationPath(), new OssUtils.CompletionCallback() {
                        @Override
                        public void onFailure() {
                            dismissProgress();
                            showToast(getResources().getString(R.string.send_failed));
                        }

                        @Override
                        public void onSuccess() {
                            dismissProgress();
                            sendComment(1, fileMap.getFileName(), fileMap);
                        }
                    });
                } else {
                    // No progress dialog is shown in this branch because no upload happens;
                    // sendComment shows its own.
                    UploadFileBean fileMap = new UploadFileBean();
                    fileMap.setOssId(fileBean.getOssId());
                    fileMap.setAddress(fileBean.getAddress());
                    fileMap.setType(CommonUtils.getFileExtension(fileBean.getFileName()));
                    fileMap.setFileName(fileBean.getFileName());
                    fileMap.setFileSize(fileBean.getFileSize());
                    sendComment(1, fileMap.getFileName(), fileMap);
                }
            }
        }
    }

    /**
     * 评论列表适配器
     */
    private class CommentAdapter extends ViewHolderAdapter<InventoryBillsComment> {

        public CommentAdapter(Context _context, List<InventoryBillsComment> _listData, int _layoutRid) {
            super(_context, _listData, _layoutRid);
        }

        /**
         * Fills one row with the avatar and name from the comment's member and its creation time,
         * then either the text or an attachment preview, depending on whether fileMap has an
         * address.
         */
        @Override
        public void bindView(ViewHolder holder, int pos, final InventoryBillsComment bean) {
            ImageView img_picture = (ImageView) holder.findView(R.id.img_picture_item_inventory_bills_comment);
            TextView tv_sendName = (TextView) holder.findView(R.id.tv_sendName_item_inventory_bills_comment);
            TextView tv_date = (TextView) holder.findView(R.id.tv_date_item_inventory_bills_comment);
            EmoticonsTextView tv_contentSms = (EmoticonsTextView) holder.findView(R.id.tv_contentSms_item_inventory_bills_comment);
            ImageView img_contentFile = (ImageView) holder.findView(R.id.img_contentFile_item_inventory_bills_comment);

            Member member = bean.getMember();
            // A new loader is created for each row and reused below for the attachment preview
            // after its placeholder and transform are set again.
            GlideImageLoader imageManager = new GlideImageLoader();
            imageManager.setPlaceholder(R.drawable.user_1).applyTransform("circleCrop")
                    .loadWithThumbnail(InventoryBillCommentActivity.this,
                            Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture())),
                            img_picture, null);
            tv_sendName.setText(member.getDisplayname());
            tv_date.setText(bean.getCreateTime());
            // An empty attachment address marks a text comment, and getFileMap() is expected to
            // return an object even then.
            if (TextUtils.isEmpty(bean.getFileMap().getAddress())) {
                tv_contentSms.setVisibility(View.VISIBLE);
                img_contentFile.setVisibility(View.GONE);
                tv_contentSms.setText(bean.getContent());
            } else {
                tv_contentSms.setVisibility(View.GONE);
                img_contentFile.setVisibility(View.VISIBLE);

                String suffixName = bean.getFileMap().getType();
                // The type is compared exactly with five lowercase extensions that start with a
                // dot; for example ".JPG" or "jpg" falls through to the generic file icon.
                if (suffixName.equals(".png") || suffixName.equals(".jpg") ||
                        suffixName.equals(".jpeg") || suffixName.equals(".gif") ||
                        suffixName.equals(".webp")) {
                    img_contentFile.setVisibility(View.VISIBLE);
                    imageManager.setPlaceholder(R.drawable.pictures_no).applyTransform("centerCrop")
                            .loadWithThumbnail(InventoryBillCommentActivity.this,
                                    Uri.parse(bean.getFileMap().getAddress()),
                                    img_contentFile, null);
                    // Tapping an image opens PreviewActivity, passing the attachment address as
                    // the "url" extra.
                    img_contentFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(InventoryBillCommentActivity.this, PreviewActivity.class);
                            intent.putExtra("url", bean.getFileMap().getAddress());
                            intent.putExtra("mypic", 1);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Other attachments show the fixed icon_file drawable rather than a preview of
                    // their content.
                    imageManager.setPlaceholder(R.drawable.pictures_no).applyTransform("centerCrop")
                            .loadWithThumbnail(InventoryBillCommentActivity.this,
                                    R.drawable.icon_file,
                                    img_contentFile, null);
                    img_contentFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The file is opened using the last path segment of its address
                            // together with its display file name.
                            CommonUtils.openFileDetails(new File(bean.getFileMap().getAddress()).getName(), "", bean.getFileMap().getFileName());
                        }
                    });
                }
            }
        }
    }

    /**
     * Draws each attachment-panel entry, setting its icon as the image view's background and its
     * label as the text.
     */
    private class MenuAdapter extends ViewHolderAdapter<MenuItem> {

        public MenuAdapter(Context _context, List<MenuItem> _listData, int _layoutRid) {
            super(_context, _listData, _layoutRid);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, MenuItem bean) {
            ImageView img_item_mune_logdetails = (ImageView) holder.findView(R.id.img_item_mune_logdetails);
            TextView tv_item_mune_logdetails = (TextView) holder.findView(R.id.tv_item_mune_logdetails);

            img_item_mune_logdetails.setBackgroundResource(bean.getIcon());
            tv_item_mune_logdetails.setText(bean.getText());
        }
    }

    /**
     * Label and icon resource of one attachment-panel entry; getText turns a null label into an
     * empty string and keeps it.
     */
    private class MenuItem {
        private String text;
        private int icon;

        public MenuItem(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public String getText() {
            if (text == null) {
                text = "";
            }
            return text;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
