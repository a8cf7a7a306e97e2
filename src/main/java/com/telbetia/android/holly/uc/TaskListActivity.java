/*
 * Lets the user pick one task from a list fetched for a session and returns it to the caller as an
 * activity result. loadTasks flattens the server's grouped lists and fills both allTasks, the full
 * copy, and tasks, the list the adapter shows. Tapping the search area filters allTasks into tasks
 * using the keyword kept current by the text watcher. Picking a row returns the task id, title and
 * process id together with the position extra received at start, then closes; TaskInfoAdapter
 * draws each row.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.CircleProgressView;
import com.telbetia.android.holly.uc.view.avatarLabelView.LabelView;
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
import java.util.Map;

public class TaskListActivity extends UcBaseActivity {
    private UserInfo user;
    private String sessionId;
    /**
     * Task type from the intent, default 1, passed to the query.
     */
    private int type;
    /**
     * Received from the caller, default -1, and returned unchanged in the result; it is not the
     * row that was tapped.
     */
    private int position;

    private TaskInfoAdapter taskAdapter;
    /**
     * The list the adapter shows; it is refilled from allTasks by each search.
     */
    private List<TaskInfo> tasks;
    private List<TaskInfo> allTasks;//所有任务
    /**
     * Trimmed search text, updated on every edit; null until the user first types.
     */
    private String keyword;

    private class TaskListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back://左上角返回按钮
                    TaskListActivity.this.finish();
                    break;
                // Search runs only when the search area is tapped, not while typing; an empty or
                // null keyword restores all tasks, otherwise a task is kept when its title or
                // non-null text contains the keyword, for example "abc" matches "xabcx", and
                // matching is case-sensitive.
                case R.id.ll_search:
                    showProgress(getResources().getString(R.string.please_wait), false);
                    tasks.clear();
                    if (TextUtils.isEmpty(keyword)) {
                        tasks.addAll(allTasks);
                        taskAdapter.notifyDataSetChanged();
                        dismissProgress();
                    } else {
                        for (int x = 0; x < allTasks.size(); x++) {
                            TaskInfo taskInfo = allTasks.get(x);
                            if (taskInfo.getTitle().indexOf(keyword) > -1 || (taskInfo.getText() != null && taskInfo.getText().indexOf(keyword) > -1)) {
                                tasks.add(allTasks.get(x));
                            }
                        }
                        taskAdapter.notifyDataSetChanged();
                        dismissProgress();
                    }
                    break;

            }
        }
    }

    /**
     * Lists are created before initViews because the adapter is built on tasks there, and loading
     * comes last once the adapter exists.
     */
    private void initData() {
        user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        type = getIntent().getIntExtra("type", 1);
        sessionId = getIntent().getStringExtra("sessionId");
        position = getIntent().getIntExtra("position", -1);
        tasks = new ArrayList<>();
        allTasks = new ArrayList<>();
        initViews();
        loadTasks();
    }

    /***
     * 获取任务列表
     */
    private void loadTasks() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTaskList(user.getAccount(), sessionId, user.getId(), 1, type, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> results) {
                // The result holds a list of lists, flattened in order on the callback thread, for
                // example [[a,b],[c]] becomes [a,b,c].
                List<List<TaskInfo>> data = (List<List<TaskInfo>>) results.get("taskInfos");
                final List<TaskInfo> taskInfos = new ArrayList<>();
                for (int x = 0; x < data.size(); x++) {
                    List<TaskInfo> infos = data.get(x);
                    taskInfos.addAll(infos);
                }
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // A finished load replaces both lists, so any active search filter is
                        // dropped.
                        tasks.clear();
                        tasks.addAll(taskInfos);
                        allTasks.clear();
                        allTasks.addAll(taskInfos);
                        taskAdapter.notifyDataSetChanged();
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

    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        TextView titleTv = (TextView) titleView.findViewById(R.id.tv_title);
        LinearLayout backView = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        titleTv.setText(getResources().getString(R.string.task_list));
        backView.setVisibility(View.VISIBLE);

        View searchTasksView = findViewById(R.id.search_task);
        EditText searchEt = (EditText) searchTasksView.findViewById(R.id.worksheet_search);
        LinearLayout llSearch = (LinearLayout) searchTasksView.findViewById(R.id.ll_search);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only stores the text; nothing is filtered until the search area is tapped.
                keyword = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        ListView mListView = (ListView) findViewById(R.id.mListView_taskListActivity);//任务列表

        taskAdapter = new TaskInfoAdapter(getApplicationContext(), tasks, R.layout.item_task_list);
        mListView.setAdapter(taskAdapter);

        View emptyTopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
        TextView emptyHint = (TextView) emptyTopView.findViewById(R.id.tv_empty_top);
        emptyHint.setText(getResources().getString(R.string.no_tasks));
        CommonUtils.addEmptyView(mListView, emptyTopView, 2);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // position1 indexes the shown list, so after a search it picks from the filtered
                // tasks.
                TaskInfo taskInfo = tasks.get(position1);
                // The returned "position" is the field read from the intent, handed back so the
                // caller can tell which request this result answers.
                setResult(RESULT_OK, new Intent().putExtra("taskId", taskInfo.get_id()).putExtra("taskName", taskInfo.getTitle()).putExtra("position", position).putExtra("processId", taskInfo.getProcessId()));
                TaskListActivity.this.finish();
            }
        });

        TaskListClickListener taskListClickListener = new TaskListClickListener();
        backView.setOnClickListener(taskListClickListener);
        llSearch.setOnClickListener(taskListClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        initData();
    }

    /**
     * Binds one TaskInfo to a row of item_task_list; later setText calls in bindView overwrite
     * earlier ones for the same view.
     */
    private class TaskInfoAdapter extends ViewHolderAdapter<TaskInfo> {
        public TaskInfoAdapter(Context context, List<TaskInfo> items, int itemLayoutId) {
            super(context, items, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TaskInfo entity) {
            LabelView largeAvatarLabelView = (LabelView) holder.findView(R.id.largeLabel_item_task_list);
            TextView indexTv = (TextView) holder.findView(R.id.tv_index_item_task_list);
            TextView taskNameTv = (TextView) holder.findView(R.id.tv_task_name_item_task_list);
            CircleProgressView progressCpv = (CircleProgressView) holder.findView(R.id.pb_item_task_list);
            TextView taskDescribeTv = (TextView) holder.findView(R.id.tv_task_desc_item_task_list);
            TextView responsibleTv = (TextView) holder.findView(R.id.tv_task_assignee_item_task_list);
            TextView taskTimeTv = (TextView) holder.findView(R.id.tv_task_time_item_task_list);
            TextView taskRankTv = (TextView) holder.findView(R.id.tv_task_grade_item_task_list);
            TextView verifyTv = (TextView) holder.findView(R.id.tv_checkState_item_task_list);

            // Rows are numbered from 1, so position 0 shows "1".
            int index = position + 1;
            //序号
            indexTv.setText(index + "");
            //状态为2时显示角标
            largeAvatarLabelView.setVisibility(entity.getState() == 2 ? View.VISIBLE : View.GONE);
            //进度
            progressCpv.setProgress(entity.getProgressNum());

            //任务名称
            taskNameTv.setText(entity.getTitle());

            //任务描述
            taskDescribeTv.setText(TextUtils.isEmpty(entity.getText()) ? getResources().getString(R.string.task_description_none) : entity.getText().trim());
            indexTv.setText(index + "");

            // Template tasks (template == 1) get the template label in front of the title.
            if (entity.getTemplate() == 1) {
                taskNameTv.setText(getResources().getString(R.string.template) + entity.getTitle());
            } else {
                taskNameTv.setText(entity.getTitle());
            }
            // Shows the description with its label, or the "none" text when the description is
            // empty or null.
            taskDescribeTv.setText(TextUtils.isEmpty(entity.getText()) ? getResources().getString(R.string.task_description_none) : (getResources().getString(R.string.task_description) + entity.getText().trim()));
            String responsible = "";//责任人
            // Assignee names are joined with commas and the trailing comma is cut off, for example
            // ["A","B"] gives "A,B,", then "A,B"; no names show the "none" text.
            for (String assigneeName : entity.getAssigneeNames()) {
                responsible += assigneeName + ",";
            }

            responsibleTv.setText(TextUtils.isEmpty(responsible) ? getResources().getString(R.string.responsible_none) : (getResources().getString(R.string.responsible) + responsible.substring(0, responsible.length() - 1)));

            String planTime = "";//计划时间
            // Start and end are joined with a full-width space after the start part; the row is
            // hidden when both dates are empty.
            if (!TextUtils.isEmpty(entity.getPlanStartDay())) {
                planTime += getResources().getString(R.string.start_time) + entity.getPlanStartDay() + "　";
            }
            if (!TextUtils.isEmpty(entity.getPlanEndDay())) {
                planTime += getResources().getString(R.string.end_time) + entity.getPlanEndDay();
            }
            taskTimeTv.setText(planTime);
            taskTimeTv.setVisibility(TextUtils.isEmpty(planTime) ? View.GONE : View.VISIBLE);

            //评分
            taskRankTv.setText(getResources().getString(R.string.task_rating) + entity.getScoreName());
            taskRankTv.setVisibility(View.GONE);

            //颜色
            if ("0".equals(entity.getColor())) {
                taskNameTv.setTextColor(CommonUtils.getColor(R.color.deepGreen));
                taskDescribeTv.setTextColor(CommonUtils.getColor(R.color.lightgreen));
            } else if ("1".equals(entity.getColor())) {
                taskNameTv.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                taskDescribeTv.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
            } else if ("2".equals(entity.getColor())) {
                taskNameTv.setTextColor(CommonUtils.getColor(R.color.deepYellow));
                taskDescribeTv.setTextColor(CommonUtils.getColor(R.color.lightDeepYellow));
            } else if ("3".equals(entity.getColor())) {
                taskNameTv.setTextColor(CommonUtils.getColor(R.color.red));
                taskDescribeTv.setTextColor(CommonUtils.getColor(R.color.XLightRed));
            }


            //状态为2且需要验证时显示验证状态，checkState为2表示验证通过
            verifyTv.setVisibility((entity.getState() == 2 && entity.isCheckFlag()) ? View.VISIBLE : View.GONE);

            // The text is set whatever the visibility: checkState 2 shows passed, any other value
            // shows not verified.
            if (entity.getCheckState() == 2) {
                verifyTv.setText(getResources().getString(R.string.verification_passed));
            } else {
                verifyTv.setText(getResources().getString(R.string.not_verified));
            }

        }
    }
}
