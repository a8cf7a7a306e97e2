/*
 * Renders a spare-part receipt notice whose look depends on fileId. The values "0" and "1" build a
 * detail text from the JSON in prepare1 and show an action footer, while any other value shows
 * only the title and a view prompt. The title always comes from the message text.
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
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import java.util.Map;

public class ConfirmReceiptRenderer extends ChatMessageRenderer {
    private ChatMessage message;
    private ViewHolder holder;
    private MessageListener listener;

    public ConfirmReceiptRenderer(ChatMessage m, ViewHolder holder, MessageListener listener) {
        this.message = m;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout llNotice = holder.findView(R.id.ll_notice);
        TextView tv_title = holder.findView(R.id.tv_notice_title_chat);
        TextView tv_content = holder.findView(R.id.tv_notice_content);
        TextView tv_desc = holder.findView(R.id.tv_notice_desc);

        // The content and footer are made visible and centered first because these layout ids are
        // shared with other notice renderers; the plain branch hides the content again.
        tv_content.setVisibility(View.VISIBLE);
        tv_desc.setVisibility(View.VISIBLE);
        tv_desc.setGravity(Gravity.CENTER);

        // fileId is compared as a string, so null or any value other than "0" or "1" takes the
        // plain branch.
        if("0".equals(message.getFileId())||"1".equals(message.getFileId())) {
            tv_title.setText(message.getMessage());
            String titleContent="";

            // A null or empty prepare1 is replaced by "{}", so the map is empty rather than null
            // and each containsKey below is false.
            Map<String, String> map = JSON.parseObject(TextUtils.isEmpty(message.getPrepare1()) ? "{}" : message.getPrepare1(), new TypeReference<Map<String, String>>() {
            });

            // Each present key adds one labelled line in fixed order. For prepare1
            // {"userName":"A","num":"3"} the text is the operator label with A, a newline, the
            // quantity label with 3, a newline, then the confirmation prompt.
            if (map.containsKey("userName")) {
                titleContent=CommonUtils.getContext().getResources().getString(R.string.label_operator)+ map.get("userName")+"\n";
            }
            if (map.containsKey("type")) {
                String types= map.get("type");
                titleContent=titleContent+CommonUtils.getContext().getResources().getString(R.string.label_operation_type)+types+"\n";
            }
            if (map.containsKey("partName")) {
                titleContent=titleContent+CommonUtils.getContext().getResources().getString(R.string.product_name_)+map.get("partName")+"\n";
            }
            if (map.containsKey("num")) {
                titleContent=titleContent+CommonUtils.getContext().getResources().getString(R.string.label_received_quantity)+map.get("num")+"\n";
            }
            // The confirmation prompt is always appended, so with an empty map the content is just
            // that prompt.
            titleContent=titleContent+CommonUtils.getContext().getResources().getString(R.string.prompt_confirm_product_receipt);
            tv_content.setText(titleContent);

            // The footer style marks the state: "0" gets the confirm action on light blue with
            // white text, "1" gets the collected label on grey.
            if("0".equals(message.getFileId())){
                tv_desc.setText(CommonUtils.getContext().getResources().getString(R.string.action_confirm_receipt));
                tv_desc.setBackgroundResource(R.drawable.solid_lightblue_bottom_corners);
                tv_desc.setTextColor(CommonUtils.getColor(R.color.white));
            }else if("1".equals(message.getFileId())){
                tv_desc.setText(CommonUtils.getContext().getResources().getString(R.string.collected));
                tv_desc.setBackgroundResource(R.drawable.solid_xlightgrey_bottom_corners);
                tv_desc.setTextColor(CommonUtils.getColor(R.color.XXDeepGrey));
            }
        }else {
            tv_title.setText(message.getMessage());
            tv_content.setVisibility(View.GONE);
            tv_desc.setText(CommonUtils.getContext().getResources().getString(R.string.click_to_view));
            tv_desc.setBackgroundResource(R.drawable.solid_xlightgrey_bottom_corners);
            tv_desc.setTextColor(CommonUtils.getColor(R.color.XXDeepGrey));
        }

        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three states pass the message to onSparePartRecordOpen when tapped.
                listener.onSparePartRecordOpen(message);
            }
        });
    }
}
