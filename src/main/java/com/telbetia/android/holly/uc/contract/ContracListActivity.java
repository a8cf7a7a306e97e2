/*
 * Lets the user pick one contract from a remotely loaded list and hands the choice back to the
 * calling screen as an activity result. onCreate reads the "type" extra, initData creates the
 * lists and search pool, initView wires the title bar, search box and list, and loadContracts runs
 * one of three queries; every callback hops to the main thread to fill both the full list and the
 * filtered list the adapter shows. Each edit of the search box queues a SearchTask that filters a
 * snapshot of the full list and replaces the filtered list only if no newer search has started
 * since.
 */
package com.telbetia.android.holly.uc.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolderAdapter;
import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContracListActivity extends UcBaseActivity {
    private UserInfo userInfo;
	/**
	 * Full result of the load; searches filter a copy of it and never change it.
	 */
	private List<Contract> contracts;
	/**
	 * The same instance is handed to the adapter, so it is only cleared and refilled, never
	 * reassigned; the click handler also indexes it by list position.
	 */
	private List<Contract> filteredContracts;
	private ContractAdapter adapter;
	// 跳转参数
	private int type;
	/**
	 * Belongs to this instance. Each keystroke bumps it, and a search task only publishes if its
	 * number is still the latest.
	 */
	private volatile int searchSeq;
	// 搜索线程池
	private ExecutorService executor;

	private void initData() {
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		// Three threads let searches overlap and finish out of order, which is why each task
		// carries a sequence number.
		executor = Executors.newFixedThreadPool(3);
		contracts = new ArrayList<Contract>();
		filteredContracts = new ArrayList<Contract>();
		// initView creates the adapter that every load callback notifies, so it runs before
		// loadContracts starts a query.
		initView();
		loadContracts();
	}

	private void loadContracts() {
		showProgress(getResources().getString(R.string.please_wait), false);
		// type 0 is the default from onCreate and selects the form-contract query.
		if (type == 0) {
			// The same "classType" key is read here as an int (default 1) and in the type 1 branch
			// as a string.
			final int contractType = getIntent().getIntExtra("classType", 1);

			WorkOrderApi.getInstance().queryFormContract(userInfo.getAccount(), userInfo.getId(), contractType, new IndexedCallback<List<Contract>>() {

				@Override
				public void onFailure(int code, final String msg) {
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							showToast(msg);
						}
					});
				}

				@Override
				public void onItem(int code, final List<Contract> item) {
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							contracts.addAll(item);
							filteredContracts.addAll(item);
							adapter.notifyDataSetChanged();
						}
					});
				}
			});
		} else if (type == 1) {
			final String className = getIntent().getStringExtra("classType");
			int hasReimburse = getIntent().getIntExtra("hasReimburse", 0);
			String templateId = getIntent().getStringExtra("templateId");
			String[] crmIds = getIntent().getStringArrayExtra("crmIds");
			List<String> crmIdList = Arrays.asList(crmIds);
			WorkOrderApi.getInstance().queryRelationData(userInfo.getAccount(), userInfo.getId(), className, hasReimburse, 1, templateId, crmIdList,
					new IndexedCallback<String>() {

						@Override
						public void onFailure(int code, final String msg) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									showToast(msg);
								}
							});
						}

						@Override
						public void onItem(int code, String item) {
							// Parsing and computing the uppercase pinyin initials happen on the
							// callback thread, so the main thread only appends;
							// filterByNoOrHeadChar matches against these initials.
							final List<Contract> result = JSON.parseArray(item, Contract.class);
							for (Contract contract : result) {
								contract.setHeadChar(PinyinUtil.toPinyinAbbreviation(contract.getContractName()).toUpperCase());
							}
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									contracts.addAll(result);
									filteredContracts.addAll(result);
									adapter.notifyDataSetChanged();
								}
							});
						}
					});
		} else if (type == 2 || type == 3) {
			// type 2 passes 2 to the query and type 3 passes 1.
			WorkOrderApi.getInstance().queryInventoryContract(
					userInfo.getAccount(),
					userInfo.getId(),
					userInfo.getMepSessionID(),
					type == 2 ? 2 : 1,
					new IndexedCallback<List<Contract>>() {
						@Override
						public void onItem(int index, final List<Contract> item) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									contracts.addAll(item);
									filteredContracts.addAll(item);
									adapter.notifyDataSetChanged();
								}
							});
						}

						@Override
						public void onFailure(int index, final String errMsg) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									showToast(errMsg);
								}
							});
						}
					});
		}
	}

	private void initView() {
		View publicTitle = findViewById(R.id.publicTitle);
		LinearLayout img_pb_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
		TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.select_contract));
		img_pb_title_back.setVisibility(View.VISIBLE);
		img_pb_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		EditText editText = (EditText) findViewById(R.id.et_search_contractActivity);
		// Index 0 is the left compound drawable.
		Drawable searchDrawable = editText.getCompoundDrawables()[0];
		if (searchDrawable != null) {
			// setCompoundDrawables uses each drawable's current bounds, so the search icon is
			// given a 30 by 30 box starting 10 pixels in, and the other three drawables are passed
			// back unchanged.
			searchDrawable.setBounds(10, 0, 40, 30);
			editText.setCompoundDrawables(searchDrawable, editText.getCompoundDrawables()[1], editText.getCompoundDrawables()[2],
					editText.getCompoundDrawables()[3]);
		}
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including deleting the last character; the empty keyword
				// then makes the task restore the full list.
				startSearch(s.toString());
			}
		});

		ListView lv_contracts = (ListView) findViewById(R.id.mListView_contractActivity);
		adapter = new ContractAdapter(getApplicationContext(), filteredContracts, R.layout.item_contract);
		lv_contracts.setAdapter(adapter);
		// 设置emptyView
		View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, lv_contracts, false);
		TextView tv_empty_top = (TextView) emptyView.findViewById(R.id.tv_empty_top);
		tv_empty_top.setText(getResources().getString(R.string.message_no_contracts_available));
		CommonUtils.addEmptyView(lv_contracts, emptyView, 3);

		lv_contracts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 返回选定合同的参数
				Contract contract = filteredContracts.get(arg2);
				List<String> salesManagers = contract.getSalesList();
				// The first sales manager is returned, or an empty string when the list is empty.
				String salesManager = salesManagers.size() > 0 ? salesManagers.get(0) : "";
				// "target" is echoed back from the incoming intent so the caller can tell which
				// request this result answers.
				setResult(Activity.RESULT_OK,
						new Intent().putExtra("contractId", contract.get_id()).putExtra("contractName", contract.getContractName())
								.putExtra("contractNo", contract.getContractNo())
								.putExtra("target", getIntent().getStringExtra("target"))
								.putExtra("contractManager", salesManager));
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		// 获取入参
		type = getIntent().getIntExtra("type", 0);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shutting down rejects new searches but lets queued ones run; resetting searchSeq to 0
		// stops them from publishing, because every task number is at least 1 after the increment.
		executor.shutdown();
		// 重置搜索序号
		searchSeq = 0;
	}

	private List<Contract> filterByName(String keyword, List<Contract> items) {
		List<Contract> result = new ArrayList<Contract>();
		for (Contract item : items) {
			// Case-sensitive substring match on the name, used for keywords that contain Chinese.
			if (item.getContractName().contains(keyword)) {
				result.add(item);
			}
		}
		return result;
	}

	private List<Contract> filterByNoOrHeadChar(String keyword, List<Contract> items) {
		List<Contract> result = new ArrayList<Contract>();
		for (Contract item : items) {
			// The keyword is uppercased against the stored initials and against the uppercased
			// contract number, so "ht" matches initials "HTA" or number "ht-01".
			if (item.getHeadChar().contains(keyword.toUpperCase()) || item.getContractNo().toUpperCase().contains(keyword.toUpperCase())) {
				result.add(item);
			}
		}
		return result;
	}

	private void startSearch(String keyword) {
		// 触发异步检索
		searchSeq++;
		// The task is built here on the main thread, so its field initializer copies the full list
		// on the same thread that fills it.
		executor.execute(new SearchTask(searchSeq, keyword));
	}

	// 适配器
	private class ContractAdapter extends ViewHolderAdapter<Contract> {

		public ContractAdapter(Context context, List<Contract> items, int resLayout) {
			super(context, items, resLayout);
		}

		@Override
		public void bindView(ViewHolder holder, int position, Contract item) {
			TextView tv_item_name = (TextView) holder.findView(R.id.tv_item_name);
			TextView tv_item_no = (TextView) holder.findView(R.id.tv_item_no);
			tv_item_name.setText(item.getContractName());
			// The number is shown after a localized label prefix.
			tv_item_no.setText(ContracListActivity.this.getResources().getString(R.string.label_id) + item.getContractNo());
		}
	}

	private class SearchTask implements Runnable {

		private int seq;
		private String keyword;
		// Copy taken on the main thread, where the load callbacks fill the activity's list.
		private final List<Contract> contracts = new ArrayList<Contract>(ContracListActivity.this.contracts);

		public SearchTask(int seq, String keyword) {
			this.seq = seq;
			this.keyword = keyword;
		}

		@Override
		public void run() {
			final List<Contract> results = new ArrayList<Contract>();
			// An empty keyword returns every contract.
			if (TextUtils.isEmpty(keyword)) {
				results.addAll(contracts);
			} else {
				if (TextValidator.containsChinese(keyword)) {
					results.addAll(filterByName(keyword, contracts));
				} else {
					results.addAll(filterByNoOrHeadChar(keyword, contracts));
				}
			}
			// Skips posting when a newer search has already started.
			if (seq == searchSeq) {
				CommonUtils.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						// Checked again because another keystroke may bump searchSeq while this
						// Runnable waits in the main queue; if "a" (1) finishes after "ab" (2),
						// one of the two checks drops it.
						if (seq != searchSeq) {
							return;
						}
						filteredContracts.clear();
						filteredContracts.addAll(results);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}

	}
}
