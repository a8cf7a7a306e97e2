/*
 * On a failed remove request, closes the progress dialog and shows the server's failure message as
 * a toast.
 */
package com.telbetia.android.holly.uc;

class RemoveMembersFailureTask implements Runnable {
    final RemoveMembersCallback callback;
    final String message;

    RemoveMembersFailureTask(RemoveMembersCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(message);
    }
}
