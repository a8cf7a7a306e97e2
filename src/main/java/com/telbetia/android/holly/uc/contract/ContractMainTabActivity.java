/*
 * Shows a fixed two-level menu of contract pages: a receipt group with six entries and a payment
 * group with five, each opening its own activity. onCreate sets the layout, initData builds the
 * labels in display order and initView binds them to an expandable list, expands every group and
 * maps each (group, child) position to an activity. The switch cases rely on the label order in
 * initData, so adding or moving a label means moving its case too. Group clicks are consumed, so
 * the groups cannot be collapsed. The title text comes from the "title" extra.
 */
package com.telbetia.android.holly.uc.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

import adapter.GroupedListAdapter;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的合同一级页面
 */
public class ContractMainTabActivity extends FragmentActivity {
	private List<String> groupNames;
	/**
	 * Entry i holds the child labels shown under groupNames entry i.
	 */
	private List<ArrayList<String>> childNames;

	/**
	 * 初始化数据
	 */
	private void initData() {
		groupNames = new ArrayList<String>();
		childNames = new ArrayList<ArrayList<String>>();

		groupNames.add(getResources().getString(R.string.receipt_contract));
		groupNames.add(getResources().getString(R.string.payment_contract));

		ArrayList<String> receiptNames = new ArrayList<String>();
		ArrayList<String> paymentName = new ArrayList<String>();
		receiptNames.add(getResources().getString(R.string.receivable_contract_list));
		receiptNames.add(getResources().getString(R.string.receivable_forecast));
		receiptNames.add(getResources().getString(R.string.receivable_plan_detail));
		receiptNames.add(getResources().getString(R.string.actual_receipt_detail));
		receiptNames.add(getResources().getString(R.string.issued_invoice_detail));
		receiptNames.add(getResources().getString(R.string.income_detail));
		paymentName.add(getResources().getString(R.string.payable_contract_list));
		paymentName.add(getResources().getString(R.string.payable_forecast));
		paymentName.add(getResources().getString(R.string.payable_plan_detail));
		paymentName.add(getResources().getString(R.string.actual_payment_detail));
		paymentName.add(getResources().getString(R.string.received_invoice_detail));
		// The add order must match groupNames: receipt first, payment second.
		childNames.add(receiptNames);
		childNames.add(paymentName);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		View publicTitle = findViewById(R.id.publicTitle);
		TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		LinearLayout img_pb_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
		img_pb_title_back.setVisibility(View.VISIBLE);

		ExpandableListView elv_my_contract = (ExpandableListView) findViewById(R.id.expandableList_contractMainTabActivity);
		// Headers use the grey layout and children the plain one; the bind methods look up the
		// text view ids from those layouts.
		GroupChildAdapter adapter = new GroupChildAdapter(getApplicationContext(), groupNames, childNames, R.layout.item_tv_grey_35,
				R.layout.item_tv_50);
		elv_my_contract.setAdapter(adapter);
		// Expanded once here; because group clicks are consumed, the groups stay open.
		CommonUtils.expandAllGroups(elv_my_contract, adapter);

		// 组点击事件
		elv_my_contract.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 固定不能关闭
				return true;
			}
		});

		// 孩子点击事件
		elv_my_contract.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group 0 is receipt and group 1 is payment, following the order in initData.
				if (groupPosition == 0) {
					switch (childPosition) {
					case 0:
						// 应收合同列表
						startActivity(new Intent(ContractMainTabActivity.this, ReceiptContractActivity.class));
						break;
					case 1:
						// 应收预测
						startActivity(new Intent(ContractMainTabActivity.this, ReceiptForecastContractActivity.class));
						break;
					case 2:
						// 应收计划明细
						startActivity(new Intent(ContractMainTabActivity.this, ReceiptPlanContractActivity.class));
						break;
					case 3:
						// 实际收款明细
						startActivity(new Intent(ContractMainTabActivity.this, ActualReceiptDetailsContractActivity.class));
						break;
					case 4:
						// 已开发票明细
						startActivity(new Intent(ContractMainTabActivity.this, ReceiptBillDetailsContractActivity.class));
						break;
					case 5:
						// 收入明细
						startActivity(new Intent(ContractMainTabActivity.this, ReceiptBillContractDetailsActivity.class));
						break;
					default:
						break;
					}
				} else if (groupPosition == 1) {
					switch (childPosition) {
					case 0:
						// 应付合同列表
						startActivity(new Intent(ContractMainTabActivity.this, PayContractActivity.class));
						break;
					case 1:
						// 应付预测
						startActivity(new Intent(ContractMainTabActivity.this, PayForecastContractActivity.class));
						break;
					case 2:
						// 应付计划明细
						startActivity(new Intent(ContractMainTabActivity.this, PayPlanContractActivity.class));
						break;
					case 3:
						// 实际支付明细
						startActivity(new Intent(ContractMainTabActivity.this, ActualPayDetailsContractActivity.class));
						break;
					case 4:
						// 收到发票明细
						startActivity(new Intent(ContractMainTabActivity.this, PayBillDetailsContractActivity.class));
						break;
					default:
						break;
					}
				}
				// Returns true to mark the click handled, even for positions with no case.
				return true;
			}
		});

		// 返回监听器
		img_pb_title_back.setOnClickListener(new TitleBackListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局文件
		setContentView(R.layout.activity_my_contract_list);
		// initData must run first because initView hands its lists to the adapter.
		initData();
		initView();
	}

	// 父层布局返回事件监听
	private class TitleBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The id check means only the back view finishes the screen, even if this listener is
			// attached elsewhere.
			if (v.getId() == R.id.img_pb_title_back) {
				ContractMainTabActivity.this.finish();
			}
		}
	}

	// 适配器
	private class GroupChildAdapter extends GroupedListAdapter<String, String> {

		public GroupChildAdapter(Context context, List<String> headerItems,
				List<ArrayList<String>> childItems, int headerViewResId, int smallViewResId) {
			super(context, headerItems, childItems, headerViewResId, smallViewResId);
		}

		@Override
		public void bindGroupView(ViewHolder holder, boolean isExpanded, String item, int groupPosition) {
			TextView tv_item_name = (TextView) holder.findView(R.id.tv_item_grey);
			tv_item_name.setText(item);
		}

		@Override
		public void bindChildView(ViewHolder holder, String item, int groupPosition, int childPosition) {
			TextView tv_item_name = (TextView) holder.findView(R.id.tv_item_tv);
			tv_item_name.setText(item);
		}
	}
}
