/*
 * Shows a remotely loaded list of tasks for the current user, task id and session, and hands the
 * tapped task's id and title back to the caller as the activity result. onCreate sets the layout,
 * then initFromIntent reads the user and the intent extras, builds the views and starts the load,
 * in that order. One tasks list instance is shared by the adapter and the click handler. The
 * network callback refills that list on the main thread instead of replacing it, so both keep
 * seeing the current rows.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskListForWebActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private int type;
    private String sessionId;
    private String taskId;
    /**
     * Created once in initFromIntent and never reassigned, because the adapter wraps this same
     * instance and only sees changes made to it.
     */
    private List<TaskInfo> tasks;
    private TaskListAdapter adapter;

    private void initFromIntent() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        type = getIntent().getIntExtra("type", 1);
        sessionId = getIntent().getStringExtra("sessionId");
        taskId = getIntent().getStringExtra("taskId");
        // The list must exist before initViews builds the adapter around it, and initViews must
        // run before loadTasks because both callbacks use the adapter.
        tasks = new ArrayList<TaskInfo>();
        initViews();
        loadTasks();
    }

    private void loadTasks() {
        showProgress(getResources().getString(R.string.please_wait), false);
        // The index passed to onItem is ignored: each delivered list replaces the whole contents.
        // Both callbacks post to the main thread before touching the progress dialog, the list or
        // the adapter.
        WorkOrderApi.getInstance().getPreRearTaskList(userInfo.getAccount(), userInfo.getId(),taskId, sessionId, new IndexedCallback<List<TaskInfo>>() {
            @Override
            public void onItem(int index, final List<TaskInfo> taskCategories) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Clear then addAll keeps the shared instance; an empty result leaves the
                        // list empty, so the empty view shows the no-tasks text.
                        tasks.clear();
                        tasks.addAll(taskCategories);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int error, final String msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(msg);
                    }
                });
            }
        });
    }

    private void initViews() {
        View view = findViewById(R.id.publicTitle);
        TextView tip = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout back = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        tip.setText(getResources().getString(R.string.task_list));
        back.setVisibility(View.VISIBLE);

        ListView listView = (ListView) findViewById(R.id.mListView_taskListActivity);
        adapter = new TaskListAdapter(getApplicationContext(), tasks, R.layout.item_task_list_web);
        listView.setAdapter(adapter);

        //设置添加emptyView
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View emptyView = inflater.inflate(R.layout.empty_top_tv, listView, false);
        TextView emptyTips = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTips.setText(getResources().getString(R.string.no_tasks));
        CommonUtils.addEmptyView(listView, emptyView, 2);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into tasks, the same list the
                // adapter renders.
                TaskInfo taskInfo = tasks.get(position);
                // The caller reads the extras "taskId" and "taskName" from this result; finish()
                // then returns to it.
                setResult(Activity.RESULT_OK, new Intent().putExtra("taskId", taskInfo.get_id()).putExtra("taskName",taskInfo.getTitle()));
                finish();
            }
        });


        // The listener checks the clicked view's id and only finishes for the back button; any
        // other id does nothing.
        back.setOnClickListener(new BackClickListener());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        //获取用户信息
        initFromIntent();
    }

    /**
     * 返回
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private class TaskListAdapter extends ViewHolderAdapter<TaskInfo> {

        public TaskListAdapter(Context context, List<TaskInfo> lists, int resId) {
            super(context, lists, resId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TaskInfo item) {
            TextView index = (TextView) holder.findView(R.id.tv_index_item_task_list);
            TextView taskName = (TextView) holder.findView(R.id.tv_task_name_item_task_list);

            // position is zero-based, so adding 1 numbers rows from 1 (row 0 shows "1"); appending
            // "" makes a String so the CharSequence setText is used rather than the resource-id
            // overload.
            index.setText(position + 1 + "");
            taskName.setText(item.getTitle());
        }
    }
}
