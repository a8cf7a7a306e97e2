package com.caltavex.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.caltavex.sdk.callback.Callback;
import com.caltavex.sdk.ui.TrtcCallMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.meeting.CallSession;
import app.meeting.MeetingManager;
import standin.StandIn;

/**
 * Customer-service video call (job 3): the request chain reaches the video PBX, the call screen
 * opens, and polling brings the agent's link event, which enters the TRTC room.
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

    @Test
    public void videoCallEntersTheAgentsRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn server = StandIn.startFor(app);
        server.reset();
        final String[] failure = new String[1];
        CallManager.getInstance(app).startVideoCall("demo", "13800000001", "4001", server.baseUrl(), new Callback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String error) {
                failure[0] = error;
            }
        });
        MeetingManager meeting = MeetingManager.getInstance(app);
        waitFor(() -> failure[0] != null || (meeting.getCurrentCall() != null && meeting.getCurrentCall().isInRoom()));
        CallSession call = meeting.getCurrentCall();
        assertNotNull("chain failed: " + failure[0], call);
        assertTrue(call.isInRoom());
        assertEquals("1400000001", String.valueOf(call.getSdkAppId()));
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !TrtcCallMainActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        meeting.endMeeting();
    }
}
