/*
 * Shows a pull-to-refresh, pageable list of invoice records for contracts, loaded from
 * WorkOrderApi.querySeniorContractBill using filter fields kept on the activity. onCreate builds
 * the views and starts a refresh. The refresh callback replaces the list and the header tabs,
 * while load-more appends the next page using the last contract's _id as the cursor. The filter
 * button opens ReceiptBillContractFiltrateActivity with request code 34, and its result overwrites
 * the filter fields and starts a new refresh. Every callback posts its work to the main thread
 * before touching the shared contracts, tabNames and totalCount.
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
import app.callback.IndexedCallback;
import adapter.ViewHolderAdapter;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReceiptBillDetailsContractActivity extends UcBaseActivity {

	private UserInfo userInfo;
	private TextView numView;
	private XRefreshView refreshView;
	private ContractAdapter contractAdapter;
	/**
	 * Backs ContractAdapter. A refresh clears and refills it, load-more appends to it, and the
	 * item-click handler reads it at position minus one.
	 */
	private List<Contract> contracts;
	private TabAdapter tabAdapter;
	/**
	 * Backs TabAdapter in the list header. Only a refresh changes it, never load-more.
	 */
	private List<String> tabNames;
	/**
	 * The server's total from the latest response, shown as the denominator of the scroll counter.
	 */
	private int totalCount;
	/**
	 * These filter fields are sent with every query, handed to the filter screen, and replaced by
	 * its result. An empty string means unset, status defaults to "0" and range defaults to 0.
	 */
	private String contractName = "";
	private String contractNo = "";
	private String status = "0";
	private String assigneeId = "";
	private String typeId = "";
	private String departmentId = "";
	private String billContent = "";
	private String billNo = "";
	private int range = 0;
	private String contractAmount1 = "";
	private String contractAmount2 = "";
	private String beginTime = "";
	private String endTime = "";
	/**
	 * Hidden whenever a refresh returns no tab names.
	 */
	private LinearLayout headLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_bill_details_contract);
		initData();
	}

	/**
	 * userInfo and both lists must exist before initView, because the adapters are built on these
	 * same list instances. refreshData runs last because it needs the refresh listener that
	 * initView installs.
	 */
	private void initData(){
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		contracts = new ArrayList<>();
		tabNames = new ArrayList<>();
		initView();
		refreshData();
	}

	private void refreshData(){
		// Starting the refresh runs the onRefresh listener set in initView, so the first page
		// loads through the same path as a manual pull.
		refreshView.startRefresh();
	}

	private void initView(){
		View title = findViewById(R.id.publicTitle);
		TextView titleView = (TextView) title.findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.issued_invoice_detail));
		TextView rightView = (TextView) title.findViewById(R.id.tv_modify);
		rightView.setText(getResources().getString(R.string.filter));
		rightView.setVisibility(View.VISIBLE);
		LinearLayout backView = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
		backView.setVisibility(View.VISIBLE);
		refreshView = (XRefreshView) findViewById(R.id.xRefreshView_receiptBillDetailsContractActivity);
		ListView mListView = (ListView) findViewById(R.id.mListView_receiptBillDetailsContractActivity);
		numView = (TextView) findViewById(R.id.tv_num_receiptBillDetailsContractActivity);
		// Pull-up loading has to be enabled for onLoadMore to fire.
		refreshView.setPullLoadEnable(true);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View headViewContainer = inflater.inflate(R.layout.head_listview,mListView,false);
		headLayout = (LinearLayout) headViewContainer.findViewById(R.id.ll_headListView);
		MyListView headAutoListView = (MyListView) headViewContainer.findViewById(R.id.myAutoListView_headListView);
		tabAdapter = new TabAdapter(getApplicationContext(),tabNames,R.layout.item_tv_30);
		headAutoListView.setAdapter(tabAdapter);
		// The header is added before setAdapter, which older ListView versions require. It takes
		// position 0, so every contract row is shifted down by one.
		mListView.addHeaderView(headViewContainer);
		contractAdapter = new ContractAdapter(getApplicationContext(),contracts,R.layout.item_receiptbillcontract);
		mListView.setAdapter(contractAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view, which has no contract
				if (position < 1) {
					return;
				}
				// Tapping position 3, for example, opens the page for contracts.get(2).
				startActivity(new Intent(ReceiptBillDetailsContractActivity.this, WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl() + "contractDetailsBillList.html?cid=" + contracts.get(position - 1).getContractId() + "&ctype=1"));
			}
		});
		View emptyViewContainer = inflater.inflate(R.layout.empty_top_tv,mListView,false);
		TextView emptyView = (TextView) emptyViewContainer.findViewById(R.id.tv_empty_top);
		emptyView.setText(getResources().getString(R.string.No_Matching_Content_Found));
		// The empty view appears only after enableEmptyView(true) is called from the refresh
		// result.
		refreshView.setEmptyView(emptyViewContainer);

		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isSilence) {
				super.onRefresh(isSilence);
				// A refresh passes an empty string where load-more passes the last contract's _id,
				// and asks for a page size of 10.
				WorkOrderApi.getInstance().querySeniorContractBill(userInfo.getAccount(), userInfo.getId(), contractName, contractNo, status, assigneeId, typeId, departmentId, billContent, billNo, range, contractAmount1, contractAmount2, beginTime, endTime, "1", "", 10, new IndexedCallback<Map<String,Object>>() {
					@Override
					public void onItem(int id, final Map<String,Object> data) {
						//刷新列表
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// The map must contain "contrats", "tabNames" and "total". A
								// missing total fails when it is unboxed, and a missing list fails
								// at addAll.
								List<Contract> newContracts = (List<Contract>) data.get("contrats");
								List<String> newTabNames = (List<String>) data.get("tabNames");
								totalCount = (int)data.get("total");
								// Clearing and refilling keeps the same list objects the adapters
								// hold, so notifyDataSetChanged shows the new data. Assigning new
								// lists would leave the adapters on the old ones.
								contracts.clear();
								tabNames.clear();
								contracts.addAll(newContracts);
								tabNames.addAll(newTabNames);
								headLayout.setVisibility(tabNames.size() == 0 ? View.GONE : View.VISIBLE);
								contractAdapter.notifyDataSetChanged();
								tabAdapter.notifyDataSetChanged();
								refreshView.stopRefresh();
								refreshView.enableEmptyView(contracts.size() == 0);
								// A page shorter than the page size marks the end. If 7 rows come
								// back, setLoadComplete(true) stops further loading, while exactly
								// 10 rows keeps load-more active.
								refreshView.setLoadComplete(newContracts.size() < 10);
								// The counter stays blank until the next scroll event rewrites it.
								numView.setText("");
							}
						});
					}

					@Override
					public void onFailure(int id, final String message) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// Only the spinner stops, so the previously loaded rows stay on
								// screen.
								refreshView.stopRefresh();
								showToast(message);
							}
						});
					}
				});
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				super.onLoadMore(isSilence);
				// With nothing shown yet there is no last contract to page on from.
				if (contracts.isEmpty()) {
					refreshView.setLoadComplete(false);
					return;
				}
				// Using the last loaded contract's _id as the cursor asks the server for the rows
				// that follow it.
				WorkOrderApi.getInstance().querySeniorContractBill(userInfo.getAccount(), userInfo.getId(), contractName, contractNo, status, assigneeId, typeId, departmentId, billContent, billNo, range, contractAmount1, contractAmount2, beginTime, endTime, "1", contracts.get(contracts.size() - 1).get_id(), 10, new IndexedCallback<Map<String,Object>>() {
					@Override
					public void onItem(int id, final Map<String,Object> data) {
						//刷新列表
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								List<Contract> newContracts = (List<Contract>) data.get("contrats");
								totalCount = (int)data.get("total");
								// The new rows are appended while the tabs are left unchanged,
								// since only a refresh rebuilds them.
								contracts.addAll(newContracts);
								contractAdapter.notifyDataSetChanged();
								refreshView.setLoadComplete(newContracts.size() < 10);
							}
						});
					}

					@Override
					public void onFailure(int id, final String message) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// Passing false leaves load-more active, so the user can pull up
								// again to retry.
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
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Shows the position of the last visible row over the total. Because the header is
				// position 0, firstVisibleItem 0 with visibleItemCount 5 gives "4/total", meaning
				// four contract rows are visible.
				numView.setText(firstVisibleItem + visibleItemCount - 1 + "/" + totalCount);
			}
		});
		TitleClickListener listener = new TitleClickListener();
		rightView.setOnClickListener(listener);
		backView.setOnClickListener(listener);
	}

	/**
	 * Handles both the back button and the filter button, telling them apart by view id.
	 */
	private class TitleClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.img_pb_title_back:
					finish();
					break;
				case R.id.tv_modify:
					// The current filters go along so the filter screen opens pre-filled. The
					// request code 34 must match the check in onActivityResult.
					startActivityForResult(new Intent(ReceiptBillDetailsContractActivity.this, ReceiptBillContractFiltrateActivity.class)
							.putExtra("contractName",contractName)
							.putExtra("contractNo",contractNo)
							.putExtra("status",status)
							.putExtra("assigneeId",assigneeId)
							.putExtra("typeId",typeId)
							.putExtra("departmentId",departmentId)
							.putExtra("billContent",billContent)
							.putExtra("billNo",billNo)
							.putExtra("range",range)
							.putExtra("contractAmount1",contractAmount1)
							.putExtra("contractAmount2",contractAmount2)
							.putExtra("beginTime",beginTime)
							.putExtra("endTime",endTime),34);
					break;
			}
		}
	}

	/**
	 * Binds one invoice row, prefixing each value with a label from the string resources. The
	 * amount also gets a currency suffix.
	 */
	private class ContractAdapter extends ViewHolderAdapter<Contract>{

		public ContractAdapter(Context context, List<Contract> data, int resource) {
			super(context, data, resource);
		}

		@Override
		public void bindView(ViewHolder holder, int position, Contract item) {
			TextView contractNameView = (TextView) holder.findView(R.id.tv_contractName_item_myReceiptBillContract);
			TextView billNoView = (TextView) holder.findView(R.id.tv_billNo_item_myReceiptBillContract);
			TextView contractBillCreaterDateView = (TextView) holder.findView(R.id.tv_contractBillCreaterDate_item_myReceiptBillContract);
			TextView contractBillContentView = (TextView) holder.findView(R.id.tv_contractBillContent_item_myReceiptBillContract);
			TextView contractReceiptTypeView = (TextView) holder.findView(R.id.tv_contractReceiptType_item_myReceiptBillContract);
			TextView contractBillMoneyView = (TextView) holder.findView(R.id.tv_contractBillMoney_item_myReceiptBillContract);

			contractNameView.setText(item.getContractName());
			billNoView.setText(getResources().getString(R.string.invoice_number) + item.getBillNo());
			contractBillCreaterDateView.setText(getResources().getString(R.string.invoice_date) + item.getActualBillTime());
			// The date and content lines are hidden when their value is empty, while the name,
			// number, type and amount lines always show.
			contractBillCreaterDateView.setVisibility(TextUtils.isEmpty(item.getActualBillTime()) ? View.GONE : View.VISIBLE);
			contractBillContentView.setText(getResources().getString(R.string.invoice_content) + item.getBillContent());
			contractBillContentView.setVisibility(TextUtils.isEmpty(item.getBillContent()) ? View.GONE : View.VISIBLE);
			contractReceiptTypeView.setText(getResources().getString(R.string.receipt_type) + item.getTypeName());
			contractBillMoneyView.setText(getResources().getString(R.string.label_invoice_amount) + item.getBillMoney() + getResources().getString(R.string.yuan));
		}
	}

	private class TabAdapter extends ViewHolderAdapter<String>{

		public TabAdapter(Context context, List<String> data, int resource) {
			super(context, data, resource);
		}

		@Override
		public void bindView(ViewHolder holder, int position, String item) {
			TextView tv = (TextView) holder.findView(R.id.tv_item_tv_30);
			// Every tab gets the same fixed light grey background.
			tv.setBackgroundColor(CommonUtils.getColor(R.color.XXLightGrey));
			tv.setText(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the filter request is applied, so cancelling leaves the current
		// filters and list unchanged.
		if(requestCode == 34 && resultCode == Activity.RESULT_OK && data != null) {
			// A missing or empty extra resets its field to the default: "" for most fields, "0"
			// for status, and 0 for range when it is absent.
			contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
			contractNo = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo");
			status = TextUtils.isEmpty(data.getStringExtra("status")) ? "0" : data.getStringExtra("status");
			assigneeId = TextUtils.isEmpty(data.getStringExtra("assigneeId")) ? "" : data.getStringExtra("assigneeId");
			typeId = TextUtils.isEmpty(data.getStringExtra("typeId")) ? "" : data.getStringExtra("typeId");
			departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
			billContent = TextUtils.isEmpty(data.getStringExtra("billContent")) ? "" : data.getStringExtra("billContent");
			billNo = TextUtils.isEmpty(data.getStringExtra("billNo")) ? "" : data.getStringExtra("billNo");
			range = data.getIntExtra("range",0);
			contractAmount1 = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "" : data.getStringExtra("contractAmount1");
			contractAmount2 = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "" : data.getStringExtra("contractAmount2");
			beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime");
			endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
			// Restarting the refresh reloads the list from the first page with the new filters,
			// through the same onRefresh path.
			refreshView.startRefresh();
		}
	}
}
