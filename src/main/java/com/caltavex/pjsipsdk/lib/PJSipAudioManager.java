/*
 * Singleton over Android's AudioManager for call audio: headset and Bluetooth detection,
 * microphone mute, speakerphone, Bluetooth SCO and audio mode. initAudioManager must be given a
 * Context first; until then every getter returns false and every setter does nothing. The
 * Bluetooth check uses the default adapter and requires the BLUETOOTH_CONNECT permission.
 */
package com.caltavex.pjsipsdk.lib;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;

/**
 * @ClassName PJSipAudioManager
 * @Description 音频和通讯相关操作
 **/

public class PJSipAudioManager {

    private static PJSipAudioManager mPJSipAudioManager;

    /**
     * Null until initAudioManager runs; each method tests it before use.
     */
    private AudioManager mAudioManager;

    private PJSipAudioManager() {
    }

    public static synchronized PJSipAudioManager getInstance() {
        if (null == mPJSipAudioManager) {
            mPJSipAudioManager = new PJSipAudioManager();
        }
        return mPJSipAudioManager;
    }

    public void initAudioManager(Context context) {
        // Calling this again replaces the stored AudioManager.
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 判断蓝牙是否连接上
     *
     * @return 是否连接上
     */
    public boolean isBluetoothConnect() {
        // Without the permission this returns false even when a headset is connected; a null
        // adapter means the device has no Bluetooth.
        if (PJSipCommonUtils.checkPermission(PJSipCommonUtils.getContext(), Manifest.permission.BLUETOOTH_CONNECT)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return false;
            }
            // Only the HEADSET profile is checked, so a device connected only over A2DP reports
            // false here.
            int mBluetoothHeadsetConnectionState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            return BluetoothProfile.STATE_CONNECTED == mBluetoothHeadsetConnectionState;
        }
        return false;
    }

    /**
     * 是否正插入耳机
     *
     * @return 是否正插入耳机
     */
    public boolean isHeadsetOn() {
        if (mAudioManager != null) {
            // AudioManager.getDevices exists only from API 23, so older releases use the wired,
            // SCO and A2DP flags instead. On either path a Bluetooth A2DP device counts as a
            // headset, which makes setSpeakerphoneOn(true) refuse.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothScoOn() || mAudioManager.isBluetoothA2dpOn()) {
                    return true;
                }
            } else {
                for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                            || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                            || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                            || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isMicrophoneMute() {
        if (mAudioManager != null) {
            return mAudioManager.isMicrophoneMute();
        }
        return false;
    }

    public boolean isSpeakerphoneOn() {
        if (mAudioManager != null) {
            // Logs under its own tag and queries the speakerphone state twice.
            Log.i("YYTest", "mAudioManager.isSpeakerphoneOn()=" + mAudioManager.isSpeakerphoneOn());
            return mAudioManager.isSpeakerphoneOn();
        }
        return false;
    }

    //是否使用蓝牙
    public void setBluetoothScoOn(boolean on) {
        if (mAudioManager != null) {
            mAudioManager.setBluetoothScoOn(on);
        }
    }

    public void setMicrophoneMute(boolean on) {
        if (mAudioManager != null) {
            mAudioManager.setMicrophoneMute(on);
        }
    }

    public void setMode(int mode) {
        if (mAudioManager != null) {
            // Expects an AudioManager mode constant such as MODE_IN_COMMUNICATION and passes it
            // straight through.
            mAudioManager.setMode(mode);
        }
    }

    public void setSpeakerphoneOn(boolean on) {
        // Only turning the speaker on is refused while a headset is present; turning it off always
        // goes ahead.
        if (isHeadsetOn() && on) { //插入耳机
            PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "当前使用耳机，无法使用扬声器");
        } else {
            if (mAudioManager != null) {
                // Each accepted call raises the voice-call stream to its maximum; flags 0 show no
                // volume UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                mAudioManager.setSpeakerphoneOn(on);//控制扬声器是否外放
            }
        }
    }

    public void startBluetoothSco() {
        if (mAudioManager != null) {
            // SCO connection is asynchronous, so the link may not be up when this returns.
            mAudioManager.startBluetoothSco();
        }
    }

    public void stopBluetoothSco() {
        if (mAudioManager != null) {
            mAudioManager.stopBluetoothSco();
        }
    }


}
