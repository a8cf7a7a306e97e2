/*
 * Lists the files and folders of a chat group's shared file area, fetched from the server, and
 * lets the user tick files up to a limit before returning them. onCreate reads the limit, initData
 * reads the extras and the user, initViews builds the pull-to-refresh list, the empty view and the
 * bottom bar, and loadFiles fills fileList from WorkOrderApi.queryGroupFile. Tapping a folder
 * opens another instance of this activity with request code 4 and the current selection;
 * onActivityResult then either passes that confirmed result up and finishes, or copies the child's
 * selection back. selectedFileBeans is shared by the adapter's checkmarks, updateSelectInfo and
 * the result intent.
 */
package com.telbetia.android.holly.uc.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import app.callback.IndexedCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 文件、文件夹的选择显示页面
 */
public class FileSelectShowActivity extends UcBaseActivity {
    private PullToRefreshView refreshView;
    private UserInfo userInfo;
    private FileListAdapter adapter;
    /**
     * Replaced as a whole on each successful load, so a refresh never appends duplicates.
     */
    private List<FileBean> fileList;
    /**
     * Taken from the intent and changed in place; it is also passed on to subfolder pages.
     */
    private ArrayList<FileBean> selectedFileBeans;
    /**
     * fromType is -1 when the extra is missing; in that case loadFiles fetches nothing.
     */
    private int maxSelectCount = 1, fromType; // fromType等于0来自聊天群文件
    private TextView sendText, sizeText, emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select_show);
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", 1);
        initData();
    }

    private void initData() {
        fromType = getIntent().getIntExtra("fromType", -1);
        // Required: updateSelectInfo and the adapter use this list without null checks.
        selectedFileBeans = (ArrayList<FileBean>) getIntent().getSerializableExtra("selectFileBeans");
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        fileList = new ArrayList<>();
        // Views must exist before loading, because the callbacks write to adapter, emptyText and
        // refreshView.
        initViews();
        loadFiles();
    }

    private void loadFiles() {
        // Only fromType 0 loads files; any other value leaves the list empty with the loading text
        // showing.
        if (fromType == 0) {
            String sessionId = getIntent().getStringExtra("sessionId"); // 会话id
            String parentId = getIntent().getStringExtra("fileFloder"); // 传过来的文件夹id
            // The last string argument is "A" when no folder id was passed and "B" when one was,
            // and the folder id goes in as parentId.
            WorkOrderApi.getInstance().queryGroupFile(userInfo.getAccount(), userInfo.getId(), sessionId, "",
                    parentId, TextUtils.isEmpty(parentId) ? "A" : "B", false, new IndexedCallback<Map<String, Object>>() {
                @Override
                @SuppressWarnings("unchecked")
                public void onItem(int code, final Map<String, Object> data) {
                    // The list and view updates run inside CommonUtils.runOnMainThread, whatever
                    // thread delivers the callback.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result map must hold the list under "fileBeans"; it is cast
                            // without a check.
                            List<FileBean> beans = (List<FileBean>) data.get("fileBeans");
                            fileList.clear();
                            fileList.addAll(beans);
                            adapter.notifyDataSetChanged();
                            // Replaces the loading text, so "no files" is shown only once a load
                            // has finished with an empty list.
                            emptyText.setText(getResources().getString(R.string.no_files));
                            refreshView.onRefreshComplete(getResources().getString(R.string.last_update_time) + CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            dismissProgress();
                        }
                    });
                }

                @Override
                public void onFailure(final int errorCode, final String errorMessage) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure fileList keeps its previous contents; only the empty
                            // text, the refresh header and a toast change.
                            dismissProgress();
                            emptyText.setText(getResources().getString(R.string.file_info_failed));
                            refreshView.onRefreshComplete(getResources().getString(R.string.last_update_time) + CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                            showToast(errorMessage);
                        }
                    });
                }
            });
        }
    }

    private void initViews() {
        View title = findViewById(R.id.publicTitle);
        ((TextView) title.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        LinearLayout llBack = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
        llBack.setVisibility(View.VISIBLE);

        refreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh_fileListShow);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The reload starts 200 ms after the pull, not at once.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFiles();
                    }
                }, 200);
            }
        });
        ListView mListView = (ListView) findViewById(R.id.mListView_fileListShow);
        adapter = new FileListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new ItemClickListener());

        // 显示结果列表为空的情况
        View empty = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_scrollview_tv, mListView, false);
        emptyText = (TextView) empty.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.pullToRefresh_loading));
        emptyText.setTextSize(18);
        emptyText.setTextColor(CommonUtils.getColor(R.color.green));
        CommonUtils.addEmptyView(mListView, empty, 1);

        sizeText = (TextView) findViewById(R.id.tv_fileSize_fileSelectShow);
        sendText = (TextView) findViewById(R.id.tv_send_fileSelectShow);
        updateSelectInfo();

        ShowClickListener showClickListener = new ShowClickListener();
        llBack.setOnClickListener(showClickListener);
        sendText.setOnClickListener(showClickListener);
    }

    /**
     * Counts the selected files and sums their sizes into the size label and the send button text,
     * e.g. two files give confirm_with_count followed by "2)", and greys the button when the count
     * is 0.
     */
    public void updateSelectInfo() {
        long size = 0;
        int i = 0;
        for (FileBean fileBean : selectedFileBeans) {
            i++;
            size += fileBean.getFileSize();
        }
        sizeText.setText(getResources().getString(R.string.selected) + CommonUtils.formatFileSize(size));
        sendText.setText(getResources().getString(R.string.confirm_with_count) + i + ")");
        if (i == 0) {
            sendText.setTextColor(CommonUtils.getColor(R.color.XXDeepGrey));
            sendText.setBackgroundResource(R.drawable.solid_xlightgrey_coners_2);
        } else {
            sendText.setTextColor(CommonUtils.getColor(R.color.white));
            sendText.setBackgroundResource(R.drawable.solid_blue_coners_2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the subfolder page opened in ItemClickListener. If it confirms, its
        // intent is passed on unchanged and this page also closes, so a confirm deep in the
        // folders closes every level.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == 4 && resultCode == Activity.RESULT_CANCELED && data != null) {
            // Going back from a subfolder returns its selection; the child got its own copy
            // through the intent, so this list is refilled from it and the checkmarks and totals
            // redrawn.
            List<FileBean> fileBeans = (List<FileBean>) data.getSerializableExtra("selectFileBeans");
            selectedFileBeans.clear();
            selectedFileBeans.addAll(fileBeans);
            adapter.notifyDataSetChanged();
            updateSelectInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // As with the subfolder case, back returns the selection with RESULT_CANCELED so the
        // parent page can keep it.
        Intent intent = new Intent();
        intent.putExtra("selectFileBeans", selectedFileBeans);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private class ShowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            if (viewId == R.id.img_pb_title_back) {
                onBackPressed();
            } else if (viewId == R.id.tv_send_fileSelectShow) {
                Intent intent = new Intent();
                intent.putExtra("selectFileBeans", selectedFileBeans);
                setResult(Activity.RESULT_OK, intent); // 返回值
                finish(); // 关闭Activity
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            FileBean bean = fileList.get(position);
            // Type 0 is a folder: it opens a nested page with the same session, the folder's id,
            // the current selection and the same limit.
            if (bean.getType() == 0) {
                startActivityForResult(new Intent(FileSelectShowActivity.this, FileSelectShowActivity.class)
                        .putExtra("fromType", 0)
                        .putExtra("title", bean.getFileName())
                        .putExtra("sessionId", getIntent().getStringExtra("sessionId"))
                        .putExtra("fileFloder", bean.get_id())
                        .putExtra("selectFileBeans", selectedFileBeans)
                        .putExtra("maxSelectCount", maxSelectCount), 4);
            } else {
                // Non-folder items toggle their selection; folders are never added.
                if (selectedFileBeans.contains(bean)) { // 如果已经选中就将其删除并且改变选中按钮状态
                    selectedFileBeans.remove(bean);
                    adapter.notifyDataSetChanged();
                    updateSelectInfo();
                } else {
                    // The count limit is checked before the size limit; removing a file is never
                    // limited.
                    if (selectedFileBeans.size() >= maxSelectCount) {
                        showToast(getResources().getString(R.string.max_selection)
                            + maxSelectCount
                            + getResources().getString(R.string.file_count));
                    } else if (bean.getFileSize() >= 500 * 1024 * 1024) {
                        // Files of 524,288,000 bytes (500 * 1024 * 1024) or more are refused.
                        showToast(getResources().getString(R.string.file_size_limit));
                    } else { // 添加到其中
                        selectedFileBeans.add(bean);
                        adapter.notifyDataSetChanged();
                        updateSelectInfo();
                    }
                }
            }
        }
    }

    private class FileListAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // getItemViewType returns getType() directly, so every type must be 0 or 1 for
            // ListView's view recycling to work.
            return 2; // 有文件夹和普通的两种类型的item的显示
        }

        @Override
        public int getItemViewType(int position) {
            FileBean fileBean = getItem(position);
            return fileBean.getType();
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public FileBean getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FileBean bean = fileList.get(position);
            // The layout is chosen by type; ListView only recycles a view into a row of the same
            // type, so the holder matches the layout.
            final ViewHolder holder = ViewHolder.obtain(getApplicationContext(), view, parent,
                    (bean.getType() == 0) ?
                            R.layout.item_chatfile_filefolder :
                            R.layout.item_chatfile_file);
            if (bean.getType() == 0) {
                TextView textFolder = (TextView) holder.findView(R.id.tv_fileFolder_name);
                TextView number = (TextView) holder.findView(R.id.tv_fileFolder_fileNumber);
                TextView creator = (TextView) holder.findView(R.id.tv_fileFolder_creator);
                TextView createTime = (TextView) holder.findView(R.id.tv_fileFolder_createTime);
                textFolder.setText(bean.getFileName());
                number.setText(bean.getChildFileCount() + getResources().getString(R.string.file_count));
                // getMember() is used without a null check, both here and for files.
                creator.setText(bean.getMember().getDisplayname());
                // A lastupdate of 0 means no update time, so the creation time is shown instead.
                if (bean.getLastupdate() != 0) {
                    createTime.setText(bean.getLastupdateString("yyyy-MM-dd HH:mm:ss"));
                } else {
                    createTime.setText(bean.getCreationTimeString("yyyy-MM-dd HH:mm:ss"));
                }
            } else {
                ImageView imageView = (ImageView) holder.findView(R.id.img_select_chatFile);
                imageView.setVisibility(View.VISIBLE);
                // The checkmark is read from the selection on every bind, which is why each
                // selection change calls notifyDataSetChanged.
                imageView.setBackgroundResource(selectedFileBeans.contains(bean) ? R.drawable.gouhong : R.drawable.gouhui);
                NormalImageView image = (NormalImageView) holder.findView(R.id.img_picture_chatFileFragment);
                image.setPlaceholder(R.drawable.sendfile);
                // Only .jpg, .jpeg and .png files get a thumbnail, loaded from a URL built from
                // the file name in the address; the suffix must not be null.
                if (bean.getSuffixName().equalsIgnoreCase(".jpg")
                        || bean.getSuffixName().equalsIgnoreCase(".jpeg")
                        || bean.getSuffixName().equalsIgnoreCase(".png")) {
                    String imageFullUrl = FileTransferManager.getInstance().getImageUrl(1, new File(bean.getAddress()).getName());
                    image.load(FileSelectShowActivity.this, Uri.parse(imageFullUrl));
                } else {
                    // Other files show the same sendfile drawable that is also set as the
                    // placeholder.
                    image.load(FileSelectShowActivity.this, R.drawable.sendfile);
                }

                TextView name = (TextView) holder.findView(R.id.tv_file_name);
                TextView size = (TextView) holder.findView(R.id.tv_fileSize);
                TextView downNumber = (TextView) holder.findView(R.id.tv_fileDownNumber);
                TextView creator = (TextView) holder.findView(R.id.tv_file_creator);
                TextView createTime = (TextView) holder.findView(R.id.tv_file_createTime);
                name.setText(bean.getFileName());
                size.setText(CommonUtils.formatFileSize(bean.getFileSize()));
                downNumber.setText(bean.getDownNum() + getResources().getString(R.string.download_count));
                creator.setText(bean.getMember().getDisplayname());
                // An upload time of 0 falls back to the creation time, as lastupdate does for
                // folders.
                if (bean.getUploadTime() != 0) {
                    createTime.setText(bean.getUploadTimeString("yyyy-MM-dd HH:mm:ss"));
                } else {
                    createTime.setText(bean.getCreationTimeString("yyyy-MM-dd HH:mm:ss"));
                }
            }
            return holder.getRootView();
        }
    }

}
