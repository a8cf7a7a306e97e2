/*
 * Wraps the system AudioManager taken from the given context so callers can read and change
 * microphone mute, speakerphone, call audio mode and Bluetooth SCO routing. Each method passes
 * straight through to the manager, except the Bluetooth switch, which only turns SCO on when a
 * headset reports as connected.
 */
package com.telbetia.android.holly.uc.audio2;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

public class AudioRouter {

    private AudioManager audioManager;

    public AudioRouter(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * 麦克风是否静音
     */
    public boolean isMicrophoneMute() {
        return this.audioManager.isMicrophoneMute();
    }

    /**
     * 扬声器是否打开
     */
    public boolean isSpeakerphoneOn() {
        return this.audioManager.isSpeakerphoneOn();
    }

    /**
     * 蓝牙耳机开关
     *
     * @param on {@code true} 打开，{@code false} 关闭
     */
    public void setBluetoothScoEnabled(boolean on) {
        // Turning on does nothing when no headset is connected, and the caller gets no return
        // value to tell it so. Turning off always runs, whether or not SCO was on.
        if (on) {
            if (CommonUtils.isBluetoothHeadsetConnected()) { // 蓝牙耳机已连接
                Log.i("YYtest", CommonUtils.getContext().getResources().getString(R.string.enable_bluetooth));
                // SCO is started before the route flag is set. The off branch stops it and then
                // clears the flag.
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }
        } else {
            Log.i("YYtest", CommonUtils.getContext().getResources().getString(R.string.disable_bluetooth));
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
    }

    /**
     * 静音
     */
    public void setMicrophoneMute(final boolean on) {
        audioManager.setMicrophoneMute(on);
    }

    /**
     * 设置模式
     */
    public void setAudioMode(final int audioMode) {
        // This is the only method here that checks the manager for null.
        if (audioManager != null) {
            audioManager.setMode(audioMode);
        }
    }

    /**
     * 扬声器开关
     */
    public void setSpeakerphoneOn(final boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }


}
