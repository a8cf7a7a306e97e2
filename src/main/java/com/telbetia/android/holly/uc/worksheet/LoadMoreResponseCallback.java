/*
 * Receives the result of a load-more query and hands it to the main thread. A reply map goes to
 * LoadMoreSuccessTask and an error message to LoadMoreFailureTask, each keeping this callback so
 * it can reach the activity through its listener.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.Map;

class LoadMoreResponseCallback implements IndexedCallback<Map<String,Object>> {

	final ApprovalRefreshListener listener;

	LoadMoreResponseCallback(ApprovalRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItem(int index, Map<String,Object> map) {
		CommonUtils.runOnMainThread(new LoadMoreSuccessTask(this, map));
	}

	@Override
	public void onFailure(int errCode, String errMsg) {
		CommonUtils.runOnMainThread(new LoadMoreFailureTask(this, errMsg));
	}
}
