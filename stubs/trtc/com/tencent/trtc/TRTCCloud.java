// Stand-in for Tencent TRTC, whose native engine cannot run here: rooms are kept in this process; members of one room see each other enter, leave and turn audio and video on and off (a second member comes from createSubCloud). Callbacks run on the main thread.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class TRTCCloud {
    /** Entering failed: the parameters are incomplete. */
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;

    private static final Map<String, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud sharedInstance;
    private static Handler handler;

    private final Context context;
    private final List<TRTCCloudListener> listeners = new ArrayList<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private final Set<String> mutedRemoteVideo = new HashSet<>();
    private String roomId;
    private String userId;
    private boolean audioOn;
    private boolean audioMuted;
    private boolean videoOn;
    private boolean videoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private boolean frontCamera = true;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private Bitmap videoMuteImage;
    private TXCloudVideoView localView;

    private final TXDeviceManager deviceManager = new TXDeviceManager() {
        @Override
        public boolean isFrontCamera() {
            return frontCamera;
        }

        @Override
        public int switchCamera(boolean front) {
            frontCamera = front;
            return 0;
        }

        @Override
        public int setAudioRoute(TXAudioRoute route) {
            TRTCCloud.this.setAudioRoute(route == TXAudioRoute.TXAudioRouteEarpiece
                    ? TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE : TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            return 0;
        }
    };

    protected TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) {
            sharedInstance.leave(0);
            sharedInstance.listeners.clear();
            sharedInstance = null;
        }
    }

    /** Another member in this process, with its own room and listeners. */
    public TRTCCloud createSubCloud() {
        return new TRTCCloud(context);
    }

    public void addListener(TRTCCloudListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TRTCCloudListener listener) {
        listeners.remove(listener);
    }

    private void emit(Consumer<TRTCCloudListener> event) {
        synchronized (TRTCCloud.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(() -> {
            for (TRTCCloudListener l : new ArrayList<>(listeners)) {
                event.accept(l);
            }
        });
    }

    private List<TRTCCloud> others() {
        List<TRTCCloud> list = new ArrayList<>();
        if (roomId != null && ROOMS.containsKey(roomId)) {
            for (TRTCCloud member : ROOMS.get(roomId)) {
                if (member != this) {
                    list.add(member);
                }
            }
        }
        return list;
    }

    private boolean audioAvailable() {
        return audioOn && !audioMuted;
    }

    private boolean videoAvailable() {
        return videoOn && !videoMuted;
    }

    // ---- room ----

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        String room = params == null ? null : !TextUtils.isEmpty(params.strRoomId) ? params.strRoomId
                : params.roomId != 0 ? String.valueOf(params.roomId) : null;
        if (params == null || params.sdkAppId == 0 || TextUtils.isEmpty(params.userId)
                || TextUtils.isEmpty(params.userSig) || room == null) {
            emit(l -> l.onError(ERR_ENTER_ROOM_PARAM_NULL, "enter room: incomplete parameters", null));
            emit(l -> l.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL));
            return;
        }
        if (roomId != null) {
            leave(0);
        }
        join(room, params.userId);
        long start = SystemClock.uptimeMillis();
        emit(l -> l.onEnterRoom(Math.max(1, SystemClock.uptimeMillis() - start)));
    }

    private void join(String room, String user) {
        roomId = room;
        userId = user;
        ROOMS.computeIfAbsent(room, k -> new ArrayList<>()).add(this);
        for (TRTCCloud other : others()) {
            String otherId = other.userId;
            emit(l -> l.onRemoteUserEnterRoom(otherId));
            if (other.audioAvailable()) {
                emit(l -> l.onUserAudioAvailable(otherId, true));
                emit(l -> l.onFirstAudioFrame(otherId));
            }
            if (other.videoAvailable()) {
                emit(l -> l.onUserVideoAvailable(otherId, true));
            }
            other.emit(l -> l.onRemoteUserEnterRoom(user));
            if (audioAvailable()) {
                other.emit(l -> l.onUserAudioAvailable(user, true));
            }
            if (videoAvailable()) {
                other.emit(l -> l.onUserVideoAvailable(user, true));
            }
        }
    }

    private void leave(int reason) {
        if (roomId == null) {
            return;
        }
        String user = userId;
        for (TRTCCloud other : others()) {
            other.emit(l -> l.onRemoteUserLeaveRoom(user, reason));
        }
        List<TRTCCloud> members = ROOMS.get(roomId);
        members.remove(this);
        if (members.isEmpty()) {
            ROOMS.remove(roomId);
        }
        roomId = null;
    }

    public void exitRoom() {
        if (roomId == null) {
            return;
        }
        leave(0);
        emit(l -> l.onExitRoom(0));
    }

    public void switchRoom(TRTCCloudDef.TRTCSwitchRoomConfig config) {
        String room = !TextUtils.isEmpty(config.strRoomId) ? config.strRoomId
                : config.roomId != 0 ? String.valueOf(config.roomId) : null;
        if (roomId == null || room == null) {
            emit(l -> l.onSwitchRoom(ERR_ENTER_ROOM_PARAM_NULL, "switch room: not in a room, or no room given"));
            return;
        }
        String user = userId;
        leave(0);
        join(room, user);
        emit(l -> l.onSwitchRoom(0, ""));
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    // ---- local audio ----

    private void announceAudio() {
        boolean available = audioAvailable();
        String user = userId;
        for (TRTCCloud other : others()) {
            other.emit(l -> l.onUserAudioAvailable(user, available));
            if (available) {
                other.emit(l -> l.onFirstAudioFrame(user));
            }
        }
    }

    public void startLocalAudio(int quality) {
        audioOn = true;
        if (roomId != null) {
            emit(TRTCCloudListener::onSendFirstLocalAudioFrame);
        }
        announceAudio();
    }

    public void stopLocalAudio() {
        audioOn = false;
        announceAudio();
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
        announceAudio();
    }

    public void setAudioRoute(int route) {
        int old = audioRoute;
        audioRoute = route;
        if (old != route) {
            emit(l -> l.onAudioRouteChanged(route, old));
        }
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    // ---- local video ----

    private void announceVideo() {
        boolean available = videoAvailable();
        String user = userId;
        for (TRTCCloud other : others()) {
            other.emit(l -> l.onUserVideoAvailable(user, available));
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        videoOn = true;
        localView = view;
        if (view != null) {
            view.setStreamUser(userId == null ? "local" : userId);
        }
        emit(TRTCCloudListener::onCameraDidReady);
        if (roomId != null) {
            emit(l -> l.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        }
        announceVideo();
    }

    public void stopLocalPreview() {
        videoOn = false;
        if (localView != null) {
            localView.setStreamUser(null);
            localView = null;
        }
        announceVideo();
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        videoMuted = mute;
        announceVideo();
    }

    public void setVideoMuteImage(Bitmap image, int fps) {
        videoMuteImage = image;
    }

    // ---- remote users ----

    private TRTCCloud member(String user) {
        for (TRTCCloud other : others()) {
            if (other.userId != null && other.userId.equals(user)) {
                return other;
            }
        }
        return null;
    }

    public void startRemoteView(String user, int streamType, TXCloudVideoView view) {
        remoteViews.put(user, view);
        if (view != null) {
            view.setStreamUser(user);
        }
        TRTCCloud other = member(user);
        if (other != null && other.videoAvailable() && !allRemoteVideoMuted && !mutedRemoteVideo.contains(user)) {
            emit(l -> l.onFirstVideoFrame(user, streamType, 640, 360));
        }
    }

    public void stopRemoteView(String user, int streamType) {
        TXCloudVideoView view = remoteViews.remove(user);
        if (view != null) {
            view.setStreamUser(null);
        }
    }

    public void stopAllRemoteView() {
        for (TXCloudVideoView view : remoteViews.values()) {
            if (view != null) {
                view.setStreamUser(null);
            }
        }
        remoteViews.clear();
    }

    public void setRemoteRenderParams(String user, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(user, params);
    }

    public void muteRemoteVideoStream(String user, int streamType, boolean mute) {
        if (mute) {
            mutedRemoteVideo.add(user);
        } else {
            mutedRemoteVideo.remove(user);
        }
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        allRemoteVideoMuted = mute;
    }

    public void muteRemoteAudio(String user, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(user);
        } else {
            mutedRemoteAudio.remove(user);
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }
}
