/*
 * Carries the context of a click-state request and moves its outcome to the main thread. A
 * returned item becomes a ClickStateSuccessTask that uses the item as its toast text, and a
 * failure becomes a ClickStateFailTask carrying the error.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.List;

class ExternalUrlCallback implements IndexedCallback<String> {
    final ChatFragment.ChatMessageActions actions;
    final Externalurl externalUrl;
    final ChatMessage message;
    /**
     * This raw list is what the success task serializes into the message's file name, and its
     * element type is not checked here.
     */
    final List items;

    ExternalUrlCallback(ChatFragment.ChatMessageActions actions, Externalurl externalUrl, ChatMessage message, List items) {
        this.actions = actions;
        this.externalUrl = externalUrl;
        this.message = message;
        this.items = items;
    }

    @Override
    public void onItem(int index, String item) {
        CommonUtils.runOnMainThread(new ClickStateSuccessTask(this, item));
    }

    @Override
    public void onFailure(int code, String error) {
        CommonUtils.runOnMainThread(new ClickStateFailTask(this, error));
    }
}
