/*
 * Renders a file-comment card with a fixed commented-file title, the file name, a send-file icon
 * sized to 30 dp, and a caption. The caption is the comment label, the message text and @-mentions
 * of the message's members. It is built the same way as the fileComment caption in
 * SpecialImageItem.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;

public class TaskCommentItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder holder;
    private MessageListener listener;

    public TaskCommentItem(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {
        super();
        this.chatMessage = chatMessage;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_task = (LinearLayout) holder.findView(R.id.ll_task);
        TextView tv_task_title_chat = (TextView) holder.findView(R.id.tv_task_title_chat);
        TextView tv_task_name_chat = (TextView) holder.findView(R.id.tv_task_name_chat);
        ImageView img_task_select_chat = (ImageView) holder.findView(R.id.img_task_select_chat);
        EmoticonsTextView tv_task_comment = (EmoticonsTextView) holder.findView(R.id.tv_task_comment);

        img_task_select_chat.setBackgroundResource(R.drawable.sendfile);
        // The 30 passed to the constructor is in raw pixels and is replaced straight away by the
        // dp-converted size. The icon is therefore 30 dp square at any screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
        params.width = CommonUtils.dpToPx(CommonUtils.getContext(), 30);
        params.height = CommonUtils.dpToPx(CommonUtils.getContext(), 30);
        img_task_select_chat.setLayoutParams(params);
        Resources resources = CommonUtils.getContext().getResources();
        String ct = resources.getString(R.string.commented_file);
        tv_task_title_chat.setText(ct);
        tv_task_name_chat.setText(chatMessage.getFileName());
        String lbTask = CommonUtils.getContext().getResources().getString(R.string.label_comment);
        String comment = lbTask + chatMessage.getMessage();
        String param = "";
        // An empty member list leaves param empty, so the caption is just the label and the
        // message. With members A and B the caption ends "message@A,@B" once the last comma is
        // cut.
        if (!(chatMessage.getToFindMembers().size() ==0)) {
            for (Member member : chatMessage.getToFindMembers()) {
                param = param + "@"+member.getDisplayname()+",";
            }
        }
        comment = comment + "" + (!TextUtils.isEmpty(param) ? param.substring(0,param.length()-1):param);
        tv_task_comment.setText(comment);

        // A tap anywhere on the card passes the message to onFileCommentOpen.
        ll_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFileCommentOpen(chatMessage);
            }
        });
    }
}
