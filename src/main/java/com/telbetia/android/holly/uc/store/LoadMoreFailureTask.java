/*
 * On the main thread, shows the failure message and ends the load-more state; the bills already
 * loaded are left as they are.
 */
package com.telbetia.android.holly.uc.store;

class LoadMoreFailureTask implements Runnable {

	final LoadMoreCallback callback;
	final String message;

	LoadMoreFailureTask(final LoadMoreCallback callback, final String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		callback.listener.activity.showToast(message);
		callback.listener.activity.refreshView.stopLoadMore();
	}

}
