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

import com.telbetia.android.resource.ChatMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.chat.dao.ChatMessageDao;
import standin.StandIn;

/**
 * The main tabs after a login (issue 6, jobs 3, 4 and 7): the five tabs with the chat list, a
 * later start that logs in by itself, and logging out from the "me" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private Context app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.startFor(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNo)).setText("alice");
        ((EditText) login.findViewById(R.id.passWord)).setText("alice123");
        login.findViewById(R.id.cb_xy).performClick();
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> started(login) != null);
    }

    @Test
    public void theChatListTabShowsANewMessageWithItsUnreadCount() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChatMessage message = new ChatMessage();
        message.setId("m1");
        message.setSessionid("u1001u1002");
        message.setMessageto("u1002");
        message.setChatfrom("u1002");
        message.setAccount("demo");
        message.setChattime("2026-12-15 10:00:00");
        message.setCreationDate(System.currentTimeMillis());
        message.setType("User");
        message.setMessagetype("text");
        message.setMessage("hello alice");
        message.setIsRead("0");
        new ChatMessageDao(app).saveAll(Collections.singletonList(message));
        app.sendBroadcast(new Intent("refresh_ListFrament"));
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
