/*
 * Binds a revoked-message notice and shows a re-edit action only to the sender of a revoked text
 * or reply message, reporting taps on it to onReedit.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 撤回消息
 */

public class RevokeItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    public RevokeItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        TextView titleView = (TextView) viewFinder.findView(R.id.tv_revoke_chat);
        TextView againView = (TextView) viewFinder.findView(R.id.tv_again_chat);

        titleView.setText(message.getMessage());
        // The current user's id is read from the USERINFO shared preferences, with "" when it is
        // not set.
        String sercherId = CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.USERINFO, "id", "");
        // The action is visible only when that id equals chatfrom and fileId is "sms" or "reply".
        // For example, the sender of a revoked "file" message, or any other user viewing a revoked
        // "sms", sees it hidden.
        againView.setVisibility(!sercherId.equals(message.getChatfrom())
                || (!message.getFileId().equals("sms")
                && !message.getFileId().equals("reply"))
                ? View.GONE : View.VISIBLE);
        againView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReedit(message);
            }
        });
    }

}
