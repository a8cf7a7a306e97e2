/*
 * Runs on the main thread after a failed account check, closing the progress dialog and showing a
 * switch-failed toast without attempting login.
 */
package com.telbetia.android.holly.uc;

class SwitchFailureRunnable implements Runnable{
    final SwitchAccountCallback callback;
    SwitchFailureRunnable(SwitchAccountCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(callback.activity.getResources().getString(R.string.switch_account_failed));
    }
}
