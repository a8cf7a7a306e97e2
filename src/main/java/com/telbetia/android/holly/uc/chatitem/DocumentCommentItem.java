/*
 * Binds a document-comment chat card. fileId is split on the literal separator ^|^. Its first
 * segment is the document name, and a third segment, when present, is an attachment path. Without
 * an attachment, the comment text from fileName, the author and the mentioned members go into the
 * content view, and the footer reads view details. With an attachment, an image preview or a
 * tappable file name is shown and the summary moves into the footer. Tapping the card reports
 * through onInventoryBillOpen.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;

import java.io.File;

import adapter.ViewHolder;
import app.callback.MessageListener;

/**
 * 文档评论消息
 */

public class DocumentCommentItem extends ChatMessageRenderer {
    private MessageListener listener;
    private ChatMessage message;
    private ViewHolder viewFinder;

    public DocumentCommentItem(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout layout = (LinearLayout) viewFinder.findView(R.id.ll_logComment);
        TextView tvTitle = (TextView) viewFinder.findView(R.id.tv_logComment_title_chat);
        TextView tvContent = (EmoticonsTextView) viewFinder.findView(R.id.tv_sms_logComment_content);
        ImageView ivContent = (ImageView) viewFinder.findView(R.id.img_logComment_content);
        TextView ivFilenameContent = (TextView) viewFinder.findView(R.id.tv_file_logComment_content);
        TextView tvApproverInfo = (TextView) viewFinder.findView(R.id.tv_logComment_desc);
        // All three content views are hidden first, and only the branch below shows one again, so
        // a recycled row keeps no stale image, text or file name.
        tvApproverInfo.setVisibility(View.VISIBLE);
        tvTitle.setText(CommonUtils.getContext().getResources().getString(R.string.title_document_comment));
        tvContent.setVisibility(View.GONE);
        ivContent.setVisibility(View.GONE);
        ivFilenameContent.setVisibility(View.GONE);
        final String userName;
        // The chat name is used whenever it is non-empty. Otherwise the display name is used.
        if (TextUtils.isEmpty(message.getChatName())) {
            userName = message.getDisplayname();
        } else {
            userName = message.getChatName();
        }
        String user = "";
        //@得人
        if (message.getToFindMembers().size() != 0) {
            for (Member member : message.getToFindMembers()) {
                // Appending "@" before the check makes each name match only as a whole segment,
                // which skips duplicates. Example: with user "@Li@Wang", the check looks for
                // "@Li@" in "@Li@Wang@", finds it, and does not add Li again.
                if (!(user + "@").contains("@" + member.getDisplayname() + "@")) {
                    user = user + "@" + member.getDisplayname();
                }
            }
        }
        String fileId = message.getFileId();
        // The pattern escapes ^ and |, so it splits on the three-character text ^|^. For example,
        // "Plan^|^7^|^/a/b.png" gives three parts.
        String[] files = fileId.split("\\^\\|\\^");
        // Two or fewer segments mean there is no attachment path, and files[0] is still read as
        // the document name.
        if (files.length <= 2) {//无附件
            String text = CommonUtils.getContext().getResources().getString(R.string.label_document) + files[0] + CommonUtils.getContext().getResources().getString(R.string.label_comment_details) + message.getFileName() + CommonUtils.getContext().getResources().getString(R.string.label_comment_author) + userName + "\n" + user;
            tvContent.setVisibility(View.VISIBLE);
            // trim removes the trailing newline when no one is mentioned.
            tvContent.setText(text.trim());
            tvApproverInfo.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
            tvApproverInfo.setGravity(Gravity.CENTER);
        } else {//第三段为附件路径
            final String filePath = files[2];
            String extName = CommonUtils.getFileExtension(filePath);
            // The extension is compared against these exact strings, so only these five values
            // load as an image. Any other value, including upper-case forms, takes the file
            // branch.
            if (extName.equals(".png") || extName.equals(".jpg") || extName.equals(".jpeg") || extName.equals(".gif") || extName.equals(".webp")) {
                //图片
                ivContent.setVisibility(View.VISIBLE);
                GlideImageLoader imageLoader = new GlideImageLoader();
                imageLoader.setPlaceholder(R.drawable.pictures_no).applyTransform("centerCrop").loadWithThumbnail(CommonUtils.getContext(), filePath, ivContent, null);

            } else {
                //文件
                ivFilenameContent.setVisibility(View.VISIBLE);
                ivFilenameContent.setText(message.getFileName());
                ivFilenameContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the last path segment of filePath is passed, with fileName as the
                        // display name.
                        CommonUtils.openFileDetails(new File(filePath).getName(), "", message.getFileName());
                    }
                });
            }
            // With an attachment the summary omits the comment text, which already appears as the
            // file name, and is shown left-aligned in the footer.
            String text = CommonUtils.getContext().getResources().getString(R.string.label_document) + files[0] + CommonUtils.getContext().getResources().getString(R.string.label_comment_author) + userName + "\n" + user;
            tvApproverInfo.setGravity(Gravity.LEFT);
            tvApproverInfo.setText(text.trim());
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInventoryBillOpen(message);
            }
        });
    }

}
