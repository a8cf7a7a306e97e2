// Stand-in for UMeng share (com.umeng.socialize): a share board of platforms; a pick opens that platform's app (or the SMS screen) with the text or link.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private String text;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    /** Shows the board: one button a platform, and cancel. */
    public void open(ShareBoardConfig config) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(config.titleText)) {
            TextView title = new TextView(activity);
            title.setText(config.titleText);
            root.addView(title);
        }
        for (SHARE_MEDIA platform : displayList) {
            Button button = new Button(activity);
            button.setText(platform.getShowWord());
            button.setOnClickListener(v -> {
                dialog.dismiss();
                share(platform);
            });
            root.addView(button);
        }
        if (config.cancelButtonVisible) {
            Button cancel = new Button(activity);
            cancel.setText("取消");
            cancel.setOnClickListener(v -> dialog.dismiss());
            root.addView(cancel);
        }
        dialog.setContentView(root);
        dialog.show();
    }

    private String content() {
        if (web == null) {
            return text == null ? "" : text;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{web.getTitle(), web.getDescription(), web.toUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() == 0 ? "" : "\n").append(part);
            }
        }
        return sb.toString();
    }

    /** Opens the platform; its answer comes back through UMShareAPI.onActivityResult. */
    public void share(SHARE_MEDIA platform) {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent intent;
        if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", content());
        } else {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content())
                    .setPackage(platform.getPackageName());
        }
        try {
            UMShareAPI.get(activity).await(platform, callback);
            activity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(activity).await(null, null);
            if (callback != null) {
                callback.onError(platform, e);
            }
        }
    }
}
