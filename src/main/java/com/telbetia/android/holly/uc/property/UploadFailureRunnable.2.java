package com.telbetia.android.holly.uc.property;

/**
 * Attaches the files that remain, since failed ones were already removed from the list.
 */
class UploadFailureRunnable implements Runnable {
    final UploadCallback callback;

    UploadFailureRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.addUploadedFiles(callback.list);
    }
}
