/*
 * On the main thread, shows a failed load-more's message as a toast and stops the list's load-more
 * indicator.
 */
package com.telbetia.android.holly.uc.worksheet;

class LoadMoreErrorTask implements Runnable {

	final LoadMoreFailureTask task;

	LoadMoreErrorTask(LoadMoreFailureTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.callback.listener.activity.showToast(task.message);
		task.callback.listener.activity.refreshView.stopLoadMore();
	}
}
