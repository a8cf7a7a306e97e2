/*
 * Lists the forms logged against one client and opens a log's detail screen when its row is
 * tapped. onCreate calls initState. initState reads the "clientId" extra, creates the shared logs
 * list, builds the views, and only then calls loadLogs, so the adapter exists before results
 * arrive. On success the callback replaces the list contents on the main thread and refreshes the
 * adapter; on failure it dismisses the progress dialog and shows the message. An empty view with
 * the no-forms text is attached to the list.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.log.LogDetailActivity;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrmLogListActivity extends UcBaseActivity {

    private UserInfo user;

    private String clientId;
    /**
     * The adapter, the success callback and the click handler share this list; only its contents
     * change.
     */
    private List<LogInfo> logs;

    private LogInfoAdapter adapter;

    private void initState() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        clientId = getIntent().getStringExtra("clientId");
        logs = new ArrayList<>();
        initViews();
        loadLogs();
    }

    private void loadLogs() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The same query call as for inventory records, but with type 4; the rows are read from
        // the "logList" key of the returned map.
        WorkOrderApi.getInstance().queryTagInfo(user.getAccount(), user.getId(), clientId, 4, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, final Map<String, Object> map) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        List<LogInfo> dataList = (List<LogInfo>) map.get("logList");
                        // Refilling the existing list rather than assigning a new one keeps the
                        // adapter bound to the data it displays.
                        logs.clear();
                        logs.addAll(dataList);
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
    }

    private void initViews() {
        View viewTitle = findViewById(R.id.publicTitle);
        LinearLayout backLayout = (LinearLayout) viewTitle.findViewById(R.id.img_pb_title_back);
        TextView titleTv = (TextView) viewTitle.findViewById(R.id.tv_title);
        backLayout.setVisibility(View.VISIBLE);
        titleTv.setText(getResources().getString(R.string.form));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView mListView = (ListView) findViewById(R.id.mListView_crmLogListActivity);
        adapter = new LogInfoAdapter(getApplicationContext(), logs, R.layout.item_crm_loginfo);
        mListView.setAdapter(adapter);

        // The empty view is inflated against the ListView without being attached;
        // CommonUtils.addEmptyView then connects it so the "no forms" text can stand in for an
        // empty list.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        tv_empty.setText(getResources().getString(R.string.no_forms));
        CommonUtils.addEmptyView(mListView, emptyView, 2);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the log's ID is passed on, so the detail screen works from that ID alone.
                startActivity(new Intent(CrmLogListActivity.this, LogDetailActivity.class)
                        .putExtra("logId", logs.get(position).get_id()));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_log_list);
        initState();
    }

    private class LogInfoAdapter extends ViewHolderAdapter<LogInfo> {

        public LogInfoAdapter(Context context, List<LogInfo> dataList, int resource) {
            super(context, dataList, resource);
        }

        @Override
        public void bindView(ViewHolder holder, int position, LogInfo item) {
            UserImageView iv_picture = (UserImageView) holder.findView(R.id.img_picture_itemCrmLogInfo);
            TextView tv_member = (TextView) holder.findView(R.id.tv_member_itemCrmLogInfo);
            TextView tv_time = (TextView) holder.findView(R.id.tv_time_itemCrmLogInfo);
            TextView tv_name = (TextView) holder.findView(R.id.tv_logInfoName_itemCrmLogInfo);
            iv_picture.load(CrmLogListActivity.this, Uri.parse(FileTransferManager.getInstance().getImageUrl(2, item.getMember().getPicture())));
            tv_member.setText(item.getMember().getDisplayname());
            tv_time.setText(CommonUtils.formatTime(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            tv_name.setText(item.getLogName());
        }

    }

}
