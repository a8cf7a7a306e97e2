/*
 * Handles the end of one file-picker upload on the main thread. Each result lowers the activity's
 * shared pendingUploadCount, and a failure also removes its bean from the shared file list. The
 * callback that brings the count to zero posts a runnable that closes the progress and passes the
 * list to addUploadedFiles.
 */
package com.telbetia.android.holly.uc.property;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

class UploadCallback implements FileTransferManager.TransferCallback {
    final ProductInventoryActivity activity;
    /**
     * This is the same list the activity uploads from: failures remove from it, and the final
     * runnable hands it over.
     */
    final List files;
    /**
     * The single file this callback reports on.
     */
    final UploadFileBean bean;

    UploadCallback(ProductInventoryActivity activity, List files, UploadFileBean bean) {
        super();
        this.activity = activity;
        this.files = files;
        this.bean = bean;
    }

    @Override  // com.telbetia.android.utils.FileTransferManager$TransferCallback
    public void onFailure() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The failed file is dropped from the shared list, so the final hand-off holds
                // only uploaded or already-stored files. The last callback to reach zero hands
                // over the result.
                --activity.pendingUploadCount;
                files.remove(bean);
                if(activity.pendingUploadCount == 0) {
                    CommonUtils.runOnMainThread(new UploadFailureRunnable(UploadCallback.this));
                }
            }
        });
    }

    @Override  // com.telbetia.android.utils.FileTransferManager$TransferCallback
    public void onSuccess() {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A success leaves its bean in the list; only the count changes.
                --activity.pendingUploadCount;
                if(activity.pendingUploadCount == 0) {
                    CommonUtils.runOnMainThread(new UploadSuccessRunnable(UploadCallback.this));
                }
            }
        });
    }
}
