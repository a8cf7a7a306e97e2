package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.OfficeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.telbetia.android.holly.uc.log.LogModelSettingActivity;
import com.telbetia.android.holly.uc.log.LogMySendActivity;
import com.telbetia.android.holly.uc.log.LogReportActivity;
import com.telbetia.android.holly.uc.log.LogTemplateCreateActivity;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.holly.uc.reportwork.AddReporkWorkActivity;
import com.telbetia.android.holly.uc.reportwork.ConcentrationWorkActivity;
import com.telbetia.android.holly.uc.reportwork.ReportProjectListActivity;
import com.telbetia.android.holly.uc.reportwork.ReportRecordFilterActivity;
import com.telbetia.android.holly.uc.reportwork.ReportRecordListActivity;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CommitProjectWorkTime;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import standin.OfficeHandlers;
import standin.StandIn;

/** The office part's screens driven by taps, as the logged-in user "alice" (u1001). */
@RunWith(RobolectricTestRunner.class)
public class OfficeScreensTest {

    private Application app;

    @Before
    public void logIn() throws Exception {
        app = OfficeJobsTest.logInAs("alice", "alice123");
    }

    /** Picks the wheel's item in the picker dialog showing last and confirms it. */
    static void pick(int item, String confirm) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(picker, WheelView.class, null)).setCurrentItem(item);
        find(picker, Button.class, confirm).performClick();
    }

    @Test
    public void hoursOnAPickedProjectAreRefusedWithoutTimeThenReported() throws Exception {
        String today = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
        AddReporkWorkActivity add = Robolectric.buildActivity(AddReporkWorkActivity.class,
                new Intent(app, AddReporkWorkActivity.class).putExtra("day", today)).setup().get();
        // nothing reported that day: the project list opens by itself
        waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        Intent pickProject = shadowOf(add).getNextStartedActivityForResult().intent;
        ReportProjectListActivity projects = Robolectric.buildActivity(ReportProjectListActivity.class, pickProject).setup().get();
        ListView list = projects.findViewById(R.id.mListView_projectActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // the search asks the server: a word no project has lists none, the project's number finds it
        EditText search = projects.findViewById(R.id.et_search_projectActivity);
        search.setText("nothing");
        waitFor(() -> list.getAdapter().getCount() == 0);
        search.setText("prj-001");
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.pa_ll).performClick();
        projects.findViewById(R.id.select_commit).performClick();
        shadowOf(add).receiveResult(pickProject, Activity.RESULT_OK, shadowOf(projects).getResultIntent());

        ListView rows = add.findViewById(R.id.lv_new_report);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Office network", ((TextView) row.findViewById(R.id.tv_pro_name)).getText().toString());
        add.findViewById(R.id.bt_commit).performClick();
        assertEquals(app.getString(R.string.please_fill_in) + "Office network" + app.getString(R.string.man_hours),
                ShadowToast.getTextOfLatestToast());

        // the project's tasks (made on its web pages): the going ones, narrowed by a search, one picked
        row.findViewById(R.id.tv_report_task).performClick();
        Intent pickTask = shadowOf(add).getNextStartedActivityForResult().intent;
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, pickTask).setup().get();
        ListView taskList = tasks.findViewById(R.id.mListView_taskListActivity);
        waitFor(() -> taskList.getAdapter().getCount() == 2);
        ((EditText) tasks.findViewById(R.id.search_task).findViewById(R.id.worksheet_search)).setText("cables");
        tasks.findViewById(R.id.search_task).findViewById(R.id.ll_search).performClick();
        assertEquals(1, taskList.getAdapter().getCount());
        taskList.performItemClick(taskList.getAdapter().getView(0, null, taskList), 0, 0);
        shadowOf(add).receiveResult(pickTask, Activity.RESULT_OK, shadowOf(tasks).getResultIntent());
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Pull the cables", ((TextView) row.findViewById(R.id.tv_report_task)).getText().toString());

        ((EditText) row.findViewById(R.id.report_time)).setText("3.5");
        row.findViewById(R.id.report_workType).performClick();
        pick(1, app.getString(R.string.ok_));
        ((EditText) row.findViewById(R.id.et_content)).setText("布线");
        add.findViewById(R.id.bt_commit).performClick();
        ListView reported = add.findViewById(R.id.lv_old_report);
        waitFor(() -> reported.getAdapter().getCount() == 1);
        View done = reported.getAdapter().getView(0, null, reported);
        assertEquals(app.getString(R.string.concentration_content) + "布线",
                ((TextView) done.findViewById(R.id.report_work_content)).getText().toString());
        assertTrue(((TextView) done.findViewById(R.id.report_work_type)).getText().toString().endsWith("会议"));
        assertTrue(((TextView) done.findViewById(R.id.report_work_time)).getText().toString().contains("3.5"));
    }

    /** Lets the picker's searches end, then runs the answers they posted. */
    private static void endSearches(ReportProjectListActivity projects) throws InterruptedException {
        ExecutorService searches = ReflectionHelpers.getField(projects, "executor");
        searches.shutdown();
        searches.awaitTermination(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSearchClearedBeforeItsAnswerLeavesTheOwnProjectsListed() throws Exception {
        ReportProjectListActivity projects = Robolectric.buildActivity(ReportProjectListActivity.class).setup().get();
        ListView list = projects.findViewById(R.id.mListView_projectActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        EditText search = projects.findViewById(R.id.et_search_projectActivity);
        search.setText("nothing");
        search.setText("");
        endSearches(projects);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aProjectSearchWithoutNetworkSaysSo() throws Exception {
        ReportProjectListActivity projects = Robolectric.buildActivity(ReportProjectListActivity.class).setup().get();
        ListView list = projects.findViewById(R.id.mListView_projectActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) projects.findViewById(R.id.et_search_projectActivity)).setText("prj");
        endSearches(projects);
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedProjectFoundAgainBySearchShowsPickedAndIsTakenOffThere() throws Exception {
        ReportProjectListActivity projects = Robolectric.buildActivity(ReportProjectListActivity.class).setup().get();
        ListView list = projects.findViewById(R.id.mListView_projectActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.pa_ll).performClick();
        EditText search = projects.findViewById(R.id.et_search_projectActivity);
        search.setText("nothing");
        waitFor(() -> list.getAdapter().getCount() == 0);
        search.setText("prj-001");
        waitFor(() -> list.getAdapter().getCount() == 1);
        View found = list.getAdapter().getView(0, null, list);
        assertTrue(((RadioButton) found.findViewById(R.id.select_rb)).isChecked());
        found.findViewById(R.id.pa_ll).performClick();
        projects.findViewById(R.id.select_commit).performClick();
        assertTrue(((List<?>) shadowOf(projects).getResultIntent().getSerializableExtra("selectProjects")).isEmpty());
    }

    private static com.telbetia.android.holly.uc.fragment.MyTaskFragment taskTab(MainTabActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.telbetia.android.holly.uc.fragment.MyTaskFragment && f.getView() != null) {
                return (com.telbetia.android.holly.uc.fragment.MyTaskFragment) f;
            }
        }
        return null;
    }

    @Test
    public void theTaskTabShowsTheTaskPageAndHandsItAGroupPickedForIt() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(2);
        waitFor(() -> taskTab(main) != null);
        View tab = taskTab(main).getView();
        android.webkit.WebView page = WebActivityTest.webView(tab);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("page=MyTaskTab.html"));
        tab.findViewById(R.id.publicTitle).findViewById(R.id.img_other).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("page=HCGroupTask_Create.html"));

        WebActivityTest.call(shadowOf(page).getJavascriptInterface("AndroidXM"), "groupSelector", "tag1");
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("tag1", pick.getStringExtra("tagId"));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "g200").putExtra("name", "Project team")
                .putExtra("stype", "Group").putExtra("tagId", "tag1"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:setSelectGroup('g200','Project team','Group','tag1')"));
    }

    @Test
    public void aTaskPageTakesAnotherTaskOfTheProjectAsTheOneBefore() throws Exception {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCGroupTask_Desc.html")).setup().get();
        android.webkit.WebView page = WebActivityTest.webView(web.findViewById(R.id.mHtmlWebView_webActivity));
        WebActivityTest.call(shadowOf(page).getJavascriptInterface("AndroidXM"), "showTaskList", "p1", "pt1", "");
        waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        TaskListForWebActivity tasks = Robolectric.buildActivity(TaskListForWebActivity.class, pick).setup().get();
        ListView list = tasks.findViewById(R.id.mListView_taskListActivity);
        // the project's other tasks, not the one being edited
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, shadowOf(tasks).getResultIntent());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:setPreTask('pt2'"));
    }

    /** The asset's list of that type (0 approvals, 2 change records) as its detail opens it, loaded. */
    private ListView assetList(int type, int count) throws Exception {
        ApprovalActivity screen = Robolectric.buildActivity(ApprovalActivity.class, new Intent(app, ApprovalActivity.class)
                .putExtra("type", type).putExtra("productId", "as1")).setup().get();
        ListView list = screen.findViewById(R.id.mListView_taskListActivity);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void anAssetsApprovalOpensItsPageAndItsHandOverIsAChangeRecord() throws Exception {
        ListView approvals = assetList(0, 1);
        View row = approvals.getAdapter().getView(0, null, approvals);
        assertEquals("[" + app.getString(R.string.unfinished) + "]\u3000AP-001\u3000Repair request",
                ((TextView) row.findViewById(R.id.tv_approval_content)).getText().toString());
        approvals.performItemClick(row, 0, 0);
        assertTrue(shadowOf((Activity) approvals.getContext()).getNextStartedActivity().getStringExtra("url")
                .endsWith("HCApproval_Detail.html?donetype=1&sid=ap1"));

        ListView records = assetList(2, 1);
        View record = records.getAdapter().getView(0, null, records);
        assertEquals("Projector " + app.getString(R.string.delivery_order) + "[" + app.getString(R.string.pending_confirmation) + "]",
                ((TextView) record.findViewById(R.id.tv_approval_content)).getText().toString());
        assertEquals("Bob Li", ((TextView) record.findViewById(R.id.name)).getText().toString());
    }

    private static final String TODAY = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");

    @Test
    public void hoursReportedInAProjectChatAreRefusedWithoutHoursThenSaved() throws Exception {
        RenderActivity render = Robolectric.buildActivity(RenderActivity.class, new Intent(app, RenderActivity.class)
                .putExtra("sessionId", "g200").putExtra("groupName", "Project team").putExtra("date", TODAY)).setup().get();
        EditText hours = render.findViewById(R.id.et_man_work_renderActivity);
        waitFor(() -> hours.getHint() != null && hours.getHint().toString().contains("24"));
        render.findViewById(R.id.bt_commit_renderActivity).performClick();
        assertEquals(app.getString(R.string.enter_work_hours), ShadowToast.getTextOfLatestToast());

        hours.setText("2");
        render.findViewById(R.id.ll_workType_renderActivity).performClick();
        pick(0, app.getString(R.string.ok_));
        ((EditText) render.findViewById(R.id.et_content_renderActivity)).setText("Design review");
        render.findViewById(R.id.bt_commit_renderActivity).performClick();
        // 2 of the day's 24 hours: the screen asks before saving
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(render::isFinishing);
        assertEquals("22.0", OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().checkWorkTime("demo", "u1001", TODAY,
                (IndexedCallback<String>) (IndexedCallback<?>) cb)));
    }

    private void report(String user, String name, String hours) throws Exception {
        CommitProjectWorkTime work = new CommitProjectWorkTime();
        work.setProjectID("p1");
        work.setProjectName("Office network");
        work.setTime(hours);
        work.setWorkInfo("Cabling");
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().createWorkTime(user, "demo", name, TODAY, Arrays.asList(work),
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
    }

    /** The row of the report list whose action reads the given label, clicked. */
    private static ProjectWorksInfo tapAction(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView action = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_opeart_item_report);
            if (label.equals(action.getText().toString())) {
                action.performClick();
                return (ProjectWorksInfo) list.getAdapter().getItem(i);
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void aManagerRejectsOthersHoursWithAReasonAndRetractsHisOwn() throws Exception {
        report("u1001", "Alice Chen", "3.5");
        report("u1002", "Bob Li", "4");
        ReportRecordListActivity records = Robolectric.buildActivity(ReportRecordListActivity.class).setup().get();
        ListView list = records.findViewById(R.id.mListView_reportRecordListActivity);
        waitFor(() -> list.getAdapter().getCount() == 2);

        ProjectWorksInfo bobs = tapAction(list, app.getString(R.string.reject_));
        Dialog reject = ShadowDialog.getLatestDialog();
        reject.findViewById(R.id.tv_commit).performClick();
        assertEquals(app.getString(R.string.enter_reason), ShadowToast.getTextOfLatestToast());
        ((EditText) reject.findViewById(R.id.et_reject_reason)).setText("Wrong project");
        reject.findViewById(R.id.tv_commit).performClick();
        waitFor(records::isFinishing);
        ProjectWorksInfo rejected = (ProjectWorksInfo) OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().queryOneWorkTime("demo",
                "u1001", bobs.get_id(), (IndexedCallback<ProjectWorksInfo>) (IndexedCallback<?>) cb));
        assertEquals("2", rejected.getState());
        assertEquals("Wrong project", rejected.getRejectInfo());

        ReportRecordListActivity again = Robolectric.buildActivity(ReportRecordListActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.mListView_reportRecordListActivity);
        waitFor(() -> list2.getAdapter().getCount() == 2);
        tapAction(list2, app.getString(R.string.retract));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> list2.getAdapter().getCount() == 1);
        assertEquals("u1002", ((ProjectWorksInfo) list2.getAdapter().getItem(0)).getCreater());
    }

    @Test
    public void aReportOpenedFromTheManagersListShowsItsDetailsAndIsRetractedThere() throws Exception {
        report("u1001", "Alice Chen", "3.5");
        ReportRecordListActivity records = Robolectric.buildActivity(ReportRecordListActivity.class).setup().get();
        ListView list = records.findViewById(R.id.mListView_reportRecordListActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RenderDetailsActivity details = Robolectric.buildActivity(RenderDetailsActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        TextView hours = details.findViewById(R.id.tv_man_work_renderDetailsActivity);
        waitFor(() -> "3.5".equals(hours.getText().toString()));
        assertEquals("Office network", ((TextView) details.findViewById(R.id.tv_projectName_renderDetailsActivity)).getText().toString());
        Button action = details.findViewById(R.id.bt_delete_renderDetailsActivity);
        assertEquals(app.getString(R.string.retract), action.getText().toString());
        action.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(details::isFinishing);
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void theManagersListIsFilteredByWhoReported() throws Exception {
        report("u1001", "Alice Chen", "3.5");
        report("u1002", "Bob Li", "4");
        ReportRecordListActivity records = Robolectric.buildActivity(ReportRecordListActivity.class).setup().get();
        ListView list = records.findViewById(R.id.mListView_reportRecordListActivity);
        waitFor(() -> list.getAdapter().getCount() == 2);
        records.findViewById(R.id.tv_filter_reportRecordListActivity).performClick();
        Intent filter = shadowOf(records).getNextStartedActivityForResult().intent;
        ReportRecordFilterActivity screen = Robolectric.buildActivity(ReportRecordFilterActivity.class, filter).setup().get();
        screen.findViewById(R.id.tv_creater_ReportRecordFilterActivity).performClick();
        Intent who = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(who, Activity.RESULT_OK, new Intent().putExtra("single_select", "u1002"));
        assertEquals("Bob Li", ((TextView) screen.findViewById(R.id.tv_creater_ReportRecordFilterActivity)).getText().toString());
        screen.findViewById(R.id.bt_comfirm_ReportRecordFilterActivity).performClick();
        shadowOf(records).receiveResult(filter, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("u1002", ((ProjectWorksInfo) list.getAdapter().getItem(0)).getCreater());
    }

    @Test
    public void aGroupsCheckInsOpenInDetailAndExportAndABackwardRangeIsRefused() throws Exception {
        AttendanceLocation place = new AttendanceLocation();
        place.setLatitude(22.5431);
        place.setLongitude(114.0579);
        place.setLocationName("Head office");
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().createSign("demo", "u1001", "Alice Chen", "", "Visited",
                "g200", "2", place, new ArrayList<>(), "", new ArrayList<>(), (IndexedCallback<String>) (IndexedCallback<?>) cb));
        SignListActivity signs = Robolectric.buildActivity(SignListActivity.class, new Intent(app, SignListActivity.class)
                .putExtra("sessionId", "g200").putExtra("sessionName", "Project team")).setup().get();
        ListView list = signs.findViewById(R.id.mListView_signListActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SignDetailActivity detail = Robolectric.buildActivity(SignDetailActivity.class, shadowOf(signs).getNextStartedActivity()).setup().get();
        TextView remark = detail.findViewById(R.id.tv_remark_signDetailActivity);
        waitFor(() -> "Visited".equals(remark.getText().toString()));
        assertEquals("Head office", ((TextView) detail.findViewById(R.id.tv_location_signDetailActivity)).getText().toString());

        signs.findViewById(R.id.tv_modify).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        String generating = app.getString(R.string.generating_checkin_report);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, generating) != null);

        // an end a year before the start
        signs.findViewById(R.id.tv_endTime_signListActivity).performClick();
        WheelView year = (WheelView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class, null);
        year.setCurrentItem(year.getCurrentItem() - 1);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "确定").performClick();
        signs.findViewById(R.id.tv_comfirm_signListActivity).performClick();
        assertEquals(app.getString(R.string.invalid_time_range_1), ShadowToast.getTextOfLatestToast());
    }

    /** Moves the year wheel of the date picker showing last by the given years and confirms. */
    private void pickYear(int years) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView year = (WheelView) find(picker, WheelView.class, null);
        year.setCurrentItem(year.getCurrentItem() + years);
        find(picker, Button.class, app.getString(R.string.comfirm)).performClick();
    }

    @Test
    public void aFormSentToMeIsListedAndFilteredByDateAndABackwardRangeIsRefused() throws Exception {
        ArrayList<LogEditableFields> fields = new ArrayList<>();
        LogEditableFields work = new LogEditableFields();
        work.setInfoName("今日工作");
        work.setInfoContent("Fixed the router");
        fields.add(work);
        // bob's form, sent to alice
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().submitLogsInfo("demo", "u1002", "t1", "Bob Li", "日报", "", "",
                new ArrayList<>(Arrays.asList("u1001")), null, "", "", new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), fields, "",
                (IndexedCallback<String>) (IndexedCallback<?>) cb));

        LogMySendActivity received = Robolectric.buildActivity(LogMySendActivity.class,
                new Intent(app, LogMySendActivity.class).putExtra("type", 2)).setup().get();
        ListView list = received.findViewById(R.id.mListView_logMySendActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(app.getString(R.string.filler_1) + "Bob Li", ((TextView) row.findViewById(R.id.tv_creater_item_mySendLog)).getText().toString());

        received.findViewById(R.id.tv_fliter_logMySendActivity).performClick();
        received.findViewById(R.id.tv_startTime_logMySendActivity).performClick();
        pickYear(1);
        received.findViewById(R.id.bt_comfirm_logMySendActivity).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);

        received.findViewById(R.id.tv_fliter_logMySendActivity).performClick();
        received.findViewById(R.id.tv_endTime_logMySendActivity).performClick();
        pickYear(0);
        received.findViewById(R.id.bt_comfirm_logMySendActivity).performClick();
        assertEquals(app.getString(R.string.invalid_time_range), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCustomTaskFieldIsRefusedWithoutANameThenAddedAndDeleted() throws Exception {
        TaskCustomFieldsActivity fields = Robolectric.buildActivity(TaskCustomFieldsActivity.class,
                new Intent(app, TaskCustomFieldsActivity.class).putExtra("sessionId", "g200")).setup().get();
        ListView list = fields.findViewById(R.id.mListView_taskCustomFieldsActivity);
        fields.findViewById(R.id.bt_taskCustomFieldsActivity).performClick();
        TaskCreateFieldsActivity create = Robolectric.buildActivity(TaskCreateFieldsActivity.class,
                shadowOf(fields).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.bt_comfirm_editFiledsActivity).performClick();
        assertEquals(app.getString(R.string.enter_field_name_1), ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_fieldsName_editFiledsActivity)).setText("Customer");
        create.findViewById(R.id.ll_stringType_editFiledsActivity).performClick();
        create.findViewById(R.id.bt_comfirm_editFiledsActivity).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Customer", ((TextView) row.findViewById(R.id.tv_fieldsName_viewAddFields)).getText().toString());
        assertEquals(app.getString(R.string.text_field), ((TextView) row.findViewById(R.id.tv_fields_desc_viewAddFields)).getText().toString());

        row.findViewById(R.id.img_delete_viewAddFields).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick(); // cancelled: no progress stays over the list
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(1, list.getAdapter().getCount());
        row.findViewById(R.id.img_delete_viewAddFields).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aSubSectionIsRefusedWithoutANameThenAddedAndTheSectionRenamed() throws Exception {
        Object id = OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().createSection("demo", "u1001", "g200", "Design", "",
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
        TaskLevelActivity level = Robolectric.buildActivity(TaskLevelActivity.class, new Intent(app, TaskLevelActivity.class)
                .putExtra("sessionId", "g200").putExtra("chatType", "Group")
                .putExtra("taskSectionsInfo", "{\"_id\":\"" + id + "\",\"tilte\":\"Design\"}")).setup().get();
        ListView list = level.findViewById(R.id.mListView_taskLevelActivity);
        level.findViewById(R.id.bt_newTaskGroup_taskLevelActivity).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.positiveButton).performClick();
        assertEquals(app.getString(R.string.enter_subgroup_name), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.message1)).setText("Wireframes");
        name.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Wireframes", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_name_item_childTaskGroup)).getText().toString());

        level.findViewById(R.id.tv_modify).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.message1)).setText("UX design");
        rename.findViewById(R.id.positiveButton).performClick();
        TextView title = level.findViewById(R.id.tv_title);
        waitFor(() -> "UX design".equals(title.getText().toString()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTemplateIsRefusedWithoutANameThenCreatedWithAFieldAndOffered() throws Exception {
        LogTemplateCreateActivity create = Robolectric.buildActivity(LogTemplateCreateActivity.class,
                new Intent(app, LogTemplateCreateActivity.class).putExtra("type", 0)).setup().get();
        create.findViewById(R.id.bt_comfirm_createLogActivity).performClick();
        assertEquals(app.getString(R.string.enter_template_name), ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.ll_addFileds_createLogTemplateActivity).performClick();
        Intent addField = shadowOf(create).getNextStartedActivityForResult().intent;
        EditLogFieldsActivity field = Robolectric.buildActivity(EditLogFieldsActivity.class, addField).setup().get();
        ((EditText) field.findViewById(R.id.et_fieldsName_editLogActivity)).setText("Customer");
        ((EditText) field.findViewById(R.id.et_prompty_editLogActivity)).setText("Who was visited");
        field.findViewById(R.id.ll_stringType_editLogActivity).performClick();
        field.findViewById(R.id.bt_comfirm_editLogActivity).performClick();
        shadowOf(create).receiveResult(addField, Activity.RESULT_OK, shadowOf(field).getResultIntent());

        ((EditText) create.findViewById(R.id.et_createLogTemplateActivity)).setText("Visit");
        create.findViewById(R.id.bt_comfirm_createLogActivity).performClick();
        waitFor(create::isFinishing);
        java.util.Map<String, ArrayList<LogModel>> models = (java.util.Map<String, ArrayList<LogModel>>) OfficeJobsTest.call(cb ->
                WorkOrderApi.getInstance().queryUseAndViewModel("demo", "u1001", "u1001", new ArrayList<>(), 0,
                        (IndexedCallback<java.util.Map<String, ArrayList<LogModel>>>) (IndexedCallback<?>) cb));
        LogModel visit = models.get("useList").get(1);
        assertEquals("Visit", visit.getLogName());
        assertEquals("Customer", visit.getInfoList().get(0).getInfoName());
    }

    /** The helper chat's list, loaded with the join request. */
    private XmHelperChatFiltrateActivity helperChat(String session) throws Exception {
        XmHelperChatFiltrateActivity chat = Robolectric.buildActivity(XmHelperChatFiltrateActivity.class,
                new Intent(app, XmHelperChatFiltrateActivity.class).putExtra("chatType", "User").putExtra("sessionId", session)).setup().get();
        waitFor(() -> row(chat) != null);
        return chat;
    }

    /** The helper chat's row of the join request (the approval message, beside the helper's other notices). */
    private static View row(XmHelperChatFiltrateActivity chat) {
        ListView list = chat.findViewById(R.id.mListView_xmHelperChatFiltrateActivity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView desc = row.findViewById(R.id.tv_notice_desc);
            if (desc != null && desc.getText().length() > 0) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void anAdminLetsAJoinRequestInFromTheHelperChatAndALaterTapIsToldItIsDone() throws Exception {
        StandIn standIn = StandIn.startFor(app);
        OfficeHandlers.applyToJoin(standIn.data, "Erin Xu", "13800000005");
        String helper = standIn.data.staff.getString("helperId");
        String session = CommonUtils.concatSorted("u1001", helper);

        XmHelperChatFiltrateActivity chat = helperChat(session);
        assertEquals("Erin Xu申请加入", ((TextView) row(chat).findViewById(R.id.tv_notice_title_chat)).getText().toString());
        assertEquals("手机号：13800000005", ((TextView) row(chat).findViewById(R.id.tv_notice_content)).getText().toString());
        assertEquals(app.getString(R.string.action_click_to_approve), ((TextView) row(chat).findViewById(R.id.tv_notice_desc)).getText().toString());
        row(chat).findViewById(R.id.ll_notice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> app.getString(R.string.status_approved).equals(((TextView) row(chat).findViewById(R.id.tv_notice_desc)).getText().toString()));
        waitFor(() -> standIn.data.findUser("13800000005") != null);

        // the list from the server still asks: the server answers that it was let in already
        XmHelperChatFiltrateActivity again = helperChat(session);
        row(again).findViewById(R.id.ll_notice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> app.getString(R.string.request_approved).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void attendanceRulesRefuseAnIpEntryWithoutAnAddressThenSaveItWithADeviation() throws Exception {
        AttendanceRuleActivity rules = Robolectric.buildActivity(AttendanceRuleActivity.class).setup().get();
        ListView places = rules.findViewById(R.id.lv_attendance_rule_location);
        waitFor(() -> places.getAdapter().getCount() == 1);
        // with Wi-Fi off the entry is made by hand
        ((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setWifiEnabled(false);
        rules.findViewById(R.id.ll_addWifi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Dialog ip = ShadowDialog.getLatestDialog();
        ((EditText) ip.findViewById(R.id.message1)).setText("Office line");
        ip.findViewById(R.id.positiveButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.enter_ip_remark)));
        ((EditText) ip.findViewById(R.id.message2)).setText("203.0.113.7");
        ip.findViewById(R.id.positiveButton).performClick();
        rules.findViewById(R.id.tv_attendance_rule_deviation).performClick();
        pick(4, "确定");
        rules.findViewById(R.id.bt_comfirm).performClick();
        waitFor(rules::isFinishing);

        AttendanceRuleActivity again = Robolectric.buildActivity(AttendanceRuleActivity.class).setup().get();
        ListView wifi = again.findViewById(R.id.lv_attendance_rule_wifi);
        waitFor(() -> wifi.getAdapter().getCount() == 1);
        assertEquals("500" + app.getString(R.string.meters),
                ((TextView) again.findViewById(R.id.tv_attendance_rule_deviation)).getText().toString());
        assertEquals(1, ((ListView) again.findViewById(R.id.lv_attendance_rule_location)).getAdapter().getCount());
    }

    @Test
    public void anAttendancePeriodAndLockDayAreSavedAndShownAgain() throws Exception {
        AttendancePeriodSettingActivity period = Robolectric.buildActivity(AttendancePeriodSettingActivity.class).setup().get();
        TextView from = period.findViewById(R.id.tv_date_attendace_period_setting);
        waitFor(() -> from.getText().toString().startsWith("1"));
        period.findViewById(R.id.ll_period_attendance_period_setting).performClick();
        pick(25, app.getString(R.string.ok_));
        period.findViewById(R.id.ll_periodLock_attendance_period_setting).performClick();
        pick(2, app.getString(R.string.ok_));
        period.findViewById(R.id.bt_period_save).performClick();
        waitFor(period::isFinishing);

        AttendancePeriodSettingActivity again = Robolectric.buildActivity(AttendancePeriodSettingActivity.class).setup().get();
        TextView from2 = again.findViewById(R.id.tv_date_attendace_period_setting);
        waitFor(() -> from2.getText().toString().startsWith("26"));
        assertTrue(((TextView) again.findViewById(R.id.tv_periodLock_attendace_period_setting)).getText().toString().startsWith("3"));
    }

    private AttendanceAdminSetttingActivity admins(int count) throws Exception {
        AttendanceAdminSetttingActivity screen = Robolectric.buildActivity(AttendanceAdminSetttingActivity.class,
                new Intent(app, AttendanceAdminSetttingActivity.class).putExtra("type", 0)).setup().get();
        ListView members = screen.findViewById(R.id.lv_attendance_admin_setting);
        waitFor(() -> members.getAdapter().getCount() == count);
        return screen;
    }

    @Test
    public void anAttendanceAdminPickedFromTheMembersIsSaved() throws Exception {
        AttendanceAdminSetttingActivity screen = admins(1);
        screen.findViewById(R.id.tv_add_admin).performClick();
        Intent pickMembers = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pickMembers, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("multiple_select", new ArrayList<>(Arrays.asList("u1001", "u1002"))));
        screen.findViewById(R.id.bt_attendance_admin_setting).performClick();
        waitFor(screen::isFinishing);
        admins(2);
    }

    @Test
    public void anAttendanceExportIsRefusedWithoutMembersOrAScopeThenSentForTheWholeStaff() throws Exception {
        ExportAttendanceRecordActivity export = Robolectric.buildActivity(ExportAttendanceRecordActivity.class).setup().get();
        export.findViewById(R.id.gb_member).performClick();
        export.findViewById(R.id.bt_confrim).performClick();
        assertEquals(app.getString(R.string.select_export_members), ShadowToast.getTextOfLatestToast());
        // back to departments: the scope was cleared
        export.findViewById(R.id.gb_depart).performClick();
        export.findViewById(R.id.bt_confrim).performClick();
        assertEquals(app.getString(R.string.export_range), ShadowToast.getTextOfLatestToast());
        export.findViewById(R.id.view_scope).performClick();
        ListView scopes = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        scopes.performItemClick(scopes.getAdapter().getView(0, null, scopes), 0, 0);
        export.findViewById(R.id.bt_confrim).performClick();
        waitFor(export::isFinishing);
        assertEquals(180, shadowOf(export).getResultCode());
    }

    @SuppressWarnings("unchecked")
    private java.util.Map<String, ArrayList<LogModel>> aliceTemplates() throws Exception {
        return (java.util.Map<String, ArrayList<LogModel>>) OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().queryUseAndViewModel("demo",
                "u1001", "u1001", new ArrayList<>(), 0, (IndexedCallback<java.util.Map<String, ArrayList<LogModel>>>) (IndexedCallback<?>) cb));
    }

    @Test
    public void aTemplateKeepsItsLastAdminAndGivenToOneMemberLeavesTheOthersForms() throws Exception {
        LogModel model = (LogModel) OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().queryModelById("demo", "t1",
                (IndexedCallback<LogModel>) (IndexedCallback<?>) cb));
        LogModelSettingActivity settings = Robolectric.buildActivity(LogModelSettingActivity.class,
                new Intent(app, LogModelSettingActivity.class).putExtra("logModel", model)).setup().get();
        androidx.recyclerview.widget.RecyclerView admins = settings.findViewById(R.id.mRecyclerView_manager_logModelsettingActivity);
        admins.measure(0, 0);
        admins.layout(0, 0, 1000, 200);
        admins.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(app.getString(R.string.admin_required), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.tv_add_userMember_logModelsettingActivity).performClick();
        Intent pickMembers = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pickMembers, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("multiple_select", new ArrayList<>(Arrays.asList("u1002"))));
        settings.findViewById(R.id.tv_modify).performClick();
        waitFor(settings::isFinishing);
        // alice still administers it but no longer fills it in
        assertTrue(aliceTemplates().get("useList").isEmpty());
        assertEquals("t1", aliceTemplates().get("viewList").get(0).get_id());
    }

    @Test
    public void aTemplatesFormsShowInItsStatisticsTableAndAreExported() throws Exception {
        ArrayList<LogEditableFields> fields = new ArrayList<>();
        LogEditableFields work = new LogEditableFields();
        work.set_id("f1");
        work.setInfoName("今日工作");
        work.setInfoContent("Cabling");
        fields.add(work);
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().submitLogsInfo("demo", "u1002", "t1", "Bob Li", "日报", "", "",
                new ArrayList<>(), null, "", "", new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), fields, "",
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
        LogModel model = (LogModel) OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().queryModelById("demo", "t1",
                (IndexedCallback<LogModel>) (IndexedCallback<?>) cb));
        LogReportActivity report = Robolectric.buildActivity(LogReportActivity.class,
                new Intent(app, LogReportActivity.class).putExtra("logModel", model)).setup().get();
        ListView submitters = report.findViewById(R.id.mListView_content_left_logReprotActivity);
        waitFor(() -> submitters.getAdapter() != null && submitters.getAdapter().getCount() == 1);
        assertEquals("Bob Li", ((TextView) submitters.getAdapter().getView(0, null, submitters).findViewById(R.id.tv_center)).getText().toString());
        report.findViewById(R.id.tv_export_logReport).performClick();
        String notice = app.getString(R.string.report_generation_notice);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, notice) != null);
    }

    private AttendanceRuleTimeSettingActivity workTime() throws Exception {
        AttendanceRuleTimeSettingActivity screen = Robolectric.buildActivity(AttendanceRuleTimeSettingActivity.class).setup().get();
        ListView days = screen.findViewById(R.id.lv_attendance_time_setting);
        waitFor(() -> days.getAdapter().getCount() == 7);
        return screen;
    }

    private static TextView weekday(AttendanceRuleTimeSettingActivity screen, int index) {
        ListView days = screen.findViewById(R.id.lv_attendance_time_setting);
        return days.getAdapter().getView(index, null, days).findViewById(R.id.descTv);
    }

    @Test
    public void saturdayAsAWorkdayAndRestOnHolidaysAreSavedForTheMonth() throws Exception {
        AttendanceRuleTimeSettingActivity screen = workTime();
        assertEquals(app.getString(R.string.rest_day), weekday(screen, 5).getText().toString());
        weekday(screen, 5).performClick();
        TextView holidays = screen.findViewById(R.id.view_vacation).findViewById(R.id.descTv);
        holidays.performClick();
        screen.findViewById(R.id.bt_attendance_time_save).performClick();
        waitFor(screen::isFinishing);

        AttendanceRuleTimeSettingActivity again = workTime();
        assertEquals(app.getString(R.string.attendance_day), weekday(again, 5).getText().toString());
        assertEquals(app.getString(R.string.enabled),
                ((TextView) again.findViewById(R.id.view_vacation).findViewById(R.id.descTv)).getText().toString());
    }

    @Test
    public void aTaskSearchTakesASectionOfTheGroupAndRefusesABackwardCreationRange() throws Exception {
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().createSection("demo", "u1001", "g200", "Design", "",
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
        TaskSearchActivity search = Robolectric.buildActivity(TaskSearchActivity.class, new Intent(app, TaskSearchActivity.class)
                .putExtra("sessionId", "g200").putExtra("sessionType", "Group")).setup().get();
        search.findViewById(R.id.tv_taskGroup_taskSearchActivity).performClick();
        Intent pickSection = shadowOf(search).getNextStartedActivityForResult().intent;
        TaskGroupSelectActivity sections = Robolectric.buildActivity(TaskGroupSelectActivity.class, pickSection).setup().get();
        ListView list = sections.findViewById(R.id.mListView_taskGroupSelectActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(search).receiveResult(pickSection, Activity.RESULT_OK, shadowOf(sections).getResultIntent());
        assertEquals("Design", ((TextView) search.findViewById(R.id.tv_taskGroup_taskSearchActivity)).getText().toString());

        search.findViewById(R.id.tv_createBeginTime_taskSearchActivity).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView year = (WheelView) find(picker, WheelView.class, null);
        year.setCurrentItem(year.getCurrentItem() + 1);
        find(picker, Button.class, "确定").performClick();
        search.findViewById(R.id.tv_createEndTime_taskSearchActivity).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "确定").performClick();
        search.findViewById(R.id.bt_comfirm_taskSearchActivity).performClick();
        assertEquals(app.getString(R.string.invalid_create_start_end), ShadowToast.getTextOfLatestToast());
    }

    private AttendanceSpecialGroupActivity specialGroups(int count) throws Exception {
        AttendanceSpecialGroupActivity screen = Robolectric.buildActivity(AttendanceSpecialGroupActivity.class).setup().get();
        ListView groups = screen.findViewById(R.id.lv_attendance_special_group);
        waitFor(() -> groups.getAdapter().getCount() == count);
        return screen;
    }

    /** The special group's edit screen, opened from the list's one row. */
    private AttendanceCreateSpecialGroupActivity editGroup(AttendanceSpecialGroupActivity list) {
        ListView groups = list.findViewById(R.id.lv_attendance_special_group);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        return Robolectric.buildActivity(AttendanceCreateSpecialGroupActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSpecialGroupIsRefusedWithoutANameThenRenamedAndRemoved() throws Exception {
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().saveSpecial("demo", "u1001", "Night shift", "", 13 * 3600_000L,
                22 * 3600_000L, Arrays.asList("u1002"), 0, 0, (IndexedCallback<String>) (IndexedCallback<?>) cb));
        AttendanceSpecialGroupActivity list = specialGroups(1);
        AttendanceCreateSpecialGroupActivity edit = editGroup(list);
        EditText name = edit.findViewById(R.id.et_special_name);
        assertEquals("Night shift", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.bt_attendanceSpecialGroup_save).performClick();
        assertEquals(app.getString(R.string.enter_attendance_group_name), ShadowToast.getTextOfLatestToast());
        name.setText("Late shift");
        edit.findViewById(R.id.bt_attendanceSpecialGroup_save).performClick();
        waitFor(edit::isFinishing);

        ListView groups = list.findViewById(R.id.lv_attendance_special_group);
        waitFor(() -> ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.titleTv)).getText().toString().startsWith("Late shift"));
        AttendanceCreateSpecialGroupActivity again = editGroup(list);
        again.findViewById(R.id.bt_attendanceSpecialGroup_remove).performClick();
        waitFor(again::isFinishing);
        waitFor(() -> groups.getAdapter().getCount() == 0);
    }

    @Test
    public void aRefreshedSpecialGroupListChangesOnlyOnTheMainThread() throws Exception {
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().saveSpecial("demo", "u1001", "Night shift", "", 13 * 3600_000L,
                22 * 3600_000L, Arrays.asList("u1002"), 0, 0, (IndexedCallback<String>) (IndexedCallback<?>) cb));
        AttendanceSpecialGroupActivity list = specialGroups(1);
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().saveSpecial("demo", "u1001", "Late shift", "", 14 * 3600_000L,
                23 * 3600_000L, Arrays.asList("u1003"), 0, 0, (IndexedCallback<String>) (IndexedCallback<?>) cb));
        ListView groups = list.findViewById(R.id.lv_attendance_special_group);
        // the refresh's load runs on a thread of its own; once it is done, and before the main thread
        // has run anything, the adapter still holds the rows the list was last told of
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent refresh = new Intent(BroadcastConstant.REFRESH_SPECIAL_GROUP_ACTIVITY);
        for (org.robolectric.shadows.ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(refresh.getAction())) {
                receiver.getBroadcastReceiver().onReceive(list, refresh);
            }
        }
        for (Thread load : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(load) && load.getName().startsWith("Thread-")) {
                load.join(20_000);
            }
        }
        assertEquals(groups.getCount(), groups.getAdapter().getCount());
        waitFor(() -> groups.getCount() == 2);
    }

    private static void confirmDatePicker(int years) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView year = (WheelView) find(picker, WheelView.class, null);
        year.setCurrentItem(year.getCurrentItem() + years);
        find(picker, Button.class, "确定").performClick();
    }

    @Test
    public void aDepartmentExemptionIsRefusedWithoutDatesThenSavedAndListed() throws Exception {
        // rules -> no-punch settings -> days -> the department picker -> the company's row
        AttendanceRuleActivity ruleScreen = Robolectric.buildActivity(AttendanceRuleActivity.class).setup().get();
        ruleScreen.findViewById(R.id.tv_setUnAttendance).performClick();
        ListView what = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        what.performItemClick(what.getAdapter().getView(1, null, what), 1, 1);
        DepartmentUnAttendanceListActivity departments = Robolectric.buildActivity(DepartmentUnAttendanceListActivity.class,
                shadowOf(ruleScreen).getNextStartedActivity()).setup().get();
        ListView departmentList = departments.findViewById(R.id.lv_htmlDepertmentSelect);
        waitFor(() -> departmentList.getAdapter().getCount() > 1);
        int company = 0;
        while (!"Demo Company".equals(((com.telbetia.android.resource.Department) departmentList.getAdapter().getItem(company)).getName())) {
            company++;
        }
        departmentList.performItemClick(null, company, company);
        Intent chosen = shadowOf(departments).getNextStartedActivity();
        assertEquals("d100", chosen.getStringExtra("departmentId"));
        AttendanceDepartmentAttendanceTimeSettingActivity rules = Robolectric.buildActivity(AttendanceDepartmentAttendanceTimeSettingActivity.class,
                chosen).setup().get();
        ListView list = rules.findViewById(R.id.mListView_departmentAttendanceTimeSetting);
        rules.findViewById(R.id.bt_departmentAttendanceTimeSetting).performClick();
        Intent add = shadowOf(rules).getNextStartedActivityForResult().intent;
        AttendanceDepartmentAttendanceDetailsActivity details = Robolectric.buildActivity(AttendanceDepartmentAttendanceDetailsActivity.class, add).setup().get();
        details.findViewById(R.id.bt_departmentAttendanceDetails).performClick();
        assertEquals(app.getString(R.string.select_no_punch_start_date), ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.view_date_departmentAttendanceDetails).performClick();
        confirmDatePicker(0);
        details.findViewById(R.id.view_date_end).performClick();
        confirmDatePicker(1);
        details.findViewById(R.id.view_time_departmentAttendanceDetails).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        details.findViewById(R.id.view_area_departmentAttendanceDetails).performClick();
        pick(0, "确定");
        Intent range = shadowOf(details).getNextStartedActivityForResult().intent;
        ArrayList<com.telbetia.android.resource.Member> bob = new ArrayList<>(Arrays.asList(
                new app.chat.dao.MemberDao(app).getMemberById("u1002")));
        shadowOf(details).receiveResult(range, Activity.RESULT_OK, new Intent().putExtra("memberList", bob));
        ((EditText) details.findViewById(R.id.et_reason_departmentAttendanceDetails)).setText("Training");
        details.findViewById(R.id.bt_departmentAttendanceDetails).performClick();
        waitFor(details::isFinishing);
        shadowOf(rules).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRejectedReportIsListedWithItsReasonAndLeavesTheListWhenResubmitted() throws Exception {
        report("u1001", "Alice Chen", "3.5");
        java.util.Map<String, Object> all = (java.util.Map<String, Object>) OfficeJobsTest.call(cb -> WorkOrderApi.getInstance()
                .queryWorkTimeByFilter("demo", "u1002", "", "", "", 1, "", "", new ArrayList<>(), "", "", "",
                        (IndexedCallback<java.util.Map<String, Object>>) (IndexedCallback<?>) cb));
        ProjectWorksInfo mine = ((java.util.List<ProjectWorksInfo>) all.get("list")).get(0);
        OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().returnReportWork("demo", "u1001", "Wrong project", mine.get_id(),
                "Office network", "3.5", TODAY, (IndexedCallback<String>) (IndexedCallback<?>) cb));

        RenderListActivity rejected = Robolectric.buildActivity(RenderListActivity.class).setup().get();
        ListView list = rejected.findViewById(R.id.mListView_renderListActivity);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_reason_item_render)).getText().toString()
                .endsWith("Wrong project"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        RenderActivity edit = Robolectric.buildActivity(RenderActivity.class, shadowOf(rejected).getNextStartedActivity()).setup().get();
        EditText hours = edit.findViewById(R.id.et_man_work_renderActivity);
        waitFor(() -> "3.5".equals(hours.getText().toString()));
        hours.setText("3");
        edit.findViewById(R.id.ll_workType_renderActivity).performClick();
        pick(0, app.getString(R.string.ok_));
        edit.findViewById(R.id.bt_commit_renderActivity).performClick();
        waitFor(edit::isFinishing);
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void hoursOnTwoProjectsShowInTheDayOverviewOpenedFromTheAppPanel() throws Exception {
        report("u1001", "Alice Chen", "3.5");
        // the other project's hours from the "+" menu of its group chat, opened from the main tabs' groups tab
        MainTabActivity main = Screens.home("alice");
        ChatAndTaskActivity chat = Screens.groupChat(main, "p2");
        chat.findViewById(R.id.activity_chatting_handle_more).performClick();
        android.widget.GridView menu = chat.findViewById(R.id.gv_chat_emote);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (find(menu.getAdapter().getView(i, null, menu), TextView.class, app.getString(R.string.report_work)) != null) {
                menu.performItemClick(null, i, i);
            }
        }
        RenderActivity render = Screens.next(chat, RenderActivity.class);
        waitFor(() -> ((TextView) render.findViewById(R.id.tv_date_renderActivity)).getHint() != null);
        render.findViewById(R.id.ll_date_renderActivity).performClick();
        confirmDatePicker(0);
        EditText hours = render.findViewById(R.id.et_man_work_renderActivity);
        waitFor(() -> hours.getHint() != null && hours.getHint().toString().contains("20.5"));
        hours.setText("2");
        render.findViewById(R.id.ll_workType_renderActivity).performClick();
        pick(0, app.getString(R.string.ok_));
        ((EditText) render.findViewById(R.id.et_content_renderActivity)).setText("上架");
        render.findViewById(R.id.bt_commit_renderActivity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(render::isFinishing);

        ConcentrationWorkActivity overview = Screens.tile(main, "报工", ConcentrationWorkActivity.class);
        ListView days = overview.findViewById(R.id.lv_concentrationWorkFragment);
        // the header, then the last seven days, newest first
        waitFor(() -> days.getAdapter().getCount() == 8);
        View today = days.getAdapter().getView(1, null, days);
        assertEquals("今天 " + TODAY.substring(5), ((TextView) today.findViewById(R.id.report_time)).getText().toString());
        String left = app.getString(R.string.remaining_work_report) + "18.5" + app.getString(R.string.hour_suffix2);
        assertEquals(left, ((TextView) today.findViewById(R.id.sy_time)).getText().toString());
        // the day's report screen: the 5.5 hours reported and the same hours left
        today.findViewById(R.id.report_progress).performClick();
        Intent day = shadowOf(overview).getNextStartedActivity();
        assertEquals(TODAY, day.getStringExtra("day"));
        AddReporkWorkActivity add = Robolectric.buildActivity(AddReporkWorkActivity.class, day).setup().get();
        TextView reported = add.findViewById(R.id.tv_has_report);
        waitFor(() -> reported.length() > 0);
        assertEquals(app.getString(R.string.reported_working_hours) + "5.5" + app.getString(R.string.hour_suffix2), reported.getText().toString());
        assertEquals(left, ((TextView) add.findViewById(R.id.tv_remind_report)).getText().toString());
        ListView old = add.findViewById(R.id.lv_old_report);
        assertEquals(app.getString(R.string.concentration_content) + "上架",
                ((TextView) old.getAdapter().getView(1, null, old).findViewById(R.id.report_work_content)).getText().toString());
    }

    @Test
    public void theSettingsOfATemplateUsedByAllAndByARemovedDepartmentOpen() throws Exception {
        LogModel model = (LogModel) OfficeJobsTest.call(cb -> WorkOrderApi.getInstance().queryModelById("demo", "t1",
                (IndexedCallback<LogModel>) (IndexedCallback<?>) cb));
        model.setUseDep(new ArrayList<>(Arrays.asList("d999", "All")));
        LogModelSettingActivity settings = Robolectric.buildActivity(LogModelSettingActivity.class,
                new Intent(app, LogModelSettingActivity.class).putExtra("logModel", model)).setup().get();
        assertTrue(find(settings.findViewById(R.id.mFlowLayout_logModelsettingActivity), TextView.class,
                app.getString(R.string.all_staff)) != null);
    }
}
