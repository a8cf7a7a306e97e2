/*
 * Shows a paged list of contract receipt records from WorkOrderApi, filtered by criteria held in
 * the activity's string fields. onCreate calls initData, which reads the first filters from the
 * launching intent, then initViews, which wires the views and the XRefreshView listener, then
 * refreshData starts a refresh. onRefresh replaces the list with the first page of 10, and
 * onLoadMore appends the next page, using the last loaded contract's id as the cursor. Each
 * callback moves to the main thread before it touches the shared lists and adapters. The filter
 * button opens the filter screen; its result, under request code 33, overwrites the criteria and
 * restarts the refresh.
 */
package com.telbetia.android.holly.uc.contract;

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
import java.util.List;
import java.util.Map;

/**
 * 合同实收明细界面
 */

public class ActualReceiptDetailsContractActivity extends UcBaseActivity {

    /**
     * Shows "last visible position/totalCount" while scrolling; after each refresh it is cleared
     * until the next scroll event.
     */
    private TextView countView;  //条数(2/5)

    /**
     * Overwritten from the "total" entry of every successful response; only the scroll counter
     * reads it.
     */
    private int totalCount; //总条数

    private UserInfo userInfo;

    /**
     * Each filter field uses "" when no value is set, so the request never receives null for these
     * criteria.
     */
    private String beginTime = ""; //开始时间

    private String endTime = ""; //结束时间

    private String departmentId = ""; //部门id

    private String assigneeId = ""; //负责人id

    private String contractName = ""; //合同名称

    private String contractNo = ""; //合同编号

    /**
     * Unlike the other filters, status defaults to "0", and onActivityResult falls back to "0"
     * rather than "" when the extra is empty.
     */
    private String status = "0"; //状态

    private String typeId = ""; //合同类型

    private String contractAmountMin = "";//合同金额开始钱数

    private String contractAmountMax = "";//合同金额结束钱数

    private String belongStartTime = "";//归属开始时间

    private String belongEndTime = "";//归属结束时间

    private String planNo = "";//计划编号

    /**
     * Backing list for contractAdapter. Later code only clears and refills it, never reassigns it.
     * Because of the list header, row i of this list sits at ListView position i + 1.
     */
    private List<Contract> contracts; //集合

    /**
     * Backing list for the header's tab adapter; it is fully replaced on every refresh and left
     * alone by load-more.
     */
    private List<String> tabNames;

    private ContractAdapter contractAdapter;

    private TabNameAdapter tabAdapter;

    private XRefreshView refreshView;

    /**
     * Hidden whenever the latest refresh returned no tab names.
     */
    private LinearLayout headerLayout; //表头

    /**
     * The layout must be set before initData, because initViews looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actual_receipt_details_contract);

        initData();
    }

    /**
     * The lists are created before initViews passes these same objects to the adapters. initViews
     * must also run before refreshData, since it assigns refreshView.
     */
    private void initData() {
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();

        contracts = new ArrayList<>();

        tabNames = new ArrayList<>();

        // A missing or empty extra becomes "", so the first request sends "" for any date or
        // department it was not given.
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");

        initViews();
        refreshData();
    }

    /**
     * startRefresh drives the onRefresh callback registered in initViews, which performs the
     * first-page request.
     */
    private void refreshData() {
        refreshView.startRefresh();
    }

    private void initViews() {
        View include = findViewById(R.id.publicTitle);
        TextView titleTextView = (TextView) include.findViewById(R.id.tv_title);
        titleTextView.setText(getResources().getString(R.string.actual_receipt_detail));
        TextView modifyTextView = (TextView) include.findViewById(R.id.tv_modify);
        modifyTextView.setText(getResources().getString(R.string.filter));
        modifyTextView.setVisibility(View.VISIBLE);
        LinearLayout backLayout = (LinearLayout) include.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_actualReceiptDetailsContractActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_actualReceiptDetailsContractActivity);
        countView = (TextView) findViewById(R.id.tv_num_actualReceiptDetailsContractActivity);

        // Enables pull-up loading, which is what lets onLoadMore fire.
        refreshView.setPullLoadEnable(true);

        // The header is inflated against listView without attaching it, then added as a list
        // header. That is why every item position below is shifted by one.
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_listview, listView, false);
        headerLayout  = (LinearLayout) headerView.findViewById(R.id.ll_headListView);
        MyListView tabListView = (MyListView) headerView.findViewById(R.id.myAutoListView_headListView);
        tabListView.setAdapter(tabAdapter = new TabNameAdapter(getApplicationContext(), tabNames, R.layout.item_tv_30));
        listView.addHeaderView(headerView);

        listView.setAdapter(contractAdapter = new ContractAdapter(getApplicationContext(), contracts, R.layout.item_actualreceiptdetails_contract));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header (tab names), so it opens nothing. Any other position
                // maps to contracts.get(position - 1).
                if (position < 1) {
                    return;
                }
                Contract contract = contracts.get(position - 1);
                // An unfixed contract sends camount -1. A fixed one sends its amount through
                // double-to-string concatenation, so 5000 becomes "camount=5000.0". ctype is
                // always "1".
                double contractAmount = contract.isUnfixed() ? -1 : contract.getContractAmount();
                startActivity(new Intent(ActualReceiptDetailsContractActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetailsSkFkList.html?cid=" + contract.getContractId() + "&ctype=" + "1" + "&camount=" + contractAmount + "&tagId=" + contract.get_id()));
            }
        });

        // Shown by refreshView only when enableEmptyView(true) is called, which happens after a
        // refresh that returns no contracts.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.No_Matching_Content_Found));
        refreshView.setEmptyView(emptyView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                super.onRefresh(isSilence);

                // First page: an empty cursor ("") and a page size of 10. The literal 0 and "1"
                // arguments are passed unchanged on every request.
                WorkOrderApi.getInstance().querySeniorContractCheckin(userInfo.getAccount(), userInfo.getId(),
                        beginTime, endTime, departmentId, assigneeId, contractName,
                        contractNo, status, typeId, planNo, 0, contractAmountMin, contractAmountMax, belongStartTime, belongEndTime,
                        "1", "", 10, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // These are unchecked casts on the response map. If the
                                        // "contrats" or "tabNames" entry were null, addAll would
                                        // throw, and a null "total" would throw when unboxed to
                                        // int.
                                        final List<Contract> contractsTemp =  (List<Contract>) data.get("contrats");
                                        final List<String> tabNamesTemp = (List<String>) data.get("tabNames");
                                        totalCount = (int) data.get("total");

                                        // Clearing before adding makes a refresh replace the data
                                        // rather than append to it. Both adapters are then
                                        // notified so the rows and header stay in step.
                                        contracts.clear();
                                        tabNames.clear();
                                        contracts.addAll(contractsTemp);
                                        tabNames.addAll(tabNamesTemp);
                                        headerLayout.setVisibility(tabNames.size() == 0 ? View.GONE : View.VISIBLE);

                                        contractAdapter.notifyDataSetChanged();
                                        tabAdapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        refreshView.enableEmptyView(contracts.size() == 0 ? true : false);
                                        // A page shorter than 10 marks the end. For example, 7
                                        // rows sets load complete, so no further load is offered.
                                        // A full final page of 10 leaves loading on, and the next
                                        // load returns 0 rows, which then completes it.
                                        refreshView.setLoadComplete(contractsTemp.size() < 10);

                                        // The count stays blank until onScroll runs again.
                                        countView.setText("");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, final String errorMessage) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.stopRefresh();
                                        showToast(errorMessage);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);

                // The cursor is the _id of the last contract already loaded, or "" when the list
                // is empty. That makes the request equivalent to a first page, yet the result is
                // appended rather than replacing the list.
                WorkOrderApi.getInstance().querySeniorContractCheckin(userInfo.getAccount(), userInfo.getId(),
                        beginTime, endTime, departmentId, assigneeId, contractName,
                        contractNo, status, typeId, planNo, 0, contractAmountMin, contractAmountMax, belongStartTime, belongEndTime,
                        "1", contracts.isEmpty() ? "" : contracts.get(contracts.size() - 1).get_id(), 10, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final List<Contract> contractsTemp =  (List<Contract>) data.get("contrats");
                                        totalCount = (int) data.get("total");

                                        // Rows are appended with no duplicate check, so the server
                                        // must return only rows after the cursor.
                                        contracts.addAll(contractsTemp);

                                        contractAdapter.notifyDataSetChanged();
                                        // The same under-10 rule as refresh decides whether more
                                        // pages are offered.
                                        refreshView.setLoadComplete(contractsTemp.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int index, final String errorMessage) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Passes false, so a failed load does not mark the list as
                                        // fully loaded.
                                        refreshView.setLoadComplete(false);
                                        showToast(errorMessage);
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
                // The index includes the header at 0, so it equals the number of contract rows
                // shown up to the last visible one. For example, first=0 with 6 visible gives 5,
                // shown as "5/23" when totalCount is 23.
                int current = firstVisibleItem + visibleItemCount - 1; //最后一个可见条目的序号（列表含表头）
                String count = current + "/" + totalCount;
                countView.setText(count);
            }
        });

        // One listener serves both the back button and the filter button, switching on the view
        // id.
        FiltrateClickListener listener = new FiltrateClickListener();
        backLayout.setOnClickListener(listener);
        modifyTextView.setOnClickListener(listener);
    }

    /**
     * Binds each contract into three lines: its name; the check-in time, type and money; and the
     * total repaid plus either the contract amount or the non-fixed label.
     */
    private class ContractAdapter extends ViewHolderAdapter<Contract> {

        public ContractAdapter(Context context, List<Contract> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Contract data) {
            TextView contractNameTextView = (TextView) holder.findView(R.id.tv_contractName_item_actualReceiptDetails_contract);
            TextView moneyTextView = (TextView) holder.findView(R.id.tv_money_item_actualReceiptDetails_contract);
            TextView amountTextView = (TextView) holder.findView(R.id.tv_receipt_item_actualReceiptDetails_contract);

            contractNameTextView.setText(data.getContractName());
            // The fields are separated by a full-width space. The check-in money is printed as
            // returned, whereas the amounts in the next line go through formatTwoDecimals.
            moneyTextView.setText(data.getCheckinTime() + "　" + data.getTypeName() + "　" + data.getCheckinMoney() + getResources().getString(R.string.yuan));

            String checkinAmount = getResources().getString(R.string.label_total_repayment) + CommonUtils.formatTwoDecimals(data.getCheckinAmount()) + getResources().getString(R.string.yuan);
            String contractAmountNonFixed = getResources().getString(R.string.label_contract_amount_non_fixed);

            // Fixed contracts show "repaid + contract amount", both to two decimals. Unfixed
            // contracts replace the contract amount with the non-fixed label.
            amountTextView.setText(!data.isUnfixed() ? checkinAmount + "　" + getResources().getString(R.string.contract_amount) + CommonUtils.formatTwoDecimals(data.getContractAmount()) + getResources().getString(R.string.yuan) : checkinAmount + "　" + contractAmountNonFixed);
        }
    }

    /**
     * Binds each tab name as plain text in the list header.
     */
    private class TabNameAdapter extends ViewHolderAdapter<String> {

        public TabNameAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, String data) {
            TextView textView = (TextView) holder.findView(R.id.tv_item_tv_30);
            // Every tab gets the same light grey background regardless of position.
            textView.setBackgroundColor(CommonUtils.getColor(R.color.XXLightGrey));
            textView.setText(data);
        }
    }

    /**
     * Only request code 33 with RESULT_OK and non-null data changes anything. A cancelled filter
     * keeps the current criteria and the current list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 33 && resultCode == RESULT_OK) {
            if (data != null) {
                this.beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime");
                this.endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
                this.departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
                this.assigneeId = TextUtils.isEmpty(data.getStringExtra("assigneeId")) ? "" : data.getStringExtra("assigneeId");
                this.contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
                this.contractNo = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo");
                // An empty status falls back to "0", the same default the field starts with.
                this.status = TextUtils.isEmpty(data.getStringExtra("status")) ? "0" : data.getStringExtra("status");
                this.typeId = TextUtils.isEmpty(data.getStringExtra("typeId")) ? "" : data.getStringExtra("typeId");
                // contractAmount1 and contractAmount2 map to the min and max amount. These are the
                // same keys FiltrateClickListener sends.
                this.contractAmountMin = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "" : data.getStringExtra("contractAmount1");
                this.contractAmountMax = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "" : data.getStringExtra("contractAmount2");
                this.belongStartTime = TextUtils.isEmpty(data.getStringExtra("belongStartTime")) ? "" : data.getStringExtra("belongStartTime");
                this.belongEndTime = TextUtils.isEmpty(data.getStringExtra("belongEndTime")) ? "" : data.getStringExtra("belongEndTime");
                this.planNo = TextUtils.isEmpty(data.getStringExtra("planNo")) ? "" : data.getStringExtra("planNo");

                // Restarts from the first page with the new criteria, going through onRefresh, so
                // tabs and counts are replaced too.
                refreshView.startRefresh();
            }
        }

    }

    //返回与筛选点击
    private class FiltrateClickListener implements View.OnClickListener {

        /**
         * A click on the back layout closes the activity. A click on the filter text opens the
         * filter screen for a result.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_modify://筛选
                    // Sends every current criterion under the keys onActivityResult reads back,
                    // with request code 33, which is the code onActivityResult checks for.
                    startActivityForResult(new Intent(ActualReceiptDetailsContractActivity.this, ActualReceiptDetailsContractFiltrateActivity.class)
                            .putExtra("beginTime", beginTime)
                            .putExtra("endTime", endTime)
                            .putExtra("departmentId", departmentId)
                            .putExtra("assigneeId", assigneeId)
                            .putExtra("contractName", contractName)
                            .putExtra("contractNo", contractNo)
                            .putExtra("status", status)
                            .putExtra("typeId", typeId)
                            .putExtra("contractAmount1", contractAmountMin)
                            .putExtra("contractAmount2", contractAmountMax)
                            .putExtra("belongStartTime",belongStartTime)
                            .putExtra("belongEndTime", belongEndTime)
                            .putExtra("planNo",planNo), 33);
                    break;
            }
        }
    }
}
