/*
 * Runs on the main thread after a failed upload: it hides the progress indicator and shows the
 * upload-failed message.
 */
package com.telbetia.android.holly.uc;

class UploadFailureTask implements Runnable {
    final UploadCallback callback;

    UploadFailureTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(callback.activity.getResources().getString(R.string.upload_failed));
    }
}
