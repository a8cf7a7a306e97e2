/*
 * Runs after the last transfer of a batch succeeds, hiding progress and attaching the batch list
 * to the current field.
 */
package com.telbetia.android.holly.uc.property;

class PropertyAddUploadSuccessRunnable implements Runnable {
    final PropertyAddUploadCallback callback;

    PropertyAddUploadSuccessRunnable(PropertyAddUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.addUploadedFiles(callback.list);
    }
}
