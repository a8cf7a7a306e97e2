/*
 * Shows the files and folders of one chat session in a pull-to-refresh list and lets the user
 * create, rename, move, archive and delete folders and upload files. Every server action goes
 * through WorkOrderApi, hands its result to the main thread, shows the server's message in a toast
 * and, on success, calls loadFileList, which replaces the shared fileBeans and powerList contents
 * and redraws FileListAdapter. FileChangeReceiver listens for file broadcasts while the fragment
 * exists and either patches fileBeans in place or reloads. Local files are first sent through
 * FileTransferManager, and FileUploadCallback then calls back into uploadFile to register them.
 */
package com.telbetia.android.holly.uc.chat;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.ChatFileActivity;
import com.telbetia.android.holly.uc.FileFiltrateActivity;
import com.telbetia.android.holly.uc.FileFolderSelectActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FileChatFragment extends BaseFragment {

    /**
     * 会话id
     */
    private String sessionId;

    /**
     * 会话类型
     */
    private String chatType;

    /**
     * 会话标题
     */
    String sessionTitle;

    /**
     * Registered on the host activity in onFragmentCreated and unregistered in
     * onFragmentDestroyed; it is null once unregistered.
     */
    private FileChangeReceiver fileReceiver;

    /**
     * 当前用户在会话中的权限列表
     */
    private List<String> powerList;

    /**
     * Rows of the list, folders (type 0) and files (type 1) together; the adapter, the click
     * handlers and the receiver all read this same list object, so it is refilled in place rather
     * than replaced.
     */
    private List<FileBean> fileBeans;

    /**
     * Pull-to-refresh container; loadFileList ends its refresh state with a "last update"
     * timestamp whether the load succeeds or fails.
     */
    private PullToRefreshView refreshView;

    /**
     * Assigned in initViews; after any change to fileBeans, notifyDataSetChanged must be called on
     * it or the list shows stale rows.
     */
    private FileListAdapter adapter;

    /**
     * Text inside the list's empty view: it reads "loading" until the first load finishes, then
     * "no files" on success or "file info failed" on failure.
     */
    private TextView emptyView;

    /**
     * Logged-in user from the application object; its account and id go into every server request,
     * and its id is compared with folder creators to decide which folder actions to show.
     */
    private UserInfo userInfo;

    /**
     * Archives one folder of the session; on success the list is reloaded so the folder appears
     * with its archived state, and on failure only the server message is shown.
     */
    private void archiveFolder(final String sessionId, final String fileFolder) {
        showProgressDialog(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().saveArchiveFolder(userInfo.getAccount(), userInfo.getId(), sessionId, fileFolder, new IndexedCallback<String>() {
            @Override
            public void onItem(int _index, final String result) {
                // The dialog, toast and list are views, so the result is handled inside a Runnable
                // that CommonUtils runs on the main thread.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(result);
                        loadFileList();
                    }
                });
            }

            @Override
            public void onFailure(int _index, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * @param fileFolderName 文件夹名称
     */
    private void createFolder(final String fileFolderName) {
        showProgressDialog(getResources().getString(R.string.please_wait), false);
        // Creates a folder named by the user in this session; like the other actions, success
        // reloads the list and failure leaves it unchanged and only toasts the message.
        WorkOrderApi.getInstance().createFileFolder(userInfo.getAccount(), userInfo.getId(), sessionId, "", fileFolderName, new IndexedCallback<String>() {
            @Override
            public void onItem(int _index, final String result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(result);
                        loadFileList();
                    }
                });
            }

            @Override
            public void onFailure(int _index, final String result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(result);
                    }
                });
            }
        });
    }

    /**
     * Fetches the session's files and the user's permission list in one request, using the
     * sessionId and chatType read in onFragmentCreated; it is the single path that rebuilds the
     * list, and every successful action and several broadcasts end by calling it.
     */
    private void loadFileList() {
        showProgressDialog(getResources().getString(R.string.pullToRefresh_loading), false);
        WorkOrderApi.getInstance().queryGroupFile(userInfo.getAccount(), userInfo.getId(), sessionId, chatType, "", "A", false, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int _index, final Map<String, Object> result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) { // 已离开界面，不再更新
                            return;
                        }
                        // The result map must hold a "powerList" list of strings and a "fileBeans"
                        // list of FileBean; a missing entry would make addAll below throw.
                        List<String> power = (List<String>) result.get("powerList");
                        List<FileBean> files = (List<FileBean>) result.get("fileBeans");
                        // Clearing and refilling keeps the same list objects that the adapter and
                        // receiver hold, so no references need updating.
                        powerList.clear();
                        fileBeans.clear();
                        powerList.addAll(power);
                        fileBeans.addAll(files);
                        // Set only now, so an empty list shows "no files" instead of the loading
                        // text from initViews.
                        emptyView.setText(getResources().getString(R.string.no_files));
                        adapter.notifyDataSetChanged();
                        dismissProgressDialog();
                        // Appends the current time, for example "2024-03-05 14:07:09", to the
                        // "last update" label and closes the pull header.
                        refreshView.onRefreshComplete(getResources().getString(R.string.last_update_time) + CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    }
                });
            }

            @Override
            public void onFailure(int _index, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) { // 已离开界面，不再更新
                            return;
                        }
                        dismissProgressDialog();
                        refreshView.onRefreshComplete(getResources().getString(R.string.last_update_time) + CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        // A failed load keeps the previous rows but changes the empty text so an
                        // empty list reads as a failure, not as "no files".
                        emptyView.setText(getResources().getString(R.string.file_info_failed));
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Must run after setContentLayout, because every findViewById here looks in that layout; it
     * wires the list, the empty view, the pull refresh and the three toolbar controls.
     */
    private void initViews() {
        ListView livFiles = (ListView) findViewById(R.id.lv_file_chatFileFragment);
        livFiles.setAdapter(adapter = new FileListAdapter());
        TextView filtrateTv = (TextView) findViewById(R.id.tv_filtrate_chatFileFragment);

        // The empty view is inflated against the list without being attached to it;
        // CommonUtils.addEmptyView then adds it.
        View emptyView_layout = LayoutInflater.from(getFragmentContext()).inflate(R.layout.empty_scrollview_tv, livFiles, false);
        emptyView = (TextView) emptyView_layout.findViewById(R.id.tv_empty_top);
        emptyView.setText(getResources().getString(R.string.pullToRefresh_loading));
        emptyView.setTextColor(CommonUtils.getColor(R.color.green));
        CommonUtils.addEmptyView(livFiles, emptyView_layout, 1);

        Button btnFileFolder = (Button) findViewById(R.id.bt_createfileFolder_chatFileFragment);
        Button btnFile = (Button) findViewById(R.id.bt_createfile_chatFileFragment);

        livFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //0代表文件夹, 1 代表文件
                FileBean fileBean = fileBeans.get(position);
                // The click position is used directly as an index into fileBeans, so list
                // positions and list entries must stay one to one.
                if (fileBean.getType() == 0) {
                    // Opens the folder in ChatFileActivity with a breadcrumb title; for session
                    // title "Team" and folder "Docs" the new screen gets "Team>Docs".
                    startActivity(new Intent(getActivity(),ChatFileActivity.class)
                            .putExtra("title",fileBean.getFileName())
                            .putExtra("sessionId",sessionId)
                            .putExtra("chatType", chatType)
                            .putExtra("fileFolder",fileBean.get_id())
                            .putExtra("sessionTitle",sessionTitle + ">" + fileBean.getFileName())
                            .putExtra("flag","B")
                            .putExtra("isKey",fileBean.isKey())
                            .putExtra("isArchive",fileBean.isArchiveFolder()));
                }else{//文件
                    // Files open their detail view through CommonUtils using the stored object id,
                    // record id and name.
                    CommonUtils.openFileDetails(fileBean.getOssId(), fileBean.get_id(), fileBean.getFileName());
                }
            }
        });

        refreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_file_chatFragment);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pulling the header defers loadFileList by 200 ms through the view's message
                // queue instead of calling it inside the callback.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFileList();
                    }
                }, 200);
            }
        });

        // One listener serves all three controls and tells them apart by view id.
        ToolbarClickListener toolbarClickListener = new ToolbarClickListener();
        btnFileFolder.setOnClickListener(toolbarClickListener);
        btnFile.setOnClickListener(toolbarClickListener);
        filtrateTv.setOnClickListener(toolbarClickListener);
    }

    /**
     * 删除文件夹
     *
     * @param fileFolder
     */
    final void deleteFolder(final String fileFolder) {
        showProgressDialog(getResources().getString(R.string.please_wait), false);
        // Deletes a folder by its id only; the session id is not sent for this request.
        WorkOrderApi.getInstance().removeFileFolder(userInfo.getAccount(), userInfo.getId(), fileFolder, new IndexedCallback<String>() {
            @Override
            public void onItem(int _index, final String result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(result);
                        loadFileList();
                    }
                });
            }

            @Override
            public void onFailure(int _index, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Registers an already stored file as a record of this session; it is called both for files
     * picked with a stored id and from UploadSuccessRunnable after a local upload, which is why it
     * is package visible.
     */
    final void uploadFile(String fileName, String shareId, long fileSize, String path, String fileFolder) {
        showProgressDialog(getResources().getString(R.string.please_wait), false);
        // The extension passed to the server is derived from the file name by CommonUtils, not
        // taken from the FileBean.
        WorkOrderApi.getInstance().saveFileObject(userInfo.getAccount(), sessionId, fileName, userInfo.getId(), shareId, fileSize, CommonUtils.getFileExtension(fileName), path, "", chatType, fileFolder, "file", new IndexedCallback<String>() {
            @Override
            public void onItem(int _index, final String result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(result);
                        loadFileList();
                    }
                });
            }

            @Override
            public void onFailure(int _index, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Renames a folder; FolderEditClickListener only calls it when the new text differs from the
     * current name.
     */
    final void renameFolder(final String fileFolder, String fileFolderName) {
        showProgressDialog(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().updateFileFolder(userInfo.getAccount(), userInfo.getId(), sessionId, fileFolder, fileFolderName, new IndexedCallback<String>() {
            @Override
            public void onItem(int _index, final String result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(result);
                        loadFileList();
                    }
                });
            }

            @Override
            public void onFailure(int _index, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Sends a local file's bytes to storage under the ossId set in onActivityResult; the progress
     * dialog shown here is closed by UploadSuccessRunnable or UploadFailureRunnable.
     */
    private void uploadLocalFile(FileBean file) {
        showProgressDialog(getResources().getString(R.string.please_wait), false);
        // FileUploadCallback keeps this fragment and the bean so that success can go on to
        // uploadFile with the same name, size and id.
        FileTransferManager.getInstance().uploadLocalFile(file.getOssId(), file.getLocationPath(), userInfo.getId(), new FileUploadCallback(this,file));
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The layout must be set before initViews, which finds all its views in it.
        setContentLayout(R.layout.fragment_file_chat);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Both lists are created before initViews and loadFileList, because the adapter and the
        // load callback read them.
        fileBeans = new ArrayList<>();
        powerList = new ArrayList<>();
        // The arguments must supply sessionId, chatType and sessionTitle; loadFileList below sends
        // the first two to the server.
        sessionId = getArguments().getString("sessionId");
        chatType = getArguments().getString("chatType");
        sessionTitle = getArguments().getString("sessionTitle");
        initViews();
        loadFileList();
        // The receiver is registered on the host activity, so the same activity must still be
        // attached when onFragmentDestroyed unregisters it.
        fileReceiver = new FileChangeReceiver();
        IntentFilter filter = new IntentFilter("update_file");
        filter.addAction("add_file");
        filter.addAction("delete_file");
        filter.addAction("update_file_name");
        filter.addAction("move_file_folder_success");
        filter.addAction("move_file_success");
        filter.addAction("file_down");
        filter.addAction("recover_file_success");
        filter.addAction("archive_file_success");
        getActivity().registerReceiver(fileReceiver, filter);
    }

    @Override
    protected void onFragmentDestroyed() {
        super.onFragmentDestroyed();
        // The null check and the reset keep a second destroy call from unregistering twice, which
        // Android rejects with an exception.
        if (fileReceiver != null) {
            getActivity().unregisterReceiver(fileReceiver);
            fileReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 14 is the one passed to openFileSelectFromFragment; the "files" extra holds
        // the picked files, and each is handled on its own, each with its own request and progress
        // dialog.
        if (requestCode == 14 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<FileBean> files = (ArrayList<FileBean>) data.getSerializableExtra("files");
            for (FileBean file : files) {
                //ossId 为空，即是本地文件
                if (TextUtils.isEmpty(file.getOssId())) {
                    // A picked file without an ossId gets one made from a random UUID string
                    // followed by CommonUtils.getFileExtension of its name, and that id becomes
                    // its storage key for the upload.
                    file.setOssId(UUID.randomUUID().toString() + CommonUtils.getFileExtension(file.getFileName()));
                    uploadLocalFile(file);
                } else {
                    // A file that already has an ossId skips the byte upload and is registered
                    // directly, with sessionTitle passed in the folder position.
                    uploadFile(file.getFileName(), file.getOssId(), file.getFileSize(), file.getAddress(), sessionTitle);
                }
            }
        } else if (requestCode == 69 && resultCode == Activity.RESULT_OK && data != null) {
            // Request code 69 is the one started by the folder "move" action; "fileFloder" carries
            // the chosen destination as JSON and "target" carries the id of the folder being
            // moved.
            FileBean fileBean = JSON.parseObject(data.getStringExtra("fileFloder"), FileBean.class);
            final String FileFolder = data.getStringExtra("target"); // 需要移动的文件夹
            // A destination whose id is empty stops here with a toast, and no move request is
            // sent.
            if ("".equals(fileBean.get_id())) {
                showToast(getResources().getString(R.string.file_exists));
                return;
            }
            showProgressDialog(getResources().getString(R.string.please_wait), false);
            // On success the fragment broadcasts "move_file_folder_success", which its own
            // receiver catches to reload the list, as do any other listeners for that action.
            WorkOrderApi.getInstance().changeFolderPath(
                    userInfo.getAccount(),
                    userInfo.getId(),
                    userInfo.getMepSessionID(),
                    sessionId,
                    fileBean.getFileFolder(),
                    FileFolder,
                    fileBean.get_id(),
                    new IndexedCallback<String>() {
                        @Override
                        public void onItem(int _index, final String result) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    showToast(result);
                                    //广播刷新
                                    getActivity().sendBroadcast(new Intent("move_file_folder_success"));
                                }
                            });
                        }

                        @Override
                        public void onFailure(int _index, final String result) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    showToast(result);
                                }
                            });
                        }
                    }
            );
        }

    }

    /**
     * 文件夹常用操作点击事件
     */
    private class FolderEditClickListener implements View.OnClickListener {
        /**
         * The folder row this listener acts on, fixed when getView builds the row.
         */
        FileBean item;

        FolderEditClickListener(FileBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            new EditTextDialog(getActivity(), getResources().getString(R.string.modify_folder), item.getFileName(), getResources().getString(R.string.enter_folder_name), getResources().getString(R.string.enter_folder_name), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                @Override
                public void onConfirm(String text) {
                    // Confirming the dialog with the unchanged name sends nothing.
                    if (text.equals(item.getFileName()))
                        return;
                    renameFolder(item.get_id(), text);
                }
            }).show();
        }
    }

    //删除文件夹
    private class FolderDeleteClickListener implements View.OnClickListener {
        FileBean item;

        FolderDeleteClickListener(FileBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Deletion only runs after the user confirms in the option dialog.
            new DialogHelper().showOptionDialog(getActivity(), getResources().getString(R.string.hint), getResources().getString(R.string.delete_folder), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteFolder(item.get_id());
                }
            });
        }
    }

    /**
     * 顶部按钮点击事件: 新建文件夹, 新建文件, 筛选文件
     */
    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the three ids wired in initViews reach this switch; any other id does nothing.
            switch (v.getId()) {
                case R.id.bt_createfileFolder_chatFileFragment://新建文件夹
                    new EditTextDialog(getActivity(), getResources().getString(R.string.create_folder), "", getResources().getString(R.string.enter_folder_name), getResources().getString(R.string.enter_folder_name), getResources().getString(R.string.confirm), getResources().getString(R.string.cancel), new EditTextDialog.InputListener() {
                        @Override
                        public void onConfirm(String text) {
                            createFolder(text);
                        }
                    }).show();
                    break;
                case R.id.bt_createfile_chatFileFragment://新建文件
                    // The picker's result returns to onActivityResult with request code 14.
                    CommonUtils.openFileSelectFromFragment(FileChatFragment.this, 1, 14);
                    break;
                case R.id.tv_filtrate_chatFileFragment://筛选文件
                    startActivity(new Intent(getActivity(), FileFiltrateActivity.class)
                            .putExtra("sessionType", chatType)
                            .putExtra("sessionId", sessionId));
                    break;
            }
        }
    }

    /**
     * Keeps the list in step with changes made on other screens: some actions patch fileBeans in
     * place, others reload from the server.
     */
    private class FileChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_file".equals(intent.getAction())) {
                String fileId = intent.getStringExtra("fileId");
                for (FileBean chatFile : fileBeans) {
                    // A file change reloads only when the changed file is one of the files listed
                    // here; files in other folders are ignored.
                    if (chatFile.getType() == 1 && chatFile.get_id().equals(fileId)) {
                        loadFileList();
                        return;
                    }
                }
            } else if ("delete_file".equals(intent.getAction())) {
                String fileId = intent.getStringExtra("fileId");
                for (FileBean chatFile : fileBeans) {
                    if (chatFile.getType() == 1 && chatFile.get_id().equals(fileId)) {
                        // Returning straight after the removal means the for-each loop never
                        // advances over the changed list, so no ConcurrentModificationException is
                        // thrown.
                        fileBeans.remove(chatFile);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if ("move_file_success".equals(intent.getAction())
                    || "move_file_folder_success".equals(intent.getAction())
                    || "recover_file_success".equals(intent.getAction())
                    || "archive_file_success".equals(intent.getAction())
                    ) {
                // Moves, restores and archives can change several rows, so these actions always
                // reload everything.
                loadFileList();
            } else if ("add_file".equals(intent.getAction())) {
                String target = intent.getStringExtra("fileFolder");
                for (FileBean fileBean : fileBeans) {
                    // A new file reloads the list only when it went into one of the folders shown
                    // here, which changes that folder's file count.
                    if (fileBean.getType() == 0 && fileBean.get_id().equals(target)) {
                        loadFileList();
                        return;
                    }
                }
            } else if ("update_file_name".equals(intent.getAction())) {
                String fileId = intent.getStringExtra("fileId");
                String fileName = intent.getStringExtra("fileName");
                for (FileBean fileBean : fileBeans) {
                    if (fileBean.getType() == 1 && fileBean.get_id().equals(fileId)) {
                        // A rename is applied to the listed file in place without a server
                        // request.
                        fileBean.setFileName(fileName);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if ("file_down".equals(intent.getAction())) {
                String fileId = intent.getStringExtra("fileId");
                for (FileBean fileBean : fileBeans) {
                    if (fileBean.get_id().equals(fileId)) {
                        // The matching row's download count goes up by one, for example 3 to 4;
                        // unlike the other cases this matches folders as well as files.
                        fileBean.setDownNum(fileBean.getDownNum() + 1);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Draws folder rows and file rows from fileBeans with two layouts and uses powerList and
     * userInfo to decide which folder actions to show.
     */
    class FileListAdapter extends BaseAdapter {
        //两种item: 文件夹和文件
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The bean type is the view type, so it must be 0 or 1 to stay within
            // getViewTypeCount; ListView rejects other values.
            return getItem(position).getType();
        }

        @Override
        public FileBean getItem(int position) {
            return fileBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public int getCount() {
            return fileBeans == null ? 0 : fileBeans.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FileBean file = getItem(position);
            // The layout is chosen by type, and the view-type count lets ListView hand back a
            // recycled view of the same kind.
            ViewHolder viewHolder = ViewHolder.obtain(getFragmentContext(), convertView, parent, file.getType() == 0 ? R.layout.item_chatfile_filefolder : R.layout.item_chatfile_file);
            if (file.getType() == 0) {//文件夹
                TextView tvFFName = (TextView) viewHolder.findView(R.id.tv_fileFolder_name),
                        tvFLength = (TextView) viewHolder.findView(R.id.tv_fileFolder_fileNumber),
                        tvFCreator = (TextView) viewHolder.findView(R.id.tv_fileFolder_creator),
                        tvFCreateTime = (TextView) viewHolder.findView(R.id.tv_fileFolder_createTime);

                LinearLayout llFileFolderOpeart = (LinearLayout) viewHolder.findView(R.id.ll_fileFolder_opeart);
                // Rename, move and delete are shown only for a folder that is not a key folder,
                // whose id does not contain "_pic", that is neither an archive folder nor
                // archived, and whose creator is the current user or for which the user has any
                // entry in powerList; for example, another user's plain folder shows them only
                // when powerList is not empty.
                TextView tvRename = (TextView) viewHolder.findView(R.id.tv_fileFolder_update),
                        tvMove = (TextView) viewHolder.findView(R.id.tv_fileFolder_move),
                        tvArchive = (TextView) viewHolder.findView(R.id.tv_fileFolder_archive),
                        tvDelete = (TextView) viewHolder.findView(R.id.tv_fileFolder_delete);

                //系统文件夹不予操作
                tvRename.setVisibility(!file.isKey() && !file.get_id().contains("_pic") && !file.isArchiveFolder() && !file.isArchive() && ((userInfo.getId().equals(file.getCreator())) || (powerList.size() != 0)) ? View.VISIBLE : View.GONE);
                tvMove.setVisibility(!file.isKey() && !file.get_id().contains("_pic")&&!file.isArchiveFolder() && !file.isArchive() && ((userInfo.getId().equals(file.getCreator())) || (powerList.size() != 0)) ? View.VISIBLE : View.GONE);
                // Archive needs the same folder conditions, but the user must have "creator",
                // "admin" or "fileManager" in powerList; being the folder's creator is not enough.
                tvArchive.setVisibility(!file.isKey() && !file.get_id().contains("_pic")&&!file.isArchiveFolder() && !file.isArchive() && ((powerList.contains("creator")) || (powerList.contains("admin")) || (powerList.contains("fileManager"))) ? View.VISIBLE : View.GONE);
                tvDelete.setVisibility(!file.isKey() && !file.get_id().contains("_pic")&&!file.isArchiveFolder() && !file.isArchive() && ((userInfo.getId().equals(file.getCreator())) || (powerList.size() != 0)) ? View.VISIBLE : View.GONE);

                tvFFName.setText(file.getFileName());
                // Both colours are set on every bind, because a recycled row may still carry the
                // red colour from a key folder.
                if (file.isKey()) {
                    tvFFName.setTextColor(CommonUtils.getColor(R.color.red));
                }else{
                    tvFFName.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                }
                // The file count and the localized suffix are joined, for example 5 followed by
                // the file_count text.
                tvFLength.setText(file.getChildFileCount() + getResources().getString(R.string.file_count));
                tvFCreator.setText(file.getMember().getDisplayname());

                //如果文件夹有修改过若有则 显示修改时间，没有则显示创建时间
                if (file.getLastupdate() != 0)
                    tvFCreateTime.setText(file.getLastupdateString("yy-MM-dd HH:mm:ss"));
                else
                    tvFCreateTime.setText(file.getCreationTimeString("yy-MM-dd HH:mm:ss"));

                // New listeners are set on every bind, so a recycled row always acts on the folder
                // it now shows.
                tvRename.setOnClickListener(new FolderEditClickListener(file));

                tvMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> excludeFileFolders = new ArrayList<>();
                        // The folder being moved is excluded from the destinations the picker
                        // offers.
                        excludeFileFolders.add(file.get_id());
                        Intent intent = new Intent(getActivity(), FileFolderSelectActivity.class);
                        intent.putExtra("sessionId",sessionId);
                        intent.putExtra("sessionType",chatType);
                        intent.putExtra("parentFileFolder","");
                        intent.putExtra("excludeFileFolders",excludeFileFolders);
                        intent.putExtra("target",file.get_id());
                        // The picker's result comes back in onActivityResult under request code
                        // 69.
                        startActivityForResult(intent, 69);
                    }
                });

                tvArchive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DialogHelper().showOptionDialog(getActivity(), getResources().getString(R.string.hint), getResources().getString(R.string.archive_folder), getResources().getString(R.string.archive), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Archive runs only after confirmation, with this fragment's
                                // session id and the row's folder id.
                                archiveFolder(sessionId, file.get_id());
                            }
                        });
                    }
                });

                tvDelete.setOnClickListener(new FolderDeleteClickListener(file));
            } else {//文件
                NormalImageView item_chatFileFragment_picture = (NormalImageView) viewHolder.findView(R.id.img_picture_chatFileFragment);
                item_chatFileFragment_picture.setPlaceholder(R.drawable.sendfile);
                String ext = file.getSuffixName();
                // Only .jpg, .jpeg and .png files, in any letter case, load a preview built from
                // the file name in their address; all others show the generic file icon.
                if(ext.equalsIgnoreCase(".jpg")||ext.equalsIgnoreCase(".jpeg")||ext.equalsIgnoreCase(".png")){
                    String url = FileTransferManager.getInstance().getImageUrl(1, new File(file.getAddress()).getName());
                    item_chatFileFragment_picture.load(getActivity(),Uri.parse(url));
                }else{
                    item_chatFileFragment_picture.load(getActivity(),R.drawable.sendfile);
                }

                TextView item_chatFileFragment_name = (TextView) viewHolder.findView(R.id.tv_file_name);
                if (file.isKey()) {
                    item_chatFileFragment_name.setTextColor(CommonUtils.getColor(R.color.red));
                }else{
                    item_chatFileFragment_name.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                }
                TextView item_chatFileFragment_length = (TextView) viewHolder.findView(R.id.tv_fileSize);
                TextView item_chatFileFragment_downLoadCount = (TextView) viewHolder.findView(R.id.tv_fileDownNumber);
                TextView item_chatFileFragment_creator = (TextView) viewHolder.findView(R.id.tv_file_creator);
                TextView item_chatFileFragment_Time = (TextView) viewHolder.findView(R.id.tv_file_createTime);

                item_chatFileFragment_name.setText(file.getFileName());
                item_chatFileFragment_length.setText(CommonUtils.formatFileSize(file.getFileSize()));
                item_chatFileFragment_downLoadCount.setText(file.getDownNum() + getResources().getString(R.string.download_count));
                item_chatFileFragment_creator.setText(file.getMember().getDisplayname());
                // The upload time is shown when it is set (non-zero), otherwise the creation time,
                // as for folders.
                if (file.getUploadTime() != 0)
                    item_chatFileFragment_Time.setText(file.getUploadTimeString("yy-MM-dd HH:mm:ss"));
                else
                    item_chatFileFragment_Time.setText(file.getCreationTimeString("  yy-MM-dd HH:mm:ss"));
            }
            return viewHolder.getRootView();
        }
    }
}
