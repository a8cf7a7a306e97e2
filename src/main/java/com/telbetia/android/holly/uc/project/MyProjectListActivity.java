/*
 * Shows a paged, filterable list of the current user's projects. onCreate sets the layout and
 * calls readIntentExtras, which seeds the filter fields from the launching intent, builds the
 * views in initViews and then starts a refresh. The XRefreshView listener's onRefresh replaces the
 * list with the first page; onLoadMore appends the next page, keyed by the last loaded project's
 * id. The filter screen is opened with request code 29, and onActivityResult writes its answer
 * back into the same fields and refreshes again. Those fields are passed to both queries and to
 * the filter screen, so all three places must stay in step.
 */
package com.telbetia.android.holly.uc.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.resource.CustomField;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.Project;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我负责的项目列表页面
 */
public class MyProjectListActivity extends UcBaseActivity {
    /**
     * Not read or written anywhere in this class; paging relies on the last project id instead.
     */
    private int pageIndex;
    private XRefreshView refreshView;
    private TextView countView;
    private List<Project> projectList;
    private UserInfo userInfo;
    private ProjectListAdapter adapter;
    private String searchContent = ""; //搜索内容
    private ArrayList<String> departmentIds = new ArrayList<>();  //筛选所属部门
    private String deviateFlag;
    private String flag = "";
    private String beginTime = ""; //开始时间
    private String endTime = ""; //截止时间
    private String projectManager = ""; //筛选管理员
    private String projectMember = "";  //筛选项目成员
    private String reimbursement = "";    //报销状态
    private ArrayList<String> statusList = new ArrayList<>(); //项目状态
    private ArrayList<String> typeIds = new ArrayList<>();  //项目类型ID
    private String processName = ""; //阶段名称
    /**
     * -1 is the value used when the intent or filter result carries no such extra.
     */
    private int gonshiStart = -1;
    private int gonshiEnd = -1;
    private String projectMonitor = "";  //筛选项目监控
    private int skStartProcess = -1;     //进度 起始值
    private int skEndProcess = -1;       //进度 结束值
    private int moneyStart = -1;        //资金 起始值
    private int moneyEnd = -1;         //资金 结束值
    /**
     * Reset from the filter result with 0 as its default, unlike the -1 defaults of the range
     * fields.
     */
    private int belongType;
    private String belongTime ="";

    /**
     * Filled only from the filter result's JSON; entries with an empty value are dropped when the
     * query parameters are built.
     */
    private List<CustomField> customFields = new ArrayList<>();
    /**
     * Sent as the page size for both queries; a returned page shorter than 10 items marks the list
     * as fully loaded.
     */
    private int pageSize = 10;

    /**
     * Turns customFields into one map per field that has a non-empty value, with the keys vNo,
     * fieldType and fieldVal. An empty customFields list, or fields whose values are all empty,
     * yields an empty list. It is rebuilt on every refresh and load-more, so it always reflects
     * the latest filter result.
     */
    private List<Map<String, Object>> buildCustomFieldParams() {
        List<Map<String, Object>> params = new ArrayList<>();
        for (CustomField field : customFields) {
            if (!TextUtils.isEmpty(field.getFieldValue())) {
                Map<String, Object> data = new HashMap<>();
                data.put("vNo", field.getvNo());
                data.put("fieldType", field.getType());
                // For type 5 the stored value is wrapped in brackets before parsing, so "a,b"
                // becomes "[a,b]" and is handed to parseStringList. Other types pass the raw
                // string through.
                if (field.getType() == 5) {
                    String value = "[" + field.getFieldValue() + "]";
                    data.put("fieldVal", CommonUtils.parseStringList(value));
                } else {
                    data.put("fieldVal", field.getFieldValue());
                }
                params.add(data);
            }
        }
        return params;
    }

    /**
     * Runs once from onCreate. List filters are replaced only when the intent carries them, and
     * string filters become "" when missing or empty. It ends by building the views and starting
     * the first load.
     */
    private void readIntentExtras() {
        // Account and id from this object are sent with every query.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // The adapter created in initViews keeps this same list instance, so later updates use
        // clear/addAll on it rather than assigning a new list.
        projectList = new ArrayList<>();
        if (getIntent().getStringArrayListExtra("departmentIds") != null) {
            departmentIds.clear();
            departmentIds.addAll(getIntent().getStringArrayListExtra("departmentIds"));
        }


        if (getIntent().getStringArrayListExtra("typeIDs") != null) {
            typeIds.clear();
            typeIds.addAll(getIntent().getStringArrayListExtra("typeIDs"));
        }

        // When no status extra is given, the four default status codes are used. No clear is done
        // first because the list is still empty on the only call.
        if (getIntent().getStringArrayListExtra("status") != null) {
            statusList.addAll(getIntent().getStringArrayListExtra("status"));
        } else {
            statusList.add("1");
            statusList.add("2");
            statusList.add("3");
            statusList.add("7");
        }


        if (getIntent().getStringExtra("projectManager") != null) {
            projectManager = getIntent().getStringExtra("projectManager");
        }

        deviateFlag = TextUtils.isEmpty(getIntent().getStringExtra("isDeviate")) ? "" : getIntent().getStringExtra("isDeviate");

        projectMonitor = TextUtils.isEmpty(getIntent().getStringExtra("ProjectMonitor")) ? "" : getIntent().getStringExtra("ProjectMonitor");

        // -1 is kept when the extra is absent.
        gonshiStart = getIntent().getIntExtra("gonshiStart", -1);
        gonshiEnd = getIntent().getIntExtra("gonshiEnd", -1);

        moneyStart = getIntent().getIntExtra("moneyStart", -1);
        moneyEnd = getIntent().getIntExtra("moneyEnd", -1);

        beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");

        // initViews must run before startRefresh, because it assigns refreshView; reversing the
        // two would call startRefresh on a null field.
        initViews();
        startRefresh();
    }


    /**
     * Asks the refresh view to start refreshing; the query itself is made by the listener
     * registered in initViews.
     */
    private void startRefresh() {
        refreshView.startRefresh();
    }


    /**
     * Binds the title bar and list, sets the empty-list message and registers the
     * refresh/load-more listener and click handlers. It expects setContentView to have run and
     * projectList to exist.
     */
    private void initViews() {
        View titleBar = findViewById(R.id.publicTitle);
        TextView labTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        labTitle.setText(getIntent().getStringExtra("title"));
        TextView tvApply = (TextView) titleBar.findViewById(R.id.tv_modify);
        // The title bar's modify button is reused as the apply-to-join button.
        tvApply.setText(getResources().getString(R.string.apply_to_join));
        tvApply.setVisibility(View.VISIBLE);
        LinearLayout btnBack = (LinearLayout) titleBar.findViewById(R.id.img_pb_title_back);
        btnBack.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_myProjectListActivity);
        ListView listView = (ListView) findViewById(R.id.myAutoListView_myProjectListActivity);
        TextView tv_myLook_MyProject = (TextView) findViewById(R.id.tv_myLook_myProjectListActivity);
        TextView tv_filter = (TextView) findViewById(R.id.tv_filter_myProjectListActivity);
        countView = (TextView) findViewById(R.id.tv_num_myProjectListActivity);
        refreshView.setPullLoadEnable(true);
        // The adapter wraps projectList by reference, so notifyDataSetChanged after changing that
        // list is enough to redraw.
        listView.setAdapter(adapter = new ProjectListAdapter(getApplicationContext(), projectList, R.layout.item_myproject));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes projectList directly, and the detail page URL is
                // the H5 base URL plus projectDetail.html with that project's id.
                startActivity(new Intent(MyProjectListActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + projectList.get(i).get_id()));
            }
        });
        // The empty-list message starts with the no_responsible_project text and appends each
        // member returned for admin flag 8, each followed by a comma. For members A and B it
        // builds prefix+"A,B," and then trims the last comma.
        View emptyView = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView tv_empty_top = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        //空列表提示，列出相关成员
        List<Member> adminList = new MemberDao(getApplicationContext()).getVisibleMembersByAdminFlag(8);
        if (adminList.size() != 0) {
            String memberId = getResources().getString(R.string.no_responsible_project);
            for (Member member : adminList) {
                memberId = memberId + member.getDisplayname() + ",";
            }
            // The list is non-empty on this branch, so at least one comma was appended and
            // removing the last character strips only that comma.
            tv_empty_top.setText(memberId.substring(0, memberId.length() - 1));
        } else {
            // With no such members, the short message is used instead.
            tv_empty_top.setText(getResources().getString(R.string.no_responsible_project_short));
        }
        refreshView.setEmptyView(emptyView);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            /**
             * 刷新
             */
            @Override
            public void onRefresh(boolean isPullDown) {
                // Fetches the first page: the second-to-last string argument is "", so no cursor
                // is sent. Results may arrive off the UI thread, which is why both callbacks post
                // their work with runOnMainThread.
                WorkOrderApi.getInstance().queryProject(
                        userInfo.getAccount(),
                        userInfo.getId(),
                        departmentIds,
                        flag,
                        beginTime,
                        endTime,
                        projectManager,
                        reimbursement,
                        statusList,
                        typeIds,
                        processName,
                        gonshiStart,
                        gonshiEnd,
                        deviateFlag,
                        projectMonitor,
                        searchContent,
                        projectMember,
                        skStartProcess,
                        skEndProcess,
                        moneyStart,
                        moneyEnd,
                        belongType,
                        belongTime,
                        buildCustomFieldParams(),
                        3,
                        pageSize,
                        "",
                        "",
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        // The "list" entry is cast unchecked to List<Project>; a
                                        // different type would fail here on the main thread.
                                        List<Project> list = (List<Project>) data.get("list");
                                        // A refresh replaces the whole list rather than appending.
                                        projectList.clear();
                                        projectList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        // The empty view is shown only when the refreshed list has
                                        // no items.
                                        refreshView.enableEmptyView(projectList.size() == 0);
                                        // A page shorter than 10 ends paging. For example, 7 items
                                        // marks loading complete, while exactly 10 leaves
                                        // load-more enabled even if the next page turns out empty.
                                        refreshView.setLoadComplete(list.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, final String message) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(message);
                                        refreshView.stopRefresh();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Uses the same filters as onRefresh, but the cursor is the id of the last loaded
                // project, so the server returns the page after it; an empty list sends "".
                WorkOrderApi.getInstance().queryProject(
                        userInfo.getAccount(),
                        userInfo.getId(),
                        departmentIds,
                        flag,
                        beginTime,
                        endTime,
                        projectManager,
                        reimbursement,
                        statusList,
                        typeIds,
                        processName,
                        gonshiStart,
                        gonshiEnd,
                        deviateFlag,
                        projectMonitor,
                        searchContent,
                        projectMember,
                        skStartProcess,
                        skEndProcess,
                        moneyStart,
                        moneyEnd,
                        belongType,
                        belongTime,
                        buildCustomFieldParams(),
                        3,
                        pageSize,
                        projectList.isEmpty() ? "" : projectList.get(projectList.size() - 1).get_id(),
                        "",
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        List<Project> list = (List<Project>) data.get("list");
                                        // Load-more appends to the existing list without clearing
                                        // it.
                                        projectList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        // The same short-page rule as in onRefresh decides whether
                                        // more pages can be requested.
                                        refreshView.setLoadComplete(list.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, final String message) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(message);
                                        // Marking the load as not complete leaves load-more
                                        // enabled, so the user can retry the same page.
                                        refreshView.setLoadComplete(false);
                                    }
                                });
                            }
                        });
            }
        });

        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // One listener serves all five title-bar and header views and dispatches on view id.
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        labTitle.setOnClickListener(titleBarClickListener);
        tv_filter.setOnClickListener(titleBarClickListener);
        tvApply.setOnClickListener(titleBarClickListener);
        btnBack.setOnClickListener(titleBarClickListener);
        tv_myLook_MyProject.setOnClickListener(titleBarClickListener);

    }

    /**
     * Handles only the filter screen's answer (request 29, RESULT_OK, non-null data). Missing or
     * empty string extras reset their filter to "", missing int extras reset to -1 (belongType to
     * 0), but missing list extras and an empty customFields string leave the previous values in
     * place. It then refreshes with the new filters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 29 && data != null) {
            // The search text is set only from the filter result and starts empty; it is sent back
            // to the filter screen so the user sees the current value.
            this.searchContent = TextUtils.isEmpty(data.getStringExtra("searchContent")) ? "" : data.getStringExtra("searchContent");
            if (data.getStringArrayListExtra("departmentIds") != null) {
                departmentIds.clear();
                departmentIds.addAll(data.getStringArrayListExtra("departmentIds"));
            }
            this.flag = TextUtils.isEmpty(data.getStringExtra("flag")) ? "" : data.getStringExtra("flag");
            this.beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime");
            this.endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
            this.projectManager = TextUtils.isEmpty(data.getStringExtra("projectManager")) ? "" : data.getStringExtra("projectManager");
            this.projectMember = TextUtils.isEmpty(data.getStringExtra("projectMember")) ? "" : data.getStringExtra("projectMember");
            this.reimbursement = TextUtils.isEmpty(data.getStringExtra("reimbursement")) ? "" : data.getStringExtra("reimbursement");

            if (data.getStringArrayListExtra("status") != null) {
                statusList.clear();
                statusList.addAll(data.getStringArrayListExtra("status"));
            }

            if (data.getStringArrayListExtra("typeIDs") != null) {
                typeIds.clear();
                typeIds.addAll(data.getStringArrayListExtra("typeIDs"));
            }
            this.processName = TextUtils.isEmpty(data.getStringExtra("processName")) ? "" : data.getStringExtra("processName");
            this.gonshiStart = data.getIntExtra("gonshiStart", -1);
            this.gonshiEnd = data.getIntExtra("gonshiEnd", -1);
            this.deviateFlag = TextUtils.isEmpty(data.getStringExtra("isDeviate")) ? "" : data.getStringExtra("isDeviate");
            this.projectMonitor = TextUtils.isEmpty(data.getStringExtra("ProjectMonitor")) ? "" : data.getStringExtra("ProjectMonitor");
            this.skStartProcess = data.getIntExtra("skStartProcess", -1);
            this.skEndProcess = data.getIntExtra("skEndProcess", -1);
            this.moneyStart = data.getIntExtra("moneyStart", -1);
            this.moneyEnd = data.getIntExtra("moneyEnd", -1);
            this.belongType = data.getIntExtra("belongType", 0);
            this.belongTime = TextUtils.isEmpty(data.getStringExtra("belongTime")) ? "" : data.getStringExtra("belongTime");
            // customFields travels as a JSON string: it is written with JSON.toJSONString when the
            // filter screen opens and read back here with JSON.parseArray.
            if (!TextUtils.isEmpty(data.getStringExtra("customFields"))){
                customFields.clear();
                customFields.addAll(JSON.parseArray(data.getStringExtra("customFields"),CustomField.class));
            }
            // Refreshing reloads from the first page, so pages loaded under the old filters are
            // replaced.
            refreshView.startRefresh();
        }
    }

    /**
     * Handles the back button, the my-look link, the filter button and the apply-to-join button by
     * view id.
     */
    private class TitleBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;

                case R.id.tv_myLook_myProjectListActivity:
                    MyProjectListActivity.this.startActivity(new Intent(MyProjectListActivity.this, MyLookProjectActivity.class));
                    break;

                case R.id.tv_filter_myProjectListActivity://筛选
                    // Sends every current filter to the filter screen under the same keys that
                    // onActivityResult reads, including "isDeviate" for deviateFlag and
                    // "ProjectMonitor" for projectMonitor. The request code 29 must match the
                    // check in onActivityResult.
                    startActivityForResult(new Intent(MyProjectListActivity.this, ProjectFiltrateActivity.class)
                                    .putExtra("searchContent", searchContent)
                                    .putExtra("departmentIds", departmentIds)
                                    .putExtra("flag", flag)
                                    .putExtra("beginTime", beginTime)
                                    .putExtra("endTime", endTime)
                                    .putExtra("projectManager", projectManager)
                                    .putExtra("projectMember", projectMember)
                                    .putExtra("reimbursement", reimbursement)
                                    .putExtra("status", statusList)
                                    .putExtra("typeIDs", typeIds)
                                    .putExtra("processName", processName)
                                    .putExtra("gonshiStart", gonshiStart)
                                    .putExtra("gonshiEnd", gonshiEnd)
                                    .putExtra("isDeviate", deviateFlag)
                                    .putExtra("ProjectMonitor", projectMonitor)
                                    .putExtra("skStartProcess", skStartProcess)
                                    .putExtra("skEndProcess", skEndProcess)
                                    .putExtra("moneyStart", moneyStart)
                                    .putExtra("moneyEnd", moneyEnd)
                                    .putExtra("belongType", belongType)
                                    .putExtra("belongTime", belongTime)
                                    .putExtra("customFields", JSON.toJSONString(customFields))
                            , 29);
                    break;

                case R.id.tv_modify: //申请加入
                    startActivity(new Intent(MyProjectListActivity.this, ApplyForJoinProjectActivity.class));
                    break;

            }
        }
    }

    /**
     * setContentView must come before readIntentExtras, because initViews looks up views in this
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_list);
        readIntentExtras();
    }

    /**
     * Binds one project row: its name, number, status, manager and current phase, plus three
     * warning badges for schedule, work time and money.
     */
    private class ProjectListAdapter extends ViewHolderAdapter<Project> {

        public ProjectListAdapter(Context context, List<Project> list, int itemLayoutID) {
            super(context, list, itemLayoutID);
        }

        @Override
        public void bindView(ViewHolder viewHolder, int position, Project item) {
            TextView projectName = (TextView) viewHolder.findView(R.id.tv_projectName_item_myProject);
            TextView projectNo = (TextView) viewHolder.findView(R.id.tv_projectNo_item_myProject);
            TextView projectProcessListener = (TextView) viewHolder.findView(R.id.tv_projectProcessListener_item_myProject);
            TextView projectWorkListener = (TextView) viewHolder.findView(R.id.tv_projectWorkListener_item_myProject);
            TextView projectMoneyListener = (TextView) viewHolder.findView(R.id.tv_projectMoneyListener_item_myProject);
            TextView projectCreator = (TextView) viewHolder.findView(R.id.tv_projectCreator_item_myProject);
            TextView projectStatus = (TextView) viewHolder.findView(R.id.tv_projectStatus_item_myProject);
            TextView projectProcess = (TextView) viewHolder.findView(R.id.tv_projectProcess_item_myProject);
            projectName.setText(item.getProjectName());
            projectNo.setText(item.getProjectID());
            // The schedule badge appears when the project is delayed or has a progress warning. It
            // is red when above the threshold and yellow otherwise.
            if (item.getIsDelay() || item.getIsProgressWarning()) {
                projectProcessListener.setVisibility(View.VISIBLE);
                if (item.getIsAboveThreshold()) {
                    projectProcessListener.setBackgroundResource(R.color.task_red);
                } else {
                    projectProcessListener.setBackgroundResource(R.color.task_yellow);
                }
            } else {
                projectProcessListener.setVisibility(View.GONE);
            }
            if (item.getTotalTime() > 0) {
                projectWorkListener.setVisibility(View.VISIBLE);
                // Work use is workTime/totalTime*100, forced to floating point by *1.0 and rounded
                // to two decimals. For example, 45/50 gives 90.0, which is yellow when the
                // work-time warning is 90 or less and hidden otherwise. 100 or more is always red.
                // The totalTime > 0 guard keeps this from dividing by zero.
                double workpercent = Double.parseDouble(CommonUtils.formatTwoDecimals((item.getWorkTime() * 1.0 / item.getTotalTime() * 100)));
                if (workpercent >= 100) {
                    projectWorkListener.setBackgroundResource(R.color.task_red);
                } else if (workpercent >= item.getWorkTimeWarning()) {
                    projectWorkListener.setBackgroundResource(R.color.task_yellow);
                } else {
                    projectWorkListener.setVisibility(View.GONE);
                }
            } else {
                projectWorkListener.setVisibility(View.GONE);
            }
            if (item.getBudget() == 0) {
                projectMoneyListener.setVisibility(View.GONE);
            } else {
                // Made visible here, then hidden again below when there is no reimbursement or it
                // is under the warning level.
                projectMoneyListener.setVisibility(View.VISIBLE);
                if (item.getBx() == 0) {
                    projectMoneyListener.setVisibility(View.GONE);
                } else {
                    // budget is non-zero on this branch, so the division cannot be by zero.
                    // Overspending is tested on the raw amounts first: for example, bx 1200
                    // against budget 1000 is red whatever the percentage.
                    double bxpercent = item.getBx() / item.getBudget() * 100;
                    if (item.getBx() >= item.getBudget()) {
                        projectMoneyListener.setBackgroundResource(R.color.task_red);
                    } else if (bxpercent >= item.getMoneyWarning()) {
                        projectMoneyListener.setBackgroundResource(R.color.task_yellow);
                    } else {
                        projectMoneyListener.setVisibility(View.GONE);
                    }
                }
            }

            // The manager name is hidden when empty, but its text is still set.
            projectCreator.setVisibility(TextUtils.isEmpty(item.getManagerMember().getDisplayname()) ? View.GONE : View.VISIBLE);
            projectCreator.setText(item.getManagerMember().getDisplayname());

            projectStatus.setText(item.getStatus());
            // The phase label is the current_phase text followed by the phase name, and it is
            // hidden when the project has no current phase name.
            projectProcess.setText(getResources().getString(R.string.current_phase) + item.getCurrentProcessName());
            projectProcess.setVisibility(TextUtils.isEmpty(item.getCurrentProcessName()) ? View.GONE : View.VISIBLE);

        }
    }
}
