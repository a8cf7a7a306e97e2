/*
 * Renders a delegation request card whose state comes from the message's fileId code. While a
 * request is pending, accept and reject buttons are shown. For the other known codes the buttons
 * are hidden and a status line states the outcome. The buttons report the user's choice through
 * onDelegationReply with the matching code string, and the card shows a fixed title with the
 * request text underneath it.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

/**
 * 项目申请、同意或拒绝
 */

public class ProjectApplyHolder extends ChatMessageRenderer {
    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public ProjectApplyHolder(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        TextView tv_applyForProject_title_chat = viewFinder.findView(R.id.tv_applyForProject_title_chat);
        TextView tv_applyForProject_content = viewFinder.findView(R.id.tv_applyForProject_content);
        LinearLayout ll_applyForProject_bt = viewFinder.findView(R.id.ll_applyForProject_bt);
        Button bt_comfirm_applyForProject = viewFinder.findView(R.id.bt_comfirm_applyForProject);
        Button bt_cancel_applyForProject = viewFinder.findView(R.id.bt_cancel_applyForProject);
        EmoticonsTextView tv_applyForProject_desc = viewFinder.findView(R.id.tv_applyForProject_desc);

        // getFileId的状态 0-已取消 1-正在处理中 2-已同意 3 - 拒绝
        String status = message.getFileId();
        // The codes are compared with the literal on the left, so a null fileId matches no branch
        // and does not throw. A null or unknown code leaves both views' visibility unchanged.
        if("0".equals(status)){
            ll_applyForProject_bt.setVisibility(View.GONE);
            tv_applyForProject_desc.setVisibility(View.VISIBLE);
            tv_applyForProject_desc.setText(CommonUtils.getContext().getResources().getString(R.string.status_cancelled));
        }else if("1".equals(status)){
            // Pending is the only state that shows the buttons and hides the description.
            ll_applyForProject_bt.setVisibility(View.VISIBLE);
            tv_applyForProject_desc.setVisibility(View.GONE);
        }else if("2".equals(status)){
            ll_applyForProject_bt.setVisibility(View.GONE);
            tv_applyForProject_desc.setVisibility(View.VISIBLE);
            tv_applyForProject_desc.setText(CommonUtils.getContext().getResources().getString(R.string.accepted));
        }else if("3".equals(status)){
            ll_applyForProject_bt.setVisibility(View.GONE);
            tv_applyForProject_desc.setVisibility(View.VISIBLE);
            tv_applyForProject_desc.setText(CommonUtils.getContext().getResources().getString(R.string.status_rejected));
        }

        // The title and content are set after the status branch and for every status, including
        // unknown ones.
        tv_applyForProject_title_chat.setText(CommonUtils.getContext().getResources().getString(R.string.title_ticket_delegation));
        tv_applyForProject_content.setText(message.getMessage());
        // Confirm reports "2" and cancel reports "3", matching the accepted and rejected codes
        // above, both through onDelegationReply.
        bt_comfirm_applyForProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelegationReply(message,"2");
            }
        });
        bt_cancel_applyForProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelegationReply(message,"3");
            }
        });
    }
}
