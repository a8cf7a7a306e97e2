/*
 * Shows the files and folders of one chat session folder in a pull-to-refresh list, and lets the
 * user open, create, rename, move, archive, restore and delete folders and upload or add files.
 * onCreate reads the intent extras, builds the views and calls loadFiles. loadFiles fetches the
 * folder content and the user's permission list into fileBeans and powerList, which FileAdapter
 * reads to pick each row's layout and which operation links to show. Every server call shows a
 * progress dialog and posts its outcome to the main thread, where success reloads the list, sends
 * a broadcast, or both. FileChangeReceiver handles those broadcasts from this and other screens by
 * reloading or patching the list in place. Opening a folder starts another instance of this
 * activity, so a stack of instances can all react to the same event.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 文件管理界面
 */
public class ChatFileActivity extends UcBaseActivity {
    /**
     * Rows shown by FileAdapter, also read by the item click listener and FileChangeReceiver.
     * loadFiles refills this same instance in place, so the adapter never has to be handed a new
     * list.
     */
    private List<FileBean> fileBeans;
    /**
     * Filled from the server's "powerList" entry. FileAdapter shows a folder's rename, move and
     * delete links to a user who did not create it only when this list is non-empty. Archive and
     * restore need "creator", "admin" or "fileManager" in it.
     */
    private List<String> powerList;//用户权限列表
    private FileAdapter adapter;
    private String sessionId;
    private String chatType;
    /**
     * Id of the folder this screen lists, from the intent. It is the parent for new folders, the
     * target folder for added files and the id compared against in the move result.
     */
    private String fileFolder;
    /**
     * Passed unchanged to queryGroupFile; a screen opened for a subfolder always sets it to "B".
     */
    private String flag;
    /**
     * From the "isKey" extra. In this mode added files go through addProjectFile instead of
     * saveFileObject, and each load hides the create-folder button and shows upload.
     */
    private boolean keyMode;
    /**
     * From the "isArchive" extra. Each load hides both buttons, and because that check runs after
     * the key-mode check, it wins when both flags are set.
     */
    private boolean archiveMode;
    private UserInfo userInfo;
    private PullToRefreshView refreshView;
    private Button createFolderButton;
    private Button uploadButton;
    /**
     * Registered in onCreate and released in onDestroy, so it lives as long as the activity, not
     * just while it is visible.
     */
    private FileChangeReceiver receiver;
    /**
     * Path-like title sent to saveFileObject with each added file. A subfolder screen receives
     * this value plus ">" and the folder name.
     */
    String sessionTitle;

    /**
     * Must run before anything reads the fields. initViews has to come before loadFiles, because
     * the load callback uses adapter, refreshView and both buttons, which initViews assigns.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        fileBeans = new ArrayList<>();
        powerList = new ArrayList<>();
        sessionId = getIntent().getStringExtra("sessionId");
        chatType = getIntent().getStringExtra("chatType");
        fileFolder = getIntent().getStringExtra("fileFolder");
        sessionTitle = getIntent().getStringExtra("sessionTitle");
        flag = getIntent().getStringExtra("flag");
        keyMode = getIntent().getBooleanExtra("isKey", false);
        // The default is the field's own value, which is still false here because nothing has set
        // it yet.
        archiveMode = getIntent().getBooleanExtra("isArchive", archiveMode);
        initViews();
        loadFiles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_file);
        initData();
        // One receiver handles all nine actions and tells them apart by action string in
        // onReceive.
        receiver = new FileChangeReceiver();
        IntentFilter filter = new IntentFilter("move_file_success");
        filter.addAction("move_file_folder_success");
        filter.addAction("add_file");
        filter.addAction("update_file");
        filter.addAction("delete_file");
        filter.addAction("update_file_name");
        filter.addAction("file_down");
        filter.addAction("recover_file_success");
        filter.addAction("archive_file_success");

        // Not tied to onResume/onPause, so screens lower in the folder stack still refresh when a
        // screen above them moves, adds, restores or deletes something.
        registerReceiver(receiver, filter);
    }

    private void initViews() {
        //初始化标题
        View titleView = findViewById(R.id.publicTitle);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("title"));
        LinearLayout backLayout = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);
        ListView listView = (ListView) findViewById(R.id.lv_file_chatFileActivity);
        createFolderButton = (Button) findViewById(R.id.bt_createFileFolder_chatFileActivity);
        uploadButton = (Button) findViewById(R.id.bt_upload_chatFileActivity);
        adapter = new FileAdapter();
        // The adapter reads fileBeans directly, so later changes only need notifyDataSetChanged.
        listView.setAdapter(adapter);

        //初始化空布局
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.no_files));
        emptyText.setTextSize(18);
        emptyText.setTextColor(CommonUtils.getColor(R.color.green));
        CommonUtils.addEmptyView(listView, emptyView, 1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into fileBeans, so it must line
                // up with the adapter's own positions.
                FileBean fileBean = fileBeans.get(position);
                if (fileBean.getType() == 0) {//打开文件夹
                    // Opens the subfolder in a new instance of this screen. For example,
                    // sessionTitle "Team" and folder "Docs" give the child "Team>Docs". The key
                    // and archive flags come from the folder bean itself, so the child starts in
                    // the matching mode and hides the matching buttons after its first load.
                    startActivity(new Intent(ChatFileActivity.this, ChatFileActivity.class)
                            .putExtra("title", fileBean.getFileName())
                            .putExtra("sessionId", sessionId)
                            .putExtra("chatType", chatType)
                            .putExtra("fileFolder", fileBean.get_id())
                            .putExtra("sessionTitle", sessionTitle + ">" + fileBean.getFileName())
                            .putExtra("flag", "B")
                            .putExtra("isKey", fileBean.isKey() ? true : false)
                            .putExtra("isArchive", fileBean.isArchive() ? true : false));
                } else {//打开文件详情
                    // A file row opens its detail screen, identified by storage id, record id and
                    // display name.
                    CommonUtils.openFileDetails(fileBean.getOssId(), fileBean.get_id(), fileBean.getFileName());
                }
            }
        });

        refreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_chatFileActivity);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(final PullToRefreshView view) {
                // Waits 200 ms before reloading. loadFiles ends the refresh header on both success
                // and failure, so the header never stays open.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFiles();
                    }
                }, 200);
            }
        });

        // One listener serves the back, create-folder and upload controls and picks the action by
        // view id.
        ButtonClickListener listener = new ButtonClickListener();
        backLayout.setOnClickListener(listener);
        createFolderButton.setOnClickListener(listener);
        uploadButton.setOnClickListener(listener);
    }

    /**
     * Fetches the folder listing and the permission list. On success it replaces the contents of
     * powerList and fileBeans and reapplies the button rules; on failure it keeps the old rows and
     * shows the message. Either way it closes the progress dialog and stamps the refresh header
     * with the current time in yyyy-MM-dd HH:mm:ss.
     */
    private void loadFiles() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryGroupFile(userInfo.getAccount(), userInfo.getId(), sessionId, chatType, fileFolder, flag, keyMode, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int id, final Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The response map must carry "powerList" and "fileBeans" entries of these
                        // element types; the casts are unchecked, so a wrong type only fails when
                        // an element is used.
                        List<String> list = (List<String>) data.get("powerList");
                        List<FileBean> beans = (List<FileBean>) data.get("fileBeans");
                        // Clearing and refilling, instead of assigning new lists, keeps the
                        // adapter, click listener and receiver all pointing at the same objects.
                        powerList.clear();
                        fileBeans.clear();
                        powerList.addAll(list);
                        fileBeans.addAll(beans);
                        adapter.notifyDataSetChanged();
                        dismissProgress();
                        refreshView.onRefreshComplete(getResources().getString(R.string.last_update_time) + CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

                        // Button visibility is set again after every load, so a reload never
                        // leaves a stale state. In key mode only upload is offered.
                        if (keyMode){
                            createFolderButton.setVisibility(View.GONE);
                            uploadButton.setVisibility(View.VISIBLE);
                        }

                        // Checked last on purpose: a folder that is both key and archived ends
                        // with both buttons hidden.
                        if (archiveMode){
                            createFolderButton.setVisibility(View.GONE);
                            uploadButton.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Closing the refresh header here too keeps a failed pull-to-refresh from
                        // hanging.
                        refreshView.onRefreshComplete(getResources().getString(R.string.last_update_time) + CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Builds one of two row layouts per entry. Type 0 is a folder with counts and an operation
     * bar; any other type is a file with thumbnail, size and download count.
     */
    private class FileAdapter extends BaseAdapter {
        @Override
        public FileBean getItem(int position) {
            return fileBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // fileBeans is assigned in initData before the adapter is created, so the null branch
            // only matters if the list is ever absent.
            if (fileBeans == null) {
                return 0;
            } else {
                return fileBeans.size();
            }
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let ListView hand back only a recycled row of the same kind. getType
            // must therefore return 0 or 1, since ListView requires types from 0 up to the count
            // minus one.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FileBean bean = getItem(position);
            // Any non-zero type gets the file layout, matching the else branch below.
            int layoutId = bean.getType() == 0 ? R.layout.item_chatfile_filefolder : R.layout.item_chatfile_file;
            ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, parent, layoutId);

            if (bean.getType() == 0) {//文件夹
                TextView name = (TextView) holder.findView(R.id.tv_fileFolder_name);
                TextView fileCount = (TextView) holder.findView(R.id.tv_fileFolder_fileNumber);
                TextView creator = (TextView) holder.findView(R.id.tv_fileFolder_creator);
                TextView createTime = (TextView) holder.findView(R.id.tv_fileFolder_createTime);

                // Rename, move and delete share one rule. They hide for key folders, ids
                // containing "_pic", archive folders and archived folders. They also hide when the
                // user is not the folder's creator and powerList is empty. A non-creator with any
                // one entry in powerList still sees them.
                LinearLayout operationLayout = (LinearLayout) holder.findView(R.id.ll_fileFolder_opeart);
                TextView update = (TextView) holder.findView(R.id.tv_fileFolder_update);
                TextView move = (TextView) holder.findView(R.id.tv_fileFolder_move);
                TextView restore= (TextView) holder.findView(R.id.tv_fileFolder_recover);
                TextView archive= (TextView) holder.findView(R.id.tv_fileFolder_archive);
                TextView delete = (TextView) holder.findView(R.id.tv_fileFolder_delete);

                //"_pic" 为图片文件夹
                update.setVisibility((bean.isKey() || bean.get_id().contains("_pic") || bean.isArchiveFolder() || bean.isArchive()
                        || (!userInfo.getId().equals(bean.getCreator()) && powerList.size() == 0)) ? View.GONE : View.VISIBLE);
                move.setVisibility((bean.isKey() || bean.get_id().contains("_pic") || bean.isArchiveFolder() || bean.isArchive()
                        || (!userInfo.getId().equals(bean.getCreator()) && powerList.size() == 0)) ? View.GONE : View.VISIBLE);
                // Archive hides for the same folder kinds, but the user must hold "creator",
                // "admin" or "fileManager". Being the folder's creator alone is not enough.
                archive.setVisibility((bean.isKey() || bean.get_id().contains("_pic") || bean.isArchiveFolder() || bean.isArchive()
                        || (!powerList.contains("creator") && !powerList.contains("admin") && !powerList.contains("fileManager"))) ? View.GONE : View.VISIBLE);
                delete.setVisibility((bean.isKey() || bean.get_id().contains("_pic") || bean.isArchiveFolder() || bean.isArchive()
                        || (!userInfo.getId().equals(bean.getCreator()) && powerList.size() == 0)) ? View.GONE : View.VISIBLE);
                // Because && binds tighter than ||, restore shows only when the folder is an
                // archive folder or archived and the user holds one of the three roles. For
                // example, an archived folder viewed with an empty powerList keeps restore hidden.
                restore.setVisibility((!bean.isArchiveFolder() && !bean.isArchive()
                        || (!powerList.contains("creator") && !powerList.contains("admin") && !powerList.contains("fileManager"))) ? View.GONE : View.VISIBLE);

                name.setText(bean.getFileName());
                if (bean.isKey()) {
                    name.setTextColor(CommonUtils.getColor(R.color.red));
                } else {
                    name.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                }
                // The count is placed before the localized unit text.
                fileCount.setText(bean.getChildFileCount() + getResources().getString(R.string.file_count));
                creator.setText(bean.getMember().getDisplayname());
                // A non-zero last update time takes precedence; zero means none is set, so the
                // creation time is shown instead.
                if (bean.getLastupdate() != 0) {
                    createTime.setText(bean.getLastupdateString("yy-MM-dd HH:mm:ss"));
                } else {
                    createTime.setText(bean.getCreationTimeString("yy-MM-dd HH:mm:ss"));
                }

                // Listeners are set on every getView call because recycled rows keep the previous
                // row's listeners. Each listener captures this row's bean.
                update.setOnClickListener(new RenameFolderListener(bean));
                delete.setOnClickListener(new DeleteFolderListener(bean));
                restore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper dialogHelper=new DialogHelper();
                        dialogHelper.showOptionDialog(ChatFileActivity.this, getResources().getString(R.string.tip), getResources().getString(R.string.restore_folder), getResources().getString(R.string.restore), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // restoreFolder refreshes through the broadcast it sends, not by
                                // calling loadFiles itself.
                                restoreFolder(sessionId,bean.get_id());
                            }
                        });
                    }
                });
                move.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The moved folder itself is excluded so it cannot be picked as its own
                        // destination. The picker starts with an empty parentFileFolder and
                        // returns to onActivityResult under request code 69.
                        List<String> excludeFileFolders=new ArrayList<>();
                        excludeFileFolders.add(bean.get_id());
                        startActivityForResult(new Intent(ChatFileActivity.this, FileFolderSelectActivity.class)
                                .putExtra("sessionId", sessionId)
                                .putExtra("sessionType", chatType)
                                .putExtra("parentFileFolder","")
                                .putExtra("excludeFileFolders",(ArrayList)excludeFileFolders)
                                .putExtra("target", bean.get_id()), 69);
                    }
                });
                archive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper dialogHelper=new DialogHelper();
                        dialogHelper.showOptionDialog(ChatFileActivity.this, getResources().getString(R.string.tip), getResources().getString(R.string.archive_folder), getResources().getString(R.string.archive), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                archiveFolder(sessionId,bean.get_id());
                            }
                        });
                    }
                });


            } else {//文件
                NormalImageView imageView = (NormalImageView) holder.findView(R.id.img_picture_chatFileFragment);
                // Extensions are compared case-insensitively, so ".PNG" or ".JPG" also gets an
                // image thumbnail.
                if (bean.getSuffixName().equalsIgnoreCase(".jpg")
                        || bean.getSuffixName().equalsIgnoreCase(".jpeg")
                        || bean.getSuffixName().equalsIgnoreCase(".png")) {
                    // The image URL is built from the last path segment of the stored address; for
                    // example, "/a/b/abc.png" gives "abc.png".
                    String imageUrl = FileTransferManager.getInstance().getImageUrl(1, new File(bean.getAddress()).getName());
                    imageView.setPlaceholder(R.drawable.sendfile);
                    imageView.loadWithThumbnail(ChatFileActivity.this, Uri.parse(imageUrl), null);
                } else {
                    // All other file types show the generic file drawable.
                    imageView.loadWithThumbnail(ChatFileActivity.this, R.drawable.sendfile, null);
                }

                TextView name = (TextView) holder.findView(R.id.tv_file_name);
                if (bean.isKey()) {
                    name.setTextColor(CommonUtils.getColor(R.color.red));
                } else {
                    name.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                }

                TextView size = (TextView) holder.findView(R.id.tv_fileSize);
                TextView downLoadCount = (TextView) holder.findView(R.id.tv_fileDownNumber);
                TextView creator = (TextView) holder.findView(R.id.tv_file_creator);
                TextView createTime = (TextView) holder.findView(R.id.tv_file_createTime);
                name.setText(bean.getFileName());
                size.setText(bean.getFileSizeString());
                downLoadCount.setText(bean.getDownNum() + getResources().getString(R.string.download_count));
                creator.setText(bean.getMember().getDisplayname());
                // The upload time is preferred when non-zero, falling back to the creation time,
                // as with folder rows.
                if (bean.getUploadTime() != 0) {
                    createTime.setText(bean.getUploadTimeString("yy-MM-dd HH:mm:ss"));
                } else {
                    createTime.setText(bean.getCreationTimeString("yy-MM-dd HH:mm:ss"));
                }
            }
            return holder.getRootView();
        }

        /**
         * Opens an input dialog prefilled with the folder's current name and sends the confirmed
         * text to renameFolder.
         */
        private class RenameFolderListener implements View.OnClickListener {
            final FileBean bean;

            public RenameFolderListener(FileBean bean) {
                super();
                this.bean = bean;
            }

            @Override
            public void onClick(View v) {
                new EditTextDialog(ChatFileActivity.this, getResources().getString(R.string.modify_folder), bean.getFileName(), getResources().getString(R.string.enter_folder_name), getResources().getString(R.string.enter_folder_name), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new RenameCallback()).show();
            }

            private class RenameCallback implements EditTextDialog.InputListener {
                @Override
                public void onConfirm(String name) {
                    // Confirming the unchanged name sends no request and keeps the progress dialog
                    // closed.
                    if (name.equals(bean.getFileName())) {
                        return;
                    }
                    renameFolder(bean.get_id(), name);
                }
            }
        }

        /**
         * Asks for confirmation through the base class choice dialog before calling deleteFolder
         * with the captured bean's id.
         */
        private class DeleteFolderListener implements View.OnClickListener {
            final FileBean bean;

            public DeleteFolderListener(FileBean bean) {
                super();
                this.bean = bean;
            }

            @Override
            public void onClick(View v) {
                showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.delete_folder),
                        getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), 0, new DeleteConfirmCallback());
            }

            private class DeleteConfirmCallback implements DialogHelper.ConfirmListener {
                @Override
                public void onConfirm() {
                    deleteFolder(bean.get_id());
                }
            }
        }
    }

    /**
     * Renames the folder on the server and reloads on success. A failure only shows the message
     * and leaves the list as it was.
     */
    final void renameFolder(String fileFolderId, String newFileFolderName) {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().updateFileFolder(userInfo.getAccount(), userInfo.getId(), sessionId, fileFolderId, newFileFolderName, new IndexedCallback<String>() {
            @Override
            public void onItem(int id, final String item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(item);
                        loadFiles();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(message);
                    }
                });
            }
        });
    }
    /**
     * Deletes by folder id alone, without the session id, and reloads on success.
     */
    final void deleteFolder(String folderId) {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().removeFileFolder(userInfo.getAccount(), userInfo.getId(), folderId, new IndexedCallback<String>() {
            @Override
            public void onItem(int id, final String item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(item);
                        loadFiles();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(message);
                    }
                });
            }
        });
    }


    /**
     * Creates the folder under parentFileFolder, which the create button always passes as this
     * screen's fileFolder, then reloads so the new row appears.
     */
    private void createFolder(String parentFileFolder, String fileFolderName) {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().createFileFolder(userInfo.getAccount(), userInfo.getId(), sessionId, parentFileFolder, fileFolderName, new IndexedCallback<String>() {
            @Override
            public void onItem(int id, final String item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(item);
                        loadFiles();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(message);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering ensures the receiver is unregistered at most
        // once.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.bt_upload_chatFileActivity:
                    // The picked files come back to onActivityResult under request code 14.
                    CommonUtils.openFileSelect(ChatFileActivity.this, 1, 14);
                    break;
                case R.id.bt_createFileFolder_chatFileActivity:
                    new EditTextDialog(ChatFileActivity.this, getResources().getString(R.string.create_folder), "", getResources().getString(R.string.enter_folder_name), getResources().getString(R.string.enter_folder_name), getResources().getString(R.string.ok_), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                        @Override
                        public void onConfirm(String text) {
                            // The dialog text is passed as entered, with no check here for empty
                            // or unchanged names.
                            createFolder(fileFolder, text);
                        }
                    }).show();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each selected file is handled on its own. A file without an ossId exists only locally,
        // so it gets a random UUID followed by the extension CommonUtils derives from its name as
        // storage key and is uploaded first. A file that already has an ossId goes straight to
        // addFile.
        if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            final ArrayList<FileBean> files = (ArrayList<FileBean>) data.getSerializableExtra("files");
            for (FileBean fileBean : files) {
                if (TextUtils.isEmpty(fileBean.getOssId())) {
                    fileBean.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(fileBean.getFileName()));
                    uploadFile(fileBean);
                } else {
                    addFile(fileBean.getFileName(), fileBean.getOssId(), fileBean.getFileSize(), fileBean.getAddress(),sessionTitle);
                }
            }
        }else if(requestCode==69&&resultCode == RESULT_OK&&data!=null) {
            // The picker returns the chosen destination folder as JSON under "fileFloder" and the
            // id of the folder to move under "target".
            FileBean bean = JSON.parseObject(data.getStringExtra("fileFloder"), FileBean.class);
            String target = data.getStringExtra("target");
            // Picking the folder already shown here is refused with a toast, and no request is
            // sent.
            if (fileFolder.equals(bean.get_id())){
                showToast(getResources().getString(R.string.file_exists));
                return;
            }
            showProgress(getResources().getString(R.string.please_wait),false);
            WorkOrderApi.getInstance().changeFolderPath(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), sessionId, bean.getFileFolder(),target,bean.get_id(), new IndexedCallback<String>() {
                @Override
                public void onItem(int id, final String item) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(item);
                            // Instead of reloading directly, the move broadcasts
                            // move_file_folder_success. This screen's receiver and those of other
                            // open instances all reload on it.
                            sendBroadcast(new Intent("move_file_folder_success"));
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(message);
                        }
                    });
                }
            });
        }
    }

    /**
     * Key mode saves through addProjectFile and only reloads. Otherwise saveFileObject stores the
     * file with chatType, sessionTitle and kind "file", then broadcasts add_file. The sessionTitle
     * parameter shadows the field; every caller here passes the field.
     */
    final void addFile(String fileName, String ossId, long fileSize, String address,String sessionTitle) {
        if (keyMode){
            showProgress(getResources().getString(R.string.please_wait), false);
            WorkOrderApi.getInstance().addProjectFile(userInfo.getAccount(), userInfo.getId(), sessionId, fileFolder, ossId, fileName, fileSize,address, CommonUtils.getFileExtension(fileName), new IndexedCallback<String>() {

                @Override
                public void onItem(int id, final String item) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(item);
                            loadFiles();
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(message);
                        }
                    });
                }
            });
        }else {
            showProgress(getResources().getString(R.string.please_wait), false);
            WorkOrderApi.getInstance().saveFileObject(userInfo.getAccount(), sessionId, fileName, userInfo.getId(), ossId, fileSize, CommonUtils.getFileExtension(fileName),address, fileFolder,chatType,sessionTitle,"file", new IndexedCallback<String>() {

                @Override
                public void onItem(int id, final String item) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(item);
                            // The broadcast carries this folder's id, so a parent screen whose
                            // list contains this folder reloads. This screen ignores it unless its
                            // own list holds a folder with that id.
                            sendBroadcast(new Intent("add_file").putExtra("fileFolder", fileFolder));
                            loadFiles();
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, final String message) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(message);
                        }
                    });
                }
            });
        }
    }
    /**
     * Uploads the local file under the generated ossId. The progress shown here is dismissed by
     * UploadCallback's tasks, and on success the file is then registered through addFile.
     */
    private void uploadFile(final FileBean bean) {
        showProgress(getResources().getString(R.string.please_wait), false);
        FileTransferManager.getInstance().uploadLocalFile(bean.getOssId(), bean.getLocationPath(), userInfo.getId(), new UploadCallback(bean));
    }

    /**
     * Archives the folder and reloads directly on success, unlike restoreFolder, which refreshes
     * through a broadcast.
     */
    private void archiveFolder(String sessionId,String fileFolderId){
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().saveArchiveFolder(userInfo.getAccount(), userInfo.getId(), sessionId,fileFolderId, new IndexedCallback<String>() {
            @Override
            public void onItem(int id, final String item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(item);
                        loadFiles();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(message);
                    }
                });
            }
        });
    }


    private void restoreFolder(String sessionId,String fileFolderId){
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().saveRestoreFolder(userInfo.getAccount(), userInfo.getId(), sessionId,fileFolderId, new IndexedCallback<String>() {
            @Override
            public void onItem(int id, final String item) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(item);
                        // The reload happens in this screen's receiver, which handles
                        // recover_file_success; other open instances refresh too.
                        sendBroadcast(new Intent("recover_file_success"));
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(message);
                    }
                });
            }
        });
    }


    // Uploader callback
    private class UploadCallback implements FileTransferManager.TransferCallback {
        /**
         * Bean whose ossId was set before the upload; on success its address is replaced with the
         * download URL.
         */
        final FileBean bean;

        public UploadCallback(FileBean bean) {
            super();
            this.bean = bean;
        }

        @Override
        public void onFailure() {
            // Both outcomes are posted to the main thread because they touch the progress dialog,
            // toasts and views.
            CommonUtils.runOnMainThread(new UploadFailureTask());
        }

        @Override
        public void onSuccess() {
            CommonUtils.runOnMainThread(new UploadSuccessTask());
        }

        private class UploadSuccessTask implements Runnable {
            @Override
            public void run() {
                dismissProgress();
                // The download URL is derived from the ossId alone and stored on the bean before
                // addFile, which opens its own progress dialog.
                String url = FileTransferManager.getInstance().getFileUrl(bean.getOssId());
                bean.setAddress(url);
                addFile(bean.getFileName(), bean.getOssId(), bean.getFileSize(), bean.getAddress(),sessionTitle);
            }
        }

        private class UploadFailureTask implements Runnable {
            @Override
            public void run() {
                dismissProgress();
                showToast(getResources().getString(R.string.upload_failed));
            }
        }
    }

    /**
     * Keeps the list in step with other screens. The move, restore and archive actions always
     * reload. update_file and add_file reload only when the affected item is in this list.
     * delete_file, update_file_name and file_down patch the matching bean in place without a
     * request.
     */
    private class FileChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("move_file_success".equals(intent.getAction())||"move_file_folder_success".equals(intent.getAction())||"recover_file_success".equals(intent.getAction())||"archive_file_success".equals(intent.getAction())) {
                loadFiles();
            } else if ("update_file".equals(intent.getAction())) {
                String fileId = intent.getStringExtra("fileId");
                for (FileBean bean : fileBeans) {
                    // Only file rows (type 1) can match a fileId here, so a folder with the same
                    // id is ignored.
                    if (bean.getType() == 1 && bean.get_id().equals(fileId)) {
                        loadFiles();
                        return;
                    }
                }
            } else if ("add_file".equals(intent.getAction())) {
                String fileFolder = intent.getStringExtra("fileFolder");
                for (FileBean bean : fileBeans) {
                    // Only folder rows match. A screen listing the folder that received a file
                    // reloads, which refreshes that folder's row, including its file count.
                    if (bean.getType() == 0 && bean.get_id().equals(fileFolder)) {
                        loadFiles();
                        return;
                    }
                }
            } else if ("delete_file".equals(intent.getAction())) {
                String fileId = intent.getStringExtra("fileId");
                for (FileBean bean : fileBeans) {
                    if (bean.getType() == 1 && bean.get_id().equals(fileId)) {
                        // Returning right after remove ends the for-each before its iterator
                        // advances again, so the removal does not raise
                        // ConcurrentModificationException.
                        fileBeans.remove(bean);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if ("update_file_name".equals(intent.getAction())) {
                String fileId = intent.getStringExtra("fileId");
                String fileName = intent.getStringExtra("fileName");
                for (FileBean bean : fileBeans) {
                    if (bean.getType() == 1 && bean.get_id().equals(fileId)) {
                        // Renames the row locally; the server change was made by the screen that
                        // sent the broadcast.
                        bean.setFileName(fileName);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if ("file_down".equals(intent.getAction())) {
                String fileId = intent.getStringExtra("fileId");
                for (FileBean bean : fileBeans) {
                    // Matches any row type by id and adds exactly one download per broadcast; a
                    // repeated broadcast counts twice.
                    if (bean.get_id().equals(fileId)) {
                        bean.setDownNum(bean.getDownNum() + 1);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
