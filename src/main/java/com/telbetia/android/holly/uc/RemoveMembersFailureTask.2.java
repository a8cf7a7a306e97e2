package com.telbetia.android.holly.uc;

class RemoveMembersFailureTask implements Runnable{
    final RemoveMembersCallback callback;
    final String errMsg;

    RemoveMembersFailureTask(RemoveMembersCallback callback,String errMsg) {
        this.callback = callback;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(errMsg);
    }
}
