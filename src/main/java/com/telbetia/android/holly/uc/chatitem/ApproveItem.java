/*
 * Binds an approval chat card that shows the message text as its title, the part of fileName
 * before any "#" as its body, and a fixed view-details label, with the whole card reporting taps.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 审批消息
 */

public class ApproveItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    public ApproveItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout layout = (LinearLayout) viewFinder.findView(R.id.ll_approve);
        TextView title = (TextView) viewFinder.findView(R.id.tv_approve_title_chat);
        TextView content = (TextView) viewFinder.findView(R.id.tv_approve_content);
        TextView opear = (TextView) viewFinder.findView(R.id.tv_opeart_item_approve);

        title.setText(message.getMessage());
        String str = message.getFileName();

        // Example: a fileName of "Leave request#42" shows "Leave request". Without a "#", the full
        // fileName is shown unchanged.
        if (str.contains("#")) {//只显示第一个#之前的内容
            content.setText(str.split("#")[0]);
        } else {
            content.setText(message.getFileName());
        }
        // The operation label is the same resource string on every bind and does not depend on the
        // message.
        opear.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        // The whole card is the tap target, and it reports through onAttendanceOpen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAttendanceOpen(message);
            }
        });
    }
}
