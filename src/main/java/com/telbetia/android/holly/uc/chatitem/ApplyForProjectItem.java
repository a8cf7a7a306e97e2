/*
 * Binds a project-application chat card. The title comes from the message text, the approval state
 * in fileId decides whether the agree/reject buttons or a status line is shown, and a JSON map in
 * prepare1 supplies up to four labelled detail lines. The two buttons report through
 * MessageListener.onProjectApplyReply with "1" for agree and "0" for reject. The listener, not
 * this class, carries out the reply and any later rebind with a new state.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import java.util.Map;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 申请立项消息
 */

public class ApplyForProjectItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    /**
     * The stored message is captured by both click handlers, so a reply always refers to the
     * message bound here.
     */
    public ApplyForProjectItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        TextView tvTitle = (TextView) viewFinder.findView(R.id.tv_applyForProject_title_chat);
        TextView tvContent = (TextView) viewFinder.findView(R.id.tv_applyForProject_content);
        LinearLayout llbtn = (LinearLayout) viewFinder.findView(R.id.ll_applyForProject_bt);
        Button btAgree = (Button) viewFinder.findView(R.id.bt_comfirm_applyForProject);
        Button btReject = (Button) viewFinder.findView(R.id.bt_cancel_applyForProject);
        EmoticonsTextView tvStatus = (EmoticonsTextView) viewFinder.findView(R.id.tv_applyForProject_desc);
        tvTitle.setText(message.getMessage());
        //FileId状态：1显示操作按钮，2已同意，3已拒绝
        String status = message.getFileId();
        // Each branch sets both the button row and the status line, because a recycled view may
        // still show either one from an earlier bind. Any status other than 1, 2 or 3 hides both.
        if ("1".equals(status)) {
            llbtn.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
        } else if ("2".equals(status)) {
            llbtn.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(CommonUtils.getContext().getResources().getString(R.string.status_approved));
        } else if ("3".equals(status)) {
            llbtn.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(CommonUtils.getContext().getResources().getString(R.string.status_rejected));
        } else {
            llbtn.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        }
        // prepare1 is read as a flat string-to-string map. Only keys that are present add a line,
        // always in the order applicant, reviewer, project code, project name.
        Map<String, String> suggestionsAndRoundnamesMap = JSON.parseObject(message.getPrepare1(), new TypeReference<Map<String, String>>() {
        });
        String content = "";
        if (suggestionsAndRoundnamesMap.containsKey("applyUserName")) {
            content = content + CommonUtils.getContext().getResources().getString(R.string.label_applicant) + suggestionsAndRoundnamesMap.get("applyUserName") + "\n";
        }
        if (suggestionsAndRoundnamesMap.containsKey("replyUserName")) {
            content = content + CommonUtils.getContext().getResources().getString(R.string.label_reviewer) + suggestionsAndRoundnamesMap.get("replyUserName") + "\n";
        }
        // Example: {"applyUserName":"Li","projectName":"X"} gives the applicant label + "Li" and a
        // newline, then the project-name label + "X". The project-name line is the only one
        // without a trailing newline.
        if (suggestionsAndRoundnamesMap.containsKey("projectNO")) {
            content = content + CommonUtils.getContext().getResources().getString(R.string.label_project_code) + suggestionsAndRoundnamesMap.get("projectNO") + "\n";
        }
        if (suggestionsAndRoundnamesMap.containsKey("projectName")) {
            content = content + CommonUtils.getContext().getResources().getString(R.string.label_project_name) + suggestionsAndRoundnamesMap.get("projectName");
        }
        tvContent.setText(content);
        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply codes sent here are "1" and "0". These differ from the "2"/"3" status
                // values read from fileId above.
                listener.onProjectApplyReply(message, "1");
            }
        });
        btReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProjectApplyReply(message, "0");
            }
        });
    }
}
