/*
 * Binds a CRM follow-up chat card whose wording depends on the message type, crm1 to crm6. Most
 * types build a sentence from the sender's display name, an action string and fileName, often with
 * the message text on a second line. crm5 instead reads the message as a "#"-separated title and
 * field list. Every type reports taps through onCrmClientOpen.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 跟进信息消息
 */

public class FollowupItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    public FollowupItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout layout = (LinearLayout) viewFinder.findView(R.id.ll_notice);
        TextView tvTitle = (TextView) viewFinder.findView(R.id.tv_notice_title_chat);
        TextView tvContent = (TextView) viewFinder.findView(R.id.tv_notice_content);
        TextView tvDesc = (TextView) viewFinder.findView(R.id.tv_notice_desc);
        // The footer is reset before the branches, since the view may come from a recycled row
        // that showed one.
        tvDesc.setVisibility(View.GONE);

        // A type outside crm1 to crm6 matches no branch, so the title and content keep whatever
        // text the views already held.
        if ("crm1".equals(message.getMessagetype())) {
            tvTitle.setText(CommonUtils.getContext().getResources().getString(R.string.title_followup_info));
            tvContent.setText(message.getDisplayname() + CommonUtils.getContext().getResources().getString(R.string.action_commented_followup) + message.getFileName() + "\n" + message.getMessage());
        } else if ("crm2".equals(message.getMessagetype())) {
            tvTitle.setText(CommonUtils.getContext().getResources().getString(R.string.title_followup_info));
            // crm2 prefixes its second line with the attachments label before the message text.
            tvContent.setText(message.getDisplayname() + CommonUtils.getContext().getResources().getString(R.string.action_upload_attachment_followup) + message.getFileName() + "\n" + CommonUtils.getContext().getResources().getString(R.string.attachments) + message.getMessage());
        } else if ("crm3".equals(message.getMessagetype())) {
            tvTitle.setText(CommonUtils.getContext().getResources().getString(R.string.title_followup_info));
            // crm3 shows a single line, and the message text is not used.
            tvContent.setText(message.getDisplayname() + CommonUtils.getContext().getResources().getString(R.string.action_created_customer) + message.getFileName());
        } else if ("crm4".equals(message.getMessagetype())) {
            tvTitle.setText(CommonUtils.getContext().getResources().getString(R.string.title_followup_info));
            tvContent.setText(message.getDisplayname() + CommonUtils.getContext().getResources().getString(R.string.action_modified_customer) + message.getFileName() + "\n" + message.getMessage());
        } else if ("crm5".equals(message.getMessagetype())) {
            //消息格式：标题#字段=值#字段=值...
            String msg = message.getMessage();
            // Example: "Visit#Client=Acme#Result=OK" gives the title "Visit" and the content
            // "Client：Acme\nResult：OK", with every "=" in a field replaced by a full-width colon.
            String[] msgArray = msg.split("#");
            tvTitle.setText(msgArray[0]);
            String content = "";
            String detail = "";
            for (int i = 1; i < msgArray.length; i++) {
                detail += msgArray[i].replace("=", "：") + "\n";
            }
            // The substring drops only the final newline. If there are no fields after the title,
            // detail stays empty and the content is "".
            if (!TextUtils.isEmpty(detail)) {
                content = detail.substring(0, detail.length() - 1);
            }
            tvContent.setText(content);
            // Only crm5 makes the footer visible, and the other types leave it hidden.
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("crm6".equals(message.getMessagetype())) {
            tvTitle.setText(CommonUtils.getContext().getResources().getString(R.string.title_followup_info));
            tvContent.setText(message.getDisplayname() + CommonUtils.getContext().getResources().getString(R.string.action_added_followup_to_customer) + message.getFileName() + "\n" + message.getMessage());
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCrmClientOpen(message);
            }
        });
    }
}
