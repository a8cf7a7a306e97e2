/*
 * Searches files by name within one chat session, identified by the sessionId and sessionType
 * intent extras, and lists the matches. onCreate reads the user and the extras and creates the
 * files list, which initViews hands to the adapter. Every later change clears and refills that
 * list and then notifies the adapter. A search with an empty keyword clears the results without a
 * request; any other keyword goes to queryFileByName, and its results replace the list on the main
 * thread. Tapping a row opens that file's details.
 */
package com.telbetia.android.holly.uc;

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
 * 文件筛选
 */
public class FileFiltrateActivity extends UcBaseActivity {

    private UserInfo userInfo;
    /**
     * Both values are read from the intent and passed unchanged to queryFileByName.
     */
    private String sessionId, sessionType;
    private EditText searchEdit;
    /**
     * Created in onCreate before initViews, given to the adapter, and afterwards only changed with
     * clear and addAll.
     */
    private List<FileBean> files;
    private FileAdapter adapter;

    private class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_search_fileFiltrateActivity:
                    String keyword = searchEdit.getText().toString();
                    // TextUtils.isEmpty only treats null or zero length as empty, so a keyword of
                    // spaces still sends a request. An empty keyword clears the results and
                    // returns before any progress dialog is shown.
                    if (TextUtils.isEmpty(keyword)) {
                        files.clear();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    showProgress(getResources().getString(R.string.please_wait), false);
                    WorkOrderApi.getInstance().queryFileByName(userInfo.getAccount(), userInfo.getId(), sessionType, sessionId, keyword, new IndexedCallback<List<FileBean>>() {
                        @Override
                        public void onItem(int i, final List<FileBean> fileBeans) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // Each response replaces the previous results rather than
                                    // appending to them.
                                    files.clear();
                                    files.addAll(fileBeans);
                                    adapter.notifyDataSetChanged();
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
            }
        }
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.file_search));
        LinearLayout llReturn = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        llReturn.setVisibility(View.VISIBLE);

        searchEdit = (EditText) findViewById(R.id.et_search_fileFiltrateActivity);
        TextView tvSearch = (TextView) findViewById(R.id.tv_search_fileFiltrateActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_fileFiltrateActivity);

        // The adapter renders each row with item_chatfile_file and reads from the same files list
        // that the search callback refills.
        listView.setAdapter(adapter = new FileAdapter(getApplicationContext(), files, R.layout.item_chatfile_file));

        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView tvEmptyTop = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        String emptyText = getResources().getString(R.string.no_file_results);
        tvEmptyTop.setText(emptyText);
        CommonUtils.addEmptyView(listView, emptyView, 3);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into files.
                FileBean fileBean = files.get(position);
                CommonUtils.openFileDetails(fileBean.getOssId(), fileBean.get_id(), fileBean.getFileName());
            }
        });

        SearchClickListener clickListener = new SearchClickListener();
        llReturn.setOnClickListener(clickListener);
        tvSearch.setOnClickListener(clickListener);
    }

    private class FileAdapter extends ViewHolderAdapter<FileBean> {

        public FileAdapter(Context context, List<FileBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, FileBean bean) {
            NormalImageView imageView = (NormalImageView) holder.findView(R.id.img_picture_chatFileFragment);
            imageView.setPlaceholder(R.drawable.sendfile);
            String url;
            // The suffix is compared case-insensitively with its leading dot: ".PNG" counts as an
            // image, while "png" without the dot does not and gets the generic icon.
            if (bean.getSuffixName().equalsIgnoreCase(".jpg") || bean.getSuffixName().equalsIgnoreCase(".jpeg") || bean.getSuffixName().equalsIgnoreCase(".png") || bean.getSuffixName().equalsIgnoreCase(".gif") || bean.getSuffixName().equalsIgnoreCase(".webp")) {
                // The thumbnail URL is built from only the last path segment of the stored
                // address.
                url = FileTransferManager.getInstance().getImageUrl(1, new File(bean.getAddress()).getName());
                imageView.loadWithThumbnail(FileFiltrateActivity.this, Uri.parse(url), null);
            } else {
                imageView.loadWithThumbnail(FileFiltrateActivity.this, R.drawable.sendfile, null);
            }

            TextView nameText = (TextView) holder.findView(R.id.tv_file_name);
            // Files flagged by isKey get a red name; all others get the deep grey colour.
            if (bean.isKey()) {
                nameText.setTextColor(CommonUtils.getColor(R.color.red));
            } else {
                nameText.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
            TextView sizeText = (TextView) holder.findView(R.id.tv_fileSize);
            TextView numText = (TextView) holder.findView(R.id.tv_fileDownNumber);
            TextView creatorText = (TextView) holder.findView(R.id.tv_file_creator);
            TextView createTimeText = (TextView) holder.findView(R.id.tv_file_createTime);

            nameText.setText(bean.getFileName());
            sizeText.setText(bean.getFileSizeString());
            // Shows the download count followed by the localised label, for example 5 plus that
            // label.
            numText.setText(bean.getDownNum() + getResources().getString(R.string.download_count));
            creatorText.setText(bean.getMember().getDisplayname());

            // An upload time of 0 is treated as unset, and the row falls back to the creation
            // time. Both times use the yy-MM-dd HH:mm:ss format.
            if (bean.getUploadTime() != 0) {
                createTimeText.setText(bean.getUploadTimeString("yy-MM-dd HH:mm:ss"));
            } else {
                createTimeText.setText(bean.getCreationTimeString("yy-MM-dd HH:mm:ss"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_filtrate);
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = getIntent().getStringExtra("sessionType");
        files = new ArrayList<>();
        initViews();
    }
}
