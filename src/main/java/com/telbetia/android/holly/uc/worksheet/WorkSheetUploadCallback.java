/*
 * Handles the end of one file upload from a batch started by the activity, counting the activity's
 * pendingUploadCount down on the main thread. Whichever upload brings the count to zero posts
 * UploadFailureTask or UploadSuccessTask, which attach the batch list to the current field.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

class WorkSheetUploadCallback implements FileTransferManager.TransferCallback {

    final WorkSheetCreateBalanceActivity activity;
    /**
     * The same list object is shared by every callback in one batch and is handed whole to
     * attachUploadedFiles at the end.
     */
    final List uploadFiles;
    final UploadFileBean uploadFile;

    WorkSheetUploadCallback(WorkSheetCreateBalanceActivity activity, List uploadFiles, UploadFileBean uploadFile) {
        this.activity = activity;
        this.uploadFiles = uploadFiles;
        this.uploadFile = uploadFile;
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploadCount--;
                // A failed file removes its own entry before the zero check, so it is never
                // attached, even when it is the last to finish.
                uploadFiles.remove(uploadFile);
                if (activity.pendingUploadCount == 0) {
                    CommonUtils.runOnMainThread(new UploadFailureTask(WorkSheetUploadCallback.this));
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploadCount--;
                // Only the upload that finishes the batch triggers the attach; earlier successes
                // just count down.
                if (activity.pendingUploadCount == 0) {
                    CommonUtils.runOnMainThread(new UploadSuccessTask(WorkSheetUploadCallback.this));
                }
            }
        });
    }
}
