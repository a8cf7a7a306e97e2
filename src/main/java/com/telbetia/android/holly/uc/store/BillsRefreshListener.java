/*
 * Turns the bills list's pull-to-refresh and load-more gestures into paged queryPartRecordList
 * requests. The account, session and every filter value come straight from the activity's
 * package-private fields. Refresh sends an empty cursor, and load-more sends the last bill's id.
 * Both ask for 10 rows and hand the reply to RefreshCallback or LoadMoreCallback.
 */
package com.telbetia.android.holly.uc.store;

import com.andview.refreshview.XRefreshView;

import app.remote.api.WorkOrderApi;

class BillsRefreshListener extends XRefreshView.SimpleXRefreshListener {

	/**
	 * The activity whose fields build each query; the callbacks later reach its list and views
	 * through this listener.
	 */
	final InventorySparePartBillsListActivity activity;

	BillsRefreshListener(final InventorySparePartBillsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(final boolean pullDown) {
		// The empty cursor asks for the first page, which RefreshSuccessTask then puts in place of
		// the whole list.
		super.onRefresh(pullDown);
		// 刷新
		WorkOrderApi.getInstance().queryPartRecordList(
				activity.userInfo.getAccount(), 
				activity.userInfo.getId(),
				activity.userInfo.getMepSessionID(), activity.keyword, activity.billsTypeId,
				activity.approveState, activity.assigneeId, activity.startTime,
				activity.endTime, "", 10,new RefreshCallback(this));
	}

	@Override
	public void onLoadMore(final boolean pullUp) {
		super.onLoadMore(pullUp);
		// Later pages pass the id of the last loaded bill as the cursor; an empty list sends "".
		WorkOrderApi.getInstance().queryPartRecordList(
				activity.userInfo.getAccount(), 
				activity.userInfo.getId(),
				activity.userInfo.getMepSessionID(), activity.keyword, activity.billsTypeId,
				activity.approveState, activity.assigneeId, activity.startTime, activity.endTime, activity.sparePartBills.isEmpty() ? "" : activity.sparePartBills.get(activity.sparePartBills.size() - 1).get_id(), 10,
				new LoadMoreCallback(this));
	}

}
