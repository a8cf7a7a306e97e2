/*
 * Renders a function message: ossId as the title, the message text as a tappable body with links
 * processed, and one tappable row per entry of a JSON array held in fileName. Each row hands the
 * message, the full parsed list and the tapped entry to the listener.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

public class FunctionItemRenderer extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder holder;
    private MessageListener listener;

    public FunctionItemRenderer(ChatMessage m, ViewHolder holder, MessageListener listener) {
        this.message = m;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        final TextView tv_title = (TextView) holder.findView(R.id.tv_function_title_chat);
        final TextView tvContent = (TextView) holder.findView(R.id.tv_content_function_item);
        final LinearLayout content_layout = (LinearLayout) holder.findView(R.id.ll_contain_function_item);

        tv_title.setText(message.getOssId());
        tvContent.setText(message.getMessage());
        // Links are processed before the click handler is set; a tap on the body passes the
        // message to onWebLinkOpen.
        CommonUtils.processLinks(tvContent);
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWebLinkOpen(message);
            }
        });

        // Clears rows added by an earlier bind of this holder, so binding again does not stack
        // duplicate rows.
        content_layout.removeAllViews();
        // fileName is parsed as a JSON array of Externalurl entries, and list order decides row
        // order.
        List<Externalurl> externalUrls = JSON.parseArray(message.getFileName(), Externalurl.class);
        for (Externalurl url : externalUrls) {
            LinearLayout layout = new LinearLayout(CommonUtils.getContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            // Each row is a 1px grey divider followed by a 40dp-high, centered, underlined label
            // with text size 12.
            View view = new View(CommonUtils.getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundResource(R.color.XXDeepGrey);
            layout.addView(view);
            final TextView tv = new TextView(CommonUtils.getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(CommonUtils.getContext(), 40)));
            tv.setText(url.getName());
            tv.setTextSize(12);
            // clickState 0 shows the label in blue and any other value in dark grey; the row stays
            // tappable in both cases.
            if (url.getClickState() == 0) {
                tv.setTextColor(CommonUtils.getColor(R.color.blue));
            } else {
                tv.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
            }
            tv.setGravity(Gravity.CENTER);
            tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            layout.addView(tv);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onExternalUrlClick(message, externalUrls, url);
                }
            });
            content_layout.addView(layout);
        }
    }
}
