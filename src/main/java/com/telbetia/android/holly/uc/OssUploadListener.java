/*
 * Receives one file's upload events from FileTransferManager and posts each one through
 * CommonUtils.runOnMainThread as a ProgressRunnable, FailureRunnable or SuccessRunnable. Those
 * runnables read this listener's activity, target id, file and pending counter.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.FileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

class OssUploadListener implements FileTransferManager.TransferProgressListener {

    final WebActivity activity;
    final String targetId;
    final FileBean file;
    /**
     * A one-element array that WebActivity.onActivityResult creates for each batch and hands to
     * every listener in it, so a decrement made for any file is seen by all of them.
     */
    final int[] pending;

    OssUploadListener(WebActivity activity, String targetId, FileBean file, int[] pending) {
        this.activity = activity;
        this.targetId = targetId;
        this.file = file;
        this.pending = pending;
    }

    @Override
    public void onProgress(final long totalBytes, final long totalSize) {
        CommonUtils.runOnMainThread(new ProgressRunnable(this, totalBytes, totalSize));
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new FailureRunnable(this));
    }

    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new SuccessRunnable(this));
    }
}
