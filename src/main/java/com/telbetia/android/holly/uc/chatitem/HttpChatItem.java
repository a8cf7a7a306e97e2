/*
 * Fills one link-message chat row: the message's file id field becomes the name line, and its
 * message body becomes the comment line in an EmoticonsTextView. No tap handler is set on the row.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import app.callback.MessageListener;
import adapter.ViewHolder;

public class HttpChatItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public HttpChatItem(ChatMessage chatMessage, ViewHolder viewFinder, MessageListener listener) {
        this.chatMessage = chatMessage;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_content = viewFinder.findView(R.id.ll_http);
        TextView tv_httpName = viewFinder.findView(R.id.tv_http_name_chat);
        EmoticonsTextView tv_httpComment = viewFinder.findView(R.id.tv_http_comment);
        // The name line is read from getFileId rather than from a name field, and only the body
        // goes to the emoticon-capable view.
        tv_httpName.setText(chatMessage.getFileId());
        tv_httpComment.setText(chatMessage.getMessage());
        // Only a long press is handled. It goes to onMessageLongClick and returns true to consume the press,
        // and a plain tap on the row does nothing here.
        ll_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMessageLongClick(chatMessage);
                return true;
            }
        });
    }
}
