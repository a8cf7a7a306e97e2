/*
 * Renders an announcement card. The title comes from the message text, and the body is built as
 * styled text from two JSON arrays carried in the message. fileName holds label and content pairs,
 * shown one per line with the label in grey. prepare1 holds a list whose size is shown as an
 * attachment count. The body view is hidden when both parts produce nothing, and a tap on the card
 * goes to the listener.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

/**
 * 公告
 */

public class NoticeHolder extends ChatMessageRenderer {
    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public NoticeHolder(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_notice = viewFinder.findView(R.id.ll_notice);
        TextView tv_notice_title_chat = viewFinder.findView(R.id.tv_notice_title_chat);
        TextView tv_notice_content = viewFinder.findView(R.id.tv_notice_content);
        EmoticonsTextView tv_notice_desc = viewFinder.findView(R.id.tv_notice_desc);

        tv_notice_title_chat.setText(message.getMessage());

        String notice_content = message.getFileName();
        String notice_count = message.getPrepare1();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Null, empty and the literal "[]" all skip this block.
        if(!TextUtils.isEmpty(notice_content) && !"[]".equals(notice_content)){
            List<LogEditableFields> fieldsList = JSON.parseArray(notice_content, LogEditableFields.class);
            for(LogEditableFields _f: fieldsList){
                // Each entry becomes "name：content\n" with a full-width colon, so name "Place" and
                // content "Room 2" give "Place：Room 2\n".
                SpannableStringBuilder spannableStringBuilder_ = new SpannableStringBuilder(_f.getInfoName() + "：" + _f.getInfoContent() + "\n");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey));
                // The grey span runs to length()+1, covering the name and its colon, so "Place"
                // spans 0 to 6 and the content keeps the default color.
                spannableStringBuilder_.setSpan(colorSpan, 0, _f.getInfoName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableStringBuilder_);
            }
            // Removes the final "\n". Any attachment count is therefore appended directly after
            // the last pair, on the same line.
            spannableStringBuilder.delete(spannableStringBuilder.length() - 1,spannableStringBuilder.length());
        }

        if(!TextUtils.isEmpty(notice_count) && !"[]".equals(notice_count)){
            // Only the list size is used and the entries themselves are not shown, so three
            // entries give the attachment label followed by "3)".
            List<String> fieldsList = JSON.parseArray(notice_count, String.class);

            SpannableStringBuilder spannableStringBuilder_ = new SpannableStringBuilder( CommonUtils.getContext().getResources().getString(R.string.label_attachments_count) + fieldsList.size() + ")");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey));
            // Unlike the pairs above, the whole count text is grey.
            spannableStringBuilder_.setSpan(colorSpan, 0, spannableStringBuilder_.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStringBuilder_);
        }

        tv_notice_content.setText(spannableStringBuilder);
        // The view is hidden when neither part added any text.
        tv_notice_content.setVisibility(TextUtils.isEmpty(spannableStringBuilder.toString()) ? View.GONE : View.VISIBLE);

        tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.click_to_view));
        tv_notice_desc.setVisibility(View.VISIBLE);

        // Card taps go to onLogOpen with this message.
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogOpen(message);
            }
        });
    }
}
