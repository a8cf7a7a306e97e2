/*
 * Handles push-SDK callbacks by writing each to the push log and then updating app-wide state or
 * opening a screen. A notification received in the background raises UCApplication.pendingCount
 * unless its title is the online customer service label, may show its summary as a centered toast,
 * and always sets UCApplication.notificationReceived. Clicking a notification that has no action
 * parses its extra JSON. A sheetId opens that work sheet; otherwise the app opens MainTabActivity
 * when in the foreground or WelcomeActivity when not.
 */
package com.telbetia.android.holly.uc.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.telbetia.android.holly.uc.MainTabActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WelcomeActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送广播
 */
public class MyReceiver extends MessageReceiver {
    public static int pushCount = 0;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        CommonUtils.writePushLog(CommonUtils.getContext().getResources().getString(R.string.alicloud_push_notification)+",onMessage");
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        CommonUtils.writePushLog(CommonUtils.getContext().getResources().getString(R.string.background_push_received)+title+","+CommonUtils.getContext().getResources().getString(R.string.content_)+""+summary);
        // Titles equal to the online customer service label are not counted as pending and never
        // get a toast.
        if(!(CommonUtils.getContext().getResources().getString(R.string.online_customer_service)).equals(title)) {
            UCApplication.pendingCount++;
            // The summary is shown as a toast only when it contains the customer-name label text.
            if (summary.contains(CommonUtils.getContext().getResources().getString(R.string.customer_name_))) {
                CommonUtils.showCenterToast(summary);
            }
        }
        UCApplication.notificationReceived=true;
    }

    @Override
    protected void onNotificationRemoved(Context context, String title) {
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }


    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraJson) {
        CommonUtils.writePushLog(CommonUtils.getContext().getResources().getString(R.string.background_push_received)+title+""+extraJson+","+CommonUtils.getContext().getResources().getString(R.string.content_)+""+summary);
        // Parse failures are swallowed, so malformed or absent extra JSON leaves this map empty
        // and control falls to the screen-opening branch below.
        Map<String,String> extraMap=new HashMap<String,String>();
        try {
            extraMap.putAll(JSON.parseObject(extraJson,new TypeReference<Map<String,String>>(){}));
        }catch (Exception ex){

        }
        if(extraMap.containsKey("sheetId")) {
            Intent intent2 = new Intent(context, WorkSheetDetailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because this is a receiver's context, not an
            // activity's; the sheetId value travels under the extra name workSheetId.
            intent2.putExtra("workSheetId", extraMap.get("sheetId")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
        else{
            // An app already in the foreground goes straight to MainTabActivity; otherwise
            // WelcomeActivity is opened instead.
            if (CommonUtils.isAppInForeground(context)) {
                Intent mainIntent = new Intent(context, MainTabActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            }else {
                Intent mainIntent = new Intent(context, WelcomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);

            }
        }
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        CommonUtils.writePushLog(CommonUtils.getContext().getResources().getString(R.string.foreground_push_received)+title+""+extraMap.get("_ALIYUN_NOTIFICATION_ID_")+","+CommonUtils.getContext().getResources().getString(R.string.content_)+""+summary);
    }
}
