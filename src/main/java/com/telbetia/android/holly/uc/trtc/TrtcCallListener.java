package com.telbetia.android.holly.uc.trtc;

/**
 * 通话接通回调（通话中service实现）
 */
public interface TrtcCallListener {

    void onCallConnected();
}
