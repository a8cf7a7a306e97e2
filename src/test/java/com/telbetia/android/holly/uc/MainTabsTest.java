package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.StartJobsTest.started;
import static com.telbetia.android.holly.uc.StartJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import standin.StandIn;

/**
 * The main tabs after a login (issue 6, jobs 3, 4, 7 and 9): the long poll delivering a message
 * into the chat list, a later start that logs in by itself, and logging out from the "me" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private Context app;
    private StandIn server;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandIn.startFor(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNo)).setText("alice");
        ((EditText) login.findViewById(R.id.passWord)).setText("alice123");
        login.findViewById(R.id.cb_xy).performClick();
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> started(login) != null);
    }

    @Test
    public void theLongPollDeliversAMessageIntoTheChatList() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        // Bob's client sends Alice a text (the request MessageSender makes)
        JSONObject body = new JSONObject();
        body.put("Action", "");
        body.put("MessageID", "m1");
        body.put("MessageType", "sms");
        body.put("SessionID", CommonUtils.concatSorted("u1001", "u1002"));
        body.put("From", "u1002");
        body.put("User", "u1002");
        body.put("Type", "User");
        body.put("Account", "demo");
        body.put("Message", "hello alice");
        HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl()).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ListView list = main.findViewById(R.id.lv_messageList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fragment_msglist_listitem_content);
        assertTrue(content.getText().toString().contains("hello alice"));
    }

    @Test
    public void aLaterStartLogsInByItselfAndOpensTheMainTabs() throws Exception {
        app.getSharedPreferences("config", 0).edit().putBoolean("isGuidedActivity", true).commit();
        app.getSharedPreferences("userinfo", 0).edit().putString("pwd", "alice123").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> started(welcome) != null);
        assertEquals(MainTabActivity.class.getName(), started(welcome));
    }

    @Test
    public void logOutFromTheMeTabReturnsToLogin() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.bt_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> LoginActivity.class.getName().equals(started(main)));
    }
}
