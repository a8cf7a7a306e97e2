/*
 * Rebuilds the activity's field views when run, reaching the activity through the success task's
 * submit callback.
 */
package com.telbetia.android.holly.uc.worksheet;

class RefreshFieldsTask implements Runnable {
    final SubmitSuccessTask successTask;

    RefreshFieldsTask(SubmitSuccessTask successTask) {
        this.successTask = successTask;
    }

    @Override
    public void run() {
        successTask.submitCallback.activity.refreshFieldViews();
    }
}
