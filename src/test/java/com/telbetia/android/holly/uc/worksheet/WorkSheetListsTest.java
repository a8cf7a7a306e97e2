package com.telbetia.android.holly.uc.worksheet;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.Screens.next;
import static com.telbetia.android.holly.uc.Screens.placeDeviceAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The work-order home's counters and to-do list, and the lists it leads to. */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetListsTest extends WorkSheetTestBase {

    /** A sheet of the template that u1001 creates and puts in the pool. */
    private String toPool(String template, String title) throws Exception {
        String id = post("{\"Method\":\"CreateSheet\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"" + template + "\",\"Title\":\""
                + title + "\",\"ADDRESS_DATA\":{\"latitude\":\"31.24\",\"longitude\":\"121.48\"}}").getJSONObject("Result").getString("id");
        post("{\"Method\":\"AppointSheet\",\"User\":\"u1001\",\"Type\":0,\"APPOINT_FORWARDS\":[\"" + id + "\"]}");
        return id;
    }

    @Test
    public void homeCountsOverdueAndPoolSheetsAndOpensTheOverdueList() throws Exception {
        post("{\"Method\":\"CreateSheet\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"t1\",\"Title\":\"Late visit\",\"ASSIGNEE\":\"u1002\","
                + "\"PLAN_ARRIVE_TIME\":" + (System.currentTimeMillis() - 3600_000) + "}");
        createAs("u1001", "Fresh job", "u1002");
        toPool("t1", "Anyone free");

        WorkOrderMainActivity home = Robolectric.buildActivity(WorkOrderMainActivity.class).setup().get();
        TextView overdue = home.findViewById(R.id.num_sla_timeout_sheet);
        waitFor(() -> "1".contentEquals(overdue.getText()));
        assertEquals("1", ((TextView) home.findViewById(R.id.num_pool_sheet)).getText().toString());
        ListView todo = home.findViewById(R.id.workinfo_list);
        assertEquals(2, todo.getAdapter().getCount());
        assertTrue(((TextView) home.findViewById(R.id.tv_infosNum)).getText().toString().endsWith("2)"));

        home.findViewById(R.id.ll_sla_timeout_sheet).performClick();
        WorkSheetSlaTimeOutActivity late = next(home, WorkSheetSlaTimeOutActivity.class);
        ListView lateList = late.findViewById(R.id.mListView_WorkSheetSlaTimeOutActivity);
        waitFor(() -> lateList.getAdapter() != null && lateList.getAdapter().getCount() > 0);
        assertEquals(1, lateList.getAdapter().getCount());
        assertTrue(JSON.toJSONString(lateList.getAdapter().getItem(0)).contains("Late visit"));
    }

    @Test
    public void homeSearchFindsTheToDoSheetsWhoseTitleHasTheWord() throws Exception {
        createAs("u1001", "Paint wall", "u1002");
        createAs("u1001", "Paint door", "u1002");
        createAs("u1001", "Fix light", "u1002");
        WorkOrderMainActivity home = startHome();
        ListView todo = home.findViewById(R.id.workinfo_list);
        waitFor(() -> todo.getAdapter().getCount() == 3);
        EditText search = home.findViewById(R.id.worksheet_search);
        search.setText("Paint");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> todo.getAdapter().getCount() == 2);
        assertEquals(2, todo.getAdapter().getCount());
        assertTrue(JSON.toJSONString(todo.getAdapter().getItem(1)).contains("Paint"));
        search.setText("Plumbing");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> todo.getAdapter().getCount() == 0);
        assertEquals(0, todo.getAdapter().getCount());
    }

    @Test
    public void carolsHomeOpensAsAnEngineerAndOffersNoWorkOrderAdmin() throws Exception {
        com.telbetia.android.holly.uc.MainTabActivity main = com.telbetia.android.holly.uc.Screens.home("carol");
        WorkOrderMainActivity home = com.telbetia.android.holly.uc.Screens.tile(main, main.getString(R.string.micro_work_order),
                WorkOrderMainActivity.class);
        TextView mode = home.findViewById(R.id.tv_select);
        waitFor(() -> mode.getText().length() > 0);
        assertEquals(home.getString(R.string.engineer), mode.getText().toString());
        home.findViewById(R.id.rl_all_select).performClick();
        com.contrarywind.view.WheelView modes = (com.contrarywind.view.WheelView) find(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.contrarywind.view.WheelView.class, null);
        assertEquals(1, modes.getAdapter().getItemsCount());
        assertEquals(home.getString(R.string.engineer), modes.getAdapter().getItem(0));
    }

    /** A finger pulled down (dy > 0) or up (dy < 0) on the refresh view. */
    private static void pull(View view, float dy) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
    }

    @Test
    public void mineLoadsTenAtATimeAndAPullDownBringsANewSheet() throws Exception {
        for (int i = 1; i <= 12; i++) {
            createAs("u1001", "Job " + i, "u1002");
        }
        WorkSheetMineActivity mine = Robolectric.buildActivity(WorkSheetMineActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.workinfo_list);
        TextView count = mine.findViewById(R.id.sheet_num);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("10/12", count.getText().toString());
        View refresh = mine.findViewById(R.id.worksheet_refresh);
        pull(refresh, -1000);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("12/12", count.getText().toString());
        assertTrue(JSON.toJSONString(list.getAdapter().getItem(11)).contains("Job 1\""));

        createAs("u1001", "Job 13", "u1002");
        pull(refresh, 1000);
        waitFor(() -> JSON.toJSONString(list.getAdapter().getItem(0)).contains("Job 13"));
        assertEquals("10/13", count.getText().toString());
    }

    @Test
    public void mineLoadsTheNextRowsAfterAnUpdateReloadedTwentyRows() throws Exception {
        for (int i = 1; i <= 25; i++) {
            createAs("u1001", "Job " + i, "u1002");
        }
        WorkSheetMineActivity mine = Robolectric.buildActivity(WorkSheetMineActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.workinfo_list);
        TextView count = mine.findViewById(R.id.sheet_num);
        View refresh = mine.findViewById(R.id.worksheet_refresh);
        waitFor(() -> list.getAdapter().getCount() == 10);
        pull(refresh, -1000);
        waitFor(() -> list.getAdapter().getCount() == 20);
        // row 15 is opened and its sheet updated; the list reloads its first 20 rows to show it again
        list.performItemClick(null, 15, 0);
        createAs("u1001", "Job 26", "u1002");
        mine.sendBroadcast(new Intent("update_worksheet"));
        waitFor(() -> "20/26".contentEquals(count.getText()));
        pull(refresh, -1000);
        waitFor(() -> list.getAdapter().getCount() == 26);
        assertEquals("26/26", count.getText().toString());
    }

    @Test
    public void poolSheetIsGrabbedOnceItsAcceptFieldIsFilled() throws Exception {
        String id = toPool("t2", "Mount the camera");
        WorkSheetTimeOutAndPool pool = Robolectric.buildActivity(WorkSheetTimeOutAndPool.class,
                new Intent().putExtra("type", 3)).setup().get();
        ListView list = pool.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_getWorkSheet_item_workSheetList).performClick();
        waitFor(() -> shadowOf(pool).peekNextStartedActivity() != null);

        WorkSheetAcceptFieldsActivity fields = next(pool, WorkSheetAcceptFieldsActivity.class);
        fields.findViewById(R.id.accept_confirm).performClick();
        assertTrue(toast().contains("序列号"));
        ((EditText) find(fields.findViewById(R.id.ll_filed_WorkSheetAcceptFieldsActivity), EditText.class, null)).setText("SN-42");
        fields.findViewById(R.id.accept_confirm).performClick();
        giveBack(pool, fields);
        waitState(id, 3);
        assertEquals("u1002", info(id).getJSONObject("sheetInfo").getString("currentUser"));
    }

    @Test
    public void poolSheetWithoutAcceptFieldsIsGrabbedAtOnce() throws Exception {
        String id = toPool("t1", "Oil the gate");
        WorkSheetTimeOutAndPool pool = Robolectric.buildActivity(WorkSheetTimeOutAndPool.class,
                new Intent().putExtra("type", 3)).setup().get();
        ListView list = pool.findViewById(R.id.mListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_getWorkSheet_item_workSheetList).performClick();
        waitState(id, 3);
        assertEquals("u1002", info(id).getJSONObject("sheetInfo").getString("currentUser"));
    }

    private static void tapTab(RecyclerView tabs, int position) {
        tabs.scrollToPosition(position);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1000, 100);
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void allSheetsAreFilteredByStateTabAndSearchText() throws Exception {
        createAs("u1001", "Paint wall", "");
        createAs("u1001", "Paint door", "u1002");
        String closed = createAs("u1001", "Fix light", "u1002");
        post("{\"Method\":\"CloseSheet\",\"User\":\"u1001\",\"SHEET_NO\":\"" + closed + "\"}");
        TotalWorkSheetActivity all = Robolectric.buildActivity(TotalWorkSheetActivity.class).setup().get();
        ListView list = all.findViewById(R.id.mListView_TotalWorkSheetActivity);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount());

        RecyclerView tabs = all.findViewById(R.id.mRecyclerView_workSheetState_TotalWorkSheetActivity);
        tapTab(tabs, 7);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(JSON.toJSONString(list.getAdapter().getItem(0)).contains("Fix light"));

        tapTab(tabs, 0);
        ((EditText) all.findViewById(R.id.et_fliter_input_TotalWorkSheetActivity)).setText("Paint");
        all.findViewById(R.id.img_fliter_search_TotalWorkSheetActivity).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void allSheetsAreFilteredByTheResponsiblePersonPicked() throws Exception {
        ChatTestSession.login("bob");
        createAs("u1001", "Paint wall", "u1002");
        createAs("u1001", "Paint door", "u1003");
        TotalWorkSheetActivity all = Robolectric.buildActivity(TotalWorkSheetActivity.class).setup().get();
        ListView list = all.findViewById(R.id.mListView_TotalWorkSheetActivity);
        waitFor(() -> list.getAdapter().getCount() == 3);
        all.findViewById(R.id.img_fliter_otherFilter_TotalWorkSheetActivity).performClick();
        all.findViewById(R.id.tv_dealMember_worksheetFiltrate).performClick();
        AppointSelectMemberActivity people = next(all, AppointSelectMemberActivity.class);
        ListView names = people.findViewById(R.id.mListView_AppointSelectMemberActivity);
        waitFor(() -> names.getAdapter().getCount() >= 3);
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (JSON.toJSONString(names.getAdapter().getItem(i)).contains("Carol Wang")) {
                names.performItemClick(null, i, i);
                break;
            }
        }
        giveBack(all, people);
        assertEquals("Carol Wang", ((TextView) all.findViewById(R.id.tv_dealMember_worksheetFiltrate)).getText().toString());
        all.findViewById(R.id.bt_comfirm_workSheetFiltrate).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(JSON.toJSONString(list.getAdapter().getItem(0)).contains("Paint door"));
    }

    @Test
    public void approvalWaitingInTheListIsPassedFromItsDetail() throws Exception {
        String id = createAs("u1001", "Buy ladder", "u1003");
        post("{\"Method\":\"auto_create_approval\",\"User\":\"u1001\",\"Qk\":\"" + id + "\"}");
        WorkSheetApprovalListActivity approvals = Robolectric.buildActivity(WorkSheetApprovalListActivity.class).setup().get();
        ListView list = approvals.findViewById(R.id.mListView_WorkSheetApprovalListActivity);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(JSON.toJSONString(list.getAdapter().getItem(0)).contains("Buy ladder"));
        list.performItemClick(null, 0, 0);
        WorkSheetDetailActivity detail = next(approvals, WorkSheetDetailActivity.class);
        GridView buttons = detail.findViewById(R.id.mGridView_bt_WorkSheetDetailActivity);
        waitFor(() -> buttons.getAdapter() != null && buttons.getAdapter().getCount() > 0);
        tap(detail, "通过");
        confirmEdit("");
        waitFor(detail::isFinishing);
        giveBack(approvals, detail);
        waitFor(() -> !JSON.toJSONString(list.getAdapter().getItem(0)).contains("\"approvalState\":0"));
        assertEquals(2, info(id).getJSONObject("sheetInfo").getIntValue("approvalState"));
    }

    @Test
    public void dashboardCountsTilesAndChartsSheetsPerStateThenOpensAList() throws Exception {
        createAs("u1001", "Unassigned", "");
        createAs("u1001", "Waiting for Bob", "u1002");
        String closed = createAs("u1001", "Done", "u1002");
        post("{\"Method\":\"CloseSheet\",\"User\":\"u1001\",\"SHEET_NO\":\"" + closed + "\"}");
        WorkBenchActivity bench = Robolectric.buildActivity(WorkBenchActivity.class).setup().get();
        BarChart chart = bench.findViewById(R.id.mBarChart_WorkBenchFragment);
        waitFor(() -> chart.getData() != null);
        List<Float> bars = new ArrayList<>();
        for (BarEntry e : chart.getData().getDataSets().get(0).getEntries()) {
            bars.add(e.getY());
        }
        assertEquals(Arrays.asList(2f, 0f, 1f, 0f, 0f, 0f, 1f, 0f), bars);
        GridView pending = bench.findViewById(R.id.myGridView_todayDealWith_WorkBenchFragment);
        TextView waiting = pending.getAdapter().getView(1, null, pending).findViewById(R.id.tv_num_item_work_bench);
        assertEquals("1", waiting.getText().toString());
        pending.performItemClick(null, 1, 1);
        assertTrue(shadowOf(bench).getNextStartedActivity().getComponent().getClassName().contains("WorkSheet"));
    }

    @Test
    public void poolSheetsShowOnTheMapListAndTheMapIsRelocated() throws Exception {
        toPool("t1", "Roof leak");
        placeDeviceAt(31.23, 121.47);
        WorkSheetMapNewActivity map = Robolectric.buildActivity(WorkSheetMapNewActivity.class).setup().get();
        ListView list = map.findViewById(R.id.list_infos).findViewById(R.id.workinfo_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(JSON.toJSONString(list.getAdapter().getItem(0)).contains("Roof leak"));

        map.findViewById(R.id.tv_modify).performClick();
        WorkSheetMapLocation place = next(map, WorkSheetMapLocation.class);
        place.findViewById(R.id.ll_bottom).performClick();
        assertEquals(31.23, shadowOf(place).getResultIntent().getDoubleExtra("latitude", 0), 1e-6);
        giveBack(map, place);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void poolSheetWithAnAddressButNoCoordinatesIsListedOnTheMap() throws Exception {
        String id = post("{\"Method\":\"CreateSheet\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"t1\",\"Title\":\"Gate hinge\","
                + "\"ADDRESS_DATA\":{\"locationName\":\"North gate\",\"latitude\":\"\",\"longitude\":\"\"}}").getJSONObject("Result").getString("id");
        post("{\"Method\":\"AppointSheet\",\"User\":\"u1001\",\"Type\":0,\"APPOINT_FORWARDS\":[\"" + id + "\"]}");
        placeDeviceAt(31.23, 121.47);
        WorkSheetMapNewActivity map = Robolectric.buildActivity(WorkSheetMapNewActivity.class).setup().get();
        ListView list = map.findViewById(R.id.list_infos).findViewById(R.id.workinfo_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gate hinge", ((TextView) row.findViewById(R.id.tv_name_item_workSheetList)).getText().toString());
    }
}
