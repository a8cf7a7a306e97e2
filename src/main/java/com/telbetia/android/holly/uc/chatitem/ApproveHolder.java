/*
 * Fills an approval card in a chat list from a ChatMessage: the message text becomes the title,
 * the file name becomes the body, and a fixed "view details" label is shown below them. The
 * constructor keeps the message, the view lookup and the listener, and bindContent then resolves
 * the views by id, sets their text and routes taps on the card back to the listener.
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

/**
 * 审核单
 */

public class ApproveHolder extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public ApproveHolder(ChatMessage message,ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        // Views are looked up by id on every bind rather than cached in fields.
        LinearLayout ll_approve = viewFinder.findView(R.id.ll_approve);
        TextView tv_approve_title = viewFinder.findView(R.id.tv_approve_title_chat);
        TextView tv_approve_content = viewFinder.findView(R.id.tv_approve_content);
        TextView tv_opeart_item = viewFinder.findView(R.id.tv_opeart_item_approve);

        tv_approve_title.setText(message.getMessage());
        // The body comes from the fileName field, not from the message text.
        tv_approve_content.setText(message.getFileName());
        tv_opeart_item.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        // Tapping the card passes this message to onRoomBookingClick.
        ll_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRoomBookingClick(message);
            }
        });
    }
}
