/*
 * Shows a pull-to-refresh list of receivable contracts and lets the user filter, page through and
 * open them. Every filter value lives in a field of the activity. The values are sent to
 * ReceiptContractFiltrateActivity under request code 30 and read back in onActivityResult, which
 * then starts a refresh. A refresh asks WorkOrderApi for the first page with an empty cursor. A
 * load-more passes the id of the last loaded contract as the cursor, and both use a page size of
 * 10. A "refresh_contractlist" broadcast also starts a refresh; its receiver is registered in
 * onCreate and unregistered in onDestroy.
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

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应收合同列表
 */
public class ReceiptContractActivity extends UcBaseActivity {

    /**
     * Shows "reached/total" while the list scrolls and is cleared after each successful refresh.
     */
    private TextView countText;
    private UserInfo userInfo;
    private XRefreshView refreshView;
    private ContractAdapter contractAdapter;
    /**
     * Created in initData before the adapter and the click handler use it; after that it is only
     * changed in place with clear and addAll, never reassigned.
     */
    private List<Contract> contracts;

    /**
     * These empty strings are the defaults sent with every query, and onActivityResult turns any
     * empty or missing extra back into the same default.
     */
    private String beginTime = "";// 签约开始时间
    private String endTime = "";// 签约结束时间
    /**
     * Unlike the other string filters, status defaults to "0", and an empty status from the filter
     * screen is reset to "0".
     */
    private String status = "0";// 状态
    private String departmentId = "";// 负责部门
    private String createStartTime = ""; // 入档起始时间
    private String createEndTime = ""; // 入档结束时间
    private String typeId = ""; // 合同类型
    private String contractNo = ""; // 合同编号
    private String contractName = ""; // 合同名称
    private String assigneeId = ""; // 签订人
    private String signCompany = ""; // 签订公司
    /**
     * rang, paymentType and totalPriceType are ints that start at 0 and are read back with
     * getIntExtra using 0 as the default.
     */
    private int rang = 0; // 超期状态
    private String tagName = "";
    private String minAmount="";
    private String maxAmount = "";
    private String delayDay="";
    private int paymentType;//是否回款超期
    private String archivedStartDate = ""; // 归档开始时间
    private String archivedEndDate = ""; // 归档结束时间
    private int totalPriceType;//合同金额类型
    /**
     * Replaced only when the filter screen returns a non-empty customFields JSON string; it is
     * turned into request parameters on every query.
     */
    private List<CustomField> customFields = new ArrayList<>();
    /**
     * Set from the server's "total" on every page and used only as the denominator of the scroll
     * counter.
     */
    private int totalCount;
    /**
     * Set to null after unregistering so that onDestroy never unregisters it twice.
     */
    private ReceiptRefreshReceiver refreshReceiver;

    /**
     * Builds one map per custom field that has a non-empty value, with fieldId, fieldType and
     * fieldVal; fields with no value are skipped, and an empty customFields gives an empty list.
     */
    private List<Map<String, Object>> buildCustomFieldParams() {
        List<Map<String, Object>> fields = new ArrayList<>();
        for (CustomField cf : customFields) {
            if (!TextUtils.isEmpty(cf.getFieldValue())) {
                Map<String, Object> m = new HashMap<>();
                m.put("fieldId", cf.get_id());
                m.put("fieldType", cf.getType());
                // For type 5 the stored value is wrapped in brackets before parsing, e.g. x,y
                // becomes the text [x,y] given to CommonUtils.parseStringList; other types send
                // the raw string.
                if (cf.getType() == 5) {
                    m.put("fieldVal", CommonUtils.parseStringList("["+cf.getFieldValue()+"]"));
                } else {
                    m.put("fieldVal", cf.getFieldValue());
                }
                fields.add(m);
            }
        }
        // A new list is built on each call, so edits to customFields show up in the next request.
        return fields;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_contract);
        // initData builds the views and starts the first refresh before the broadcast receiver is
        // registered.
        initData();
        refreshReceiver = new ReceiptRefreshReceiver();
        // This action must match the string that ReceiptRefreshReceiver checks and that other
        // screens broadcast.
        IntentFilter refreshFilter = new IntentFilter("refresh_contractlist");
        this.registerReceiver(refreshReceiver, refreshFilter);
    }

    private void initData() {
        // Read once; every query sends this user's account and id.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Must exist before initView, because the adapter and the item click handler are built
        // over this list.
        contracts = new ArrayList<>();
        initView();
        // Only starts the refresh view; the first-page query itself runs in the onRefresh listener
        // set in initView.
        refreshData();
    }

    private void refreshData() {
        refreshView.startRefresh();
    }

    private void initView(){
        // 公共标题
        View publicTitle = findViewById(R.id.publicTitle);
        TextView mTvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
        mTvTitle.setText(getResources().getString(R.string.receivable_contract_list));
        // The title bar's tv_modify text view serves as the filter button, and ActionClickListener
        // tells it apart by its id.
        TextView mTvFiltrate = (TextView) publicTitle.findViewById(R.id.tv_modify);
        mTvFiltrate.setText(getResources().getString(R.string.filter));
        mTvFiltrate.setVisibility(View.VISIBLE);
        LinearLayout mLlTitleBack = (LinearLayout)publicTitle.findViewById(R.id.img_pb_title_back);
        mLlTitleBack.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_receiptContractActivity);
        ListView mListView = (ListView)findViewById(R.id.mListView_receiptContractActivity);
        countText = (TextView) findViewById(R.id.tv_num_receiptContractActivity);
        // Loading more is switched on here; setLoadComplete later marks the end when a page
        // returns fewer than 10 contracts.
        refreshView.setPullLoadEnable(true);
        contractAdapter = new ContractAdapter(getApplicationContext(), contracts, R.layout.item_receiptcontract);
        mListView.setAdapter(contractAdapter);
        // Opens the contract detail page in WebActivity, built from the H5 index URL plus
        // contractDetail.html?contractId= and the id of the contract at the tapped position.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReceiptContractActivity.this.startActivity(new Intent(ReceiptContractActivity.this,
                        WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetail.html?contractId=" +
                        contracts.get(position).get_id()));
            }
        });
        // Inflated against the list for layout parameters but not attached to it; the refresh view
        // shows it through enableEmptyView.
        View empty_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
        TextView tv_empty_top = (TextView) empty_view.findViewById(R.id.tv_empty_top);
        tv_empty_top.setText(getResources().getString(R.string.No_Matching_Content_Found));
        refreshView.setEmptyView(empty_view);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean b) {
                // The cursor is the id of the last loaded contract, or "" when nothing is loaded
                // yet, which is the same request as a refresh; "1" and the page size 10 match
                // onRefresh.
                WorkOrderApi.getInstance().queryContractList(userInfo.getAccount(), userInfo.getId(),
                        beginTime, endTime, status, departmentId, createStartTime, createEndTime,
                        typeId, contractNo, contractName, assigneeId, signCompany, rang, tagName,
                        minAmount, maxAmount, delayDay, paymentType, archivedStartDate, archivedEndDate,
                        totalPriceType, buildCustomFieldParams(), "1", contracts.isEmpty() ? "" : contracts.get(contracts.size() - 1).get_id(), 10,
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int i, Map<String, Object> extras) {
                                // The results are posted to the main thread before contracts or
                                // any view is touched.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The extras must hold a List<Contract> under "list" and
                                        // an Integer under "total"; the cast unboxes total.
                                        List<Contract> list = (List<Contract>) extras.get("list");
                                        totalCount = (int)extras.get("total");
                                        // Appends the page to what is already loaded; nothing
                                        // checks for contracts that appear twice.
                                        contracts.addAll(list);
                                        contractAdapter.notifyDataSetChanged();
                                        // A short page ends paging, e.g. 7 results give true; a
                                        // full page of 10 gives false, so one more load is allowed
                                        // even if it comes back empty.
                                        refreshView.setLoadComplete(list.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Paging is left open so the user can pull again, and the
                                        // server message is shown as a toast.
                                        refreshView.setLoadComplete(false);
                                        showToast(s);
                                    }
                                });
                            }
                        });            }

            @Override
            public void onRefresh(boolean b){
                super.onRefresh(b);
                WorkOrderApi.getInstance().queryContractList(userInfo.getAccount(), userInfo.getId(),
                        beginTime, endTime, status, departmentId, createStartTime, createEndTime,
                        typeId, contractNo, contractName, assigneeId, signCompany, rang, tagName,
                        minAmount, maxAmount, delayDay, paymentType, archivedStartDate, archivedEndDate,
                        totalPriceType, buildCustomFieldParams(), "1", "", 10,
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int i, Map<String, Object> extras) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Contract> list = (List<Contract>) extras.get("list");
                                        totalCount = (int)extras.get("total");
                                        // Clearing before adding replaces everything, so a refresh
                                        // after several load-mores drops back to a single page.
                                        contracts.clear();
                                        contracts.addAll(list);
                                        contractAdapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        // The "no matching content" view is shown only when the
                                        // refreshed list is empty.
                                        refreshView.enableEmptyView(contracts.size() == 0);
                                        refreshView.setLoadComplete(list.size() < 10);
                                        // The scroll listener fills the counter again on the next
                                        // scroll.
                                        countText.setText("");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the loaded contracts are kept and only the
                                        // spinner stops.
                                        refreshView.stopRefresh();
                                        showToast(s);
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
                // Counts the rows reached, not an index, e.g. first visible 0, 8 visible and total
                // 35 give "8/35".
                countText.setText((firstVisibleItem + visibleItemCount) + "/" + totalCount);
            }
        });


        ActionClickListener actionClickListener = new ActionClickListener();
        mTvFiltrate.setOnClickListener(actionClickListener);
        mLlTitleBack.setOnClickListener(actionClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 30 pairs with the startActivityForResult in ActionClickListener; a cancelled result
        // or missing data leaves every filter unchanged and starts no refresh.
        if (resultCode == RESULT_OK && requestCode == 30 && null != data) {
            // Each string extra is read twice, and a missing or empty value becomes the field's
            // default.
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
            rang = data.getIntExtra("rang", 0);
            tagName = TextUtils.isEmpty(data.getStringExtra("tagName")) ? "":data.getStringExtra("tagName");
            // The amount range goes both ways under the keys contractAmount1 and contractAmount2,
            // not under the field names.
            minAmount = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "":data.getStringExtra("contractAmount1");
            maxAmount = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "":data.getStringExtra("contractAmount2");
            delayDay = TextUtils.isEmpty(data.getStringExtra("delayDay")) ? "" : data.getStringExtra("delayDay");
            paymentType = data.getIntExtra("paymentType", 0);
            archivedStartDate = TextUtils.isEmpty(data.getStringExtra("archivedStartDate")) ? "" : data.getStringExtra("archivedStartDate");
            archivedEndDate = TextUtils.isEmpty(data.getStringExtra("archivedEndDate")) ? "" : data.getStringExtra("archivedEndDate");
            totalPriceType = data.getIntExtra("totalPriceType", 0);
            // A missing or empty customFields extra keeps the previous selection, while a JSON
            // array with no items clears it.
            if (!TextUtils.isEmpty(data.getStringExtra("customFields"))) {
                customFields.clear();
                customFields.addAll(JSON.parseArray(data.getStringExtra("customFields"), CustomField.class));
            }
            // Reloads from the first page with the new filters through onRefresh.
            refreshView.startRefresh();
        }
    }

    /**
     * One listener serves both the filter text and the back button and chooses by view id.
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_modify) {
                // 跳转到筛选页面
                ReceiptContractActivity.this.startActivityForResult(new Intent(ReceiptContractActivity.this,
                        ReceiptContractFiltrateActivity.class)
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
                        .putExtra("rang", rang)
                        .putExtra("tagName", tagName)
                        .putExtra("contractAmount1", minAmount)
                        .putExtra("contractAmount2", maxAmount)
                        .putExtra("delayDay", delayDay)
                        .putExtra("paymentType", paymentType)
                        .putExtra("archivedStartDate", archivedStartDate)
                        .putExtra("archivedEndDate", archivedEndDate)
                        .putExtra("totalPriceType", totalPriceType)
                        .putExtra("customFields", JSON.toJSONString(customFields)), 30);
            } else if (id == R.id.img_pb_title_back) {
                // The back button only closes this screen, and onDestroy then unregisters the
                // receiver.
                ReceiptContractActivity.this.finish();
            }
        }
    }

    /**
     * Binds one contract to a row of item_receiptcontract: name, status light, number, a
     * description line and the amount lines.
     */
    private class ContractAdapter extends ViewHolderAdapter<Contract> {
        public ContractAdapter(Context context, List<Contract> datas, int resourceId) {
            super(context, datas, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Contract contract) {
            // Each row view is looked up on every bind through the holder's findView.
            TextView tv_contractName_item_myReceiptContract = (TextView) holder.findView(R.id.tv_contractName_item_myReceiptContract);// 合同/申请
            // 名称
            ImageView img_state_item_myReceiptContract = (ImageView) holder.findView(R.id.img_state_item_myReceiptContract);// 状态：灯的颜色
            TextView tv_contractNo_item_myReceiptContract = (TextView) holder.findView(R.id.tv_contractNo_item_myReceiptContract);// 合同编号
            TextView tv_desc_item_myReceiptContract = (TextView) holder.findView(R.id.tv_desc_item_myReceiptContract);// 负责人+合同类型+状态
            TextView tv_contractMoney_item_myReceiptContract = (TextView) holder.findView(R.id.tv_contractMoney_item_myReceiptContract);// 合同金额
            TextView tv_contractMoneyDesc_item_myReceiptContract = (TextView) holder.findView(R.id.tv_contractMoneyDesc_item_myReceiptContract);// 回款占比 +
            // 发票占比

            tv_contractName_item_myReceiptContract.setText(contract.getContractName());
            // A light value of 0 shows the green circle, and any other value shows the red one.
            img_state_item_myReceiptContract.setBackgroundResource(contract.getLight() == 0 ? R.drawable.green_circle
                    : R.drawable.circle_red);
            tv_contractNo_item_myReceiptContract.setText(contract.getContractNo());

            // Joins the member name, type name and status text with full-width spaces, skipping
            // empty parts; a status outside 1 to 4 adds nothing, and getMember() must not be null.
            StringBuffer buffer = new StringBuffer("");
            if (!TextUtils.isEmpty(contract.getMember().getDisplayname())){
                buffer.append(contract.getMember().getDisplayname() + "　");
            }
            if (!TextUtils.isEmpty(contract.getTypeName())){
                buffer.append(contract.getTypeName() + "　");
            }
            if (contract.getStatus() == 1) {
                buffer.append(getResources().getString(R.string.unsigned));
            } else if (contract.getStatus() == 2) {
                buffer.append(getResources().getString(R.string.signed));
            } else if (contract.getStatus() == 3) {
                buffer.append(getResources().getString(R.string.closed));
            } else if (contract.getStatus() == 4) {
                buffer.append(getResources().getString(R.string.invalid));
            }
            tv_desc_item_myReceiptContract.setText(buffer.toString());

            // Percentages are shown only for a fixed-price contract with a non-zero amount, and
            // the zero branch keeps the division from dividing by zero.
            if (!contract.isUnfixed()) {// 固定价
                if (contract.getContractAmount() != 0) {// 合同金额不为0
                    tv_contractMoney_item_myReceiptContract.setText(getResources().getString(R.string.label_amount) +
                            CommonUtils.formatTwoDecimals(contract.getContractAmount()) + getResources().getString(R.string.yuan));
                    // The *1.0 makes the division floating-point, e.g. checkin 250 and bill 500 on
                    // amount 1000 pass 25.0 and 50.0 to formatTwoDecimals.
                    tv_contractMoneyDesc_item_myReceiptContract.setText(getResources().getString(R.string.label_repayment) +
                            CommonUtils.formatTwoDecimals((contract.getCheckinAmount()*1.0) / (contract.getContractAmount()*1.0)*100) + "%"
                            + getResources().getString(R.string.label_invoiced) +
                            CommonUtils.formatTwoDecimals(contract.getBillAmount()*1.0 / contract.getContractAmount()*1.0 * 100) + "%");
                } else {
                    tv_contractMoney_item_myReceiptContract.setText(getResources().getString(R.string.label_zero_amount));
                    tv_contractMoneyDesc_item_myReceiptContract.setText(getResources().getString(R.string.label_zero_repayment_invoiced));
                }
            } else {
                tv_contractMoney_item_myReceiptContract.setText(getResources().getString(R.string.label_non_fixed_price));
                // For non-fixed prices the collected amount is joined as it is, without
                // formatTwoDecimals.
                tv_contractMoneyDesc_item_myReceiptContract.setText(getResources().getString(R.string.label_repayment_amount) + contract.getCheckinAmount() + getResources().getString(R.string.yuan));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset after it make unregistering happen once.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    private class ReceiptRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the refresh action starts a refresh; other actions reaching this receiver are
            // ignored.
            if ("refresh_contractlist".equals(action)) {
                // Starts the same first-page refresh as the filter result, so the list and the
                // counter reload from scratch.
                refreshView.startRefresh();
            }
        }
    }
}
