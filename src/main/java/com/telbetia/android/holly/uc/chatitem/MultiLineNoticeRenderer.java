/*
 * Turns a '#'-separated message into a notice card with a title and one content line per further
 * segment.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;

// 多行文本通知消息
public class MultiLineNoticeRenderer extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder holder;
    private MessageListener listener;

    public MultiLineNoticeRenderer(ChatMessage m, ViewHolder holder, MessageListener listener) {
        this.message = m;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout llNotice = holder.findView(R.id.ll_notice);
        TextView tv_title = holder.findView(R.id.tv_notice_title_chat);
        TextView tv_content = holder.findView(R.id.tv_notice_content);

        // The first '#' segment is the title; every further segment becomes a line with its first '=' shown as '：'
        String strInput=message.getMessage();
        StringBuilder sb = new StringBuilder();
        // String.split drops trailing empty segments, so "Report#A=1#" yields two parts; a message
        // with no '#' gives a title and empty content.
        String[] strings = strInput.split("#");

        tv_title.setText(strings[0]);
        for (int i = 1; i < strings.length; i++) {
            // Only the first '=' in a segment is replaced; any later ones stay as they are.
            sb.append(strings[i].replaceFirst("=", "："));
            sb.append("\n");
        }
        // Only the final newline is removed. For "Report#Hours=8#Tasks=3" the title is Report and
        // the content is Hours：8, a newline, then Tasks：3.
        if (sb.length() != 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        tv_content.setText(sb);

        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the notice passes the message to onWorkHourReportsOpen.
                listener.onWorkHourReportsOpen(message);
            }
        });
    }
}
