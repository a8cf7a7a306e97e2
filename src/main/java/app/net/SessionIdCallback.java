/*
 * Middle step of the recording chain: once the online service id arrives, it starts video
 * recording using the call details stored in the ChatServiceCallback. Failures are only logged.
 */
package app.net;

import android.util.Log;

import com.caltavex.sdk.callback.Callback;

class SessionIdCallback implements Callback<String> {
    private final ChatServiceCallback chatServiceCallback;

    public SessionIdCallback(ChatServiceCallback chatServiceCallback) {
        this.chatServiceCallback = chatServiceCallback;
    }

    @Override
    public void onSuccess(String serviceID) {
        // serviceID fills startVideoRecording's tenantId argument, so it becomes part of the
        // recording URL path.
        chatServiceCallback.trtcApi.startVideoRecording(chatServiceCallback.accountId, chatServiceCallback.callVideoId, chatServiceCallback.roomId, chatServiceCallback.userId, serviceID, chatServiceCallback.baseUrl, new RecordStartCallback(this));
    }

    @Override
    public void onFailure(String error) {
        Log.i("HollyTrtcSDK", error);
    }
}
