/*
 * Shows the refresh failure message and stops the refresh state, leaving the current list as it
 * is.
 */
package com.telbetia.android.holly.uc.store;

class RefreshErrorToastTask implements Runnable {
	final RefreshFailureTask task;

	RefreshErrorToastTask(RefreshFailureTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.callback.listener.activity.showToast(task.message);
		task.callback.listener.activity.refreshView.stopRefresh();
	}
}
