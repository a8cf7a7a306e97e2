/*
 * Receives one file's upload result in a file-picker batch of CrmClientFilterActivity. Each result
 * is handled on the main thread and decrements the activity's shared pendingUploadCount. A failure
 * also removes its bean from the shared list, so only uploaded files stay in it. The callback that
 * brings the count to 0 posts the runnable that dismisses progress and attaches the list.
 */
package com.telbetia.android.holly.uc.crm;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

class UploadResultListener implements FileTransferManager.TransferCallback {
    final CrmClientFilterActivity activity;
    /**
     * This is the same list object the activity built for the batch, shared by every listener in
     * it.
     */
    final List uploadList;
    final UploadFileBean uploadBean;

    UploadResultListener(CrmClientFilterActivity activity, List list, UploadFileBean bean) {
        this.activity = activity;
        uploadList = list;
        uploadBean = bean;
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploadCount--;
                uploadList.remove(uploadBean);
                // Only the callback that brings the count to 0 runs the final step.
                if (activity.pendingUploadCount == 0) {
                    CommonUtils.runOnMainThread(new UploadFailedRunnable(UploadResultListener.this));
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
                if (activity.pendingUploadCount == 0) {
                    CommonUtils.runOnMainThread(new UploadDoneRunnable(UploadResultListener.this));
                }
            }
        });
    }
}
