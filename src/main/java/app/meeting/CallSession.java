/*
 * Holds the state of one visitor video call and runs its server event polling loop. pollEvents
 * asks TrtcApi for visitor messages and handles each returned event on the UI thread, then sleeps
 * one second and calls itself again while active is true; after a failed request it retries the
 * same way while retryFlag is non-zero. Link events fill in the TRTC room credentials and ask
 * MeetingManager to enter the room, while hangup and survey events end the call through it.
 * MeetingManager in turn sets active, retryFlag and inRoom, which is how both loops are stopped.
 * String getters return "" instead of null.
 */
package app.meeting;

import android.content.Intent;
import android.text.TextUtils;

import app.model.Form;
import app.model.KeyValue;
import app.net.TrtcApi;
import app.platform.AppUtils;
import app.platform.AudioPlayer;
import app.util.collection.CompactSet;

import com.caltavex.sdk.callback.Callback;
import com.caltavex.sdk.ui.SatisfactionActivity;
import com.tencent.trtc.TRTCCloudDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 呼叫会话
 */
public class CallSession {

    /**
     * Returned by getAgentType and written by setAgentType; starts at 1.
     */
    private int agentTypeValue = 1;

    private int transferFlag = 0;

    /**
     * Starts at 1 and is read back through getMode.
     */
    private int mode = 1;

    private String channelId;

    /**
     * Despite its name, this field holds the transfer status: setTransferStatus writes it and
     * getTransferStatus reads it. A value of 2 makes a link event enter the room with scene 0
     * instead of 2.
     */
    private int agentType;

    /**
     * While non-zero, pollEvents keeps retrying after a failed request. MeetingManager sets it to
     * 2 once the room is entered and to 0 when the meeting ends.
     */
    private int retryFlag;

    private List<KeyValue> eventList;

    /**
     * Gates the success path of pollEvents: once it is false, a successful response is dropped and
     * the loop stops.
     */
    private boolean active;

    /**
     * Chooses how a hangup event ends the call: through a room exit when true, directly otherwise.
     */
    private boolean inRoom;

    private long enterTime;

    private String token;

    private String baseUrl;

    private String operatorId;

    /**
     * Category taken from the originate event and later sent with the hangup request in
     * MeetingManager.endMeeting.
     */
    private String extension;

    private String serviceName;

    /**
     * Filled from the key of the first link event only, while it is still empty.
     */
    private String transferUserId;

    private String userId;

    private String displayName;

    private String agentId;

    private int sdkAppId;

    private String userSig;

    private String roomId;

    private String roomSerial;

    private String callId;

    private KeyValue request;

    private String projectId;

    private Set<Participant> participants;

    /**
     * Read by MeetingManager when a remote user enters; within this class it changes only through
     * its setter.
     */
    private int participantCount;

    public int getRetryFlag() {
        return retryFlag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Reads the field written by setTransferStatus, not the one written by setAgentType.
     */
    public int getTransferStatus() {
        return agentType;
    }

    public void setTransferFlag(int transferFlag) {
        this.transferFlag = transferFlag;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getExtension() {
        return extension;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Creates an empty KeyValue on first use and keeps it, so callers never see null and later
     * calls return the same object.
     */
    public KeyValue getRequest() {
        return request == null ? request = new KeyValue() : request;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getMode() {
        return mode;
    }

    public void setRoomSerial(String roomSerial) {
        this.roomSerial = roomSerial;
    }

    /**
     * Creates and keeps an empty list on first use, so later calls share one list.
     */
    public List<KeyValue> getEventList() {
        return eventList == null ? eventList = new ArrayList<>() : eventList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getTransferFlag() {
        return transferFlag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAgentId() {
        return agentId == null ? "" : agentId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getProjectId() {
        return projectId == null ? "" : projectId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBaseUrl() {
        return baseUrl == null ? "" : baseUrl;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getOperatorId() {
        return operatorId == null ? "" : operatorId;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getServiceName() {
        return serviceName == null ? "" : serviceName;
    }

    public boolean isActive() {
        return active;
    }

    public String getRoomSerial() {
        return roomSerial == null ? "" : roomSerial;
    }

    /**
     * 获取通话状态
     */
    public final void pollEvents() {
        // The stored request field is passed as it is. The endpoint is the base URL with "/app"
        // appended; an unset base URL gives just "/app".
        TrtcApi.getInstance().pullVisitorMessages(getToken(), getBaseUrl() + "/app", request,
                new Callback<List<Form>>() {

                    @Override
                    public void onSuccess(List<Form> eventList) {
                        // Only an active session handles events and polls again; after endMeeting
                        // sets active to false the response is dropped and the chain ends.
                        if (active) {
                            // Event handling runs on the UI thread, where toasts, activity starts
                            // and the player are driven, while the callback thread goes on to
                            // sleep and poll again.
                            AppUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Events are handled in the order the server returned them, so
                                    // a link event followed by a hangup in one batch enters the
                                    // room and then ends the call.
                                    for (int i = 0; i < eventList.size(); i++) {
                                        Form event = eventList.get(i);
                                        // The originate event's category becomes the extension
                                        // that the hangup request later carries.
                                        if ("videoOriginateEvent".equals(event.getTitle())) {
                                            setExtension(event.getCategory());
                                        } else if ("videoPlaybackEvent".equals(event.getTitle())) {
                                            // The audio URL is the base URL plus the event's
                                            // placeholder path. Hold music below passes true as
                                            // the second argument where this call passes false.
                                            AudioPlayer.getInstance().enqueue(getBaseUrl() + event.getPlaceholder(), false);
                                            AudioPlayer.getInstance().playNext();
                                        } else if ("videoMusicOnHoldStartEvent".equals(event.getTitle())) {
                                            AudioPlayer.getInstance().enqueue(getBaseUrl() + event.getPlaceholder(), true);
                                            AudioPlayer.getInstance().playNext();
                                        } else if ("videoMusicOnHoldStopEvent".equals(event.getTitle())) {
                                            AudioPlayer.getInstance().release();
                                        } else if ("videoAgentLinkEvent".equals(event.getTitle())) {
                                            // A required link only shows the transfer toast.
                                            // Otherwise a non-zero count carries the room
                                            // credentials: count is the SDK app id, key the
                                            // user id, description the signature and value the
                                            // room id.
                                            if (event.isRequired()) {
                                                AppUtils.logInfo("转接...");
                                                // The toast names the agent taken from the event's
                                                // unit.
                                                AppUtils.showToastNow(AppUtils.appContext, "已转接工号" + event.getUnit());
                                            } else if (event.getCount() != 0) {
                                                setSdkAppId(event.getCount());
                                                setUserId(event.getKey());
                                                setUserSig(event.getDescription());
                                                setRoomId(event.getValue());
                                                // The linked user is recorded with kind 0. Because
                                                // the set judges duplicates by Participant.equals,
                                                // which compares user ids, a repeated link for the
                                                // same key leaves a single entry.
                                                getParticipants().add(new Participant(event.getKey(), 0));
                                                if (TextUtils.isEmpty(getTransferUserId())) {
                                                    setTransferUserId(event.getKey());
                                                }
                                                // Example: a transfer status of 2 gives scene 0; any
                                                // other status, including the default 0, gives scene
                                                // 2.
                                                int scene = getTransferStatus() == 2 ? 0 : 2;
                                                AppUtils.logInfo("进入...");
                                                MeetingManager.getInstance(AppUtils.appContext).enterRoom(CallSession.this, scene);
                                            }
                                        } else if ("videoTransferringEvent".equals(event.getTitle())) {
                                            AppUtils.showToastNow(AppUtils.appContext,
                                                    "正在转接座席" + event.getTooltip() + "中...");
                                        } else if ("videoTransferFailedEvent".equals(event.getTitle())) {

                                        } else if ("videoHangupEvent".equals(event.getTitle())) {
                                            // Inside the room, exitRoom leads to MeetingManager's
                                            // onExitRoom callback, which ends the meeting when the
                                            // reason is 0. Outside the room that callback does not
                                            // come, so the meeting is ended and onEndCall is
                                            // dispatched here.
                                            if (isInRoom()) {
                                                MeetingManager.getInstance(AppUtils.appContext).exitRoom();
                                            } else {
                                                MeetingManager.getInstance(AppUtils.appContext).endMeeting();
                                                MeetingManager.getInstance(AppUtils.appContext).dispatchEvent("onEndCall");
                                            }
                                        } else if ("videoInvestigateEvent".equals(event.getTitle())) {
                                            // Each survey option is converted to a JSON string so
                                            // the whole list can travel as a Serializable intent
                                            // extra.
                                            List<String> optionItemList = new ArrayList<>();
                                            for (int j = 0; j < event.getOptions().size(); j++) {
                                                optionItemList.add(event.getOptions().get(j).toJson());
                                            }
                                            // The survey screen is started from the application
                                            // context, which Android only allows with
                                            // FLAG_ACTIVITY_NEW_TASK set.
                                            AppUtils.appContext.startActivity(new Intent(AppUtils.appContext,
                                                    SatisfactionActivity.class)
                                                    .putExtra("optionItemList", (Serializable) optionItemList)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            // Listeners are told the call ended; the session's own
                                            // flags are left as they are here.
                                            MeetingManager.getInstance(AppUtils.appContext).dispatchEvent("onEndCall");
                                        }
                                    }
                                }
                            });
                            // The one-second pause runs on the callback thread before the next
                            // request, so an active session polls about once a second plus the
                            // request time.
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt during the pause ends the loop by being rethrown as
                                // an unchecked exception.
                                throw new RuntimeException(e);
                            }
                            pollEvents();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure is retried only while retryFlag is non-zero; with the default
                        // 0, the first failed request ends polling.
                        if (retryFlag != 0) {
                            AppUtils.logInfo(msg);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            pollEvents();
                        }
                    }
                });
    }

    public String getRoomId() {
        return roomId == null ? "" : roomId;
    }

    /**
     * Starts the polling loop; MeetingManager.setCurrentCall calls this when a session becomes
     * current.
     */
    public void refresh() {
        pollEvents();
    }

    public String getCallId() {
        return callId == null ? "" : callId;
    }

    /**
     * Builds TRTC room parameters from the credentials that the link event stored; unset values go
     * in as 0 or "".
     */
    public TRTCCloudDef.TRTCParams createTrtcParams() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = getSdkAppId();
        params.userId = getUserId();
        params.userSig = getUserSig();
        params.strRoomId = getRoomId();
        return params;
    }

    /**
     * Returns the value given to setAgentType, default 1, not the transfer status.
     */
    public int getAgentType() {
        return agentTypeValue;
    }

    public Set<Participant> getParticipants() {
        // Creates and keeps a CompactSet on first use, so participants added by link events and by
        // MeetingManager collect in one set.
        return participants == null ? participants = new CompactSet<>() : participants;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setRequest(KeyValue request) {
        this.request = request;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getUserSig() {
        return userSig == null ? "" : userSig;
    }

    public void setEventList(List<KeyValue> eventList) {
        this.eventList = eventList;
    }

    public void setParticipants(Set<Participant> participants) {
        this.participants = participants;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setRetryFlag(int retryFlag) {
        this.retryFlag = retryFlag;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Writes agentTypeValue; the field named agentType is written by setTransferStatus instead.
     */
    public void setAgentType(int agentType) {
        this.agentTypeValue = agentType;
    }

    public void setTransferStatus(int agentType) {
        this.agentType = agentType;
    }

    public void setTransferUserId(String transferUserId) {
        this.transferUserId = transferUserId;
    }

    public String getTransferUserId() {
        return transferUserId == null ? "" : transferUserId;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

}
