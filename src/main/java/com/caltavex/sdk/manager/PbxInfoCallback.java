/*
 * Second step of the call chain. It takes the map returned by getPbxDomain, reads proxyUrl,
 * secure, interfaceList and pbxId, and rejects a reply with no proxy URL or an empty interface
 * list. On a valid reply it calls getSeatAvatar and hands these values to VersionCallback. Its own
 * fields hold the startVideoCall arguments, which every later step reads through this object.
 */
package com.caltavex.sdk.manager;

import android.text.TextUtils;

import app.model.KeyValue;
import app.net.TrtcApi;
import app.platform.AppUtils;

import com.caltavex.sdk.callback.Callback;

import java.util.List;
import java.util.Map;

public class PbxInfoCallback implements Callback<Map<String, Object>> {

    public final CallManager callManager;
    public final String serviceUrl;
    public final String agentId;
    public final String operatorId;
    public final String roomSerial;
    public final Callback callback;

    public PbxInfoCallback(CallManager callManager, String serviceUrl, String agentId, String operatorId, String roomSerial, Callback callback) {
        this.callManager = callManager;
        this.serviceUrl = serviceUrl;
        this.agentId = agentId;
        this.operatorId = operatorId;
        this.roomSerial = roomSerial;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Map<String, Object> pbxData) {
        // The casts assume these types; a value of another type throws ClassCastException here.
        String pbxUrl = (String) pbxData.get("proxyUrl");
        String serviceName = (String) pbxData.get("secure");
        List<KeyValue> interfaceList = (List<KeyValue>) pbxData.get("interfaceList");
        String projectId = (String) pbxData.get("pbxId");

        // This check means connectPbx later receives at least one entry, so its index 0 exists.
        if (TextUtils.isEmpty(pbxUrl) || interfaceList.size() == 0) {
            AppUtils.logInfo("获取pbx 返回参数异常");
            callback.onFailure("发起视频通话失败");
            return;
        }

        // agentId + "/commonInte" follows the same path format as the getPbxDomain request.
        TrtcApi.getInstance().getSeatAvatar(serviceUrl, agentId + "/commonInte",
                new VersionCallback(this, pbxUrl, interfaceList, projectId, serviceName));
    }

    @Override
    public void onFailure(String message) {
        AppUtils.logInfo(message);
        // The server message is logged, and the caller gets a fixed text.
        callback.onFailure("发起视频通话失败");
    }
}
