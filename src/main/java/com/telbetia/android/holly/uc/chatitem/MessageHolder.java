/*
 * Renders a plain chat message by putting its text into an emoticon-capable text view. The
 * listener is stored, but bindContent sets no click handling.
 */
package com.telbetia.android.holly.uc.chatitem;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;

/**
 * 默认消息
 */

public class MessageHolder extends ChatMessageRenderer {
    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public MessageHolder(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        EmoticonsTextView tv_message_chat = viewFinder.findView(R.id.tv_message_chat);

        // No visibility is changed here, so the view keeps whatever visibility it already has.
        tv_message_chat.setText(message.getMessage());
    }

}
