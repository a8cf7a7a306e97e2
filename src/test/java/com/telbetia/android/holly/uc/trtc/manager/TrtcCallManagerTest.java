package com.telbetia.android.holly.uc.trtc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbetia.android.holly.uc.trtc.TRTCRoomInfo;
import com.telbetia.android.holly.uc.trtc.TrtcRoomObserver;
import com.telbetia.android.resource.Member;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * User-to-user call: the caller waits in its room, the callee's entry connects it, the callee
 * leaving ends it; a refused room entry ends the call too.
 */
@RunWith(RobolectricTestRunner.class)
public class TrtcCallManagerTest {
    private final List<String> events = new ArrayList<>();

    private TRTCRoomInfo room(int pageState, int sdkAppId) {
        TRTCRoomInfo info = new TRTCRoomInfo();
        info.setStrRoomld("654321");
        info.setAgentId("u1001");
        info.setUserSig("sig-u1001");
        info.setSdkAppId(sdkAppId);
        Member member = new Member();
        member.setUserid("u1002");
        info.setMember(member);
        info.setPageState(pageState);
        info.setCallType(0);
        return info;
    }

    private TrtcRoomObserver observer() {
        return new TrtcRoomObserver() {
            @Override
            public void onRoomUpdated(TRTCRoomInfo roomInfo) {
                events.add("updated:" + roomInfo.getPageState());
            }

            @Override
            public void onRemoteHangup(TRTCRoomInfo roomInfo) {
                events.add("remoteHangup");
            }

            @Override
            public void onRoomExit() {
                events.add("exit");
            }

            @Override
            public void onCallConnected(TRTCRoomInfo roomInfo) {
                events.add("connected");
            }
        };
    }

    @After
    public void tearDown() {
        TrtcCallManager.getInstance().setRoomObserver(null);
        TrtcCallManager.getInstance().release();
    }

    @Test
    public void calleeEntryConnectsAndItsLeavingEndsTheCall() {
        TrtcCallManager manager = TrtcCallManager.getInstance();
        TRTCRoomInfo info = room(1, 1400000001);
        manager.setRoomObserver(observer());
        manager.setRoomInfo(info);
        manager.enterRoom(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, info.getPageState());
        assertSame(info, manager.getActiveRoom());

        TRTCCloud callee = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).createSubCloud();
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = 1400000001;
        params.userId = "u1002";
        params.userSig = "sig-u1002";
        params.strRoomId = "654321";
        callee.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, info.getPageState());
        assertTrue(events.contains("updated:3"));

        callee.exitRoom();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("exit"));
        assertNull(manager.getRoomInfo());
        assertNull(manager.getActiveRoom());
    }

    @Test
    public void refusedRoomEntryEndsTheCall() {
        TrtcCallManager manager = TrtcCallManager.getInstance();
        TRTCRoomInfo info = room(2, 0);
        manager.setRoomObserver(observer());
        manager.setRoomInfo(info);
        manager.acceptCall(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, info.getPageState());
        assertTrue(events.contains("exit"));
        assertNull(manager.getRoomInfo());
    }
}
