/*
 * Receives the passJoinApply outcome and posts a Runnable through CommonUtils.runOnMainThread,
 * because both tasks touch views: ApproveFailureTask gets the reason, and ApproveSuccessTask
 * ignores the result text.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class ApproveResultCallback implements IndexedCallback<String> {

	final AgreeJoinCallback joinCallback;

	ApproveResultCallback(AgreeJoinCallback joinCallback) {
		this.joinCallback = joinCallback;
	}

	@Override
	public void onFailure(int index, String reason) {
		CommonUtils.runOnMainThread(new ApproveFailureTask(this, reason));
	}

	@Override
	public void onItem(int index, String result) {
		CommonUtils.runOnMainThread(new ApproveSuccessTask(this));
	}

}
