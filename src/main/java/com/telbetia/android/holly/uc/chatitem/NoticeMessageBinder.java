/*
 * Fills one chat row for a system notice. bindContent picks a title, a body and an action label
 * from the message type and text, then sends any row tap to the listener's onRemindClick. Most
 * types pack their text as '#'-separated fields: the first is the title, and the rest become body
 * lines with '=' turned into a full-width colon. "part2" instead reads a JSON map from prepare1,
 * and "ygdata" greets the current user. A type matched by no branch leaves title and content as
 * the holder already had them.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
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
import com.telbetia.phone.ui.base.UCApplication;

import java.util.Map;

public class NoticeMessageBinder extends ChatMessageRenderer {

    private ChatMessage message;

    private ViewHolder holder;

    private MessageListener listener;

    /**
     * Only stores references; all view work happens in bindContent.
     */
    public NoticeMessageBinder(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {

        this.message = chatMessage;

        this.holder = holder;

        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.ll_notice);

        TextView tv_notice_title = (TextView) holder.findView(R.id.tv_notice_title_chat);

        TextView tv_notice_content = (TextView) holder.findView(R.id.tv_notice_content);

        TextView tv_notice_desc = (TextView) holder.findView(R.id.tv_notice_desc);

        // Reset to visible grey on every bind, because the employee branch may hide this view and
        // several branches turn it blue.
        tv_notice_desc.setVisibility(View.VISIBLE);

        tv_notice_desc.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));

        String[] content;

        Map<String, String> prepareData;

        if ("contract5".equals(message.getMessagetype())) {
            tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.notification_contract_due_reminder));

            tv_notice_content.setText(message.getMessage());

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("contract6".equals(message.getMessagetype())) {
            // Expects "title#body"; a missing title or body is shown as empty text.
            content = message.getMessage().split("#");

            tv_notice_title.setText(content.length < 1 || TextUtils.isEmpty(content[0]) ? "" : content[0]);

            tv_notice_content.setText(content.length < 2 || TextUtils.isEmpty(content[1]) ? "" : content[1]);

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("contract7".equals(message.getMessagetype())) {

            tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.title_contract_change));

            // Every '#' becomes a line break and every '=' a full-width colon. For example,
            // "Amount=5#Due=Monday" shows as the two lines "Amount：5" and "Due：Monday". Both
            // patterns are literal characters in the regex.
            tv_notice_content.setText(message.getMessage().replaceAll("#", "\n").replaceAll("=", "："));

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("contract8".equals(message.getMessagetype())) {
            // '=' is replaced in the whole text before splitting, so the title also gets the
            // colon. If the text has no '#', neither title nor content is set here.
            String temp = message.getMessage().replaceAll("=", "：");

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                // Appends a newline after each body field, then drops the final one. For "T#a#b",
                // s is "a\nb\n" and shows as "a\nb". "T#" splits to just ["T"] because trailing
                // empty fields are dropped, which leaves s empty.
                for (int i = 1; i < content.length; i++) {
                    s += content[i] + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            }
            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("taskWarn".equals(message.getMessagetype())) {
            tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.notification_task_due_reminder));

            tv_notice_content.setText(message.getMessage());

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("employee".equals(message.getMessagetype())) {
            String temp = message.getMessage().replaceAll("=", "：");

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                for (int i = 1; i < content.length; i++) {
                    s += content[i] + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            }

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));

            // Birthday notices hide the details label. The check looks for the localised birthday
            // text anywhere in the raw message.
            tv_notice_desc.setVisibility(message.getMessage().contains(CommonUtils.getContext().getResources().getString(R.string.birthday_reminder)) ? View.GONE : View.VISIBLE);
        } else if ("employee2".equals(message.getMessagetype())) {
            String temp = message.getMessage().replaceAll("=", "：");

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                for (int i = 1; i < content.length; i++) {
                    s += content[i] + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            }

            // Shows a blue disable label in place of view details. The tap still goes to
            // onRemindClick like every other type.
            tv_notice_desc.setTextColor(CommonUtils.getColor(R.color.blue));

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.action_disable));
        } else if ("product".equals(message.getMessagetype())) {
            // Unlike contract8 and employee, '=' is replaced per body field only, so the title
            // keeps any '='. Without '#', a fixed title is shown and the content is left
            // unchanged.
            String temp = message.getMessage();

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                for (int i = 1; i < content.length; i++) {
                    s += content[i].replaceAll("=", "：") + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            } else {
                tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.notification_asset_change_alert));
            }

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("product2".equals(message.getMessagetype())) {
            String temp = message.getMessage();

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                for (int i = 1; i < content.length; i++) {
                    s += content[i].replaceAll("=", "：") + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            } else {
                tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.title_asset_confirmation_notice));
            }

            // Blue confirm label; product3 and product4 below keep view details but also colour it
            // blue.
            tv_notice_desc.setTextColor(CommonUtils.getColor(R.color.blue));

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.confirm_));
        } else if ("product3".equals(message.getMessagetype())) {
            String temp = message.getMessage();

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                for (int i = 1; i < content.length; i++) {
                    s += content[i].replaceAll("=", "：") + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            } else {
                tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.notification_customer_asset_warranty_due));
            }

            tv_notice_desc.setTextColor(CommonUtils.getColor(R.color.blue));

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("product4".equals(message.getMessagetype())) {
            String temp = message.getMessage();

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                for (int i = 1; i < content.length; i++) {
                    s += content[i].replaceAll("=", "：") + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            } else {
                tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.fixed_asset_inventory_form));
            }

            tv_notice_desc.setTextColor(CommonUtils.getColor(R.color.blue));

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("taskRemind".equals(message.getMessagetype())) {
            // Same field layout as the product types, each with its own fallback title when the
            // text has no '#'.
            String temp = message.getMessage();

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                for (int i = 1; i < content.length; i++) {
                    s += content[i].replaceAll("=", "：") + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            } else {
                tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.notification_task_reminder));
            }

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("project4".equals(message.getMessagetype())) {
            String temp = message.getMessage();

            if (temp.contains("#")) {
                content = temp.split("#");

                tv_notice_title.setText(content[0]);

                String s = "";

                for (int i = 1; i < content.length; i++) {
                    s += content[i].replaceAll("=", "：") + "\n";
                }

                tv_notice_content.setText(TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1));
            } else {
                tv_notice_title.setText(CommonUtils.getContext().getResources().getString(R.string.notification_project_warning));
            }

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("part2".equals(message.getMessagetype())) {
            tv_notice_title.setText(message.getMessage());

            // prepare1 is expected to be a JSON object of string values that includes "flag",
            // since its value is compared directly. Flag "1" labels the name as creator; any other
            // value labels it as approver.
            prepareData = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
            });

            // Three lines, each label followed by its value. For example, name "A", type "B" and
            // receiptNo "7" give the creator or approver label plus A, the document-type label
            // plus B, and the document-number label plus 7.
            String s = (prepareData.get("flag").equals("1") ? CommonUtils.getContext().getResources().getString(R.string.label_creator) : CommonUtils.getContext().getResources().getString(R.string.label_approver)) + prepareData.get("name") + "\n"
                    + CommonUtils.getContext().getResources().getString(R.string.label_document_type) + prepareData.get("type") + "\n"
                    + CommonUtils.getContext().getResources().getString(R.string.label_document_number) + prepareData.get("receiptNo");

            // The approval-notes line is appended as a fourth line only when the key exists.
            if (prepareData.containsKey("approvalOpinion")) {
                s += "\n" + CommonUtils.getContext().getResources().getString(R.string.label_approval_notes) + prepareData.get("approvalOpinion");
            }

            tv_notice_content.setText(s);

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
        } else if ("ygdata".equals(message.getMessagetype())) {
            tv_notice_title.setText(message.getMessage());

            // Reads the display name from the application object's user info, so the application
            // context has to be a UCApplication for this cast to hold.
            tv_notice_content.setText("Hi," + ((UCApplication) UCApplication.getAppContext()).getUserInfo().getDisplayname() + CommonUtils.getContext().getResources().getString(R.string.prompt_complete_profile));

            tv_notice_desc.setText(CommonUtils.getContext().getResources().getString(R.string.action_click_to_complete_profile));
        }

        // All notice types report a row click through onRemindClick.
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener gets the whole message, including its type, whatever label desc
                // shows.
                listener.onRemindClick(message);
            }
        });
    }
}
