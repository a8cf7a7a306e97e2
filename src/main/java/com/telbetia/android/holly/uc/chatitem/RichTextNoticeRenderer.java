/*
 * Renders a rich-text staff notice card whose title, body and time come straight from message
 * fields. The optional JSON in extendField1 supplies a preview image, the HTML shown on tap and a
 * version. A tap opens WebActivity with that HTML, then reports the notice as read through
 * WorkOrderApi with the user's account and id, the message id, link id, version and the platform
 * string. Without extendField1 the card has no image and no tap handler.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.callback.MessageListener;
import app.remote.api.WorkOrderApi;
import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.NoticeRichText;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.Map;

// 富文本消息处理
public class RichTextNoticeRenderer extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder holder;
    private MessageListener listener;

    public RichTextNoticeRenderer(ChatMessage m, ViewHolder holder, MessageListener listener) {
        this.message = m;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        LinearLayout llRichText = holder.findView(R.id.ll_rich_text_notice);

        TextView tv_time = (TextView) holder.findView(R.id.tv_time_chat);
        TextView tv_title = holder.findView(R.id.chatting_rich_text_title);
        TextView tv_content = holder.findView(R.id.chatting_rich_text_content);
        ImageView iv = holder.findView(R.id.chatting_rich_text_iv);

        // bindContent runs after the base header binding, so this raw chattime replaces the
        // formatted timestamp set there; whether the view shows still follows isIsshow.
        tv_time.setText(message.getChattime());
        tv_title.setText(message.getFileName());
        tv_content.setText(message.getMessage());
        // Parsed once per bind; the click handler captures this instance, so the HTML and version
        // used on tap are the ones parsed here.
        if (!TextUtils.isEmpty(message.getExtendField1())) {
            final NoticeRichText richText = JSON.parseObject(message.getExtendField1(),NoticeRichText.class);
            // Only the first file's address is used as the preview, loaded with the default Glide
            // options.
            if(richText.getFileList().size()>0){
                new GlideImageLoader().applyDefaults().loadWithThumbnail(
                        UCApplication.getAppContext(),
                        richText.getFileList().get(0).getFileAddress(), iv, null);
            }

            llRichText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent  = new Intent(UCApplication.getAppContext(), WebActivity.class);
                    intent.putExtra("htmlStr",richText.getContent());
                    intent.putExtra("htmlTitle", CommonUtils.getContext().getResources().getString(R.string.title_notice_details));
                    // started from the application context, so a new task is required
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UCApplication.getAppContext().startActivity(intent);

                    // The read confirmation goes out on every tap, right after WebActivity is
                    // started, using the user held by UCApplication at tap time.
                    UserInfo user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
                    WorkOrderApi.getInstance().confirmReadStaffNotice(user.getAccount(), user.getId(), message.getId(), message.getLinkId(),
                            richText.getVersion(), "Android",
                            new IndexedCallback<Map<String, String>>() {

                                @Override
                                public void onItem(int index, Map<String, String> item) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                                @Override
                                public void onFailure(int errorCode, String errorMessage) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                                }
                            });
                }
            });
        } else {
            // Clearing the image and the click listener keeps a reused row from showing the
            // picture or opening the page of an earlier notice.
            iv.setImageDrawable(null);
            llRichText.setOnClickListener(null);
        }
    }
}
