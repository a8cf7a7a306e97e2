/*
 * Holds the call details for the recording chain started by TrtcApi.initVideoRecord. When a chat
 * session id arrives, it asks for the online service id and hands itself to a SessionIdCallback,
 * which reads these package-private fields for the final recording request.
 */
package app.net;

import android.util.Log;

import com.caltavex.sdk.callback.Callback;

class ChatServiceCallback implements Callback<String> {
    final TrtcApi trtcApi;

    final String accountId;
    final String baseUrl;
    final String callVideoId;
    final String roomId;
    final String userId;
    public ChatServiceCallback(TrtcApi trtcApi, String accountId, String baseUrl, String callVideoId, String roomId, String userId) {
        this.trtcApi = trtcApi;
        this.accountId = accountId;
        this.baseUrl = baseUrl;
        this.callVideoId = callVideoId;
        this.roomId = roomId;
        this.userId = userId;
    }

    @Override
    public void onSuccess(String data) {
        // The session id delivered here becomes the sessionId query parameter, and baseUrl is
        // reused as the base for that lookup.
        trtcApi.queryOnlineServiceId(accountId, data, baseUrl, new SessionIdCallback(this));
    }

    @Override
    public void onFailure(String error) {
        Log.i("HollyTrtcSDK", error);
    }
}
