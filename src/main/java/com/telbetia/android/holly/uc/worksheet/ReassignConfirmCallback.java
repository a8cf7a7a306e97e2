/*
 * Re-sends a reassignment once the user confirms the dialog raised for a failed attempt, reusing
 * the sheet type, id, members and remark of the first request.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.DialogHelper;

final class ReassignConfirmCallback implements DialogHelper.ConfirmListener {

    final ReassignFailureRunnable runnable;

    ReassignConfirmCallback(ReassignFailureRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        // Passes true as the fourth argument for this repeated request.
        runnable.callback.activity.reassignSheet(
                runnable.callback.sheetType,
                runnable.callback.sheetId,
                runnable.callback.members,
                true,
                runnable.callback.remark);
    }
}
