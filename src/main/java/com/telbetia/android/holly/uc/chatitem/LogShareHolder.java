/*
 * Renders a shared-log link card. The message text is shown in one text view, and a tap on the
 * surrounding layout hands the message to the listener. Both views are looked up by id on each
 * bind.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;

/**
 * 日志链接
 */

public class LogShareHolder extends ChatMessageRenderer {
    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public LogShareHolder(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
    this.message = message;
    this.viewFinder = viewFinder;
    this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_logshare_item_log = viewFinder.findView(R.id.ll_logshare_item_log);
        TextView tv_logshare_item_log = viewFinder.findView(R.id.tv_logshare_item_log);

        // The message body is shown as it is, with no parsing or trimming.
        tv_logshare_item_log.setText(message.getMessage());
        // Tapping the card passes this message to onLogShareOpen.
        ll_logshare_item_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogShareOpen(message);
            }
        });
    }
}
