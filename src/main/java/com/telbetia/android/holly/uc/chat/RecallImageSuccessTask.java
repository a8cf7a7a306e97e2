/*
 * Turns a recalled image into a recall notice. The type becomes "revoke", the old body moves into
 * the file name, the body becomes the recalled text and the file id "img" tags the kind, and then
 * the message is saved and redrawn.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class RecallImageSuccessTask implements Runnable {
    final RecallImageCallback callback;

    RecallImageSuccessTask(RecallImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.actions.fragment.dismissProgressDialog();
        callback.listener.message.setMessagetype("revoke");
        // This must run before setMessage below, or the original body would be lost and the file
        // name would hold the recalled text.
        callback.listener.message.setFileName(callback.listener.message.getMessage());
        callback.listener.message.setMessage(callback.listener.actions.fragment.getResources().getString(R.string.message_recalled));
        callback.listener.message.setFileId("img");
        List<ChatMessage> recalledMessages = new ArrayList<ChatMessage>();
        recalledMessages.add(callback.listener.message);
        callback.listener.actions.fragment.chatStore.saveAll(recalledMessages);
        callback.listener.actions.fragment.chatAdapter.notifyDataSetChanged();
    }
}
