/*
 * Shows a filterable, paged list of contract receivable plans, with a tab strip in the list header
 * and a position counter. Filters arrive first from the launching intent, then from the filter
 * screen through onActivityResult. Each change triggers a pull-to-refresh. The refresh listener's
 * onRefresh and onLoadMore both call WorkOrderApi.querySeniorContractPlan with the current filter
 * fields. Results are posted to the main thread and written into the shared lists that back the
 * two adapters. Tapping a contract opens its detail page in a WebActivity, and the title bar
 * either closes the screen or opens the filter screen.
 */
package com.telbetia.android.holly.uc.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.resource.Contract;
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

/**
 * Filter state lives in plain fields that every query reads and that are sent to and received from
 * the filter screen, so the two screens stay in step.
 */
public class ReceiptPlanContractActivity extends UcBaseActivity{
    /**
     * String filters default to the empty string and are passed to the query as they are; status
     * alone defaults to "0".
     */
    private String beginTime = "", endTime = "", departmentId = "", assigneeId = "";
    private String contractName = "", contractNo = "", status = "0", typeId = "", planNo = "";
    /**
     * Starts at 1 and is overwritten by the launching intent and again by each filter result.
     */
    private int range = 1;
    private String contractAmountMin = "", contractAmountMax = "", balanceBeginMonth = "", balanceEndMonth = "";
    /**
     * Set only from the filter result and handed back to the filter screen when it is reopened.
     */
    private int qualified;
    /**
     * Replaced on each refresh from the "otherConfig" entry of the result, then serialized to JSON
     * for the filter screen.
     */
    private Map<String, Integer> qualifiedConfig = new HashMap<String, Integer>();
    private String qualifiedStartTime = "", qualifiedEndTime = "", belongStartTime = "", belongEndTime = "";
    /**
     * Server-reported total, read on refresh and load-more and shown as the denominator of the
     * scroll counter.
     */
    private int total;
    private LinearLayout headContainer;
    private XRefreshView refreshView;
    /**
     * Backing list of contractAdapter; it is cleared and refilled rather than reassigned, so the
     * adapter keeps seeing the same instance.
     */
    private List<Contract> contracts;
    private ContractAdapter contractAdapter;
    /**
     * Backing list of tabNameAdapter, kept the same way as contracts.
     */
    private List<String> tabNames;
    private TabNameAdapter tabNameAdapter;
    private TextView countText;
    private UserInfo userInfo;

    /**
     * Must run after setContentView, since initView looks up views. The lists must exist before
     * initView because the adapters are built around them.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext())
                .getUserInfo();
        contracts = new ArrayList<Contract>();
        tabNames = new ArrayList<String>();
        // A missing or empty extra becomes "", so the query never gets null for these filters.
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");
        range = getIntent().getIntExtra("range", 1);
        // initView must come first because it assigns refreshView, which startRefresh uses.
        initView();
        startRefresh();
    }

    /**
     * Starts the pull-to-refresh, which calls the listener's onRefresh and so loads the first
     * page.
     */
    private void startRefresh() {
        refreshView.startRefresh();
    }

    private void initView() {
        View headView;
        View emptyView;
        MyListView myListView;
        View titleBar = findViewById(R.id.publicTitle);
        ((TextView) titleBar.findViewById(R.id.tv_title))
                .setText(getResources().getString(R.string.receivable_plan_detail));
        TextView modify = (TextView) titleBar.findViewById(R.id.tv_modify);
        modify.setText(getResources().getString(R.string.filter));
        modify.setVisibility(View.VISIBLE);
        LinearLayout back = (LinearLayout) titleBar
                .findViewById(R.id.img_pb_title_back);
        back.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_receiptPlanActivity);
        ListView mListView = (ListView) findViewById(R.id.mListView_receiptPlanActivity);
        countText = (TextView) findViewById(R.id.tv_num_receiptPlanActivity);
        // Turns on pull-up loading so onLoadMore is called.
        refreshView.setPullLoadEnable(true);
        // Inflated against the list without attaching, so list layout params apply; addHeaderView
        // below does the attaching.
        headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_listview,mListView,false);
        headContainer = (LinearLayout) headView.findViewById(R.id.ll_headListView);
        myListView = (MyListView) headView.findViewById(R.id.myAutoListView_headListView);
        myListView.setAdapter(tabNameAdapter = new TabNameAdapter(getApplicationContext(), tabNames, R.layout.item_tv_30));
        // The header takes adapter position 0, which shifts every contract row by one in the click
        // handler and the counter.
        mListView.addHeaderView(headView);
        mListView.setAdapter(contractAdapter = new ContractAdapter(getApplicationContext(),contracts,R.layout.item_receiptplan_contract));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, not a contract.
                if (position == 0) {
                    return;
                }
                // Subtracts one to undo the header offset, e.g. position 3 maps to contracts index
                // 2.
                Contract contract = contracts.get(position - 1);
                // An unfixed contract sends -1. Otherwise the contract amount is sent, e.g. an
                // amount of 5000.0 gives camount=5000.0 in the URL.
                double timeUnit = contract.isUnfixed() ? -1 : contract.getContractAmount();
                startActivity(new Intent(ReceiptPlanContractActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetailsSkFkList.html?cid=" + contract.getContractId() + "&ctype=1&camount=" + timeUnit + "&tagId=" + contract.get_id()));
            }
        });
        emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv,mListView,false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.No_Matching_Content_Found));
        // Set once here; refreshView.enableEmptyView decides after each refresh whether it shows.
        refreshView.setEmptyView(emptyView);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // First page: the literal "1", an empty string where load-more passes the last
                // contract's id, and a page size of 10.
                WorkOrderApi.getInstance().querySeniorContractPlan(userInfo.getAccount(), userInfo.getId(), beginTime, endTime, departmentId, assigneeId,
                        contractName, contractNo, status, typeId, planNo, range,contractAmountMin, contractAmountMax, balanceBeginMonth, balanceEndMonth,
                        qualifiedStartTime, qualifiedEndTime, belongStartTime, belongEndTime,"1", "", 10, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> result) {
                                // The callback touches views and adapter lists, so the work is
                                // posted to the main thread.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads the result under the key "contrats", alongside
                                        // "tabNames", "otherConfig" and "total".
                                        List<Contract> contractList = (List<Contract>) result.get("contrats");
                                        List<String> tabNameList = (List<String>) result.get("tabNames");
                                        Map<String, Integer> otherConfigMap = (Map<String, Integer>) result.get("otherConfig");
                                        total = (int) result.get("total");
                                        // Clear-then-add replaces the contents while keeping the
                                        // list instances the adapters hold.
                                        contracts.clear();
                                        tabNames.clear();
                                        qualifiedConfig.clear();
                                        contracts.addAll(contractList);
                                        tabNames.addAll(tabNameList);
                                        qualifiedConfig.putAll(otherConfigMap);
                                        // Hides the tab header when the server returns no tab
                                        // names.
                                        headContainer.setVisibility(tabNames.size() == 0 ? View.GONE : View.VISIBLE);
                                        contractAdapter.notifyDataSetChanged();
                                        tabNameAdapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        // Shows the empty view only when the refreshed page holds
                                        // no contracts.
                                        refreshView.enableEmptyView(contracts.size() == 0);
                                        // A short page means the last page, e.g. 7 items gives
                                        // true and stops further load-more, while exactly 10
                                        // leaves it open.
                                        refreshView.setLoadComplete(contractList.size() < 10);
                                        // Clears the counter; the next onScroll fills it again
                                        // from the list position and total.
                                        countText.setText("");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the spinner stops and the previously shown
                                        // data stays in place.
                                        refreshView.stopRefresh();
                                        showToast(errorMsg);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isPullUp) {
                super.onLoadMore(isPullUp);
                // With no contracts there is no last id to page from, so it marks loading not
                // complete and returns without a request.
                if (contracts.isEmpty()) {
                    refreshView.setLoadComplete(false);
                    return;
                }
                // Same filters as onRefresh, but the id of the last loaded contract replaces the
                // empty string, so the next page follows what is shown.
                WorkOrderApi.getInstance().querySeniorContractPlan(userInfo.getAccount(), userInfo.getId(), beginTime, endTime, departmentId, assigneeId,
                        contractName, contractNo, status, typeId, planNo, range, contractAmountMin, contractAmountMax, balanceBeginMonth, balanceEndMonth,
                        qualifiedStartTime, qualifiedEndTime, belongStartTime, belongEndTime, "1", contracts.get(contracts.size() - 1).get_id(), 10,
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int position, final Map<String, Object> result) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Contract> contractList = (List<Contract>) result.get("contrats");
                                        total = (int) result.get("total");
                                        // Appends rather than replaces; tab names and
                                        // qualifiedConfig keep their values from the last refresh.
                                        contracts.addAll(contractList);
                                        contractAdapter.notifyDataSetChanged();
                                        // Same short-page rule as refresh: fewer than 10 new items
                                        // ends paging.
                                        refreshView.setLoadComplete(contractList.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Loading is marked not complete, so the user can try
                                        // pulling up again after the error toast.
                                        refreshView.setLoadComplete(false);
                                        showToast(errorMsg);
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
                // The visible count includes the header row, so subtracting one gives the last
                // visible contract, e.g. first 0 and visible 6 shows "5/" followed by the total.
                countText.setText(String.valueOf((firstVisibleItem + visibleItemCount - 1) + "/" + total));
            }
        });

        // One listener serves both title-bar views and switches on the view id.
        TitleBarClickListener titleBarClickListener = new TitleBarClickListener();
        back.setOnClickListener(titleBarClickListener);
        modify.setOnClickListener(titleBarClickListener);
    }

    /**
     * Only handles the filter screen's request code 32 with RESULT_OK and non-null data. It then
     * overwrites every filter field and refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 32 && resultCode == Activity.RESULT_OK){
            if (data != null) {
                beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime");
                endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
                departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
                assigneeId = TextUtils.isEmpty(data.getStringExtra("assigneeId")) ? "" : data.getStringExtra("assigneeId");
                contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
                contractNo = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo");
                // Unlike the other strings, an empty status falls back to "0", matching its field
                // default.
                status = TextUtils.isEmpty(data.getStringExtra("status")) ? "0" : data.getStringExtra("status");
                typeId = TextUtils.isEmpty(data.getStringExtra("typeId")) ? "" : data.getStringExtra("typeId");
                planNo = TextUtils.isEmpty(data.getStringExtra("planNo")) ? "" : data.getStringExtra("planNo");
                // If the extra is absent, range becomes 0 here, while at startup its fallback is
                // 1.
                range = data.getIntExtra("range", 0);
                // The extras "contractAmount1" and "contractAmount2" map to min and max, the same
                // keys this screen sends to the filter screen.
                contractAmountMin = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "" : data.getStringExtra("contractAmount1");
                contractAmountMax = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "" : data.getStringExtra("contractAmount2");
                balanceBeginMonth = TextUtils.isEmpty(data.getStringExtra("balanceBeginMonth")) ? "" : data.getStringExtra("balanceBeginMonth");
                balanceEndMonth = TextUtils.isEmpty(data.getStringExtra("balanceEndMonth")) ? "" : data.getStringExtra("balanceEndMonth");
                qualified = data.getIntExtra("qualified", 0);
                qualifiedStartTime = TextUtils.isEmpty(data.getStringExtra("qualifiedStartTime")) ? "" : data.getStringExtra("qualifiedStartTime");
                qualifiedEndTime = TextUtils.isEmpty(data.getStringExtra("qualifiedEndTime")) ? "" : data.getStringExtra("qualifiedEndTime");
                belongStartTime = TextUtils.isEmpty(data.getStringExtra("belongStartTime")) ? "" : data.getStringExtra("belongStartTime");
                belongEndTime = TextUtils.isEmpty(data.getStringExtra("belongEndTime")) ? "" : data.getStringExtra("belongEndTime");
                // Re-queries the first page with the new filters through onRefresh.
                refreshView.startRefresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_plan_contract);
        // Called after setContentView because initView looks up views from this layout.
        initData();
    }

    /**
     * Binds one contract row: name, plan line, repayment line and a colored status dot.
     */
    private class ContractAdapter extends ViewHolderAdapter<Contract> {

        public ContractAdapter(Context context, List<Contract> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Contract contract) {
            TextView contractName = (TextView) holder.findView(R.id.tv_contractName_item_myReceiptPlanContract);
            ImageView img_state = (ImageView) holder.findView(R.id.img_state_item_myReceiptPlanContract);
            TextView planMoney = (TextView) holder.findView(R.id.tv_planMoney_item_myReceiptPlanContract);
            TextView planReceipt = (TextView) holder.findView(R.id.tv_planReceipt_item_myReceiptPlanContract);
            contractName.setText(contract.getContractName());
            // Joins plan time, type name and plan money with full-width spaces, then adds the
            // currency string.
            planMoney.setText(contract.getPlanTime() + "　" + contract.getTypeName() + "　" + contract.getPlanMoney() + getResources().getString(R.string.yuan));
            // Check-in money is shown as returned, while the check-in amount goes through
            // formatTwoDecimals.
            planReceipt.setText(getResources().getString(R.string.label_repaid) + contract.getCheckinMoney() + getResources().getString(R.string.yuan) + "　" + getResources().getString(R.string.label_total_repayment) + CommonUtils.formatTwoDecimals(contract.getCheckinAmount()) + getResources().getString(R.string.yuan));

            // Light 0 hides the dot, 1 shows it red and 2 shows it yellow.
            if (contract.getLight() == 0) {
                img_state.setVisibility(View.GONE);
            } else if (contract.getLight() == 1) {
                img_state.setVisibility(View.VISIBLE);
                img_state.setBackgroundResource(R.drawable.circle_red);
            } else if (contract.getLight() == 2) {
                img_state.setVisibility(View.VISIBLE);
                img_state.setBackgroundResource(R.drawable.yellow_circle);
            }
        }

    }

    /**
     * Binds each tab name into a single text cell in the header strip.
     */
    private class TabNameAdapter extends ViewHolderAdapter<String> {

        public TabNameAdapter(Context context, List<String> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, String data) {
            TextView item = (TextView) holder.findView(R.id.tv_item_tv_30);
            // Every tab gets the same light grey background; no tab is marked as selected.
            item.setBackgroundColor(CommonUtils.getColor(R.color.XXLightGrey));
            item.setText(data);
        }

    }

    /**
     * Handles the title bar: back closes the screen, and the filter label opens the filter screen.
     */
    private class TitleBarClickListener implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_modify:
                    // Sends every current filter so the filter screen can prefill, with
                    // qualifiedConfig as a JSON string. Request code 32 is the one
                    // onActivityResult checks.
                    startActivityForResult(new Intent(ReceiptPlanContractActivity.this, ReceiptPlanContractFiltrateActivity.class)
                            .putExtra("beginTime", beginTime)
                            .putExtra("endTime", endTime)
                            .putExtra("departmentId", departmentId)
                            .putExtra("assigneeId", assigneeId)
                            .putExtra("contractName", contractName)
                            .putExtra("contractNo", contractNo)
                            .putExtra("status", status)
                            .putExtra("typeId", typeId)
                            .putExtra("planNo", planNo)
                            .putExtra("range", range)
                            .putExtra("contractAmount1", contractAmountMin)
                            .putExtra("contractAmount2", contractAmountMax)
                            .putExtra("balanceBeginMonth", balanceBeginMonth)
                            .putExtra("balanceEndMonth", balanceEndMonth)
                            .putExtra("qualified", qualified)
                            .putExtra("qualifiedConfig", JSON.toJSONString(qualifiedConfig))
                            .putExtra("qualifiedStartTime", qualifiedStartTime)
                            .putExtra("qualifiedEndTime", qualifiedEndTime)
                            .putExtra("belongStartTime", belongStartTime)
                            .putExtra("belongEndTime", belongEndTime), 32);
                    break;
            }
        }
    }

}
