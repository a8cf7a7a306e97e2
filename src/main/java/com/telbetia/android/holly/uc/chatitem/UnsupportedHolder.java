/*
 * Stands in for message types this client cannot display. It shows a fixed notice about an
 * unsupported message version, underlines it, and makes it tappable so the listener can run an
 * update check. The stored message is never read in bindContent.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

/**
 * 不支持的消息类型
 */
public class UnsupportedHolder extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public UnsupportedHolder(ChatMessage message, ViewHolder viewFinder, MessageListener listener){
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        TextView tv_unknow_item_chat = viewFinder.findView(R.id.tv_unKnow_chat);

        tv_unknow_item_chat.setText(CommonUtils.getContext().getResources().getString(R.string.error_unsupported_message_version));

        // The underline is applied through the text paint rather than a span, so it covers the
        // whole string.
        tv_unknow_item_chat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Tapping the underlined notice calls listener.onCheckUpdate, which takes no message
        // argument.
        tv_unknow_item_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckUpdate();
            }
        });
    }
}
