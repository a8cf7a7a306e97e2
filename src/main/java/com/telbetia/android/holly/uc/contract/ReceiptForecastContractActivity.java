/*
 * Shows a paged list of contract receipt forecasts for the signed-in user, with a list of amount
 * strings in the list header and a position counter. onCreate sets the layout, and initData
 * creates the shared contracts and amountList lists before initViews binds adapters to them, then
 * starts a pull-to-refresh. The refresh listener queries the first page of 10 with the current
 * filter fields and replaces both lists; load-more appends the next page, using the last loaded
 * contract's id as the cursor. The filter button sends the filter fields to a filter screen under
 * request code 32, and onActivityResult copies the returned values back and refreshes again.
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

import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 * 应收预测-合同预测
 */
public class ReceiptForecastContractActivity  extends UcBaseActivity {
    /**
     * Header container, hidden whenever the latest refresh returned no amount strings.
     */
    private LinearLayout headLayout;

    /**
     * Shows "last visible row / total" while scrolling; cleared after each refresh.
     */
    private TextView countText;
    private XRefreshView refreshView;

    private UserInfo userInfo;
    /**
     * Cleared and refilled in place rather than reassigned; it is the list given to
     * ContractAdapter, and the click handler and the load-more cursor both read it.
     */
    private List<Contract> contracts;
    /**
     * Amount strings for the header list, also refilled in place so the list given to
     * AmountHeaderAdapter stays in use.
     */
    private List<String> amountList;

    private AmountHeaderAdapter amountAdapter;
    private ContractAdapter contractAdapter;

    /**
     * Filter criteria sent with every query; onActivityResult turns missing or empty extras into
     * empty strings, so none of them becomes null.
     */
    private String contractName = "";
    private String contractNo = "";
    private String departmentId = "";
    /**
     * Starts as the month after today in yyyy-MM form, e.g. any day in December gives January of
     * the next year; the filter-return path falls back to the current month instead.
     */
    private String datetime = CommonUtils.formatDate(CommonUtils.getNextMonthStart(new Date()), "yyyy-MM");
    private String assigneeId = "";
    private String contractAmountMin = "";
    private String contractAmountMax = "";
    private String planNo = "";
    /**
     * Overwritten by every successful query and used as the denominator of the scroll counter.
     */
    private int total;

    private void initViews(){
        View titleView = findViewById(R.id.publicTitle);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.receivable_forecast));
        TextView modify = (TextView) titleView.findViewById(R.id.tv_modify);
        modify.setText(getResources().getString(R.string.filter));
        modify.setVisibility(View.VISIBLE);
        LinearLayout rlBack = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        rlBack.setVisibility(View.VISIBLE);

        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_receiptForecastContractActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_receiptForecastContractActivity);
        countText = (TextView) findViewById(R.id.tv_num_receiptForecastContractActivity);

        refreshView.setPullLoadEnable(true);

        // Inflated against listView without attaching, so it gets list layout params;
        // addHeaderView then makes it item 0 and shifts every contract's list position by one.
        View headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_listview, listView, false);
        headLayout = (LinearLayout) headView.findViewById(R.id.ll_headListView);
        MyListView amountListView = (MyListView) headView.findViewById(R.id.myAutoListView_headListView);
        amountListView.setAdapter(amountAdapter = new AmountHeaderAdapter(getApplicationContext(), amountList, R.layout.item_tv_30));
        listView.addHeaderView(headView);
        listView.setAdapter(contractAdapter = new ContractAdapter(getApplicationContext(), contracts, R.layout.item_receiptforecast_contract));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so contract rows start at 1 and map to index
                // position - 1.
                if (position < 1) {
                    return;
                }
                Contract c = contracts.get(position - 1);
                // Contracts whose amount is unfixed send -1 to the web page in place of a real
                // amount.
                double amount = c.isUnfixed() ? -1 : c.getContractAmount();
                startActivity(new Intent(ReceiptForecastContractActivity.this, WebActivity.class).
                        putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetailsSkFkList.html?cid=" + c.getContractId() + "&ctype=1&camount=" + amount + "&tagId=" + c.get_id()));
            }
        });

        View emptyListView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        TextView tvEmptyTop = (TextView) emptyListView.findViewById(R.id.tv_empty_top);
        tvEmptyTop.setText(getResources().getString(R.string.No_Matching_Content_Found));
        // The empty view is only switched on after a refresh, through enableEmptyView.
        refreshView.setEmptyView(emptyListView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                super.onRefresh(isSilence);
                // First page: empty cursor and page size 10, using whatever filter values are
                // current when the refresh fires.
                WorkOrderApi.getInstance().queryContractForecast(userInfo.getAccount(), userInfo.getId(), contractName, contractNo, departmentId, datetime, assigneeId,
                        contractAmountMin, contractAmountMax, "1", planNo, "", 10, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> data) {
                                // The callback is not assumed to be on the UI thread, so all list
                                // and view updates are posted to the main thread.
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // "contrats" is the response key as the code reads it;
                                        // both lists are unchecked casts from the response map.
                                        List<Contract> cs = (List<Contract>) data.get("contrats");
                                        List<String> amountList = (List<String>) data.get("amountMap");
                                        // The cast needs an Integer under "total"; any other type
                                        // throws here on the main thread.
                                        total = (int) data.get("total");
                                        // The local amountList shadows the field, so the field is
                                        // reached through the outer-class qualifier.
                                        ReceiptForecastContractActivity.this.amountList.clear();
                                        ReceiptForecastContractActivity.this.amountList.addAll(amountList);
                                        ReceiptForecastContractActivity.this.contracts.clear();
                                        ReceiptForecastContractActivity.this.contracts.addAll(cs);
                                        // Reads the local list, whose size matches the field's
                                        // after addAll.
                                        headLayout.setVisibility(amountList.size() == 0 ? View.GONE : View.VISIBLE);
                                        amountAdapter.notifyDataSetChanged();
                                        contractAdapter.notifyDataSetChanged();
                                        refreshView.stopRefresh();
                                        refreshView.enableEmptyView(contracts.size() == 0);
                                        // A page shorter than 10 marks the last page, e.g. 7 rows
                                        // ends loading; exactly 10 leaves load-more on even if the
                                        // next page turns out empty.
                                        refreshView.setLoadComplete(cs.size() < 10);
                                        // Blanks the counter until the next scroll event
                                        // recomputes it.
                                        countText.setText("");
                                    }
                                });
                            }
                            @Override
                            public void onFailure(int status, final String errorMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the lists keep their previous contents; only
                                        // the spinner stops and the message is shown.
                                        refreshView.stopRefresh();
                                        showToast(errorMsg);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Load-more pages by cursor: the id of the last loaded contract marks where the
                // next page starts. An empty list starts from the first page with an empty
                // cursor.
                WorkOrderApi.getInstance().queryContractForecast(userInfo.getAccount(), userInfo.getId(), contractName, contractNo, departmentId, datetime, assigneeId,
                        contractAmountMin, contractAmountMax, "1", planNo, contracts.isEmpty() ? "" : contracts.get(contracts.size() - 1).get_id(), 10, new IndexedCallback<Map<String, Object>>() {
                            @Override
                            public void onItem(int index, final Map<String, Object> data) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Contract> cs = (List<Contract>) data.get("contrats");
                                        total = (int) data.get("total");
                                        // Appends without checking for duplicates, so the cursor
                                        // must point past every contract already held.
                                        contracts.addAll(cs);
                                        contractAdapter.notifyDataSetChanged();
                                        refreshView.setLoadComplete(cs.size() < 10);
                                    }
                                });
                            }
                            @Override
                            public void onFailure(int status, final String errorMsg) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Passing false keeps load-more available so the user can
                                        // pull up again to retry.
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
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int i2) {
                // firstVisibleItem counts the header as 0, so this last-visible index equals the
                // number of contracts shown so far; e.g. from the top with header plus 5 rows
                // visible, 0 + 6 - 1 = 5 gives "5/total".
                int end = firstVisibleItem + visibleItemCount - 1;
                countText.setText(end + "/" + total);
            }
        });
        TitleClickListener titleClickListener = new TitleClickListener();
        rlBack.setOnClickListener(titleClickListener);
        modify.setOnClickListener(titleClickListener);
    }

    /**
     * Lists must exist before initViews hands them to the adapters, and startRefresh needs
     * refreshView, which initViews assigns.
     */
    private void initData(){
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        contracts = new ArrayList<>();
        amountList = new ArrayList<>();
        initViews();
        startRefresh();
    }

    private void startRefresh(){
        refreshView.startRefresh();
    }

    private class ContractAdapter extends ViewHolderAdapter<Contract>{
        public ContractAdapter(Context context, List<Contract> list, int resourceId) {
            super(context, list, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Contract info) {
            TextView tvContractName = (TextView) holder.findView(R.id.tv_contractName_item_receiptForecastContract);
            TextView tvDesc = (TextView) holder.findView(R.id.tv_desc_item_receiptForecastContract);

            tvContractName.setText(info.getContractName());
            // Plan time, type name and plan money formatted to two decimals, joined by full-width
            // spaces.
            tvDesc.setText(info.getPlanTime() + "　" + info.getTypeName() + "　" + CommonUtils.formatTwoDecimals(info.getPlanMoney()));
        }
    }

    private class AmountHeaderAdapter extends ViewHolderAdapter<String>{
        public AmountHeaderAdapter(Context context, List<String> list, int resourceId) {
            super(context, list, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, String info) {
            TextView tvDesc = (TextView) holder.findView(R.id.tv_item_tv_30);
            // Every header row gets the same light grey background.
            tvDesc.setBackgroundColor(CommonUtils.getColor(R.color.XXLightGrey));
            tvDesc.setText(info);
        }
    }

    private class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The back button closes the screen; the modify text opens the filter screen.
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_modify:
                    // Request code 32 must match the check in onActivityResult; the amount range
                    // travels as contractAmount1 and contractAmount2.
                    startActivityForResult(new Intent(ReceiptForecastContractActivity.this, ReceiptForecastContractFiltrateActivity.class).
                            putExtra("contractName", contractName).
                            putExtra("contractNo", contractNo).
                            putExtra("departmentId", departmentId).
                            putExtra("datetime", datetime).
                            putExtra("assigneeId", assigneeId).
                            putExtra("contractAmount1", contractAmountMin).
                            putExtra("contractAmount2", contractAmountMax).
                            putExtra("planNo", planNo), 32);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data applies; cancelling leaves all filters and the list
        // unchanged.
        if ((requestCode == 32) && (resultCode == Activity.RESULT_OK) && (data != null)){
            contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
            contractNo = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo");
            departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
            // An empty datetime falls back to the current month, not the next month used as the
            // initial default.
            datetime = TextUtils.isEmpty(data.getStringExtra("datetime")) ? CommonUtils.formatDate(new Date(), "yyyy-MM") : data.getStringExtra("datetime");
            assigneeId = TextUtils.isEmpty(data.getStringExtra("assigneeId")) ? "" : data.getStringExtra("assigneeId");
            contractAmountMin = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "" : data.getStringExtra("contractAmount1");
            contractAmountMax = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "" : data.getStringExtra("contractAmount2");
            planNo = TextUtils.isEmpty(data.getStringExtra("planNo")) ? "" : data.getStringExtra("planNo");
            // Reloads from the first page with the new filters, replacing the whole list through
            // onRefresh.
            refreshView.startRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_forecast_contract);
        // Runs after setContentView because initViews looks up views in this layout.
        initData();
    }
}
