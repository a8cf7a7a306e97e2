package com.telbetia.android.holly.uc;

class AddMembersFailureTask implements Runnable{
    final AddMembersCallback callback;
    final String errMsg;

    AddMembersFailureTask(AddMembersCallback callback,String errMsg) {
        this.callback = callback;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(errMsg);
    }
}
