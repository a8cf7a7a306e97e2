/*
 * Shows a pull-to-refresh, pageable list of contracts fetched through
 * WorkOrderApi.queryContractList, filtered by the many fields this activity holds. A pull-down
 * reload replaces the list with the first page, and load-more appends the next page of 10, using
 * the id of the last loaded contract as the cursor. The filter screen gets every current filter
 * value as an extra under request code 41, and its result overwrites those fields and starts a
 * reload. The "refresh_contractlist" broadcast also starts a reload. Tapping a row opens the
 * contract's web detail page. The `contracts` list is shared by the adapter, both query callbacks
 * and the click handler, and `total` feeds the scroll counter.
 */
package com.telbetia.android.holly.uc.contract;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.CustomField;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应付合同
 */
public class PayContractActivity extends UcBaseActivity{

    /**
     * Hosts the list and its empty view and owns paging state; startRefresh on it is how every
     * reload in this class begins.
     */
    private XRefreshView mRefreshView;
    private ListView mListView;
    private ContractAdapter adapter;
    /**
     * Created once in initData and then only mutated in place (clear/addAll), so the adapter given
     * it in initViews and the load-more cursor read the same list.
     */
    private List<Contract> contracts;
    /**
     * Registered in onCreate and unregistered in onDestroy; nulling it there keeps a repeated
     * onDestroy from unregistering twice.
     */
    private RefreshReceiver refreshReceiver;
    private TextView tv_num;
    /**
     * Read before initViews runs, because both query calls dereference it for account and id.
     */
    private UserInfo self;
    /**
     * Total count reported by the last successful response, refresh or load-more; only the scroll
     * counter reads it.
     */
    private int total;

    /**
     * Filter state from here through customFields: every field goes into each query, is sent to
     * the filter screen as an extra, and is overwritten from its result, with blank strings, "0"
     * for status and 0 for ints as the fallbacks.
     */
    private String beginTime = "";      //应付开始时间
    private String endTime = "";        //应付结束时间
    private String status = "0";        //合同状态
    private String departmentId = "";
    private String createStartTime = "";    //合同创建开始时间
    private String createEndTime = "";      //合同创建结束时间
    private String typeId = "";             //合同类型
    private String contractNo = "";         //合同编号
    private String contractName = "";       //合同名称
    private String assigneeId = "";         //合同负责人
    private String signCompany = "";        //签署方
    /**
     * Like paymentType and totalPriceType, read back with getIntExtra and a default of 0, so a
     * result missing the key resets it to 0.
     */
    private int rang = 0;                  //合同排序
    private String tagName = "";         //标签
    private String contractAmountMin = "";  //合同金额最小值
    private String contractAmountMax = "";  //合同金额最大值
    private String delayDay = "";             //逾期天数
    private int paymentType;             //付款类型
    private String archivedStartDate = "";  //归档开始时间
    private String archivedEndDate = "";    //归档结束时间
    private int totalPriceType;             //合同金额类型
    /**
     * Replaced only when the filter result carries a non-empty customFields string, so a result
     * without that key keeps the previous selections.
     */
    private List<CustomField> customFields = new ArrayList<>();  //自定义字段

    /**
     * Rebuilt on every query so the latest customFields apply; fields whose value is empty are
     * skipped, and each kept field becomes a map of fieldId, fieldType and fieldVal, giving an
     * empty list when nothing is set.
     */
    private List<Map<String, Object>> buildCustomFieldParams() {
        List<Map<String, Object>> selectFieldVals = new ArrayList<>();
        for (CustomField field : customFields) {
            if (!TextUtils.isEmpty(field.getFieldValue())) {
                Map<String, Object> params = new HashMap<>();
                params.put("fieldId", field.get_id());
                params.put("fieldType", field.getType());
                // For type 5 the stored value is wrapped in brackets before parsing, e.g. a value
                // of "a","b" is passed as ["a","b"] to parseStringList; every other type sends the
                // raw string.
                if (field.getType() == 5) {
                    params.put("fieldVal", CommonUtils.parseStringList("[" + field.getFieldValue() + "]"));
                }else {
                    params.put("fieldVal", field.getFieldValue());
                }

                selectFieldVals.add(params);
            }
        }

        return selectFieldVals;
    }

    /**
     * Order matters: the user and the empty list must exist before initViews builds the adapter
     * and listeners, and refreshList needs mRefreshView, which initViews assigns.
     */
    private void initData() {
        self = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        contracts = new ArrayList<>();
        initViews();
        refreshList();
    }

    /**
     * Relies on the refresh view to call the listener's onRefresh, so the first page is loaded
     * through the same path as a pull-down.
     */
    private void refreshList() {
        // start a refresh of the list
        mRefreshView.startRefresh();
    }

    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        ((TextView) titleView.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.payable_contract_list));
        TextView tvModify = (TextView) titleView.findViewById(R.id.tv_modify);
        tvModify.setText(getResources().getString(R.string.filter));
        tvModify.setVisibility(View.VISIBLE);
        LinearLayout linBack = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        linBack.setVisibility(View.VISIBLE);

        mRefreshView = (XRefreshView) findViewById(R.id.xRefreshView_payContractActivity);
        mListView = (ListView) findViewById(R.id.mListView_payContractActivity);
        tv_num = (TextView) findViewById(R.id.tv_num_payContractActivity);

        // Turns on pull-up loading, which is what makes the view call onLoadMore.
        mRefreshView.setPullLoadEnable(true);
        // The adapter field is assigned inline; the refresh and load-more callbacks call
        // notifyDataSetChanged on it after changing contracts.
        mListView.setAdapter(adapter = new ContractAdapter(getApplicationContext(), contracts, R.layout.item_receiptcontract));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is used directly as an index into contracts, and the
                // contract id is appended as the contractId query parameter of the H5 detail page.
                Intent mis = new Intent(PayContractActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" + contracts.get(i).get_id());
                startActivity(mis);
            }
        });

        // Inflated with the list as parent but not attached, so it is laid out for that parent;
        // the refresh view shows or hides it through enableEmptyView.
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        tv.setText(getResources().getString(R.string.No_Matching_Content_Found));
        mRefreshView.setEmptyView(emptyView);

        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // pull-down refresh: reload the first page
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // First-page query: the cursor argument is the empty string and the page size is
                // 10, in contrast to onLoadMore, which passes the last contract's id.
                WorkOrderApi.getInstance().queryContractList(
                        self.getAccount(), self.getId(), beginTime, endTime, status, departmentId, createStartTime, createEndTime, typeId, contractNo,
                        contractName, assigneeId, signCompany, rang, tagName, contractAmountMin, contractAmountMax, delayDay, paymentType,
                        archivedStartDate, archivedEndDate, totalPriceType, buildCustomFieldParams(),
                        "2", "", 10, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> resultMap) {
                                // Contracts and views are changed only inside this posted
                                // Runnable, so list mutation and notifyDataSetChanged happen
                                // together on the main thread.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Depends on the response map holding a List<Contract>
                                        // under "list" and an Integer under "total"; both casts
                                        // are unchecked.
                                        List<Contract> contractList = (List<Contract>) resultMap.get("list");
                                        total = (Integer) resultMap.get("total");
                                        // Clear then addAll replaces the whole list with the first
                                        // page, dropping any pages loaded before.
                                        contracts.clear();
                                        contracts.addAll(contractList);
                                        adapter.notifyDataSetChanged();
                                        // stop the refresh and toggle the empty view
                                        mRefreshView.stopRefresh();
                                        // The empty view is toggled only here, after a refresh,
                                        // and not after load-more.
                                        mRefreshView.enableEmptyView(contracts.size() == 0);
                                        // A short page marks loading complete: 7 results gives
                                        // true and stops further load-more, while exactly 10 gives
                                        // false, so one more request may come back empty.
                                        mRefreshView.setLoadComplete(contractList.size() < 10);
                                        // Cleared until the next scroll event writes a new count.
                                        tv_num.setText("");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the previous contracts stay shown; only the
                                        // spinner stops and the message is toasted.
                                        mRefreshView.stopRefresh();
                                        showToast(errorMessage);
                                    }
                                });
                            }
                        });
            }

            // load more: fetch the page after the last loaded contract
            @Override
            public void onLoadMore(boolean isSilence) {
                // Cursor is the id of the last loaded contract, e.g. with 10 loaded it is
                // contracts.get(9).get_id(); an empty list sends "", the same as a first-page
                // request.
                WorkOrderApi.getInstance().queryContractList(
                        self.getAccount(), self.getId(), beginTime, endTime, status, departmentId, createStartTime, createEndTime, typeId, contractNo,
                        contractName, assigneeId, signCompany, rang, tagName, contractAmountMin, contractAmountMax, delayDay, paymentType,
                        archivedStartDate, archivedEndDate, totalPriceType, buildCustomFieldParams(),
                        "2", contracts.isEmpty() ? "" : contracts.get(contracts.size() - 1).get_id(), 10, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> resultMap) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Contract> contractList = (List<Contract>) resultMap.get("list");
                                        total = (Integer) resultMap.get("total");
                                        // Appends without clearing, so pages accumulate in server
                                        // order after the cursor.
                                        contracts.addAll(contractList);
                                        adapter.notifyDataSetChanged();
                                        // Same page-size rule as refresh: fewer than 10 new items
                                        // ends loading.
                                        mRefreshView.setLoadComplete(contractList.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int errorCode, final String errorMessage) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Failure marks loading as not complete, leaving load-more
                                        // available for another attempt.
                                        mRefreshView.setLoadComplete(false);
                                        showToast(errorMessage);
                                    }
                                });
                            }
                        });
            }
        });

        mRefreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both ints are added before the string join, so firstVisibleItem 3 and
                // visibleItemCount 5 with total 42 show "8/42".
                tv_num.setText(firstVisibleItem + visibleItemCount + "/" + total);
            }
        });

        // One listener serves both title views and branches on the clicked view's id.
        ToolbarClickListener toolbarClickListener = new ToolbarClickListener();
        tvModify.setOnClickListener(toolbarClickListener);
        linBack.setOnClickListener(toolbarClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 41 and non-null data changes the filters; a
        // cancelled filter screen leaves every field and the list as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 41:
                    if (data != null) {
                        // Each string extra falls back to its default when absent or empty, so a
                        // cleared field in the filter screen resets the filter instead of keeping
                        // the old value.
                        beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime");
                        endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
                        status = TextUtils.isEmpty(data.getStringExtra("status")) ? "0" : data.getStringExtra("status");
                        departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
                        createStartTime = TextUtils.isEmpty(data.getStringExtra("createStartTime")) ? "" : data.getStringExtra("createStartTime");
                        createEndTime = TextUtils.isEmpty(data.getStringExtra("createEndTime")) ? "" : data.getStringExtra("createEndTime");
                        typeId = TextUtils.isEmpty(data.getStringExtra("typeId")) ? "" : data.getStringExtra("typeId");
                        contractNo = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo");
                        contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
                        assigneeId = TextUtils.isEmpty(data.getStringExtra("assigneeId")) ? "" : data.getStringExtra("assigneeId");
                        signCompany = TextUtils.isEmpty(data.getStringExtra("signCompany")) ? "" : data.getStringExtra("signCompany");
                        tagName = TextUtils.isEmpty(data.getStringExtra("tagName")) ? "" : data.getStringExtra("tagName");
                        // The filter screen uses the keys contractAmount1 and contractAmount2 for
                        // the minimum and maximum; these must match the keys sent in
                        // ToolbarClickListener.
                        contractAmountMin = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "" : data.getStringExtra("contractAmount1");
                        contractAmountMax = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "" : data.getStringExtra("contractAmount2");
                        rang = data.getIntExtra("rang", 0);
                        delayDay = TextUtils.isEmpty(data.getStringExtra("delayDay")) ? "" : data.getStringExtra("delayDay");
                        paymentType = data.getIntExtra("paymentType", 0);
                        archivedStartDate = TextUtils.isEmpty(data.getStringExtra("archivedStartDate")) ? "" : data.getStringExtra("archivedStartDate");
                        archivedEndDate = TextUtils.isEmpty(data.getStringExtra("archivedEndDate")) ? "" : data.getStringExtra("archivedEndDate");
                        totalPriceType = data.getIntExtra("totalPriceType", 0);
                        // An explicit "[]" is non-empty and so clears all custom fields, while a
                        // missing extra leaves them unchanged.
                        if (!TextUtils.isEmpty(data.getStringExtra("customFields"))) {
                            customFields.clear();
                            customFields.addAll(JSON.parseArray(data.getStringExtra("customFields"), CustomField.class));
                        }
                        // Reloads from the first page with the new filters; onRefresh replaces the
                        // list and resets load-more.
                        mRefreshView.startRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initViews looks up its views.
        setContentView(R.layout.activity_pay_contract);
        initData();

        refreshReceiver = new RefreshReceiver();
        // Same action string that RefreshReceiver checks again in onReceive.
        IntentFilter filter = new IntentFilter("refresh_contractlist");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check pairs with nulling the field after unregistering, so the receiver is
        // unregistered at most once.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Back finishes the activity; the filter button sends every current filter value, with
     * customFields as a JSON string, so the filter screen can prefill them, and its result returns
     * through onActivityResult under code 41.
     */
    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.tv_modify) {
                startActivityForResult(new Intent(PayContractActivity.this, PayContractFiltrateActivity.class)
                        .putExtra("beginTime", beginTime)
                        .putExtra("endTime", endTime)
                        .putExtra("status", status)
                        .putExtra("departmentId", departmentId)
                        .putExtra("createStartTime", createStartTime)
                        .putExtra("createEndTime", createEndTime)
                        .putExtra("typeId", typeId)
                        .putExtra("contractNo", contractNo)
                        .putExtra("contractName", contractName)
                        .putExtra("assigneeId", assigneeId)
                        .putExtra("signCompany", signCompany)
                        .putExtra("tagName", tagName)
                        .putExtra("contractAmount1", contractAmountMin)
                        .putExtra("contractAmount2", contractAmountMax)
                        .putExtra("rang", rang)
                        .putExtra("delayDay", delayDay)
                        .putExtra("paymentType", paymentType)
                        .putExtra("archivedStartDate", archivedStartDate)
                        .putExtra("archivedEndDate", archivedEndDate)
                        .putExtra("totalPriceType", totalPriceType)
                        .putExtra("customFields", JSON.toJSONString(customFields)), 41);
            }
        }
    }

    /**
     * Reloads the first page with the current filters whenever the matching broadcast arrives
     * while the activity is registered.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_contractlist".equals(intent.getAction())) {
                mRefreshView.startRefresh();
            }
        }
    }

    /**
     * Binds one contract into a row of item_receiptcontract: name, status dot, number, a
     * description line, and amount or progress text.
     */
    private class ContractAdapter extends ViewHolderAdapter<Contract> {

        public ContractAdapter(Context context, List<Contract> values, int itemLayout) {
            super(context, values, itemLayout);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Contract obj) {
            final TextView tvName = (TextView) holder.findView(R.id.tv_contractName_item_myReceiptContract);
            final ImageView ivState = (ImageView) holder.findView(R.id.img_state_item_myReceiptContract);
            final TextView tvNo = (TextView) holder.findView(R.id.tv_contractNo_item_myReceiptContract);
            final TextView tvDesc = (TextView) holder.findView(R.id.tv_desc_item_myReceiptContract);
            final TextView tvMoney = (TextView) holder.findView(R.id.tv_contractMoney_item_myReceiptContract);
            final TextView tvMoneyDesc = (TextView) holder.findView(R.id.tv_contractMoneyDesc_item_myReceiptContract);

            tvName.setText(obj.getContractName());
            // Light value 0 shows the green dot; any other value shows the red one.
            ivState.setBackgroundResource(obj.getLight() == 0 ? R.drawable.green_circle : R.drawable.circle_red);
            tvNo.setText(obj.getContractNo());

            // The description joins the member's display name and the type name, each followed by
            // a full-width space when present, then a status label; statuses other than 1 to 4 add
            // nothing.
            String s = "";
            if (!TextUtils.isEmpty(obj.getMember().getDisplayname())) {
                s += obj.getMember().getDisplayname() + "　";
            }

            if (!TextUtils.isEmpty(obj.getTypeName())) {
                s += obj.getTypeName() + "　";
            }

            if (obj.getStatus() == 1) {
                s += PayContractActivity.this.getResources().getString(R.string.unsigned);
            } else if (obj.getStatus() == 2) {
                s += PayContractActivity.this.getResources().getString(R.string.signed);
            } else if (obj.getStatus() == 3) {
                s += PayContractActivity.this.getResources().getString(R.string.closed);
            } else if (obj.getStatus() == 4) {
                s += PayContractActivity.this.getResources().getString(R.string.invalid);
            }

            tvDesc.setText(s);

            // Three cases: unfixed contracts show a non-fixed label and the raw paid amount; fixed
            // contracts with a zero amount show zero labels, so no division by zero happens;
            // otherwise paid and invoiced amounts are shown as percentages of the contract amount.
            if (!obj.isUnfixed()) {
                if (obj.getContractAmount() != 0.00) {
                    tvMoney.setText(PayContractActivity.this.getResources().getString(R.string.label_amount) + CommonUtils.formatTwoDecimals(obj.getContractAmount()) + PayContractActivity.this.getResources().getString(R.string.yuan));
                    // Each percentage is the part divided by the contract amount times 100, e.g.
                    // amount 2000 with checkin 500 and bill 1500 passes 25.0 and 75.0 to
                    // formatTwoDecimals.
                    tvMoneyDesc.setText(PayContractActivity.this.getResources().getString(R.string.label_payment) + CommonUtils.formatTwoDecimals(obj.getCheckinAmount() * 1.0 / obj.getContractAmount() * 100.00) + "%"
                            + PayContractActivity.this.getResources().getString(R.string.label_invoiced) + CommonUtils.formatTwoDecimals(obj.getBillAmount() * 1.0 / obj.getContractAmount() * 100.00) + "%");
                } else {
                    tvMoney.setText(PayContractActivity.this.getResources().getString(R.string.label_zero_amount));
                    tvMoneyDesc.setText(PayContractActivity.this.getResources().getString(R.string.label_zero_payment_invoiced));
                }
            } else {
                tvMoney.setText(PayContractActivity.this.getResources().getString(R.string.label_non_fixed_price));
                // The paid amount is concatenated as is, not passed through formatTwoDecimals as
                // in the fixed-price branch.
                tvMoneyDesc.setText(PayContractActivity.this.getResources().getString(R.string.label_payment_amount) + obj.getCheckinAmount() + PayContractActivity.this.getResources().getString(R.string.yuan));
            }
        }
    }
}
