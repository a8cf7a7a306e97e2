package com.caltavex.hollytrtcsdk.utils;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.trtc.TRTCRoomInfo;
import com.telbetia.android.holly.uc.trtc.manager.TrtcCallManager;
import com.telbetia.android.holly.uc.trtc.ui.TrtcCallOpeartActivity;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.TrtcInfo;
import com.telbetia.android.utils.CommonUtils;

/**
 * 网页发起的视频接待：按网页给的房间信息打开来电页面
 */
public class HollyManager {
    private static HollyManager instance;

    public static synchronized HollyManager getInstance(Application app) {
        if (instance == null) {
            instance = new HollyManager();
        }
        return instance;
    }

    public void enterRoom(Application app, String json) {
        TrtcInfo trtcInfo = JSON.parseObject(json, TrtcInfo.class);
        if (TrtcCallManager.getInstance().getActiveRoom() != null) {
            CommonUtils.showShortToast(app.getResources().getString(R.string.current_call_in_progress));
            return;
        }
        TRTCRoomInfo roomInfo = new TRTCRoomInfo();
        roomInfo.setStrRoomld(trtcInfo.getStrRoomID());
        roomInfo.setSdkAppId(trtcInfo.getSdkAppId());
        roomInfo.setAgentId(trtcInfo.getUserId());
        roomInfo.setUserSig(trtcInfo.getUserSig());
        Member member = new Member();
        member.setUserid(trtcInfo.getCustomer_userId());
        member.setDisplayname(app.getResources().getString(R.string.visitor));
        roomInfo.setMember(member);
        roomInfo.setPageState(2);
        roomInfo.setCallType(1);
        roomInfo.setAccount(trtcInfo.getAccount());
        roomInfo.setChatVideoId(trtcInfo.getChatVideoId());
        roomInfo.setSequenceId(trtcInfo.getSequenceId());
        roomInfo.setNewMediaUrl(trtcInfo.getNewMediaUrl());
        TrtcCallManager.getInstance().setRoomInfo(roomInfo);
        app.startActivity(new Intent(app, TrtcCallOpeartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
