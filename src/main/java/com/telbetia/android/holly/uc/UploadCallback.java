/*
 * Carries one attachment and its activity through a file upload, and posts the success or failure
 * handling to the main thread.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.LogAttchFile;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

/**
 * The activity and file are kept for the two tasks, which read them when they run.
 */
class UploadCallback implements FileTransferManager.TransferCallback {
    final SignInActivity activity;
    final LogAttchFile file;

    UploadCallback(SignInActivity activity, LogAttchFile file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new UploadFailureTask(this));
    }

    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new UploadSuccessTask(this));
    }
}
