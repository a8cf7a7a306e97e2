/*
 * Rewrites a recalled reply as a "revoke" message. The old body is moved into the file name, the
 * body becomes the recalled text and the file id "reply" tags the kind, and then the one message
 * is saved and redrawn.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class RecallReplySuccessTask implements Runnable {
    final RecallReplyCallback callback;

    RecallReplySuccessTask(RecallReplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.actions.fragment.dismissProgressDialog();
        callback.listener.message.setMessagetype("revoke");
        // This reads the body before the next line overwrites it, and swapping the two lines would
        // store the recalled text twice.
        callback.listener.message.setFileName(callback.listener.message.getMessage());
        callback.listener.message.setMessage(callback.listener.actions.fragment.getResources().getString(R.string.message_recalled));
        callback.listener.message.setFileId("reply");
        List<ChatMessage> recalledMessages = new ArrayList<ChatMessage>();
        recalledMessages.add(callback.listener.message);
        callback.listener.actions.fragment.chatStore.saveAll(recalledMessages);
        callback.listener.actions.fragment.chatAdapter.notifyDataSetChanged();
    }
}
