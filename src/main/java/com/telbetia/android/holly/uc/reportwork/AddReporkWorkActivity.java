/*
 * Lets a user report work for one day. It loads the day's submitted reports and remaining quota
 * from WorkOrderApi, lets the user pick projects in ReportProjectListActivity, fill in one entry
 * per project, and submit them all at once. The projects and workTimes lists are kept
 * index-parallel: each CommitProjectWorkTime holds the input for the project at the same position.
 * ProjectAdapter and the picker listener classes write into workTimes while rows are bound or
 * edited. API callbacks move to the main thread before touching views, and a successful submit or
 * withdrawal reloads the day through loadReportData.
 */
package com.telbetia.android.holly.uc.reportwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.TaskListActivity;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.MyTitleHeadeView;
import com.telbetia.android.resource.CommitProjectWorkTime;
import com.telbetia.android.resource.OldReportInfo;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.ProjectProcess;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddReporkWorkActivity extends UcBaseActivity implements View.OnClickListener {
    /*
     * 当前上报日期
     */
    private TextView currentDayView;
    /*
     * 提醒上报人天数
     */
    private TextView remindView;
    /*
     * 已上报人天数
     */
    private TextView hasReportView;
    /*
     *历史上报记录
     */
    private List<OldReportInfo> oldReports = new ArrayList<OldReportInfo>();
    /**
     * Renders oldReports; loadReportData clears and refills that same list object, so the adapter
     * never needs a new reference.
     */
    private OldReportAdapter oldReportAdapter;
    /*
     * 添加的上报信息
     */
    private List<Project> projects = new ArrayList<>();
    /**
     * Binds projects; the list is only cleared, refilled or shrunk in place, never reassigned,
     * because this adapter holds the same reference.
     */
    private ProjectAdapter projectAdapter;
    /*
     * 继续填写按钮
     */
    private Button continueButton;
    /*
     * 提交按钮
     * 历史上报信息布局
     */
    private LinearLayout oldReportLayout;
    /**
     * Shown once projects are chosen, with commitButton shown and continueButton hidden; hidden
     * again with the buttons swapped back whenever projects becomes empty.
     */
    private LinearLayout newReportLayout;
    private Button commitButton;

    private ScrollView scrollView;

    private MyListView newReportList;

    /*
     * 上报日期
     */
    private String reportDay;
    /**
     * Unit mode read from the server in loadReportData: "1" selects day-based entries chosen from
     * a picker, "2" selects hour-based typed entries. It sets the unit suffix and decides which
     * input row ProjectAdapter shows.
     */
    private String workTimeType;
    /*
     * 用户信息
     */
    private UserInfo userInfo;
    /*
     * 专注类型集合
     */
    List<String> workTypes = new ArrayList<String>();
    /*
     * 是否撤回记录
     */
    private boolean withdrawn = false;
    /*
     * 创建工时集合
     */
    List<CommitProjectWorkTime> workTimes = new ArrayList<>();
    /**
     * Receives the submit result forwarded from createWorkTime's callback, with the status code as
     * msg.what. Only a code equal to 0xffbd clears the pending projects and reloads the day; any
     * other code is not acted on here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xffbd) {
                dismissProgress();
                showToast((String) msg.obj);
                // Emptying projects before loadReportData makes its callback hide the new-entry
                // layout and restore the continue button.
                projects.clear();
                projectAdapter.notifyDataSetChanged();
                loadReportData();
            }

        }
    };

    /**
     * Uses the decor view's window token, so the keyboard hides whichever field has focus; each
     * picker opener calls this first.
     */
    final void hideKeyboard() {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Order matters: userInfo and reportDay must be set before initView shows the day and before
     * loadReportData sends both to the server; initView must also create the adapters that the
     * load callback notifies.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        reportDay = getIntent().getStringExtra("day");
        initView();
        loadReportData();
    }

    /*
     * 获取已存在的上报
     */
    private void loadReportData() {
        showProgress(getResources().getString(R.string.please_wait),false);
        WorkOrderApi.getInstance().checkWorkTimeOfDay(userInfo.getAccount(), userInfo.getId(),
                reportDay, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int statusCode, final Map<String, Object> result) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                String remind = (String) result.get("surplus");
                                String hasReport = (String) result.get("hasSub");
                                workTimeType = (String) result.get("workTimeType");

                                // The unit suffix defaults to hours; "1" switches it to days, and
                                // any other workTimeType keeps hours.
                                String tem = getResources().getString(R.string.hour_suffix2);
                                if ("1".equals(workTimeType)) {
                                    tem = getResources().getString(R.string.days);
                                } else if ("2".equals(workTimeType)) {
                                    tem = getResources().getString(R.string.hour_suffix2);
                                }

                                remindView.setText(getResources().getString(R.string.remaining_work_report)+ remind + tem);
                                hasReportView.setText(getResources().getString(R.string.reported_working_hours) + hasReport + tem);
                                List<OldReportInfo> temos = (List<OldReportInfo>) result.get("oldReportInfos");
                                oldReports.clear();
                                oldReports.addAll(temos);
                                oldReportAdapter.notifyDataSetChanged();
                                // Buttons are reset only when nothing is pending, so a reload (for
                                // example after a withdrawal) keeps projects the user is still
                                // filling in.
                                if (projects.size() <= 0) {
                                    newReportLayout.setVisibility(View.GONE);
                                    continueButton.setVisibility(View.VISIBLE);
                                    commitButton.setVisibility(View.GONE);
                                }
                                /*
                                 * 跳转到项目选择界面
                                 */
                                if (oldReports.size() <= 0 && !withdrawn) {
                                    // Opens project selection automatically when the day has no
                                    // reports. The withdrawn flag stops it from reopening after
                                    // the user withdraws the last report.
                                    startActivityForResult(new Intent(AddReporkWorkActivity.this, ReportProjectListActivity.class), 0x0006f);
                                }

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

    /**
     * Looks up views and attaches both adapters. It must run before loadReportData, whose callback
     * writes into remindView, hasReportView and oldReportAdapter.
     */
    private void initView() {
        MyTitleHeadeView titleHeadeView = (MyTitleHeadeView) findViewById(R.id.publicTitle);
        titleHeadeView.setTitle(getResources().getString(R.string.work_reporting));
        titleHeadeView.showBackButton(new MyTitleHeadeView.CloseListener() {

            @Override
            public void close() {
                finish();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        /*
         * 当前上报天数
         */
        currentDayView = (TextView) findViewById(R.id.current_day);
        // A missing or empty "day" extra shows a blank date; reportDay is still passed to the
        // server as it is.
        if (!TextUtils.isEmpty(reportDay)) {
            currentDayView.setText(reportDay);
        } else {
            currentDayView.setText("");
        }
        /*
         * 提醒上报天数
         */
        remindView = (TextView) findViewById(R.id.tv_remind_report);
        /*
         * 已上报天数
         */
        hasReportView = (TextView) findViewById(R.id.tv_has_report);
        /*
         * 历史上报信息
         */
        oldReportLayout = (LinearLayout) findViewById(R.id.ll_old_report);
        MyListView lv_old_report = (MyListView) findViewById(R.id.lv_old_report);
        oldReportAdapter = new OldReportAdapter(this, oldReports, R.layout.item_report_info);
        lv_old_report.setAdapter(oldReportAdapter);

        /*
         * 新建上报任务
         */
        newReportLayout = (LinearLayout) findViewById(R.id.ll_new_report);
        // Stays hidden until a project selection returns in onActivityResult.
        newReportLayout.setVisibility(View.GONE);
        newReportList = (MyListView) findViewById(R.id.lv_new_report);
        projectAdapter = new ProjectAdapter(this, projects, R.layout.item_ready_report);
        newReportList.setAdapter(projectAdapter);
        /*
         * 继续填写按钮
         */
        continueButton = (Button) findViewById(R.id.bt_continue_report);
        continueButton.setOnClickListener(this);
        commitButton = (Button) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
    }

    /**
     * Handles two results. 0x0013 from TaskListActivity sets the task for one row, and 0x0006f
     * from ReportProjectListActivity replaces all pending entries. A result other than RESULT_OK
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x0013) {
                String id = data.getStringExtra("taskId");
                String name = data.getStringExtra("taskName");
                String currentId = data.getStringExtra("processId");
                // position is the row index that ProjectAdapter put in the launching intent; it
                // indexes both workTimes and projects.
                int position = data.getIntExtra("position", -1);
                CommitProjectWorkTime workTime = workTimes.get(position);
                workTime.setWorkTaskId(id);
                workTime.setWorkTaskTitle(name);
                projects.get(position).setTaskName(name);
                projectAdapter.notifyDataSetChanged();
                // Finds the process whose _id equals the returned processId and makes it the
                // project's current process. The next bind copies it into the entry unless the
                // user has already picked a phase for that row.
                for (ProjectProcess process : projects.get(position).getProjectProcessList()) {
                    if (currentId.equals(process.get_id())) {
                        projects.get(position).setCurrentProcessId(process.getProcessId());
                        projects.get(position).setCurrentProcessName(process.getProcessName());
                        break;
                    }
                }
                projectAdapter.notifyDataSetChanged();
            } else if (requestCode == 0x0006f) {//选择上报项目
                List<String> selectWorkTypes = (List<String>) data.getSerializableExtra("workType");
                List<Project> object = (List<Project>) data.getSerializableExtra("selectProjects");

                // Kept for WorkTypeClickListener, which reads workTypes each time its picker
                // opens.
                workTypes = selectWorkTypes;
                // An empty selection leaves the existing pending entries as they were.
                if (object.size() > 0) {
                    newReportLayout.setVisibility(View.VISIBLE);

                    // Both lists are rebuilt together so that workTimes.get(i) belongs to
                    // projects.get(i). Each new entry starts with only the project name; binding
                    // and user input fill in the rest.
                    projects.clear();
                    workTimes.clear();
                    projects.addAll(object);
                    projectAdapter.notifyDataSetChanged();

                    for (int i = 0; i < projects.size(); i++) {
                        CommitProjectWorkTime workTime = new CommitProjectWorkTime();
                        workTime.setProjectName(projects.get(i).getProjectName());
                        workTimes.add(workTime);
                    }
                    continueButton.setVisibility(View.GONE);
                    commitButton.setVisibility(View.VISIBLE);
                    // Posted so it runs after layout, once oldReportLayout has a height; scrolling
                    // by that height brings the new entries to the top.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            int height = AddReporkWorkActivity.this.oldReportLayout.getHeight();
                            scrollView.scrollTo(0, height);
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit://提交事件
                // Checks entries in list order and stops at the first problem: missing time, a
                // zero time, missing work type, missing task when onlyTask is 1, then missing
                // content. Example: if the first entry is complete and the second has no time, the
                // toast names the second project and index ends at 1.
                boolean isFalse = false;
                int index = -1;
                for (int i = 0; i < workTimes.size(); i++) {
                    index = i;
                    CommitProjectWorkTime workTime = workTimes.get(i);
                    if (TextUtils.isEmpty(workTime.getTime())) {
                        showToast(getResources().getString(R.string.please_fill_in) + workTime.getProjectName()+ getResources().getString(R.string.man_hours));//请填写工时
                        isFalse = true;
                        break;

                    } else if (workTime.getTime().equals("0") || workTime.getTime().equals("0.") || workTime.getTime().equals("0.0")) {
                        showToast(workTime.getProjectName() + getResources().getString(R.string.work_hours_zero_error));//工时不能为0
                        isFalse = true;
                        break;
                    }
                    if (TextUtils.isEmpty(workTime.getWorkType())) {//请填写工作类型
                        showToast(getResources().getString(R.string.please_fill_in) + workTime.getProjectName() + getResources().getString(R.string.work_type));
                        isFalse = true;
                        break;
                    }
                    // onlyTask reaches the entry in ProjectAdapter.bindView, so this check uses
                    // the value copied at the row's last bind.
                    if(workTime.getOnlyTask() == 1 && TextUtils.isEmpty(workTime.getWorkTaskId()) ){//请填写工时任务
                        showToast(getResources().getString(R.string.please_fill_in) + workTime.getProjectName() + getResources().getString(R.string.work_reporting_task));
                        isFalse = true;
                        break;
                    }
                    if (TextUtils.isEmpty(workTime.getWorkInfo())) {//请填写工作内容
                        showToast(getResources().getString(R.string.please_fill_in) + workTime.getProjectName() + getResources().getString(R.string.work_content));
                        isFalse = true;
                        break;
                    }
                }

                // Selects the row where the loop broke, so the list shows the entry the toast
                // refers to.
                if (isFalse){
                    newReportList.setFocusable(true);
                    newReportList.setSelection(index);
                    return;

                }
                showProgress(getResources().getString(R.string.please_wait),false);
                WorkOrderApi.getInstance().createWorkTime(userInfo.getId(), userInfo.getAccount(), userInfo.getDisplayname(), reportDay,
                        workTimes, new IndexedCallback<String>() {
                            @Override
                            public void onItem(int statusCode, String result) {
                                // Success goes through handler, which was created on the main
                                // thread, so its handling runs there; failure uses runOnMainThread
                                // instead and only hides progress and shows the message.
                                android.os.Message msg = new android.os.Message();
                                msg.what = statusCode;
                                msg.obj = result;
                                handler.sendMessage(msg);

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
                break;

            case R.id.bt_continue_report://跳转到项目选择界面
                // Uses the same request code as the automatic opening, so the result replaces the
                // pending entries in the same way.
                startActivityForResult(new Intent(this, ReportProjectListActivity.class), 0x0006f);
                break;
        }
    }

    /**
     * Shows one submitted report per row, with a button to withdraw it.
     */
    class OldReportAdapter extends ViewHolderAdapter<OldReportInfo> {

        public OldReportAdapter(Context context, List<OldReportInfo> objects, int layoutResId) {
            super(context, objects, layoutResId);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bindView(ViewHolder holder, int position, final OldReportInfo object) {
            TextView projectNameTextView = (TextView) holder.findView(R.id.report_pro_name);
            TextView workTimeTextView = (TextView) holder.findView(R.id.report_work_time);
            TextView workTypeTextView = (TextView) holder.findView(R.id.report_work_type);
            TextView workProgressTextView = (TextView) holder.findView(R.id.pro_progress);
            TextView workContentTextView = (TextView) holder.findView(R.id.report_work_content);
            Button backButton = (Button) holder.findView(R.id.back);

            projectNameTextView.setText(object.projectName);
            String tem = AddReporkWorkActivity.this.getResources().getString(R.string.hour_suffix2);
            String day = "";
            // A report with dayTime is shown in days, otherwise its time is shown in hours. For
            // example, dayTime "0.5" shows as "0.5" followed by the days string.
            if (!TextUtils.isEmpty(object.dayTime)) {
                day = object.dayTime + AddReporkWorkActivity.this.getResources().getString(R.string.days);//天
            }else {
                day = object.time + AddReporkWorkActivity.this.getResources().getString(R.string.hour_suffix2);//工时后缀
            }

            workTimeTextView.setText(AddReporkWorkActivity.this.getResources().getString(R.string.working_time_prefix)+day);//当次工时：
            workTypeTextView.setText(AddReporkWorkActivity.this.getResources().getString(R.string.concentration_type)+ object.workType);/*专注类型：*/
            String currentProName = "";
            // A null or empty phase leaves only the prefix.
            if (!TextUtils.isEmpty(object.currentProcessName)) {
                currentProName = object.currentProcessName;
            }
            workProgressTextView.setText(AddReporkWorkActivity.this.getResources().getString(R.string.working_phase_prefix) + currentProName);//当前阶段：
            workContentTextView.setText(AddReporkWorkActivity.this.getResources().getString(R.string.concentration_content) + object.workInfo);//专注内容
            // Asks for confirmation, then recalls the report by its _id. On success, withdrawn is
            // set before the reload so that loadReportData won't reopen project selection even if
            // no reports remain. On failure, only the message is shown.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.showAlertDialog(AddReporkWorkActivity.this, "",
                            AddReporkWorkActivity.this.getResources().getString(R.string.confirm_withdraw),
                            AddReporkWorkActivity.this.getResources().getString(R.string.ok_), AddReporkWorkActivity.this.getResources().getString(R.string.cancel), new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    WorkOrderApi.getInstance().recallWorkReport(userInfo.getAccount(), object._id, new IndexedCallback<String>() {
                                        @Override
                                        public void onItem(int statusCode, final String result) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    withdrawn = true;
                                                    showToast(result);
                                                    loadReportData();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(int errorCode, final String message) {
                                            CommonUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(message);
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }
            });

        }
    }

    /**
     * Binds one pending project per row and writes the row's derived fields into the workTimes
     * entry at the same position. Its activity field lets the separate picker listener classes
     * reach workTimes, workTypes and hideKeyboard.
     */
    class ProjectAdapter extends ViewHolderAdapter<Project> {
        final AddReporkWorkActivity activity =  AddReporkWorkActivity.this;
        public ProjectAdapter(Context context, List<Project> objects, int layoutResId) {
            super(context, objects, layoutResId);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void bindView(ViewHolder holder, final int position, final Project project) {
            final TextView projectNameView = (TextView) holder.findView(R.id.tv_pro_name);
            LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_time_time);
            final EditText timeTextView = (EditText) holder.findView(R.id.report_time);
            LinearLayout dayView = (LinearLayout) holder.findView(R.id.ll_time_day);
            final TextView day = (TextView) holder.findView(R.id.report_time_day);

            final TextView workTypeView = (TextView) holder.findView(R.id.report_workType);
            final TextView workProgressView = (TextView) holder.findView(R.id.tv_pro_progress);
            final TextView workTaskView = (TextView) holder.findView(R.id.tv_report_task);

            final EditText contentTextView = (EditText) holder.findView(R.id.et_content);
            /*判断工作上报类型*/
            if ("1".equals(workTimeType)) {
                // Day mode shows the day picker row and hides the hour field, and mode "2" does
                // the reverse. Any other workTimeType leaves both rows as inflated.
                dayView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
            } else if ("2".equals(workTimeType)) {
                layout.setVisibility(View.VISIBLE);
                dayView.setVisibility(View.GONE);
            }
            /*设置位置信息*/
            timeTextView.setTag(position);
            // The position tags are rewritten on every bind, and the text watchers read them to
            // find which entry to update.
            contentTextView.setTag(position);
            /*设置项目id  projectID*/
            workTimes.get(position).setProjectID(project.get_id());
            // Project id and onlyTask are copied into the entry on every bind; submit reads these
            // copies.
            workTimes.get(position).setOnlyTask(project.getOnlyTask());
            /*设置项目名称*/
            projectNameView.setText(project.getProjectName());
            workTaskView.setText(project.getTaskName());
            // Offers ten fixed day fractions, 0.1 to 1.0. The chosen string becomes both the label
            // and the entry's time.
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddReporkWorkActivity.this.hideKeyboard();
                    final List<String> options1Items = new ArrayList<String>();
                    options1Items.add("0.1");
                    options1Items.add("0.2");
                    options1Items.add("0.3");
                    options1Items.add("0.4");
                    options1Items.add("0.5");
                    options1Items.add("0.6");
                    options1Items.add("0.7");
                    options1Items.add("0.8");
                    options1Items.add("0.9");
                    options1Items.add("1.0");

                    OptionsPickerView pvOptions = new OptionsPickerBuilder(AddReporkWorkActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            day.setText(options1Items.get(options1));
                            workTimes.get(position).setTime(options1Items.get(options1));


                        }
                    }).isCenterLabel(false)
                            .setCyclic(false, false, false)
                            .setSubmitText(AddReporkWorkActivity.this.getResources().getString(R.string.ok_))
                            .setCancelText(AddReporkWorkActivity.this.getResources().getString(R.string.cancel))
                            .build();

                    pvOptions.setPicker(options1Items);
                    pvOptions.show();
                }
            });

            // Normalizes typed hours and stores the trimmed text as the entry's time. Examples:
            // "1.25" is cut to "1.2", "." becomes "0.", and "05" is cut to "0". Each setText
            // re-enters this method, and that nested call stores the corrected text.
            timeTextView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    //小数点后只保留一位
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 1 + 1);
                            timeTextView.setText(s);
                            timeTextView.setSelection(s.length());
                        }
                    }
                    //以小数点开头时前面补0
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        timeTextView.setText(s);
                        timeTextView.setSelection(2);
                    }

                    //以0开头时后面只能跟小数点
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            timeTextView.setText(s.subSequence(0, 1));
                            timeTextView.setSelection(1);
                            // Returning skips storing the rejected text; the nested call has
                            // already stored "0".
                            return;
                        }
                    }
                    // The row comes from the tag set by the latest bind, not from the position
                    // captured when this watcher was added.
                    int pair = (int) timeTextView.getTag();
                    workTimes.get(pair).setTime(s.toString().trim());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            /*工作内容变化监听*/
            contentTextView.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int pair = (int) contentTextView.getTag();
                    // Stores the trimmed content URL-encoded, after replacing '%' with the
                    // full-width '％'. For example, "50% done" is stored as the encoding of "50％
                    // done".
                    workTimes.get(pair).setWorkInfo(URLEncoder.encode(s.toString().trim().replaceAll("%","％")));
                }
            });

            /*判断当前是否选择工作进度*/
            if (!TextUtils.isEmpty(project.getCurrentProcessName()) && !workTimes.get(position).isSelectedPro()) {
                // The project's current process is copied into the entry until the user picks a
                // phase. After that, selectedPro keeps ProcessSelectListener's choice across
                // rebinds.
                workProgressView.setText(!TextUtils.isEmpty(project.getCurrentProcessName()) ? project.getCurrentProcessName() : "");
                workTimes.get(position).setWorkProcessName(project.getCurrentProcessName());
                workTimes.get(position).setWorkProcessId(project.getCurrentProcessId());
            }

            /*判断当前项目有无进度列表*/
            final List<ProjectProcess> processes = project.getProjectProcessList();

            // Without a current process, the phase label reads "not set" and clicks are removed.
            // With one, a picker is attached only if the project lists processes; its names are
            // built in list order so a picked index maps back to the same process.
            if (TextUtils.isEmpty(project.getCurrentProcessName())) {
                workProgressView.setText(AddReporkWorkActivity.this.getResources().getString(R.string.phase_not_set));//阶段未设定
                workProgressView.setOnClickListener(null);
            } else if (processes.size() > 0) {
                final List<String> items = new ArrayList<>();
                for (ProjectProcess process : processes) {
                    items.add(process.getProcessName());
                }
                /*点击出现工作阶段选择框*/
                workProgressView.setOnClickListener(new ProcessClickListener(this, workProgressView, items, processes, position));
            }
            /*点击出现工作类型选择框*/
            workTypeView.setOnClickListener(new WorkTypeClickListener(this, workTypeView, position));
            // Opens TaskListActivity with this project's id and the row position; the chosen task
            // comes back under 0x0013 to onActivityResult.
            workTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(AddReporkWorkActivity.this, TaskListActivity.class)
                            .putExtra("type", 2)
                            .putExtra("sessionId", project.get_id())
                            .putExtra("position", position), 0x0013);
                }
            });
            /*删除事件*/
            projectNameView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of the compound drawables is the right-hand one. A touch counts as a
                    // delete when x lies within it. For example, width 300, right padding 10 and a
                    // 24-pixel icon make any x above 266 delete the row.
                    Drawable drawable = projectNameView.getCompoundDrawables()[2];
                    //如果右边没有图片，不再处理
                    if (drawable == null)
                        return false;
                    //触摸位置落在右边图片上时删除该项目
                    if (event.getX() > projectNameView.getWidth()
                            - projectNameView.getPaddingRight()
                            - drawable.getIntrinsicWidth()) {
                        // Removes the project by identity and its entry by this row's position,
                        // keeping both lists aligned. When the last project goes, the screen
                        // returns to the continue state.
                        projects.remove(project);
                        workTimes.remove(position);
                        if (projects.size() <= 0) {
                            newReportLayout.setVisibility(View.GONE);
                            continueButton.setVisibility(View.VISIBLE);
                            commitButton.setVisibility(View.GONE);

                            workTimes.clear();
                        }
                        projectAdapter.notifyDataSetChanged();
                    }
                    // Returning false lets the text view handle the touch as usual.
                    return false;
                }
            });

        }

    }

    /**
     * The layout is set before initData because initView looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addreport);
        initData();

    }


}
