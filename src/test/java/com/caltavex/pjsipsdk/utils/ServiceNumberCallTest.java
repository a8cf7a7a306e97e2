package com.caltavex.pjsipsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.caltavex.pjsipsdk.R;
import com.caltavex.pjsipsdk.broadcast.PJSipErrorBroadcast;
import com.caltavex.pjsipsdk.lib.PJSipCall;
import com.caltavex.pjsipsdk.lib.PJSipManager;
import com.caltavex.pjsipsdk.views.PhoneFloatView;
import com.caltavex.pjsipsdk.views.dialog.ComfirmDialog;
import com.caltavex.pjsipsdk.service.PJSipServeice;

import com.caltavex.pjsipsdk.page.PjsipCallMainActivity;
import com.caltavex.pjsipsdk.page.PjsipMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Customer-service call via pjsip: the call-centre domain, then the service number's SIP
 * server, then the call, whose screen follows it from calling to connected to hung up (its service
 * pings the SIP server and tells the caller the net is normal; the keypad sends DTMF, mute, the
 * screen minimised to the floating window and back); without the
 * microphone permission it is refused; an unknown account or service number is refused by the call
 * centre, told to the caller's broadcast, and the screen closes; a call left before the service
 * number's server is known is not placed.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceNumberCallTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // the engine's states come on the clock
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
        HollyPhoneManager.callServiceNumber(params(), 0, "test.pjsip.state");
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

        PjsipCallMainActivity screen = Robolectric.buildActivity(PjsipCallMainActivity.class, callScreen[0]).setup().get();
        TextView state = screen.findViewById(R.id.tv_phoneState_PjsipCallMainActivity);
        View timer = screen.findViewById(R.id.mChronometer_PjsipCallMainActivity);
        waitFor(() -> "正在呼叫".equals(state.getText().toString()));
        assertEquals("正在呼叫", state.getText().toString());
        waitFor(() -> state.getVisibility() == View.GONE); // answered: the timer runs
        assertEquals(View.VISIBLE, timer.getVisibility());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PJSipServeice.class.getName(), service.getComponent().getClassName());
        ServiceController<PJSipServeice> pinging = Robolectric.buildService(PJSipServeice.class, service).create(); // pings the SIP server and tells the net state
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "normal".equals(i.getStringExtra("msg"))));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getIntExtra("code", 0) == PJSipErrorBroadcast.PJSIP_CALL_NET));
        PJSipCall call = PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall();
        screen.findViewById(R.id.mInsideImageView_keyboard_PjsipCallMainActivity).performClick();
        ((GridView) screen.findViewById(R.id.gridView_key_PjsipCallMainActivity)).performItemClick(null, 0, 0);
        assertEquals("1", call.getDtmfSent());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_phoneNum_PjsipCallMainActivity)).getText().toString());
        screen.findViewById(R.id.mInsideImageView_mute_PjsipCallMainActivity).performClick();
        assertTrue(call.isLocalMute());

        // minimised: without the overlay permission it is asked for; with it the call goes on in
        // the floating window, whose tap brings the screen back
        screen.findViewById(R.id.img_zoom_PjsipCallMainActivity).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ComfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(R.id.img_zoom_PjsipCallMainActivity).performClick();
        assertTrue(screen.isFinishing());
        View floating = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().stream()
                .filter(v -> v instanceof PhoneFloatView).findFirst().get();
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        screen = Robolectric.buildActivity(PjsipCallMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView state2 = screen.findViewById(R.id.tv_phoneState_PjsipCallMainActivity);
        screen.findViewById(R.id.mInsideImageView_call_PjsipCallMainActivity).performClick();
        waitFor(screen::isFinishing);
        assertEquals("通话结束", state2.getText().toString());
        assertTrue(screen.isFinishing());
        pinging.destroy(); // stopped with the call
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aServiceNumberCallLeftWhileItsServerIsAskedForIsNotPlaced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn server = StandIn.startFor(app);
        server.reset();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HollyPhoneManager.init(app);
        app.getSharedPreferences("serviceURL", 0).edit().clear().commit(); // not known from an earlier call
        Field field = StandIn.class.getDeclaredField("paths");
        field.setAccessible(true);
        StandIn.Handler servers = ((Map<String, StandIn.Handler>) field.get(server)).get("/commonInte");
        CountDownLatch left = new CountDownLatch(1);
        server.path("/commonInte", c -> left.await(10, TimeUnit.SECONDS) ? servers.answer(c) : null); // answers once the screen is left
        try {
            HollyPhoneManager.callServiceNumber(params(), 0, "test.pjsip.state");
            ActivityController<PjsipMainActivity> loading = Robolectric.buildActivity(PjsipMainActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            loading.get().findViewById(R.id.img_back_PjsipMainActivity).performClick();
            loading.pause().stop().destroy();
            left.countDown();
            waitFor(() -> !app.getSharedPreferences("serviceURL", 0).getString("4001", "").isEmpty()); // the answer came
            assertEquals("phonesdk.example", app.getSharedPreferences("serviceURL", 0).getString("4001", ""));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.path("/commonInte", servers);
        }
    }

    @Test
    public void anUnknownAccountOrServiceNumberIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.startFor(app).reset();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HollyPhoneManager.init(app);
        String[][] cases = {{"nobody", "4001", "获取Hollyphone网络电话域名失败"}, {"demo", "4999", "获取呼入服务号地址失败"}};
        for (String[] c : cases) {
            Map<String, String> data = params();
            data.put("account", c[0]);
            data.put("serviceNumber", c[1]);
            HollyPhoneManager.callServiceNumber(data, 0, "test.pjsip.error");
            PjsipMainActivity loading = Robolectric.buildActivity(PjsipMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            waitFor(loading::isFinishing);
            assertTrue(loading.isFinishing());
            List<Intent> told = shadowOf(app).getBroadcastIntents();
            assertEquals(c[2], told.get(told.size() - 1).getStringExtra("msg"));
        }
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
