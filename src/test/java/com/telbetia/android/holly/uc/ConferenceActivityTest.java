package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.utils.MeetingManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Phone conference, opened from the main tabs: the host's room and balance load, a member
 * picked on TelMeetActivity is called with the host, both join, the member is muted, the meeting
 * ends; the invite text is copied from the share screen. A stale session is refused with the retry
 * dialog, and the retry loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceActivityTest {
    private ActivityController<ConferenceActivity> controller;

    @Before
    public void setUp() throws Exception {
        ChatTestSession.login("alice");
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the tiles' animations are endless
        MeetingManager.inMeeting = false;
        MeetingManager.getInstance().clearInstance();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.get().onBackPressed(); // outgoing off: the monitor thread stops
        }
    }

    /** Runs the main looper on, a frame at a time (the tiles' endless animations never let it idle). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static Dialog dialogTitled(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.title);
        return d != null && d.isShowing() && t != null && title.equals(t.getText().toString()) ? d : null;
    }

    private static String tileState(GridView grid, int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((TextView) tile.findViewById(R.id.conference_gv_item_tv3)).getText().toString();
    }

    @Test
    public void memberIsCalledJoinsIsMutedAndTheMeetingEnds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_meet_tv).performClick();
        controller = Robolectric.buildActivity(ConferenceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ConferenceActivity activity = controller.get();
        TextView balance = activity.findViewById(R.id.tv_sub_title);
        waitUntil(() -> balance.getText().toString().contains("100.00"));
        assertEquals(activity.getString(R.string.balance_1) + ":100.00" + activity.getString(R.string.yuan), balance.getText().toString());

        activity.findViewById(R.id.img_add_member).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        TelMeetActivity telMeet = Robolectric.buildActivity(TelMeetActivity.class, pick).setup().get();
        ((EditText) telMeet.findViewById(R.id.search_head)).setText("13800000002");
        ListView results = telMeet.findViewById(R.id.search_listview);
        results.performItemClick(null, 0, 0);
        telMeet.findViewById(R.id.tv_modify).performClick();

        GridView grid = activity.findViewById(R.id.conference_gv);
        Button callAll = activity.findViewById(R.id.conference_bt_callAll);
        assertEquals(2, grid.getAdapter().getCount());
        callAll.performClick();
        waitUntil(() -> dialogTitled(activity.getString(R.string.callAll)) != null);
        dialogTitled(activity.getString(R.string.callAll)).findViewById(R.id.positiveButton).performClick();
        String inMeeting = activity.getString(R.string.in_meeting);
        waitUntil(() -> inMeeting.equals(tileState(grid, 0)) && inMeeting.equals(tileState(grid, 1)));
        assertEquals(activity.getString(R.string.end_meeting), callAll.getText().toString());

        grid.performItemClick(null, 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_call).performClick();
        waitUntil(() -> activity.getString(R.string.in_meeting_muted).equals(tileState(grid, 1)));

        activity.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        ConferenceShareActivity shareScreen = Robolectric.buildActivity(ConferenceShareActivity.class, share).setup().get();
        shareScreen.findViewById(R.id.ll_conference_share_copy).performClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(copied, copied.contains("4008001000") && copied.contains(MeetingManager.getInstance().getUserInfo().getConference()));

        callAll.performClick();
        waitUntil(() -> dialogTitled(activity.getString(R.string.end_meeting)) != null);
        dialogTitled(activity.getString(R.string.end_meeting)).findViewById(R.id.positiveButton).performClick();
        waitUntil(() -> activity.getString(R.string.start_meeting).equals(callAll.getText().toString()));
        assertEquals(activity.getString(R.string.not_joined_left), tileState(grid, 1));
    }

    @Test
    public void staleSessionIsRefusedAndTheRetryLoads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String session = app.getSharedPreferences("userinfo", 0).getString("mepsessionid", "");
        app.getSharedPreferences("userinfo", 0).edit().putString("mepsessionid", "stale").commit();
        MeetingManager.getInstance().clearInstance();
        controller = Robolectric.buildActivity(ConferenceActivity.class).setup();
        ConferenceActivity activity = controller.get();
        String refused = activity.getString(R.string.get_user_info_failed);
        waitUntil(() -> dialogTitled(refused) != null);

        app.getSharedPreferences("userinfo", 0).edit().putString("mepsessionid", session).commit();
        dialogTitled(refused).findViewById(R.id.positiveButton).performClick();
        TextView balance = activity.findViewById(R.id.tv_sub_title);
        waitUntil(() -> balance.getText().toString().contains("100.00"));
    }
}
