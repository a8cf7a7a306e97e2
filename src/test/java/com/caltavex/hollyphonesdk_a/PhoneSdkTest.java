package com.caltavex.hollyphonesdk_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.caltavex.hollyphonesdk_a.page.HollyPhoneInitActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Integrated call (job 6): a service session opens the loading page with its parameters; it is
 * refused without the microphone permission and with a required key missing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSdkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneSdk.init(app);
    }

    private Map<String, String> params() {
        Map<String, String> p = new HashMap<>();
        p.put("account", "demo");
        p.put("serviceNumber", "4001");
        p.put("phoneNum", "13800000001");
        return p;
    }

    private void expectRefusal(Map<String, String> p, String message) {
        try {
            PhoneSdk.startServiceSession(p, 7);
            fail("no refusal");
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void serviceSessionOpensTheLoadingPage() throws Exception {
        shadowOf(app).grantPermissions(PhoneSdk.requiredPermissions());
        PhoneSdk.startServiceSession(params(), 7);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HollyPhoneInitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", -1));
        assertEquals(7, started.getIntExtra("serviceIcon", -1));
        assertEquals("4001", new JSONObject(started.getStringExtra("params")).getString("serviceNumber"));
    }

    @Test
    public void serviceSessionIsRefusedWithoutPermissionOrKeys() {
        expectRefusal(params(), "请检查当前权限");
        shadowOf(app).grantPermissions(PhoneSdk.requiredPermissions());
        Map<String, String> p = params();
        p.remove("serviceNumber");
        expectRefusal(p, "serviceNumber 是空");
    }
}
