/*
 * Binds a shared-content chat card. The message is read as a "#"-separated title and detail lines,
 * with every "=" turned into a full-width colon. The card shows a centred view-details footer on
 * every bind and reports taps to onShareClick.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 分享消息
 */

public class ShareItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    public ShareItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout layout = (LinearLayout) viewFinder.findView(R.id.ll_notice);
        TextView tvTitle = (TextView) viewFinder.findView(R.id.tv_notice_title_chat);
        TextView tvContent = (TextView) viewFinder.findView(R.id.tv_notice_content);
        EmoticonsTextView tvDesc = (EmoticonsTextView) viewFinder.findView(R.id.tv_notice_desc);
        // The replacement runs on the whole message before splitting, so any "=" in the title is
        // converted too.
        String messageContent = message.getMessage().replaceAll("=", "：");

        if (messageContent.contains("#")) {
            // Example: "Weekly#Owner=Li#Due=Fri" gives the title "Weekly" and the content
            // "Owner：Li\nDue：Fri". String.split drops trailing empty parts, so "Weekly#" yields
            // only the title and an empty content.
            String[] res = messageContent.split("#");
            tvTitle.setText(res[0]);
            String content = "";
            String detail = "";
            for (int i = 1; i < res.length; i++) {
                detail += res[i] + "\n";
            }
            if (!TextUtils.isEmpty(detail)) {
                content = detail.substring(0, detail.length() - 1);
            }
            tvContent.setText(content);
        } else {//没有#分隔时只显示默认标题
            tvTitle.setText(CommonUtils.getContext().getResources().getString(R.string.action_share));
            tvContent.setText("");
        }
        // The footer is set after either branch, so it never depends on whether the message
        // contained a "#".
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setGravity(Gravity.CENTER);
        tvDesc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(message);
            }
        });
    }
}
