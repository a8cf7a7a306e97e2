/*
 * Runs on the main thread after a failed gate-list request. It closes loadGateList's progress
 * dialog and shows the message.
 */
package com.telbetia.android.holly.uc;

class ShowErrorTask implements Runnable {
    final DoorGateListCallback callback;
    final String message;

    ShowErrorTask(DoorGateListCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        callback.activity.showToast(message);
    }
}
