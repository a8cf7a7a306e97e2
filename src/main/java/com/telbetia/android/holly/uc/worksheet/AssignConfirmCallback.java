/*
 * Re-sends an assignment once the user confirms the choice dialog raised for a failed attempt,
 * reusing the sheet type, id, members and remark held by the original result callback.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.DialogHelper;

final class AssignConfirmCallback implements DialogHelper.ConfirmListener {

    final AssignFailureRunnable runnable;

    AssignConfirmCallback(AssignFailureRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        // Passes true as the fourth argument for this repeated request.
        runnable.callback.activity.assignSheet(
                runnable.callback.sheetType,
                runnable.callback.sheetId,
                runnable.callback.members,
                true,
                runnable.callback.remark);
    }
}
