/*
 * Applies a successful load-more reply on the main thread: it advances the page, appends the map's
 * "list" entries to the activity's approvals and redraws the adapter.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.WorkSheetApproval;

import java.util.List;
import java.util.Map;

class LoadMoreSuccessTask implements Runnable {

	final LoadMoreResponseCallback callback;
	final Map result;

	LoadMoreSuccessTask(LoadMoreResponseCallback callback, Map result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		callback.listener.activity.pageIndex ++;
		List<WorkSheetApproval> list = (List<WorkSheetApproval>)result.get("list");
		callback.listener.activity.approvals.addAll(list);
		// Fewer than 10 rows marks loading complete, e.g. 7 rows ends paging while exactly 10
		// keeps load-more open.
		callback.listener.activity.refreshView.setLoadComplete(list.size() < 10);
		callback.listener.activity.approvalAdapter.notifyDataSetChanged();
	}
}
