/*
 * Renders a form-comment card in a chat list. bindContent first hides the text, image and file
 * areas, then shows one of them depending on whether prepare1 carries an attachment. Without one,
 * a multi-line text body is shown with the form name, the comment text, the author and the
 * mentioned members. With one, either an image thumbnail or a tappable file name is shown, and the
 * summary moves into the description line. The author falls back from chat name to display name,
 * and a tap on the card goes to the listener.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;

import java.io.File;

/**
 * 评论
 */
public class CommentHolder extends ChatMessageRenderer{

    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public CommentHolder(ChatMessage message, ViewHolder viewFinder, MessageListener listener) {
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_logComment = viewFinder.findView(R.id.ll_logComment);
        TextView tv_logComment_title = viewFinder.findView(R.id.tv_logComment_title_chat);
        EmoticonsTextView tv_sms_logComment_content = viewFinder.findView(R.id.tv_sms_logComment_content);
        ImageView img_logComment_content = viewFinder.findView(R.id.img_logComment_content);
        TextView tv_file_logComment_content = viewFinder.findView(R.id.tv_file_logComment_content);
        TextView tv_logComment_desc = viewFinder.findView(R.id.tv_logComment_desc);

        // All three content views are hidden first, so that whichever branch runs below makes
        // exactly one of them visible.
        tv_logComment_desc.setVisibility(View.VISIBLE);
        tv_logComment_title.setText(CommonUtils.getContext().getResources().getString(R.string.title_form_comment));
        tv_sms_logComment_content.setVisibility(View.GONE);
        img_logComment_content.setVisibility(View.GONE);
        tv_file_logComment_content.setVisibility(View.GONE);
        String chatName;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the display
        // name.
        if(TextUtils.isEmpty(message.getChatName())){
            chatName = message.getDisplayname();
        }else{
            chatName = message.getChatName();
        }

        // people stays "" when there are no members, which leaves a trailing newline that trim
        // removes later.
        String people = "";
        // Builds one "@name" per member and skips names already present, so members A, B, A give
        // "@A@B". The check matches whole "@name@" entries, so an existing "@Ann" does not suppress "@An".
        if(message.getToFindMembers().size() != 0){
            for(Member _p : message.getToFindMembers()){
                if(!(people + "@").contains("@" + _p.getDisplayname() + "@")){
                    people+= "@" + _p.getDisplayname();
                }
            }
        }
        // A missing prepare1 means a plain text comment. The body then holds the form name, the
        // comment text and the author, and the description line becomes a centered "view details"
        // prompt.
        if(TextUtils.isEmpty(message.getPrepare1())){
            final String content = "" +
                    CommonUtils.getContext().getResources().getString(R.string.label_form) + message.getFileName() + CommonUtils.getContext().getResources().getString(R.string.label_comment_details) + message.getMessage() + CommonUtils.getContext().getResources().getString(R.string.label_comment_author) + chatName + "\n" + people;
            tv_sms_logComment_content.setVisibility(View.VISIBLE);
            // trim drops the trailing "\n" when people is empty, so "...author\n" becomes
            // "...author".
            tv_sms_logComment_content.setText(content.trim());
            tv_logComment_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
            tv_logComment_desc.setGravity(Gravity.CENTER);
        }else{
            // prepare1 is parsed as JSON into an UploadFileBean. Its type is compared by exact
            // string equality with dotted extensions, so ".png" gives the image branch and ".pdf"
            // gives the file branch.
            final UploadFileBean uploadFile = JSON.parseObject(message.getPrepare1(), UploadFileBean.class);
            String type = uploadFile.getType();
            if (type.equals(".png") || type.equals(".jpg") || type.equals(".jpeg") || type.equals(".gif") || type.equals(".webp")) {
                img_logComment_content.setVisibility(View.VISIBLE);

                // A new loader is created on each bind and configured through chained calls before
                // the load starts.
                GlideImageLoader glideImageLoader = new GlideImageLoader();
                glideImageLoader.setPlaceholder(R.drawable.pictures_no).applyTransform("centerCrop").loadWithThumbnail(CommonUtils.getContext(),uploadFile.getAddress(),img_logComment_content,null);

            } else {
                tv_file_logComment_content.setVisibility(View.VISIBLE);
                tv_file_logComment_content.setText(uploadFile.getFileName());
                tv_file_logComment_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the last path segment of the address is passed on, so an address of
                        // "a/b/c.pdf" gives "c.pdf", followed by an empty second argument and the
                        // display file name.
                        CommonUtils.openFileDetails(new File(uploadFile.getAddress()).getName(),"",uploadFile.getFileName());
                    }
                });
            }
            // With an attachment the comment text is left out. The summary holds only the form
            // name, the author and the members, and it goes into the left-aligned description line
            // instead of a centered prompt.
            String content = "" +
                    CommonUtils.getContext().getResources().getString(R.string.label_form) + message.getFileName() + CommonUtils.getContext().getResources().getString(R.string.label_comment_author) + chatName + "\n" + people;

            tv_logComment_desc.setGravity(Gravity.LEFT);
            tv_logComment_desc.setText(content.trim());
        }

        // In both branches, a tap anywhere on the card goes to onLogCommentOpen with this message.
        ll_logComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogCommentOpen(message);
            }
        });

    }
}
