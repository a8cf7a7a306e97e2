/*
 * Handles a failed data request on the UI thread. Only when the callback's generation still equals
 * the activity's current one and the activity is not finishing does it clear the in-flight flag,
 * close the request dialog and toast the message, so a reply arriving after onDestroy is ignored.
 */
package com.telbetia.android.holly.uc.worksheet;

class SubmitFailureTask implements Runnable {
    final SubmitCallback submitCallback;
    final String message;

    SubmitFailureTask(SubmitCallback submitCallback, String message) {
        this.submitCallback = submitCallback;
        this.message = message;
    }

    @Override
    public void run() {
        if (submitCallback.generation == submitCallback.activity.submitGeneration
                && !submitCallback.activity.isFinishing()) {
            submitCallback.activity.isSubmitting = false;
            submitCallback.activity.dismissProgressDialog();
            submitCallback.activity.showToast(message);
        }
    }
}
