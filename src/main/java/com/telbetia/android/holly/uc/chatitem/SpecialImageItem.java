/*
 * Fills an image card whose caption depends on the message type. A "fileComment" message shows a
 * comment label, the message text and @-mentions. A "task7" message shows a task label and the
 * file name, plus customer names and custom fields read from a JSON list in prepare1. For any type
 * the image is loaded from a URL built from getOssId. Separate taps on the image and on the
 * caption call onImagePreviewOpen and onCommentOpen.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.EmoticonsTextView;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;
import java.util.Map;

public class SpecialImageItem extends ChatMessageRenderer {

    private ChatMessage chatMessage;
    private ViewHolder holder;
    private MessageListener listener;

    public SpecialImageItem(ChatMessage chatMessage, ViewHolder holder, MessageListener listener) {
        super();
        this.chatMessage = chatMessage;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout ll_specialimage = (LinearLayout) holder.findView(R.id.ll_specialImage);
        TextView tv_specialImage_title_chat = (TextView) holder.findView(R.id.tv_specialImage_title_chat);
        NormalImageView img_specialImage = (NormalImageView) holder.findView(R.id.img_specialImage);
        EmoticonsTextView tv_specialImage_comment = (EmoticonsTextView) holder.findView(R.id.tv_specialImage_comment);

        // Any other message type leaves the title and caption untouched and only gets the image
        // and listeners below.
        if ("fileComment".equals(chatMessage.getMessagetype())){
            Resources resources = CommonUtils.getContext().getResources();
            String ct = resources.getString(R.string.commented_file);
            tv_specialImage_title_chat.setText(ct);
            String lbTask = CommonUtils.getContext().getResources().getString(R.string.label_comment);
            String comment = lbTask + chatMessage.getMessage();
            String param = "";
            // Each member adds "@" plus the display name and a comma, and the last comma is cut
            // below. For example, members A and B append "@A,@B" directly after the message text,
            // with no space.
            if (!(chatMessage.getToFindMembers().size() ==0)) {
                for (Member member : chatMessage.getToFindMembers()) {
                    param = param + "@"+member.getDisplayname()+",";
                }
            }
            comment = comment + "" + (!TextUtils.isEmpty(param) ? param.substring(0,param.length()-1):param);
            tv_specialImage_comment.setText(comment);

        }else if ("task7".equals(chatMessage.getMessagetype())){
            Resources resources = CommonUtils.getContext().getResources();
            String fu = resources.getString(R.string.action_upload_task_attachment);
            tv_specialImage_title_chat.setText(fu);
            String lbTask = CommonUtils.getContext().getResources().getString(R.string.label_task);
            String filename = chatMessage.getFileName();
            String name = lbTask + filename;
            if (!TextUtils.isEmpty(chatMessage.getPrepare1())){
                try {
                    // prepare1 is parsed as a JSON array of string maps. Any exception while
                    // parsing or reading it is swallowed, and name then keeps just the task label
                    // and file name.
                    List<Map<String,String>> list = JSON.parseObject(chatMessage.getPrepare1(), new TypeReference<List<Map<String,String>>>(){});
                    String customerName = "",customCont = "";
                    for (Map<String,String> item:list){
                        for (Map.Entry<String, String> entry : item.entrySet()) {
                            // A key containing "#custom" is a custom field labelled by the text
                            // before the marker, so key "Budget#custom" with value "5" adds
                            // "Budget:5\n". Every other entry adds only its value to the
                            // comma-separated customer list.
                            if (entry.getKey().contains("#custom")){
                                String[] content = entry.getKey().split("#custom");
                                customCont = customCont+content[0]+":"+entry.getValue()+"\n";
                            }else {
                                customerName = customerName+entry.getValue()+",";
                            }

                        }
                    }
                    // Cuts the trailing comma and newline and prefixes the customers with the
                    // related-customer label. Each non-empty part then goes on its own line in
                    // this order: name, customers, custom fields.
                    customerName = TextUtils.isEmpty(customerName) ? "":CommonUtils.getContext().getResources().getString(R.string.label_related_customer)+customerName.substring(0,customerName.length()-1);
                    customCont = TextUtils.isEmpty(customCont) ? "":customCont.substring(0,customCont.length()-1);
                    String speciaase = TextUtils.isEmpty(customerName) ? name:(name+"\n"+customerName);
                    speciaase = TextUtils.isEmpty(customCont) ? speciaase:(speciaase+"\n"+customCont);
                    name = speciaase;
                }catch (Exception e){
                }
            }
            tv_specialImage_comment.setText(name);
        }


        img_specialImage.setPlaceholder(R.drawable.pictures_no);
        // The URL comes from FileTransferManager, called with a fixed first argument of 2 and the
        // message's getOssId value, and is parsed into a Uri for the loader.
        img_specialImage.load(CommonUtils.getContext(), Uri.parse(FileTransferManager.getInstance().getImageUrl(2,chatMessage.getOssId())));

        img_specialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onImagePreviewOpen(chatMessage);
            }
        });
        // The caption and the image have separate tap targets, and both are set for every message
        // type.
        tv_specialImage_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCommentOpen(chatMessage);
            }
        });
    }
}
