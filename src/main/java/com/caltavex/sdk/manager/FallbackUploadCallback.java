/*
 * Step used when getSeatAvatar failed. Once connectPbx finds a working interface entry, it builds
 * a call id from serviceUrl, a fresh UUID and the PBX host prefix. It then asks
 * TrtcApi.makeVideoCall to place the call, and FallbackCallStartCallback handles the result. Any
 * failure here ends the chain with the caller's generic failure message.
 */
package com.caltavex.sdk.manager;

import app.model.KeyValue;
import app.net.TrtcApi;
import app.platform.AppUtils;

import com.caltavex.sdk.callback.Callback;

import java.util.UUID;

public class FallbackUploadCallback implements Callback<KeyValue> {

    public final VersionCallback versionCallback;

    public FallbackUploadCallback(VersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    @Override
    public void onSuccess(KeyValue result) {

        // Only the scheme is stripped, so a port or path stays in hostWithPort; the prefix taken
        // later ends at the first '-'.
        String hostWithPort = versionCallback.pbxUrl.replace("https://", "").replace("http://", "");
        // The full UUID is sent as the token, and its first 8 characters go into callId.
        String token = UUID.randomUUID().toString();
        // Same id scheme: hostWithPort "ab-cd:80" contributes "ab". Without '-', the call cannot be placed.
        if (hostWithPort.indexOf("-") < 0) {
            versionCallback.pbxInfoCallback.callback.onFailure("发起视频通话失败");
            return;
        }
        String callId = versionCallback.pbxInfoCallback.serviceUrl + "_" + token.substring(0, 8) + "_" + hostWithPort.substring(0, hostWithPort.indexOf("-"))
                + "_s";
        // result, the interface entry that answered, is sent with the call and later stored in the
        // session.
        TrtcApi.getInstance().makeVideoCall(versionCallback.pbxInfoCallback.serviceUrl, token, callId,
                versionCallback.projectId, versionCallback.pbxInfoCallback.operatorId, versionCallback.pbxInfoCallback.roomSerial,
                versionCallback.serviceName, versionCallback.pbxUrl + "/app", result, new FallbackCallStartCallback(this, callId, result, token));
    }

    @Override
    public void onFailure(String error) {

        AppUtils.logInfo("fileServer 服务器验证失败");
        // Reached only when every interface entry failed in connectPbx.
        versionCallback.pbxInfoCallback.callback.onFailure("发起视频通话失败");
    }
}
