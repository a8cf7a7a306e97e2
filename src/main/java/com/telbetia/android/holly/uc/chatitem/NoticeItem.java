/*
 * Binds a notice chat card. The message text is the title and fileName is the body. State markers
 * in fileName choose the footer text and are then removed from the body. When an ossId is present,
 * the part of the body after the last comment-content label becomes an underlined link that opens
 * the approval file through onApprovalFileOpen. Otherwise the body is shown as emoji text and
 * hidden when empty. Taps elsewhere on the card go to onApprovalClick.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 通知消息
 */

public class NoticeItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    public NoticeItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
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

        tvTitle.setText(message.getMessage());
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setGravity(Gravity.CENTER);
        // The footer defaults to view details. A "state：1" or "state：2" in fileName overrides it
        // below.
        tvDesc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        String desc = message.getFileName();

        if (desc.contains("state：1")) {
            tvDesc.setText(CommonUtils.getContext().getResources().getString(R.string.action_click_to_approve));
        } else if (desc.contains("state：2")) {
            tvDesc.setText(CommonUtils.getContext().getResources().getString(R.string.status_approved));
        }
        // Only markers preceded by a newline are removed, so "Body\nstate：1" becomes "Body".
        desc = desc.replaceAll("\nstate：1", "").replaceAll("\nstate：2", "");

        if (!TextUtils.isEmpty(message.getOssId())) {
            //有ossId时评论内容可点击
            String prefix = "";
            String ossid = message.getOssId();
            if (ossid.contains(message.getAccount() + "/")) {
                // Pattern.quote keeps the account literal. Index 1 of the split is the text after
                // the first "account/" occurrence, up to any next one. For example, ossId
                // "acc/dir/f" with account "acc" gives "dir/f".
                prefix = ossid.split(Pattern.quote(message.getAccount() + "/"), -1)[1];
            }
            final String content = desc;
            final String finalPrefix = prefix;
            tvContent.setVisibility(View.VISIBLE);

            // The link runs from five characters past the last comment-content label to the end of
            // the text. The click handler recomputes that same substring from the captured
            // content.
            CommonUtils.setUnderlinedClickableSpan(tvContent, content, (content.lastIndexOf(CommonUtils.getContext().getResources().getString(R.string.label_comment_content))) + 5, content.length(), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onApprovalFileOpen(message.getType(), finalPrefix, "", content.substring((content.lastIndexOf(CommonUtils.getContext().getResources().getString(R.string.label_comment_content))) + 5, content.length()), message.getSessionid());
                }
            });
        } else {
            //普通文本
            CommonUtils.setTextWithEmoji(tvContent, desc);
            // Only this branch hides the body for empty text; the ossId branch makes it visible on
            // every bind.
            tvContent.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onApprovalClick(message);
            }
        });
    }

}
