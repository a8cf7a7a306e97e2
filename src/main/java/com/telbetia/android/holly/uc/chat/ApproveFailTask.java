/*
 * Handles a failed join-approval request on the main thread. It dismisses the wait dialog first,
 * then maps the error text to a toast, and for "403" it also marks the message approved in the
 * same way the success path does.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class ApproveFailTask implements Runnable {
    final ApproveCallback callback;
    final String error;

    ApproveFailTask(ApproveCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.listener.actions.fragment.dismissProgressDialog();
        // A "403" error is shown as already approved, so the stored state text changes from
        // "state：1" to "state：2" and the message is saved and redrawn.
        if (error.equals("403")) {
            callback.listener.actions.fragment.showToast(callback.listener.actions.fragment.getResources().getString(R.string.request_approved));
            // The match uses the full-width colon, so a name written with an ASCII colon is left
            // unchanged.
            callback.listener.message.setFileName(callback.listener.fileName.replace("state：1", "state：2"));
            List<ChatMessage> saveMessages = new ArrayList<>();
            saveMessages.add(callback.listener.message);
            callback.listener.actions.fragment.chatStore.saveAll(saveMessages);
            callback.listener.actions.fragment.chatAdapter.notifyDataSetChanged();
        } else if (error.equals("404")) {
            callback.listener.actions.fragment.showToast(callback.listener.actions.fragment.getResources().getString(R.string.terminal_not_exist));
        } else {
            callback.listener.actions.fragment.showToast(error);
        }
    }
}
