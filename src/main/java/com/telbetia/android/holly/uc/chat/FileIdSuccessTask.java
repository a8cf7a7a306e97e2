/*
 * Dismisses the wait dialog, shows the result as a toast and sets the message's file id from the
 * type, where "0" gives "3" and any other value gives "2", then redraws the list.
 */
package com.telbetia.android.holly.uc.chat;

class FileIdSuccessTask implements Runnable {
    final FileIdCallback callback;
    final String result;

    FileIdSuccessTask(FileIdCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.actions.fragment.dismissProgressDialog();
        callback.actions.fragment.showToast(result);
        callback.message.setFileId(callback.type.equals("0") ? "3" : "2");
        callback.actions.fragment.chatAdapter.notifyDataSetChanged();
    }
}
