/*
 * Dismisses the wait dialog and shows the error; any embedded link id is stored as the message's
 * file id.
 */
package com.telbetia.android.holly.uc.chat;

class LinkIdFailTask implements Runnable {
    final LinkIdCallback callback;
    final String error;

    LinkIdFailTask(LinkIdCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.actions.fragment.dismissProgressDialog();
        // The error text may carry a link id after the marker
        if (error.contains("#linkId=")) {
            // For "Failed#linkId=42" the split gives "Failed" for the toast and "42" for the file
            // id; limit -1 keeps an empty id after a trailing marker.
            String[] temp = error.split("#linkId=", -1);
            callback.actions.fragment.showToast(temp[0]);
            callback.message.setFileId(temp[1]);
            callback.actions.fragment.chatAdapter.notifyDataSetChanged();
        } else {
            callback.actions.fragment.showToast(error);
        }
    }
}
