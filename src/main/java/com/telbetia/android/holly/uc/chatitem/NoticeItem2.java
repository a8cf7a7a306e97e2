/*
 * Renders a notice card by reformatting the message text. Every "=" becomes ":", the text before
 * the first "#" becomes the title, and each later "#"-separated piece becomes its own line of the
 * body. A centered view-details label and a card-wide tap that calls onContractOpen are set in
 * every case.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

public class NoticeItem2 extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder holder;
    private MessageListener listener;

    public NoticeItem2(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {
        super();
        this.chatMessage = chatMessage;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_notice = (LinearLayout) holder.findView(R.id.ll_notice);
        TextView tv_notice_title_chat = (TextView) holder.findView(R.id.tv_notice_title_chat);
        TextView tv_notice_content = (TextView)holder.findView(R.id.tv_notice_content);
        TextView tv_notice_desc = (EmoticonsTextView) holder.findView(R.id.tv_notice_desc);

        tv_notice_desc.setVisibility(View.VISIBLE);

        String message = chatMessage.getMessage();
        message = message.replaceAll("=",":");
        // Without a "#", the title and body views are not written at all. For example, "T#a=1#b=2"
        // becomes "T#a:1#b:2", which shows title "T" and body "a:1\nb:2".
        if (message.contains("#")){
            String[] content = message.split("#");
            tv_notice_title_chat.setText(content[0]);
            String param = "";
            for (int i = 1; i < content.length; i++) {
                param = param+content[i]+"\n";
            }
            // Drops the final newline that the loop adds. For "T#", split discards the trailing
            // empty string, so param stays empty and is shown as it is.
            tv_notice_content.setText(!TextUtils.isEmpty(param) ? param.substring(0,param.length()-1):param);
        }
        tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        tv_notice_desc.setGravity(Gravity.CENTER);
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContractOpen(chatMessage);
            }
        });
    }
}
