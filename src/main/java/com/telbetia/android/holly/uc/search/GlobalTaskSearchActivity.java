/*
 * Lets the user filter the full task list by keyword, state, group, assignee and a date range,
 * then shows the matching tasks in a list. Each filter is held twice: the state code, group id and
 * assignee id sit in fields, while their labels sit in the filter TextViews. The keyword and dates
 * are read straight from their views when confirming. Confirming hides the filter panel, queries
 * WorkOrderApi, and refills the shared taskInfos list that the adapter renders. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, patches a listed task in place
 * when it is updated elsewhere.
 */
package com.telbetia.android.holly.uc.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.GroupActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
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
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 全局任务搜索页面
 */
public class GlobalTaskSearchActivity extends UcBaseActivity {

    //切换搜索栏的显示文本
    private TextView filterToggleView;
    //切换布局风格
    private LinearLayout filterPanel, resultPanel;
    //任务关键词编辑框
    private EditText keywordInput;
    //任务状态文本
    private TextView taskStateText;
    //负责小组文本
    private TextView groupText;
    //负责人文本
    private TextView assigneeText;
    //开始时间文本
    private TextView startTimeText;
    //截止时间文本
    private TextView endTimeText;
    //当前用户
    private UserInfo userInfo;
    //任务数据集合
    private List<TaskInfo> taskInfos;
    //任务列表适配器
    private TaskListAdapter taskAdapter;
    //空数据提示视图
    private TextView emptyText;
    //任务状态码
    private String taskStateCode = "0";
    //负责的小组ID
    private String groupId = "";
    //负责人id
    private String assigneeId = "";
    //广播接收器
    private RefreshReceiver refreshReceiver;

    /**
     * 初始化数据
     */
    private void initData() {
        // The list is created here, before initViews, because the adapter is built on this same
        // instance; later updates clear and refill it in place rather than replacing the
        // reference.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        taskInfos = new ArrayList<>();
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //返回按钮
        LinearLayout backButton = findViewById(R.id.publicTitle).findViewById(R.id.img_pb_title_back);
        //标题文本
        ((TextView) findViewById(R.id.publicTitle).findViewById(R.id.tv_title)).setText(getResources().getString(R.string.task_search));
        backButton.setVisibility(View.VISIBLE);
        filterToggleView = (TextView) findViewById(R.id.tv_search_globalTaskSearchActivity);
        filterPanel = (LinearLayout) findViewById(R.id.ll_search_globalTaskSearchActivity);
        resultPanel = (LinearLayout) findViewById(R.id.ll_content_globalTaskSearchActivity);
        keywordInput = (EditText) findViewById(R.id.et_search_globalTaskSearchActivity);
        taskStateText = (TextView) findViewById(R.id.tv_taskState_globalTaskSearchActivity);
        groupText = (TextView) findViewById(R.id.tv_group_globalTaskSearchActivity);
        assigneeText = (TextView) findViewById(R.id.tv_assginee_globalTaskSearchActivity);
        startTimeText = (TextView) findViewById(R.id.tv_startTime_globalTaskSearchActivity);
        endTimeText = (TextView) findViewById(R.id.tv_endTime_globalTaskSearchActivity);
        Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_globalTaskSearchActivity);
        Button cancelButton = (Button) findViewById(R.id.bt_cancel_globalTaskSearchActivity);
        ListView taskListView = (ListView) findViewById(R.id.mListView_globalTaskSearchActivity);
        //添加空视图数据
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(com.telbetia.android.holly.uc.R.layout.empty_top_tv, taskListView, false);
        // The empty view starts with blank text, so nothing is shown before the first search;
        // searchTasks swaps in a no-results or failure message.
        emptyText = (TextView) emptyView.findViewById(com.telbetia.android.holly.uc.R.id.tv_empty_top);
        emptyText.setText("");
        CommonUtils.addEmptyView(taskListView, emptyView, 1);
        taskAdapter = new TaskListAdapter(getApplicationContext(), taskInfos, R.layout.item_global_task);
        taskListView.setAdapter(taskAdapter);
        //任务列表项点击事件处理
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the task's detail page in WebActivity, built from the H5 base URL plus the
                // task id as the tid query parameter.
                TaskInfo taskInfo = taskInfos.get(i);
                startActivity(new Intent(GlobalTaskSearchActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + taskInfo.get_id()));
            }
        });
        // One listener serves every clickable view and branches on the view id.
        TaskSearchClickListener clickListener = new TaskSearchClickListener();
        backButton.setOnClickListener(clickListener);
        filterToggleView.setOnClickListener(clickListener);
        taskStateText.setOnClickListener(clickListener);
        groupText.setOnClickListener(clickListener);
        assigneeText.setOnClickListener(clickListener);
        startTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);

        comfirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * 搜索任务
     *
     * @param keyword      关键词
     * @param taskStateStr 任务状态字符串
     * @param groupStr     小组ID
     * @param assigneeStr  负责人
     * @param startTime    开始时间
     * @param endTime      结束时间
     */
    private void searchTasks(String keyword, String taskStateStr, String groupStr, String assigneeStr, String startTime, String endTime) {
        // The progress dialog is dismissed in both callback branches, so it never outlives a
        // completed request.
        showProgress(getResources().getString(R.string.please_wait), false);
        // Empty group and assignee ids and state code "0" are passed when those filters are unset;
        // the dates are either empty or in yyyy-MM-dd form, as written by the time pickers.
        WorkOrderApi.getInstance().queryAllTaskList(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), keyword,
                taskStateStr, groupStr, assigneeStr, startTime, endTime, new IndexedCallback<List<TaskInfo>>() {
                    @Override
                    public void onItem(int index, final List<TaskInfo> t) {
                        // Callback results are moved to the main thread before touching the views
                        // and the adapter.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // Only after a search does the empty view get a message, so an
                                // empty list now reads as "no results" instead of blank.
                                emptyText.setText(getResources().getString(R.string.no_task_results));
                                // Clearing then adding keeps the adapter's list reference valid;
                                // any earlier results are fully replaced.
                                taskInfos.clear();
                                taskInfos.addAll(t);
                                taskAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int failCode, String reason) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                emptyText.setText(getResources().getString(R.string.task_search_failed));
                                showToast(reason);
                                // On failure the old results are dropped as well, so the list
                                // never shows tasks from an earlier filter next to a failure
                                // message.
                                taskInfos.clear();
                                taskAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 16 matches the group picker request below. On RESULT_OK
        // the picker returns the group id and name as extras.
        if (requestCode == 16
                && resultCode == RESULT_OK && data != null) {
            // The stored id is what the next search sends; the name is only for display.
            groupId = data.getStringExtra("id");
            String key = data.getStringExtra("name");
            groupText.setText(key);
        } else if (requestCode == 31 && resultCode == RESULT_OK && data != null) {
            // Request 31 is the member picker started from the assignee button; it returns the
            // chosen member id under "single_select".
            assigneeId = data.getStringExtra("single_select");
            MemberDao memberDao = new MemberDao(getApplicationContext());
            // The display name is looked up from the local member store by that id, so the label
            // shows a name while the field keeps the id.
            assigneeText.setText(memberDao.getMemberById(assigneeId).getDisplayname());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initViews looks up every view by id.
        setContentView(R.layout.activity_global_task_search);
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_task");
        refreshReceiver = new RefreshReceiver();
        // From Android 13 on, a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps it from receiving broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, intentFilter);
        }
    }

    /**
     * 点击事件处理
     */
    private class TaskSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //返回按钮
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_search_globalTaskSearchActivity:
                    // The filter and result panels are shown one at a time; each tap flips both
                    // and switches the toggle label. If the panel is in any state other than GONE
                    // or VISIBLE, nothing changes.
                    if (filterPanel.getVisibility() == View.GONE) {
                        filterPanel.setVisibility(View.VISIBLE);
                        resultPanel.setVisibility(View.GONE);
                        filterToggleView.setText(getResources().getString(R.string.filter_close));
                    } else if (filterPanel.getVisibility() == View.VISIBLE) {
                        filterPanel.setVisibility(View.GONE);
                        resultPanel.setVisibility(View.VISIBLE);
                        filterToggleView.setText(getResources().getString(R.string.filter_expand));
                    }
                    break;
                //任务状态按钮
                case R.id.tv_taskState_globalTaskSearchActivity:
                    List<String> taskStates = new ArrayList<>();
                    taskStates.add(getResources().getString(R.string.select_1));
                    taskStates.add(getResources().getString(R.string.in_progress));
                    taskStates.add(getResources().getString(R.string.completed));
                    com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(GlobalTaskSearchActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View view) {
                            // The option index maps directly to the state code: 0 means no state
                            // filter and clears the label, 1 is in progress, 2 is completed.
                            if (options1 == 0) {
                                taskStateCode = "0";
                                taskStateText.setText("");
                            } else if (options1 == 1) {
                                taskStateCode = "1";
                                taskStateText.setText(getResources().getString(R.string.in_progress));
                            } else if (options1 == 2) {
                                taskStateCode = "2";
                                taskStateText.setText(getResources().getString(R.string.completed));
                            }
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCyclic(false, false, false).build();
                    pvOptions.setPicker(taskStates);
                    pvOptions.show();
                    break;
                //负责小组按钮
                case R.id.tv_group_globalTaskSearchActivity:
                    // Type 2 is passed to GroupActivity and the result comes back under request
                    // code 16.
                    startActivityForResult(
                            new Intent(GlobalTaskSearchActivity.this, GroupActivity.class)
                                    .putExtra("type", 2), 16);
                    break;
                //负责人按钮
                case R.id.tv_assginee_globalTaskSearchActivity:
                    // All three id lists are sent empty, so the picker starts with no preselected,
                    // limited or excluded members.
                    List<String> exitsMemberids = new ArrayList<>();
                    List<String> totalMemberids = new ArrayList<>();
                    List<String> excludeMemberids = new ArrayList<>();

                    startActivityForResult(
                            new Intent(GlobalTaskSearchActivity.this,
                                    MemberSelectCallbackActivity.class)
                                    .putExtra("selectType", 0)
                                    .putExtra("isShowDimissionMembers", false)
                                    .putExtra("totalMemberIds", (ArrayList<String>) totalMemberids)
                                    .putExtra("excludeMemberIds", (ArrayList<String>) excludeMemberids)
                                    .putExtra("exitsMemberIds", (ArrayList<String>) exitsMemberids), 31);
                    break;
                //开始时间按钮
                case R.id.tv_startTime_globalTaskSearchActivity:
                    // The picker opens on today's date.
                    final Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(new Date());
                    com.bigkoo.pickerview.view.TimePickerView startPvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(GlobalTaskSearchActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            // The text is written in yyyy-MM-dd, the same pattern the confirm
                            // branch parses, so the two must stay in step.
                            startTimeText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).isCyclic(false)
                            .isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    startPvTime.setDate(startCalendar);
                    startPvTime.show();
                    break;
                //结束时间文本
                case R.id.tv_endTime_globalTaskSearchActivity:
                    // Same setup as the start picker; the chosen day is written to the end-date
                    // label instead.
                    final Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(new Date());
                    com.bigkoo.pickerview.view.TimePickerView endpvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(GlobalTaskSearchActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endTimeText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).isCyclic(false)
                            .isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    endpvTime.setDate(endCalendar);
                    endpvTime.show();
                    break;
                //确认按钮
                case R.id.bt_comfirm_globalTaskSearchActivity:
                    String keyword = keywordInput.getText().toString().trim();
                    String startTimeStr = startTimeText.getText().toString();
                    String endTimeStr = endTimeText.getText().toString();
                    // The range is checked only when both dates are set; an open-ended range with
                    // just one date goes to the search unchecked.
                    if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                        long startTime = CommonUtils.parseDate(startTimeStr, "yyyy-MM-dd").getTime();
                        long endTime = CommonUtils.parseDate(endTimeStr, "yyyy-MM-dd").getTime();
                        // Equal dates pass, so a single-day range is allowed; if the start day
                        // comes after the end day, the toast is shown and no search runs.
                        if (startTime > endTime) {
                            showToast(getResources().getString(R.string.invalid_time_range));
                            return;
                        }
                    }
                    // The panels are collapsed here to match the state the toggle would produce,
                    // so the next toggle tap reopens the filters.
                    filterToggleView.setText(getResources().getString(R.string.filter_expand));
                    filterPanel.setVisibility(View.GONE);
                    resultPanel.setVisibility(View.VISIBLE);
                    searchTasks(keyword, taskStateCode, groupId, assigneeId, startTimeStr, endTimeStr);
                    break;
                //取消按钮
                case R.id.bt_cancel_globalTaskSearchActivity:
                    // Restores the defaults from field initialisation and clears every filter
                    // label. The current results stay on screen until the next search.
                    taskStateCode = "0";
                    groupId = "";
                    assigneeId = "";
                    keywordInput.setText("");
                    taskStateText.setText("");
                    groupText.setText("");
                    assigneeText.setText("");
                    startTimeText.setText("");
                    endTimeText.setText("");
                    break;
            }
        }
    }

    /**
     * 任务列表适配器
     */
    private class TaskListAdapter extends ViewHolderAdapter<TaskInfo> {
        public TaskListAdapter(Context context, List<TaskInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int index, TaskInfo value) {
            // Views are looked up through the holder for each bind; every field below is rewritten
            // on each call, so recycled rows carry nothing over.
            LabelView labelView = (LabelView) holder.findView(R.id.largeLabel_item_global_task);
            TextView indexView = (TextView) holder.findView(R.id.tv_index_item_global_task);
            CircleProgressView progressView = (CircleProgressView) holder.findView(R.id.pb_item_global_task);
            TextView nameText = (TextView) holder.findView(R.id.tv_name_item_global_task);
            TextView groupText = (TextView) holder.findView(R.id.tv_group_item_global_task);
            TextView assigneeText = (TextView) holder.findView(R.id.tv_assginee_item_global_task);
            TextView tagText = (TextView) holder.findView(R.id.tv_tag_item_global_task);
            TextView gradeText = (TextView) holder.findView(R.id.tv_grade_item_global_task);
            TextView timeText = (TextView) holder.findView(R.id.tv_time_item_global_task);

            // The position is shown 1-based, so the first row reads "1".
            indexView.setText(index + 1 + "");
            // The large label is shown only for state 2, the same code the state picker assigns to
            // its completed option.
            labelView.setVisibility(value.getState() == 2 ? View.VISIBLE : View.GONE);
            progressView.setProgress(value.getProgressNum());
            nameText.setText(value.getTitle());
            groupText.setText(getResources().getString(R.string.group_owner) + "：" + value.getGroupTitle());
            String assigneeNameStr = "";
            // Names are joined with a comma after each one. For names A and B this builds "A,B,"
            // and the trailing comma is cut to give "A,B".
            for (String name : value.getAssigneeNames()) {
                assigneeNameStr += name + ",";
            }
            assigneeText.setText(getResources().getString(R.string.responsible_person) +
                    (TextUtils.isEmpty(assigneeNameStr) ? "" : assigneeNameStr.substring(0, assigneeNameStr.length() - 1)));
            tagText.setText(getResources().getString(R.string.customer) + value.getTagNameString());
            gradeText.setText(getResources().getString(R.string.task_rating) + value.getScoreName());
            // The rating line is hidden when no score name is present, rather than showing a bare
            // label.
            gradeText.setVisibility(TextUtils.isEmpty(value.getScoreName()) ? View.GONE : View.VISIBLE);
            // Start and end parts are added only when present, separated by a full-width space. A
            // task with neither shows just the planned-time label and colon.
            String timeStr = getResources().getString(R.string.planned_time) + "：";
            if (!TextUtils.isEmpty(value.getPlanStartDay())) {
                timeStr += getResources().getString(R.string.startTime) +
                        value.getPlanStartDay() + "　";
            }
            if (!TextUtils.isEmpty(value.getPlanEndDay())) {
                timeStr += getResources().getString(R.string.endTime) +
                        value.getPlanEndDay();
            }
            timeText.setText(timeStr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make this unregister happen at most once per registered
        // receiver.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Updates a task already in the list when a "refresh_task" broadcast carries its id, so
     * results stay current without another search.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_task".equals(intent.getAction())) {
                String taskId = intent.getStringExtra("taskId");
                for (TaskInfo task : taskInfos) {
                    // The loop stops at the first task whose id matches. If no listed task
                    // matches, the broadcast is ignored and the update map is never parsed.
                    if (task.get_id().equals(taskId)) {
                        String taskUpdateMapStr = intent.getStringExtra("taskUpdateMap");
                        // The update arrives as a JSON object string and is parsed into a
                        // string-to-string map, which CommonUtils.fillTaskInfo applies to the task
                        // in place.
                        Map<String, String> taskUpdateMap = JSON.parseObject(taskUpdateMapStr, new TypeReference<Map<String, String>>() {
                        });
                        CommonUtils.fillTaskInfo(taskUpdateMap, task);
                        taskAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
