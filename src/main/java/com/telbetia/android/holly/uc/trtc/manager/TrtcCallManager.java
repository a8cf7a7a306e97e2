package com.telbetia.android.holly.uc.trtc.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.service.TrtcService;
import com.telbetia.android.holly.uc.trtc.TRTCRoomInfo;
import com.telbetia.android.holly.uc.trtc.TrtcCallListener;
import com.telbetia.android.holly.uc.trtc.TrtcRoomObserver;
import com.telbetia.android.holly.uc.trtc.TrtcUserSig;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.Random;
import java.util.UUID;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

/**
 * 用户间语音/视频通话管理：房间信息、进出房间、通话信令（聊天消息 call/videocall，
 * extendField1 带 state/userId/strRoomId；state 1 邀请, 3 拒绝, 4 取消, 5 忙线, 6 挂断）
 */
public class TrtcCallManager {
    private static TrtcCallManager instance;

    private TRTCCloud trtcCloud;
    private TRTCRoomInfo roomInfo;
    private TRTCRoomInfo activeRoom;
    private TrtcRoomObserver roomObserver;
    private TrtcCallListener callListener;
    private final RoomListener roomListener = new RoomListener();

    public static synchronized TrtcCallManager getInstance() {
        if (instance == null) {
            instance = new TrtcCallManager();
        }
        return instance;
    }

    private Context getContext() {
        return CommonUtils.getContext();
    }

    private TRTCCloud getCloud() {
        if (trtcCloud == null) {
            trtcCloud = TRTCCloud.sharedInstance(getContext());
            trtcCloud.addListener(roomListener);
        }
        return trtcCloud;
    }

    public void setRoomObserver(TrtcRoomObserver roomObserver) {
        this.roomObserver = roomObserver;
    }

    public void setCallListener(TrtcCallListener callListener) {
        this.callListener = callListener;
    }

    public TRTCRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(TRTCRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public TRTCRoomInfo getActiveRoom() {
        return activeRoom;
    }

    public int generateRoomId() {
        return 100000 + new Random().nextInt(900000);
    }

    /**
     * 发起通话邀请（state 1）
     */
    public void sendCallInvite(String userId, String sessionId, String chatType, String messageType, String text,
                               String state, String roomId, IndexedCallback<String> callback) {
        sendCallMessage(userId, sessionId, chatType, messageType, text, state, roomId, callback);
    }

    /**
     * 创建一条通话话单（取消、拒绝、挂断）
     */
    public void sendCallRecord(String userId, String sessionId, String chatType, String messageType, String text,
                               String state, String roomId, IndexedCallback<String> callback) {
        sendCallMessage(userId, sessionId, chatType, messageType, text, state, roomId, callback);
    }

    /**
     * 通话中又有来电：告知对方忙线
     */
    public void showCallPrompt(String userId, String sessionId, String chatType, String messageType, String text,
                               String state, String roomId, IndexedCallback<String> callback) {
        sendCallMessage(userId, sessionId, chatType, messageType, text, state, roomId, callback);
    }

    private void sendCallMessage(String userId, String sessionId, String chatType, String messageType, String text,
                                 String state, String roomId, final IndexedCallback<String> callback) {
        UserInfo user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        ChatMessage message = new ChatMessage();
        message.setId(UUID.randomUUID().toString());
        message.setSessionid(sessionId);
        message.setType(chatType);
        message.setMessagetype(messageType);
        message.setMessage(text);
        message.setChatfrom(userId);
        message.setMessageto(sessionId.replace(userId, ""));
        JSONObject extend = new JSONObject();
        extend.put("state", state);
        extend.put("userId", userId);
        extend.put("strRoomId", roomId);
        message.setExtendField1(extend.toJSONString());
        WorkOrderApi.getInstance().sendMessage(user.getAccount(), userId, user.getMepSessionID(), message,
                new IndexedCallback<String>() {
                    @Override
                    public void onItem(int index, String value) {
                        if (callback != null) {
                            callback.onItem(index, value);
                        }
                    }

                    @Override
                    public void onFailure(int index, String reason) {
                        if (callback != null) {
                            callback.onFailure(index, reason);
                        }
                    }
                });
    }

    /**
     * 进入通话房间
     */
    public void enterRoom(TRTCRoomInfo info) {
        activeRoom = info;
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = info.getSdkAppId();
        params.userId = info.getAgentId();
        params.userSig = info.getUserSig();
        params.strRoomId = info.getStrRoomld();
        getCloud().enterRoom(params, info.getCallType() == 1
                ? TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL : TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        getCloud().startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
    }

    /**
     * 接听来电
     */
    public void acceptCall(TRTCRoomInfo info) {
        if (info.getAgentId() == null) {
            String userId = ((UCApplication) UCApplication.getAppContext()).getUserInfo().getId();
            info.setAgentId(userId);
            info.setUserSig(TrtcUserSig.generateUserSig(userId));
            info.setSdkAppId(TrtcUserSig.SDKAPPID);
        }
        enterRoom(info);
    }

    /**
     * 拒绝来电
     */
    public void rejectCall() {
        if (roomInfo != null && roomInfo.getMember() != null) {
            sendStateRecord("3");
        }
        exitRoom(0);
    }

    /**
     * 呼叫超时结束：1 呼出方取消, 2 来电方未接
     */
    public void endCall(int type) {
        if (roomInfo != null && roomInfo.getMember() != null) {
            sendStateRecord(type == 1 ? "4" : "3");
        }
        exitRoom(0);
    }

    /**
     * 对方拒绝(3)、取消(4)或忙线(5)
     */
    public void updateCallState(int state) {
        if (roomInfo == null) {
            return;
        }
        CommonUtils.showShortToast(getContext().getResources().getString(state == 5
                ? R.string.current_call_in_progress : R.string.call_ended));
        exitRoom(state);
    }

    /**
     * 对方挂断
     */
    public void hangUp() {
        exitRoom(6);
    }

    private void sendStateRecord(String state) {
        String userId = ((UCApplication) UCApplication.getAppContext()).getUserInfo().getId();
        sendCallRecord(userId, CommonUtils.concatSorted(userId, roomInfo.getMember().getUserid()), "User",
                roomInfo.getCallType() == 0 ? "call" : "videocall",
                getContext().getResources().getString(roomInfo.getCallType() == 0 ? R.string.voice_call : R.string.video_call),
                state, roomInfo.getStrRoomld(), null);
    }

    /**
     * 退出房间并结束通话；reason 0 为本端挂断，通话中时通知对方挂断
     */
    public void exitRoom(int reason) {
        if (reason == 0 && roomInfo != null && roomInfo.getPageState() == 3
                && android.text.TextUtils.isEmpty(roomInfo.getNewMediaUrl()) && roomInfo.getMember() != null) {
            sendStateRecord("6");
        }
        if (activeRoom != null) {
            getCloud().stopLocalPreview();
            getCloud().stopAllRemoteView();
            getCloud().stopLocalAudio();
            getCloud().exitRoom();
        }
        activeRoom = null;
        roomInfo = null;
        getContext().stopService(new Intent(getContext(), TrtcService.class));
        if (roomObserver != null) {
            roomObserver.onRoomExit();
        }
    }

    public void release() {
        if (roomInfo != null || activeRoom != null) {
            exitRoom(-1);
        }
        if (trtcCloud != null) {
            trtcCloud.removeListener(roomListener);
            trtcCloud = null;
            TRTCCloud.destroySharedInstance();
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        getCloud().startLocalPreview(frontCamera, view);
    }

    public void stopLocalPreview() {
        getCloud().stopLocalPreview();
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        getCloud().startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
    }

    public void stopRemoteView(String userId) {
        getCloud().stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    public void muteLocalAudio(boolean mute) {
        getCloud().muteLocalAudio(mute);
    }

    public void muteLocalVideo(boolean mute) {
        getCloud().muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mute);
    }

    /**
     * 0 扬声器, 1 听筒
     */
    public void setAudioRoute(int route) {
        getCloud().setAudioRoute(route);
    }

    public void switchCamera() {
        getCloud().getDeviceManager().switchCamera(!getCloud().getDeviceManager().isFrontCamera());
    }

    private void connected() {
        roomInfo.setPageState(3);
        if (roomObserver != null) {
            roomObserver.onRoomUpdated(roomInfo);
        }
        if (callListener != null) {
            callListener.onCallConnected();
        }
    }

    /**
     * 引擎回调：来电方进房即接通，呼出方在对方进房时接通；对方离开即结束
     */
    private class RoomListener extends TRTCCloudListener {
        @Override
        public void onEnterRoom(long result) {
            if (result < 0) {
                CommonUtils.showShortToast(getContext().getResources().getString(R.string.call_ended));
                exitRoom(-1);
            } else if (roomInfo != null && roomInfo.getPageState() == 2) {
                connected();
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (roomInfo != null && roomInfo.getPageState() == 1) {
                connected();
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (roomInfo != null) {
                exitRoom(6);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (roomInfo == null || roomInfo.getMember() == null) {
                return;
            }
            roomInfo.getMember().setTrtcVideoState(available ? 1 : 0);
            if (roomObserver != null) {
                if (available) {
                    roomObserver.onCallConnected(roomInfo);
                } else {
                    roomObserver.onRemoteHangup(roomInfo);
                }
            }
        }
    }
}
