/*
 * Shows a link message as a card whose heading is the message's file id and whose body is the
 * message text, and passes a long press on the card to onMessageLongClick. The constructor only
 * stores its three arguments for bindContent.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;

public class HttpLinkItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder holder;
    private MessageListener listener;

    public HttpLinkItem(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {
        super();
        this.chatMessage = chatMessage;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout li_http = (LinearLayout) holder.findView(R.id.ll_http);
        TextView tv_http_name_chat = (TextView) holder.findView(R.id.tv_http_name_chat);
        EmoticonsTextView tv_http_comment = (EmoticonsTextView) holder.findView(R.id.tv_http_comment);

        tv_http_name_chat.setText(chatMessage.getFileId());
        tv_http_comment.setText(chatMessage.getMessage());

        li_http.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onMessageLongClick(chatMessage);
                // Returning true consumes the long press, so releasing the finger afterwards does
                // not also fire a click on this card.
                return true;
            }
        });
    }
}
