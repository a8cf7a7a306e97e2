/*
 * Fills one file-message chat row from a ChatMessage. It shortens the file name for display and
 * looks up the file's transfer record for the signed-in user, and that record's state sets the
 * size text, the status text and the progress bar. bindContent finds its views through the
 * ViewHolder on each call and keeps only the progress bar in a field. Taps and long presses on the
 * content area go to the MessageListener given to the constructor.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.OssFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import app.chat.dao.FileDao;
import app.callback.MessageListener;
import adapter.ViewHolder;

import java.io.File;

public class FileChatItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private MessageListener listener;
    private ViewHolder viewFinder;
    /**
     * Assigned from the row's view in bindContent, so it is null until bindContent has run once.
     */
    private ProgressBar progressBar;

    public FileChatItem(ChatMessage chatMessage, ViewHolder viewFinder, MessageListener listener) {
        this.chatMessage = chatMessage;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_content = viewFinder.findView(R.id.ll_content);
        TextView tv_name = viewFinder.findView(R.id.tv_file_name_chat);
        TextView tv_size = viewFinder.findView(R.id.tv_file_size_chat);
        TextView tv_state = viewFinder.findView(R.id.tv_file_down);
        progressBar = viewFinder.findView(R.id.pb_file_chat);

        // A name of 20 or more characters keeps its first 11 and last 9 characters around "...".
        // For example, a 24-character name loses indices 11 to 14 and becomes 23 characters long.
        // Shorter names are shown unchanged.
        StringBuilder sb = new StringBuilder(chatMessage.getMessage());
        if (sb.length() >= 20) {
            sb.replace(11, sb.length() - 9, "...");
        }
        tv_name.setText(sb.toString());
        FileDao fileDao = new FileDao(CommonUtils.getContext());
        // The record is looked up by both the message's OSS id and the current user's id, so the
        // state shown belongs to this user.
        OssFileBean ossFileBean = fileDao.findByOssId(chatMessage.getOssId(), ((UCApplication) UCApplication.getAppContext()).getUserInfo().getId());
        // States 0, 3 and 4 show no progress bar. Whether a file exists at the record's local path
        // then picks the downloaded or not-downloaded text.
        if (ossFileBean.getFileState() == 0 || ossFileBean.getFileState() == 3 || ossFileBean.getFileState() == 4) {
            progressBar.setVisibility(View.GONE);
            File file = new File(ossFileBean.getLocationPath());
            if (file.exists()) {
                // Here the size comes from the file on disk, while the in-progress branches below
                // take it from the record.
                tv_size.setText(CommonUtils.formatFileSize(file.length()));
                tv_state.setText(CommonUtils.getContext().getResources().getString(R.string.status_downloaded));
            } else {
                tv_size.setText("");
                tv_state.setText(CommonUtils.getContext().getResources().getString(R.string.status_not_downloaded));
            }

        } else if (ossFileBean.getFileState() == 1) {
            // State 1 shows progress as a percentage of the record's size with the uploading text.
            // State 2 does the same with the downloading text, and any other state sets none of
            // these views.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(CommonUtils.toPercent(ossFileBean.getProgress(), ossFileBean.getSize()));
            tv_size.setText(CommonUtils.formatFileSize(ossFileBean.getSize()));
            tv_state.setText(CommonUtils.getContext().getResources().getString(R.string.status_uploading));

        } else if (ossFileBean.getFileState() == 2) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(CommonUtils.toPercent(ossFileBean.getProgress(), ossFileBean.getSize()));
            tv_size.setText(CommonUtils.formatFileSize(ossFileBean.getSize()));
            tv_state.setText(CommonUtils.getContext().getResources().getString(R.string.status_downloading));
        }

        // A tap goes to onFileOpen. A long press goes to onMessageLongClick and returns true, which consumes
        // it so no tap follows.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFileOpen(chatMessage);
            }
        });
        ll_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMessageLongClick(chatMessage);
                return true;
            }
        });
    }
}
