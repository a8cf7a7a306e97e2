/*
 * Shows a paged list of payment forecast contracts fetched through WorkOrderApi with the current
 * filter values, plus a header list of amount strings and a scroll-position counter. onCreate sets
 * the layout, then initData loads the user and the backing lists, wires the views and listeners in
 * initViews and starts a refresh. Pull-down refresh replaces the rows with the first page, and
 * pull-up loading appends the next page, using the last loaded contract's id as the cursor. The
 * filter button opens PayForecastContractFiltrateActivity pre-filled with the current values, and
 * a confirmed result replaces them and refreshes. Tapping a contract opens its detail page in
 * WebActivity.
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
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PayForecastContractActivity extends UcBaseActivity {
    private UserInfo userInfo;

    private XRefreshView refreshView;
    private ListView mListView;
    /**
     * Backing list for the contract rows: refresh clears and refills it, load-more appends to it,
     * and its last element's id is the cursor for the next page.
     */
    private List<Contract> contracts;
    private ContractAdapter contractAdapter;
    /**
     * Amount strings shown in the header list; after a refresh the header is hidden when this list
     * is empty.
     */
    private List<String> amountList;
    private TagAdapter amountAdapter;
    private TextView countText;
    private LinearLayout headerLayout;
    /**
     * Total count from the latest response, used as the denominator of the scroll counter.
     */
    private int total;

    /**
     * Current filter values, sent with every query and handed to the filter screen; empty strings
     * are sent as they are.
     */
    private String contractName="";
    private String contractNo="";
    private String departmentId="";
    /**
     * Defaults to the month after today's, formatted as yyyy-MM.
     */
    private String datetime= CommonUtils.formatDate(CommonUtils.getNextMonthStart(new Date()),"yyyy-MM");
    private String assigneeId="";
    private String contractAmount1="";
    private String contractAmount2="";
    private String planNo="";

    /**
     * userInfo and both lists must exist before initViews, which builds the adapters over these
     * lists, and before startRefresh, whose query reads userInfo.
     */
    private void initData(){

        userInfo=((UCApplication)UCApplication.getAppContext()).getUserInfo();
        contracts=new ArrayList<Contract>();
        amountList=new ArrayList<String>();

        initViews();

        startRefresh();
    }

    private void startRefresh(){
        // Fires the onRefresh listener set in initViews, which loads the first page.
        refreshView.startRefresh();
    }


    private void initViews() {

        View topBar=findViewById(R.id.publicTitle);
        TextView textTitle=(TextView)topBar.findViewById(R.id.tv_title);
        textTitle.setText(getResources().getString(R.string.payable_forecast));
        TextView textModify=(TextView)topBar.findViewById(R.id.tv_modify);
        textModify.setText(getResources().getString(R.string.filter));
        textModify.setVisibility(View.VISIBLE);
        LinearLayout imgBack=(LinearLayout)topBar.findViewById(R.id.img_pb_title_back);
        imgBack.setVisibility(View.VISIBLE);

        refreshView=(XRefreshView)findViewById(R.id.xRefreshView_payForecastContractActivity);
        mListView=(ListView)findViewById(R.id.mListView_payForecastContractActivity);
        countText=(TextView)findViewById(R.id.tv_num_payForecastContractActivity);

        // Enables pull-up loading, which drives onLoadMore.
        refreshView.setPullLoadEnable(true);

        // The header holds the amount list; adding it makes it list position 0, which both the
        // click handler and the scroll counter account for.
        View headerView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_listview,mListView,false);
        headerLayout=(LinearLayout)headerView.findViewById(R.id.ll_headListView);
        MyListView listCount=(MyListView) headerView.findViewById(R.id.myAutoListView_headListView);

        amountAdapter=new TagAdapter(getApplicationContext(),amountList, R.layout.item_tv_30);
        listCount.setAdapter(amountAdapter);
        mListView.addHeaderView(headerView);
        contractAdapter=new ContractAdapter(getApplicationContext(),contracts,R.layout.item_receiptforecast_contract);
        mListView.setAdapter(contractAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // positions are shifted by one because of the header view
                if(position<1){
                    return;
                }
                Contract contract=contracts.get(position-1);
                // -1 marks a contract without a fixed amount
                double camount=-1;
                if(!contract.isUnfixed()){
                    camount=contract.getContractAmount();
                }
                // The detail URL carries the contract id, the fixed value 2 as ctype, the amount
                // or -1, and the record id as tagId.
                startActivity(new Intent(PayForecastContractActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl()+"contractDetailsSkFkList.html?cid="+contract.getContractId()+"&ctype=2&camount="+camount+"&tagId="+contract.get_id()));
            }
        });

        View emptyView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv,mListView,false);
        TextView tvEmptyText=(TextView)emptyView.findViewById(R.id.tv_empty_top);
        tvEmptyText.setText(getResources().getString(R.string.No_Matching_Content_Found));
        refreshView.setEmptyView(emptyView);

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);

                // An empty cursor with page size 10 asks for the first page; each result is moved
                // to the main thread before the lists and views change.
                WorkOrderApi.getInstance().queryContractForecast(userInfo.getAccount(), userInfo.getId(), contractName, contractNo, departmentId, datetime, assigneeId, contractAmount1, contractAmount2,"2", planNo, "", 10,new IndexedCallback<Map<String,Object>>() {
                    @Override
                    public void onItem(int index, Map<String, Object> item) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Contract> lst = (List<Contract>) item.get("contrats");
                                List<String> amountLst = (List<String>) item.get("amountMap");
                                total=(Integer)item.get("total");
                                // Both lists are cleared and refilled in place rather than
                                // reassigned, then the adapters are notified.
                                amountList.clear();
                                amountList.addAll(amountLst);
                                contracts.clear();
                                contracts.addAll(lst);
                                headerLayout.setVisibility(amountList.size()==0?View.GONE:View.VISIBLE);
                                amountAdapter.notifyDataSetChanged();
                                contractAdapter.notifyDataSetChanged();
                                refreshView.stopRefresh();
                                refreshView.enableEmptyView(contracts.size() == 0);
                                // A page shorter than 10 marks the end: 7 rows sets load complete,
                                // while exactly 10 keeps loading on, and a later empty page then
                                // ends it.
                                refreshView.setLoadComplete(lst.size() < 10);
                                // The counter stays blank until the next scroll callback fills it.
                                countText.setText("");
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the spinner stops and the rows from before stay
                                // shown.
                                refreshView.stopRefresh();
                                showToast(error);
                            }
                        });
                    }
                });

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);

                // The id of the last loaded contract is the cursor for the next page, which is
                // appended. With no contract loaded there is no cursor, so loading just ends.
                if(contracts.isEmpty()){
                    refreshView.setLoadComplete(false);
                    return;
                }
                WorkOrderApi.getInstance().queryContractForecast(userInfo.getAccount(), userInfo.getId(), contractName, contractNo, departmentId, datetime, assigneeId, contractAmount1, contractAmount2,"2", planNo, contracts.get(contracts.size()-1).get_id(), 10,new IndexedCallback<Map<String,Object>>() {
                    @Override
                    public void onItem(int index, Map<String, Object> item) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                List<Contract> lst = (List<Contract>)item.get("contrats");
                                total=(Integer)item.get("total");
                                // Rows are appended, not replaced; the header amounts keep the
                                // values from the last refresh.
                                contracts.addAll(lst);
                                contractAdapter.notifyDataSetChanged();
                                refreshView.setLoadComplete(lst.size() < 10);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ends the loading state without marking the list complete, so the
                                // user can pull again to retry.
                                refreshView.setLoadComplete(false);
                                showToast(error);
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
                // The header takes position 0, so the last visible position equals the number of
                // rows up to it; with positions 0 to 5 on screen the text reads 5/total.
                countText.setText((firstVisibleItem+visibleItemCount-1)+"/"+total);
            }
        });

        ToolbarClickListener toolbarClickListener=new ToolbarClickListener();
        imgBack.setOnClickListener(toolbarClickListener);
        textModify.setOnClickListener(toolbarClickListener);

    }

    private class TagAdapter extends ViewHolderAdapter<String> {

        public TagAdapter(Context context, List<String> objects, int resId) {
            super(context, objects, resId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, String item) {

            // Each amount string is shown as given, on a light grey background.
            TextView textView=(TextView)holder.findView(R.id.tv_item_tv_30);
            textView.setBackgroundColor(CommonUtils.getColor(R.color.XXLightGrey));
            textView.setText(item);

        }
    }


    private class ContractAdapter extends ViewHolderAdapter<Contract> {

        public ContractAdapter(Context context, List<Contract> objects, int resId) {
            super(context, objects, resId);
        }

        @Override
        public void bindView(ViewHolder holder, int position, Contract item) {

            TextView textName=(TextView)holder.findView(R.id.tv_contractName_item_receiptForecastContract);
            TextView textDesc=(TextView)holder.findView(R.id.tv_desc_item_receiptForecastContract);

            textName.setText(item.getContractName());
            // The second line joins plan time, type name and plan money formatted to two decimals,
            // separated by ideographic spaces (U+3000).
            textDesc.setText(item.getPlanTime()+"\u3000"+item.getTypeName()+"\u3000"+CommonUtils.formatTwoDecimals(item.getPlanMoney()));

        }
    }

    private class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    finish();
                    break;

                case R.id.tv_modify:
                    // Passes every current filter value so the filter screen opens pre-filled;
                    // request code 42 is matched in onActivityResult.
                    startActivityForResult(new Intent(PayForecastContractActivity.this, PayForecastContractFiltrateActivity.class).putExtra("contractName",contractName).putExtra("contractNo",contractNo).putExtra("departmentId",departmentId).putExtra("datetime",datetime).putExtra("assigneeId",assigneeId).putExtra("contractAmount1",contractAmount1).putExtra("contractAmount2",contractAmount2).putExtra("planNo",planNo), 42);
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed result applies; leaving the filter screen by its back button sets no
        // RESULT_OK, so filters and rows stay unchanged.
        if(requestCode==42&&resultCode==RESULT_OK&&data!=null){
            contractName=TextUtils.isEmpty(data.getStringExtra("contractName"))?"":data.getStringExtra("contractName");
            contractNo=TextUtils.isEmpty(data.getStringExtra("contractNo"))?"":data.getStringExtra("contractNo");
            departmentId=TextUtils.isEmpty(data.getStringExtra("departmentId"))?"":data.getStringExtra("departmentId");
            // Empty values become empty strings, except datetime, which falls back to the current
            // month rather than the following month used as the initial default.
            datetime=TextUtils.isEmpty(data.getStringExtra("datetime"))? CommonUtils.formatDate(new Date(),"yyyy-MM"):data.getStringExtra("datetime");
            assigneeId=TextUtils.isEmpty(data.getStringExtra("assigneeId"))?"":data.getStringExtra("assigneeId");
            contractAmount1=TextUtils.isEmpty(data.getStringExtra("contractAmount1"))?"":data.getStringExtra("contractAmount1");
            contractAmount2=TextUtils.isEmpty(data.getStringExtra("contractAmount2"))?"":data.getStringExtra("contractAmount2");
            planNo=TextUtils.isEmpty(data.getStringExtra("planNo"))?"":data.getStringExtra("planNo");
            // Reloads from the first page with the new filters.
            refreshView.startRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, since initViews looks its views up by id.
        setContentView(R.layout.activity_pay_forecast_contract);
        initData();
    }
}
