/*
 * Singleton entry point for starting a video call, probing call endpoints and uploading the log
 * file. startVideoCall refuses when a call is already current. Otherwise it asks TrtcApi for PBX
 * domain data and hands the reply to PbxInfoCallback, which starts a chain of callbacks that ends
 * in the caller's callback. connectPbx tries the entries of a KeyValue list one request at a time
 * until one succeeds or the last fails. getInstance has to run first, because the constructor is
 * where AppUtils.init receives the context.
 */
package com.caltavex.sdk.manager;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.meeting.CallSession;
import app.meeting.MeetingManager;
import app.model.KeyValue;
import app.net.TrtcApi;
import app.platform.AppUtils;

import com.caltavex.sdk.callback.Callback;

import java.util.List;

public class CallManager {


    private static CallManager instance;

    private CallManager(Context context) {
        AppUtils.init(context);

    }

    /**
     * Static bridge to the private connectPbx, used by VersionCallback to start the probe and by
     * the failure handler to move on to the next entry.
     */
    public static void retryConnectPbx(CallManager manager, String serviceUrl, int index, List keyValues, Callback callback) {
        manager.connectPbx(serviceUrl, index, keyValues, callback);
    }

    /**
     * 获取单例引用
     */


    public static synchronized CallManager getInstance(Application app) {

        // The synchronized check-then-create builds only one instance even on concurrent first
        // calls; later calls ignore the app argument.
        if (instance == null) {
            instance = new CallManager(app);
        }


        return instance;
    }

    // 依次尝试 keyValues 中从 index 开始的各项, 直到有一项连接成功
    private void connectPbx(String serviceUrl, int index, List<KeyValue> keyValues, Callback<KeyValue> callback) {

        // index must lie within keyValues. PbxInfoCallback rejects an empty interfaceList, so the
        // first call, with 0, is in range.
        TrtcApi.getInstance().sendWithHeaders(serviceUrl, keyValues.get(index), new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                AppUtils.logInfo("isPbxConnect 成功" + keyValues.get(index).getValue());
                // The entry that answered is passed on, so the next step knows which endpoint
                // worked.
                callback.onSuccess(keyValues.get(index));

            }

            @Override
            public void onFailure(String error) {
                // Example with three entries: failures at 0 and 1 retry with 1 and then 2, and a
                // failure at 2 ends the chain with one onFailure. A retry is sent only after the
                // previous reply fails, so attempts do not overlap.
                if (index == keyValues.size() - 1) {
                    AppUtils.logInfo("isPbxConnect 请求失败");
                    callback.onFailure("请求失败");
                } else {
                    AppUtils.logInfo("isPbxConnect 重试");
                    retryConnectPbx(CallManager.this, serviceUrl, index + 1, keyValues, callback);
                }
            }
        });

    }


    /**
     * 发起视频通话
     */
    public void startVideoCall(String publicUrl, String groupCode, String roomSerial, String agentNo, @NonNull Callback<String> callback) {

        // Only one call at a time: a non-null current session fails fast, before any network
        // request.
        CallSession currentCall = MeetingManager.getInstance(AppUtils.appContext).getCurrentCall();
        if (currentCall != null) {
            callback.onFailure("当前正在通话...");
            return;
        }

        // publicUrl becomes serviceUrl, which is later stored as the call id. agentNo becomes
        // agentId and groupCode becomes operatorId, and agentNo + "/commonInte" is sent as the
        // path.
        TrtcApi.getInstance().getPbxDomain(publicUrl, roomSerial, agentNo + "/commonInte",
                new PbxInfoCallback(this, publicUrl, agentNo, groupCode, roomSerial, callback));


    }


    public void uploadLog() {

        // The upload callback may arrive off the main thread, so both outcomes post their toast
        // through runOnUiThread.
        TrtcApi.getInstance().uploadFileToWeChat(AppUtils.getLogFilePath("common.txt"), "TrtcLog.txt", new Callback<String>() {
            @Override
            public void onSuccess(String result) {

                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToastNow(AppUtils.appContext,"发送成功");
                    }
                });

            }

            @Override
            public void onFailure(String error) {

                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToastNow(AppUtils.appContext,"发送失败");
                    }
                });
            }
        });

    }

}
