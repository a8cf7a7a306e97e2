/*
 * Runs on the main thread after a failed add-members request: it closes the progress dialog and
 * shows the server's message.
 */
package com.telbetia.android.holly.uc;

class MemberListAddMembersFailureTask implements Runnable{
    final MemberListAddMembersCallback callback;
    final String errMsg;

    MemberListAddMembersFailureTask(MemberListAddMembersCallback callback,String errMsg) {
        this.callback = callback;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(errMsg);
    }
}
