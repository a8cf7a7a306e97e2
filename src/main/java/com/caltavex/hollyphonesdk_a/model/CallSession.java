package com.caltavex.hollyphonesdk_a.model;

import android.content.Context;
import android.media.AudioManager;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;
import com.caltavex.hollyphonesdk_a.http.ApiClient;

/**
 * 一次通话：呼叫类型、方向、频道与令牌，状态 1 呼叫中 / 2 通话中 / 0 结束
 */
public class CallSession {
    public int callType;
    public int direction;
    public String channel;
    public String token;
    public boolean ready;
    public int status;
    public int mode;
    public String number;
    public String xswitchToken;
    public int serviceIcon = -1;

    private String userName;
    private boolean mute;
    private boolean speakerOn;
    private long startTime;

    public int getState() {
        return status;
    }

    /**
     * 由通话引擎设置状态；进入通话中时记下开始时间
     */
    public void setState(int state) {
        if (state == 2 && status != 2) {
            startTime = System.currentTimeMillis();
        }
        status = state;
    }

    public int getCallType() {
        return callType;
    }

    public int getServiceIcon() {
        return serviceIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return number;
    }

    public String getNumberPrefix() {
        return "";
    }

    public String getUserName() {
        return userName;
    }

    public String getCallInfo() {
        return "type=" + callType + ",mode=" + mode + ",direction=" + direction + ",channel=" + channel
                + ",number=" + number + ",state=" + status;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        audioManager().setMicrophoneMute(mute);
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerEnabled(boolean enabled) {
        speakerOn = enabled;
    }

    public void setSpeakerOn(boolean on) {
        speakerOn = on;
        audioManager().setSpeakerphoneOn(on);
        CallManager.getInstance().notifySpeakerChanged(on);
    }

    /**
     * 按键音经呼叫服务发到对端
     */
    public void sendDtmf(String digit) {
        ApiClient.getInstance().sendDtmf(digit, channel, xswitchToken, new Callback<String>() {
        });
    }

    private AudioManager audioManager() {
        return (AudioManager) AppUtils.appContext.getSystemService(Context.AUDIO_SERVICE);
    }
}
