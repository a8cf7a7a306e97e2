/*
 * Routes the outcome of a link request to the main thread. On success the stored linkId becomes
 * the message's file id, and on failure the error text goes to FileLinkFailTask to be parsed.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class FileLinkCallback implements IndexedCallback<String> {
    final ChatFragment.ChatMessageActions actions;
    final ChatMessage message;
    final String linkId;

    FileLinkCallback(ChatFragment.ChatMessageActions actions, ChatMessage message, String linkId) {
        this.actions = actions;
        this.message = message;
        this.linkId = linkId;
    }

    @Override
    public void onItem(int index, String item) {
        CommonUtils.runOnMainThread(new FileLinkSuccessTask(this));
    }

    @Override
    public void onFailure(int code, String error) {
        CommonUtils.runOnMainThread(new FileLinkFailTask(this, error));
    }
}
