/*
 * Fetches a project's cost-related table from WorkOrderApi and shows it in a LockTableView whose
 * first column stays fixed while scrolling. The "flag" extra selects both the kind of query and
 * the screen title. onCreate calls initData, which reads the extras, runs initTitleBar to bind the
 * title and contentLayout, and then starts loadProjectCosts. That order matters because the result
 * callback draws into contentLayout. Each callback result is posted to the main thread before any
 * view is touched, and tapping a column opens the matching contract's web detail page.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.tabview.locktableview.LockTableView;
import com.telbetia.android.resource.Contract;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectCostActivity extends UcBaseActivity {
	private UserInfo userInfo;
	private String flag = "";//fuKuan代表查看付款，shouKuan代表查看收款,workTime查看工时，cost查看支出
	private LinearLayout contentLayout;//包含全部内容的根布局
	private String projectId;//项目ID


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_cost);
		initData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Takes the account and id of the current user from the application object; the cost query
		// sends both.
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		flag = getIntent().getStringExtra("flag");

		projectId = getIntent().getStringExtra("projectId");
		// Must run before loadProjectCosts, because it assigns contentLayout, which the table is
		// built into.
		initTitleBar();
		loadProjectCosts();
	}

	private void loadProjectCosts() {
		// The progress dialog is dismissed on both the success and the failure path below.
		showProgress(getResources().getString(R.string.please_wait),false);
		WorkOrderApi.getInstance().queryProjectCost(userInfo.getAccount(), userInfo.getId(), projectId, "", "",flag, new IndexedCallback<Map<String, Object>>() {
			@Override
			public void onItem(int index, Map<String, Object> result) {
				// The callback may arrive off the main thread, so all view work is posted to it.
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// "data" holds the table as rows of string cells. When it is empty the
						// method returns after hiding the progress dialog, leaving the screen
						// blank.
						final ArrayList<ArrayList<String>> listData = (ArrayList<ArrayList<String>>) result.get("data");
						final List<Contract> contractList = (List<Contract>) result.get("contractList");// 获取到列表
						if (listData.size() == 0) {
							return;
						}
						LockTableView mLockTableView = new LockTableView(CommonUtils.getContext(), contentLayout, listData);
						// Column widths come from screen height divided by the column count. For
						// example, 1920 px across 4 columns gives 480 px, converted to dp for the
						// maximum width; the minimum is three times that dp value.
						mLockTableView
								.setLockFristColumn(true)
								.setLockFristRow(false)
								.setMaxColumnWidth(CommonUtils.pxToDp(UCApplication.screenHeight/listData.get(0).size()))//设置列最大宽度
								.setMinColumnWidth(CommonUtils.pxToDp(UCApplication.screenHeight/listData.get(0).size())*3)//设置列最小宽度
								.setMinRowHeight(20) //设置行最小高度
								.setMaxRowHeight(60)//设置行最大高度
								.setTextViewSize(14) //设置字体大小
								.setFristRowBackGroudColor(R.color.transparent)//表头背景色
								.setTableHeadTextColor(R.color.XXDeepGrey) //表头字体颜色
								.setTableContentTextColor(R.color.DeepGrey) //内容字体颜色
								.setTableContentBackGroud(R.color.transparent)
								.setNullableString("") //空值替换值
								.setTableViewListener(new LockTableView.OnTableViewListener() {
									@Override
									public void onItemClick(View view, int col) {
										// The column index is offset by one against contractList,
										// so column 1 opens contractList.get(0). Columns past the
										// end of the list, or an empty list, do nothing.
										if (contractList.size() == 0) {
											return;
										}
										if (col - 1 >= contractList.size()) {
											return;
										}
										startActivity(new Intent(ProjectCostActivity.this,WebActivity.class)
												.putExtra("url",ServerConfig.getH5IndexUrl() +  "contractDetail.html" + "?contractId=" + contractList.get(col-1).get_id()));
									}
								}).show();
						// The whole table arrives in one response, so pull-to-refresh and
						// load-more are turned off.
						mLockTableView.getTableScrollView().setPullRefreshEnabled(false);
						mLockTableView.getTableScrollView().setLoadingMoreEnabled(false);
					}
				});
			}

			@Override
			public void onFailure(int code, String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// Shows the message passed in by the failure callback.
						showToast(message);
					}
				});
			}
		});
	}

	private void initTitleBar() {
		View titleLayout = findViewById(R.id.publicTitle);
		TextView tv_titleName = (TextView) titleLayout.findViewById(R.id.tv_title);
		tv_titleName.setText(getResources().getString(R.string.project_filter_criteria));
		LinearLayout img_pb_title_back = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
		img_pb_title_back.setVisibility(View.VISIBLE);
		// A known flag replaces the default filter-criteria title; any other value, including
		// null, keeps that default.
		if ("fuKuan".equals(flag)) {
			tv_titleName.setText(getResources().getString(R.string.payment_contract_details));
		}
		else if ("shouKuan".equals(flag)) {
			tv_titleName.setText(getResources().getString(R.string.receipt_contract_details));
		}
		else if ("workTime".equals(flag)) {
			tv_titleName.setText(getResources().getString(R.string.work_hours_details));
		}
		else if ("cost".equals(flag)) {
			tv_titleName.setText(getResources().getString(R.string.expense_details));
		}
		contentLayout = (LinearLayout) findViewById(R.id.ll_projectCostActivity);
		OnClick onClick = new OnClick();
		img_pb_title_back.setOnClickListener(onClick);// 返回按钮

	}

	/**
	 * 监听事件
	 */
	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The back button is the only view given this listener, so any other id is ignored.
			if (id == R.id.img_pb_title_back) {// 返回按钮
				finish();
			}
		}
	}
}
