/*
 * Carries a failed load-more's message and, when run, posts a LoadMoreErrorTask to the main
 * thread, which toasts it and ends loading.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.CommonUtils;

class LoadMoreFailureTask implements Runnable {

	final LoadMoreResponseCallback callback;
	final String message;

	LoadMoreFailureTask(LoadMoreResponseCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		CommonUtils.runOnMainThread(new LoadMoreErrorTask(this));
	}
}
