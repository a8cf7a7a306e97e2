/*
 * Fills one system-notice chat row by putting the message text into a JustifyTextView. It sets no
 * click or long-press handlers on the row.
 */
package com.telbetia.android.holly.uc.chatitem;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.JustifyTextView;
import com.telbetia.android.resource.ChatMessage;
import app.callback.MessageListener;
import adapter.ViewHolder;

public class SystemChatItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public SystemChatItem(ChatMessage chatMessage, ViewHolder viewFinder, MessageListener listener) {
        this.chatMessage = chatMessage;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        JustifyTextView tv_systemchat = viewFinder.findView(R.id.tv_system_chat);
        tv_systemchat.setText(chatMessage.getMessage());
    }

}
