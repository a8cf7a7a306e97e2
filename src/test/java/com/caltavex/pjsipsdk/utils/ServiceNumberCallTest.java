package com.caltavex.pjsipsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.caltavex.pjsipsdk.page.PjsipCallMainActivity;
import com.caltavex.pjsipsdk.page.PjsipMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Customer-service call via pjsip (job 5): the call-centre domain, then the service number's SIP
 * server, then the call, whose screen opens; without the microphone permission it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceNumberCallTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, String> params() {
        Map<String, String> data = new HashMap<>();
        data.put("account", "demo");
        data.put("serviceNumber", "4001");
        data.put("phoneNum", "13800000001");
        return data;
    }

    @Test
    public void serviceNumberCallOpensTheCallScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.startFor(app).reset();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HollyPhoneManager.init(app);
        HollyPhoneManager.callServiceNumber(params(), 0);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(PjsipMainActivity.class.getName(), start.getComponent().getClassName());

        Robolectric.buildActivity(PjsipMainActivity.class, start).setup();
        final Intent[] callScreen = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && PjsipCallMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                callScreen[0] = next;
            }
            return callScreen[0] != null;
        });
        assertNotNull(callScreen[0]);
        assertEquals("phonesdk.example", app.getSharedPreferences("serviceURL", 0).getString("4001", ""));
    }

    @Test
    public void serviceNumberCallNeedsTheMicrophone() {
        Application app = RuntimeEnvironment.getApplication();
        HollyPhoneManager.init(app);
        try {
            HollyPhoneManager.callServiceNumber(params(), 0);
        } catch (Exception e) {
            assertEquals("麦克风权限没有开启", e.getMessage());
            return;
        }
        throw new AssertionError("not refused");
    }
}
