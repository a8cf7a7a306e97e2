/*
 * Binds a reply chat card. prepare1 holds a JSON map whose name and content entries describe the
 * message being replied to, and the message text is the reply itself. A long press hands the
 * message to onMessageLongClick.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;

import java.util.Map;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 回复消息
 */

public class ReplyItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    public ReplyItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout layout = (LinearLayout) viewFinder.findView(R.id.ll_item_reply);
        TextView tvTipTitle = (TextView) viewFinder.findView(R.id.tv_toFindtTitle_item_chat);
        EmoticonsTextView tvTipContent = (EmoticonsTextView) viewFinder.findView(R.id.tv_toFindMessage_item_chat);
        EmoticonsTextView tvReplayContent = (EmoticonsTextView) viewFinder.findView(R.id.tv_message_item_chat);


        String prepare = message.getPrepare1();
        // An empty or null prepare1 becomes "{}", so parsing yields an empty map and both quote
        // fields show "".
        if (TextUtils.isEmpty(prepare))
            prepare = "{}";
        Map<String, String> map = JSON.parseObject(prepare, new TypeReference<Map<String, String>>() {
        });
        tvTipTitle.setText(map.containsKey("name") ? map.get("name") : "");// 被回复人
        tvTipContent.setText(map.containsKey("content") ? map.get("content") : ""); // 主要内容。

        tvReplayContent.setText(message.getMessage());//回复内容。

        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMessageLongClick(message);
                // Returning true consumes the long press, so it does not also fire an ordinary
                // click.
                return true;
            }
        });
    }
}
