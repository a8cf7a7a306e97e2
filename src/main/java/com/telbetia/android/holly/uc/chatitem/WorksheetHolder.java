/*
 * Renders a task sheet card from one encoded message string. The text is split on "#": the first
 * piece is the title, pieces that start with the attachment label carry a JSON array of files, and
 * all other pieces form the body, one per line. Attachments are listed under the label as blue
 * tappable file names, each opening its own file details. A tap elsewhere on the card goes to the
 * listener.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务单
 */

public class WorksheetHolder extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public WorksheetHolder(ChatMessage message,ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_worksheet = viewFinder.findView(R.id.ll_worksheet);
        TextView tv_worksheet_title_chat = viewFinder.findView(R.id.tv_worksheet_title_chat);
        TextView tv_worksheet_content = viewFinder.findView(R.id.tv_worksheet_content);
        TextView tv_worksheet_file = viewFinder.findView(R.id.tv_worksheet_file);

        // The file list is hidden by default and shown only when at least one attachment is
        // parsed.
        tv_worksheet_file.setVisibility(View.GONE);

        // Every "=" in the message becomes ":" before splitting, including inside attachment JSON,
        // so "Priority=High" displays as "Priority:High".
        String message_ = message.getMessage().replaceAll("=",":");

        // A message without "#" gives a one-element array, so only the title is set. For example,
        // "Fix=now#Due=Fri" gives the title "Fix:now" and the body "Due:Fri".
        String mess[] = message_.split("#");
        tv_worksheet_title_chat.setText(mess[0]);

        List<UploadFileBean> uploadFileBeans = new ArrayList<>();
        String content = "";

        for(int i = 1;i<mess.length;i++){
            // 名字开头的主要是附件
            if(mess[i].startsWith(CommonUtils.getContext().getResources().getString(R.string.label_attachment))){
                // Only the first occurrence of the label is removed, and the remainder is passed
                // to parseArray as a JSON array.
                String tiket_file = mess[i].replaceFirst(CommonUtils.getContext().getResources().getString(R.string.label_attachment),"");
                List<UploadFileBean> uploadFromServiceBeans_array = JSON.parseArray(tiket_file, UploadFileBean.class);
                uploadFileBeans.addAll(uploadFromServiceBeans_array);
            }else{
                // Each body piece ends with "\n", and the last one is cut off below.
                content += mess[i] + "\n";
            }
        }

        // substring drops only the final newline, and an empty body becomes "".
        tv_worksheet_content.setText(TextUtils.isEmpty(content) ? "" : content.substring(0,content.length() - 1));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if(uploadFileBeans.size() != 0){
            tv_worksheet_file.setVisibility(View.VISIBLE);
            spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_attachment));
            spannableStringBuilder.append("\n");
            for(final UploadFileBean uploadFileBean : uploadFileBeans){
                SpannableString spannableString = new SpannableString(uploadFileBean.getFileName());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The file's ossId is passed as the first argument, unlike the comment
                        // card, which derives a name from the address.
                        CommonUtils.openFileDetails(uploadFileBean.getOssId(),"",uploadFileBean.getFileName());
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(CommonUtils.getColor(R.color.blue));
                    }
                };
                // The clickable span covers the whole file name. updateDrawState only sets the
                // color and does not call super, so the default link underline is not applied.
                spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
                spannableStringBuilder.append("\n");
            }

        }
        // The builder is empty only when there are no attachments. Otherwise its last "\n" is
        // deleted in place before the text is set.
        tv_worksheet_file.setText(spannableStringBuilder.length() == 0 ? "" : spannableStringBuilder.delete(spannableStringBuilder.length() - 1,spannableStringBuilder.length()));
        // LinkMovementMethod lets the ClickableSpans receive taps; without it the file names would
        // show but not respond.
        tv_worksheet_file.setMovementMethod(LinkMovementMethod.getInstance());

        // Card taps go to onWorkSheetClick with this message.
        ll_worksheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWorkSheetClick(message);
            }
        });
    }
}
