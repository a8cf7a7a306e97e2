/*
 * Runs on the main thread after a failed remove-members request: it closes the progress dialog and
 * shows the error message from the server.
 */
package com.telbetia.android.holly.uc;

class MemberListRemoveMembersFailureTask implements Runnable{
    final MemberListRemoveMembersCallback callback;
    final String errMsg;

    MemberListRemoveMembersFailureTask(MemberListRemoveMembersCallback callback,String errMsg) {
        this.callback = callback;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(errMsg);
    }
}
