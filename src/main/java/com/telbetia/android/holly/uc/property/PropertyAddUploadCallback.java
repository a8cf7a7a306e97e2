/*
 * Counts down one multi-file upload batch for PropertyAddNewActivity. Each transfer result
 * decrements the activity's pendingUploadCount on the main thread, and a failure also removes its
 * bean from the shared list. The result that reaches zero posts a runnable that hides progress and
 * attaches whatever remains in the list.
 */
package com.telbetia.android.holly.uc.property;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

class PropertyAddUploadCallback implements FileTransferManager.TransferCallback {
    final PropertyAddNewActivity activity;
    /**
     * The batch list shared by every callback of the same batch. It is what finally gets attached,
     * minus any failed beans.
     */
    final List list;
    final UploadFileBean bean;

    PropertyAddUploadCallback(PropertyAddNewActivity activity, List list, UploadFileBean bean) {
        this.activity = activity;
        this.list = list;
        this.bean = bean;
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploadCount--;
                // failed files are dropped from the list that gets attached
                list.remove(bean);
                if (activity.pendingUploadCount == 0)
                    CommonUtils.runOnMainThread(new PropertyAddUploadFailureRunnable(PropertyAddUploadCallback.this));
            }
        });
    }

    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploadCount--;
                if (activity.pendingUploadCount == 0)
                    CommonUtils.runOnMainThread(new PropertyAddUploadSuccessRunnable(PropertyAddUploadCallback.this));
            }
        });
    }
}
