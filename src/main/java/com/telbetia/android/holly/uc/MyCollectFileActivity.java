/*
 * Shows the signed-in user's favourite files from a remote query, with keyword search and
 * automatic refresh. onCreate sets the layout, and initData reads the user, builds the views and
 * loads with an empty keyword. The search button and a "favorite_file" broadcast both reload using
 * the trimmed search text. Results replace the contents of fileList on the main thread, and
 * tapping a row opens that file's details.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyCollectFileActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private FileAdapter fileAdapter;
    private List<FileBean> fileList;
    private EditText searchEditText;
    private FavoriteReceiver favoriteReceiver;

    private void initData() {
        // Account, id and session id from this user are sent with every favourites query.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        fileList = new ArrayList<>();
        initViews();
        loadFiles("");
    }

    // 获取搜索数据
    private void loadFiles(String keyword) {
        showProgress(getResources().getString(R.string.please_wait), false);
        // Both callbacks switch to the main thread before touching the progress dialog, the list
        // or the adapter.
        WorkOrderApi.getInstance().queryFavorite(userInfo.getAccount(),userInfo.getId(), userInfo.getMepSessionID(), keyword, new IndexedCallback<List<FileBean>>() {
            @Override
            public void onItem(int index, final List<FileBean> result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The adapter holds this same list object, so the results are copied into
                        // it in place.
                        fileList.clear();
                        fileList.addAll(result);
                        fileAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int errno, final String errmsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(errmsg);
                    }
                });
            }
        });
    }

    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
        titleTextView.setText(getResources().getString(R.string.my_favorites));
        LinearLayout linearLayout = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        linearLayout.setVisibility(View.VISIBLE);
        searchEditText = (EditText) findViewById(R.id.et_search_myCollectFileActivity);
        TextView searchButton = (TextView) findViewById(R.id.tv_search_myCollectFileActivity);
        ListView fileListView = (ListView) findViewById(R.id.mListView_myCollectFileActivity);
        fileAdapter = new FileAdapter(getApplicationContext(), fileList, R.layout.item_chatfile_file);
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FileBean fileBean = fileList.get(i);
                // Opens details from the storage id, record id and file name, with a fixed type
                // value of 1.
                CommonUtils.openFileDetailsWithType(fileBean.getOssId(),fileBean.get_id(), fileBean.getFileName(),1);
            }
        });

        ClickListener listener = new ClickListener();
        linearLayout.setOnClickListener(listener);
        searchButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect_file);
        // Runs after setContentView because initViews looks up views. The receiver is registered
        // afterwards, so searchEditText already exists when a broadcast arrives.
        this.initData();
        favoriteReceiver = new FavoriteReceiver();
        IntentFilter filter = new IntentFilter("favorite_file");
        registerReceiver(favoriteReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering means the receiver is unregistered only once.
        if (favoriteReceiver != null) {
            unregisterReceiver(favoriteReceiver);
            favoriteReceiver = null;
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_search_myCollectFileActivity:
                    // The text is trimmed, and an empty search sends the same empty keyword as the
                    // first load.
                    String searchString = searchEditText.getText().toString().trim();
                    loadFiles(searchString);
                    break;
            }
        }
    }

    private class FileAdapter extends ViewHolderAdapter<FileBean> {

        public FileAdapter(Context context, List<FileBean> data, int res) {
            super(context, data, res);
        }

        @Override
        public void bindView(ViewHolder holder, int position, FileBean fileBean) {
            NormalImageView fileImg = (NormalImageView) holder.findView(R.id.img_picture_chatFileFragment);
            // The placeholder is set first because list rows are reused for other files.
            fileImg.setPlaceholder(R.drawable.sendfile);
            // The suffix includes its leading dot and is compared case-insensitively against five
            // image types; only these get a thumbnail from a URL built from the file name part of
            // the stored address, and others show the generic file icon.
            if (fileBean.getSuffixName().equalsIgnoreCase(".jpg") || fileBean.getSuffixName().equalsIgnoreCase(".jpeg") || fileBean.getSuffixName().equalsIgnoreCase(".png") || fileBean.getSuffixName().equalsIgnoreCase(".gif") || fileBean.getSuffixName().equalsIgnoreCase(".webp")) {
                String url = FileTransferManager.getInstance().getImageUrl(1, new File(fileBean.getAddress()).getName());
                Uri uri = Uri.parse(url);
                fileImg.loadWithThumbnail(MyCollectFileActivity.this,uri, null);
            } else {
                fileImg.loadWithThumbnail(MyCollectFileActivity.this,R.drawable.sendfile, null);
            }
            TextView fileName = (TextView) holder.findView(R.id.tv_file_name);
            TextView fileSize = (TextView) holder.findView(R.id.tv_fileSize);
            TextView downLoadNumber = (TextView) holder.findView(R.id.tv_fileDownNumber);
            TextView tv_file_creator = (TextView) holder.findView(R.id.tv_file_creator);
            TextView fileCreationTime = (TextView) holder.findView(R.id.tv_file_createTime);
            fileName.setText(fileBean.getFileName());
            fileSize.setText(fileBean.getFileSizeString());
            // The download count is joined straight onto a localized suffix string.
            downLoadNumber.setText(fileBean.getDownNum() + getResources().getString(R.string.download_count));
            tv_file_creator.setText(fileBean.getMember().getDisplayname());
            // An upload time of 0 means none is set, so the creation time is shown instead, in the
            // same two-digit-year format.
            if(fileBean.getUploadTime()!=0)
                fileCreationTime.setText(fileBean.getUploadTimeString("yy-MM-dd HH:mm:ss"));
            else
                fileCreationTime.setText(fileBean.getCreationTimeString("yy-MM-dd HH:mm:ss"));
        }
    }

    private class FavoriteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "favorite_file" broadcast reloads the list with the current search text, so the
            // shown results keep the user's filter.
            String action = intent.getAction();
            if ("favorite_file".equals(action)) {
                loadFiles(searchEditText.getText().toString().trim());
            }
        }
    }
}
