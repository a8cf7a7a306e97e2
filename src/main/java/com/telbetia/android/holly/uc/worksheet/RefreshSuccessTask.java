/*
 * Replaces the activity's approvals with a refresh reply's "list" on the main thread. It stops the
 * refresh animation, shows the empty view when no rows came back and sets whether more pages
 * remain.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.WorkSheetApproval;

import java.util.List;
import java.util.Map;

class RefreshSuccessTask implements Runnable {

	final RefreshResponseCallback callback;
	final Map result;

	RefreshSuccessTask(RefreshResponseCallback callback, Map result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		// The refresh sent page 0, so this leaves pageIndex at 1 and the next load-more asks for
		// page 1.
		callback.listener.activity.pageIndex ++;
		callback.listener.activity.refreshView.stopRefresh();
		
		List<WorkSheetApproval> list = (List<WorkSheetApproval>)result.get("list");
		callback.listener.activity.approvals.clear();
		callback.listener.activity.approvals.addAll(list);
		callback.listener.activity.approvalAdapter.notifyDataSetChanged();
		callback.listener.activity.refreshView.enableEmptyView(callback.listener.activity.approvals.size() == 0);//判断数据个数为0时设置空视图可见
		// Fewer than 10 rows on the first page turns load-more off straight away.
		callback.listener.activity.refreshView.setLoadComplete(list.size() < 10);
	}
}
