/*
 * Counterpart of CallStartCallback for the path taken when getSeatAvatar fails. When makeVideoCall
 * succeeds, it builds and registers the same CallSession, starts TrtcService and opens
 * TrtcCallMainActivity, then reports success to the original caller. It differs only in leaving
 * the display name unset, because this path has no seat reply. It reaches the shared values
 * through fallbackUploadCallback.versionCallback.
 */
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

public class FallbackCallStartCallback implements Callback<String> {

    public final FallbackUploadCallback fallbackUploadCallback;

    public final String channelId;

    public final KeyValue keyValue;

    public final String token;

    public FallbackCallStartCallback(FallbackUploadCallback fallbackUploadCallback, String channelId, KeyValue keyValue, String token) {
        this.fallbackUploadCallback = fallbackUploadCallback;
        this.channelId = channelId;
        this.keyValue = keyValue;
        this.token = token;
    }

    @Override
    public void onSuccess(String vid) {
        CallSession call = new CallSession();
        call.setActive(true);
        // callId holds serviceUrl. The id generated in FallbackUploadCallback goes to channelId.
        call.setCallId(fallbackUploadCallback.versionCallback.pbxInfoCallback.serviceUrl);
        call.setProjectId(fallbackUploadCallback.versionCallback.projectId);
        call.setOperatorId(fallbackUploadCallback.versionCallback.pbxInfoCallback.operatorId);
        call.setRoomSerial(fallbackUploadCallback.versionCallback.pbxInfoCallback.roomSerial);
        call.setChannelId(channelId);
        call.setAgentId(fallbackUploadCallback.versionCallback.pbxInfoCallback.agentId);

        call.setBaseUrl(fallbackUploadCallback.versionCallback.pbxUrl);
        call.setEventList(fallbackUploadCallback.versionCallback.interfaceList);
        // keyValue is the interface entry that answered the connectPbx probe.
        call.setRequest(keyValue);

        call.setServiceName(fallbackUploadCallback.versionCallback.serviceName);
        // vid, the success value of makeVideoCall, is stored as the extension.
        call.setExtension(vid);
        call.setToken(token);

        call.setParticipantCount(1);
        call.setRetryFlag(1);

        call.setTransferStatus(2);

        // While this session stays current, startVideoCall refuses new calls with its busy
        // message.
        MeetingManager.getInstance(AppUtils.appContext).setCurrentCall(call);


        // API 26 and later need startForegroundService to start the service from the application
        // context; older releases use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.appContext.startForegroundService(new Intent(AppUtils.appContext, TrtcService.class));
        } else {
            AppUtils.appContext.startService(new Intent(AppUtils.appContext, TrtcService.class));
        }

        // The launch comes from the application context rather than an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        AppUtils.appContext.startActivity(new Intent(AppUtils.appContext, TrtcCallMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        // An empty string signals success; the caller learns only that the call screen was
        // launched.
        fallbackUploadCallback.versionCallback.pbxInfoCallback.callback.onSuccess("");
    }

    @Override
    public void onFailure(String error) {
        AppUtils.logInfo(error);
        // The specific error is only logged, and the caller gets the same fixed failure message as
        // on every other step.
        fallbackUploadCallback.versionCallback.pbxInfoCallback.callback.onFailure("发起视频通话失败");
    }
}
