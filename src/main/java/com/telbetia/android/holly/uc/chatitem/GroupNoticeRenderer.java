/*
 * Fills the shared notice card with a fixed group announcement title and the message text as its
 * body.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

public class GroupNoticeRenderer extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder holder;
    private MessageListener listener;

    public GroupNoticeRenderer(ChatMessage m, ViewHolder holder, MessageListener listener) {
        this.message = m;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {

        LinearLayout llNotice = (LinearLayout) holder.findView(R.id.ll_notice);
        TextView tvNoticeTitle = (TextView) holder.findView(R.id.tv_notice_title_chat);
        TextView tvNoticeContent = (TextView) holder.findView(R.id.tv_notice_content);
        // The title is a string resource rather than a message field, so every group notice shows
        // the same heading.
        tvNoticeTitle.setText(CommonUtils.getContext().getResources().getString(R.string.group_announcement));
        tvNoticeContent.setText(message.getMessage());
        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the notice passes the message to onGroupNoticeOpen.
                listener.onGroupNoticeOpen(message);
            }
        });
    }
}
