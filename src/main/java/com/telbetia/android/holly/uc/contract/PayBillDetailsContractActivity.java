/*
 * Shows a paged, filterable list of contract invoices fetched through WorkOrderApi, with a header
 * of tab names and a scroll position counter. onCreate sets the layout and calls initData, which
 * creates the backing lists, wires every view and listener in initView, and then starts the first
 * refresh. Pull-to-refresh replaces contracts and tabNames with the first page of up to 10 items,
 * while pull-up load-more appends the next page keyed by the last loaded contract's id. Both
 * queries read the filter fields, which the filter screen (request code 45) updates through
 * onActivityResult before a fresh refresh.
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

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayBillDetailsContractActivity extends UcBaseActivity {
    private UserInfo userInfo;
    private XRefreshView refreshView;
    private TextView countText;
    private LinearLayout headLayout;
    /**
     * Backing list shared with contractAdapter and the item click handler. Refresh clears and
     * refills it and load-more appends to it, always in place, so the adapter keeps seeing the
     * same instance.
     */
    private List<Contract> contracts;
    private  ContractAdapter contractAdapter;
    /**
     * Backing list of tabAdapter inside the list header. Only a refresh updates it, and the header
     * is hidden while it is empty.
     */
    private List<String> tabNames;
    private  TabNameAdapter tabAdapter;
    /**
     * Total count reported by the last successful query, shown after the slash in countText while
     * scrolling.
     */
    private int total;
    /**
     * Filter values sent with every query and handed to the filter screen. Each defaults to an
     * empty string except status, which defaults to "0", and onActivityResult restores these same
     * defaults for empty extras.
     */
    private String contractName = "";
    private String contractNo = "";
    private String status = "0";
    private String assigneeId= "";
    private String typeId = "";
    private String departmentId = "";
    private String billContent = "";
    private String billNo = "";
    private String contractAmountMin = "";
    private String contractAmountMax = "";
    private String beginTime = "";
    private String endTime = "";

    private void initData() {
        // The account and id read here are the first two arguments of both the refresh and the
        // load-more queries.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        // The lists must exist before initView, because the adapters are built around these exact
        // instances.
        contracts = new ArrayList<>();
        tabNames = new ArrayList<>();
        initView();
        // Must run after initView, since refreshView is only assigned there.
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // XRefreshView's startRefresh shows the refresh state and calls the onRefresh listener
        // registered in initView, which runs the first-page query.
        refreshView.startRefresh();
    }

    private void initView(){
        View publicTitle=findViewById(R.id.publicTitle);
        TextView tvTitle=(TextView)publicTitle.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.received_invoice_detail));

        TextView tvModify=(TextView)publicTitle.findViewById(R.id.tv_modify);
        tvModify.setText(getResources().getString(R.string.filter));
        tvModify.setVisibility(View.VISIBLE);
        LinearLayout imgPbTitleBack=(LinearLayout)publicTitle.findViewById(R.id.img_pb_title_back);
        imgPbTitleBack.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_payBillDetailsContractActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_payBillDetailsContractActivity);
        countText = (TextView) findViewById(R.id.tv_num_payBillDetailsContractActivity);

        // Enables pull-up loading, so onLoadMore can fire once the list reaches its end.
        refreshView.setPullLoadEnable(true);

        //表头
        View headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_listview, listView, false);
        headLayout = (LinearLayout) headView.findViewById(R.id.ll_headListView);
        MyListView myListView = (MyListView) headView.findViewById(R.id.myAutoListView_headListView);
        tabAdapter = new TabNameAdapter(getApplicationContext(),tabNames,R.layout.item_tv_30);
        myListView.setAdapter(tabAdapter);

        //添加头部
        listView.addHeaderView(headView, null, false);

        contractAdapter = new ContractAdapter(getApplicationContext(),contracts,R.layout.item_receiptbillcontract);
        listView.setAdapter(contractAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 undoes the header offset: tapping the first contract row gives
                // position 1, which opens contracts.get(0). The chosen contract's id is passed as
                // cid in the detail page URL, together with ctype=2.
                startActivity(new Intent(PayBillDetailsContractActivity.this, WebActivity.class)
                        .putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetailsBillList.html?cid=" + contracts.get(position - 1).getContractId() + "&ctype=2"));
            }
        });

        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        emptyText.setText(getResources().getString(R.string.No_Matching_Content_Found));
        // Shown through enableEmptyView when a refresh returns no contracts.
        refreshView.setEmptyView(emptyView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean pullToRefresh) {
                super.onRefresh(pullToRefresh);
                // First-page query: the literal 0, an empty last-id argument and a page size of
                // 10. Arguments are positional, so their order must match the API method's
                // parameter list.
                WorkOrderApi.getInstance().querySeniorContractBill(userInfo.getAccount(),
                        userInfo.getId(),
                        contractName,
                        contractNo,
                        status,
                        assigneeId,
                        typeId,
                        departmentId,
                        billContent,
                        billNo,
                        0,
                        contractAmountMin,
                        contractAmountMax,
                        beginTime,
                        endTime,
                        "2",  // ctype=2代表的是支出合同发票
                        "",
                        10,
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, Map<String, Object> items) {
                                // The callback may arrive off the main thread, so every view and
                                // list update is posted to it.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The map keys are read exactly as spelled here and must
                                        // match the keys the response map uses, or the casts and
                                        // addAll calls get no data.
                                        List<Contract> tempList = (List<Contract>) items.get("contrats");
                                        List<String> tempTabNames = (List<String>) items.get("tabNames");
                                        total = (Integer) items.get("total");

                                        // Clearing and refilling, rather than assigning new lists,
                                        // keeps both adapters bound to the lists they were built
                                        // with.
                                        contracts.clear();
                                        tabNames.clear();
                                        contracts.addAll(tempList);
                                        tabNames.addAll(tempTabNames);

                                        // Hides the whole header when the response carries no tab
                                        // names.
                                        headLayout.setVisibility(tabNames.size() == 0 ? View.GONE : View.VISIBLE);
                                        contractAdapter.notifyDataSetChanged();
                                        tabAdapter.notifyDataSetChanged();

                                        refreshView.stopRefresh();
                                        refreshView.enableEmptyView(contracts.size() == 0);
                                        // A page shorter than 10 means nothing is left: 7 results
                                        // mark loading complete, while exactly 10 leave load-more
                                        // available.
                                        refreshView.setLoadComplete(tempList.size() < 10);
                                        // The counter is cleared after new data and is filled
                                        // again by the next scroll callback.
                                        countText.setText("");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int id, String errorMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure only the refresh state stops, and the
                                        // previously shown contracts and tabs stay as they were.
                                        refreshView.stopRefresh();
                                        showToast(errorMsg);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean pullToRefresh) {
                super.onLoadMore(pullToRefresh);
                // With no contracts there is no last id to page from, so the load state is ended
                // without a query.
                if (contracts.isEmpty()) {
                    refreshView.setLoadComplete(false);
                    return;
                }
                // Same filters as the refresh query, but the last loaded contract's _id is passed
                // as the paging key, so the next page starts after it.
                WorkOrderApi.getInstance().querySeniorContractBill(userInfo.getAccount(),
                      userInfo.getId(),
                        contractName,
                        contractNo,
                        status,
                        assigneeId,
                        typeId,
                        departmentId,
                        billContent,
                        billNo,
                        0,
                        contractAmountMin,
                        contractAmountMax,
                        beginTime,
                        endTime,
                        "2",  // ctype=2代表的是支出合同发票
                        contracts.get(contracts.size() - 1).get_id(),
                        10,
                        new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, Map<String, Object> items) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Contract> tempList = (List<Contract>) items.get("contrats");
                                        total = (Integer) items.get("total");

                                        // Appends without clearing, and tabNames is left untouched
                                        // because load-more does not change the header.
                                        contracts.addAll(tempList);

                                        contractAdapter.notifyDataSetChanged();
                                        // Same rule as refresh: a page of fewer than 10 items ends
                                        // further loading.
                                        refreshView.setLoadComplete(tempList.size() < 10);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int id, String errorMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // setLoadComplete(false) ends the loading state without
                                        // marking the data as finished, so the user can pull up
                                        // and try again.
                                        refreshView.setLoadComplete(false);
                                        showToast(errorMsg);
                                    }
                                });
                            }
                        });
            }
        });



        /**
         * 监听数量进度
         */
        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // firstVisibleItem + visibleItemCount - 1 is the index of the last visible row.
                // With the header at position 0, that index equals the number of contract rows up
                // to it: for example, first 0 and count 6 gives 5, shown as "5/total".
                countText.setText((firstVisibleItem + visibleItemCount - 1) + "/" + total);
            }
        });

        // One listener serves both title views and tells them apart by view id.
        TitleClickListener titleClickListener = new TitleClickListener();
        tvModify.setOnClickListener(titleClickListener);
        imgPbTitleBack.setOnClickListener(titleClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 45 is the request code used when the filter screen is opened. Cancelled results and
        // results without data leave the current filters and list unchanged.
        if (requestCode == 45 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Each extra that is missing or empty falls back to the field's default, so no
                // null ever reaches the query arguments.
                contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName"); //合同名称
                contractNo = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo"); //合同编号
                status = TextUtils.isEmpty(data.getStringExtra("status")) ? "0" : data.getStringExtra("status"); //合同状态
                assigneeId = TextUtils.isEmpty(data.getStringExtra("assigneeId")) ? "" : data.getStringExtra("assigneeId");
                typeId = TextUtils.isEmpty(data.getStringExtra("typeId")) ? "" : data.getStringExtra("typeId");
                departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
                billContent = TextUtils.isEmpty(data.getStringExtra("billContent")) ? "" : data.getStringExtra("billContent"); //发票内容
                billNo = TextUtils.isEmpty(data.getStringExtra("billNo")) ? "" : data.getStringExtra("billNo"); //发票号码
                contractAmountMin = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "" : data.getStringExtra("contractAmount1"); //金额1
                contractAmountMax = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "" : data.getStringExtra("contractAmount2"); //金额2
                beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime"); //开始时间
                endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime"); //结束时间

                // The new filters take effect only through this fresh refresh, which reloads from
                // the first page.
                refreshView.startRefresh();
            }
        }
    }

    /**
     * Binds one contract invoice row: name, invoice number, date, content, type and amount, each
     * prefixed by its label string.
     */
    private class ContractAdapter extends ViewHolderAdapter<Contract>{

        public ContractAdapter(Context context, List<Contract> datas, int layoutRes) {
            super(context, datas, layoutRes);
        }

        @Override
        public void bindView(ViewHolder holder, int id, Contract item) {
            TextView contractNameText = (TextView) holder.findView(R.id.tv_contractName_item_myReceiptBillContract);
            TextView billNoText = (TextView) holder.findView(R.id.tv_billNo_item_myReceiptBillContract);
            TextView actualBillTimeText = (TextView) holder.findView(R.id.tv_contractBillCreaterDate_item_myReceiptBillContract);
            TextView billContentText = (TextView) holder.findView(R.id.tv_contractBillContent_item_myReceiptBillContract);
            TextView typeNameText = (TextView) holder.findView(R.id.tv_contractReceiptType_item_myReceiptBillContract);
            TextView billMoneyText = (TextView) holder.findView(R.id.tv_contractBillMoney_item_myReceiptBillContract);

            contractNameText.setText(item.getContractName());
            billNoText.setText(getResources().getString(R.string.invoice_number)+ item.getBillNo());
            actualBillTimeText.setText(getResources().getString(R.string.invoice_date) + item.getActualBillTime());
            // The date and content rows are hidden when their value is empty, even though their
            // text is still set.
            actualBillTimeText.setVisibility(TextUtils.isEmpty(item.getActualBillTime()) ? View.GONE : View.VISIBLE);
            billContentText.setText(getResources().getString(R.string.invoice_content) + item.getBillContent());
            billContentText.setVisibility(!TextUtils.isEmpty(item.getBillContent()) ? View.VISIBLE : View.GONE);
            typeNameText.setText(getResources().getString(R.string.receipt_type)+ item.getTypeName());
            // The amount is shown as label, then value, then the currency unit string.
            billMoneyText.setText(getResources().getString(R.string.label_invoice_amount)+ item.getBillMoney() + getResources().getString(R.string.yuan));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initData, because initView looks up views from it.
        setContentView(R.layout.activity_pay_bill_details_contract);
        initData();
    }
    private class TitleClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.tv_modify) {
                // Passes the current filter values so the filter screen starts from them. Its
                // result returns under request code 45 and is handled in onActivityResult.
                startActivityForResult(new Intent(PayBillDetailsContractActivity.this, PayBillContractFiltrateActivity.class)
                        .putExtra("contractName", contractName) // 合同名称
                        .putExtra("contractNo", contractNo) //合同编号
                        .putExtra("status", status) //合同状态
                        .putExtra("assigneeId", assigneeId)
                        .putExtra("typeId", typeId)
                        .putExtra("departmentId", departmentId)
                        .putExtra("billContent", billContent) //发票内容
                        .putExtra("billNo", billNo) //发票号
                        .putExtra("contractAmount1", contractAmountMin)
                        .putExtra("contractAmount2", contractAmountMax)
                        .putExtra("beginTime", beginTime)
                        .putExtra("endTime", endTime)
                        , 45);
            }
        }
    }
    /**
     * Renders each tab name in the header list as text on a light grey background.
     */
    private class TabNameAdapter extends ViewHolderAdapter<String>{

        public TabNameAdapter(Context context, List<String> datas, int layoutRes) {
            super(context, datas, layoutRes);
        }

        @Override
        public void bindView(ViewHolder holder, int id, String item) {
            TextView tabView = (TextView) holder.findView(R.id.tv_item_tv_30);
            tabView.setBackgroundColor(CommonUtils.getColor(R.color.XXLightGrey));
            tabView.setText(item);
        }
    }
}
