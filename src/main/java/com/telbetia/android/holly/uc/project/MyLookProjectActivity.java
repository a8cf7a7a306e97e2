/*
 * Shows a pull-to-refresh, pageable list of projects fetched with WorkOrderApi.queryProject, and
 * lets the user narrow it through a filter screen. onCreate sets the layout and calls initData,
 * which seeds the default status filter, wires the views and listeners in initViews, then starts
 * the first refresh. The filter fields are state shared by every step: the filter button sends
 * them to ProjectFiltrateActivity, onActivityResult copies the returned values back under request
 * code 29, and each refresh or load-more reads them again to build the query. Results go into the
 * projects list, which ProjectAdapter renders with colour badges for schedule, work-hour and
 * budget thresholds.
 */
package com.telbetia.android.holly.uc.project;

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
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import app.callback.IndexedCallback;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLookProjectActivity extends UcBaseActivity {

    private TextView emptyTextView;
    private XRefreshView refreshView;
    private ProjectAdapter projectAdapter;
    /**
     * Backing list for the adapter and the item click handler. It is only cleared and refilled in
     * place, never reassigned, so the adapter and the click handler keep reading the same
     * instance.
     */
    private List<Project> projects;
    private TextView countView;
    private UserInfo userInfo;
    /**
     * Set from the response's "TotalNum" on every successful page and used as the denominator of
     * the scroll counter. It stays 0 until the first successful response.
     */
    private int totalNum;

    /* 默认搜索关键词为空 */
    private String searchContent = "";
    /* 查询参数 */
    private ArrayList<String> departmentIds = new ArrayList<>();
    /**
     * Unset string filters are held as "" and unset int filters as -1, the same values
     * onActivityResult falls back to when an extra is missing, so "unset" means the same thing
     * before and after filtering.
     */
    private String flag = "";
    private String beginTime = "";//开始时间
    private String endTime = "";//结束时间
    private String projectManager = "";//项目经理
    private String projectMember = "";//项目成员
    private String reimbursement = "";//报销人
    /**
     * Starts empty here and gets its default entries in initData. After that it changes only when
     * the filter screen returns a non-null "status" list.
     */
    private ArrayList<String> statusIds = new ArrayList<>();//默认状态为1 2 3 7
    private ArrayList<String> typeIds = new ArrayList<>();//类别
    private String processName = "";//所处阶段
    /**
     * Each range bound uses -1 for "no bound". This matches the getIntExtra default used when the
     * filter screen omits the value.
     */
    private int gonshiStart = -1, gonshiEnd = -1;//工时进度(%)
    private String isDeviate;//是否偏离
    private String projectMonitor = "";//项目监听
    private int skStartProcess = -1, skEndProcess = -1;//时刻节点（阶段）
    private int moneyStart = -1, moneyEnd = -1;//资金进度(%)
    private String belongTime = "";//归属时间
    /**
     * Defaults to 0, the same default onActivityResult uses when "belongType" is absent.
     */
    private int belongType;
    /**
     * Sent to the filter screen as a JSON string and replaced from the JSON it returns.
     * buildCustomFieldParams turns it into query parameters for every request.
     */
    private List<CustomField> customFields = new ArrayList<>();
    /**
     * Also decides when paging ends: a page with fewer than pageSize items marks loading as
     * complete.
     */
    private int pageSize = 10;//每页数目

    /**
     * 封装自定义字段查询参数
     */
    private List<Map<String, Object>> buildCustomFieldParams() {
        // Rebuilt on every query, so changes to customFields take effect on the next refresh or
        // load-more. If no field has a value, the list is empty.
        List<Map<String, Object>> params = new ArrayList<>();
        for (CustomField customField : customFields) {
            // Fields with a null or empty value are skipped entirely rather than sent with a blank
            // value.
            if (!TextUtils.isEmpty(customField.getFieldValue())) {
                Map<String, Object> param = new HashMap<>();
                param.put("vNo", customField.getvNo());
                param.put("fieldType", customField.getType());
                // For type 5 the stored value is treated as the contents of a list. It is wrapped
                // in square brackets and parsed, so a value "x,y" becomes the text "[x,y]" before
                // CommonUtils.parseStringList turns it into a list.
                if (customField.getType() == 5) {//类型5的字段值包装成数组后解析
                    param.put("fieldVal", CommonUtils.parseStringList("[" + customField.getFieldValue() + "]"));
                } else {
                    param.put("fieldVal", customField.getFieldValue());
                }
                params.add(param);
            }
        }
        return params;
    }

    private void initData() {
        // The account and id read here go into every query, so userInfo must be set before any
        // refresh starts.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        projects = new ArrayList<Project>();
        // The default status filter is added once per activity instance, because onCreate is the
        // only caller of initData.
        statusIds.add("1");
        statusIds.add("2");
        statusIds.add("3");
        statusIds.add("7");
        // initViews must run before startRefresh, because refreshView is only assigned inside
        // initViews.
        initViews();
        startRefresh();
    }

    private void startRefresh() {
        // The initial load depends on this call reaching the onRefresh listener registered in
        // initViews. Nothing else fetches data on startup.
        refreshView.startRefresh();
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView titleTextView = (TextView) publicTitle.findViewById(R.id.tv_title);
        titleTextView.setText(getResources().getString(R.string.my_followed_projects));
        TextView modifyTextView = (TextView) publicTitle
                .findViewById(R.id.tv_modify);
        modifyTextView.setText(getResources().getString(R.string.filter));
        modifyTextView
                .setVisibility(View.VISIBLE);
        LinearLayout backButton = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        backButton.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_myLookProjectActivity);
        ListView listView = (ListView) findViewById(R.id.myAutoListView_myLookProjectActivity);
        countView = (TextView) findViewById(R.id.tv_num_myLookProjectActivity);
        // Enables onLoadMore at the end of the list. setLoadComplete(true) in the callbacks then
        // stops further loads once a short page arrives.
        refreshView.setPullLoadEnable(true);
        listView.setAdapter(projectAdapter = new ProjectAdapter(getApplicationContext(), projects, R.layout.item_myproject));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions index projects directly, so the list is assumed to have no header
                // rows. For a project id "abc" the opened page is the H5 index URL followed by
                // "projectDetail.html?projectId=abc".
                startActivity(new Intent(MyLookProjectActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + projects.get(position).get_id()));
            }
        });
        // The empty view is inflated against refreshView for its layout params but not attached.
        // Its text is set later to match the outcome: no projects, or a failed search.
        View emptyView = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        refreshView.setEmptyView(emptyView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isSilence) {
                // A refresh always asks for the first page. It passes "" as the cursor (the
                // argument after pageSize) together with every current filter field.
                WorkOrderApi.getInstance().queryProject(userInfo.getAccount(), userInfo.getId(), departmentIds, flag, beginTime, endTime, projectManager, reimbursement, statusIds, typeIds, processName, gonshiStart, gonshiEnd, isDeviate, projectMonitor, searchContent, projectMember, skStartProcess, skEndProcess, moneyStart, moneyEnd, belongType, belongTime, buildCustomFieldParams(), 2, pageSize, "", "", new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, final Map<String, Object> data) {
                        // All view updates are posted through runOnMainThread, so they stay
                        // correct whichever thread delivers the callback.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The response map is expected to carry a List<Project> under
                                // "list" and an Integer under "TotalNum". Both are cast without
                                // checks.
                                List<Project> temp = (List<Project>) data.get("list");
                                totalNum = (Integer) data.get("TotalNum");
                                // Clearing before adding makes a refresh replace the list instead
                                // of appending to it.
                                projects.clear();
                                projects.addAll(temp);
                                projectAdapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                emptyTextView.setText(getResources().getString(R.string.no_followed_projects));
                                // The empty view appears only when the refresh returned no
                                // projects at all.
                                refreshView.enableEmptyView((projects.size() == 0 ? true : false));
                                // With pageSize 10, a page of 7 marks loading complete. A full
                                // page of 10 leaves load-more enabled, and if the next page is
                                // empty (0 < 10) that completes it.
                                refreshView.setLoadComplete((temp.size() < pageSize ? true : false));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int responseCode, final String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(error);
                                refreshView.stopRefresh();
                                // After a failure the projects already shown are kept. The retry
                                // message appears only if the list is still empty.
                                emptyTextView.setText(getResources().getString(R.string.search_failed_retry));
                                refreshView.enableEmptyView((projects.size() == 0 ? true : false));
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more passes the id of the last loaded project as the cursor. After 10 items
                // that is projects.get(9).get_id(); on an empty list it sends "", the same as a
                // refresh.
                WorkOrderApi.getInstance().queryProject(userInfo.getAccount(), userInfo.getId(), departmentIds, flag, beginTime, endTime, projectManager, reimbursement, statusIds, typeIds, processName, gonshiStart, gonshiEnd, isDeviate, projectMonitor, searchContent, projectMember, skStartProcess, skEndProcess, moneyStart, moneyEnd, belongType, belongTime, buildCustomFieldParams(), 2, pageSize, projects.isEmpty() ? "" : projects.get(projects.size() - 1).get_id(), "", new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, final Map<String, Object> data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                List<Project> temp = (List<Project>) data.get("list");
                                totalNum = (Integer) data.get("TotalNum");
                                // Appends without clearing and leaves the empty-view state
                                // unchanged, since a load-more only runs after items exist.
                                projects.addAll(temp);
                                projectAdapter.notifyDataSetChanged();
                                refreshView.setLoadComplete((temp.size() < pageSize ? true : false));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int responseCode, final String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(error);
                                // Keeps load-more enabled after a failure, so the user can pull
                                // again to retry the same page.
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Shows how far the user has scrolled against the server total. With
                // firstVisibleItem 5, visibleItemCount 8 and totalNum 42, the text is "13/42".
                countView.setText(firstVisibleItem + visibleItemCount + "/" + totalNum);
            }
        });

        // One listener serves all three title views and dispatches on view id. The title text has
        // no case there, so clicking it does nothing.
        TitleClickListener clickListener = new TitleClickListener();
        titleTextView.setOnClickListener(clickListener);
        modifyTextView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 29 must match the request code TitleClickListener uses to launch the filter screen,
            // or the result is ignored.
            case 29:
                // A cancelled result or a missing Intent leaves every filter unchanged and starts
                // no refresh.
                if (resultCode == RESULT_OK && data != null) {
                    // A null or empty string extra becomes "", so the query never receives null
                    // for these string filters.
                    searchContent = TextUtils.isEmpty(data.getStringExtra("searchContent")) ? "" : data.getStringExtra("searchContent");
                    // List filters are replaced only when the extra is present. If it is absent,
                    // the previous selection stays, so the filter screen must return a list to
                    // change it.
                    if (data.getStringArrayListExtra("departmentIds") != null) {
                        departmentIds.clear();
                        departmentIds.addAll(data.getStringArrayListExtra("departmentIds"));
                    }
                    flag = TextUtils.isEmpty(data.getStringExtra("flag")) ? "" : data.getStringExtra("flag");
                    beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime");
                    endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
                    projectManager = TextUtils.isEmpty(data.getStringExtra("projectManager")) ? "" : data.getStringExtra("projectManager");
                    projectMember = TextUtils.isEmpty(data.getStringExtra("projectMember")) ? "" : data.getStringExtra("projectMember");
                    reimbursement = TextUtils.isEmpty(data.getStringExtra("reimbursement")) ? "" : data.getStringExtra("reimbursement");
                    if (data.getStringArrayListExtra("status") != null) {
                        statusIds.clear();
                        statusIds.addAll(data.getStringArrayListExtra("status"));
                    }
                    if (data.getStringArrayListExtra("typeIDs") != null) {
                        typeIds.clear();
                        typeIds.addAll(data.getStringArrayListExtra("typeIDs"));
                    }
                    processName = TextUtils.isEmpty(data.getStringExtra("processName")) ? "" : data.getStringExtra("processName");
                    // A missing int extra resets its bound to -1 (unset) instead of keeping the
                    // old value, unlike the list filters.
                    gonshiStart = data.getIntExtra("gonshiStart", -1);
                    gonshiEnd = data.getIntExtra("gonshiEnd", -1);
                    isDeviate = TextUtils.isEmpty(data.getStringExtra("isDeviate")) ? "" : data.getStringExtra("isDeviate");
                    // The key "ProjectMonitor" is capitalised and has to match the key used by
                    // putExtra in TitleClickListener.
                    projectMonitor = TextUtils.isEmpty(data.getStringExtra("ProjectMonitor")) ? "" : data.getStringExtra("ProjectMonitor");
                    skStartProcess = data.getIntExtra("skStartProcess", -1);
                    skEndProcess = data.getIntExtra("skEndProcess", -1);
                    moneyStart = data.getIntExtra("moneyStart", -1);
                    moneyEnd = data.getIntExtra("moneyEnd", -1);
                    belongType = data.getIntExtra("belongType", 0);
                    belongTime = TextUtils.isEmpty(data.getStringExtra("belongTime")) ? "" : data.getStringExtra("belongTime");
                    // Custom fields are replaced only when a non-empty JSON array string comes
                    // back. Otherwise the previous fields and their values stay in effect.
                    if (!TextUtils.isEmpty(data.getStringExtra("customFields"))) {
                        customFields.clear();
                        customFields.addAll(JSON.parseArray(data.getStringExtra("customFields"), CustomField.class));
                    }
                    // Reloads from the first page with the new filters. The old list is replaced
                    // only when the refresh succeeds.
                    refreshView.startRefresh();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_look_project);
        initData();
    }

    /**
     * Binds one Project per row using the item_myproject layout. Rows can be reused, so every
     * badge is either shown or hidden on every path.
     */
    private class ProjectAdapter extends ViewHolderAdapter<Project> {

        public ProjectAdapter(Context context, List<Project> datas, int resId) {
            super(context, datas, resId);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, Project project) {
            TextView projectName = (TextView) holder.findView(R.id.tv_projectName_item_myProject);
            TextView projectId = (TextView) holder.findView(R.id.tv_projectNo_item_myProject);
            TextView isDelay = (TextView) holder
                    .findView(R.id.tv_projectProcessListener_item_myProject);
            TextView gongShi = (TextView) holder.findView(R.id.tv_projectWorkListener_item_myProject);
            TextView moneyListener = (TextView) holder
                    .findView(R.id.tv_projectMoneyListener_item_myProject);
            TextView creator = (TextView) holder
                    .findView(R.id.tv_projectCreator_item_myProject);
            TextView workStatus = (TextView) holder
                    .findView(R.id.tv_projectStatus_item_myProject);
            TextView process = (TextView) holder
                    .findView(R.id.tv_projectProcess_item_myProject);

            projectName.setText(project.getProjectName());
            projectId.setText(project.getProjectID());
            // The schedule badge appears when the project is delayed or has a progress warning. It
            // is red when above threshold and yellow otherwise.
            if (project.getIsDelay() || project.getIsProgressWarning()) {
                isDelay.setVisibility(View.VISIBLE);
                if (project.getIsAboveThreshold()) {
                    isDelay.setBackgroundResource(R.color.task_red);
                } else {
                    isDelay.setBackgroundResource(R.color.task_yellow);
                }
            } else {
                isDelay.setVisibility(View.GONE);
            }
            // A totalTime of 0 or less hides the work-hour badge, which also avoids dividing by
            // zero.
            if (project.getTotalTime() > 0) {
                gongShi.setVisibility(View.VISIBLE);
                // The multiplication by 1.0 forces floating-point division, and the result is
                // rounded to two decimals. For workTime 45 and totalTime 50 this gives 90.00. The
                // badge is red at 100 or more, yellow at workTimeWarning or more, and hidden
                // otherwise.
                double percent = Double.parseDouble(CommonUtils.formatTwoDecimals((project.getWorkTime() * 1.0 / project.getTotalTime()) * 100));
                if (percent >= 100.00) {
                    gongShi.setBackgroundResource(R.color.task_red);
                } else {
                    if (percent >= project.getWorkTimeWarning()) {
                        gongShi.setBackgroundResource(R.color.task_yellow);
                    } else {
                        gongShi.setVisibility(View.GONE);
                    }
                }
            } else {
                gongShi.setVisibility(View.GONE);
            }
            // The budget badge is hidden when the budget or the reimbursed amount (getBx) is 0.
            // Otherwise it is red once getBx reaches the budget, yellow when the percentage
            // reaches moneyWarning, and hidden below that.
            if (project.getBudget() == 0) {
                moneyListener.setVisibility(View.GONE);
            } else {
                moneyListener.setVisibility(View.VISIBLE);
                if (project.getBx() == 0) {
                    moneyListener.setVisibility(View.GONE);
                } else {
                    double percent = project.getBx() / project.getBudget() * 100.0;
                    if (project.getBx() >= project.getBudget()) {
                        moneyListener.setBackgroundResource(R.color.task_red);
                    } else {
                        if (percent >= project.getMoneyWarning()) {
                            moneyListener.setBackgroundResource(R.color.task_yellow);
                        } else {
                            moneyListener.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // getManagerMember() must not return null here. An empty display name hides the
            // creator view.
            creator.setVisibility(TextUtils.isEmpty(project.getManagerMember().getDisplayname()) ? View.GONE : View.VISIBLE);
            creator.setText(project.getManagerMember().getDisplayname());
            workStatus.setText(project.getStatus());
            // The label is the current-phase text followed by the phase name. It is hidden when
            // the phase name is empty.
            process.setText(MyLookProjectActivity.this.getResources().getString(R.string.current_phase) + project.getCurrentProcessName());
            process.setVisibility(TextUtils.isEmpty(project.getCurrentProcessName()) ? View.GONE : View.VISIBLE);
        }
    }

    private class TitleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back://返回
                    finish();
                    break;
                case R.id.tv_modify://筛选
                    // Sends every current filter so the filter screen opens with them preselected.
                    // The keys here must match those read in onActivityResult, and customFields
                    // travels as a JSON string that is parsed back there.
                    startActivityForResult(new Intent(MyLookProjectActivity.this, ProjectFiltrateActivity.class)
                                    .putExtra("searchContent", searchContent)
                                    .putExtra("departmentIds", departmentIds)
                                    .putExtra("flag", flag)
                                    .putExtra("beginTime", beginTime)
                                    .putExtra("endTime", endTime)
                                    .putExtra("projectManager", projectManager)
                                    .putExtra("projectMember", projectMember)
                                    .putExtra("reimbursement", reimbursement)
                                    .putExtra("status", statusIds)
                                    .putExtra("typeIDs", typeIds)
                                    .putExtra("processName", processName)
                                    .putExtra("gonshiStart", gonshiStart)
                                    .putExtra("gonshiEnd", gonshiEnd)
                                    .putExtra("isDeviate", isDeviate)
                                    .putExtra("ProjectMonitor", projectMonitor)
                                    .putExtra("skStartProcess", skStartProcess)
                                    .putExtra("skEndProcess", skEndProcess)
                                    .putExtra("moneyStart", moneyStart)
                                    .putExtra("moneyEnd", moneyEnd)
                                    .putExtra("belongType", belongType)
                                    .putExtra("belongTime", belongTime)
                                    .putExtra("customFields", JSON.toJSONString(customFields)),
                            29);
                    break;
            }
        }
    }
}
