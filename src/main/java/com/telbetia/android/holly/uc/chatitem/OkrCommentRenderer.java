/*
 * Shows an OKR comment in the shared notice card: a fixed heading, a title read from the JSON in
 * prepare1, and the comment text from the message body, with taps sent to onOkrCommentOpen.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import java.util.Map;

public class OkrCommentRenderer extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder holder;
    private MessageListener listener;

    public OkrCommentRenderer(ChatMessage m, ViewHolder holder, MessageListener listener) {
        this.message = m;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout llNotice = holder.findView(R.id.ll_notice);
        TextView tv_title = holder.findView(R.id.tv_notice_title_chat);
        TextView tv_content = holder.findView(R.id.tv_notice_content);
        // The desc view is cast to EmoticonsTextView, so the layout must supply that class under
        // this id.
        TextView tv_desc = (EmoticonsTextView) holder.findView(R.id.tv_notice_desc);

        // A null or empty prepare1 becomes "{}", and a missing "title" key yields an empty string,
        // so the content line then holds only the label.
        Map<String, String> map = JSON.parseObject(TextUtils.isEmpty(message.getPrepare1()) ? "{}" : message.getPrepare1(), new TypeReference<Map<String, String>>() {
        });

        tv_title.setText(CommonUtils.getContext().getResources().getString(R.string.title_okr_comment));
        String title = map.containsKey("title") ? map.get("title") : "";

        tv_content.setText(CommonUtils.getContext().getResources().getString(R.string.label_title) + title);
        tv_desc.setText(CommonUtils.getContext().getResources().getString(R.string.label_comment_text) + message.getMessage());
        // Visibility and left gravity are set here explicitly because ConfirmReceiptRenderer
        // centers the view with this same id.
        tv_desc.setVisibility(View.VISIBLE);
        tv_desc.setGravity(Gravity.LEFT);
        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOkrCommentOpen(message);
            }
        });
    }
}
