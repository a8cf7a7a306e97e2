/*
 * Final step of the recording chain: it only logs whether the recording-start request succeeded or
 * failed, and passes nothing further on.
 */
package app.net;

import android.util.Log;

import com.caltavex.sdk.callback.Callback;

class RecordStartCallback implements Callback<String> {
    private final SessionIdCallback sessionIdCallback;

    public RecordStartCallback(SessionIdCallback sessionIdCallback) {
        this.sessionIdCallback = sessionIdCallback;
    }

    @Override
    public void onSuccess(String result) {
        Log.i("HollyTrtcSDK", "调用开启录制视频接口成功");
    }

    @Override
    public void onFailure(String error) {
        Log.i("HollyTrtcSDK", error);
    }
}
