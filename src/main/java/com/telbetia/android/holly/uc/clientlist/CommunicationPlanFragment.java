/*
 * Shows a paged list of communication plans for one CRM model, loaded ten at a time through
 * WorkOrderApi and filtered by criteria held in fields. initData reads the model id and assignee
 * list from the arguments, sets the assignee filter to the current user's id, builds the views and
 * starts a refresh. The refresh listener then reloads page 0, and load-more appends the next page.
 * Responses arrive on a callback and are applied on the main thread, where they replace the shared
 * statusMap and fieldData and fill the plans list that PlanAdapter reads. The filter screen
 * returns new criteria through onActivityResult, and tapping the overdue prompt sets range to 1
 * before reloading.
 */
package com.telbetia.android.holly.uc.clientlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.crm.CrmCommunicationPlanFilterActivity;
import com.telbetia.android.resource.CRMCommunicationPlan;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunicationPlanFragment extends BaseFragment {

    private UserInfo userInfo;
    /**
     * Model id from the fragment arguments, defaulting to an empty string; it is sent with every
     * query and handed to the filter screen.
     */
    private String crmModelId;

    /**
     * Read from the arguments under the key "assgineList" and passed on unchanged to the filter
     * screen under the same key.
     */
    private ArrayList<String> assigneeList;
    /**
     * Replaced as a whole after every successful refresh or load-more, and sent to the filter
     * screen as a JSON string.
     */
    private LinkedHashMap<String, String> statusMap; //<状态键,状态名>
    private TextView overTimeView;
    private List<CRMCommunicationPlan> plans;// 联系计划列表
    private TextView planCountView;// 计划条数控件
    /**
     * Zero-based page last loaded; onRefresh resets it to 0, and it is advanced only after a
     * load-more succeeds.
     */
    private int pageIndex =0;// 当前页数
    private XRefreshView refreshView;
    private PlanAdapter planAdapter;// 计划列表适配器
    private int pendingCount;
    /**
     * Set only by a successful refresh and read by PlanAdapter to label each row; rows only exist
     * after that same callback fills plans, so it is set before any row binds.
     */
    private Map<String,String> fieldData; // 搜索条件对应的实际名称


    private String planStartTime = ""; // 查询条件：计划开始时间
    private String planEndTime = ""; // 查询条件：计划结束时间
    private String clientName = ""; // 查询条件：客户名
    private String assignee = ""; // 查询条件：负责人
    private ArrayList<String> statusIds = new ArrayList<>(); // 查询条件：状态
    /**
     * Starts at 0, becomes 1 when the overdue prompt is tapped, and is replaced by the filter
     * screen's "range" extra, which defaults to 0.
     */
    private int range; // 查询条件：范围

    /**
     * Order matters: the fields the listeners read are set before initViews wires them, and
     * refreshList runs last because its query reads userInfo, crmModelId and the filter fields.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        crmModelId = getArguments().getString("crmModelId","");
        assigneeList = getArguments().getStringArrayList("assgineList");
        statusMap = new LinkedHashMap<>();
        plans = new ArrayList<>();

        // The default assignee filter is the signed-in user; a blank value returned by the filter
        // screen later turns it into an empty string instead.
        assignee = userInfo.getId();

        initViews();
        refreshList();
    }

    private void refreshList() {
        // Loading is started through the refresh view so that its listener below issues the page-0
        // query.
        refreshView.startRefresh();
    }

    private void initViews() {
        TextView filterView = (TextView) findView(R.id.tv_filter_communicationPlanFragment); // 筛选按钮
        refreshView = (XRefreshView) findView(R.id.xRefreshView_communicationPlanFragment); // 刷新控件
        ListView planListView = (ListView) findView(R.id.mListView_communicationPlanFragment); // 计划列表
        overTimeView = (TextView) findView(R.id.tv_overTimePrompty_communicationPlanFragment); // 已过期提示信息
        planCountView = (TextView) findView(R.id.tv_num_communicationPlanFragment); // 计划条数

        // The adapter holds the same plans list that the callbacks clear and refill, so
        // notifyDataSetChanged is enough to redraw after each response.
        planListView.setAdapter(planAdapter = new PlanAdapter(getBaseContext(),plans,R.layout.item_crmcommunicationplan));

        refreshView.setPullLoadEnable(true); // 打开上啦加载更多
        View emptyView = LayoutInflater.from(getBaseContext()).inflate(R.layout.empty_top_tv, refreshView, false);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyTextView.setText(getResources().getString(R.string.contact_plan_hint));
        // After each successful refresh the empty view is shown or hidden depending on whether
        // plans is empty.
        refreshView.setEmptyView(emptyView);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A pull-down restarts paging, so the next load-more asks for page 1.
                pageIndex =0;
                // Requests page pageIndex with a page size of 10; each handler posts its work
                // through runOnMainThread before touching views or the shared lists.
                WorkOrderApi.getInstance().querySeniorTagFollowPlan(userInfo.getAccount(),userInfo.getId(),crmModelId,clientName,assignee,planStartTime,planEndTime,
                        statusIds,range,10,pageIndex, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, Map<String, Object> item) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinkedHashMap<String,String> statusMapTemp = (LinkedHashMap<String, String>) ((Map)item).get("statusMap");
                                        List<CRMCommunicationPlan> plansTemp = (List<CRMCommunicationPlan>) item.get("crmCommunicationPlans");
                                        // Unboxing cast: the response must carry overNum as an
                                        // Integer, otherwise this line throws.
                                        int overNum = (int) item.get("overNum");
                                        fieldData = (Map<String, String>) item.get("fieldData");
                                        // The old data is cleared only here, after a successful
                                        // response, so a failed refresh leaves the previous list
                                        // on screen.
                                        statusMap.clear();
                                        plans.clear();
                                        statusMap.putAll(statusMapTemp);
                                        plans.addAll(plansTemp);
                                        planAdapter.notifyDataSetChanged();
                                        refreshView.stopRefresh(); // 结束刷新
                                        refreshView.enableEmptyView(plans.size()==0); // 更新空白布局提示
                                        // A page shorter than 10 means nothing follows it; for
                                        // example 7 plans turns load-more off, while exactly 10
                                        // keeps it on.
                                        refreshView.setLoadComplete(plansTemp.size()<10); // 设置能否继续加载下一页
                                        // The prompt is updated only while it is visible; once
                                        // tapping hides it, later refreshes leave its text alone.
                                        if (overTimeView.getVisibility()== View.VISIBLE){
                                            String overPrompty = getResources().getString(R.string.expired) + overNum + getResources().getString(R.string.count);
                                            SpannableStringBuilder smb = new SpannableStringBuilder(overPrompty);
                                            // The red span starts at index 3 and runs for as many
                                            // characters as the number has, so it covers the count
                                            // only when the expired prefix is three characters
                                            // long; for example overNum 12 gives the span 3 to 5.
                                            smb.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.red)),3,
                                                    (overNum+"").length()+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                            overTimeView.setText(smb);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.stopRefresh(); // 结束刷新
                                        // The list is left as it was; only the spinner stops, and
                                        // the server's message is shown.
                                        showToast(strMsg);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Asks for the page after the last one loaded without changing pageIndex first, so
                // after a failed request the next load-more retries the same page.
                WorkOrderApi.getInstance().querySeniorTagFollowPlan(userInfo.getAccount(),userInfo.getId(),crmModelId,clientName,assignee,planStartTime,planEndTime,
                        statusIds,range,10,pageIndex+1, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, Map<String, Object> item) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Advanced only here, once the page has arrived; for
                                        // example after page 0 this sets pageIndex to 1.
                                        pageIndex++;
                                        LinkedHashMap<String,String> statusMapTemp = (LinkedHashMap<String, String>) ((Map)item).get("statusMap");
                                        List<CRMCommunicationPlan> plansTemp = (List<CRMCommunicationPlan>) item.get("crmCommunicationPlans");
                                        statusMap.clear();
                                        statusMap.putAll(statusMapTemp);
                                        // Appended rather than replaced, so earlier pages stay in
                                        // the list; statusMap above is still replaced with the
                                        // server's latest copy.
                                        plans.addAll(plansTemp);
                                        planAdapter.notifyDataSetChanged();
                                        refreshView.setLoadComplete(plansTemp.size()<10); // 设置能否继续加载下一页
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Passing false keeps load-more available after an error
                                        // so the user can try again.
                                        refreshView.setLoadComplete(false); // 设置能否继续加载下一页
                                        showToast(strMsg);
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

        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the client details screen with the tapped plan's id under "clientId";
                // position indexes straight into plans.
                startActivity(new Intent(getActivity(), CrmClientDetailsActivity.class).
                        putExtra("clientId",plans.get(position).get_id()));
            }
        });

        // One listener serves both the filter button and the overdue prompt and tells them apart
        // by view id.
        FilterClickListener filterListener = new FilterClickListener();
        overTimeView.setOnClickListener(filterListener);
        filterView.setOnClickListener(filterListener);

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_communicationplan);
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 46 is the request code used when the filter screen is launched below; canceled results
        // and null data are ignored.
        if (requestCode == 46 && resultCode == Activity.RESULT_OK &&
                data != null){
            // Each text criterion falls back to an empty string when its extra is missing or
            // empty, so the query never receives null for these.
            planStartTime =  TextUtils.isEmpty(data.getStringExtra("planStartTime")) ? "" : data.getStringExtra("planStartTime");
            planEndTime = TextUtils.isEmpty(data.getStringExtra("planEndTime")) ? "" : data.getStringExtra("planEndTime");
            clientName = TextUtils.isEmpty(data.getStringExtra("clientName")) ? "" : data.getStringExtra("clientName");
            assignee = TextUtils.isEmpty(data.getStringExtra("assgine")) ? "" : data.getStringExtra("assgine");
            // The previous status selection is discarded even when the result carries none.
            statusIds.clear();
            if (data.getStringArrayListExtra("statusId") != null){
                statusIds.addAll(data.getStringArrayListExtra("statusId"));
            }
            range = data.getIntExtra("range",0);
            // Reloads from page 0 with the new criteria.
            refreshView.startRefresh();
        }
    }

    /**
     * Click handler shared by the filter button and the overdue prompt.
     */
    private class FilterClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_filter_communicationPlanFragment:
                    // Launches the filter screen with the current criteria and request code 46,
                    // which onActivityResult matches; statusMap is sent as a JSON string.
                    startActivityForResult(new Intent(getActivity(),CrmCommunicationPlanFilterActivity.class)
                            .putExtra("crmModelId",crmModelId)
                            .putExtra("statusMap", JSON.toJSONString(statusMap))
                            .putExtra("assgineList",assigneeList)
                            .putExtra("planStartTime",planStartTime)
                            .putExtra("planEndTime",planEndTime)
                            .putExtra("clientName",clientName)
                            .putExtra("assgine",assignee)
                            .putExtra("statusId",statusIds)
                            .putExtra("range",range),46);
                    break;
                case R.id.tv_overTimePrompty_communicationPlanFragment: // 点击已过期文本框
                    // Range 1 narrows the next query; the prompt is hidden and stays hidden,
                    // because nothing in this fragment shows it again.
                    range = 1;
                    overTimeView.setVisibility(View.GONE);
                    refreshView.startRefresh();
                    break;
            }
        }
    }

    /**
     * 用于显示客户联系计划列表的适配器
     */
    private class PlanAdapter extends ViewHolderAdapter<CRMCommunicationPlan>{

        public PlanAdapter(Context context , List<CRMCommunicationPlan> items, int resourceId) {
            super(context, items, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CRMCommunicationPlan item) {
            TextView timeView = (TextView) holder.findView(R.id.tv_time_item_crmCommunicationPlan);
            TextView assgine = (TextView) holder.findView(R.id.tv_assgine_item_crmCommunicationPlan);
            TextView clientName = (TextView) holder.findView(R.id.tv_crmClientName_item_crmCommunicationPlan);
            TextView clientStatus = (TextView) holder.findView(R.id.tv_clientStatus_item_crmCommunicationPlan);
            TextView content = (TextView) holder.findView(R.id.tv_content_item_crmCommunicationPlan);

            timeView.setText(getResources().getString(R.string.next_contact_time) + CommonUtils.formatTime(item.getFollowPlanTime(),"yyyy-MM-dd HH:mm:ss"));

            String assginer = "";
            // Joins assignee display names with commas and then drops the trailing one; members A
            // and B give "A,B," and then "A,B", and with no members the text after the label is
            // empty.
            for (Member member:item.getAssigneeMember()) {
                assginer = assginer + member.getDisplayname() + ",";
            }
            String assgineComposition= TextUtils.isEmpty(fieldData.get("assignee")) ? getResources().getString(R.string.owner) : fieldData.get("assignee") + "：";
            assgine.setText(assgineComposition + (!TextUtils.isEmpty(assginer)?assginer.substring(0,assginer.length()-1):""));

            String tagNameComposition = TextUtils.isEmpty(fieldData.get("tagName")) ? getResources().getString(R.string.customer) : fieldData.get("tagName") + "：";
            clientName.setText(tagNameComposition + item.getTagName());

            String stautsComposition = TextUtils.isEmpty(fieldData.get("statusId")) ? getResources().getString(R.string.status) : fieldData.get("statusId") + "：";
            clientStatus.setText(stautsComposition + item.getStatusName());

            content.setText(getResources().getString(R.string.recent_follow_up) + item.getContent());
        }
    }
}
