/*
 * Shows a project change in the shared notice card under a fixed heading, reformats delimited
 * message text into labelled lines, and always shows a view-details footer.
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

// 项目变更消息
public class ProjectChangeRenderer extends ChatMessageRenderer {
    private ChatMessage message;
    private ViewHolder holder;
    private MessageListener listener;

    public ProjectChangeRenderer(ChatMessage m, ViewHolder holder, MessageListener listener) {
        this.message = m;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout llNotice = (LinearLayout) holder.findView(R.id.ll_notice);
        TextView tv_title = (TextView) holder.findView(R.id.tv_notice_title_chat);
        TextView tv_content = (TextView) holder.findView(R.id.tv_notice_content);
        TextView tv_desc = (TextView) holder.findView(R.id.tv_notice_desc);
        tv_title.setText(CommonUtils.getContext().getResources().getString(R.string.title_project_change));
        String message_ = message.getMessage();
        // Both '#' and '@' are required. The part from the last '@' onward is dropped, '#' becomes
        // a line break, and '&' and any earlier '@' become '：'. For "Name&A#Owner&B@42" the
        // content is Name：A, a newline, then Owner：B.
        if (message_.contains("#") && message_.contains("@")) {
            String sb = message_.substring(0, message_.lastIndexOf("@"));
            // replaceAll takes a regex, but '#', '&' and '@' have no special meaning there, so
            // each is replaced literally.
            sb = sb.replaceAll("#", "\n");
            sb = sb.replaceAll("&", "：");
            sb = sb.replaceAll("@", "：");
            tv_content.setText(sb);
        } else {
            tv_content.setText(message.getMessage());
        }
        tv_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        tv_desc.setVisibility(View.VISIBLE);
        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the notice passes the message to onProjectOpen.
                listener.onProjectOpen(message);
            }
        });
    }
}
