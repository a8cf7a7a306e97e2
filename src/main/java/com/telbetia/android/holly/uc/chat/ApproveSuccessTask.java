/*
 * Applies a successful join approval on the main thread. It dismisses the wait dialog, sets the
 * message's file name to the listener's saved name with "state：1" turned into "state：2", saves
 * that one message and refreshes the list.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class ApproveSuccessTask implements Runnable {
    final ApproveCallback callback;

    ApproveSuccessTask(ApproveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.actions.fragment.dismissProgressDialog();
        callback.listener.message.setFileName(callback.listener.fileName.replace("state：1", "state：2"));
        List<ChatMessage> saveMessages = new ArrayList<>();
        saveMessages.add(callback.listener.message);
        callback.listener.actions.fragment.chatStore.saveAll(saveMessages);
        callback.listener.actions.fragment.chatAdapter.notifyDataSetChanged();
    }
}
