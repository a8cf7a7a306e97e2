package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.StartJobsTest.started;
import static com.telbetia.android.holly.uc.StartJobsTest.waitFor;
import static com.telbetia.android.holly.uc.StartJobsTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltavex.pjsipsdk.lib.PJSipCall;
import com.caltavex.pjsipsdk.lib.PJSipManager;
import com.caltavex.pjsipsdk.page.PjsipCallMainActivity;
import com.caltavex.pjsipsdk.page.PjsipMainActivity;
import com.caltavex.sdk.ui.TrtcCallMainActivity;
import com.telbetia.android.holly.uc.crm.CrmMainActivity;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.holly.uc.service.UpdateService;
import com.telbetia.android.resource.MuneFuctionItem;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.UpdateChecker;
import com.telbetia.phone.ui.widget.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import app.meeting.MeetingManager;
import standin.PushHandlers;
import standin.StandIn;

/**
 * The main tabs after a login: the long poll delivering a message
 * into the chat list and its tab badge, the chat tab's app launcher, a forced update, an expired session, a later start that logs in by itself,
 * logging out from the "me" tab, and its customer-service video and voice calls.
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

    @After
    public void tearDown() {
        server.reset();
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
        // the chat tab's badge counts the unread message; dragging it away marks the chats read
        BadgeView badge = badges(main.getWindow().getDecorView()).get(0);
        waitFor(() -> "1".equals(badge.getText().toString()));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 600, 900, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 600, 900, 0));
        waitFor(() -> badge.getVisibility() == View.GONE && list.getAdapter().getView(0, null, list)
                .findViewById(R.id.fragment_msglistitem_unread).getVisibility() == View.GONE);
    }

    /** The tab badges in tab order (message first, then the task badge). */
    static List<BadgeView> badges(View view) {
        List<BadgeView> found = new ArrayList<>();
        if (view instanceof BadgeView) {
            found.add((BadgeView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(badges(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Taps the launcher entry of that name; returns the class of the screen it opens. */
    private static String launch(MainTabActivity main, String name) {
        GridView all = main.findViewById(R.id.gridView_view_headSmallRoutine);
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if (name.equals(((MuneFuctionItem) all.getAdapter().getItem(i)).getMuneName())) {
                all.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void theChatTabsLauncherOpensTheCompanysApps() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewGroupChatActivity.class.getName(), launch(main, app.getString(R.string.start_group_chat)));
        assertEquals(CrmMainActivity.class.getName(), launch(main, "CRM"));
        assertEquals(AttendanceActivity.class.getName(), launch(main, "考勤"));
        assertEquals(LogMainActivity.class.getName(), launch(main, "表单"));
    }

    /** The latest dialog once it is a message dialog (not the progress one). */
    private static android.app.Dialog messageDialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.message) != null ? d : null;
    }

    @Test
    public void aNewerBuildIsOfferedAndAClientTooOldForTheServerIsMadeToUpdate() throws Exception {
        JSONObject build = new JSONObject();
        build.put("Version", "6.0.0");
        build.put("Url", server.baseUrl() + "/files/client-6.0.0.apk");
        build.put("Desc", "New tabs");
        server.data.latestBuild = build;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the check on resume offers it, with "later"
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> messageDialog() != null);
        messageDialog().findViewById(R.id.negativeButton).performClick();
        // the server no longer serves this client: the update is forced, no "later"
        server.data.minClientVersion = "Android-10.0";
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        waitFor(() -> messageDialog() != null);
        assertEquals(app.getString(R.string.new_version_available),
                ((TextView) messageDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, messageDialog().findViewById(R.id.negativeButton).getVisibility());
    }

    /** "Update now" downloads the build in a progress dialog, which closes when the installer opens. */
    @Test
    public void aDownloadedUpdateClosesItsProgressDialogAndOpensTheInstaller() throws Exception {
        UpdateChecker.reset(); // the checker is the app's: an earlier test's dialog may still hold it
        server.data.files.put("/demo/client-6.0.0.apk", "apk".getBytes(StandardCharsets.UTF_8));
        JSONObject build = new JSONObject();
        build.put("Version", "6.0.0");
        build.put("Url", server.fileServiceUrl() + "?Action=DownloadFile&Path=/demo/client-6.0.0.apk");
        build.put("Desc", "New tabs");
        server.data.latestBuild = build;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        waitFor(() -> messageDialog() != null);
        messageDialog().findViewById(R.id.positiveButton).performClick();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing() && progress.findViewById(R.id.update_pb) != null);
        Intent[] installer = {null};
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                installer[0] = next;
            }
            return installer[0] != null;
        });
        assertFalse(progress.isShowing());
    }

    /** A newer build whose minor part has two digits (5.31 after 5.3) is offered, not taken for a small update. */
    @Test
    public void aNewerBuildWithATwoDigitMinorVersionIsOffered() throws Exception {
        UpdateChecker.reset();
        JSONObject build = new JSONObject();
        build.put("Version", "5.31.0");
        build.put("Url", server.baseUrl() + "/files/client-5.31.0.apk");
        build.put("Desc", "New tabs");
        server.data.latestBuild = build;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        waitFor(() -> messageDialog() != null);
    }

    /** The system restarts the killed sticky update service with no intent: it stops itself and no update counts as running. */
    @Test
    public void theUpdateServiceRestartedWithoutItsIntentStopsItself() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(UpdateChecker.updating);
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
        long hold = PushHandlers.holdMillis;
        PushHandlers.holdMillis = 300;
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            Robolectric.buildService(PushService.class).create().startCommand(0, 1);
            server.reset();
            Intent login = waitForStart(LoginActivity.class);
            assertEquals(app.getString(R.string.session_expired), login.getStringExtra("loginmsg"));
        } finally {
            PushHandlers.holdMillis = hold;
        }
    }

    @Test
    public void aLaterStartLogsInByItselfAndOpensTheMainTabs() throws Exception {
        app.getSharedPreferences("config", 0).edit().putBoolean("isGuidedActivity", true).commit();
        app.getSharedPreferences("userinfo", 0).edit().putString("pwd", "alice123").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> started(welcome) != null);
        assertEquals(MainTabActivity.class.getName(), started(welcome));
    }

    /** The "me" tab's 联系客服 popup, then one of its entries (the microphone and camera granted). */
    private MainTabActivity contactService(MainTabActivity main, int entry) {
        if (main == null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.findViewById(R.id.ll_contactService_mineFragment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return main;
    }

    @Test
    public void theMeTabsVideoCallToCustomerServiceEntersTheAgentsRoomTwice() throws Exception {
        MainTabActivity main = null;
        MeetingManager meeting = MeetingManager.getInstance(app);
        for (int run = 0; run < 2; run++) {
            main = contactService(main, R.id.video_serve);
            Intent started = waitForStart(TrtcCallMainActivity.class);
            waitFor(() -> meeting.getCurrentCall() != null && meeting.getCurrentCall().isInRoom());
            TrtcCallMainActivity screen = Robolectric.buildActivity(TrtcCallMainActivity.class, started).setup().get();
            TextView camera = screen.findViewById(com.caltavex.sdk.R.id.tv_callOnLine_video_camera_open_TrtcCallMainActivity);
            assertEquals("关闭镜头", camera.getText().toString());
            assertTrue(Screens.find(screen.findViewById(com.caltavex.sdk.R.id.rl_callOnLine_video_bt_trtcCallOpeartActivity),
                    TextView.class, "挂断") != null);
            screen.findViewById(com.caltavex.sdk.R.id.mInsideImageView_callOnLine_video_camera_open_TrtcCallMainActivity).performClick();
            assertEquals("打开镜头", camera.getText().toString());
            screen.findViewById(com.caltavex.sdk.R.id.mInsideImageView_callOnLine_video_hangup_TrtcCallMainActivity).performClick();
            waitFor(() -> screen.isFinishing() && meeting.getCurrentCall() == null);
        }
    }

    /** The SIP engine's states come on the clock: lets it run, then asks. */
    private static boolean ticked(BooleanSupplier done) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return done.getAsBoolean();
    }

    @Test
    public void theMeTabsVoiceCallToCustomerServiceRingsAnswersAndHangsUpTwice() throws Exception {
        MainTabActivity main = null;
        for (int run = 0; run < 2; run++) {
            main = contactService(main, R.id.web_mobile);
            Robolectric.buildActivity(PjsipMainActivity.class, waitForStart(PjsipMainActivity.class)).setup();
            PjsipCallMainActivity screen = Robolectric.buildActivity(PjsipCallMainActivity.class,
                    waitForStart(PjsipCallMainActivity.class)).setup().get();
            TextView state = screen.findViewById(com.caltavex.pjsipsdk.R.id.tv_phoneState_PjsipCallMainActivity);
            BooleanSupplier answered = () -> state.getVisibility() == View.GONE; // rung, answered: the timer runs
            waitFor(() -> ticked(answered));
            PJSipCall call = PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall();
            screen.findViewById(com.caltavex.pjsipsdk.R.id.mInsideImageView_keyboard_PjsipCallMainActivity).performClick();
            ((GridView) screen.findViewById(com.caltavex.pjsipsdk.R.id.gridView_key_PjsipCallMainActivity)).performItemClick(null, 0, 0);
            assertEquals("1", call.getDtmfSent());
            screen.findViewById(com.caltavex.pjsipsdk.R.id.mInsideImageView_mute_PjsipCallMainActivity).performClick();
            assertTrue(call.isLocalMute());
            screen.findViewById(com.caltavex.pjsipsdk.R.id.mInsideImageView_call_PjsipCallMainActivity).performClick();
            waitFor(() -> ticked(screen::isFinishing));
            assertEquals("通话结束", state.getText().toString());
        }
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
