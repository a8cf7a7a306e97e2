package com.caltavex.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.caltavex.sdk.callback.Callback;
import com.caltavex.sdk.R;
import com.caltavex.sdk.ui.SatisfactionActivity;
import com.caltavex.sdk.ui.TrtcCallMainActivity;
import com.caltavex.sdk.view.InsideImageView;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.meeting.CallSession;
import app.meeting.MeetingListener;
import app.model.KeyValue;
import app.platform.AppUtils;
import app.meeting.MeetingManager;
import standin.CallsHandlers;
import standin.StandIn;

/**
 * Customer-service video call: the request chain reaches the video PBX, the call screen
 * opens, and polling brings the agent's link event, which enters the TRTC room; on the screen the
 * camera is switched and turned off, the mic is muted, and the hang-up leaves the room. When the agent ends the talk, the survey opens; a rating is required, is sent,
 * and the PBX then ends the call. A second call while one is on, and a service number the call
 * centre doesn't know, are refused. A call whose seat avatar lookup failed goes on and keeps the agent and its own id.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StandIn server;

    @Before
    public void setUp() {
        AppUtils.init(app); // the SDK's statics outlive the previous test's application
    }

    @After
    public void tearDown() {
        MeetingManager.getInstance(app).release();
    }

    /** Starts a call to the service number as the "Me" tab does; the failure's text goes into failure[0]. */
    private void start(String serviceNumber, String[] failure) {
        CallManager.getInstance(app).startVideoCall("demo", "13800000001", serviceNumber, server.baseUrl(), new Callback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String error) {
                failure[0] = error;
            }
        });
    }

    /** Starts the call and waits until it is in the agent's room; returns the call screen's intent. */
    private Intent inRoom() throws Exception {
        server = StandIn.startFor(app);
        server.reset();
        final String[] failure = new String[1];
        start("4001", failure);
        MeetingManager meeting = MeetingManager.getInstance(app);
        waitFor(() -> failure[0] != null || (meeting.getCurrentCall() != null && meeting.getCurrentCall().isInRoom()));
        CallSession call = meeting.getCurrentCall();
        assertNotNull("chain failed: " + failure[0], call);
        assertEquals("1400000001", String.valueOf(call.getSdkAppId()));
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !TrtcCallMainActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    @Test
    public void videoCallEntersTheAgentsRoomAndTheHangUpLeavesIt() throws Exception {
        TrtcCallMainActivity screen = Robolectric.buildActivity(TrtcCallMainActivity.class, inRoom()).setup().get();
        MeetingManager meeting = MeetingManager.getInstance(app);
        String channel = meeting.getCurrentCall().getExtension();
        TXDeviceManager device = TRTCCloud.sharedInstance(app).getDeviceManager();
        boolean front = device.isFrontCamera();
        screen.findViewById(R.id.mInsideImageView_callOnLine_video_camera_switch_TrtcCallMainActivity).performClick();
        assertEquals(!front, device.isFrontCamera());
        screen.findViewById(R.id.mInsideImageView_callOnLine_video_camera_open_TrtcCallMainActivity).performClick();
        assertEquals("打开镜头", ((TextView) screen.findViewById(R.id.tv_callOnLine_video_camera_open_TrtcCallMainActivity)).getText().toString());
        screen.findViewById(R.id.mInsideImageView_callOnLine_video_hangup_TrtcCallMainActivity).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertNull(meeting.getCurrentCall());
        assertFalse(CallsHandlers.agentEnds(server.data, channel)); // the PBX's call is over
    }

    @Test
    public void theAgentsEndBringsTheSurveyWhoseRatingIsSent() throws Exception {
        inRoom();
        MeetingManager meeting = MeetingManager.getInstance(app);
        assertTrue(CallsHandlers.agentEnds(server.data, meeting.getCurrentCall().getExtension()));
        final Intent[] survey = new Intent[1];
        waitFor(() -> (survey[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SatisfactionActivity.class.getName(), survey[0].getComponent().getClassName());
        SatisfactionActivity rating = Robolectric.buildActivity(SatisfactionActivity.class, survey[0]).setup().get();
        rating.findViewById(R.id.bt_submit_SatisfactionActivity).performClick();
        assertEquals("请选择一个评价", ShadowToast.getTextOfLatestToast());
        GridView options = rating.findViewById(R.id.mGridView_SatisfactionActivity);
        assertEquals(3, options.getAdapter().getCount());
        options.performItemClick(null, 1, 1); // "2 一般"
        rating.findViewById(R.id.bt_submit_SatisfactionActivity).performClick();
        waitFor(rating::isFinishing);
        assertEquals("提交满意度成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> meeting.getCurrentCall() == null);
        assertNull(meeting.getCurrentCall());
    }

    @Test
    public void aRoomEnteredAfterTheMeetingEndedIsToldWithoutACall() throws Exception {
        inRoom();
        MeetingManager meeting = MeetingManager.getInstance(app);
        final boolean[] entered = new boolean[1];
        meeting.addListener(new MeetingListener() {
            @Override
            public void onEnterRoom() {
                entered[0] = true;
            }
        });
        meeting.enterRoom(meeting.getCurrentCall(), 0); // the SDK's answer comes after the end below
        meeting.endMeeting();
        waitFor(() -> entered[0]);
        assertTrue(entered[0]);
        assertNull(meeting.getCurrentCall());
    }

    @Test
    public void anUnknownServiceNumberOrASecondCallIsRefused() throws Exception {
        String[] failure = new String[1];
        inRoom();
        start("4001", failure);
        assertEquals("当前正在通话...", failure[0]);
        MeetingManager.getInstance(app).endMeeting();
        failure[0] = null;
        start("4999", failure);
        waitFor(() -> failure[0] != null);
        assertEquals("发起视频通话失败", failure[0]);
        assertNull(MeetingManager.getInstance(app).getCurrentCall());
    }

    @Test
    public void aCallWhoseAvatarLookupFailedKeepsTheAgentAndItsId() throws Exception {
        server = StandIn.startFor(app);
        server.reset();
        final String[] failure = new String[1];
        PbxInfoCallback pbx = new PbxInfoCallback(CallManager.getInstance(app), "demo", server.baseUrl(), "13800000001", "4001", new Callback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String error) {
                failure[0] = error;
            }
        });
        new VersionCallback(pbx, "http://video-pbx.example", Collections.singletonList(new KeyValue("video.demo", "http://video-pbx.example")),
                "pbx1", "0").onFailure("获取坐席头像失败"); // the chain goes on without the avatar
        MeetingManager meeting = MeetingManager.getInstance(app);
        waitFor(() -> failure[0] != null || (meeting.getCurrentCall() != null && meeting.getCurrentCall().isInRoom()));
        assertNotNull("chain failed: " + failure[0], meeting.getCurrentCall());
        assertEquals(server.baseUrl(), meeting.getCurrentCall().getAgentId());
        assertTrue(meeting.getCurrentCall().getChannelId().matches("demo_\\w{8}_video_s")); // the call's own id
    }

    @Test
    public void theMicButtonMutesTheVisitorAndShowsTheMicOff() throws Exception {
        TrtcCallMainActivity screen = Robolectric.buildActivity(TrtcCallMainActivity.class, inRoom()).setup().get();
        CallSession call = MeetingManager.getInstance(app).getCurrentCall();
        Map<String, Boolean> heard = new HashMap<>();
        TRTCCloud agent = TRTCCloud.sharedInstance(app).createSubCloud(); // the agent hears the visitor's mic
        agent.addListener(new TRTCCloudListener() {
            @Override
            public void onUserAudioAvailable(String user, boolean available) {
                heard.put(user, available);
            }
        });
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = call.getSdkAppId();
        params.userId = "agent1";
        params.userSig = "sig-agent1";
        params.strRoomId = call.getRoomId();
        agent.enterRoom(params, 0);
        waitFor(() -> heard.containsKey(call.getUserId()));
        assertEquals(Boolean.TRUE, heard.get(call.getUserId()));
        InsideImageView mic = screen.findViewById(R.id.mInsideImageView_callOnLine_audio_mic_TrtcCallMainActivity);
        assertEquals(R.mipmap.caltavex_trtc_mic_on, mic.drawableRes);
        mic.performClick();
        waitFor(() -> !heard.get(call.getUserId()));
        assertEquals(Boolean.FALSE, heard.get(call.getUserId()));
        assertEquals(R.mipmap.caltavex_trtc_mic_off, mic.drawableRes);
        agent.exitRoom();
    }
}
