package com.telbetia.android.holly.uc.trtc;

import com.telbetia.android.resource.Member;

/**
 * 一次通话的房间信息
 * pageState: 1 呼出等待, 2 来电, 3 通话中; callType: 0 语音, 1 视频
 */
public class TRTCRoomInfo {
    private int pageState;
    private int callType;
    private Member member;
    private String strRoomld;
    private String newMediaUrl;
    private String account;
    private String agentId;
    private String sequenceId;
    private String chatVideoId;
    private int sdkAppId;
    private String userSig;
    private boolean mute;
    private boolean speak;

    public int getPageState() {
        return pageState;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public String getStrRoomld() {
        return strRoomld;
    }

    public void setStrRoomld(String strRoomld) {
        this.strRoomld = strRoomld;
    }

    public String getNewMediaUrl() {
        return newMediaUrl;
    }

    public void setNewMediaUrl(String newMediaUrl) {
        this.newMediaUrl = newMediaUrl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getChatVideoId() {
        return chatVideoId;
    }

    public void setChatVideoId(String chatVideoId) {
        this.chatVideoId = chatVideoId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public boolean isMute() {
        return mute;
    }

    public void toggleMute() {
        mute = !mute;
    }

    public boolean isSpeak() {
        return speak;
    }

    public void toggleSpeak() {
        speak = !speak;
    }
}
