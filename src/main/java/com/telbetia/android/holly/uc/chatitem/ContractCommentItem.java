/*
 * Fills a chat card for a contract comment, and the layout depends on how many parts the message's
 * file id has once it is split on the "^|^" separator. With no separator the card shows one text
 * line. With one or two parts it shows a text line that also names the contract. With three or
 * more parts it shows an image or a tappable file name. The constructor only stores the message,
 * holder and listener, and bindContent reads every view from the holder before writing to them. In
 * every case the card ends with a tap handler that hands the message to onContractLinkOpen.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.content.res.Resources;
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

public class ContractCommentItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder holder;
    private MessageListener listener;

    public ContractCommentItem(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {
        super();
        this.chatMessage = chatMessage;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout li_logComment = (LinearLayout) holder.findView(R.id.ll_logComment);
        TextView tv_logComment_title_chat = (TextView) holder.findView(R.id.tv_logComment_title_chat);
        EmoticonsTextView tv_title_content = (EmoticonsTextView)holder.findView(R.id.tv_sms_logComment_content);
        ImageView img_logComment_content = (ImageView)holder.findView(R.id.img_logComment_content);
        TextView tv_file_logComment_content = (TextView)holder.findView(R.id.tv_file_logComment_content);
        TextView tv_logComment_desc = (TextView) holder.findView(R.id.tv_logComment_desc);

        // Hides the three content views first so that each branch below only has to turn on the
        // view it fills.
        tv_title_content.setVisibility(View.GONE);
        img_logComment_content.setVisibility(View.GONE);
        tv_file_logComment_content.setVisibility(View.GONE);
        tv_logComment_desc.setVisibility(View.VISIBLE);

        Resources resources = CommonUtils.getContext().getResources();
        String logComment = resources.getString(R.string.title_contract_comment);
        tv_logComment_title_chat.setText(logComment);

        // With no separator, the text is the file name, then the author label, then the display
        // name. Because contains is called on getFileId directly, a null file id throws here.
        if (!chatMessage.getFileId().contains("^|^")){
            tv_title_content.setVisibility(View.VISIBLE);
            StringBuilder comment = new StringBuilder().append(chatMessage.getFileName());
            comment.append(CommonUtils.getContext().getResources().getString(R.string.label_comment_author));
            comment.append(chatMessage.getDisplayname());
            tv_title_content.setText(comment.toString());
            tv_logComment_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
            tv_logComment_desc.setGravity(Gravity.CENTER);
        }else {
            // The separator is regex-escaped because ^ and | are metacharacters in split. For
            // example, "C1^|^x" gives ["C1","x"], and "C1^|^x^|^/d/a.png" gives three parts whose
            // third part is used as a path.
            String[] fileId = chatMessage.getFileId().split("\\^\\|\\^");
            // With one or two parts the card is text only: the contract label, the first part, the
            // details label, the file name, the author label and the display name. A second part
            // is never read.
            if (fileId.length<=2){
                StringBuilder comment = new StringBuilder();
                comment.append(CommonUtils.getContext().getResources().getString(R.string.contract_name)).append(fileId[0]);
                comment.append(CommonUtils.getContext().getResources().getString(R.string.label_comment_details));
                comment.append(chatMessage.getFileName());
                comment.append(CommonUtils.getContext().getResources().getString(R.string.label_comment_author));
                comment.append(chatMessage.getDisplayname());
                tv_title_content.setVisibility(View.VISIBLE);
                tv_title_content.setText(comment.toString().trim());
                tv_logComment_desc.setText(CommonUtils.getContext().getResources().getString(R.string.view_details));
                tv_logComment_desc.setGravity(Gravity.CENTER);
            }else {
                // With three or more parts only the third part is used, as the attachment path,
                // and any later parts are ignored. The variable is final because the click handler
                // below captures it.
                final String filePath = fileId[2];
                String fileSuffix = CommonUtils.getFileExtension(filePath);
                // Compares the extension against five image suffixes, each written with its
                // leading dot. Any other suffix is shown as a file name instead of an image.
                if ((fileSuffix.equals(".png")||fileSuffix.equals(".jpg")
                 ||fileSuffix.equals(".jpeg")||fileSuffix.equals(".gif")
                 ||fileSuffix.equals(".webp"))){
                    img_logComment_content.setVisibility(View.VISIBLE);
                    // Loads the image from the attachment path into the image view, using a
                    // placeholder drawable and a centerCrop transform.
                    new GlideImageLoader().setPlaceholder(R.drawable.pictures_no)
                            .applyTransform("centerCrop")
                            .loadWithThumbnail(CommonUtils.getContext(), filePath,  img_logComment_content, null);
                }else {
                    tv_file_logComment_content.setVisibility(View.VISIBLE);
                    tv_file_logComment_content.setText(chatMessage.getFileName());
                    // A tap on the file name opens file details with only the last path segment of
                    // the attachment and the message's file name. This listener sits on the inner
                    // view, separately from the card-wide one below.
                    tv_file_logComment_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.openFileDetails(new File(filePath).getName(),"",chatMessage.getFileName());
                        }
                    });
                }
                // In the attachment case the description line holds the contract name and author
                // instead of the view-details label. It is left-aligned, whereas the other two
                // branches center it.
                StringBuilder comment = new StringBuilder();
                comment.append(CommonUtils.getContext().getResources().getString(R.string.contract_name)).append(fileId[0]);
                comment.append(CommonUtils.getContext().getResources().getString(R.string.label_comment_author));
                comment.append(chatMessage.getDisplayname());
                tv_logComment_desc.setGravity(Gravity.LEFT);
                tv_logComment_desc.setText(comment.toString().trim());
            }
        }
        // This listener is set in every branch. Taps on the inner file name go to that view's own
        // handler instead.
        li_logComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContractLinkOpen(chatMessage);
            }
        });
    }
}
