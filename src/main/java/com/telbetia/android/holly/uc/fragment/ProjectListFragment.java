/*
 * Shows a paged, filterable list of projects, with warning badges for schedule, work hours and
 * spending, and a "shown/total" counter. Every filter setting lives in fields of the fragment, and
 * both the pull-to-refresh and load-more handlers send the whole set to WorkOrderApi.queryProject.
 * The search button hands those fields to ProjectFiltrateActivity under request code 29, and
 * onActivityResult reads the edited values back and starts a new refresh. A refresh replaces the
 * shared projects list, while load-more appends to it, using the last loaded project's id as the
 * cursor; the adapter renders that same list object, so the list must only be changed in place.
 */
package com.telbetia.android.holly.uc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.project.ApplyForJoinProjectActivity;
import com.telbetia.android.holly.uc.project.MyLookProjectActivity;
import com.telbetia.android.holly.uc.project.ProjectFiltrateActivity;
import com.telbetia.android.resource.CustomField;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.Project;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;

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
 * Must be hosted where getActivity() is available, since the adapter, item clicks and all screen
 * launches depend on it.
 */
public class ProjectListFragment extends BaseFragment {
    private XRefreshView refreshView;
    private ProjectListAdapter adapter;

    private List<Project> projects;
    /**
     * Total match count from the server's "TotalNum" entry; updated by both refresh and load-more
     * and shown as the right side of the counter text.
     */
    private int totalNum;

    /**
     * Page size sent with every query, and also the end-of-data test: a page shorter than this
     * marks loading as complete.
     */
    private int pageSize = 10;

    private UserInfo userInfo;

    private TextView countText;     // 条目数展示

    private String searchContent = "";      // 筛选框搜索内容
    /**
     * Filter fields start empty ("" or an empty list) so the first query is unfiltered apart from
     * the default statuses added in initData.
     */
    private ArrayList<String> departmentIds = new ArrayList<>();        // 部门
    private String flag = "";
    private String beginTime = "";          // 自定义开始时间
    private String endTime = "";            // 自定义结束时间
    private String projectManager = "";     // 项目经理员工id
    private String projectMember = "";      // 项目成员员工ID
    private String reimbursement = "";      // 报销人，员工ID

    private String processName = "";                            // 阶段名称
    private ArrayList<String> statusIds = new ArrayList<>();                 // 项目状态
    private ArrayList<String> typeIds = new ArrayList<>();                   // 项目类型
    /**
     * Has no initializer, so it is null until the first filter result arrives, after which it is
     * at least "".
     */
    private String isDeviate;                         // 项目是否偏离目标
    /**
     * For the int range bounds, -1 is the value used both initially and when the filter screen
     * returns no bound.
     */
    private int gonshiStart = -1;                         // 工时进度开始
    private int gonshiEnd = -1;                           // 工时进度结束
    private String projectMonitor = "";               // 项目监督人,员工ID
    private int skStartProcess = -1;
    private int skEndProcess = -1;
    private int moneyStart = -1;                          // 金额（备注后报销总金额）开始
    private int moneyEnd = -1;                            // 金额（备注后报销总金额）结束
    private int belongType;            // 项目归属类型
    private String belongTime = "";         //  创建时间
    /**
     * Replaced from the JSON returned by the filter screen; only entries with a non-empty value
     * reach the query.
     */
    private List<CustomField> customFields = new ArrayList<>();


    /**
     * Turns the custom fields into the list of maps the query expects, with keys vNo, fieldType
     * and fieldVal, and skips any field whose value is empty. Fields of type 5 have their value
     * wrapped in brackets before being parsed as a string list, so a value "x,y" is parsed as
     * "[x,y]"; every other type sends its value as the raw string. An empty customFields list
     * yields an empty parameter list.
     */
    private List<Map<String, Object>> buildCustomFieldParams() {
        List<Map<String, Object>> stringObjMap = new ArrayList<>();
        for (CustomField customField : customFields) {
            if (!TextUtils.isEmpty(customField.getFieldValue())) {
                Map<String, Object> stringS = new HashMap<>();
                stringS.put("vNo", customField.getvNo());
                stringS.put("fieldType", customField.getType());
                if (customField.getType() == 5) {
                    String substring = "[" + customField.getFieldValue() + "]";
                    stringS.put("fieldVal", CommonUtils.parseStringList(substring));
                } else {
                    stringS.put("fieldVal", customField.getFieldValue());
                }

                stringObjMap.add(stringS);
            }
        }
        return stringObjMap;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        initView(R.layout.fragment_project);
        initData();
    }

    /**
     * Order matters: projects must exist before initViews builds the adapter around it, and
     * refreshView is only assigned inside initViews, so startRefresh must come last.
     */
    private void initData() {
        userInfo = ((UCApplication) (UCApplication.getAppContext())).getUserInfo();

        projects = new ArrayList<>();

        // The default status filter is applied before the first query; a filter result that
        // carries a "status" list replaces these four values.
        statusIds.add("1");
        statusIds.add("2");
        statusIds.add("3");
        statusIds.add("7");
        initViews();
        startRefresh();
    }

    private void startRefresh() {
        refreshView.startRefresh();
    }

    private void initViews() {
        View titleView = findView(R.id.publicTitle);
        TextView textView_title = (TextView) titleView.findViewById(R.id.tv_title);
        textView_title.setText(getResources().getString(R.string.project));
        // 申请加入
        TextView applyForProject = (TextView) titleView.findViewById(R.id.tv_modify);
        applyForProject.setText(getResources().getString(R.string.apply_to_join));
        // The apply-to-join button gets a click listener below but is hidden here, so it cannot be
        // tapped while it stays gone.
        applyForProject.setVisibility(View.GONE);

        TextView myLookProject = (TextView) findView(R.id.tv_myLook_projectFragment);
        refreshView = (XRefreshView) findView(R.id.xRefreshView_projectFragment);
        ListView listView = (ListView) findView(R.id.myAutoListView_projectFragment);
        TextView searchProject = (TextView) findView(R.id.tv_search_projectFragment);
        countText = (TextView) findView(R.id.tv_num_projectFragment);

        // Load-more starts enabled; each response then calls setLoadComplete to turn it off once a
        // short page arrives.
        refreshView.setPullLoadEnable(true);

        adapter = new ProjectListAdapter(getActivity(), projects, R.layout.item_myproject);
        listView.setAdapter(adapter);
        // Position indexes straight into projects, so the list must stay in step with what the
        // adapter shows; the detail page is opened in WebActivity with the project id appended to
        // the H5 base URL.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                String url = ServerConfig.getH5IndexUrl() + "projectDetail.html?projectId=" + projects.get(position).get_id();
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        // Builds the empty-state text: a prefix followed by the display names of the members
        // returned for admin flag 8, joined by commas. With two members named "first" and
        // "second", the text is the prefix plus "first,second,"; the substring call then drops the
        // trailing comma. With no such members, a shorter message is shown instead.
        View view = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_empty_top);
        MemberDao memberDao = new MemberDao(CommonUtils.getContext());
        List<Member> members = memberDao.getVisibleMembersByAdminFlag(8);
        if (members.size() != 0) {
            String content = getResources().getString(R.string.no_responsible_project);
            for (Member s : members) {
                content += (s.getDisplayname() + ",");
            }
            textView.setText(content.substring(0, content.length() - 1));
        } else {
            textView.setText(getResources().getString(R.string.no_responsible_project_short));
        }
        refreshView.setEmptyView(view);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isSilence) {
                // A refresh asks for the first page, so the cursor argument is "". All filter
                // fields are read at call time, which is why onActivityResult only has to update
                // the fields and restart the refresh.
                WorkOrderApi.getInstance().queryProject(userInfo.getAccount(), userInfo.getId(), departmentIds, flag, beginTime, endTime,
                        projectManager, reimbursement, statusIds, typeIds, processName, gonshiStart, gonshiEnd, isDeviate, projectMonitor,
                        searchContent, projectMember, skStartProcess, skEndProcess, moneyStart, moneyEnd, belongType, belongTime,
                        buildCustomFieldParams(), 3, pageSize, "", "", new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int id, final Map<String, Object> result) {
                                // The callback may not run on the main thread, so all list and
                                // view changes are posted to it.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        List<Project> projectList = (List<Project>) result.get("list");
                                        totalNum = (int) result.get("TotalNum");
                                        // Clears and refills the same list object instead of
                                        // assigning a new one, because the adapter holds this
                                        // reference.
                                        projects.clear();
                                        projects.addAll(projectList);
                                        adapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        refreshView.enableEmptyView(projects.size() == 0);
                                        // For example, 7 results with a page size of 10 marks the
                                        // end; exactly 10 leaves load-more enabled, even when no
                                        // further rows exist.
                                        refreshView.setLoadComplete(projectList.size() < pageSize);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int id, final String errMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(errMsg);
                                        refreshView.stopRefresh();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The id of the last loaded project is the paging cursor for the next page; with
                // an empty list the cursor is "", which is the same request as a refresh.
                WorkOrderApi.getInstance().queryProject(userInfo.getAccount(), userInfo.getId(), departmentIds, flag, beginTime, endTime,
                        projectManager, reimbursement, statusIds, typeIds, processName, gonshiStart, gonshiEnd, isDeviate, projectMonitor,
                        searchContent, projectMember, skStartProcess, skEndProcess, moneyStart, moneyEnd, belongType, belongTime,
                        buildCustomFieldParams(), 3, pageSize, projects.isEmpty() ? "" : projects.get(projects.size() - 1).get_id(), "",
                        new IndexedCallback<Map<String, Object>>() {

                            @Override
                            public void onItem(int id, final Map<String, Object> result) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        List<Project> projectList = (List<Project>) result.get("list");
                                        totalNum = (int) result.get("TotalNum");
                                        // Appends instead of replacing, so a page that overlaps
                                        // rows already loaded would show them twice.
                                        projects.addAll(projectList);
                                        adapter.notifyDataSetChanged();
                                        refreshView.setLoadComplete(projectList.size() < pageSize);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int id, final String errMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        showToast(errMsg);
                                        // Passing false keeps load-more enabled after an error, so
                                        // the user can pull up again to retry the same page.
                                        refreshView.setLoadComplete(false);
                                    }
                                });
                            }
                        });
            }
        });

        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows how far the user has scrolled against the server total: with the first
                // visible item at 0 and 8 rows visible out of 37 matches, the text reads "8/37".
                countText.setText((firstVisibleItem + visibleItemCount) + "/" + totalNum);
            }
        });

        // One listener serves all four views and switches on view id; the title has no case, so
        // tapping it does nothing.
        ProjectClickListener listener = new ProjectClickListener();
        textView_title.setOnClickListener(listener);
        applyForProject.setOnClickListener(listener);
        myLookProject.setOnClickListener(listener);
        searchProject.setOnClickListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles a successful return from the filter screen started with request code 29;
        // that code must match the one in ProjectClickListener.
        if (resultCode == Activity.RESULT_OK && requestCode == 29 && data != null) {
            // String filters fall back to "" when the extra is missing or empty, so clearing a
            // field on the filter screen clears it here too.
            searchContent = TextUtils.isEmpty(data.getStringExtra("searchContent")) ? "" : data.getStringExtra("searchContent");
            // List filters are only replaced when the extra is present; a missing list keeps the
            // previous selection instead of clearing it.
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

            // Int filters fall back to -1 when absent, and belongType to 0, so a missing extra
            // resets the bound instead of keeping the old one.
            gonshiStart = data.getIntExtra("gonshiStart", -1);
            gonshiEnd = data.getIntExtra("gonshiEnd", -1);
            isDeviate = TextUtils.isEmpty(data.getStringExtra("isDeviate")) ? "" : data.getStringExtra("isDeviate");

            // Read under the key "ProjectMonitor" with a capital P, matching the key written in
            // ProjectClickListener.
            projectMonitor = TextUtils.isEmpty(data.getStringExtra("ProjectMonitor")) ? "" : data.getStringExtra("ProjectMonitor");
            skStartProcess = data.getIntExtra("skStartProcess", -1);
            skEndProcess = data.getIntExtra("skEndProcess", -1);

            moneyStart = data.getIntExtra("moneyStart", -1);
            moneyEnd = data.getIntExtra("moneyEnd", -1);
            belongType = data.getIntExtra("belongType", 0);
            belongTime = TextUtils.isEmpty(data.getStringExtra("belongTime")) ? "" : data.getStringExtra("belongTime");

            // Custom fields are kept when the extra is missing or empty; otherwise the JSON array
            // replaces the whole list.
            if (!(TextUtils.isEmpty(data.getStringExtra("customFields")))) {
                customFields.clear();
                customFields.addAll(JSON.parseArray(data.getStringExtra("customFields"), CustomField.class));
            }

            // Reloads from the first page so that the new filters apply to every row shown.
            refreshView.startRefresh();
        }
    }

    /**
     * Binds one project row, using ViewHolderAdapter over the fragment's projects list; the three
     * warning views are shown or hidden independently for each row.
     */
    private class ProjectListAdapter extends ViewHolderAdapter<Project> {

        public ProjectListAdapter(Context baseContext, List<Project> beanList, int resItem) {
            super(baseContext, beanList, resItem);
        }

        @Override
        public void bindView(ViewHolder holder, int positioin, Project obj) {
            TextView textView_projectName = (TextView) holder.findView(R.id.tv_projectName_item_myProject);        //  项目名称
            TextView textView_projectNo = (TextView) holder.findView(R.id.tv_projectNo_item_myProject);
            TextView textView_processV = (TextView) holder.findView(R.id.tv_projectProcessListener_item_myProject);
            TextView textView_gonshiV = (TextView) holder.findView(R.id.tv_projectWorkListener_item_myProject);
            TextView TextView_moneyV = (TextView) holder.findView(R.id.tv_projectMoneyListener_item_myProject);
            TextView textView_creator = (TextView) holder.findView(R.id.tv_projectCreator_item_myProject);
            TextView textView_statusV = (TextView) holder.findView(R.id.tv_projectStatus_item_myProject);
            TextView textView_currentProcess = (TextView) holder.findView(R.id.tv_projectProcess_item_myProject);

            textView_projectName.setText(obj.getProjectName());
            textView_projectNo.setText(obj.getProjectID());
            // 进度预警
            if (obj.getIsDelay() || obj.getIsProgressWarning()) {
                textView_processV.setVisibility(View.VISIBLE);
                if (obj.getIsAboveThreshold()) {
                    textView_processV.setBackgroundResource(R.color.task_red);
                } else {
                    textView_processV.setBackgroundResource(R.color.task_yellow);
                }
            } else {
                textView_processV.setVisibility(View.GONE);
            }
            // 工时预警
            if (obj.getTotalTime() > 0) {
                textView_gonshiV.setVisibility(View.VISIBLE);
                // Work-hour use as a percentage, passed through CommonUtils.formatPlainDecimal and
                // parsed back. For 45 hours used of 50, the rate is 90: with a warning level of 80
                // the badge is yellow, at 50 of 50 the rate is 100 and the badge is red, and below
                // the warning level it is hidden. The totalTime check above avoids dividing by
                // zero.
                double workTimeRate = Double.parseDouble(CommonUtils.formatPlainDecimal(obj.getWorkTime() * 1.0d / obj.getTotalTime() * 100));
                if (workTimeRate >= 100) {
                    textView_gonshiV.setBackgroundResource(R.color.task_red);
                } else if (workTimeRate >= obj.getWorkTimeWarning()) {
                    textView_gonshiV.setBackgroundResource(R.color.task_yellow);
                } else {
                    textView_gonshiV.setVisibility(View.GONE);
                }
            } else {
                textView_gonshiV.setVisibility(View.GONE);
            }
            // 金额预警
            if (obj.getBudget() == 0) {
                TextView_moneyV.setVisibility(View.GONE);
            } else {
                TextView_moneyV.setVisibility(View.VISIBLE);
                // With no reimbursed amount there is nothing to warn about, so the badge is hidden
                // even though it was just made visible.
                if (obj.getBx() == 0) {
                    TextView_moneyV.setVisibility(View.GONE);
                } else {
                    double angle = (obj.getBx() / obj.getBudget()) * 100;
                    // Red when spending meets or exceeds the budget; yellow when the spent
                    // percentage reaches the project's moneyWarning level; hidden below that.
                    if (obj.getBx() >= obj.getBudget()) {
                        TextView_moneyV.setBackgroundResource(R.color.task_red);
                    } else if (angle >= obj.getMoneyWarning()) {
                        TextView_moneyV.setBackgroundResource(R.color.task_yellow);
                    } else {
                        TextView_moneyV.setVisibility(View.GONE);
                    }
                }
            }
            // 负责人显示
            textView_creator.setVisibility(TextUtils.isEmpty(obj.getManagerMember().getDisplayname()) ? View.GONE : View.VISIBLE);
            textView_creator.setText(obj.getManagerMember().getDisplayname());

            textView_statusV.setText(obj.getStatus());
            // The text is set before visibility is decided; an empty stage name hides the line, so
            // the bare "current stage" label never shows.
            textView_currentProcess.setText(getResources().getString(R.string.current_stage) + obj.getCurrentProcessName());
            textView_currentProcess.setVisibility(TextUtils.isEmpty(obj.getCurrentProcessName()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Handles the buttons on the fragment's header and top bar. Only the search button expects a
     * result; the other two screens are started without one.
     */
    private class ProjectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_modify:
                    // 申请加入项目
                    startActivity(new Intent(getActivity(), ApplyForJoinProjectActivity.class));
                    break;
                case R.id.tv_search_projectFragment:
                    // 搜索
                    intent = new Intent(getActivity(), ProjectFiltrateActivity.class);
                    intent.putExtra("searchContent", searchContent);
                    intent.putExtra("departmentIds", departmentIds);
                    intent.putExtra("flag", flag);
                    intent.putExtra("beginTime", beginTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("projectManager", projectManager);
                    intent.putExtra("projectMember", projectMember);
                    intent.putExtra("reimbursement", reimbursement);
                    intent.putExtra("status", statusIds);
                    intent.putExtra("typeIDs", typeIds);
                    intent.putExtra("processName", processName);
                    intent.putExtra("gonshiStart", gonshiStart);
                    intent.putExtra("gonshiEnd", gonshiEnd);
                    intent.putExtra("isDeviate", isDeviate);
                    intent.putExtra("ProjectMonitor", projectMonitor);
                    intent.putExtra("skStartProcess", skStartProcess);
                    intent.putExtra("skEndProcess", skEndProcess);
                    intent.putExtra("moneyStart", moneyStart);
                    intent.putExtra("moneyEnd", moneyEnd);
                    intent.putExtra("belongType", belongType);
                    intent.putExtra("belongTime", belongTime);
                    intent.putExtra("customFields", JSON.toJSONString(customFields));
                    // Request code 29 is the value onActivityResult checks before applying the
                    // returned filters.
                    startActivityForResult(intent, 29);
                    break;
                case R.id.tv_myLook_projectFragment:
                    // 我的关注
                    startActivity(new Intent(getActivity(), MyLookProjectActivity.class));
                    break;
            }
        }
    }
}
