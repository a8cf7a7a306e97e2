/*
 * Runs on the main thread after the last transfer of a batch, hiding progress and attaching the
 * files that remain.
 */
package com.telbetia.android.holly.uc.property;

class PropertyAddUploadFailureRunnable implements Runnable {
    final PropertyAddUploadCallback callback;

    PropertyAddUploadFailureRunnable(PropertyAddUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.addUploadedFiles(callback.list);
    }
}
