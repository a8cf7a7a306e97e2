package com.telbetia.android.holly.uc.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.callback.IndexedCallback;
import app.remote.api.CallCenter;
import app.remote.api.ServerConfig;
import standin.StandIn;

/**
 * SIP phone: the SIP account from the call centre registers, a direct dial makes the PBX
 * call the extension back and SipManager answers it, hang-up ends it; a direct dial to an
 * extension that is not registered is refused with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
public class SipDirectDialTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StandIn server = StandIn.startFor(context);
        server.reset();
        ServerConfig.loadServerConfig();
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("account", "demo").putString("id", "u1001").putString("mepsessionid", "test").commit();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> IndexedCallback<T> into(AtomicReference<Object> box) {
        return new IndexedCallback<T>() {
            @Override
            public void onItem(int index, T value) {
                box.set(value);
            }

            @Override
            public void onFailure(int index, String reason) {
                box.set("failed:" + reason);
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void directDialRingsTheRegisteredExtensionWhichAnswers() throws Exception {
        AtomicReference<Object> sip = new AtomicReference<>();
        CallCenter.getInstance().getSipInfo("demo", "", "", "u1001", into(sip));
        waitFor(() -> sip.get() != null);
        Map<String, String> info = (Map<String, String>) sip.get();
        String sipNo = info.get("sipNo");

        SipManager manager = SipManager.getInstance(context);
        manager.registerAccount(sipNo, info.get("sipPassword"), info.get("pbx"));
        waitFor(() -> manager.getRegistrationStatus() == 2);
        assertEquals(2, manager.getRegistrationStatus());

        AtomicReference<Object> dial = new AtomicReference<>();
        CallCenter.getInstance().directDial("demo", sipNo, "13800000002", "sip", into(dial));
        waitFor(() -> manager.getCurrentCall() != null && manager.getCurrentCall().getState() == Call.State.StreamsRunning);
        assertNotNull(manager.getCurrentCall());
        assertEquals(Call.State.StreamsRunning, manager.getCurrentCall().getState());

        manager.hangUp();
        waitFor(() -> manager.getCurrentCall() == null);
        assertNull(manager.getCurrentCall());
    }

    @Test
    public void directDialToAnUnregisteredExtensionIsRefused() throws Exception {
        AtomicReference<Object> dial = new AtomicReference<>();
        CallCenter.getInstance().directDial("demo", "8999", "13800000002", "sip", into(dial));
        waitFor(() -> dial.get() != null);
        assertEquals("failed:分机未注册", dial.get());
    }
}
