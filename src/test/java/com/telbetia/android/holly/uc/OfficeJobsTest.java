package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.resource.AllAttendance;
import com.telbetia.android.resource.CommitProjectWorkTime;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.ReportWorkInfo;
import com.telbetia.android.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import standin.StandIn;

/**
 * The office part against the server stand-in, as the logged-in user "alice" (u1001):
 * a form filled and found again, a day's hours, a punch inside the attendance area counted in the
 * month's statistics and one outside it, punches read on time or early against the day's rule, an
 * attendance place found by a keyword and punched at (the check-in with a photo and its place
 * changed by a nearby search: OfficeSignInTest).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest {

    private Application app;

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Calls the API and waits for its one answer: the value, or the failure text. */
    public static <T> Object call(java.util.function.Consumer<IndexedCallback<T>> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new IndexedCallback<T>() {
            @Override
            public void onItem(int index, T value) {
                answer.set(value);
            }

            @Override
            public void onFailure(int index, String reason) {
                answer.set(reason);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Before
    public void logIn() throws Exception {
        app = logInAs("alice", "alice123");
    }

    /** A fresh stand-in, and the user logged in through the login screen. */
    static Application logInAs(String user, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.startFor(app).reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNo)).setText(user);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.cb_xy).performClick();
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return app;
    }

    @SuppressWarnings("unchecked")
    private List<LogInfo> mySubmittedForms() throws Exception {
        Object answer = call(cb -> WorkOrderApi.getInstance().queryLogsByOwner("", "demo", "u1001", 1, null,
                0, 0, "", "", 20, "", (IndexedCallback<List<LogInfo>>) (IndexedCallback<?>) cb));
        return (List<LogInfo>) answer;
    }

    @Test
    public void aFormIsRefusedWithItsMustFillFieldEmptyThenSubmittedAndListed() throws Exception {
        LogCreateActivity create = Robolectric.buildActivity(LogCreateActivity.class,
                new Intent(app, LogCreateActivity.class).putExtra("logModelId", "t1").putExtra("type", 1)).setup().get();
        LinearLayout fields = create.findViewById(R.id.ll_editable_logCreateActivity);
        waitFor(() -> fields.getChildCount() == 2);

        create.findViewById(R.id.bt_comfirm_logCreateActivity).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("今日工作"));
        assertTrue(mySubmittedForms().isEmpty());

        ((EditText) fields.getChildAt(0).findViewById(R.id.et_desc_view_editableFields)).setText("Fixed the router");
        create.findViewById(R.id.bt_comfirm_logCreateActivity).performClick();
        waitFor(() -> {
            try {
                return !mySubmittedForms().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        LogInfo log = mySubmittedForms().get(0);
        assertEquals("日报", log.getLogName());
        assertEquals("t1", log.getLogModelId());
    }

    @Test
    public void reportedHoursShowInTheDayOverview() throws Exception {
        String today = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
        CommitProjectWorkTime work = new CommitProjectWorkTime();
        work.setProjectID("p1");
        work.setProjectName("Office network");
        work.setTime("3.5");
        work.setWorkInfo("Cabling");
        Object created = call(cb -> WorkOrderApi.getInstance().createWorkTime("u1001", "demo", "Alice Chen", today,
                Arrays.asList(work), (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertEquals(app.getString(R.string.submit_report_success), created);

        @SuppressWarnings("unchecked")
        List<ReportWorkInfo> days = (List<ReportWorkInfo>) call(cb -> WorkOrderApi.getInstance().checkUserWorkTime("demo", "u1001",
                (IndexedCallback<List<ReportWorkInfo>>) (IndexedCallback<?>) cb));
        double hours = -1;
        for (ReportWorkInfo day : days) {
            if (today.equals(day.day)) {
                hours = day.times;
            }
        }
        assertEquals(3.5, hours, 0.001);
    }

    /** From the program's start: alice, at the place, opens Attendance from the main tabs' app panel. */
    private static AttendanceActivity punchAt(double latitude, double longitude) throws Exception {
        Screens.placeDeviceAt(latitude, longitude);
        return Screens.tile(Screens.home("alice"), "考勤", AttendanceActivity.class);
    }

    private AllAttendance thisMonth() throws Exception {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        return (AllAttendance) call(cb -> WorkOrderApi.getInstance().getUserAttendanceStats(month.getTime(), "demo", "u1001",
                (IndexedCallback<AllAttendance>) (IndexedCallback<?>) cb));
    }

    /** The month's normal days for alice, or -1 while the statistics can't be read. */
    private int normalDays() {
        try {
            return thisMonth().getZc().size();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The punch button's text once the fix is judged; the rule's day ends at 23:59 so a punch is always due. */
    private static String signText(AttendanceActivity attendance) {
        return ((android.widget.TextView) attendance.findViewById(R.id.tv_sign)).getText().toString();
    }

    private void wholeDayRule() throws Exception {
        rule(0L, 24 * 3600_000L - 60_000L);
    }

    /** The day's rule: on time in until the on-work limit, off work from the off-work time (ms after midnight). */
    private void rule(long onWorkLimit, long offWorkTime) throws Exception {
        Object saved = call(cb -> WorkOrderApi.getInstance().saveWorkTimeLimit("demo", "u1001", onWorkLimit, offWorkTime, 0,
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertTrue(saved instanceof String);
    }

    /** The state line of the punch result dialog showing last, once one shows. */
    private static String punchResult() throws InterruptedException {
        android.widget.TextView[] state = {null};
        waitFor(() -> {
            java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && state[0] == null; i--) {
                android.widget.TextView line = shown.get(i).findViewById(R.id.tv_stateinfo);
                state[0] = line != null && line.length() > 0 ? line : null;
            }
            return state[0] != null;
        });
        String text = state[0].getText().toString();
        org.robolectric.shadows.ShadowDialog.reset();
        return text;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aPunchInsideTheAreaIsCountedInTheMonthStatistics() throws Exception {
        wholeDayRule();
        AttendanceActivity attendance = punchAt(22.5432, 114.0580);
        String punchIn = app.getString(R.string.onwork_sign);
        waitFor(() -> punchIn.equals(signText(attendance)));
        attendance.findViewById(R.id.tv_sign).performClick();
        waitFor(() -> normalDays() == 1);
        // the month's statistics from the punch screen: one normal day, listed under its link
        attendance.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        AttendanceStatisticsActivity statistics = Robolectric.buildActivity(AttendanceStatisticsActivity.class,
                shadowOf(attendance).getNextStartedActivity()).setup().get();
        android.widget.TextView normal = statistics.findViewById(R.id.tv_zc);
        waitFor(() -> normal.getText().toString().startsWith("1" + app.getString(R.string.days)));
        android.text.Spanned link = (android.text.Spanned) normal.getText();
        link.getSpans(0, link.length(), android.text.style.ClickableSpan.class)[0].onClick(normal);
        ZCAttendanceActivity days = Robolectric.buildActivity(ZCAttendanceActivity.class, shadowOf(statistics).getNextStartedActivity()).setup().get();
        android.widget.ListView list = days.findViewById(R.id.lv_zc);
        android.widget.TextView day = list.getAdapter().getView(0, null, list).findViewById(R.id.time_zc);
        assertEquals(CommonUtils.formatDateTimeWithPattern(System.currentTimeMillis(), app.getString(R.string.date_format_month_day_week)),
                day.getText().toString());
    }

    @Test
    public void aPlaceFoundByAKeywordIsAddedToTheAttendancePlacesAndAPunchThereCounts() throws Exception {
        wholeDayRule();
        // the attendance admin's (role 2) "management" on the attendance screen opens its rules
        MainTabActivity main = Screens.home("alice");
        AttendanceActivity opened = Screens.tile(main, "考勤", AttendanceActivity.class);
        android.view.View manage = opened.findViewById(R.id.publicTitle).findViewById(R.id.tv_other1);
        assertEquals(android.view.View.VISIBLE, manage.getVisibility());
        manage.performClick();
        AttendanceRuleActivity rules = Robolectric.buildActivity(AttendanceRuleActivity.class,
                shadowOf(opened).getNextStartedActivityForResult().intent).setup().get();
        android.widget.ListView places = rules.findViewById(R.id.lv_attendance_rule_location);
        waitFor(() -> places.getAdapter().getCount() == 1);
        rules.findViewById(R.id.ll_addPlace).performClick();
        Intent pick = shadowOf(rules).getNextStartedActivityForResult().intent;
        AttendanceLocationActivity map = Robolectric.buildActivity(AttendanceLocationActivity.class, pick).setup().get();
        map.findViewById(R.id.search_bt).performClick();
        assertEquals(app.getString(R.string.enter_search_address), ShadowToast.getTextOfLatestToast());
        ((EditText) map.findViewById(R.id.search_et_attendance)).setText("science");
        map.findViewById(R.id.search_bt).performClick();
        android.widget.ListView found = map.findViewById(R.id.map_area_lv);
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        map.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        shadowOf(rules).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(map).getResultIntent());
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Science Park", ((EditText) name.findViewById(R.id.message1)).getText().toString());
        name.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> places.getAdapter().getCount() == 2);
        rules.findViewById(R.id.bt_comfirm).performClick();
        waitFor(rules::isFinishing);

        Screens.placeDeviceAt(22.5406, 113.9531);
        AttendanceActivity attendance = Screens.tile(main, "考勤", AttendanceActivity.class);
        String punchIn = app.getString(R.string.onwork_sign);
        waitFor(() -> punchIn.equals(signText(attendance)));
        attendance.findViewById(R.id.tv_sign).performClick();
        waitFor(() -> normalDays() == 1);
    }

    @Test
    public void punchesReadOnTimeInEarlyOutAndOnTimeOutAgainstTheRuleAndTheAppealDialogListsItsTypes() throws Exception {
        // on time in until 23:58, off work at 23:59
        rule(24 * 3600_000L - 120_000L, 24 * 3600_000L - 60_000L);
        Screens.placeDeviceAt(22.5432, 114.0580);
        AttendanceActivity attendance = Screens.tile(Screens.home("alice"), "考勤", AttendanceActivity.class);
        String punchIn = app.getString(R.string.onwork_sign);
        waitFor(() -> punchIn.equals(signText(attendance)));
        attendance.findViewById(R.id.tv_sign).performClick();
        assertEquals(app.getString(R.string.sign_good), punchResult());
        String punchOut = app.getString(R.string.offwork_sign);
        waitFor(() -> punchOut.equals(signText(attendance)));
        assertEquals("正常", text(attendance, R.id.tv_onwork_remak));
        // leaving before 23:59 is early, so the screen counts down before it punches
        attendance.findViewById(R.id.tv_sign).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView goOn = ask.findViewById(R.id.punch_goon);
        goOn.performClick();
        assertTrue(ask.isShowing());
        String ready = app.getString(R.string.continue_clock_in);
        waitFor(() -> ready.equals(goOn.getText().toString()));
        goOn.performClick();
        assertEquals(app.getString(R.string.leave_early), punchResult());
        waitFor(() -> attendance.findViewById(R.id.offwork_rl).getVisibility() == android.view.View.VISIBLE);
        assertEquals("早退", text(attendance, R.id.tv_offwork_remak));

        attendance.findViewById(R.id.remark_ll).performClick();
        android.widget.ListView types = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_appealtype);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("请假", ((android.widget.TextView) types.getAdapter().getView(1, null, types)
                .findViewById(R.id.tv_approval_item)).getText().toString());

        // carol punches in, and out once the rule is off work from midnight: on time, asked nothing
        AttendanceActivity carol = Screens.tile(Screens.home("carol"), "考勤", AttendanceActivity.class);
        waitFor(() -> punchIn.equals(signText(carol)));
        carol.findViewById(R.id.tv_sign).performClick();
        assertEquals(app.getString(R.string.sign_good), punchResult());
        rule(24 * 3600_000L - 120_000L, 0L);
        AttendanceActivity again = Screens.tile(Screens.home("carol"), "考勤", AttendanceActivity.class);
        waitFor(() -> punchOut.equals(signText(again)));
        again.findViewById(R.id.tv_sign).performClick();
        assertEquals(app.getString(R.string.sign_good), punchResult());
        waitFor(() -> again.findViewById(R.id.offwork_rl).getVisibility() == android.view.View.VISIBLE);
        assertEquals("正常", text(again, R.id.tv_offwork_remak));
    }

    /** The day's reply holds an off-work record without a punch time (a missed punch): it reads 缺卡. */
    @Test
    public void anOffWorkRecordWithoutAPunchTimeShowsAsMissed() throws Exception {
        wholeDayRule();
        AttendanceActivity attendance = punchAt(22.5432, 114.0580);
        String punchIn = app.getString(R.string.onwork_sign);
        waitFor(() -> punchIn.equals(signText(attendance)));
        com.telbetia.android.resource.AttendanceInfo info = org.robolectric.util.ReflectionHelpers.getField(attendance, "attendanceInfo");
        com.telbetia.android.resource.AttendanceInfo.RecordInfo missed = info.new RecordInfo();
        missed.recordType = "offWork";
        missed.punchTime = "";
        info.record.add(missed);
        attendance.messageHandler.obtainMessage(com.telbetia.android.resource.HandlerConstant.INITATTENDANCE, info).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, attendance.findViewById(R.id.offwork_rl).getVisibility());
        assertEquals(app.getString(R.string.missed_punch), text(attendance, R.id.tv_offwork_remak));
    }

    @Test
    public void theWorkHoursExportRunsForTwoMembersFromTheAttendanceExport() throws Exception {
        AttendanceActivity attendance = Screens.tile(Screens.home("alice"), "考勤", AttendanceActivity.class);
        attendance.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        AttendanceStatisticsActivity statistics = Robolectric.buildActivity(AttendanceStatisticsActivity.class,
                shadowOf(attendance).getNextStartedActivity()).setup().get();
        // the export is the attendance super admin's (role 2)
        statistics.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        ExportAttendanceRecordActivity export = Robolectric.buildActivity(ExportAttendanceRecordActivity.class,
                shadowOf(statistics).getNextStartedActivity()).setup().get();
        export.findViewById(R.id.bt_workTime).performClick();
        ExportWorkTimeActivity hours = Robolectric.buildActivity(ExportWorkTimeActivity.class,
                shadowOf(export).getNextStartedActivity()).setup().get();
        String generating = app.getString(R.string.generating_overtime_report);
        for (String[] member : new String[][]{{"u1002", "Bob Li"}, {"u1003", "Carol Wang"}}) {
            hours.findViewById(R.id.ll_people_exportWorkTimeActivity).performClick();
            Intent pick = shadowOf(hours).getNextStartedActivityForResult().intent;
            shadowOf(hours).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("single_select", member[0]));
            assertEquals(member[1], ((android.widget.TextView) hours.findViewById(R.id.tv_people_exportWorkTimeActivity)).getText().toString());
            hours.findViewById(R.id.bt_export_exportWorkTimeActivity).performClick();
            waitFor(() -> {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                        && generating.equals(((android.widget.TextView) d.findViewById(R.id.message)).getText().toString());
            });
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        }
    }

    @Test
    public void aFixOutsideTheAreaOffersToLocateAgainAndSendsNoPunch() throws Exception {
        wholeDayRule();
        AttendanceActivity attendance = punchAt(23.1291, 113.2644);
        String again = app.getString(R.string.setlocation_again);
        waitFor(() -> again.equals(signText(attendance)));
        attendance.findViewById(R.id.tv_sign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, thisMonth().getZc().size());
    }

    @Test
    public void aPunchWhoseNewFixFallsOutsideTheAreaCanLocateAgainAndPunchBackThere() throws Exception {
        wholeDayRule();
        AttendanceActivity attendance = punchAt(22.5432, 114.0580);
        String punchIn = app.getString(R.string.onwork_sign);
        waitFor(() -> punchIn.equals(signText(attendance)));
        // a minute on, the fix is stale and the device has left the place: the punch locates first
        org.robolectric.util.ReflectionHelpers.setField(attendance, "lastLocateTime", System.currentTimeMillis() - 61_000L);
        Screens.placeDeviceAt(23.1291, 113.2644);
        attendance.findViewById(R.id.tv_sign).performClick();
        String again = app.getString(R.string.setlocation_again);
        waitFor(() -> again.equals(signText(attendance)));
        assertTrue(attendance.findViewById(R.id.tv_sign).isClickable());
        Screens.placeDeviceAt(22.5432, 114.0580);
        attendance.findViewById(R.id.tv_sign).performClick();
        waitFor(() -> normalDays() == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anArchivedTemplateLeavesTheFormsHomeAndComesBackWhenRestored() throws Exception {
        call(cb -> WorkOrderApi.getInstance().updateLogModelState("demo", "t1", 2, (IndexedCallback<String>) (IndexedCallback<?>) cb));
        List<com.telbetia.android.resource.LogModel> archived = (List<com.telbetia.android.resource.LogModel>) call(cb ->
                WorkOrderApi.getInstance().queryLogModelList("demo", "u1001", 2,
                        (IndexedCallback<List<com.telbetia.android.resource.LogModel>>) (IndexedCallback<?>) cb));
        assertEquals("t1", archived.get(0).get_id());
        Object expired = call(cb -> WorkOrderApi.getInstance().queryModelById("demo", "t1",
                (IndexedCallback<com.telbetia.android.resource.LogModel>) (IndexedCallback<?>) cb));
        assertEquals(app.getString(R.string.template_expired), expired);

        call(cb -> WorkOrderApi.getInstance().updateLogModelState("demo", "t1", 0, (IndexedCallback<String>) (IndexedCallback<?>) cb));
        Object restored = call(cb -> WorkOrderApi.getInstance().queryModelById("demo", "t1",
                (IndexedCallback<com.telbetia.android.resource.LogModel>) (IndexedCallback<?>) cb));
        assertEquals("日报", ((com.telbetia.android.resource.LogModel) restored).getLogName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewSectionShowsAmongTheGroupsTaskSections() throws Exception {
        Object id = call(cb -> WorkOrderApi.getInstance().createSection("demo", "u1001", "g200", "Design", "",
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
        java.util.Map<String, Object> tasks = (java.util.Map<String, Object>) call(cb -> WorkOrderApi.getInstance().queryTaskList("demo",
                "g200", "u1001", 0, 0, (IndexedCallback<java.util.Map<String, Object>>) (IndexedCallback<?>) cb));
        List<com.telbetia.android.resource.TaskSectionsInfo> sections =
                (List<com.telbetia.android.resource.TaskSectionsInfo>) tasks.get("taskSectionsInfos");
        assertEquals(1, sections.size());
        assertEquals(id, sections.get(0).get_id());
        assertEquals("Design", sections.get(0).getTilte());
    }

    @Test
    public void theNoPunchMembersScreenLoadsTheNoPunchListNotTheAdmins() throws Exception {
        AttendanceAdminSetttingActivity screen = Robolectric.buildActivity(AttendanceAdminSetttingActivity.class,
                new Intent(app, AttendanceAdminSetttingActivity.class).putExtra("type", 1)).setup().get();
        android.widget.ListView members = screen.findViewById(R.id.lv_attendance_admin_setting);
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // alice is the seeded attendance admin and nobody is exempt from punching
        assertEquals(0, members.getAdapter().getCount());
    }

    @Test
    public void aNewFormsDropdownMarksOnlyThePickedOption() throws Exception {
        com.telbetia.android.resource.LogEditableFields shift = new com.telbetia.android.resource.LogEditableFields();
        shift.set_id("s1");
        shift.setInfoName("班次");
        shift.setInfoType(4);
        shift.setDownPushDatas(new java.util.ArrayList<>(Arrays.asList("早", "早晚")));
        call(cb -> WorkOrderApi.getInstance().createLogModel("demo", "u1001", "交班", "", 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, "",
                new java.util.ArrayList<>(Arrays.asList(shift)), (IndexedCallback<String>) (IndexedCallback<?>) cb));
        @SuppressWarnings("unchecked")
        List<com.telbetia.android.resource.LogModel> models = (List<com.telbetia.android.resource.LogModel>) call(cb ->
                WorkOrderApi.getInstance().queryModelName("demo", "u1001", new java.util.ArrayList<>(), "fill",
                        (IndexedCallback<List<com.telbetia.android.resource.LogModel>>) (IndexedCallback<?>) cb));
        String id = models.stream().filter(m -> "交班".equals(m.getLogName())).findFirst().get().get_id();
        LogCreateActivity create = Robolectric.buildActivity(LogCreateActivity.class,
                new Intent(app, LogCreateActivity.class).putExtra("logModelId", id).putExtra("type", 1)).setup().get();
        LinearLayout fields = create.findViewById(R.id.ll_editable_logCreateActivity);
        waitFor(() -> fields.getChildCount() == 1);
        android.widget.ListView options = fields.getChildAt(0).findViewById(R.id.myAutoListView_editableFields);
        assertEquals(R.drawable.un_single_select, mark(options, 0));
        options.performItemClick(null, 1, 1);
        assertEquals(R.drawable.single_select, mark(options, 1));
        assertEquals(R.drawable.un_single_select, mark(options, 0));
    }

    private static int mark(android.widget.ListView options, int position) {
        return shadowOf(options.getAdapter().getView(position, null, options)
                .findViewById(R.id.img_selecttype_logeditablefields).getBackground()).getCreatedFromResId();
    }
}
