/*
 * On failure, cancels the task's progress notification by its id and then shows the failure
 * message as a short toast.
 */
package com.telbetia.android.utils;

class FailureNotifier implements Runnable {
    final DownloadCallback callback;
    final String message;

    FailureNotifier(DownloadCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.task.manager.cancel(callback.task.notificationId);
        CommonUtils.showShortToast(message);
    }
}
