/*
 * Shows the signed-in user's tasks under one of four tabs and lets the user pick one, handing its
 * id and title back to the calling activity. onCreate sets the layout, then initData reads the
 * user from the application, creates the task list, builds the views and loads the first tab. Each
 * tab click calls loadTasks with a code from 0 to 3, which marks that tab and asks WorkOrderApi
 * for the matching tasks. The callback refills the shared task list on the main thread and
 * notifies the adapter, and tapping a row sets the result and finishes.
 */
package com.telbetia.android.holly.uc.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;

public class CrmSignTaskListActivity extends UcBaseActivity{

    private UserInfo user;
    /**
     * One list object is used for the whole life of the activity: the adapter, the row click
     * handler and both request callbacks all work on it, so it is refilled in place and never
     * reassigned.
     */
    private List<TaskInfo> taskList;//任务列表

    private TextView tvResponsible;
    private TextView tvCreate;
    private TextView tvCheck;
    private TextView tvLook;
    private ImageView imgResponsible;
    private ImageView imgCreate;
    private ImageView imgCheck;
    private ImageView imgLook;

    private SignTaskAdapter adapter;

    private void initViews() {
        //标题
        View injectView = findViewById(R.id.publicTitle);
        LinearLayout imgBack = (LinearLayout)injectView.findViewById(R.id.img_pb_title_back);
        TextView tvTitle = (TextView)injectView.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.task_list));
        imgBack.setVisibility(View.VISIBLE);
        //布局
        RelativeLayout rlResponsible = (RelativeLayout)findViewById(R.id.rl_myResponsible_crmSignTaskListActivity);
        RelativeLayout rlCreate = (RelativeLayout)findViewById(R.id.rl_myCreate_crmSignTaskListActivity);
        RelativeLayout rlCheck = (RelativeLayout)findViewById(R.id.rl_myCheck_crmSignTaskListActivity);
        RelativeLayout rlLook = (RelativeLayout)findViewById(R.id.rl_myLook_crmSignTaskListActivity);
        //标签
        tvResponsible = (TextView)findViewById(R.id.tv_myResponsible_crmSignTaskListActivity);
        tvCreate = (TextView)findViewById(R.id.tv_myCreate_crmSignTaskListActivity);
        tvCheck = (TextView)findViewById(R.id.tv_myCheck_crmSignTaskListActivity);
        tvLook = (TextView)findViewById(R.id.tv_myLook_crmSignTaskListActivity);
        imgResponsible = (ImageView)findViewById(R.id.img_myResponsible_crmSignTaskListActivity);
        imgCreate = (ImageView)findViewById(R.id.img_myCreate_crmSignTaskListActivity);
        imgCheck = (ImageView)findViewById(R.id.img_myCheck_crmSignTaskListActivity);
        imgLook = (ImageView)findViewById(R.id.img_myLook_crmSignTaskListActivity);
        //listView
        ListView listView = (ListView)findViewById(R.id.mListView_crmSignTaskListActivity);
        // The adapter is given taskList here, so initData must create that list before it calls
        // initViews.
        adapter = new SignTaskAdapter(this.getApplicationContext(), taskList, R.layout.item_task_list);
        listView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this.getApplicationContext()).
                inflate(R.layout.empty_top_tv, listView, false);
        TextView tvEmptyTop = (TextView)emptyView.findViewById(R.id.tv_empty_top);
        tvEmptyTop.setText(getResources().getString(R.string.no_tasks));
        CommonUtils.addEmptyView(listView, emptyView, 3);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes taskList directly, and the caller reads the picked
                // task from the "taskId" and "taskName" extras.
                TaskInfo tInfo = taskList.get(position);
                setResult(Activity.RESULT_OK,
                        new Intent().putExtra("taskId", tInfo.get_id()).putExtra("taskName", tInfo.getTitle()));
                finish();
            }
        });

        //点击监听
        TabClickListener listener = new TabClickListener();
        imgBack.setOnClickListener(listener);
        rlResponsible.setOnClickListener(listener);
        rlCreate.setOnClickListener(listener);
        rlCheck.setOnClickListener(listener);
        rlLook.setOnClickListener(listener);
    }

    private void initData() {
        user = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        taskList = new ArrayList<TaskInfo>();
        // The views must exist before loadTasks runs, because loadTasks changes the tab labels and
        // markers straight away.
        initViews();
        loadTasks(0);
    }

    private void loadTasks(int action) {
        showProgress(getResources().getString(R.string.please_wait), false);
        //界面显示
        tvResponsible.setSelected(false);
        tvCreate.setSelected(false);
        tvCheck.setSelected(false);
        tvLook.setSelected(false);
        imgResponsible.setVisibility(View.GONE);
        imgCreate.setVisibility(View.GONE);
        imgCheck.setVisibility(View.GONE);
        imgLook.setVisibility(View.GONE);
        if (action==0) {
            tvResponsible.setSelected(true);
            imgResponsible.setVisibility(View.VISIBLE);
        } else if (action==1) {
            tvLook.setSelected(true);
            imgLook.setVisibility(View.VISIBLE);
        } else if (action==2) {
            tvCheck.setSelected(true);
            imgCheck.setVisibility(View.VISIBLE);
        } else if (action==3) {
            tvCreate.setSelected(true);
            imgCreate.setVisibility(View.VISIBLE);
        }

        // The action code picks which set of tasks the server returns. Both callbacks pass their
        // work to runOnMainThread before they touch the views or the list.
        WorkOrderApi.getInstance().queryAppTask(user.getAccount(), user.getId(), action,
                new IndexedCallback<List<TaskInfo>>() {

                    @Override
                    public void onItem(int requestId, final List<TaskInfo> list) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // Clearing and then adding keeps the same list object that the
                                // adapter and the click handler hold. The new tab's results fully
                                // replace the old ones.
                                taskList.clear();
                                taskList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int requestId, final String error) {
                        CommonUtils.runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(error);
                                // On failure the list is emptied, so the previous tab's tasks do
                                // not stay under the tab that is now marked.
                                taskList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_sign_task_list);
        initData();
    }

    /**
     * Binds one TaskInfo to a row of item_task_list, showing its number, title, description and
     * the names of the people assigned to it.
     */
    private class SignTaskAdapter extends ViewHolderAdapter<TaskInfo>{

        public SignTaskAdapter(Context context, List<TaskInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TaskInfo entity) {
            TextView tvIndex = (TextView)holder.findView(R.id.tv_index_item_task_list);
            TextView tvTaskName = (TextView)holder.findView(R.id.tv_task_name_item_task_list);
            TextView tvTaskDesc = (TextView)holder.findView(R.id.tv_task_desc_item_task_list);
            TextView tvAssignee = (TextView)holder.findView(R.id.tv_task_assignee_item_task_list);

            // The shown number counts from 1, so the row at position 0 reads "1".
            tvIndex.setText(position + 1 + "");
            tvTaskName.setText(entity.getTitle());
            // An empty or null description shows the task_description_none text, and any other
            // description is trimmed first.
            tvTaskDesc.setText(TextUtils.isEmpty(entity.getText()) ? getResources().getString(R.string.task_description_none) : entity.getText().trim());

            // Color codes "0" to "3" each set a pair of title and description colors. Any other
            // value sets no color, so the text keeps whatever color the view already had.
            if ("0".equals(entity.getColor())) {// 绿色
                tvTaskName.setTextColor(CommonUtils.getColor(R.color.deepGreen));
                tvTaskDesc.setTextColor(CommonUtils.getColor(R.color.lightgreen));
            } else if ("1".equals(entity.getColor())) { // 灰色
                tvTaskName.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                tvTaskDesc.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
            } else if ("2".equals(entity.getColor())) {// 黄色
                tvTaskName.setTextColor(CommonUtils.getColor(R.color.deepYellow));
                tvTaskDesc.setTextColor(CommonUtils.getColor(R.color.lightDeepYellow));
            } else if ("3".equals(entity.getColor())) {// 红色
                tvTaskName.setTextColor(CommonUtils.getColor(R.color.red));
                tvTaskDesc.setTextColor(CommonUtils.getColor(R.color.XLightRed));
            }

            tvAssignee.setVisibility(View.VISIBLE);
            // The names are joined with a comma after each one. For example, names A and B build
            // "A,B,", and the last character is cut below to give "A,B".
            String userNameStr = "";
            for(String res :entity.getAssigneeNames()){
                userNameStr +=  res + ",";
            }
            // With no names the string stays empty, and the responsible_none text is shown.
            // Otherwise the responsible prefix is followed by the list without its trailing comma.
            tvAssignee.setText(TextUtils.isEmpty(userNameStr)?getResources().getString(R.string.responsible_none): getResources().getString(R.string.responsible)+ userNameStr.substring(0, userNameStr.length() - 1));
        }

    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tab row maps to the action code that loadTasks expects: responsible 0, look 1,
            // check 2, create 3. The back button finishes the activity.
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.rl_myResponsible_crmSignTaskListActivity:
                    loadTasks(0);
                    break;
                case R.id.rl_myLook_crmSignTaskListActivity:
                    loadTasks(1);
                    break;
                case R.id.rl_myCheck_crmSignTaskListActivity:
                    loadTasks(2);
                    break;
                case R.id.rl_myCreate_crmSignTaskListActivity:
                    loadTasks(3);
                    break;
                default:
                    break;
            }
        }

    }
}
