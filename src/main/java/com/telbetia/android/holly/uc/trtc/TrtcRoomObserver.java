package com.telbetia.android.holly.uc.trtc;

/**
 * 通话房间状态回调（通话界面实现）
 */
public interface TrtcRoomObserver {

    void onRoomUpdated(TRTCRoomInfo roomInfo);

    void onRemoteHangup(TRTCRoomInfo roomInfo);

    void onRoomExit();

    void onCallConnected(TRTCRoomInfo roomInfo);
}
