/*
 * Runs a file search for the signed-in user: the typed query is sent to a remote search along with
 * the user's account, id and session, and the matching files are shown in a list. Tapping a row
 * opens that file's details. onCreate loads the user and creates the result list before initViews
 * wires the adapter and listeners to it. The search click handler clears and refills that same
 * list on the main thread, then notifies the adapter, so the list and adapter stay in step.
 */
package com.telbetia.android.holly.uc.search;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：全局文件搜索<br>
 */
public class GlobalFileSearchActivity extends UcBaseActivity {

    /**
     * Read once in onCreate; its account, id and session id are the credentials sent with every
     * search request.
     */
    private UserInfo    userInfo;
    /**
     * Results backing the list view. It is only ever cleared and refilled, never reassigned, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<FileBean> fileList;

    /**
     * Kept so the click handler can call notifyDataSetChanged after changing fileList.
     */
    private FileListAdapter fileAdapter;

    private EditText searchInput;

    private TextView emptyView;//搜索结果为空时显示的提示语

    //初始化界面
    private void initViews() {
        View title = findViewById(R.id.publicTitle);
        LinearLayout back = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
        TextView titleName = (TextView) title.findViewById(R.id.tv_title);
        titleName.setText(getResources().getString(R.string.file_search));
        back.setVisibility(View.VISIBLE);

        searchInput = findViewById(R.id.et_search_globalFileSearchActivity);
        TextView search = findViewById(R.id.tv_search_globalFileSearchActivity);

        ListView listView = findViewById(R.id.mListView_globalFileSearchActivity);
        // fileList must already be non-null here, which is why onCreate creates it before calling
        // initViews.
        listView.setAdapter(fileAdapter = new FileListAdapter(getApplicationContext(), fileList, R.layout.item_global_file));

        // Inflated with the ListView as parent but not attached, so the row takes the list's
        // layout params; CommonUtils.addEmptyView then places it.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        this.emptyView = emptyView.findViewById(R.id.tv_empty_top);
        // Starts blank so no "no results" hint appears before the first search; the click handler
        // later sets it to the no-results or failure text.
        this.emptyView.setText("");
        CommonUtils.addEmptyView(listView, emptyView, 3);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes fileList directly, so position 2 opens the third bean
                // currently shown.
                FileBean fileBean = fileList.get(position);
                CommonUtils.openFileDetails(fileBean.getOssId(), fileBean.get_id(), fileBean.getFileName());
            }
        });

        SearchClickListener listener = new SearchClickListener();
        back.setOnClickListener(listener);
        search.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_file_search);

        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        fileList = new ArrayList<>();

        // Must run after fileList is created, because the adapter and the item click listener both
        // read it.
        initViews();
    }

    //界面点击监听
    private class SearchClickListener implements View.OnClickListener {

        @Override public void onClick(View v) {
            // One listener serves both the back button and the search button, and the view id
            // chooses the action.
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_search_globalFileSearchActivity:
                    String content = searchInput.getText().toString();
                    // An empty query sends no request: old results are cleared and the no-results
                    // hint is shown instead.
                    if (TextUtils.isEmpty(content)) {
                        emptyView.setText(getResources().getString(R.string.no_file_results));
                        fileList.clear();
                        fileAdapter.notifyDataSetChanged();
                        return;
                    }

                    showProgress(getResources().getString(R.string.please_wait), false);

                    // Both callbacks post their work through runOnMainThread because they touch
                    // views, which Android allows only on the main thread.
                    WorkOrderApi.getInstance().queryAllFiles(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), content, new IndexedCallback<List<FileBean>>() {
                        @Override public void onItem(int index, final List<FileBean> fileBeans) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // Set on every success; the text is only visible when
                                    // fileBeans is empty and the list has no rows.
                                    emptyView.setText(getResources().getString(R.string.no_file_results));
                                    fileList.clear();
                                    fileList.addAll(fileBeans);
                                    fileAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // On failure the earlier results stay in fileList; only the hint changes
                        // and the server message is toasted.
                        @Override public void onFailure(int index, final String msg) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    emptyView.setText(getResources().getString(R.string.file_search_failed));
                                    showToast(msg);
                                }
                            });
                        }
                    });
                    break;

            }
        }
    }

    private class FileListAdapter extends ViewHolderAdapter<FileBean> {

        public FileListAdapter(Context context, List<FileBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override public void bindView(ViewHolder holder, int position, FileBean item) {
            NormalImageView imageView = (NormalImageView) holder.findView(R.id.img_picture_item_global_file);
            TextView tv_fileName = (TextView) holder.findView(R.id.tv_file_name_item_global_file);
            TextView tv_filePath = (TextView) holder.findView(R.id.tv_path_item_global_file);
            TextView tv_fileSize = (TextView) holder.findView(R.id.tv_fileSize_item_global_file);
            TextView tv_downNum = (TextView) holder.findView(R.id.tv_fileDownNumber_item_global_file);
            TextView tv_fileCreator = (TextView) holder.findView(R.id.tv_file_creator_item_global_file);
            TextView tv_fileTime = (TextView) holder.findView(R.id.tv_file_createTime_item_global_file);

            imageView.setPlaceholder(R.drawable.sendfile);//设置默认图片
            // Suffixes include the leading dot and are compared case-insensitively, so ".PNG" or
            // ".Jpeg" get a thumbnail while ".pdf" gets the generic icon.
            if (item.getSuffixName().equalsIgnoreCase(".jpg")
                    || item.getSuffixName().equalsIgnoreCase(".jpeg")
                    || item.getSuffixName().equalsIgnoreCase(".png")
                    || item.getSuffixName().equalsIgnoreCase(".gif")
                    || item.getSuffixName().equalsIgnoreCase(".webp")) {
                // Only the last path segment of the stored address is passed to getImageUrl, so
                // "a/b/pic.png" becomes "pic.png".
                String fileName = new File(item.getAddress()).getName();
                String thumbnailUrl = FileTransferManager.getInstance().getImageUrl(1, fileName);
                imageView.load(GlobalFileSearchActivity.this, Uri.parse(thumbnailUrl));
            } else {
                imageView.load(GlobalFileSearchActivity.this, R.drawable.sendfile);
            }

            tv_fileName.setText(item.getFileName());
            // Files flagged as key are drawn in red and all others in deep grey; both branches set
            // the colour because list rows are reused.
            if (item.isKey())
                tv_fileName.setTextColor(CommonUtils.getColor(R.color.red));
            else
                tv_fileName.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));

            tv_filePath.setText(item.getPaths());
            tv_fileSize.setText(item.getFileSizeString());
            // The raw count is joined with a localized suffix, so 5 becomes "5" followed by the
            // download_count text.
            tv_downNum.setText(item.getDownNum() + getResources().getString(R.string.download_count));
            tv_fileCreator.setText(item.getMember().getDisplayname());
            // An upload time of 0 counts as absent and falls back to the creation time; both use a
            // two-digit year, for example 24-03-01 09:05:00.
            if (item.getUploadTime() != 0)
                tv_fileTime.setText(item.getUploadTimeString("yy-MM-dd HH:mm:ss"));
            else
                tv_fileTime.setText(item.getCreationTimeString("yy-MM-dd HH:mm:ss"));
        }
    }
}
