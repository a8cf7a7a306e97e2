/*
 * Primary-path step, reached when getSeatAvatar succeeded. It keeps that reply as version. Once
 * connectPbx finds a working interface entry, it builds a call id and calls makeVideoCall, handing
 * the outcome to CallStartCallback. A PBX URL whose host lacks '-', or a probe that fails on every
 * entry, ends the chain with the caller's generic failure.
 */
package com.caltavex.sdk.manager;

import app.model.KeyValue;
import app.net.TrtcApi;
import app.platform.AppUtils;

import com.caltavex.sdk.callback.Callback;

import java.util.UUID;

public class UploadCallback implements Callback<KeyValue> {

    public final VersionCallback versionCallback;

    /**
     * Holds the getSeatAvatar reply, which CallStartCallback uses as the display name.
     */
    public final String version;

    public UploadCallback(VersionCallback versionCallback, String result) {
        this.versionCallback = versionCallback;
        this.version = result;
    }

    @Override
    public void onSuccess(KeyValue result) {
        // Only the scheme prefix is removed, so a host such as "ab-cd:80" keeps its port.
        String hostWithPort = versionCallback.pbxUrl.replace("https://", "").replace("http://", "");
        // The whole UUID goes out as the token, and only its first 8 characters enter callId.
        String token = UUID.randomUUID().toString();
        if (hostWithPort.indexOf("-") < 0) {
            versionCallback.pbxInfoCallback.callback.onFailure("发起视频通话失败");
            return;
        }
        // Example: hostWithPort "ab-cd:80" and a token starting "1234abcd" give serviceUrl +
        // "_1234abcd_ab_s". A host without '-' is reported as a failure.
        String callId = versionCallback.pbxInfoCallback.serviceUrl + "_" + token.substring(0, 8) + "_" + hostWithPort.substring(0, hostWithPort.indexOf("-"))
                + "_s";
        // makeVideoCall gets pbxUrl + "/app" as its base and the winning entry as result; the
        // generated callId becomes the session's channelId.
        TrtcApi.getInstance().makeVideoCall(versionCallback.pbxInfoCallback.serviceUrl, token, callId,
                versionCallback.projectId, versionCallback.pbxInfoCallback.operatorId, versionCallback.pbxInfoCallback.roomSerial,
                versionCallback.serviceName, versionCallback.pbxUrl + "/app", result, new CallStartCallback(this, callId, result, token));
    }

    @Override
    public void onFailure(String error) {

        AppUtils.logInfo("fileServer 服务器验证失败");
        // Reached only after connectPbx has failed on the last interface entry.
        versionCallback.pbxInfoCallback.callback.onFailure("发起视频通话失败");
    }
}
