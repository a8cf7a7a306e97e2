/*
 * Holds a failed refresh's message and, when run, posts a RefreshErrorTask to the main thread to
 * toast it and stop refreshing.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.CommonUtils;

class RefreshFailureTask implements Runnable {

	final RefreshResponseCallback callback;
	final String message;

	RefreshFailureTask(RefreshResponseCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		CommonUtils.runOnMainThread(new RefreshErrorTask(this));
	}
}
