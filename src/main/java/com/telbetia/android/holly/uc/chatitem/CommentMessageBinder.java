/*
 * Fills one chat row that shows a comment on a project. The constructor keeps the message, the
 * row's view holder and a listener, and bindContent later reads the message's fileId, fileName,
 * text and display name to pick one of three layouts. The text, image and file views are all
 * hidden first, and each branch shows again only what it needs. A fileId without the separator
 * gives a plain text line. With the separator, an attachment path in the third field gives an
 * image thumbnail or a tappable file name; otherwise a project-name line is shown.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import java.io.File;

public class CommentMessageBinder extends ChatMessageRenderer {

    private ChatMessage message;

    private ViewHolder holder;

    private MessageListener listener;

    /**
     * Only stores references; no view is touched until bindContent runs.
     */
    public CommentMessageBinder(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {

        this.message = chatMessage;

        this.holder = holder;

        this.listener = listener;
    }

    @Override
    public void bindContent() {

        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.ll_logComment);

        TextView tv_title = (TextView) holder.findView(R.id.tv_logComment_title_chat);

        TextView tv_content = (EmoticonsTextView) holder.findView(R.id.tv_sms_logComment_content);

        ImageView iv_pic = (ImageView) holder.findView(R.id.img_logComment_content);

        TextView tv_file = (TextView) holder.findView(R.id.tv_file_logComment_content);

        TextView tv_desc = (TextView) holder.findView(R.id.tv_logComment_desc);


        // Reset every optional view before choosing a variant, so a holder bound earlier to
        // another variant does not keep its image or file view visible.
        tv_content.setVisibility(View.GONE);

        iv_pic.setVisibility(View.GONE);

        tv_file.setVisibility(View.GONE);

        tv_desc.setVisibility(View.VISIBLE);

        tv_title.setText(CommonUtils.getContext().getResources().getString(R.string.title_project_comment));

        // fileId holds fields separated by "^|^": project name first, attachment path third
        String[] c = message.getFileId().split("\\^\\|\\^");

        // split has already run; on this path its single-element result is not read.
        if (!message.getFileId().contains("^|^")) {

            tv_content.setVisibility(View.VISIBLE);

            tv_content.setText(message.getFileName() + CommonUtils.getContext().getResources().getString(R.string.label_comment_details) + message.getMessage()
                    + CommonUtils.getContext().getResources().getString(R.string.label_comment_author) + message.getDisplayname());

            tv_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));

            tv_desc.setGravity(Gravity.CENTER);
        } else {
            // Three or more fields mean c[2] holds an attachment path. With fewer, only c[0] is
            // read as the project name.
            if (c.length > 2) //文件
            {
                final String path = c[2];

                String imgType = CommonUtils.getFileExtension(path);

                // Only these five extensions, compared with equals including the leading dot, load
                // a thumbnail. Any other attachment is shown as a tappable file name.
                if (imgType.equals(".png") || imgType.equals(".jpg") || imgType.equals(".jpeg") || imgType.equals(".gif") || imgType.equals(".webp")) {

                    iv_pic.setVisibility(View.VISIBLE);

                    new GlideImageLoader().setPlaceholder(R.drawable.pictures_no).applyTransform("centerCrop").loadWithThumbnail(CommonUtils.getContext(),path,iv_pic,null);

                } else {

                    tv_file.setVisibility(View.VISIBLE);

                    tv_file.setText(message.getFileName());

                    tv_file.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // path is captured as final, so the tap opens the file bound at this
                            // time. Only its last segment is passed on, together with the
                            // message's file name.
                            File f = new File(path);

                            CommonUtils.openFileDetails(f.getName(), "", message.getFileName());
                        }
                    });

                }

                // With an attachment, desc carries the project name and author, left-aligned,
                // instead of the centred view-details label used by the text variants.
                String s = CommonUtils.getContext().getResources().getString(R.string.label_project_name) + c[0] + CommonUtils.getContext().getResources().getString(R.string.label_comment_author) + message.getDisplayname();


                tv_desc.setGravity(Gravity.LEFT);

                tv_desc.setText(s.trim());

            } else {
                // Separator present but no path: the content line joins project name c[0], the
                // file name and the author. For example, fileId "Alpha^|^x" puts "Alpha" after the
                // project label.
                String s = (CommonUtils.getContext().getResources().getString(R.string.label_project_name) + c[0] + CommonUtils.getContext().getResources().getString(R.string.label_comment_details) + message.getFileName()
                        + CommonUtils.getContext().getResources().getString(R.string.label_comment_author) + message.getDisplayname());

                tv_content.setVisibility(View.VISIBLE);

                tv_content.setText(s.trim());

                tv_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));

                tv_desc.setGravity(Gravity.CENTER);
            }
        }

        // Every variant, whether text, image or file, reports a row click through onProjectLinkOpen.
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onProjectLinkOpen(message);
            }
        });
    }
}
