/*
 * Closes the detail activity when the user confirms the prompt that ShowPromptRunnable shows after
 * detail loading fails.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.DialogHelper;

final class FinishActivityCallback implements DialogHelper.ConfirmListener {

    final ShowPromptRunnable runnable;

    FinishActivityCallback(ShowPromptRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConfirm() {
        runnable.callback.activity.finish();
    }
}
