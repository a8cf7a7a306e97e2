/*
 * Receives download progress and posts each outcome through CommonUtils.runOnMainThread as a
 * ProgressUpdater, FailureNotifier or SuccessNotifier, each of which reads the shared task.
 */
package com.telbetia.android.utils;

import app.remote.api.WorkOrderApi.ProgressCallback;

class DownloadCallback implements ProgressCallback {
    final DownloadTask task;
    int lastPercent;

    DownloadCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long completed, final long total) {
        // For example, 30 of 200 gives 15; updates are posted only above lastPercent plus 2 or at
        // 100, so 10 then 12 is skipped and 13 posts.
        final int percent = (int) (completed * 1d / total * 100);
        if (percent - lastPercent > 2 || percent == 100) {
            lastPercent = percent;
            CommonUtils.runOnMainThread(new ProgressUpdater(this));
        }
    }

    @Override
    public void onFailure(final String message) {
        CommonUtils.runOnMainThread(new FailureNotifier(this, message));
    }

    @Override
    public void onSuccess(String filePath) {
        CommonUtils.runOnMainThread(new SuccessNotifier(this));
    }
}
