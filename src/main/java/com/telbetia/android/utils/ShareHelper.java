/*
 * Opens the Umeng share board for plain text or a web page, and hands a message to
 * TransmitActivity for forwarding. The constructor builds one ShareBoardConfig, which both share
 * methods reuse, so every board from an instance has the same title, centered position, round item
 * backgrounds and cancel button. The share callbacks only write log lines, and no result is passed
 * back to callers.
 */
package com.telbetia.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.TransmitActivity;
import com.telbetia.android.resource.ChatMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareHelper {

    private ShareBoardConfig config;

    public ShareHelper() {
        config = new ShareBoardConfig();
        // The title is read from resources, so CommonUtils.getContext() must be ready before
        // construction.
        config.setTitleText(CommonUtils.getContext().getResources().getString(R.string.action_share));
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(true);
    }

    //文本分享
    public void shareText(Activity context, String text) {
        // Text sharing offers WeChat and SMS; shareWebPage adds QQ to these.
        new ShareAction(context).withText(text)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i("lic--> start ", "--->start");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.i("", "--->onResult");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i("", "--->onError = " + throwable.toString());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.i("", "--->onCancel");
                    }
                }).open(config);
    }

    //网页分享
    public void shareWebPage(Activity context, String url, String title, String description, UMImage image) {
        // The page link, title, thumbnail and description go into one UMWeb object, which is
        // shared as media rather than as text.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(description);

        new ShareAction(context).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i("lic--> start ", "--->start");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.i("", "--->onResult");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i("", "--->onError = " + throwable.toString());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.i("", "--->onCancel");
                    }
                }).open(config);
    }

    /**
     * 转发
     *
     * @param message 转发消息
     */
    public void sendToTransmit(String message) {
        MessageSender messageSend = new MessageSender();
        // The forwarded message is built as type sms, so createMessage gives it no ossId, and its
        // sender, account and time come from the current user.
        ChatMessage chatMessage = messageSend.createMessage(message, "", "", "", "", "sms");
        Intent intent = new Intent(CommonUtils.getContext(), TransmitActivity.class);
        intent.putExtra("Message", chatMessage);
        // Android refuses startActivity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK, so the flag keeps this call working for the context CommonUtils
        // returns.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.getContext().startActivity(intent);
    }
}
