/*
 * Shows a paged list of contract payment check-in records for the signed-in user, filtered by
 * criteria held in string fields. The activity reads its first filter values from the launching
 * intent, builds a list with a header of tab names, and then starts a pull-down refresh. That
 * refresh queries WorkOrderApi for a page of 10 items. Refresh replaces the list and the tabs,
 * while load-more appends the next page, using the last contract's id as the cursor. The title
 * filter button opens the filter screen with request code 44, and its result overwrites every
 * filter field and starts a new refresh; every response is applied on the main thread.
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

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActualPayDetailsContractActivity extends UcBaseActivity {

	/**
	 * Wrapper around the tab-name header; it is hidden whenever a refresh returns no tab names.
	 */
	private LinearLayout headLayout;
	private TabNameAdapter tabAdapter;
	private ContractAdapter contractAdapter;
	private XRefreshView refreshView;

	/**
	 * Shows "last visible position/total" while scrolling and is cleared after each refresh.
	 */
	private TextView countText;
	/**
	 * The same list instances are handed to the adapters, so they are only changed in place
	 * (clear/addAll); assigning a new list would detach them from their adapters.
	 */
	private List<String> tabNames;
	private List<Contract> contracts;

	/**
	 * Total count from the latest response, used only by the scroll counter.
	 */
	private int total;

	/**
	 * Filter values passed unchanged to every query; an empty string means the filter is unset.
	 */
	private String beginTime = "";
	private String endTime = "";
	private String departmentId = "";
	private String assigneeId = ""; // 经办人id
	private String contractName = "";
	private String contractNo = "";
	/**
	 * Status defaults to "0", and onActivityResult falls back to "0" again when the filter screen
	 * returns an empty status.
	 */
	private String status = "0";
	private String typeId = "";
	private String planNo = "";
	private int range = 0;
	private String contractAmountMin = "";
	private String contractAmountMax = "";

	/**
	 * Supplies the account and id sent with every query.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actual_pay_details_contract);
		initData();
	}

	/**
	 * The lists must exist before initViews hands them to the adapters, and refreshData must come
	 * last because it uses refreshView, which initViews assigns.
	 */
	private void initData() {
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		contracts = new ArrayList<Contract>();
		tabNames = new ArrayList<String>();

		// A missing extra is null and counts as empty to TextUtils.isEmpty, so each field ends up
		// "" and the query never receives null.
		departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");

		beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
		endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");

		range = getIntent().getIntExtra("range", 0);

		initViews();
		refreshData();
	}

	/**
	 * @Description: 刷新页面
	 */
	private void refreshData() {
		// The query runs inside the listener's onRefresh, so the first page is loaded through the
		// refresh view rather than by a direct API call.
		this.refreshView.startRefresh();
	}

	private void initViews() {
		View titleBar = this.findViewById(R.id.publicTitle);
		TextView titleText = (TextView) titleBar.findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(R.string.filter_actual_payment_details));
		TextView modifyTextView = (TextView) titleBar.findViewById(R.id.tv_modify);
		modifyTextView.setText(getResources().getString(R.string.filter));
		modifyTextView.setVisibility(View.VISIBLE);
		LinearLayout backLayout = (LinearLayout) titleBar.findViewById(R.id.img_pb_title_back);
		backLayout.setVisibility(View.VISIBLE);

		refreshView = (XRefreshView) findViewById(R.id.xRefreshView_actualPayDetailsContractActivity);
		ListView listView = (ListView) findViewById(R.id.mListView_actualPayDetailsContractActivity);
		countText = (TextView) findViewById(R.id.tv_num_actualPayDetailsContractActivity);

		// Without this, onLoadMore would never fire and only the first page could be shown.
		refreshView.setPullLoadEnable(true);

		// Inflated with the list as parent but not attached (false), so its layout params apply;
		// addHeaderView then puts it at position 0.
		View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_listview, listView, false);
		headLayout = (LinearLayout) layout.findViewById(R.id.ll_headListView);
		MyListView head = (MyListView) layout.findViewById(R.id.myAutoListView_headListView);
		head.setAdapter(this.tabAdapter = new TabNameAdapter(getApplicationContext(), tabNames, R.layout.item_tv_30));
		listView.addHeaderView(layout);
		listView.setAdapter(this.contractAdapter = new ContractAdapter(getApplicationContext(), contracts,
				R.layout.item_actualreceiptdetails_contract));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// the list has a header view, so positions are shifted by one
				if (position < 1) {
					return;
				}
				// Position 1 is the first contract, at index 0, because the header takes position
				// 0.
				Contract contract = contracts.get(position - 1);

				// An unfixed contract sends -1 as the amount; otherwise the real contract amount
				// goes into the web page URL.
				double camount = contract.isUnfixed() ? -1 : contract.getContractAmount();
				startActivity(new Intent(ActualPayDetailsContractActivity.this, WebActivity.class).putExtra("url", new StringBuilder()
						.append(ServerConfig.getH5IndexUrl()).append("contractDetailsSkFkList.html?cid=").append(contract.getContractId())
						.append("&ctype=2").append("&camount=").append(camount).append("&tagId=").append(contract.get_id()).toString()));
			}
		});

		// Shown only when enableEmptyView(true) is called after a refresh that returns no
		// contracts.
		View top = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView, false);
		TextView emptyTop = (TextView) top.findViewById(R.id.tv_empty_top);
		emptyTop.setText(getResources().getString(R.string.No_Matching_Content_Found));
		refreshView.setEmptyView(top);

		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh(boolean isPullDown) {
				super.onRefresh(isPullDown);

				// The first-page query passes "" as the cursor argument, where load-more passes
				// the last contract's id, and asks for 10 items.
				WorkOrderApi.getInstance().querySeniorContractCheckin(userInfo.getAccount(), userInfo.getId(), beginTime, endTime, departmentId,
						assigneeId, contractName, contractNo, status, typeId, planNo, range, contractAmountMin, contractAmountMax, "", "", "2",
						"", 10, new IndexedCallback<Map<String, Object>>() {

							@Override
							public void onItem(int index, final Map<String, Object> data) {
								// The callback may arrive off the main thread, so every view and
								// adapter update is posted with runOnMainThread.
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										final List<Contract> cs = (List<Contract>) data.get("contrats");
										final List<String> names = (List<String>) data.get("tabNames");
										total = (Integer) data.get("total");

										// Clearing then adding replaces the contents while keeping
										// the list objects the adapters hold.
										contracts.clear();
										tabNames.clear();
										contracts.addAll(cs);
										tabNames.addAll(names);

										headLayout.setVisibility(tabNames.size() == 0 ? View.GONE : View.VISIBLE);
										contractAdapter.notifyDataSetChanged();
										tabAdapter.notifyDataSetChanged();
										refreshView.stopRefresh();
										refreshView.enableEmptyView(contracts.size() == 0);
										// A short page marks the end; for example, 7 items ends
										// loading, while 10 items leaves load-more active.
										refreshView.setLoadComplete(cs.size() < 10);
										// The counter stays empty until the next scroll event
										// recomputes it.
										countText.setText("");
									}
								});
							}

							@Override
							public void onFailure(int code, final String message) {
								CommonUtils.runOnMainThread(new Runnable() {

									@Override
									public void run() {
										// On failure the spinner stops and the previous list stays
										// on screen.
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

				WorkOrderApi.getInstance().querySeniorContractCheckin(userInfo.getAccount(), userInfo.getId(), beginTime, endTime, departmentId,
						assigneeId, contractName, contractNo, status, typeId, planNo, range, contractAmountMin, contractAmountMax, "", "", "2",
						contracts.isEmpty() ? "" : contracts.get(contracts.size() - 1).get_id(), 10, new IndexedCallback<Map<String, Object>>() {

							@Override
							public void onItem(int index, final Map<String, Object> data) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										final List<Contract> cs = (List<Contract>) data.get("contrats");

										total = (Integer) data.get("total");
										// Appends only; the tab names from a load-more response
										// are not read.
										contracts.addAll(cs);
										contractAdapter.notifyDataSetChanged();
										refreshView.setLoadComplete(cs.size() < 10);
									}
								});
							}

							@Override
							public void onFailure(int code, final String message) {
								CommonUtils.runOnMainThread(new Runnable() {

									@Override
									public void run() {
										// Passing false keeps load-more enabled, so the user can
										// pull again to retry.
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
				// For example, with firstVisibleItem 0, visibleItemCount 8 and total 120 this
				// shows "7/120"; the header occupies position 0.
				countText.setText(firstVisibleItem + visibleItemCount - 1 + "/" + total);
			}
		});

		TitleBarClickListener titleBtnLis = new TitleBarClickListener();
		backLayout.setOnClickListener(titleBtnLis);
		modifyTextView.setOnClickListener(titleBtnLis);
	}

	/**
	 * Back closes the screen; the filter button opens the filter screen seeded with every current
	 * filter value.
	 */
	private class TitleBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_pb_title_back) {
				finish();
			} else if (id == R.id.tv_modify) {
				// Request code 44 must match the case in onActivityResult; contractAmount1 and
				// contractAmount2 carry the minimum and maximum amounts.
				startActivityForResult(
						new Intent(ActualPayDetailsContractActivity.this, ActualPayDetailsContractFiltrateActivity.class)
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
								.putExtra("contractAmount2", contractAmountMax), 44);
			}
		}

	}

	/**
	 * Binds each tab name to a text cell with a light grey background.
	 */
	private class TabNameAdapter extends ViewHolderAdapter<String> {

		public TabNameAdapter(Context context, List<String> datas, int res_id) {
			super(context, datas, res_id);
		}

		@Override
		public void bindView(ViewHolder holder, int position, String obj) {

			TextView name = (TextView) holder.findView(R.id.tv_item_tv_30);
			name.setBackgroundColor(CommonUtils.getColor(R.color.XXLightGrey));
			name.setText(obj);
		}
	}

	/**
	 * Fills each row with the contract name, a check-in line, and a line with the total repayment
	 * and contract amount.
	 */
	private class ContractAdapter extends ViewHolderAdapter<Contract> {

		public ContractAdapter(Context context, List<Contract> datas, int res_id) {
			super(context, datas, res_id);
		}

		@Override
		public void bindView(ViewHolder viewHolder, int pos, Contract item) {

			TextView name = (TextView) viewHolder.findView(R.id.tv_contractName_item_actualReceiptDetails_contract);
			TextView money = (TextView) viewHolder.findView(R.id.tv_money_item_actualReceiptDetails_contract);
			TextView receipt = (TextView) viewHolder.findView(R.id.tv_receipt_item_actualReceiptDetails_contract);

			name.setText(item.getContractName());
			// Fields are separated by a full-width space; the check-in money is shown unformatted,
			// while the amounts below use two decimals.
			money.setText(item.getCheckinTime() + "　" + item.getTypeName() + "　" + item.getCheckinMoney()
					+ getResources().getString(R.string.yuan));
			String receiptStr = getResources().getString(R.string.label_total_repayment)
					+ CommonUtils.formatTwoDecimals(item.getCheckinAmount()) + getResources().getString(R.string.yuan);
			// Unfixed contracts show a non-fixed label in place of the contract amount, for
			// example "total 1500.00 yuan" followed by that label.
			receipt.setText(item.isUnfixed() ? receiptStr + "　" + getResources().getString(R.string.label_contract_amount_non_fixed) : receiptStr
					+ "　" + getResources().getString(R.string.contract_amount)
					+ CommonUtils.formatTwoDecimals(item.getContractAmount()) + getResources().getString(R.string.yuan));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 44:
			// A cancelled result or null data leaves both the filters and the list unchanged.
			if (resultCode == RESULT_OK && data != null) {
				beginTime = TextUtils.isEmpty(data.getStringExtra("beginTime")) ? "" : data.getStringExtra("beginTime");
				endTime = TextUtils.isEmpty(data.getStringExtra("endTime")) ? "" : data.getStringExtra("endTime");
				departmentId = TextUtils.isEmpty(data.getStringExtra("departmentId")) ? "" : data.getStringExtra("departmentId");
				assigneeId = TextUtils.isEmpty(data.getStringExtra("assigneeId")) ? "" : data.getStringExtra("assigneeId");
				contractName = TextUtils.isEmpty(data.getStringExtra("contractName")) ? "" : data.getStringExtra("contractName");
				contractNo = TextUtils.isEmpty(data.getStringExtra("contractNo")) ? "" : data.getStringExtra("contractNo");
				// Only status falls back to "0"; every other string filter falls back to "".
				status = TextUtils.isEmpty(data.getStringExtra("status")) ? "0" : data.getStringExtra("status");
				typeId = TextUtils.isEmpty(data.getStringExtra("typeId")) ? "" : data.getStringExtra("typeId");
				planNo = TextUtils.isEmpty(data.getStringExtra("planNo")) ? "" : data.getStringExtra("planNo");
				range = data.getIntExtra("range", 0);
				contractAmountMin = TextUtils.isEmpty(data.getStringExtra("contractAmount1")) ? "" : data.getStringExtra("contractAmount1");
				contractAmountMax = TextUtils.isEmpty(data.getStringExtra("contractAmount2")) ? "" : data.getStringExtra("contractAmount2");
				// Reloads from the first page with the new filters, replacing the current list.
				refreshView.startRefresh();
			}
			break;
		}
	}
}
