/*
 * Last step of the primary call chain. When makeVideoCall succeeds, it builds a CallSession from
 * values gathered by the earlier callbacks, reached through
 * uploadCallback.versionCallback.pbxInfoCallback. It registers that session as MeetingManager's
 * current call, starts TrtcService and opens TrtcCallMainActivity. It then reports success, as an
 * empty string, to the callback given to startVideoCall. On failure it logs the error and reports
 * a fixed message.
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
        CallSession call = new CallSession();
        call.setActive(true);
        call.setCallId(uploadCallback.versionCallback.pbxInfoCallback.serviceUrl);
        call.setProjectId(uploadCallback.versionCallback.projectId);
        call.setOperatorId(uploadCallback.versionCallback.pbxInfoCallback.operatorId);
        call.setRoomSerial(uploadCallback.versionCallback.pbxInfoCallback.roomSerial);
        // channelId is the id generated in UploadCallback, while callId holds serviceUrl.
        call.setChannelId(channelId);
        call.setAgentId(uploadCallback.versionCallback.pbxInfoCallback.agentId);

        call.setBaseUrl(uploadCallback.versionCallback.pbxUrl);
        call.setEventList(uploadCallback.versionCallback.interfaceList);
        call.setRequest(keyValue);

        call.setServiceName(uploadCallback.versionCallback.serviceName);
        // vid, the success value of makeVideoCall, is kept as the extension.
        call.setExtension(vid);
        call.setToken(token);

        call.setParticipantCount(1);
        call.setRetryFlag(1);

        call.setTransferStatus(2);

        // The display name is the getSeatAvatar reply kept in UploadCallback.version; the fallback
        // path leaves this one field unset.
        call.setDisplayName(uploadCallback.version);
        // From here on the session is current, so startVideoCall rejects further calls while it
        // stays set.
        MeetingManager.getInstance(AppUtils.appContext).setCurrentCall(call);


        // API 26 and later require startForegroundService here; older releases use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.appContext.startForegroundService(new Intent(AppUtils.appContext, TrtcService.class));
        } else {
            AppUtils.appContext.startService(new Intent(AppUtils.appContext, TrtcService.class));
        }

        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity,
        // starts the screen.
        AppUtils.appContext.startActivity(new Intent(AppUtils.appContext, TrtcCallMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        uploadCallback.versionCallback.pbxInfoCallback.callback.onSuccess("");
    }

    @Override
    public void onFailure(String error) {
        AppUtils.logInfo(error);
        // The detailed error is only logged; the caller receives a fixed message.
        uploadCallback.versionCallback.pbxInfoCallback.callback.onFailure("发起视频通话失败");
    }
}
