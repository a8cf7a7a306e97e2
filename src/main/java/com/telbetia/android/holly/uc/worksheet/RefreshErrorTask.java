/*
 * On the main thread, toasts a failed refresh's message and ends the pull-down refresh animation.
 */
package com.telbetia.android.holly.uc.worksheet;

class RefreshErrorTask implements Runnable {

	final RefreshFailureTask task;

	RefreshErrorTask(RefreshFailureTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.callback.listener.activity.showToast(task.message);
		task.callback.listener.activity.refreshView.stopRefresh();
	}
}
