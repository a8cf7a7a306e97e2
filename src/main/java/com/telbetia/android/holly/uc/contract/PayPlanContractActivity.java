/*
 * Shows a pull-to-refresh, paged list of payable-plan contracts queried from WorkOrderApi with
 * filter values held in this activity's fields. onCreate seeds the filters from the launching
 * intent, builds the views and starts a refresh, whose listener fetches the first page and
 * replaces the contract list, the header tab names and the qualified config. Load-more passes the
 * last contract's id as a cursor and appends. The filter button opens a filter screen with all
 * current filters; its result overwrites them and restarts the refresh. The shared contracts list
 * and totalCount feed both the adapter and the scroll counter.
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
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPlanContractActivity extends UcBaseActivity {

    private XRefreshView refreshView;
    private LinearLayout headLayout;
    private TextView countText;

    /**
     * Backs ContractAdapter directly, so it is only ever cleared and refilled in place, never
     * reassigned after loadIntentExtras. Refresh replaces its content and load-more appends to it.
     */
    private List<Contract> contracts;
    private ContractAdapter contractAdapter;
    /**
     * Backs TabNameAdapter in the list header; refilled in place on each refresh so the adapter
     * keeps seeing the same instance.
     */
    private List<String> tabNames;
    private TabNameAdapter tabAdapter;

    /**
     * Total reported by the server on each query; shown as the denominator of the scroll counter.
     */
    private int totalCount;
    private UserInfo userInfo;

    /**
     * Filter values sent on every query and handed to the filter screen. Absent values are kept as
     * "" rather than null, and status defaults to "0".
     */
    private String beginTime = "";
    private String endTime = "";
    private String departmentId = "";
    private String assigneeId = "";
    private String contractName = "";
    private String contractNo = "";
    private String status = "0";
    private String typeId = "";
    private String planNo = "";
    private int range = 1;
    private String contractAmountLow = "";
    private String contractAmountHigh = "";
    private String balanceBeginMonth = "";
    private String balanceEndMonth = "";
    /**
     * Only set from the filter result and sent back to the filter screen; it is not among the
     * query arguments.
     */
    private int qualified;
    /**
     * Refilled from the response's "otherConfig" on each refresh and passed to the filter screen
     * as a JSON string.
     */
    private Map<String, Integer> qualifiedConfig = new HashMap<>();
    private String qualifiedStartTime = "";
    private String qualifiedEndTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_plan_contract);
        // Runs after setContentView because initViews, called inside, looks up views from that
        // layout.
        loadIntentExtras();
    }

    /**
     * The lists are created here, before initViews, because the adapters are constructed around
     * these same instances. Missing or empty intent extras become "".
     */
    private void loadIntentExtras() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        contracts = new ArrayList<>();
        tabNames = new ArrayList<>();
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");
        // A missing range extra gives 1 here.
        range = getIntent().getIntExtra("range", 1);
        // initViews must come before refreshList, since refreshView is only assigned there.
        initViews();
        refreshList();
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // The query itself runs in the onRefresh listener installed in initViews, so filters must
        // be set before this is called.
        refreshView.startRefresh();
    }

    private void initViews() {
        View v = findViewById(R.id.publicTitle);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.payable_plan_detail));
        TextView modify = (TextView) v.findViewById(R.id.tv_modify);
        modify.setText(getResources().getString(R.string.filter));
        modify.setVisibility(View.VISIBLE);
        LinearLayout contentBack = (LinearLayout) v.findViewById(R.id.img_pb_title_back);
        contentBack.setVisibility(View.VISIBLE);
        refreshView = (XRefreshView) findViewById(R.id.xRefreshView_payPlanContractActivity);
        ListView listView = (ListView) findViewById(R.id.mListView_payPlanContractActivity);
        countText = (TextView) findViewById(R.id.tv_num_payPlanContractActivity);
        refreshView.setPullLoadEnable(true);
        // Inflated against listView without attaching it, so its layout params fit the list; it
        // holds the tab-name row and is added as a list header below.
        View headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_listview, listView, false);
        headLayout = (LinearLayout) headView.findViewById(R.id.ll_headListView);
        MyListView tabListView = (MyListView) headView.findViewById(R.id.myAutoListView_headListView);
        tabAdapter = new TabNameAdapter(getApplicationContext(), tabNames, R.layout.item_tv_30);
        tabListView.setAdapter(tabAdapter);
        // The header takes list position 0, which is why item clicks subtract one from the
        // position and ignore position 0.
        listView.addHeaderView(headView);
        contractAdapter = new ContractAdapter(getApplicationContext(), contracts, R.layout.item_receiptplan_contract);
        listView.setAdapter(contractAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 1) {
                    return;
                }
                Contract contract = contracts.get(position - 1);
                // Unfixed contracts send -1 instead of their amount; concatenated as a double this
                // gives "camount=-1.0", while an amount of 5000 gives "camount=5000.0".
                double contractAmount = contract.isUnfixed() ? -1D : contract.getContractAmount();
                // Opens the contract detail web page, passing contract id, amount and the row's
                // _id as query parameters on the H5 index URL.
                startActivity(new Intent(PayPlanContractActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetailsSkFkList.html?" + "cid=" + contract.getContractId() + "&ctype=2" + "&camount=" + contractAmount + "&tagId=" + contract.get_id()));
            }
        });
        View empty = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
        ((TextView) empty.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.No_Matching_Content_Found));
        // Shown by the refresh view when enableEmptyView(true) is called after a refresh with no
        // contracts.
        refreshView.setEmptyView(empty);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean b) {
                super.onRefresh(b);
                // First-page query: the cursor argument is "" and 10 items are requested; every
                // filter field is read at call time.
                WorkOrderApi.getInstance().querySeniorContractPlan(userInfo.getAccount(), userInfo.getId(), beginTime, endTime, departmentId, assigneeId, contractName, contractNo, status, typeId, planNo, range, contractAmountLow, contractAmountHigh, balanceBeginMonth, balanceEndMonth, qualifiedStartTime, qualifiedEndTime, "", "", "2", "", 10, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, final Map<String, Object> data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                // The response map uses the key "contrats"; results are applied on
                                // the main thread because views and adapters are touched.
                                List<Contract> contrats = (List<Contract>) data.get("contrats");
                                List<String> tabNames = (List<String>) data.get("tabNames");
                                Map<String, Integer> otherConfig = (Map<String, Integer>) data.get("otherConfig");
                                totalCount = (Integer) data.get("total");
                                // Clearing and refilling the shared instances, instead of
                                // assigning new lists, keeps the adapters bound to the data they
                                // display.
                                contracts.clear();
                                PayPlanContractActivity.this.tabNames.clear();
                                qualifiedConfig.clear();
                                contracts.addAll(contrats);
                                PayPlanContractActivity.this.tabNames.addAll(tabNames);
                                qualifiedConfig.putAll(otherConfig);
                                // The tab header is hidden when the response has no tab names.
                                headLayout.setVisibility(PayPlanContractActivity.this.tabNames.size() == 0 ? View.GONE : View.VISIBLE);
                                contractAdapter.notifyDataSetChanged();
                                tabAdapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                refreshView.enableEmptyView(contracts.size() == 0);
                                // A page shorter than the 10 requested closes paging: 7 rows mark
                                // loading complete, exactly 10 leave load-more open.
                                refreshView.setLoadComplete(contracts.size() < 10);
                                // The counter stays blank until the next scroll event recomputes
                                // it.
                                countText.setText("");
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, final String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the spinner stops and the previously shown list is
                                // kept.
                                refreshView.stopRefresh();
                                showToast(message);
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadMore(boolean b) {
                super.onLoadMore(b);
                // The last contract's id is the cursor for the next page, so with no contract
                // loaded the attempt ends as a failed load-more does and paging stays open.
                if (contracts.isEmpty()) {
                    refreshView.setLoadComplete(false);
                    return;
                }
                // Same query as a refresh, with the last loaded contract's _id as the cursor for
                // the next page.
                WorkOrderApi.getInstance().querySeniorContractPlan(userInfo.getAccount(), userInfo.getId(), beginTime, endTime, departmentId, assigneeId, contractName, contractNo, status, typeId, planNo, range, contractAmountLow, contractAmountHigh, balanceBeginMonth, balanceEndMonth, qualifiedStartTime, qualifiedEndTime, "", "", "2", contracts.get(contracts.size() - 1).get_id(), 10, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, final Map<String, Object> data) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                List<Contract> contrats = (List<Contract>) data.get("contrats");
                                totalCount = (Integer) data.get("total");
                                // Only contracts and totalCount change on load-more; tab names and
                                // qualified config keep their values from the last refresh.
                                contracts.addAll(contrats);
                                contractAdapter.notifyDataSetChanged();
                                // Judged by the size of this page, not the whole list: after 10
                                // rows a further page of 4 gives 4 < 10, so paging closes.
                                refreshView.setLoadComplete(contrats.size() < 10);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, final String message) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed load-more keeps paging open so the user can pull again.
                                refreshView.setLoadComplete(false);
                                showToast(message);
                            }
                        });
                    }
                });
            }

        });
        refreshView.setOnAbsListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header counts as an item, so the last visible position equals how many
                // contracts are shown up to that row: first=0 and 8 visible with a total of 37
                // gives "7/37".
                countText.setText(firstVisibleItem + visibleItemCount - 1 + "/" + totalCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        // One listener serves both the back button and the filter button, dispatching on view id.
        TitleClickListener listener = new TitleClickListener();
        contentBack.setOnClickListener(listener);
        modify.setOnClickListener(listener);
    }

    /**
     * Binds each tab name into a grey-backed text cell in the header row.
     */
    private class TabNameAdapter extends ViewHolderAdapter<String> {
        public TabNameAdapter(Context context, List<String> objects, int layoutId) {
            super(context, objects, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, String item) {
            TextView viewById = (TextView) holder.findView(R.id.tv_item_tv_30);
            viewById.setBackgroundColor(CommonUtils.getColor(R.color.XXLightGrey));
            viewById.setText(item);
        }
    }

    /**
     * Binds one contract per row: name, plan line, paid amounts and a colored status dot.
     */
    private class ContractAdapter extends ViewHolderAdapter<Contract> {
        public ContractAdapter(Context context, List<Contract> objects, int layoutId) {
            super(context, objects, layoutId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Contract contract) {
            TextView tvContractName = (TextView) holder.findView(R.id.tv_contractName_item_myReceiptPlanContract);
            ImageView imgState = (ImageView) holder.findView(R.id.img_state_item_myReceiptPlanContract);
            TextView tvPlanMoney = (TextView) holder.findView(R.id.tv_planMoney_item_myReceiptPlanContract);
            TextView tvPlanReceipt = (TextView) holder.findView(R.id.tv_planReceipt_item_myReceiptPlanContract);
            tvContractName.setText(contract.getContractName());
            // The parts are separated by full-width spaces, and the plan money is followed by the
            // currency unit string.
            tvPlanMoney.setText(contract.getPlanTime() + "　" + contract.getTypeName() + "　" + contract.getPlanMoney() + PayPlanContractActivity.this.getResources().getString(R.string.yuan));
            // Paid amount is shown as received, while the total paid is formatted to two decimals.
            tvPlanReceipt.setText(PayPlanContractActivity.this.getResources().getString(R.string.label_paid) + contract.getCheckinMoney() + PayPlanContractActivity.this.getResources().getString(R.string.yuan) + "　" + PayPlanContractActivity.this.getResources().getString(R.string.label_total_paid) + CommonUtils.formatTwoDecimals(contract.getCheckinAmount()) + PayPlanContractActivity.this.getResources().getString(R.string.yuan));
            // light 0 hides the dot, 1 shows it red, 2 shows it yellow; other values change
            // nothing on the icon.
            if (contract.getLight() == 0) {
                imgState.setVisibility(View.GONE);
            } else if (contract.getLight() == 1) {
                imgState.setVisibility(View.VISIBLE);
                imgState.setBackgroundResource(R.drawable.circle_red);
            } else if (contract.getLight() == 2) {
                imgState.setVisibility(View.VISIBLE);
                imgState.setBackgroundResource(R.drawable.yellow_circle);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 43 is the request code used when opening the filter screen; a cancelled result or
        // missing data leaves the filters as they were.
        if (requestCode == 43 && resultCode == Activity.RESULT_OK && data != null) {
            beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime");
            endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
            departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
            assigneeId = TextUtils.isEmpty(data.getStringExtra("assigneeId")) ? "" : data.getStringExtra("assigneeId");
            contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
            contractNo = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo");
            // Falls back to "0", matching the field's default, rather than "".
            status = TextUtils.isEmpty(data.getStringExtra("status")) ? "0" : data.getStringExtra("status");
            typeId = TextUtils.isEmpty(data.getStringExtra("typeId")) ? "" : data.getStringExtra("typeId");
            planNo = TextUtils.isEmpty(data.getStringExtra("planNo")) ? "" : data.getStringExtra("planNo");
            // Here a missing range extra gives 0, not the 1 used when reading the launching
            // intent.
            range = data.getIntExtra("range", 0);
            // The filter screen's contractAmount1 and contractAmount2 extras map to the low and
            // high amount bounds.
            contractAmountLow = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "" : data.getStringExtra("contractAmount1");
            contractAmountHigh = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "" : data.getStringExtra("contractAmount2");
            balanceBeginMonth = TextUtils.isEmpty(data.getStringExtra("balanceBeginMonth")) ? "" : data.getStringExtra("balanceBeginMonth");
            balanceEndMonth = TextUtils.isEmpty(data.getStringExtra("balanceEndMonth")) ? "" : data.getStringExtra("balanceEndMonth");
            qualified = data.getIntExtra("qualified", 0);
            qualifiedStartTime = TextUtils.isEmpty(data.getStringExtra("qualifiedStartTime")) ? "" : data.getStringExtra("qualifiedStartTime");
            qualifiedEndTime = TextUtils.isEmpty(data.getStringExtra("qualifiedEndTime")) ? "" : data.getStringExtra("qualifiedEndTime");
            // Any accepted filter change restarts from the first page, replacing the list.
            refreshList();
        }
    }

    /**
     * Handles the title bar: back finishes the activity, the filter text opens the filter screen.
     */
    private class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_pb_title_back) {
                finish();
            } else if (id == R.id.tv_modify) {
                // Every current filter is passed so the filter screen opens prefilled; its result
                // returns under request code 43 to onActivityResult, using the same extra keys.
                startActivityForResult(new Intent(PayPlanContractActivity.this, PayPlanContractFiltrateActivity.class).putExtra("beginTime", beginTime).putExtra("endTime", endTime).putExtra("departmentId", departmentId).putExtra("assigneeId", assigneeId).putExtra("contractName", contractName).putExtra("contractNo", contractNo).putExtra("status", status).putExtra("typeId", typeId).putExtra("planNo", planNo).putExtra("range", range).putExtra("contractAmount1", contractAmountLow).putExtra("contractAmount2", contractAmountHigh).putExtra("balanceBeginMonth", balanceBeginMonth).putExtra("balanceEndMonth", balanceEndMonth).putExtra("qualified", qualified).putExtra("qualifiedConfig", JSON.toJSONString(qualifiedConfig)).putExtra("qualifiedStartTime", qualifiedStartTime).putExtra("qualifiedEndTime", qualifiedEndTime), 43);
            }
        }
    }

}
