/*
 * Lists the tasks linked to one client, whose id arrives as the "clientId" intent extra, and opens
 * a task's detail page in WebActivity when a row is tapped. onCreate sets the layout, then
 * initData reads the user, creates the task list, builds the views and starts loadTasks. The
 * request returns a map, and its "taskList" entry replaces the contents of the shared list on the
 * main thread before the adapter is notified.
 */
package com.telbetia.android.holly.uc.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.CrmTask;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CrmTaskListActivity extends UcBaseActivity{

    private UserInfo user;
    private String clientId;
    /**
     * The adapter and the row click handler both use this list, so loadTasks refills it in place
     * rather than replacing it.
     */
    private List<CrmTask> tasks;

    private CrmTaskAdapter adapter;

    private void initData() {
        user = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        clientId = getIntent().getStringExtra("clientId");
        tasks = new ArrayList<CrmTask>();
        // initViews must run after tasks is created, because the adapter is built with that list.
        initViews();
        loadTasks();
    }

    private void loadTasks() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The request sends the user's account and id, the client id taken from the intent, and
        // the fixed value 1.
        WorkOrderApi.getInstance().queryTagInfo(user.getAccount(), user.getId(), clientId, 1, new IndexedCallback<Map<String,Object>>() {
            @Override
            public void onItem(int requestId, final Map<String, Object> result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The "taskList" entry is cast without a check, so the server layer must
                        // put a List of CrmTask under that key.
                        List<CrmTask> list = (List<CrmTask>)result.get("taskList");
                        tasks.clear();
                        tasks.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int requestId, final String error) {
                // On failure the progress dialog is closed. The list keeps what it showed
                // before, and the error is shown as a short message.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(error);
                    }
                });
            }
        });
    }

    private void initViews() {
        //标题
        View injectView = findViewById(R.id.publicTitle);
        LinearLayout imgBack = (LinearLayout)injectView.findViewById(R.id.img_pb_title_back);
        TextView tvTitle = (TextView)injectView.findViewById(R.id.tv_title);
        imgBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.task));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //listView
        ListView listView = (ListView)findViewById(R.id.mListView_crmTaskListActivity);
        adapter = new CrmTaskAdapter(getApplicationContext(), tasks, R.layout.item_crm_task);
        listView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this.getApplicationContext()).
                inflate(R.layout.empty_top_tv, listView, false);
        TextView tvEmptyTop = (TextView)emptyView.findViewById(R.id.tv_empty_top);
        tvEmptyTop.setText(getResources().getString(R.string.no_tasks_));
        CommonUtils.addEmptyView(listView, emptyView, 2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The page address is built from the H5 index URL plus the task id. For example, a
                // task with id 42 opens HCTask_Desc_crm.html?tid=42&from_crm=1 under that base.
                startActivity(new Intent(CrmTaskListActivity.this, WebActivity.class).
                        putExtra("url", ServerConfig.getH5IndexUrl()+"HCTask_Desc_crm.html?tid="+
                                tasks.get(i).get_id()+"&from_crm=1"));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_task_list);
        initData();
    }

    private class CrmTaskAdapter extends ViewHolderAdapter<CrmTask>{

        public CrmTaskAdapter(Context context, List<CrmTask> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CrmTask entity) {
            UserImageView chatPic = (UserImageView)holder.findView(R.id.img_picture_itemCrmTask);
            TextView tvTime = (TextView)holder.findView(R.id.tv_time_itemCrmTask);
            TextView tvTaskName = (TextView)holder.findView(R.id.tv_taskName_itemCrmTask);
            TextView tvRemark = (TextView)holder.findView(R.id.tv_remark_itemCrmTask);

            // The avatar URL comes from FileTransferManager, using the task member's picture with
            // the fixed type 1.
            chatPic.load(CrmTaskListActivity.this, FileTransferManager.getInstance().
                    getImageUrl(1, entity.getMember().getPicture()));
            //设置展示数据
            tvTime.setText(CommonUtils.formatTime(entity.getLastPlTime(), "yyyy-MM-dd HH:mm:ss"));
            //1：进行中,2：完成,3：归档,4：已逾期,5：无人负责,6：未排期,
            int state = entity.getState();
            // An in-progress task counts as overdue when today's "yyyy-MM-dd" string sorts after
            // planEndDay. A plan end day earlier than today gives a positive compareTo, while the
            // same day gives 0 and still shows as in progress. This string comparison only orders
            // dates correctly when planEndDay uses the same yyyy-MM-dd form. An empty planEndDay
            // is never overdue.
            if (state == 1) { //正在进行中的区分是否已逾期
                if (!TextUtils.isEmpty(entity.getPlanEndDay()) &&
                        CommonUtils.formatDate(new Date(), "yyyy-MM-dd").compareTo(entity.getPlanEndDay()) > 0) {
                    tvTaskName.setText(CommonUtils.buildColoredText(getResources().getString(R.string.expired_tag)+entity.getTitle(),
                            CommonUtils.getColor(R.color.task_red), 0, 5));
                } else {
                    tvTaskName.setText(CommonUtils.buildColoredText("["+getResources().getString(R.string.in_progress)+"]"+entity.getTitle(),
                            CommonUtils.getColor(R.color.task_blue), 0, 5));
                }
            } else if (state == 2) {
                // Only states 1 and 2 get colored text. States 3 to 6 get a plain prefix, and any
                // other state leaves the title view unchanged.
                tvTaskName.setText(CommonUtils.buildColoredText("["+getResources().getString(R.string.completed)+"]"+entity.getTitle(),
                        CommonUtils.getColor(R.color.task_yellow), 0, 5));
            } else if (state == 3) {
                tvTaskName.setText(getResources().getString(R.string.archived)+entity.getTitle());
            } else if (state == 4) {
                tvTaskName.setText(getResources().getString(R.string.expired_tag)+entity.getTitle());
            } else if (state == 5) {
                tvTaskName.setText(getResources().getString(R.string.no_responsible)+entity.getTitle());
            } else if (state == 6) {
                tvTaskName.setText(getResources().getString(R.string.unplanned)+entity.getTitle());
            }
            // The remark line is filled only when the latest comment has text. Otherwise the
            // remark is cleared.
            if (!TextUtils.isEmpty(entity.getPl().getPingLun())) {
                // The remark reads as the commenter's display name in brackets followed by the
                // comment text.
                tvRemark.setText("["+entity.getPlMember().getDisplayname()+"]"+entity.getPl().getPingLun());
            } else {
                tvRemark.setText("");
            }
        }
    }
}
