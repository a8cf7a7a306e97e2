/*
 * Shows a pull-to-refresh, paged list of CRM follow-up tasks for one customer-group model and lets
 * the user narrow it through a filter screen. onCreateContent sets the layout, reads the fragment
 * arguments, wires the views and then starts a refresh. The XRefreshView listener's onRefresh
 * replaces the list and the status and group maps from querySeniorTagTask, while onLoadMore
 * appends the next page after the last loaded task's id. The filter fields are shared state: they
 * go to the filter screen with request code 40, are rewritten from its result in onActivityResult,
 * and are passed unchanged to every query. TaskListAdapter renders each TaskInfo, labelling it
 * with the fieldData entry captured on refresh.
 */
package com.telbetia.android.holly.uc.clientlist;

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
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.crm.CrmFollowTaskFilterActivity;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CRM跟进任务列表
 */

public class CrmTaskListFragment extends BaseFragment {
    /**
     * Current user, read once in initData; its account and id are the first two arguments of every
     * task query.
     */
    private UserInfo userInfo;

    private XRefreshView refreshView;
    private TextView countView;
    /**
     * Bound to the taskInfos list itself, so changing that list and then calling
     * notifyDataSetChanged is how rows on screen are updated.
     */
    private TaskListAdapter taskAdapter;

    private String crmModelId;                                                                             //客群类型id
    /**
     * A LinkedHashMap keeps the entries in the order the response gave them; the whole map is
     * replaced on every successful query and sent to the filter screen as a JSON string.
     */
    private LinkedHashMap<String, String> statusMap;                                                       //全部任务状态集合
    private List<TaskInfo> taskInfos;                                                                      //任务列表集合
    /**
     * Replaced on every successful query, refresh or load-more, and serialized to JSON for the
     * filter screen like statusMap.
     */
    private Map<String,String> groupMap;                                                                   //分组状态集合
    /**
     * Read from the fragment arguments under the key "assgineList" and only forwarded to the
     * filter screen; this class never changes it.
     */
    private ArrayList<String> assigneeList;                                                                //负责人集合
    private int pendingCount;
    /**
     * Assigned only by a refresh response, not by load-more; the adapter reads its "tagName" entry
     * for each row's label.
     */
    private Map<String,String> fieldData;

    /**
     * Filter state from here through assignee starts as empty strings and 0, and onActivityResult
     * turns null or empty extras back into "", so these string query arguments are never null.
     */
    private String planStartDate = "";                                                              //计划开始时间
    private String planEndDate = "";                                                                //计划结束时间
    private int taskState = 0;                                                                  //任务状态：1进行中，2已完成，3已归档，4已过期，5无负责人，6未规划
    private int restoreState = 0;                                                               //恢复状态
    private String dutyPeople = "";                                                                 //负责人
    private String createPeople = "";                                                               //创建者
    private String taskName = "";                                                                //任务名称
    private String sessionId = "";
    private String clientName = "";                                                              //关联客群名称
    /**
     * Changed in place with clear and addAll instead of being reassigned, so the same list object
     * goes to the filter Intent and to both queries.
     */
    private ArrayList<String> statusIds = new ArrayList<String>();                                  //状态Id集合
    private String assignee = "";                                                                   //负责人

    @Override
    protected void onCreateContent(Bundle arg0) {
        super.onCreateContent(arg0);
        // The layout must be set before initData, because initViews looks up its views by id in
        // this layout.
        setContentView(R.layout.fragment_tasklist);
        initData();
    }

    private void initData(){
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        // getArguments() has to be present; crmModelId scopes every query and is also passed to
        // the filter screen.
        crmModelId = getArguments().getString("crmModelId");
        assigneeList = getArguments().getStringArrayList("assgineList");
        statusMap = new LinkedHashMap<String, String>();
        groupMap = new HashMap<String, String>();
        taskInfos = new ArrayList<TaskInfo>();
        // initViews has to run before refreshData, since refreshData calls startRefresh on the
        // refreshView assigned in initViews.
        initViews();

        refreshData();
    }

    private void refreshData(){
        // startRefresh makes XRefreshView call the listener's onRefresh, so the first load and a
        // user's pull-down go through the same code.
        refreshView.startRefresh();
    }

    private void initViews(){
        TextView tv_filter = (TextView) findViewById(R.id.tv_filter_taskListFragment);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_taskListFragment);
        ListView mListView = (ListView) findViewById(R.id.mListView_taskListFragment);
        countView = (TextView) findViewById(R.id.tv_num_taskListFragment);

        //点击触发筛选页面展示
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 40 has to match the check in onActivityResult; every filter value
                // in effect is sent along, with statusMap and groupMap turned into JSON strings by
                // fastjson.
                startActivityForResult(new Intent(getActivity(), CrmFollowTaskFilterActivity.class)
                                .putExtra("crmModelId",crmModelId)
                                .putExtra("statusId",statusIds)
                                .putExtra("statusMap",JSON.toJSONString(statusMap))
                                .putExtra("groupMap", JSON.toJSONString(groupMap))
                                .putExtra("assgineList",assigneeList)
                                .putExtra("planStartDate",planStartDate)
                                .putExtra("planEndDate",planEndDate)
                                .putExtra("taskState",taskState)
                                .putExtra("restoreState",restoreState)
                                .putExtra("dutyPeople",dutyPeople)
                                .putExtra("createPeople",createPeople)
                                .putExtra("taskName",taskName)
                                .putExtra("sessionId",sessionId)
                                .putExtra("clientName",clientName)
                                .putExtra("assgine",assignee)
                        ,40);
            }
        });

        // Turns on pull-up loading, which leads to onLoadMore below.
        refreshView.setPullLoadEnable(true);
        // Inflated without attaching to refreshView, then handed to it; it appears when
        // enableEmptyView(true) is called after a refresh returns no tasks.
        final View leftEmptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_top_tv,refreshView, false);
        TextView tv_Empty = leftEmptyView.findViewById(R.id.tv_empty_top);
        tv_Empty.setText(getResources().getString(R.string.no_follow_up_tasks));
        refreshView.setEmptyView(leftEmptyView);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean refs) {
                super.onRefresh(refs);
                // Asks for a page of 10 tasks with the current filters; it differs from the
                // load-more request only in the last string argument, empty here and the last
                // loaded task's _id there.
                WorkOrderApi.getInstance().querySeniorTagTask(userInfo.getAccount(), userInfo.getId(), crmModelId, clientName, taskState, assignee, statusIds, taskName, sessionId, dutyPeople,
                                createPeople, planStartDate,planEndDate,restoreState,10, "",new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int code, final Map<String, Object> data) {
                                // Model and view changes are posted to the main thread, since the
                                // adapter and the refresh view must be changed there.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The response map must hold statusMap, groupMap,
                                        // taskInfos and fieldData of these types; the casts are
                                        // unchecked and fail only when a value is used.
                                        LinkedHashMap<String, String> resultMap = (LinkedHashMap<String, String>) data.get("statusMap");
                                        Map<String,String> group = (Map<String, String>) data.get("groupMap");
                                        List<TaskInfo> infos = (List<TaskInfo>) data.get("taskInfos");
                                        fieldData = (Map<String, String>) data.get("fieldData");
                                        // Clearing and refilling keeps the same collection
                                        // objects, which matters for taskInfos because the adapter
                                        // holds that exact list.
                                        statusMap.clear();
                                        groupMap.clear();
                                        taskInfos.clear();
                                        statusMap.putAll(resultMap);
                                        groupMap.putAll(group);
                                        taskInfos.addAll(infos);
                                        taskAdapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();

                                        // The empty view is shown only when the refreshed list has
                                        // no tasks at all.
                                        refreshView.enableEmptyView(taskInfos.size()==0);
                                        // A short page ends paging: 7 tasks returned gives true
                                        // and stops further load-more, while exactly 10 gives
                                        // false so a pull-up asks the server again.
                                        refreshView.setLoadComplete(infos.size()<10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String error_msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the list shown before stays as it was; only
                                        // the refresh spinner stops and the server message is
                                        // toasted.
                                        refreshView.stopRefresh();
                                        showToast(error_msg);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean refs) {
                super.onLoadMore(refs);
                // With no tasks there is no last _id to page from, so loading is ended at once
                // without a request.
                if (taskInfos.isEmpty()) {
                    refreshView.setLoadComplete(false);
                    return;
                }
                // The cursor is the _id of the last task in taskInfos, so each page continues from
                // where the previous response ended.
                WorkOrderApi.getInstance().querySeniorTagTask(userInfo.getAccount(), userInfo.getId(), crmModelId, clientName, taskState, assignee, statusIds, taskName, sessionId, dutyPeople,
                        createPeople, planStartDate,planEndDate,restoreState, 10, taskInfos.get(taskInfos.size() - 1).get_id(),new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int code, final Map<String, Object> data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LinkedHashMap<String, String> resultMap = (LinkedHashMap<String, String>) data.get("statusMap");
                                Map<String,String> group = (Map<String, String>) data.get("groupMap");
                                List<TaskInfo> infos = (List<TaskInfo>) data.get("taskInfos");
                                // statusMap and groupMap take the newest page's maps, while
                                // taskInfos is appended to and fieldData keeps the value from the
                                // last refresh.
                                statusMap.clear();
                                groupMap.clear();
                                statusMap.putAll( resultMap);
                                groupMap.putAll(group);
                                taskInfos.addAll(infos);
                                taskAdapter.notifyDataSetChanged();
                                // Same rule as on refresh: fewer than 10 new tasks marks the end
                                // of the list.
                                refreshView.setLoadComplete(infos.size()<10);
                            }
                        });

                    }

                    @Override
                    public void onFailure(int code, final String error_msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed page leaves the loaded tasks untouched and passes
                                // false, so the list is not marked finished.
                                refreshView.setLoadComplete(false);
                                showToast(error_msg);
                            }
                        });
                    }
                });
            }
        });

        // The adapter is given taskInfos directly; the listener callbacks above change this same
        // list.
        taskAdapter = new TaskListAdapter(getHostContext(), taskInfos, R.layout.item_crm_tasklist);
        mListView.setAdapter(taskAdapter);

        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No header rows are added to this ListView, so position i indexes taskInfos
                // directly.
                TaskInfo taskInfo = taskInfos.get(i);
                // The detail page URL is the H5 index URL plus the task page, the task's _id as
                // tid, and from_crm=1.
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url",ServerConfig.getH5IndexUrl() + "HCTask_Desc_crm.html?tid=" + taskInfo.get_id() + "&from_crm=1"));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the filter screen (request 40) that came back with RESULT_OK and data
        // is applied; otherwise the current filters are kept.
        if(requestCode == 40 && resultCode == Activity.RESULT_OK && data != null){
            // Each string extra falls back to "" when it is missing or empty, matching the field's
            // starting value.
            planStartDate = TextUtils.isEmpty(data.getStringExtra("planStartDate"))?"":data.getStringExtra("planStartDate");
            planEndDate = TextUtils.isEmpty(data.getStringExtra("planEndDate"))?"":data.getStringExtra("planEndDate");
            // Missing int extras fall back to 0, the same value these fields start with.
            taskState = data.getIntExtra("taskState",0);
            restoreState = data.getIntExtra("restoreState",0);
            dutyPeople = TextUtils.isEmpty(data.getStringExtra("dutyPeople"))?"":data.getStringExtra("dutyPeople");
            createPeople = TextUtils.isEmpty(data.getStringExtra("createPeople"))?"":data.getStringExtra("createPeople");
            taskName = TextUtils.isEmpty(data.getStringExtra("taskName"))?"":data.getStringExtra("taskName");
            sessionId = TextUtils.isEmpty(data.getStringExtra("sessionId"))?"":data.getStringExtra("sessionId");
            clientName = TextUtils.isEmpty(data.getStringExtra("clientName"))?"":data.getStringExtra("clientName");
            // Cleared first, so a result without "statusId" removes any earlier status filter
            // instead of keeping it.
            statusIds.clear();
            if (data.getStringArrayListExtra("statusId")!=null){
                statusIds.addAll(data.getStringArrayListExtra("statusId"));
            }
            // The assignee is read from the extra key "assgine", the same key the filter Intent
            // sends it under.
            assignee = TextUtils.isEmpty(data.getStringExtra("assgine"))?"":data.getStringExtra("assgine");
            // Starts onRefresh, so the list is reloaded from the first page with the new filters.
            refreshView.startRefresh();
        }
    }

    /**
     * CRM跟进任务列表适配器
     */
    private class TaskListAdapter extends ViewHolderAdapter<TaskInfo> {
        public TaskListAdapter(final Context ctx, List<TaskInfo> appInfo, int resLayout) {
            // The base adapter receives taskInfos, so its rows follow that list's contents.
            super(ctx, appInfo, resLayout);
        }


        @Override
        public void bindView(ViewHolder holder, int Position, TaskInfo taskInfo) {
            TextView crmName = (TextView) holder.findView(R.id.tv_crmName_item_crmTaskList);
            TextView taskName = (TextView) holder.findView(R.id.tv_taskName_item_crmTaskList);
            TextView creator = (TextView) holder.findView(R.id.tv_creator_item_crmTaskList);
            TextView stateView = (TextView) holder.findView(R.id.tv_state_item_crmTaskList);
            TextView assignee = (TextView) holder.findView(R.id.tv_assignee_item_crmTaskList);
            TextView startTime = (TextView) holder.findView(R.id.tv_startTime_item_crmTaskList);
            TextView endTime = (TextView) holder.findView(R.id.tv_endTime_item_crmTaskList);
            TextView desc = (TextView) holder.findView(R.id.tv_desc_item_crmTaskList);

            // Joins the tag map's values with commas and later cuts the last comma: values A and B
            // build "A,B," and show as "A,B".
            String tagName = "";
            Map<String, String> tagMap = taskInfo.getTagMap();
            Iterator<Map.Entry<String, String>> it = tagMap.entrySet().iterator();
            while (it.hasNext()){
                tagName += it.next().getValue() + ",";
            }
            // The label is fieldData's "tagName" followed by a full-width colon, or the customer
            // string when that entry is empty.
            String tagLabel = TextUtils.isEmpty(fieldData.get("tagName"))?getResources().getString(R.string.customer): fieldData.get("tagName") +"：";
            crmName.setText(tagLabel+(TextUtils.isEmpty(tagName)?"":tagName.substring(0, tagName.length() - 1)));

            taskName.setText(getResources().getString(R.string.task_name)+taskInfo.getTitle());
            creator.setText(getResources().getString(R.string.creator)+taskInfo.getCreatorMember().getDisplayname());
            // Reset first so a reused row does not keep the last task's state; states 3 to 6 leave
            // it blank and prefix the task name instead.
            stateView.setText("");
            if (taskInfo.getState() == 1) {//进行中
                stateView.setText(getResources().getString(R.string.status_in_progress));
            } else if (taskInfo.getState() == 2) {//已完成
                stateView.setText(getResources().getString(R.string.status_completed));
            }else if (taskInfo.getState() == 3){ //已归档
                // Replaces the name set above with a state prefix plus title; states 4, 5 and 6
                // below do the same with their own prefixes.
                taskName.setText(getResources().getString(R.string.archived)+taskInfo.getTitle());
            }else if (taskInfo.getState() == 4){ //已过期
                taskName.setText(getResources().getString(R.string.expired_tag)+taskInfo.getTitle());
            }else if (taskInfo.getState() == 5){ //无负责人
                taskName.setText(getResources().getString(R.string.no_responsible)+taskInfo.getTitle());
            }else if (taskInfo.getState() == 6){ //未规划
                taskName.setText(getResources().getString(R.string.unplanned)+taskInfo.getTitle());
            }
            // Assignee names are joined the same way as the tags: names X and Y build "X,Y," and
            // show as "X,Y".
            String assigneeStr = "";
            for (String s : taskInfo.getAssigneeNames()) {
                assigneeStr += s + ",";
            }
            assignee.setText(getResources().getString(R.string.responsible_person)+(TextUtils.isEmpty(assigneeStr) ? "" : assigneeStr.substring(0, assigneeStr.length() - 1)));
            // Planned start and end days are shown as the TaskInfo returns them, after their
            // prefixes.
            startTime.setText(getResources().getString(R.string.planned_start_date)+taskInfo.getPlanStartDay());
            endTime.setText(getResources().getString(R.string.planned_end_date)+taskInfo.getPlanEndDay());
            desc.setText(getResources().getString(R.string.description_prefix)+taskInfo.getText());
        }
    }


}
