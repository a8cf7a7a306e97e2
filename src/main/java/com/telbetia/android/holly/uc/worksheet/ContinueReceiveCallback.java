/*
 * When the user confirms the continue prompt, it asks the list activity to receive the same sheet
 * again with the force flag set and the input map sent the first time.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.DialogHelper;

class ContinueReceiveCallback implements DialogHelper.ConfirmListener {
    final ReceiveFailureRunnable runnable;

    ContinueReceiveCallback(ReceiveFailureRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        //继续接单
        runnable.callback.pool.receiveSheet(runnable.callback.sheet, true, runnable.callback.params);
    }
}
