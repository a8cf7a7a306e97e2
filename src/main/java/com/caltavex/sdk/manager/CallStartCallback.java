package com.caltavex.sdk.manager;

import android.content.Intent;
import android.os.Build;

import app.meeting.CallSession;
import app.meeting.MeetingManager;
import app.model.KeyValue;
import app.platform.AppUtils;

import com.caltavex.sdk.callback.Callback;
import com.caltavex.sdk.service.TrtcService;
import com.caltavex.sdk.ui.TrtcCallMainActivity;

public class CallStartCallback implements Callback<String> {

    public final UploadCallback uploadCallback;

    public final String channelId;

    public final KeyValue keyValue;

    public final String token;

    public CallStartCallback(UploadCallback uploadCallback, String channelId, KeyValue keyValue, String token) {
        this.uploadCallback = uploadCallback;
        this.channelId = channelId;
        this.keyValue = keyValue;
        this.token = token;
    }

    @Override
    public void onSuccess(String vid) {
        // This runs only after makeVideoCall succeeds. Fields are gathered from every stage of the
        // chain.
        CallSession call = new CallSession();
        call.active = true;
        // callId holds serviceUrl. The generated id from UploadCallback goes to channelId.
        call.callId = uploadCallback.versionCallback.pbxInfoCallback.serviceUrl;
        call.projectId = uploadCallback.versionCallback.projectId;
        call.operatorId = uploadCallback.versionCallback.pbxInfoCallback.operatorId;
        call.roomSerial = uploadCallback.versionCallback.pbxInfoCallback.roomSerial;
        call.channelId = channelId;
        call.agentId = uploadCallback.versionCallback.pbxInfoCallback.agentId;

        call.baseUrl = uploadCallback.versionCallback.pbxUrl;
        call.eventList = uploadCallback.versionCallback.interfaceList;
        call.request = keyValue;

        call.serviceName = uploadCallback.versionCallback.serviceName;
        call.extension = vid;
        call.token = token;

        call.participantCount = 1;
        call.retryFlag = 1;

        call.agentType = 2;

        call.displayName = uploadCallback.version;
        // The session is stored before the service and activity start. From here on startVideoCall
        // refuses a new call.
        MeetingManager.getInstance(AppUtils.appContext).setCurrentCall(call);


        // From API 26, startService is restricted for background apps. startForegroundService
        // requires the service to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.appContext.startForegroundService(new Intent(AppUtils.appContext, TrtcService.class));
        } else {
            AppUtils.appContext.startService(new Intent(AppUtils.appContext, TrtcService.class));
        }

        // appContext is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required.
        AppUtils.appContext.startActivity(new Intent(AppUtils.appContext, TrtcCallMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        uploadCallback.versionCallback.pbxInfoCallback.callback.onSuccess("");
    }

    @Override
    public void onFailure(String error) {
        AppUtils.logInfo(error);
        uploadCallback.versionCallback.pbxInfoCallback.callback.onFailure("发起视频通话失败");
    }
}
