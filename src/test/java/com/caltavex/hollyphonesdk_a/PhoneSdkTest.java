package com.caltavex.hollyphonesdk_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import com.caltavex.hollyphonesdk_a.core.CallManager;
import com.caltavex.hollyphonesdk_a.http.ApiConfig;
import com.caltavex.hollyphonesdk_a.model.CallSession;
import com.caltavex.hollyphonesdk_a.page.HollyPhoneCallActivity;
import com.caltavex.hollyphonesdk_a.page.HollyPhoneInitActivity;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.CallsHandlers;
import standin.StandIn;

/**
 * Integrated call: a service session opens the loading page with its parameters, which
 * gets a channel and has the call server put the service number through to the call screen; it is
 * refused without the microphone permission and with a required key missing. From the web
 * container's bridge ("ag"): without the microphone it is asked for; a missing key is told; the
 * loading page tells an unknown account's refusal, and for a known one gets the call centre's
 * domain, the token server's channel and tokens, and the call centre dials the number into the
 * channel (flag 106): the call screen follows the call from calling to connected, its keypad sends
 * DTMF to the call server, and the hang-up ends it and closes the screen.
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

        // the token server's channel, then the call server puts the service number through into it
        StandIn.startFor(app);
        HollyPhoneInitActivity init = Robolectric.buildActivity(HollyPhoneInitActivity.class, started).setup().get();
        ChatTestSession.waitUntil(init::isFinishing);
        assertEquals(HollyPhoneCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4001", CallManager.getInstance().getCurrentCall().getPhoneNumber());
        CallManager.getInstance().hangUp();
    }

    @Test
    public void theWebContainersCallGoesThroughTheTokenToTheCallScreenAndHangsUp() throws Exception {
        ChatTestSession.login("alice");
        Intent page = new Intent(app, WebActivity.class).putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCVote.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.mHtmlWebView_webActivity).findViewById(R.id.mWebView_htmlWebView);
        Object bridge = shadowOf(view).getJavascriptInterface("AndroidXM");
        Method xmsipcall = bridge.getClass().getMethod("xmsipcall", String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class);
        xmsipcall.setAccessible(true);
        xmsipcall.invoke(bridge, "13800000002", "Bob Li", "13800000002", "", "ag", "demo", "u1001", "i1", "token1");
        ChatTestSession.waitUntil(() -> shadowOf(web).getLastRequestedPermission() != null);
        assertEquals(PhoneSdk.requiredPermissions()[0], shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(PhoneSdk.requiredPermissions());
        xmsipcall.invoke(bridge, "13800000002", "Bob Li", "13800000002", "", "ag", "demo", "u1001", "", "token1");
        ChatTestSession.waitUntil(() -> "integratedid 是空".equals(ShadowToast.getTextOfLatestToast()));
        for (String account : new String[]{"nobody", "demo"}) {
            xmsipcall.invoke(bridge, "13800000002", "Bob Li", "13800000002", "", "ag", account, "u1001", "i1", "token1");
            ChatTestSession.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent loading = shadowOf(app).getNextStartedActivity();
            assertEquals(HollyPhoneInitActivity.class.getName(), loading.getComponent().getClassName());
            HollyPhoneInitActivity init = Robolectric.buildActivity(HollyPhoneInitActivity.class, loading).setup().get();
            ChatTestSession.waitUntil(init::isFinishing);
            if ("nobody".equals(account)) {
                assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals("https://a1.callcenter.example", ApiConfig.domain);
        CallSession call = CallManager.getInstance().getCurrentCall();
        Intent callScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(HollyPhoneCallActivity.class.getName(), callScreen.getComponent().getClassName());
        HollyPhoneCallActivity screen = Robolectric.buildActivity(HollyPhoneCallActivity.class, callScreen).setup().get();
        TextView state = screen.findViewById(com.caltavex.hollyphonesdk_a.R.id.tv_phoneState_HollyPhoneCallActivity);
        assertEquals("正在呼叫", state.getText().toString());
        assertEquals("13800000002", ((TextView) screen.findViewById(com.caltavex.hollyphonesdk_a.R.id.tv_phoneNum_HollyPhoneCallActivity)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the phone leg answers
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(com.caltavex.hollyphonesdk_a.R.id.mChronometer_HollyPhoneCallActivity).getVisibility());

        screen.findViewById(com.caltavex.hollyphonesdk_a.R.id.mInsideImageView_keyboard_HollyPhoneCallActivity).performClick();
        ((GridView) screen.findViewById(com.caltavex.hollyphonesdk_a.R.id.gridView_key_HollyPhoneCallActivity)).performItemClick(null, 11, 0);
        ChatTestSession.waitUntil(() -> "#".equals(CallsHandlers.keyedDigits(StandIn.start().data, call.channel)));
        screen.findViewById(com.caltavex.hollyphonesdk_a.R.id.mInsideImageView_call_HollyPhoneCallActivity).performClick();
        assertEquals("通话结束", state.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertNull(CallManager.getInstance().getCurrentCall());
    }

    @Test
    public void aRefusedCallStartIsShownAndDropsTheListeners() throws Exception {
        shadowOf(app).grantPermissions(PhoneSdk.requiredPermissions());
        StandIn.startFor(app);
        Map<String, String> unknownSeat = params();
        unknownSeat.put("accountId", "u9999");
        unknownSeat.put("integratedid", "i1");
        unknownSeat.put("accessToken", "token1");
        Map<String, String> unknownService = params();
        unknownService.put("serviceNumber", "4999");
        for (Map<String, String> p : Arrays.asList(unknownSeat, unknownService)) {
            PhoneSdk.addCallStateListener(new CallStateListener());
            if (p == unknownSeat) {
                PhoneSdk.startIntegratedSession(p); // the call centre refuses to dial for an unknown seat
            } else {
                PhoneSdk.startServiceSession(p, 7); // the call server refuses an unknown service number
            }
            int toasts = ShadowToast.shownToastCount();
            HollyPhoneInitActivity init = Robolectric.buildActivity(HollyPhoneInitActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ChatTestSession.waitUntil(init::isFinishing);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertTrue(PhoneSdk.listeners.listeners.isEmpty());
            assertNull(CallManager.getInstance().getCurrentCall());
        }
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
