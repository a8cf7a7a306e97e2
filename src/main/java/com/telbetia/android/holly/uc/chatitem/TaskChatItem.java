/*
 * Renders one task-event chat row: the message type picks a heading string, and one
 * SpannableStringBuilder builds the body from type-specific message fields, a JSON list in
 * prepare1 and the members returned by getToFindMembers. Member mentions, related customers, a
 * follow-up task and any web address in the finished text become blue clickable spans that start
 * MemberDetailActivity, CrmClientDetailsActivity or WebActivity. The body view is hidden when the
 * result is empty, and a tap on the row goes to the listener's onTaskOpen.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;
import app.callback.MessageListener;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaskChatItem extends ChatMessageRenderer {

    private ViewHolder viewFinder;
    private ChatMessage chatMessage;
    private MessageListener listener;

    public TaskChatItem(ChatMessage chatMessage, ViewHolder viewFinder, MessageListener listener) {
        this.chatMessage = chatMessage;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_content = viewFinder.findView(R.id.ll_task);
        TextView tv_operation = viewFinder.findView(R.id.tv_task_title_chat);
        TextView tv_task_name = viewFinder.findView(R.id.tv_task_name_chat);
        EmoticonsTextView tv_task_comment = viewFinder.findView(R.id.tv_task_comment);
        // The task name line comes from getFileName. The body view starts hidden and is shown at
        // the end only if a body was built.
        tv_task_name.setText(chatMessage.getFileName());
        tv_task_comment.setVisibility(View.GONE);

        // Collects the whole body. Each later section checks whether the builder is still empty to
        // decide whether to start with a newline or a label.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Types task5, task12, task13 and task14 set only the heading, and a type that matches no
        // case leaves the heading as it was and adds nothing.
        switch (chatMessage.getMessagetype()) {
            case "task1":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_created_task));
                // For task1 the OSS id field is appended as plain text when it is non-empty.
                if (!TextUtils.isEmpty(chatMessage.getOssId())) {
                    spannableStringBuilder.append(chatMessage.getOssId());
                }
                break;
            case "task2":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_assigned_task));
                // The owner label is followed directly by the message text, with no separator
                // added here.
                spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.action_assign_task_owner) + chatMessage.getMessage());
                break;
            case "task3":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.commented_task));
                spannableStringBuilder.append(chatMessage.getMessage());
                break;
            case "task4":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_completed_task));
                // For task4 the OSS id field holds a JSON object, and its lastupdateMan and
                // groupTitle values are read. The member is looked up by id to get a display name,
                // giving two lines: the completer label with the name, then the group label with
                // the title. This parse lies outside the try further down, so its exceptions are
                // not caught in this method.
                if (!TextUtils.isEmpty(chatMessage.getOssId())) {
                    Map<String, String> mpap = JSON.parseObject(chatMessage.getOssId(), new TypeReference<Map<String, String>>() {
                    });
                    String lastupdateMan = mpap.get("lastupdateMan");
                    String groupTitle = mpap.get("groupTitle");
                    Member member = new MemberDao(CommonUtils.getContext()).getMemberById(lastupdateMan);
                    spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_completer) +
                            member.getDisplayname() + "\n" + CommonUtils.getContext().getResources().getString(R.string.label_task_group) + groupTitle);
                }
                break;
            case "task5":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.status_task_verified));
                break;
            case "task6":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_restarted_task));
                // Same as task4, with the restarter label in place of the completer label.
                if (!TextUtils.isEmpty(chatMessage.getOssId())) {
                    Map<String, String> mpap = JSON.parseObject(chatMessage.getOssId(), new TypeReference<Map<String, String>>() {
                    });
                    String lastupdateMan = mpap.get("lastupdateMan");
                    String groupTitle = mpap.get("groupTitle");
                    Member member = new MemberDao(CommonUtils.getContext()).getMemberById(lastupdateMan);
                    spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_restarter) + member.getDisplayname() + "\n" + CommonUtils.getContext().getResources().getString(R.string.label_task_group) + groupTitle);
                }
                break;
            case "task7":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_upload_task_attachment));
                spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_attachment) + chatMessage.getMessage());
                break;
            case "task8":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.status_task_not_verified));
                // An empty message shows the no-reason string instead of a blank body.
                spannableStringBuilder.append(TextUtils.isEmpty(chatMessage.getMessage()) ? CommonUtils.getContext().getResources().getString(R.string.label_reason_none) : chatMessage.getMessage());
                break;
            case "task9":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_create_task_checkpoint));
                // task9, task10 and task11 all use the checkpoint label followed by the message
                // text and differ only in the heading.
                spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_checkpoint) + chatMessage.getMessage());
                break;
            case "task10":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_complete_task_checkpoint));
                spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_checkpoint) + chatMessage.getMessage());
                break;
            case "task11":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_restart_task_checkpoint));
                spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_checkpoint) + chatMessage.getMessage());
                break;
            case "task12":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_lock_task));
                break;
            case "task13":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_unlock_task));
                break;
            case "task14":
                tv_operation.setText(CommonUtils.getContext().getResources().getString(R.string.action_assigned_verification_task));
                break;
        }
        //相关联客户及跟随任务
        if (!TextUtils.isEmpty(chatMessage.getPrepare1())) {
            // prepare1 is parsed as a JSON array of objects with string keys and values. Each
            // entry is sorted by its key into custom fields, a follow-up task, verifiers or
            // related customers. The sections are then appended in a fixed order: mentions,
            // customers, custom fields, follow-up task, verifiers.
            try {
                List<Map<String, String>> mpList = JSON.parseObject(chatMessage.getPrepare1(), new TypeReference<List<Map<String, String>>>() {
                });
                // Holds at most one follow-up link, and a later follow-up entry replaces an
                // earlier one, so only the last is shown.
                SpannableString spannableString = null;
                // sp1 gathers customer links, each followed by a comma. sp3 gathers verifier
                // mentions with no separator, and customJson gathers custom fields as name:value
                // lines.
                SpannableStringBuilder sp1 = new SpannableStringBuilder();
                SpannableStringBuilder sp3 = new SpannableStringBuilder();
                String customJson = "";
                for (Map<String, String> mp : mpList) {
                    for (final Map.Entry<String, String> entry : mp.entrySet()) {
                        // The part of the key before #custom is the field name, so key
                        // Level#custom with value A adds the line Level:A followed by a newline.
                        if (entry.getKey().contains("#custom")) {
                            customJson += entry.getKey().split("#custom")[0] + ":" + entry.getValue() + "\n";
                        } else if (entry.getKey().equals(CommonUtils.getContext().getResources().getString(R.string.label_followup_task))) {
                            // The value splits on #rearId into a title and a task id, so
                            // Review#rearIdT42 gives title Review and id T42. A value without the
                            // marker adds no link.
                            if (entry.getValue().contains("#rearId")) {
                                String title = entry.getValue().split("#rearId")[0];
                                final String tid = entry.getValue().split("#rearId")[1];
                                spannableString = new SpannableString(CommonUtils.getContext().getResources().getString(R.string.label_followup_tasks) + title);
                                spannableString.setSpan(new ClickableSpan() {
                                    public void onClick(View tv) {
                                        // Every link in this method sets FLAG_ACTIVITY_NEW_TASK,
                                        // which Android requires when startActivity is called from
                                        // a context that is not an Activity. The task page URL is
                                        // the H5 index URL plus the page name and the id.
                                        CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), WebActivity.class)
                                                .putExtra("url", ServerConfig.getH5IndexUrl() + "HCGroupTask_Desc.html?tid=" + tid)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }

                                    // Overriding updateDrawState without calling the base method
                                    // sets only the colour, so these links are blue but not
                                    // underlined.
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(CommonUtils.getColor(R.color.blue));
                                    }
                                }, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            }
                        } else if (entry.getKey().equals(CommonUtils.getContext().getResources().getString(R.string.label_verifier))) {
                            // The value is a comma-separated list of user ids. Members with one of
                            // those ids are passed to removeAll on getToFindMembers before the
                            // mention pass below reads that list.
                            List<String> verifiers = new ArrayList<>(Arrays.asList(entry.getValue().split(",")));
                            List<Member> members = new ArrayList<>();
                            for (Member member : chatMessage.getToFindMembers()) {
                                if (verifiers.contains(member.getUserid())) {
                                    members.add(member);
                                }
                            }
                            chatMessage.getToFindMembers().removeAll(members);
                            // The verifier mentions come from MemberDao for the listed ids, not
                            // from the message's members. They are joined with no separator, as in
                            // @name1@name2.
                            List<Member> members1 = new MemberDao(CommonUtils.getContext()).getMembersIn(verifiers);
                            for (final Member member : members1) {
                                String user1 = "@" + member.getDisplayname();
                                SpannableStringBuilder spannableString1 = new SpannableStringBuilder(user1);
                                spannableString1.setSpan(new ClickableSpan() {
                                    public void onClick(View tv) {
                                        CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), MemberDetailActivity.class)
                                                .putExtra("memberId", member.getUserid())
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }

                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(CommonUtils.getColor(R.color.blue));
                                    }
                                }, 0, user1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                sp3.append(spannableString1);

                            }
                        } else {
                            // Any other key is a customer: the key is the client id passed to
                            // CrmClientDetailsActivity, and the value is the text shown.
                            SpannableString spannableString1 = new SpannableString(entry.getValue());
                            spannableString1.setSpan(new ClickableSpan() {
                                public void onClick(View tv) {
                                    CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), CrmClientDetailsActivity.class)
                                            .putExtra("clientId", entry.getKey()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }

                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(CommonUtils.getColor(R.color.blue));
                                }
                            }, 0, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp1.append(spannableString1);
                            sp1.append(",");
                        }
                    }
                }
                // The remaining members become @name links placed directly after the type-specific
                // text, on a new line when that text is non-empty.
                if (chatMessage.getToFindMembers().size() != 0) {
                    String user1;
                    if (!TextUtils.isEmpty(spannableStringBuilder.toString())) {
                        spannableStringBuilder.append("\n");
                    }
                    for (final Member member : chatMessage.getToFindMembers()) {
                        user1 = "@" + member.getDisplayname();
                        SpannableStringBuilder spannableString1 = new SpannableStringBuilder(user1);
                        spannableString1.setSpan(new ClickableSpan() {
                            public void onClick(View tv) {
                                CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), MemberDetailActivity.class)
                                        .putExtra("memberId", member.getUserid())
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(CommonUtils.getColor(R.color.blue));
                            }
                        }, 0, user1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spannableString1);
                    }
                }
                if (!TextUtils.isEmpty(sp1)) {
                    // Drops the trailing comma, so a,b, becomes a,b. The related-customer label
                    // separates it from earlier text only when there is earlier text.
                    sp1.delete(sp1.length() - 1, sp1.length());
                    if (!TextUtils.isEmpty(spannableStringBuilder.toString())) {
                        spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_related_customer_newline));
                        spannableStringBuilder.append(sp1);
                    } else {
                        spannableStringBuilder.append(sp1);
                    }
                }

                // Drops the last newline of the custom fields, so lines Level:A and Size:B end
                // without an empty line after them.
                String oustom = !TextUtils.isEmpty(customJson) ? customJson.substring(0, customJson.length() - 1) : "";
                if (!TextUtils.isEmpty(oustom)) {
                    if (!TextUtils.isEmpty(spannableStringBuilder.toString())) {
                        spannableStringBuilder.append("\n" + oustom);
                    } else {
                        spannableStringBuilder.append(oustom);
                    }
                }
                // The follow-up link goes on its own line after everything appended so far.
                if (spannableString != null) {
                    if (!TextUtils.isEmpty(spannableStringBuilder.toString())) {
                        spannableStringBuilder.append("\n");
                        spannableStringBuilder.append(spannableString);
                    } else {
                        spannableStringBuilder.append(spannableString);
                    }
                }
                // The verifier section uses the newline variant of its label when text comes
                // before it and the plain label otherwise. Both forms end with the prompt string.
                if (sp3.length() != 0) {
                    if (!TextUtils.isEmpty(spannableStringBuilder.toString())) {
                        spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.label_verifier_newline));
                        spannableStringBuilder.append(sp3);
                        spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.prompt_verify_task_soon));
                    } else {
                        spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.verifier));
                        spannableStringBuilder.append(sp3);
                        spannableStringBuilder.append(CommonUtils.getContext().getResources().getString(R.string.prompt_verify_task_soon));
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or building is logged, and the body keeps whatever was
                // appended before it. The URL pass below still runs.
                Log.e("TaskChatItem", "Failed to render related task data", e);
            }

        } else {
            // Without prepare1 only the member mentions are added, built the same way as in the
            // branch above.
            if (chatMessage.getToFindMembers().size() != 0) {
                if (!TextUtils.isEmpty(spannableStringBuilder.toString())) {
                    spannableStringBuilder.append("\n");
                }
                for (final Member member : chatMessage.getToFindMembers()) {
                    String user = "@" + member.getDisplayname();
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(user);
                    spannableString.setSpan(new ClickableSpan() {
                        public void onClick(View tv) {
                            CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), MemberDetailActivity.class)
                                    .putExtra("memberId", member.getUserid())
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }

                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(CommonUtils.getColor(R.color.blue));
                        }
                    }, 0, user.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString);
                }
            }
        }

        // The URL pass runs on the finished text, so addresses from any section, such as a message
        // body, become links. Offsets found in this plain copy match the builder, since toString
        // keeps every character in place.
        String title = spannableStringBuilder.toString();
        final String regex = "[a-zA-Z]+://(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(:\\d+)?([/?#]\\S*)?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(title);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String url = title.substring(start, end);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), WebActivity.class).putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(CommonUtils.getColor(R.color.blue));
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv_task_comment.setText(spannableStringBuilder);
        // LinkMovementMethod makes the view pass touches to the ClickableSpans; without it the
        // links are drawn but do not respond.
        tv_task_comment.setMovementMethod(LinkMovementMethod.getInstance());
        tv_task_comment.setVisibility(TextUtils.isEmpty(spannableStringBuilder.toString()) ? View.GONE : View.VISIBLE);
        // A tap on the row outside the links goes to onTaskOpen.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTaskOpen(chatMessage);
            }
        });
    }

}
