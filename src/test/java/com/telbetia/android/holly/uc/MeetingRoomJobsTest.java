package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.remote.api.WorkOrderApi;

/**
 * Meeting rooms against the server stand-in: a booking changed (and refused where it overlaps
 * another), cancelled, and someone else's shown read-only, from the day grid
 * (MeetingRoomShowActivity, MeettingRoomBookActivity, MeetRoomOtherBookActivity); areas and rooms
 * added, renamed and removed (MeettingRoomAreaManagerActivity, AreaRoomDetaillActivity); the
 * booking window set (MeetLimitTimeActivity) and a booking beyond it refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomJobsTest {
    private Application app;
    private final String today = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.startAs("u1001", "Alice Chen");
    }

    private void book(String user, String from, String to, String topic) throws Exception {
        OfficeJobsTest.<String>call(cb -> WorkOrderApi.getInstance().bookRoom(user, "demo", "ar1", "r1", topic, today + " " + from + ":00",
                today + " " + to + ":00", cb));
    }

    /** Taps the slot of room A showing the text in today's grid; answers the screen it opens. */
    private Intent tapSlot(String text) throws Exception {
        MeetingRoomShowActivity grid = Robolectric.buildActivity(MeetingRoomShowActivity.class).setup().get();
        ListView rows = grid.findViewById(R.id.mListView_reserveInfo);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        ViewGroup roomA = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        for (int i = 0; i < roomA.getChildCount(); i++) {
            View slot = roomA.getChildAt(i);
            if (slot instanceof TextView && text.equals(((TextView) slot).getText().toString())) {
                slot.performClick();
                return shadowOf(app).getNextStartedActivity();
            }
        }
        return null;
    }

    private static void setTimes(Activity screen, String from, String to) {
        ((TextView) screen.findViewById(R.id.tv_startTime_meetRoomBook)).setText(from);
        ((TextView) screen.findViewById(R.id.tv_endTime_meetRoomBook)).setText(to);
    }

    @Test
    public void aBookingIsChangedOrCancelledByItsOwnerAndShownReadOnlyToOthers() throws Exception {
        book("u1001", "09:00", "10:00", "Weekly");
        book("u1002", "14:00", "15:00", "Review");

        Intent own = tapSlot("Weekly");
        assertEquals(1, own.getIntExtra("type", -1));
        MeettingRoomBookActivity booking = Robolectric.buildActivity(MeettingRoomBookActivity.class, own).setup().get();
        ((EditText) booking.findViewById(R.id.et_meetRoomBook)).setText("Weekly sync");
        setTimes(booking, "13:30", "14:30");
        booking.findViewById(R.id.bt1_meetRoomBook).performClick();
        waitFor(() -> "该时间段会议室已被预订".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(booking.isFinishing());
        setTimes(booking, "10:00", "11:00");
        booking.findViewById(R.id.bt1_meetRoomBook).performClick();
        waitFor(booking::isFinishing);

        booking = Robolectric.buildActivity(MeettingRoomBookActivity.class, tapSlot("Weekly sync")).setup().get();
        assertEquals("11:00", ((TextView) booking.findViewById(R.id.tv_endTime_meetRoomBook)).getText().toString());
        booking.findViewById(R.id.bt2_meetRoomBook).performClick();
        waitFor(booking::isFinishing);

        Intent others = tapSlot("Review");
        assertEquals(MeetRoomOtherBookActivity.class.getName(), others.getComponent().getClassName());
        assertNull(tapSlot("Weekly sync"));
        MeetRoomOtherBookActivity view = Robolectric.buildActivity(MeetRoomOtherBookActivity.class, others).setup().get();
        ListView rows = view.findViewById(R.id.member_detail_list);
        View time = rows.getAdapter().getView(2, null, rows);
        assertEquals("14:00--15:00", ((TextView) time.findViewById(R.id.descTv)).getText().toString());
    }

    @Test
    public void aFreeSlotOfTomorrowIsBookedFromTheGridAndThenShownTaken() throws Exception {
        MeetingRoomShowActivity grid = Robolectric.buildActivity(MeetingRoomShowActivity.class).setup().get();
        ListView rows = grid.findViewById(R.id.mListView_reserveInfo);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        grid.findViewById(R.id.tv_reserveMeetingRoom_preDay).performClick();
        assertEquals(app.getString(R.string.cannot_select_past_date), ShadowToast.getTextOfLatestToast());
        grid.findViewById(R.id.tv_reserveMeetingRoom_nextDay).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ViewGroup roomA = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        roomA.getChildAt(2 * 18).performClick(); // the 09:00 slot
        MeettingRoomBookActivity book = Robolectric.buildActivity(MeettingRoomBookActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) book.findViewById(R.id.et_meetRoomBook)).setText("Kick-off");
        ((TextView) book.findViewById(R.id.tv_endTime_meetRoomBook)).setText("10:00");
        book.findViewById(R.id.bt1_meetRoomBook).performClick();
        waitFor(book::isFinishing);

        grid = Robolectric.buildActivity(MeetingRoomShowActivity.class).setup().get();
        ListView again = grid.findViewById(R.id.mListView_reserveInfo);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        grid.findViewById(R.id.tv_reserveMeetingRoom_nextDay).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ((TextView) ((ViewGroup) again.getAdapter().getView(0, null, again)).getChildAt(2 * 18)).getText()
                .toString().equals("Kick-off"));
    }

    /** Whether the row of the grid shows a slot with that text. */
    private static boolean shows(ListView rows, int row, String text) {
        ViewGroup bar = (ViewGroup) rows.getAdapter().getView(row, null, rows);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && text.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Room A is removed elsewhere while the grid is open: the next day's reply lists nothing for it, so today's booking goes from its row. */
    @Test
    public void aRoomTheNextDaysReplyLeavesOutLosesTodaysBookings() throws Exception {
        book("u1001", "09:00", "10:00", "Weekly");
        MeetingRoomShowActivity grid = Robolectric.buildActivity(MeetingRoomShowActivity.class).setup().get();
        ListView rows = grid.findViewById(R.id.mListView_reserveInfo);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && shows(rows, 0, "Weekly"));
        com.telbetia.android.resource.ReserveMeetRoomArea area = org.robolectric.util.ReflectionHelpers.getField(grid, "currentArea");
        AreaRoomDetaillActivity room = Robolectric.buildActivity(AreaRoomDetaillActivity.class,
                new Intent(app, AreaRoomDetaillActivity.class).putExtra("room", area.getRoomList().get(0))).setup().get();
        room.findViewById(R.id.area_room_bt_detail).performClick();
        waitFor(room::isFinishing);
        grid.findViewById(R.id.tv_reserveMeetingRoom_nextDay).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shows(rows, 0, "Weekly"));
    }

    /** Names with brackets in them list: the answer's whCallback(...) wrapper is taken off as a whole. */
    @Test
    public void anAreaAndARoomNamedWithBracketsAreListed() throws Exception {
        AreaRoomDetaillActivity addArea = Robolectric.buildActivity(AreaRoomDetaillActivity.class,
                new Intent(app, AreaRoomDetaillActivity.class).putExtra("isAddArea", true)).setup().get();
        ((EditText) addArea.findViewById(R.id.area_room_name)).setText("Branch (2F)");
        addArea.findViewById(R.id.area_room_bt_detail).performClick();
        waitFor(addArea::isFinishing);
        ActivityController<MeettingRoomAreaManagerActivity> rooms = Robolectric.buildActivity(MeettingRoomAreaManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        rooms.get().findViewById(R.id.area_room_bt).performClick();
        AreaRoomDetaillActivity addRoom = Robolectric.buildActivity(AreaRoomDetaillActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) addRoom.findViewById(R.id.area_room_name)).setText("Room C (8 seats)");
        addRoom.findViewById(R.id.area_room_bt_detail).performClick();
        waitFor(addRoom::isFinishing);
        rooms.pause().resume();
        ListView roomList = rooms.get().findViewById(R.id.meetting_manager_lv);
        waitFor(() -> roomList.getAdapter().getCount() == 1);

        MeettingRoomAreaManagerActivity areas = Robolectric.buildActivity(MeettingRoomAreaManagerActivity.class).setup().get();
        ListView areaList = areas.findViewById(R.id.meetting_manager_lv);
        waitFor(() -> areaList.getAdapter().getCount() == 2);
        assertEquals("Branch (2F)", ((TextView) areaList.getAdapter().getView(1, null, areaList).findViewById(R.id.area_tv)).getText().toString());
    }

    @Test
    public void anAdminAddsRenamesAndRemovesAreasAndRoomsAndSetsTheBookingWindow() throws Exception {
        MeetingRoomShowActivity grid = Screens.tile(Screens.home("alice"), "会议室", MeetingRoomShowActivity.class);
        View manage = grid.findViewById(R.id.tv_manager); // the meeting-room admin's (role 4) only
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        ActivityController<MeettingRoomAreaManagerActivity> areas = Robolectric.buildActivity(MeettingRoomAreaManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ListView areaList = areas.get().findViewById(R.id.meetting_manager_lv);
        waitFor(() -> areaList.getAdapter().getCount() == 1);
        areas.get().findViewById(R.id.area_room_bt).performClick();
        AreaRoomDetaillActivity addArea = Robolectric.buildActivity(AreaRoomDetaillActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) addArea.findViewById(R.id.area_room_name)).setText("Branch office");
        addArea.findViewById(R.id.area_room_bt_detail).performClick();
        waitFor(addArea::isFinishing);
        assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());

        Intent roomsOfArea = shadowOf(app).getNextStartedActivity();
        ActivityController<MeettingRoomAreaManagerActivity> rooms = Robolectric.buildActivity(MeettingRoomAreaManagerActivity.class,
                roomsOfArea).setup();
        rooms.get().findViewById(R.id.area_room_bt).performClick();
        AreaRoomDetaillActivity addRoom = Robolectric.buildActivity(AreaRoomDetaillActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) addRoom.findViewById(R.id.area_room_name)).setText("Room C");
        addRoom.findViewById(R.id.area_room_bt_detail).performClick();
        waitFor(addRoom::isFinishing);

        rooms.pause().resume(); // back on the area's rooms
        ListView roomList = rooms.get().findViewById(R.id.meetting_manager_lv);
        waitFor(() -> roomList.getAdapter().getCount() == 1);
        roomList.getAdapter().getView(0, null, roomList).findViewById(R.id.area_rl).performClick();
        AreaRoomDetaillActivity roomDetail = Robolectric.buildActivity(AreaRoomDetaillActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) roomDetail.findViewById(R.id.area_room_name)).setText("Room D");
        roomDetail.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        waitFor(roomDetail::isFinishing);
        assertEquals(app.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());

        areas.pause().resume(); // back on the areas
        waitFor(() -> areaList.getAdapter().getCount() == 2);
        areaList.getAdapter().getView(1, null, areaList).findViewById(R.id.area_rl).performClick();
        AreaRoomDetaillActivity areaDetail = Robolectric.buildActivity(AreaRoomDetaillActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Branch office", ((EditText) areaDetail.findViewById(R.id.area_room_name)).getText().toString());
        areaDetail.findViewById(R.id.area_room_bt_detail).performClick();
        waitFor(areaDetail::isFinishing);
        assertEquals(app.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        areas.pause().resume();
        waitFor(() -> areaList.getAdapter().getCount() == 1);

        areas.get().findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick(); // the areas' settings
        MeetLimitTimeActivity window = Robolectric.buildActivity(MeetLimitTimeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        EditText days = window.findViewById(R.id.et_limitDate_meetLimitTimeActivity);
        waitFor(() -> days.getText().length() > 0);
        window.findViewById(R.id.img_switch_meetLimitTimeActivity).performClick();
        days.setText("");
        window.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        assertEquals(app.getString(R.string.enter_limit_days), ShadowToast.getTextOfLatestToast());
        days.setText("7");
        window.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        waitFor(window::isFinishing);

        // back on the grid, room A's 09:00 eight days ahead
        ListView slots = grid.findViewById(R.id.mListView_reserveInfo);
        for (int i = 0; i < 8; i++) {
            grid.findViewById(R.id.tv_reserveMeetingRoom_nextDay).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        ((ViewGroup) slots.getAdapter().getView(0, null, slots)).getChildAt(2 * 18).performClick();
        MeettingRoomBookActivity far = Robolectric.buildActivity(MeettingRoomBookActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) far.findViewById(R.id.et_meetRoomBook)).setText("Planning");
        ((TextView) far.findViewById(R.id.tv_endTime_meetRoomBook)).setText("10:00");
        far.findViewById(R.id.bt1_meetRoomBook).performClick();
        waitFor(() -> "会议室最多可提前7天预订".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(far.isFinishing());
    }
}
