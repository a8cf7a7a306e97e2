/*
 * Receives the getSeatAvatar outcome and, in both cases, starts connectPbx on pbxUrl + "/version"
 * from index 0 over the interface list. Success continues with UploadCallback, which carries the
 * reply; failure continues with FallbackUploadCallback, so a failed lookup does not stop the call.
 * Its fields carry the PBX values read by PbxInfoCallback to later steps.
 */
package com.caltavex.sdk.manager;

import app.model.KeyValue;

import com.caltavex.sdk.callback.Callback;

import java.util.List;

public class VersionCallback implements Callback<String> {

    public final PbxInfoCallback pbxInfoCallback;
    public final String pbxUrl;
    public final List<KeyValue> interfaceList;
    public final String projectId;
    public final String serviceName;

    public VersionCallback(PbxInfoCallback pbxInfoCallback, String pbxUrl, List<KeyValue> interfaceList, String projectId, String serviceName) {
        this.pbxInfoCallback = pbxInfoCallback;
        this.pbxUrl = pbxUrl;
        this.interfaceList = interfaceList;
        this.projectId = projectId;
        this.serviceName = serviceName;
    }

    @Override
    public void onSuccess(String result) {
        CallManager.retryConnectPbx(pbxInfoCallback.callManager,
                pbxUrl + "/version", 0, interfaceList, new UploadCallback(this, result));
    }

    @Override
    public void onFailure(String error) {
        // The error text is dropped; only the type of the next callback records that the lookup
        // failed.
        CallManager.retryConnectPbx(pbxInfoCallback.callManager,
                pbxUrl + "/version", 0, interfaceList, new FallbackUploadCallback(this));
    }
}
