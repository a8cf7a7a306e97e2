/*
 * Fills a chat card with a title from the message's file name, a body from the message text and a
 * fixed view-details label, and makes the whole card clickable. The constructor only stores the
 * message, holder and listener, and bindContent does all the work.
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
import com.telbetia.android.utils.CommonUtils;

public class ExternalItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder holder;
    private MessageListener listener;

    public ExternalItem(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {
        super();
        this.chatMessage = chatMessage;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_external = (LinearLayout) holder.findView(R.id.ll_external);
        TextView tv_external_title_chat = (TextView) holder.findView(R.id.tv_external_title_chat);
        TextView tv_external_content = (TextView)holder.findView(R.id.tv_external_content);
        // The view is cast to EmoticonsTextView but is only used through TextView methods.
        TextView tv_external_desc = (EmoticonsTextView) holder.findView(R.id.tv_external_desc);

        tv_external_desc.setVisibility(View.VISIBLE);

        tv_external_title_chat.setText(chatMessage.getFileName());
        tv_external_content.setText(chatMessage.getMessage().replaceAll("\uff1a",": "));
        tv_external_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        ll_external.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the card passes the message to onWebLinkOpen.
                listener.onWebLinkOpen(chatMessage);
            }
        });
    }
}
