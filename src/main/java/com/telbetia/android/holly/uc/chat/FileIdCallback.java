/*
 * Routes the outcome of a request tied to a message's file id to the main thread. It keeps the
 * message and a type code, and the success task uses that code to choose the new file id.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class FileIdCallback implements IndexedCallback<String> {
    final ChatFragment.ChatMessageActions actions;
    final ChatMessage message;
    final String type;

    FileIdCallback(ChatFragment.ChatMessageActions actions, ChatMessage message, String type) {
        this.actions = actions;
        this.message = message;
        this.type = type;
    }

    @Override
    public void onItem(int index, String item) {
        CommonUtils.runOnMainThread(new FileIdSuccessTask(this, item));
    }

    @Override
    public void onFailure(int code, String error) {
        CommonUtils.runOnMainThread(new FileIdFailTask(this, error));
    }
}
