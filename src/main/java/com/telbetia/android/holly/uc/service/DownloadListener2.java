/*
 * Receives progress, failure and success callbacks from the update download on whatever thread
 * delivers them. It hands each UI step to a main-thread runnable, and those runnables read the
 * shared task and lastPercent fields.
 */
package com.telbetia.android.holly.uc.service;

import android.content.Intent;

import app.callback.ProgressCallback;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.UpdateChecker;

class DownloadListener2 implements ProgressCallback {
    final DownloadTask task;
    /**
     * The last percentage pushed to the notification. It is written here and read later by
     * ProgressUpdater, so the posted runnable shows whatever value is current when it runs.
     */
    int lastPercent;

    DownloadListener2(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long downloadedBytes, long totalBytes) {
        // Example: 3,500,000 of 10,000,000 bytes gives 35.
        int percent = (int) (1.0 * downloadedBytes / totalBytes * 100);
        // Throttles updates to jumps of more than 2 points, for example 0, then 3, then 6, but 100
        // is always posted.
        if (percent - lastPercent > 2 || percent == 100) {
            lastPercent = percent;
            CommonUtils.runOnMainThread(new ProgressUpdater(this));
        }
    }

    @Override
    public void onFailure(String errMsg) {
        // Clears the updating flag set by UpdateService and broadcasts that the force-update mask
        // should be hidden, before the main-thread cleanup runs.
        UpdateChecker.updating = false;
        CommonUtils.getContext().sendBroadcast(new Intent("forceupdate_mask_material").putExtra("isShow", false));
        CommonUtils.runOnMainThread(new DownloadFailureHandler(this, errMsg));
    }

    @Override
    public void onSuccess(String result) {
        UpdateChecker.updating = false;
        CommonUtils.getContext().sendBroadcast(new Intent("forceupdate_mask_material").putExtra("isShow", false));
        CommonUtils.runOnMainThread(new DownloadSuccessHandler(this));

    }
}
