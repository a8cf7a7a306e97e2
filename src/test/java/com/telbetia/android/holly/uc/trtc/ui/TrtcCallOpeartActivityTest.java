package com.telbetia.android.holly.uc.trtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.holly.uc.service.TrtcService;
import com.telbetia.android.holly.uc.trtc.manager.TrtcCallManager;
import com.telbetia.android.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import standin.StandIn;

/**
 * User-to-user call: a voice call from the chat with Bob sends him the invite, and the room
 * entry is refused (the app's TRTC SDKAPPID is blank, 0). Bob's invite comes over Alice's long poll
 * and rings on the call screen. Answering is refused by the TRTC engine (the app's TRTC SDKAPPID is blank, 0) and
 * the screen closes; rejected, or unanswered for 30 s, the call ends and Bob gets the record.
 */
@RunWith(RobolectricTestRunner.class)
public class TrtcCallOpeartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TrtcCallManager.getInstance().release();
    }

    /** Bob's client inviting Alice to room 654321 (the message TrtcCallManager.sendCallInvite makes). */
    private static void bobInvites(StandIn server) throws Exception {
        JSONObject extend = new JSONObject();
        extend.put("state", "1");
        extend.put("userId", "u1002");
        extend.put("strRoomId", "654321");
        JSONObject body = new JSONObject();
        body.put("Action", "");
        body.put("MessageID", UUID.randomUUID().toString());
        body.put("MessageType", "call");
        body.put("SessionID", CommonUtils.concatSorted("u1001", "u1002"));
        body.put("From", "u1002");
        body.put("User", "u1002");
        body.put("Type", "User");
        body.put("Account", "demo");
        body.put("Message", "voice call");
        body.put("ExtendField1", extend.toJSONString());
        HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl()).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private TrtcCallOpeartActivity ringing(StandIn server) throws Exception {
        Intent chat = new Intent(app, ChatAndTaskActivity.class)
                .putExtra("type", "User").putExtra("messageto", "u1002").putExtra("title", "Bob Li");
        Robolectric.buildActivity(ChatAndTaskActivity.class, chat).setup();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        bobInvites(server);
        Intent[] screen = new Intent[1];
        ChatTestSession.waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && TrtcCallOpeartActivity.class.getName().equals(next.getComponent().getClassName())) {
                screen[0] = next;
            }
            return screen[0] != null;
        });
        TrtcCallOpeartActivity activity = Robolectric.buildActivity(TrtcCallOpeartActivity.class, screen[0]).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_callIncome_bt_trtcCallOpeartActivity).getVisibility());
        return activity;
    }

    /** The call states Bob's client got back over his long poll. */
    private static String statesForBob(StandIn server) throws Exception {
        StringBuilder states = new StringBuilder();
        for (com.alibaba.fastjson.JSONObject event : server.data.poll("u1002", new ArrayList<>(), 0)) {
            if ("call".equals(event.getString("messagetype")) && "u1001".equals(event.getString("from"))) {
                states.append(JSON.parseObject(event.getString("extendField1")).getString("state"));
            }
        }
        return states.toString();
    }

    @Test
    public void aVoiceCallFromTheChatInvitesBobAndItsRoomIsRefusedWithoutAnAppId() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent chat = new Intent(app, ChatAndTaskActivity.class)
                .putExtra("type", "User").putExtra("messageto", "u1002").putExtra("title", "Bob Li");
        ChatAndTaskActivity chatScreen = Robolectric.buildActivity(ChatAndTaskActivity.class, chat).setup().get();
        GridView menu = chatScreen.findViewById(R.id.gv_chat_emote);
        int call = 0;
        while (!app.getString(R.string.call).equals(((TextView) menu.getAdapter().getView(call, null, menu)
                .findViewById(R.id.text_chat_item)).getText().toString())) {
            call++;
        }
        menu.performItemClick(null, call, call);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listView_dialog)).performItemClick(null, 0, 0);
        ChatTestSession.waitUntil(() -> {
            try {
                return statesForBob(server).contains("1") && shadowOf(chatScreen).peekNextStartedActivity() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Intent screen = shadowOf(chatScreen).getNextStartedActivity();
        assertEquals(TrtcCallOpeartActivity.class.getName(), screen.getComponent().getClassName());
        assertNull(TrtcCallManager.getInstance().getRoomInfo());
    }

    @Test
    public void answeringIsRefusedByTheEngineWithoutAnAppId() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        TrtcCallOpeartActivity activity = ringing(server);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.rl_callIncome_call_trtcCallOpeartActivity).performClick();
        ChatTestSession.waitUntil(activity::isFinishing);
        assertNull(TrtcCallManager.getInstance().getRoomInfo());
    }

    @Test
    public void rejectingTheRingingCallTellsBob() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        TrtcCallOpeartActivity activity = ringing(server);
        activity.findViewById(R.id.rl_callIncome_hangup_trtcCallOpeartActivity).performClick();
        ChatTestSession.waitUntil(activity::isFinishing);
        assertNull(TrtcCallManager.getInstance().getRoomInfo());
        ChatTestSession.waitUntil(() -> {
            try {
                return statesForBob(server).contains("3");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void anUnansweredCallEndsAfterThirtySeconds() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the ringtone plays
        ringing(server);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TrtcService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(TrtcService.class, service).create();
        long start = System.currentTimeMillis();
        while (TrtcCallManager.getInstance().getRoomInfo() != null && System.currentTimeMillis() - start < 40_000) {
            Thread.sleep(200);
        }
        assertNull(TrtcCallManager.getInstance().getRoomInfo());
        assertTrue(System.currentTimeMillis() - start >= 28_000);
        ChatTestSession.waitUntil(() -> {
            try {
                return statesForBob(server).contains("3");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
