/*
 * Keeps one process-wide manager that owns the TRTC engine, the current CallSession and a list of
 * MeetingListener objects. setCurrentCall ends any earlier call and starts the new session's
 * polling; that session's events then call enterRoom, exitRoom, endMeeting and dispatchEvent here.
 * The inner TRTC listener copies room results into the current session (in-room flag, retry flag,
 * participants, media states) and passes them on to the listeners. endMeeting tears down the call,
 * while release also destroys the engine and clears the singleton.
 */
package app.meeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.net.TrtcApi;
import app.platform.AppUtils;
import app.platform.AudioPlayer;

import com.caltavex.sdk.service.TrtcService;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会议管理类
 */
public class MeetingManager {

    /**
     * Context kept from the first getInstance call and used to obtain the TRTC shared instance.
     */
    private Context context;

    /**
     * Created together with the engine in getTrtcCloud, so releaseTrtcCloud can detach the same
     * object.
     */
    private TrtcEventListener eventListener;

    private TRTCCloud trtcCloud;

    /**
     * 会议监听器
     */
    private List<MeetingListener> listeners;

    private CallSession currentCall;

    private static MeetingManager instance;

    public MeetingManager(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
    }

    /**
     * Only the first caller's context is stored; later contexts are ignored until release clears
     * the instance.
     */
    public static synchronized MeetingManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new MeetingManager(context);
        }
        return instance;
    }

    public CallSession getCurrentCall() {
        return currentCall;
    }

    public void addListener(@NonNull MeetingListener listener) {
        // A listener that is already present is not added again, so each event reaches it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull MeetingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Any current call is ended first, which hangs it up and stops its polling. The new call must
     * be non-null, since refresh is called on it before it becomes current.
     */
    public void setCurrentCall(CallSession call) {
        if (currentCall != null) {
            endMeeting();
        }
        call.refresh();
        currentCall = call;
    }

    /**
     * Destroys the engine, drops the listeners and context, and clears the singleton so that the
     * next getInstance builds a fresh manager.
     */
    public void release() {
        releaseTrtcCloud();
        listeners.clear();
        listeners = null;
        context = null;
        instance = null;
    }

    /**
     * 结束会议
     */
    public void endMeeting() {
        AppUtils.logInfo("endTrtcMeeting");
        // Turning off active and retryFlag stops both the success and the failure branch of the
        // session's polling loop.
        if (currentCall != null) {
            currentCall.setActive(false);
            currentCall.setRetryFlag(0);
            currentCall.setInRoom(false);
            AudioPlayer.getInstance().release();
            AppUtils.appContext.stopService(new Intent(AppUtils.appContext, TrtcService.class));
            // The hangup carries the extension from the originate event and is given no callback,
            // so its result is not observed here.
            TrtcApi.getInstance().hangupCall(currentCall.getProjectId(), currentCall.getExtension(),
                    currentCall.getBaseUrl() + "/app", currentCall.getRequest(), null);
            // Listeners hear onMeetingEnd only when a call was current; currentCall is cleared in
            // both cases.
            dispatchEvent("onMeetingEnd");
        }
        currentCall = null;
    }

    /**
     * 自定义事件
     */
    public void dispatchEvent(String eventName) {
        // Only "onEndCall" and "onMeetingEnd" are recognised; any other name is ignored.
        if ("onEndCall".equals(eventName)) {
            for (MeetingListener listener : listeners) {
                listener.onCallEnd();
            }
        } else if ("onMeetingEnd".equals(eventName)) {
            for (MeetingListener listener : listeners) {
                listener.onMeetingEnd();
            }
        }
    }

    /**
     * Receives TRTC engine callbacks once getTrtcCloud registers it, keeps the current CallSession
     * in step with the room and then notifies the listeners.
     */
    private class TrtcEventListener extends TRTCCloudListener {

        /**
         * 进入房间
         */
        @Override
        public void onEnterRoom(long total) {
            super.onEnterRoom(total);
            AppUtils.logInfo("onEnterRoom");
            // Only a positive total counts as a successful entry; otherwise nothing happens here.
            if (total > 0) {
                AppUtils.logInfo("onEnterRoom 成功");
                CallSession call = getCurrentCall();
                if (call != null) {
                    call.setInRoom(true);
                    // Setting retryFlag to 2 keeps the session's polling retrying after failed
                    // requests while it is in the room.
                    call.setRetryFlag(2);
                    call.setEnterTime(new Date().getTime());
                    TrtcApi.getInstance().initVideoRecord(call.getCallId(), call.getChannelId(),
                            call.getRoomId(), call.getUserId(), call.getAgentId());
                }
                // Audio capture starts with quality 2 on each successful entry, even when no
                // session is current.
                instance.startLocalAudio(2);
                for (MeetingListener listener : listeners) {
                    listener.onEnterRoom();
                }
            }
        }

        /**
         * 错误通知
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle error) {
            super.onError(errCode, errMsg, error);
            AppUtils.logInfo("TRTC--onError,errCode=" + errCode + ",errMsg=" + errMsg);
            // Listeners get onCallEnd here, and then onMeetingEnd from endMeeting if a call was
            // current.
            for (MeetingListener listener : listeners) {
                listener.onCallEnd();
            }
            endMeeting();
        }

        /**
         * 警告回调
         */
        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle error) {
            super.onWarning(warningCode, warningMsg, error);
        }

        /**
         * 自己离开房间的事件回调
         */
        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
            AppUtils.logInfo("onExitRoom,reason=" + reason);
            for (MeetingListener listener : listeners) {
                listener.onCallEnd();
            }
            // Reason 0 ends the whole meeting. Any other reason only marks the session as out of
            // the room and keeps it current, so its polling goes on.
            if (reason == 0) {
                endMeeting();
            } else {
                CallSession call = getCurrentCall();
                if (call != null) {
                    call.setInRoom(false);
                }
            }
        }

        @Override
        public void onCameraDidReady() {
            super.onCameraDidReady();
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            super.onFirstAudioFrame(userId);
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            super.onSendFirstLocalVideoFrame(streamType);
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            super.onSendFirstLocalAudioFrame();
        }

        @Override
        public void onFirstVideoFrame(String userId, int width, int height, int streamType) {
            super.onFirstVideoFrame(userId, width, height, streamType);
        }

        /**
         * 已有用户进入房间
         */
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            AppUtils.logInfo("onRemoteUserEnterRoom.........");
            CallSession call = getCurrentCall();
            if (call != null) {
                // Remote users are added with kind 1 and take the session's own display name.
                // Video starts at 1, the value onUserVideoAvailable uses for unavailable.
                Participant p = new Participant(userId, 1, call.getDisplayName());
                p.setVideoState(1);
                call.getParticipants().add(p);
                // When the participant count equals 1, the retry flag and entry time are reset as
                // they are on room entry.
                if (call.getParticipantCount() == 1) {
                    call.setRetryFlag(2);
                    call.setEnterTime(new Date().getTime());
                }
            }
            for (MeetingListener listener : listeners) {
                listener.onRemoteUserEnter(userId);
            }

        }

        /**
         * 已有用户离开房间
         */
        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            AppUtils.logInfo("onRemoteUserLeaveRoom.........");
            super.onRemoteUserLeaveRoom(userId, reason);
            CallSession call = getCurrentCall();
            if (call != null) {
                // The probe participant matches by user id alone, so the stored entry is removed
                // whatever its kind, name or states.
                call.getParticipants().remove(new Participant(userId, 1));
            }
            for (MeetingListener listener : listeners) {
                listener.onRemoteUserLeave(userId, reason);
            }
        }

        /**
         * 视频可用状态发生变化
         */
        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            super.onUserVideoAvailable(userId, available);
            AppUtils.logInfo("onUserVideoAvailable.........userId=" + userId + ",available=" + available);
            // The user's stream is paused when their video becomes unavailable and resumed when it
            // comes back.
            muteRemoteVideo(userId, !available);
            CallSession call = getCurrentCall();
            if (call != null && call.getParticipants().size() != 0) {
                for (Participant curr : call.getParticipants()) {
                    if (curr.getUserId().equals(userId)) {
                        // Video state 0 means available and 1 unavailable; every participant with
                        // this id is updated.
                        curr.setVideoState(available ? 0 : 1);
                    }
                }
            }
            for (MeetingListener listener : listeners) {
                listener.onUserVideoChanged(userId, available);
            }
        }

        /**
         * 远端用户是否存在可播放的音频流
         */
        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            AppUtils.logInfo("onUserAudioAvailable.........userId=" + userId + ",available=" + available);
            super.onUserAudioAvailable(userId, available);
            muteRemoteAudio(userId, !available);
            CallSession call = getCurrentCall();
            if (call != null && call.getParticipants().size() != 0) {
                for (Participant curr : call.getParticipants()) {
                    if (curr.getUserId().equals(userId)) {
                        // Audio uses the same 0 (available) and 1 (unavailable) encoding as video.
                        curr.setAudioState(available ? 0 : 1);
                    }
                }
            }
            for (MeetingListener listener : listeners) {
                listener.onUserAudioChanged(userId, available);
            }
        }

        /**
         * 网络质量
         */
        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            super.onNetworkQuality(trtcQuality, arrayList);
        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            super.onAudioRouteChanged(newRoute, oldRoute);
        }

        /**
         * 切换房间结果
         */
        @Override
        public void onSwitchRoom(int errCode, String errMsg) {
            AppUtils.logInfo("onSwitchRoom");
            super.onSwitchRoom(errCode, errMsg);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
        }
    }


    public TRTCCloud getTrtcCloud() {
        // Every wrapper below goes through here, so the first of them to run creates the engine
        // and attaches the listener, including after releaseTrtcCloud.
        if (trtcCloud == null) {
            trtcCloud = TRTCCloud.sharedInstance(context);
            eventListener = new TrtcEventListener();
            trtcCloud.addListener(eventListener);
        }
        return trtcCloud;
    }

    public void releaseTrtcCloud() {
        if (trtcCloud != null) {
            if (eventListener != null) {
                trtcCloud.removeListener(eventListener);
            }
            // After the shared instance is destroyed, the next getTrtcCloud call creates a new
            // one.
            TRTCCloud.destroySharedInstance();
        }
        trtcCloud = null;
    }

    /**
     * 进入会议
     */
    public void enterRoom(CallSession call, int scene) {
        AppUtils.logInfo("enterRoom===1");
        // A null call is ignored; the scene arrives from CallSession as 0 or 2.
        if (call != null) {
            AppUtils.logInfo("enterRoom===2");
            TRTCCloudDef.TRTCParams params = call.createTrtcParams();
            getTrtcCloud().enterRoom(params, scene);
        }
    }

    /**
     * 退出会议
     */
    public void exitRoom() {
        getTrtcCloud().exitRoom();
    }

    public void startLocalAudio(int quality) {
        getTrtcCloud().startLocalAudio(quality);
    }

    /**
     * 设置声音路由(听筒/扬声器)
     */
    public void setAudioRoute(int type) {
        getTrtcCloud().setAudioRoute(type);
    }

    /**
     * 本地用户停止发布自己的音频流
     */
    public void stopLocalAudio() {
        getTrtcCloud().stopLocalAudio();
    }

    public void muteLocalAudio(boolean mute) {
        getTrtcCloud().muteLocalAudio(mute);
    }

    /**
     * 启动本地摄像头预览
     *
     * @param frontCamera true = 前置摄像头, false = 后置摄像头
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        getTrtcCloud().startLocalPreview(frontCamera, view);
    }

    /**
     * 切换摄像头
     *
     * @param frontCamera 是否使用前置摄像头
     */
    public void switchCamera(boolean frontCamera) {
        getTrtcCloud().getDeviceManager().switchCamera(frontCamera);
    }

    /**
     * 停止本地视频采集及预览
     */
    public void stopLocalPreview() {
        getTrtcCloud().stopLocalPreview();
    }

    /**
     * 设置音频路由
     */
    public void setDeviceAudioRoute(TXDeviceManager.TXAudioRoute route) {
        getTrtcCloud().getDeviceManager().setAudioRoute(route);
    }

    public void muteLocalVideo(int mode, boolean mute) {
        getTrtcCloud().muteLocalVideo(mode, mute);
    }

    public void switchRoom(CallSession call) {
        if (call != null) {
            // Only the room id and signature change; the app id and user id stay those of the
            // current room.
            TRTCCloudDef.TRTCSwitchRoomConfig config = new TRTCCloudDef.TRTCSwitchRoomConfig();
            config.strRoomId = call.getRoomId();
            config.userSig = call.getUserSig();
            getTrtcCloud().switchRoom(config);
        }
    }

    /**
     * 只是暂停拉流
     *
     * @param mute false播，true停
     */
    public void muteRemoteVideo(String userId, boolean mute) {
        // Acts on stream type 0 only.
        getTrtcCloud().muteRemoteVideoStream(userId, 0, mute);
    }

    /**
     * 只是暂停拉流
     *
     * @param mute false播，true停
     */
    public void muteAllRemoteVideo(boolean mute) {
        getTrtcCloud().muteAllRemoteVideoStreams(mute);
    }

    /**
     * 只是暂停拉流
     *
     * @param mute false播，true停
     */
    public void muteRemoteAudio(String userId, boolean mute) {
        getTrtcCloud().muteRemoteAudio(userId, mute);
    }

    /**
     * 只是暂停拉流
     *
     * @param mute false播，true停
     */
    public void muteAllRemoteAudio(boolean mute) {
        getTrtcCloud().muteAllRemoteAudio(mute);
    }

    /**
     * 设置本地视频暂停时推送的图片
     */
    public void setVideoMuteImage(Bitmap bitmap, int fps) {
        getTrtcCloud().setVideoMuteImage(bitmap, fps);
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        getTrtcCloud().startRemoteView(userId, streamType, view);
    }

    /**
     * 停止显示远端视频画面
     */
    public void stopRemoteView(String userId, int type) {
        getTrtcCloud().stopRemoteView(userId, type);
    }

    /**
     * 停止显示所有远端视频画面
     */
    public void stopAllRemoteView() {
        getTrtcCloud().stopAllRemoteView();
    }

}
