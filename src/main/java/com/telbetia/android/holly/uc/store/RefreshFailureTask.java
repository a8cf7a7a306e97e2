/*
 * Holds a refresh failure message. When run, it posts RefreshErrorToastTask to the main thread,
 * which shows the message and stops refreshing.
 */
package com.telbetia.android.holly.uc.store;

import com.telbetia.android.utils.CommonUtils;

class RefreshFailureTask implements Runnable {

	final RefreshCallback callback;
	final String message;

	RefreshFailureTask(final RefreshCallback callback, final String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		CommonUtils.runOnMainThread(new RefreshErrorToastTask(this));
	}

}
