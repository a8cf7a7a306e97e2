/*
 * Answers the list's pull-down and load-more gestures by querying approvals with the activity's
 * current user, type, state, keyword and filter fields. A pull-down resets the page to 0 and hands
 * the reply to a refresh callback. Load-more sends the current page as it stands, and its callback
 * advances the page only on success.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.andview.refreshview.XRefreshView;

import app.remote.api.WorkOrderApi;

class ApprovalRefreshListener extends XRefreshView.SimpleXRefreshListener {

	/**
	 * Activity whose fields supply every query argument and receive the results.
	 */
	final WorkSheetApprovalListActivity activity;

	ApprovalRefreshListener(WorkSheetApprovalListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(boolean isPullDown) {
		super.onRefresh(isPullDown);
		//刷新
		activity.pageIndex = 0;
		WorkOrderApi.getInstance().querySheetApprovalList(activity.userInfo.getAccount(),activity.userInfo.getId(),activity.approvalType,activity.stateFilter,
				activity.keyword,activity.filterOne,activity.filterTwo,activity.filterThree,activity.filterFour,activity.pageIndex, new RefreshResponseCallback(this));
	}

	@Override
	public void onLoadMore(boolean isSilence) {
		super.onLoadMore(isSilence);
		//加载更多
		WorkOrderApi.getInstance().querySheetApprovalList(activity.userInfo.getAccount(),activity.userInfo.getId(),activity.approvalType,activity.stateFilter,
				activity.keyword,activity.filterOne,activity.filterTwo,activity.filterThree,activity.filterFour, activity.pageIndex,new LoadMoreResponseCallback(this));
	}
	
}
