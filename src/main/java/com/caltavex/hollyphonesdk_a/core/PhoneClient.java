package com.caltavex.hollyphonesdk_a.core;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;

/**
 * 通话服务期间的音频：开始时切到通话模式，结束时恢复
 */
public class PhoneClient {
    private final AudioManager audioManager;

    public PhoneClient(Service service) {
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void stop() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
