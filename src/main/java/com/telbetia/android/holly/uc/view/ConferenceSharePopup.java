/*
 * Full-screen popup that lets the user invite others to their conference. A start-time field opens
 * a date-time picker, one row copies the supplied share text to the clipboard, and four channel
 * rows each start a short-link request. A channel tap shows a wait dialog, then InviteUrlTask
 * builds an invitation address from the logged-in user's details and asks ServerConfig to shorten
 * it on a background thread. The worker reports back only through the handler field, whose
 * handleMessage runs on the thread that built the popup. There it closes the wait dialog and, for
 * the ll_share_xm row, hands a chat message to TransmitActivity.
 */
package com.telbetia.android.holly.uc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.TransmitActivity;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.android.utils.XorStringUtil;
import com.telbetia.phone.ui.base.UCApplication;

import app.remote.api.UserRequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.HttpHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConferenceSharePopup extends PopupWindow {
    private Activity activity;
    private TextView startTimeView;
    private EditText meetThemeEdit;
    /**
     * Passed through unchanged as the serviceCall parameter of the invitation address.
     */
    private String serviceCall;
    /**
     * Copied as is to the clipboard by the copy row; the channel rows do not use it.
     */
    private String shareText;
    /**
     * Read once in the constructor, then used by InviteUrlTask on its worker thread and by
     * sendInviteMessage on the handler thread.
     */
    private UserInfo userInfo;
    /**
     * Replaced on each showProgress call, so dismissProgress only reaches the most recently
     * created dialog.
     */
    private ProgressDialog progressDialog;

    public ConferenceSharePopup(Activity activity, String serviceCall, String shareText) {
        this.activity = activity;
        this.serviceCall = serviceCall;
        this.shareText = shareText;
        // The cast requires the application context to be a UCApplication; the user info is cached
        // here rather than re-read on each share.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        View contentView = View.inflate(activity, R.layout.conference_popu_share, null);
        ImageView closeClose = (ImageView) contentView.findViewById(R.id.img_close);
        meetThemeEdit = (EditText) contentView.findViewById(R.id.et_meetTheme);
        startTimeView = (TextView) contentView.findViewById(R.id.tv_meetStartTime);
        // Preset to the current time at minute precision; choosing a time in the picker overwrites
        // it in a format that includes seconds.
        startTimeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        LinearLayout llShareWx = (LinearLayout) contentView.findViewById(R.id.ll_share_wx);
        LinearLayout llShareQq = (LinearLayout) contentView.findViewById(R.id.ll_share_qq);
        LinearLayout llShareSms = (LinearLayout) contentView.findViewById(R.id.ll_share_sms);
        LinearLayout llShareXm = (LinearLayout) contentView.findViewById(R.id.ll_share_xm);
        LinearLayout llShareCopy = (LinearLayout) contentView.findViewById(R.id.ll_share_copy);
        // One listener serves all seven clickable views and dispatches on the view id inside
        // onClick.
        ShareClickListener shareClickListener = new ShareClickListener();
        llShareWx.setOnClickListener(shareClickListener);
        llShareQq.setOnClickListener(shareClickListener);
        llShareSms.setOnClickListener(shareClickListener);
        llShareXm.setOnClickListener(shareClickListener);
        llShareCopy.setOnClickListener(shareClickListener);
        closeClose.setOnClickListener(shareClickListener);
        startTimeView.setOnClickListener(shareClickListener);

        setContentView(contentView);
        // MATCH_PARENT in both directions makes the popup cover the whole window it is shown in.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each channel row first toasts its own string, then passes its own view id as the
            // channel code, so shareByChannel and the handler can tell the rows apart.
            switch (v.getId()) {
                case R.id.img_close:
                    dismiss();
                    break;
                case R.id.ll_share_wx:
                    showToast(CommonUtils.getContext().getResources().getString(R.string.inviting_wechat_friends));
                    shareByChannel(R.id.ll_share_wx);
                    break;
                case R.id.ll_share_qq:
                    showToast(CommonUtils.getContext().getResources().getString(R.string.inviting_qq_friends));
                    shareByChannel(R.id.ll_share_qq);
                    break;
                case R.id.ll_share_sms:
                    showToast(CommonUtils.getContext().getResources().getString(R.string.inviting_contacts));
                    shareByChannel(R.id.ll_share_sms);
                    break;
                case R.id.ll_share_xm:
                    showToast(CommonUtils.getContext().getResources().getString(R.string.inviting_colleagues));
                    shareByChannel(R.id.ll_share_xm);
                    break;
                case R.id.ll_share_copy:
                    // setText on this clipboard manager replaces whatever text the clipboard held
                    // before.
                    ClipboardManager c = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(shareText);
                    showToast(CommonUtils.getContext().getResources().getString(R.string.copy_success));
                    break;
                case R.id.tv_meetStartTime:
                    // The boolean array enables all six wheels, year through second, matching the
                    // six labels; with cyclic off, each wheel stops at its ends, and the callback
                    // writes the chosen time as yyyy-MM-dd HH:mm:ss.
                    new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {// 选中事件回调
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            startTimeView.setText(format.format(date));
                        }
                    })
                            .setType(new boolean[]{true, true, true, true, true, true})
                            .setLabel(CommonUtils.getContext().getResources().getString(R.string.year),
                                    CommonUtils.getContext().getResources().getString(R.string.month),
                                    CommonUtils.getContext().getResources().getString(R.string.day),
                                    CommonUtils.getContext().getResources().getString(R.string.hour),
                                    CommonUtils.getContext().getResources().getString(R.string.minute),
                                    CommonUtils.getContext().getResources().getString(R.string.second))
                            .isCenterLabel(true)
                            .isCyclic(false)
                            .build().show();
                    break;
            }
        }
    }

    /**
     * The wait dialog is non-cancelable, so the back key cannot close it and it stays up until the
     * handler dismisses it; every tap starts a new worker thread.
     */
    private void shareByChannel(int channel) {
        this.showProgress(this.activity.getResources().getString(R.string.please_wait), false);
        new Thread(new InviteUrlTask(channel)).start();
    }

    /**
     * The shortening call runs on the caller's thread, so it is only called from InviteUrlTask on
     * its worker thread.
     */
    private String fetchShortUrl(String shareLink) throws Exception {
        return ServerConfig.getInstance().shortenUrl(shareLink);
    }

    private void showToast(String msg) {
        CommonUtils.showShortToast(msg);
    }

    /**
     * Runs off the thread that owns the views; it never touches views and reaches the UI only by
     * sending messages to handler.
     */
    private class InviteUrlTask implements Runnable {
        private int channel;

        public InviteUrlTask(int channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            UserRequestParams params = new UserRequestParams();

            params.put("room", userInfo.getConference());
            params.put("account", userInfo.getAccount());
            params.put("userId", userInfo.getId());
            params.put("name", userInfo.getDisplayname());
            // The token is XorStringUtil.encodeXor applied to the current epoch milliseconds as a
            // decimal string, so it differs on each request.
            params.put("token", XorStringUtil.encodeXor("" + new Date().getTime()));
            params.put("serviceCall", serviceCall);

            // HttpHelper.encodeParameters turns params into the query string appended after the
            // question mark, giving the long address that is then shortened.
            String invitingUrl = "http://conference.example/invite-meeting/html/invite.html?" + HttpHelper.encodeParameters(params, false);

            try {
                String resContent = fetchShortUrl(invitingUrl);
                // The response is expected to wrap one JSON object in brackets. The first
                // character and everything from the last ']' onward are dropped, so
                // [{"url_short":"u"}] yields {"url_short":"u"}. With no ']' in the response,
                // lastIndexOf gives -1, substring throws, and the catch reports failure.
                String shortUrl1 = resContent.substring(1, resContent.lastIndexOf("]"));
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(shortUrl1);
                String shortUrl = jsonObject.getString("url_short");
                // An absent or empty url_short counts as failure, just like any exception.
                if (!TextUtils.isEmpty(shortUrl)) {
                    // The short link and the channel travel together as one string, shortUrl + ","
                    // + channel, which handleMessage splits again.
                    Message msg = handler.obtainMessage(HandlerConstant.SHORTURL_SUCCESS, shortUrl + "," + channel);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(HandlerConstant.SHORTURL_FAILURE);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(HandlerConstant.SHORTURL_FAILURE);
            }
        }
    }

    /**
     * The no-argument Handler constructor runs during field initialization, so it binds to the
     * looper of the thread constructing the popup. That lets the worker post here and have
     * handleMessage update dialogs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // short link fetched: obj is "shortUrl,channelId"
                case HandlerConstant.SHORTURL_SUCCESS:
                    String data = (String) msg.obj;
                    // Index 0 is the short link and index 1 is the channel id written by
                    // InviteUrlTask; parseInt restores the R.id value compared below.
                    String shortUrl = data.split(",")[0];
                    int channel = Integer.parseInt(data.split(",")[1]);
                    // The wait dialog closes on success before any channel-specific action.
                    dismissProgress();

                    // Only the ll_share_xm channel builds an in-app chat message, with the short
                    // link appended to the click_link_to_join_meeting text.
                    if (channel == R.id.ll_share_xm) {
                        sendInviteMessage(activity.getResources().getString(R.string.click_link_to_join_meeting) + shortUrl);
                    }
                    break;
                // short link request failed
                case HandlerConstant.SHORTURL_FAILURE:
                    // On failure the wait dialog is closed before the share_failed toast.
                    dismissProgress();
                    showToast(activity.getResources().getString(R.string.share_failed));
                    break;
            }
        }
    };

    /**
     * The null and isShowing checks let this run when no dialog was ever shown or after it was
     * already closed.
     */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new dialog is created on every call; the earlier instance is no longer reachable through
     * the field.
     */
    protected void showProgress(String msg, boolean cancelOnBackKeyPressed) {
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCancelable(cancelOnBackKeyPressed);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * The chat body is the user's display name, then the invite_to_meeting string, then text; the
     * remaining createMessage arguments are fixed to three empty strings, "User" and "sms".
     */
    private void sendInviteMessage(String text) {
        MessageSender sender = new MessageSender();
        ChatMessage inviteMessage = sender.createMessage(
                userInfo.getDisplayname() + CommonUtils.getContext().getResources().getString(R.string.invite_to_meeting) + text, "", "", "", "User", "sms");
        Intent intent = new Intent(activity, TransmitActivity.class);
        intent.putExtra("Message", inviteMessage);
        // FLAG_ACTIVITY_NEW_TASK starts TransmitActivity in a new task, and the ChatMessage rides
        // along as the "Message" extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
