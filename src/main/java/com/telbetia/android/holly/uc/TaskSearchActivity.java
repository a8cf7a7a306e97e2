/*
 * Lets the user filter the tasks of a chat session (a group, department or staff conversation) and
 * shows the matching tasks in a list. onCreate sets the layout and calls initData, which builds
 * the views. initData then starts a background thread that collects the session's member ids and
 * runs a first search; onCreate also registers a receiver for "refresh_task" broadcasts. Filter
 * choices live in string fields, set by option pickers in ClickHandler and by selection screens
 * returning through onActivityResult. The confirm button checks the date ranges and calls
 * searchTasks, which refills the shared tasks and taskGrades lists on the main thread for the
 * adapter and the grade picker.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.view.CircleProgressView;
import com.telbetia.android.holly.uc.view.avatarLabelView.LabelView;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.TaskGrade;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.TaskSectionsInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds the current filter values as strings that are passed unchanged to the task query. An empty
 * string means the condition is not applied, except for milestoneFilter, which uses "0" for that.
 */
public class TaskSearchActivity extends UcBaseActivity {
    private String sessionId;
    private String sessionType;
    private ScrollView filterScrollView;
    private TextView filterToggleView;
    private EditText searchEdit;
    private TextView stateView;
    private TextView assigneeView;
    private TextView checkMemberView;
    private TextView creatorView;
    private TextView taskGroupView;
    private TextView checkLockView;
    private TextView mileStoneView;
    private TextView proTaskView;
    private LinearLayout taskGradeLayout;
    private TextView taskGradeView;
    private TextView createBeginTimeView;
    private TextView createEndTimeView;
    private TextView planBeginTimeView;
    private TextView planEndTimeView;
    private TextView actualBeginTimeView;
    private TextView actualEndTimeView;
    private LinearLayout contentLayout;
    private TextView totalNumView;
    private TaskAdapter adapter;

    /**
     * Rows shown by TaskAdapter and indexed by list position in the item click handler.
     * searchTasks only clears and refills it and never reassigns it. TaskUpdateReceiver edits its
     * elements in place.
     */
    private List<TaskInfo> tasks;
    /**
     * Grades returned with the last search. The grade picker lists them after a leading "all"
     * entry, so picker index n maps to element n-1, and the grade row is hidden while this list is
     * empty.
     */
    private List<TaskGrade> taskGrades;

    /**
     * 筛选参数
     */
    private String stateFilter = "1"; // ""全部 1进行中 2已完成 8待审阅任务
    private String assigneeId = ""; //负责人id
    private String checkMemberId = "";  //复核人id
    private String creatorId = "";  //创建人id
    private String taskGroupId = "";  //任务组id
    private String lockFilter = ""; //是否锁定""全部 0未锁定 1已锁定
    /**
     * Written straight from the picker index, so the picker's option order must stay all,
     * milestone, non-milestone to match the codes 0, 1 and 2.
     */
    private String milestoneFilter = "0";   //是否里程碑  0全部 1里程碑 2非里程碑
    private String proTaskFilter = "";  //前置任务 ""全部 1未完成 2已完成 0无前置任务
    private String taskGradeFilter = ""; //任务等级id ""全部

    /**
     * Ids offered as totalMemberIds to the member selection screen. It is filled on the background
     * thread in loadMembers and stays empty for Staff sessions.
     */
    private ArrayList<String> memberIds;

    /**
     * Supplies the account and id sent with every query in searchTasks.
     */
    private UserInfo currentUser;

    /**
     * Order matters here: the lists must exist before initViews hands tasks to the adapter, and
     * loadMembers runs last because it reads sessionId and sessionType and shows a progress
     * dialog.
     */
    private void initData() {
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = getIntent().getStringExtra("sessionType");

        tasks = new ArrayList<>();
        taskGrades = new ArrayList<>();
        memberIds = new ArrayList<>();

        initViews();

        loadMembers();
    }

    /**
     * Runs the local lookups off the main thread and then starts the first search from that same
     * thread. The progress shown here is dismissed in the searchTasks callbacks, which post their
     * UI work back to the main thread.
     */
    private void loadMembers() {
        showProgress(getResources().getString(R.string.please_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("Group".equals(sessionType)) {
                    // The group's member field holds a JSON array of id strings, which is parsed
                    // and added whole.
                    memberIds.addAll(JSON.parseArray(new GroupDao(TaskSearchActivity.this.getApplicationContext()).findById(sessionId).getMember(), String.class));
                } else if ("Department".equals(sessionType)) {
                    //添加部门成员
                    memberIds.addAll(CommonUtils.getDepartmentMemberIds(sessionId));

                    //移除负责人
                    Department department = new DepartmentDao(TaskSearchActivity.this.getApplicationContext()).findById(sessionId);
                    // Removing and then re-adding the leader ids puts each leader once at the end
                    // of the list, whether or not the department member ids already contained
                    // them. For example, members [a,b,c] with leader [b] become [a,c] and then
                    // [a,c,b].
                    memberIds.removeAll(department.getLeader());
                    //把负责人添加进去
                    memberIds.addAll(department.getLeader());
                } else if ("Staff".equals(sessionType)) {
                    // memberIds was just created in initData, so a Staff session keeps an empty
                    // list and the selection screens receive no preset member ids.
                    memberIds.clear();
                }

                // First search with no keyword and no dates, but it still applies the declared
                // default filters, such as stateFilter "1" and milestoneFilter "0".
                searchTasks("", "", "", "", "", "", "");
            }
        }).start();
    }

    /**
     * Binds every view once, attaches the adapter and the item click handler, and routes all
     * filter, confirm, cancel and back clicks through a single ClickHandler.
     */
    private void initViews() {
        View inflate = findViewById(R.id.publicTitle);
        TextView titleView = (TextView) inflate.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.task_filter));
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);

        searchEdit = (EditText) findViewById(R.id.et_search_taskSearchActivity);
        Button confirmButton = (Button) findViewById(R.id.bt_comfirm_taskSearchActivity);
        filterToggleView = (TextView) findViewById(R.id.tv_filtrate_taskSearchActivity);
        filterScrollView = (ScrollView) findViewById(R.id.scrollView_filtrate_taskSearchActivity);
        stateView = (TextView) findViewById(R.id.tv_state_taskSearchActivity);
        assigneeView = (TextView) findViewById(R.id.tv_assgine_taskSearchActivity);
        checkMemberView = (TextView) findViewById(R.id.tv_checkMember_taskSearchActivity);
        creatorView = (TextView) findViewById(R.id.tv_creator_taskSearchActivity);
        taskGroupView = (TextView) findViewById(R.id.tv_taskGroup_taskSearchActivity);
        checkLockView = (TextView) findViewById(R.id.tv_checkLock_taskSearchActivity);
        mileStoneView = (TextView) findViewById(R.id.tv_mileStone_taskSearchActivity);
        proTaskView = (TextView) findViewById(R.id.tv_proTask_taskSearchActivity);
        taskGradeLayout = (LinearLayout) findViewById(R.id.ll_taskGrade_taskSearchActivity);
        taskGradeView = (TextView) findViewById(R.id.tv_taskGrade_taskSearchActivity);
        createBeginTimeView = (TextView) findViewById(R.id.tv_createBeginTime_taskSearchActivity);
        createEndTimeView = (TextView) findViewById(R.id.tv_createEndTime_taskSearchActivity);
        planBeginTimeView = (TextView) findViewById(R.id.tv_planBeginTime_taskSearchActivity);
        planEndTimeView = (TextView) findViewById(R.id.tv_planEndTime_taskSearchActivity);
        actualBeginTimeView = (TextView) findViewById(R.id.tv_actualBeginTime_taskSearchActivity);
        actualEndTimeView = (TextView) findViewById(R.id.tv_actualEndTime_taskSearchActivity);
        Button cancelButton = (Button) findViewById(R.id.bt_cancel_taskSearchActivity);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content_taskSearchActivity);
        totalNumView = (TextView) findViewById(R.id.tv_num_taskSearchActivity);

        ListView listView = (ListView) findViewById(R.id.mListView_taskSearchActivity);
        // The adapter is built over the still-empty tasks list; rows appear after searchTasks
        // fills that list and calls notifyDataSetChanged.
        adapter = new TaskAdapter(getApplicationContext(), tasks, R.layout.item_task_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes tasks directly, and the task id becomes the tid
                // query parameter of the H5 detail page opened in WebActivity.
                startActivity(new Intent(TaskSearchActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + tasks.get(position).get_id()));
            }
        });
        /*默认值*/
        stateView.setText(getResources().getString(R.string.in_progress));
        proTaskView.setText("");

        ClickHandler clickHandler = new ClickHandler();
        backLayout.setOnClickListener(clickHandler);
        filterToggleView.setOnClickListener(clickHandler);
        stateView.setOnClickListener(clickHandler);
        assigneeView.setOnClickListener(clickHandler);
        checkMemberView.setOnClickListener(clickHandler);
        creatorView.setOnClickListener(clickHandler);
        taskGroupView.setOnClickListener(clickHandler);
        checkLockView.setOnClickListener(clickHandler);
        mileStoneView.setOnClickListener(clickHandler);
        proTaskView.setOnClickListener(clickHandler);
        taskGradeView.setOnClickListener(clickHandler);
        createBeginTimeView.setOnClickListener(clickHandler);
        createEndTimeView.setOnClickListener(clickHandler);
        planBeginTimeView.setOnClickListener(clickHandler);
        planEndTimeView.setOnClickListener(clickHandler);
        actualBeginTimeView.setOnClickListener(clickHandler);
        actualEndTimeView.setOnClickListener(clickHandler);
        confirmButton.setOnClickListener(clickHandler);
        cancelButton.setOnClickListener(clickHandler);
    }

    /**
     * Dispatches on the clicked view's id. Each picker writes both a filter field and its label,
     * while the date pickers store their value only in the view text, which the confirm branch
     * reads back.
     */
    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // Shows either the filter panel or the result list, never both, and flips the
                // toggle label between expand and close.
                case R.id.tv_filtrate_taskSearchActivity:
                    if (filterScrollView.getVisibility() == View.VISIBLE) {
                        filterScrollView.setVisibility(View.GONE);
                        filterToggleView.setText(getResources().getString(R.string.filter_expand));
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        filterScrollView.setVisibility(View.VISIBLE);
                        filterToggleView.setText(getResources().getString(R.string.filter_close));
                        contentLayout.setVisibility(View.GONE);
                    }
                    break;

                // Picker indexes 0 to 3 map to "", "1", "2" and "8", so this list's order must
                // match those branches. The label is taken from the same list, so index 3 shows
                // the pending-verification text.
                case R.id.tv_state_taskSearchActivity:
                    final List<String> stateOptions = new ArrayList<>();
                    stateOptions.add(getResources().getString(R.string.all_tasks));
                    stateOptions.add(getResources().getString(R.string.in_progress));
                    stateOptions.add(getResources().getString(R.string.completed));
                    stateOptions.add(getResources().getString(R.string.pending_verification));
                    OptionsPickerView pickerView = new OptionsPickerBuilder(TaskSearchActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            if (option1 == 0) {
                                stateFilter = "";
                            } else if (option1 == 1) {
                                stateFilter = "1";
                            } else if (option1 == 2) {
                                stateFilter = "2";
                            } else if (option1 == 3) {
                                stateFilter = "8";
                            }
                            stateView.setText(stateOptions.get(option1));
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                    pickerView.setPicker(stateOptions);
                    pickerView.show();
                    break;
                // The three member pickers send identical extras; only the request code, which is
                // the clicked view's id, tells onActivityResult which field to fill.
                case R.id.tv_assgine_taskSearchActivity:
                    startActivityForResult(new Intent(TaskSearchActivity.this, MemberSelectCallbackActivity.class)
                                    .putExtra("selectType", 0)
                                    .putExtra("isShowDimissionMembers", false)
                                    .putExtra("totalMemberIds", memberIds)
                                    .putExtra("excludeMemberIds", new ArrayList())
                                    .putExtra("exitsMemberIds", new ArrayList())
                            , R.id.tv_assgine_taskSearchActivity
                    );
                    break;
                case R.id.tv_checkMember_taskSearchActivity:
                    startActivityForResult(new Intent(TaskSearchActivity.this, MemberSelectCallbackActivity.class)
                                    .putExtra("selectType", 0)
                                    .putExtra("isShowDimissionMembers", false)
                                    .putExtra("totalMemberIds", memberIds)
                                    .putExtra("excludeMemberIds", new ArrayList())
                                    .putExtra("exitsMemberIds", new ArrayList())
                            , R.id.tv_checkMember_taskSearchActivity
                    );
                    break;
                case R.id.tv_creator_taskSearchActivity:
                    startActivityForResult(new Intent(TaskSearchActivity.this, MemberSelectCallbackActivity.class)
                                    .putExtra("selectType", 0).putExtra("isShowDimissionMembers", false)
                                    .putExtra("totalMemberIds", memberIds)
                                    .putExtra("excludeMemberIds", new ArrayList())
                                    .putExtra("exitsMemberIds", new ArrayList())
                            , R.id.tv_creator_taskSearchActivity
                    );
                    break;
                // The request code 68 is the value onActivityResult checks to read the chosen task
                // group.
                case R.id.tv_taskGroup_taskSearchActivity:
                    startActivityForResult(new Intent(TaskSearchActivity.this, TaskGroupSelectActivity.class)
                                    .putExtra("sessionId", sessionId)
                            , 68);
                    break;
                // Index 0 clears both the field and the label; indexes 1 and 2 store "0" and "1",
                // one less than the index.
                case R.id.tv_checkLock_taskSearchActivity:
                    final List<String> lockOptions = new ArrayList<>();
                    lockOptions.add(getResources().getString(R.string.select_1));
                    lockOptions.add(getResources().getString(R.string.unlocked));
                    lockOptions.add(getResources().getString(R.string.locked));
                    OptionsPickerView lockPickerView = new OptionsPickerBuilder(TaskSearchActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                lockFilter = "";
                                checkLockView.setText("");
                            } else if (options1 == 1) {
                                lockFilter = "0";
                                checkLockView.setText(getResources().getString(R.string.unlocked));
                            } else if (options1 == 2) {
                                lockFilter = "1";
                                checkLockView.setText(getResources().getString(R.string.locked));
                            }
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                    lockPickerView.setPicker(lockOptions);
                    lockPickerView.show();
                    break;
                case R.id.tv_mileStone_taskSearchActivity:
                    final List<String> milestoneOptions = new ArrayList<>();
                    milestoneOptions.add(getResources().getString(R.string.select_1));
                    milestoneOptions.add(getResources().getString(R.string.milestone_1));
                    milestoneOptions.add(getResources().getString(R.string.non_milestone));
                    OptionsPickerView milestonePickerView = new OptionsPickerBuilder(TaskSearchActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            // The index becomes the code directly, so option 2 gives "2". Index 0
                            // blanks the label but still stores "0", the no-filter value for this
                            // field.
                            milestoneFilter = "" + option1;
                            if (option1 == 0) {
                                mileStoneView.setText("");
                            } else {
                                mileStoneView.setText(milestoneOptions.get(option1));
                            }
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                    milestonePickerView.setPicker(milestoneOptions);
                    milestonePickerView.show();
                    break;
                // Index 3, no predecessor, maps to "0" and not "3", so this mapping is not
                // index-based the way the milestone one is.
                case R.id.tv_proTask_taskSearchActivity:
                    final List<String> preOptions = new ArrayList<>();
                    preOptions.add(getResources().getString(R.string.select_1));
                    preOptions.add(getResources().getString(R.string.incomplete));
                    preOptions.add(getResources().getString(R.string.completed));
                    preOptions.add(getResources().getString(R.string.no_predecessor_task));
                    OptionsPickerView proCompPickerView = new OptionsPickerBuilder(TaskSearchActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            if (option1 == 0) {
                                proTaskFilter = "";
                                proTaskView.setText("");
                            } else if (option1 == 1) {
                                proTaskFilter = "1";
                                proTaskView.setText(getResources().getString(R.string.incomplete));
                            } else if (option1 == 2) {
                                proTaskFilter = "2";
                                proTaskView.setText(getResources().getString(R.string.completed));
                            } else if (option1 == 3) {
                                proTaskFilter = "0";
                                proTaskView.setText(getResources().getString(R.string.no_predecessor_task));
                            }
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                    proCompPickerView.setPicker(preOptions);
                    proCompPickerView.show();

                    break;
                // Built from the grades of the most recent search, so before the first result
                // arrives it offers only the "all" entry. Choosing index 2, for example, reads
                // taskGrades.get(1) and stores that grade's id.
                case R.id.tv_taskGrade_taskSearchActivity:
                    final List<String> gradeOptions = new ArrayList<>();
                    gradeOptions.add(getResources().getString(R.string.select_1));
                    for (TaskGrade taskGrade : taskGrades) {
                        gradeOptions.add(taskGrade.getTitle());
                    }
                    OptionsPickerView gradePickerView = new OptionsPickerBuilder(TaskSearchActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            if (option1 == 0) {
                                taskGradeFilter = "";
                                taskGradeView.setText("");
                            } else {
                                TaskGrade clickedTaskGrade = taskGrades.get(option1 - 1);
                                taskGradeFilter = clickedTaskGrade.getId();
                                taskGradeView.setText(clickedTaskGrade.getTitle());
                            }
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setCyclic(false, false, false).build();
                    gradePickerView.setPicker(gradeOptions);
                    gradePickerView.show();
                    break;
                // Each date picker shows only year, month and day, starts at today and writes the
                // choice as yyyy-MM-dd. The confirm branch later parses this text with the same
                // pattern.
                case R.id.tv_createBeginTime_taskSearchActivity:
                    TimePickerBuilder builder = new TimePickerBuilder(TaskSearchActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            createBeginTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    builder.setType(new boolean[]{true, true, true, false, false, false}).setDate(Calendar.getInstance()).isCyclic(false).build().show();
                    break;
                case R.id.tv_createEndTime_taskSearchActivity:
                    builder = new TimePickerBuilder(TaskSearchActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            createEndTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    builder.setType(new boolean[]{true, true, true, false, false, false}).setDate(Calendar.getInstance()).isCyclic(false).build().show();
                    break;
                case R.id.tv_planBeginTime_taskSearchActivity:
                    builder = new TimePickerBuilder(TaskSearchActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            planBeginTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    builder.setType(new boolean[]{true, true, true, false, false, false}).setDate(Calendar.getInstance()).isCyclic(false).build().show();
                    break;
                case R.id.tv_planEndTime_taskSearchActivity:
                    builder = new TimePickerBuilder(TaskSearchActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            planEndTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    builder.setType(new boolean[]{true, true, true, false, false, false}).setDate(Calendar.getInstance()).isCyclic(false).build().show();
                    break;
                // Choosing an actual begin date also overrides the state filter to completed. A
                // state chosen later through the state picker can change it again.
                case R.id.tv_actualBeginTime_taskSearchActivity:
                    builder = new TimePickerBuilder(TaskSearchActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            //选择了实际开始或实际结束，状态直接设置为已完成 不包含待审阅
                            stateFilter = "2";
                            stateView.setText(getResources().getString(R.string.completed));
                            actualBeginTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    builder.setType(new boolean[]{true, true, true, false, false, false}).setDate(Calendar.getInstance()).isCyclic(false).build().show();
                    break;
                case R.id.tv_actualEndTime_taskSearchActivity:
                    builder = new TimePickerBuilder(TaskSearchActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Same override as for the actual begin date: any actual date implies
                            // the completed state.
                            stateFilter = "2";
                            stateView.setText(getResources().getString(R.string.completed));

                            actualEndTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    builder.setType(new boolean[]{true, true, true, false, false, false}).setDate(Calendar.getInstance()).isCyclic(false).build().show();
                    break;
                // Reads the keyword and all six date texts at the moment of confirming; the filter
                // fields already hold the picker and selection choices.
                case R.id.bt_comfirm_taskSearchActivity:
                    final String searchStr = searchEdit.getText().toString();
                    String createBeginTime = createBeginTimeView.getText().toString();
                    String createEndTime = createEndTimeView.getText().toString();
                    String planBeginTime = planBeginTimeView.getText().toString();
                    String planEndTime = planEndTimeView.getText().toString();
                    String actualBeginTime = actualBeginTimeView.getText().toString();
                    String actualEndTime = actualEndTimeView.getText().toString();
                    // A pair is checked only when both ends are set, and equal dates pass. A begin
                    // date after the end date shows a toast and returns without searching.
                    if (!TextUtils.isEmpty(createBeginTime) && !TextUtils.isEmpty(
                            createEndTime)
                            && (CommonUtils.parseDate(
                            createBeginTime, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(createEndTime,
                            "yyyy-MM-dd").getTime())) {
                        showToast(getResources().getString(R.string.invalid_create_start_end));
                        return;
                    }
                    if (!TextUtils.isEmpty(planBeginTime) && !TextUtils.isEmpty(
                            planEndTime)
                            && CommonUtils.parseDate(
                            planBeginTime, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(planEndTime,
                            "yyyy-MM-dd").getTime()) {
                        showToast(getResources().getString(R.string.planned_start_after_end_error));
                        return;
                    }
                    if ((!TextUtils.isEmpty(actualBeginTime)
                            && !TextUtils.isEmpty(actualEndTime)
                            && CommonUtils.parseDate(
                            actualBeginTime, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(actualEndTime,
                            "yyyy-MM-dd").getTime())) {
                        showToast(getResources().getString(R.string.actual_start_after_end_error));
                        return;
                    }

                    //隐藏筛选
                    filterScrollView.setVisibility(View.GONE);
                    //显示列表
                    contentLayout.setVisibility(View.VISIBLE);

                    // This progress dialog is dismissed in either searchTasks callback, on success
                    // or failure.
                    showProgress(getResources().getString(R.string.please_wait), false);
                    searchTasks(searchStr, createBeginTime, createEndTime, planBeginTime, planEndTime, actualBeginTime, actualEndTime);
                    break;
                // Restores every filter field to its declared default and blanks the labels and
                // date texts. It runs no search, so the current list stays until the next confirm.
                case R.id.bt_cancel_taskSearchActivity:
                    // 还原默认筛选条件
                    stateFilter = "1";
                    assigneeId = "";
                    checkMemberId = "";
                    creatorId = "";
                    taskGroupId = "";
                    lockFilter = "";
                    milestoneFilter = "0";
                    proTaskFilter = "";
                    taskGradeFilter = "";

                    searchEdit.setText("");

                    stateView.setText(getResources().getString(R.string.in_progress));
                    assigneeView.setText("");
                    checkMemberView.setText("");
                    creatorView.setText("");
                    taskGroupView.setText("");
                    checkLockView.setText("");
                    mileStoneView.setText("");
                    proTaskView.setText("");
                    taskGradeView.setText("");

                    planBeginTimeView.setText("");
                    planEndTimeView.setText("");
                    createBeginTimeView.setText("");
                    createEndTimeView.setText("");
                    actualBeginTimeView.setText("");
                    actualEndTimeView.setText("");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Each branch requires RESULT_OK and non-null data. Member results carry the chosen id in
     * "single_select", and its display name is looked up in the local member store for the label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == R.id.tv_assgine_taskSearchActivity && resultCode == RESULT_OK && data != null) {
            assigneeId = data.getStringExtra("single_select");
            assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(
                    assigneeId).getDisplayname());
        } else if (requestCode == R.id.tv_checkMember_taskSearchActivity && resultCode == RESULT_OK && data != null) {
            checkMemberId = data.getStringExtra("single_select");
            checkMemberView.setText(new MemberDao(getApplicationContext()).getMemberById(
                    checkMemberId).getDisplayname());
        } else if (requestCode == R.id.tv_creator_taskSearchActivity && resultCode == RESULT_OK && data != null) {
            creatorId = data.getStringExtra("single_select");
            creatorView.setText(new MemberDao(getApplicationContext()).getMemberById(creatorId).getDisplayname());
        } else if (requestCode == 68 && resultCode == RESULT_OK && data != null) {
            // The task group comes back as a JSON string; its title fills the label and its id
            // becomes taskGroupId.
            TaskSectionsInfo clickedTaskGroup = JSON.parseObject(data.getStringExtra("taskGroup"), TaskSectionsInfo.class);
            taskGroupView.setText(clickedTaskGroup.getTilte());
            taskGroupId = clickedTaskGroup.get_id();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before initData because initViews finds every view in this
        // layout.
        setContentView(R.layout.activity_task_search);

        initData();

        //为了能在这里及时的更新任务列表,注册广播接收指定任务的更新
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_task");
        receiver = new TaskUpdateReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Set to null after unregistering in onDestroy, so the null check there unregisters it at most
     * once.
     */
    private TaskUpdateReceiver receiver;

    /**
     * Applies a change to one task without running a new search. It matches the broadcast's taskId
     * against the loaded tasks, and a task that is not loaded is ignored.
     */
    private class TaskUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_task".equals(intent.getAction())) {
                String taskId = intent.getStringExtra("taskId");
                for (TaskInfo task : tasks) {
                    if (task.get_id().equals(taskId)) {
                        //在列表中找到了这个任务,那么更新这个任务的值
                        Map<String, String> temp = JSON.parseObject(intent.getStringExtra("taskUpdateMap"), new TypeReference<Map<String, String>>() {
                        });
                        CommonUtils.fillTaskInfo(temp, task);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁广播接收者
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Fills one row of item_task_list from a TaskInfo, choosing labels, visibility and colors from
     * its state, template flag, milestone flag, color code and check fields.
     */
    private class TaskAdapter extends ViewHolderAdapter<TaskInfo> {

        public TaskAdapter(Context context, List<TaskInfo> list, int itemLayoutResId) {
            super(context, list, itemLayoutResId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, TaskInfo taskInfo) {

            LabelView largeLabel = (LabelView) holder.findView(R.id.largeLabel_item_task_list);
            TextView serialNumView = (TextView) holder.findView(R.id.tv_index_item_task_list);
            CircleProgressView circleProgressView = (CircleProgressView) holder.findView(R.id.pb_item_task_list);
            TextView taskTitleView = (TextView) holder.findView(R.id.tv_task_name_item_task_list);
            ImageView mileStoneView = (ImageView) holder.findView(R.id.img_mileStone_item_task_list);
            TextView taskDescriptionView = (TextView) holder.findView(R.id.tv_task_desc_item_task_list);
            TextView taskAssigneeView = (TextView) holder.findView(R.id.tv_task_assignee_item_task_list);
            TextView taskTimeView = (TextView) holder.findView(R.id.tv_task_time_item_task_list);
            TextView taskGradeView = (TextView) holder.findView(R.id.tv_task_grade_item_task_list);
            TextView taskCheckStateView = (TextView) holder.findView(R.id.tv_checkState_item_task_list);

            // Row numbers start at 1, so position 0 shows "1".
            serialNumView.setText("" + (position + 1));
            // State 2 shows the large label; the same state also gates the check badge further
            // down.
            largeLabel.setVisibility(taskInfo.getState() == 2 ? View.VISIBLE : View.GONE);

            circleProgressView.setProgress(taskInfo.getProgressNum());
            // A template value of 1 prefixes the title with the template marker.
            if (taskInfo.getTemplate() == 1) {
                taskTitleView.setText(getResources().getString(R.string.template) + taskInfo.getTitle());
            } else {
                taskTitleView.setText(taskInfo.getTitle());
            }
            mileStoneView.setVisibility(taskInfo.getMilestone() ? View.VISIBLE : View.GONE);
            // An empty description shows the "none" text; otherwise the description prefix is
            // added and surrounding whitespace is trimmed.
            taskDescriptionView.setText(TextUtils.isEmpty(taskInfo.getText()) ? getResources().getString(R.string.task_description_none) : getResources().getString(R.string.task_description) + taskInfo.getText().trim());

            //负责人
            String assignee = "";
            // Joins the names with a trailing comma, which the substring below removes, so
            // ["A","B"] becomes "A,B," and then "A,B". No names gives an empty string and the
            // "none" text.
            for (String name : taskInfo.getAssigneeNames()) {
                assignee += name + ",";
            }
            taskAssigneeView.setText(TextUtils.isEmpty(assignee) ? getResources().getString(R.string.responsible_none) : getResources().getString(R.string.responsible) + assignee.substring(0, assignee.length() - 1));

            //开始结束时间
            String planTime = "";
            if (!TextUtils.isEmpty(taskInfo.getPlanStartDay())) {
                planTime += getResources().getString(R.string.start_time) + taskInfo.getPlanStartDay() + "  ";
            }
            if (!TextUtils.isEmpty(taskInfo.getPlanEndDay())) {
                planTime += getResources().getString(R.string.end_time) + taskInfo.getPlanEndDay();
            }
            taskTimeView.setText(planTime);
            taskTimeView.setVisibility(TextUtils.isEmpty(planTime) ? View.GONE : View.VISIBLE);
            //任务等级
            taskGradeView.setText(getResources().getString(R.string.task_rating) + taskInfo.getScoreName());
            taskGradeView.setVisibility(View.GONE);
            //任务颜色
            if ("0".equals(taskInfo.getColor())) {
                taskTitleView.setTextColor(CommonUtils.getColor(R.color.deepGreen));
                taskDescriptionView.setTextColor(CommonUtils.getColor(R.color.lightgreen));
            } else if ("1".equals(taskInfo.getColor())) {
                taskTitleView.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
                taskDescriptionView.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
            } else if ("2".equals(taskInfo.getColor())) {
                taskTitleView.setTextColor(CommonUtils.getColor(R.color.deepYellow));
                taskDescriptionView.setTextColor(CommonUtils.getColor(R.color.lightDeepYellow));
            } else if ("3".equals(taskInfo.getColor())) {
                taskTitleView.setTextColor(CommonUtils.getColor(R.color.red));
                taskDescriptionView.setTextColor(CommonUtils.getColor(R.color.XLightRed));
            }

            //是否复核
            taskCheckStateView.setVisibility(taskInfo.getState() == 2 && taskInfo.isCheckFlag() ? View.VISIBLE : View.GONE);
            taskCheckStateView.setText(taskInfo.getCheckState() == 2 ? getResources().getString(R.string.verification_passed) : getResources().getString(R.string.not_verified));
        }
    }

    /**
     * Sends the current filter fields together with the given keyword and dates. Both callbacks
     * switch to the main thread and dismiss the progress dialog. On success the map's "tasks" and
     * "taskGrades" entries replace the list contents in place, the grade row is shown only if
     * grades exist, and the total is shown as prefix, count and suffix. On failure the reason is
     * shown as a toast and the old list is kept.
     */
    public void searchTasks(String taskName, String createBeginDate, String createEndDate, String planBeginDate, String planEndDate, String beginDate, String endDate) {
        WorkOrderApi.getInstance().queryTaskByFilter(
                currentUser.getAccount(),
                currentUser.getId(),
                sessionId,
                taskName,
                stateFilter,
                assigneeId,
                checkMemberId,
                creatorId,
                taskGroupId,
                lockFilter,
                milestoneFilter,
                proTaskFilter,
                taskGradeFilter,
                createBeginDate,
                createEndDate,
                planBeginDate,
                planEndDate,
                beginDate,
                endDate,
                new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, final Map<String, Object> result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                List<TaskInfo> tempTasks = (List<TaskInfo>) result.get("tasks");
                                List<TaskGrade> tempTaskGrades = (List<TaskGrade>) result.get("taskGrades");

                                tasks.clear();
                                tasks.addAll(tempTasks);

                                taskGrades.clear();
                                taskGrades.addAll(tempTaskGrades);
                                taskGradeLayout.setVisibility(taskGrades.size() == 0 ? View.GONE : View.VISIBLE);

                                adapter.notifyDataSetChanged();

                                totalNumView.setText(getResources().getString(R.string.total_results) + tasks.size() + getResources().getString(R.string.count));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int position, final String reason) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(reason);
                            }
                        });
                    }
                }
        );
    }

}
