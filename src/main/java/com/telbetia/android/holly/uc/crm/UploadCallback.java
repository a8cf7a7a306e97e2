/*
 * Tracks one file upload for CrmClientDetailsActivity. Each result decrements the activity's
 * shared pendingUploads counter, and a failure also removes this callback's bean from the shared
 * list first. The callback that brings the counter to zero posts a FailureRunnable or
 * SuccessRunnable to the main thread, and that runnable hands the remaining list to
 * addUploadedFiles.
 */
package com.telbetia.android.holly.uc.crm;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

/**
 * 文件上传回调
 */
class UploadCallback implements FileTransferManager.TransferCallback {

    final CrmClientDetailsActivity activity;
    final List list;
    final UploadFileBean bean;

    UploadCallback(CrmClientDetailsActivity activity, List list, UploadFileBean bean) {
        this.activity = activity;
        this.list = list;
        this.bean = bean;
    }

    @Override
    public void onFailure() {
        activity.pendingUploads--;
        list.remove(bean);
        if (activity.pendingUploads == 0) {
            CommonUtils.runOnMainThread(new FailureRunnable(this));
        }
    }

    @Override
    public void onSuccess() {
        activity.pendingUploads--;
        if (activity.pendingUploads == 0) {
            CommonUtils.runOnMainThread(new SuccessRunnable(this));
        }
    }
}
