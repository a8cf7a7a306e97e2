package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

/**
 * One callback per file, all sharing the activity's pendingUploadCount and the same list, which
 * they change on the main thread. Whichever callback brings the count to 0 runs the final attach
 * task.
 */
class UploadCallback implements FileTransferManager.TransferCallback {
    final com.telbetia.android.holly.uc.worksheet.WorkSheetAcceptFieldsActivity activity;
    final List list;
    final UploadFileBean bean;

    UploadCallback(WorkSheetAcceptFieldsActivity activity, List list, UploadFileBean bean) {
        this.activity = activity;
        this.list = list;
        this.bean = bean;
    }

    @Override
    public void onSuccess() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploadCount--;
                if (activity.pendingUploadCount == 0) {
                    CommonUtils.runOnMainThread(new UploadFinishedTask(UploadCallback.this));
                }
            }
        });
    }

    @Override
    public void onFailure() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.pendingUploadCount--;
                // The failed file is removed from the shared list so the final attach leaves it
                // out.
                list.remove(bean);
                if (activity.pendingUploadCount == 0) {
                    CommonUtils.runOnMainThread(new UploadFailedTask(UploadCallback.this));
                }
            }
        });
    }

}
