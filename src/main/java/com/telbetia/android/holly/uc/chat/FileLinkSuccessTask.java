/*
 * After a successful link request, dismisses the wait dialog, copies the callback's linkId into
 * the message's file id and redraws the list.
 */
package com.telbetia.android.holly.uc.chat;

class FileLinkSuccessTask implements Runnable {
    final FileLinkCallback callback;

    FileLinkSuccessTask(FileLinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.actions.fragment.dismissProgressDialog();
        callback.message.setFileId(callback.linkId);
        callback.actions.fragment.chatAdapter.notifyDataSetChanged();
    }
}
