/*
 * Shows a pull-to-refresh, paged list of CRM team follow-up records for one customer-group model,
 * filterable through a separate screen. onCreateContent builds the views and starts a refresh
 * through initData, then registers a receiver that starts another refresh whenever an
 * "add_teamfollow" broadcast arrives; onDestroyContent unregisters it. onRefresh replaces the
 * records, statusMap and followWayMap from querySeniorTagFollow, while onLoadMore appends the page
 * after the last record's id. Filter fields go to the filter screen with request code 39 and are
 * rewritten from its result before the list is reloaded.
 */
package com.telbetia.android.holly.uc.clientlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.crm.CrmTeamFollowUpFilterActivity;
import com.telbetia.android.resource.CRMTeamFollowInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CRM协同跟进列表
 */

public class CrmTeamFollowFragment extends BaseFragment {
    /**
     * Current user; its account and id start every follow-up query.
     */
    private UserInfo userInfo;

    private String crmModelId;                                      //客群类型id
    private String followStartTime = "";                            //跟进开始时间
    private String followEndTime = "";                              //跟进结束时间
    private String clientName = "";                                 //关联客群名称
    /**
     * statusIds and followTypes are changed in place in onActivityResult and passed as they are to
     * the filter Intent and both queries.
     */
    private ArrayList<String> statusIds = new ArrayList<String>();     //状态Id数组
    private ArrayList<String> followTypes = new ArrayList<String>(); //跟进类型数组
    private String assignee = "";                                      //负责人
    private String followContent = "";                               //跟进内容
    private String followPeople = "";                               //跟进人
    private LinkedHashMap<String, String> statusMap;                 //全部协同跟进状态集合
    /**
     * Filled only from refresh responses and sent to the filter screen as a JSON string.
     */
    private LinkedHashMap<String, String> followWayMap = new LinkedHashMap<>();//全部跟进方式map
    /**
     * Read from the arguments under "assgineList" and only forwarded to the filter screen.
     */
    private ArrayList<String> assigneeList;                         //负责人集合
    /**
     * The adapter's backing list: a refresh replaces its contents and load-more appends to it.
     */
    private List<CRMTeamFollowInfo> teamFollowInfos;                //协同跟进列表集合

    private int pendingCount;

    private XRefreshView refreshView;
    private TextView countView;
    private TeamFollowAdapter teamFollowAdapter;

    @Override
    protected void onCreateContent(Bundle arg0) {
        super.onCreateContent(arg0);
        setContentView(R.layout.fragment_teamfollow);
        // initData assigns refreshView before the receiver is registered, so a broadcast handled
        // by the receiver always finds it set.
        initData();

        initReceiver();
    }
    private void initReceiver(){
        // Kept in a field so onDestroyContent can unregister this exact instance.
        followReceiver = new FollowReceiver();
            registerReceiver(followReceiver,new IntentFilter("add_teamfollow"));
    }

    private FollowReceiver followReceiver;
    private class FollowReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action restarts the refresh, reloading the first page with
            // the current filters.
            if ("add_teamfollow".equals(intent.getAction())){
                refreshView.startRefresh();
            }
        }
    }

    private void initData(){
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        teamFollowInfos = new ArrayList<CRMTeamFollowInfo>();
        // Arguments must be present; crmModelId scopes every query and the filter screen.
        crmModelId = getArguments().getString("crmModelId");
        assigneeList = getArguments().getStringArrayList("assgineList");
        statusMap = new LinkedHashMap<String, String>();
        // initViews runs before refreshData, since refreshData uses the refreshView it assigns.
        initViews();
        refreshData();
    }

    private void refreshData(){
        // startRefresh makes XRefreshView call onRefresh, so the first load uses the same path as
        // a pull-down.
        refreshView.startRefresh();
    }

    private void initViews(){
        TextView tv_filter = (TextView) findViewById(R.id.tv_filter_teamFollowFragment);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_teamFollowFragment);
        countView = (TextView) findViewById(R.id.tv_num_teamFollowFragment);
        ListView mListView = (ListView) findViewById(R.id.mListView_teamFollowFragment);

        //点击触发筛选页面展示
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 39 must match the check in onActivityResult; statusMap and
                // followWayMap are sent as fastjson strings, the rest as plain extras.
                startActivityForResult(new Intent(getActivity(),CrmTeamFollowUpFilterActivity.class)
                                .putExtra("crmModelId",crmModelId).putExtra("statusMap", JSON.toJSONString(statusMap)).putExtra("assgineList",assigneeList)
                                .putExtra("followStartTime",followStartTime).putExtra("followEndTime",followEndTime).putExtra("clientName",clientName)
                                .putExtra("statusId",statusIds).putExtra("assgine",assignee).putExtra("followContent",followContent).putExtra("followPeople",followPeople)
                                .putExtra("followType",followTypes).putExtra("followWayMap",JSON.toJSONString(followWayMap))
                        ,39);
            }
        });



        // The adapter wraps teamFollowInfos itself, so the listener below updates rows by changing
        // that list.
        teamFollowAdapter = new TeamFollowAdapter(getHostContext(), teamFollowInfos, R.layout.item_crmteamfollow);
        mListView.setAdapter(teamFollowAdapter);


        refreshView.setPullLoadEnable(true);
        // Inflated unattached and given to refreshView, which shows it when a refresh returns no
        // records.
        final View leftEmptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_top_tv,refreshView, false);
        TextView tv_Empty = leftEmptyView.findViewById(R.id.tv_empty_top);
        tv_Empty.setText(getResources().getString(R.string.no_team_follow_up_info));
        refreshView.setEmptyView(leftEmptyView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean refs){
                super.onRefresh(refs);
                // Asks for a page of 10 records; refresh passes an empty last argument, whereas
                // load-more passes the last record's _id.
                WorkOrderApi.getInstance().querySeniorTagFollow(userInfo.getAccount(),userInfo.getId(),crmModelId,clientName,assignee,followStartTime,followEndTime,statusIds,
                        followContent,followPeople,followTypes,10,"",new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int code, final Map<String, Object> data) {
                                // List and view changes are posted to the main thread, where the
                                // adapter and refresh view must be changed.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The response must hold statusMap, crmTeamFollowInfos and
                                        // followWayMap of these types; the casts are unchecked.
                                        LinkedHashMap<String, String> resultMap = (LinkedHashMap<String, String>) data.get("statusMap");
                                        List<CRMTeamFollowInfo> infos = (List<CRMTeamFollowInfo>) data.get("crmTeamFollowInfos");
                                        LinkedHashMap<String, String> followWay = (LinkedHashMap<String, String>) data.get("followWayMap");
                                        // followWayMap is refreshed only here, so load-more pages
                                        // never change it.
                                        followWayMap.clear();
                                        followWayMap.putAll(followWay);
                                        statusMap.clear();
                                        // Clearing and refilling keeps the list object the adapter
                                        // holds.
                                        teamFollowInfos.clear();
                                        statusMap.putAll(resultMap);
                                        teamFollowInfos.addAll(infos);
                                        teamFollowAdapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();

                                        // The empty view is shown only when the refreshed list has
                                        // no records.
                                        refreshView.enableEmptyView(teamFollowInfos.size()==0);
                                        // A short page ends paging: 4 records gives true and stops
                                        // load-more, while 10 gives false so pull-up queries
                                        // again.
                                        refreshView.setLoadComplete(infos.size()<10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String error_msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the old records stay on screen; the spinner
                                        // stops and the server message is toasted.
                                        refreshView.stopRefresh();
                                        showToast(error_msg);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean refs){
                super.onLoadMore(refs);
                if (teamFollowInfos.isEmpty()) {
                    refreshView.setLoadComplete(false);
                    return;
                }
                // Loads nothing while teamFollowInfos is empty, since its last item's id is passed.
                // Results are appended, statusMap is replaced, and followWayMap is kept.
                WorkOrderApi.getInstance().querySeniorTagFollow(userInfo.getAccount(),userInfo.getId(),crmModelId,clientName,assignee,followStartTime,followEndTime,statusIds,
                        followContent,followPeople,followTypes,10,teamFollowInfos.get(teamFollowInfos.size()-1).get_id(),new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int code, final Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinkedHashMap<String, String> resultMap = (LinkedHashMap<String, String>) data.get("statusMap");
                                        List<CRMTeamFollowInfo> infos = (List<CRMTeamFollowInfo>) data.get("crmTeamFollowInfos");
                                        statusMap.clear();
                                        statusMap.putAll(resultMap);
                                        teamFollowInfos.addAll(infos);
                                        teamFollowAdapter.notifyDataSetChanged();
                                        // Fewer than 10 appended records marks the end of the
                                        // list, as on refresh.
                                        refreshView.setLoadComplete(infos.size()<10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, final String error_msg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed page keeps the loaded records and passes false,
                                        // so the list is not marked finished.
                                        refreshView.setLoadComplete(false);
                                        showToast(error_msg);
                                    }
                                });
                            }
                        });
            }
        });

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
                // Position i maps straight into teamFollowInfos, as no header rows are added; the
                // details screen gets the record's tag id as clientId.
                startActivity(new Intent(getActivity(), CrmClientDetailsActivity.class).putExtra("clientId",teamFollowInfos.get(i).getTagId()));
            }
        });
    }

    @Override
    protected void onDestroyContent() {
        super.onDestroyContent();
        // The null check and reset mean the receiver is unregistered at most once, even if this
        // runs again.
        if (followReceiver != null) {
            unregisterReceiver(followReceiver);
            followReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data from the filter screen (request 39) changes the filters.
        if(requestCode == 39 && resultCode == Activity.RESULT_OK && data != null){
            // Missing or empty string extras become "", keeping the query arguments non-null.
            followStartTime = TextUtils.isEmpty(data.getStringExtra("followStartTime"))?"":data.getStringExtra("followStartTime");
            followEndTime = TextUtils.isEmpty(data.getStringExtra("followEndTime"))?"":data.getStringExtra("followEndTime");
            clientName = TextUtils.isEmpty(data.getStringExtra("clientName"))?"":data.getStringExtra("clientName");
            // Cleared before refilling, so a result without "statusId" drops the earlier status
            // filter.
            statusIds.clear();
            if (data.getStringArrayListExtra("statusId")!=null){
                statusIds.addAll(data.getStringArrayListExtra("statusId"));
            }
            assignee = TextUtils.isEmpty(data.getStringExtra("assgine"))?"":data.getStringExtra("assgine");
            followContent = TextUtils.isEmpty(data.getStringExtra("followContent"))?"":data.getStringExtra("followContent");
            followPeople = TextUtils.isEmpty(data.getStringExtra("followPeople"))?"":data.getStringExtra("followPeople");
            // Same for follow types: no "followType" extra means no follow-type filter.
            followTypes.clear();
            if (data.getStringArrayListExtra("followType")!=null){
                followTypes.addAll(data.getStringArrayListExtra("followType"));
            }
            // Reloads from the first page with the new filters through onRefresh.
            refreshView.startRefresh();
        }
    }

    /**
     * CRM协同跟进列表适配器
     */
    private class TeamFollowAdapter extends ViewHolderAdapter<CRMTeamFollowInfo> {
        public TeamFollowAdapter(final Context ctx, List<CRMTeamFollowInfo> appInfo, int resLayout) {
            // The base adapter receives teamFollowInfos, so rows follow that list.
            super(ctx, appInfo, resLayout);
        }


        @Override
        public void bindView(ViewHolder holder, int Position, CRMTeamFollowInfo teamFollowInfo) {
            TextView client = (TextView) holder.findView(R.id.tv_client_item_crmTeamFollow);
            TextView state = (TextView) holder.findView(R.id.tv_state_item_crmTeamFollow);
            TextView desc = (TextView) holder.findView(R.id.tv_desc_item_crmTeamFollow);
            TextView content = (TextView) holder.findView(R.id.tv_content_item_crmTeamFollow);
            client.setText(teamFollowInfo.getTagName());
            state.setText(teamFollowInfo.getStatusName());
            // The line reads: member display name, follow-up prefix string, create time, then the
            // follow-up string, in that order.
            desc.setText(teamFollowInfo.getMember().getDisplayname()+getResources().getString(R.string.follow_up_prefix)+teamFollowInfo.getCreateTime()+getResources().getString(R.string.follow_up));
            content.setText(teamFollowInfo.getContent());
        }
    }
}
