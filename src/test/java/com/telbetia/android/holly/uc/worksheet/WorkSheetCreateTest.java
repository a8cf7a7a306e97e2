package com.telbetia.android.holly.uc.worksheet;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.AttendanceLocation;

import app.net.request.ApiKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import standin.StandIn;

/**
 * The create screen opened from a sheet's detail: edit (type 1) and copy (type 2). A new sheet from
 * the "+" or a scanned code can't be opened: that screen parses blanked colours (Color.parseColor("")).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetCreateTest extends WorkSheetTestBase {

    private WorkSheetCreateActivity open(WorkSheetDetailActivity detail, String button) throws Exception {
        tap(detail, button);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return next(detail, WorkSheetCreateActivity.class);
    }

    private static void submit(WorkSheetCreateActivity screen) {
        GridView buttons = screen.findViewById(R.id.grid_bt_WorkSheetCreateActivity);
        buttons.performItemClick(null, 0, 0);
    }

    @Test
    public void editWaitsForItsMustFillFieldThenSavesTheFieldsAndThePickedAddress() throws Exception {
        String id = createAs("u1001", "Broken heater", "");
        WorkSheetDetailActivity detail = openDetail(id);
        WorkSheetCreateActivity edit = open(detail, detail.getString(R.string.edit));
        submit(edit);
        assertTrue(toast().contains("故障描述"));

        ((EditText) edit.findViewById(R.id.et_content_customEditInput)).setText("Heater dead");
        ((EditText) edit.findViewById(R.id.et_content_customEditText)).setText("No power");
        edit.findViewById(R.id.ll_content_customLocation).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(AttendanceLocationActivity.class.getName(), picker.getComponent().getClassName());
        AttendanceLocation place = new AttendanceLocation();
        place.setLocationName("Boiler room");
        place.setLatitude(31.2);
        place.setLongitude(121.5);
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("location", place));
        ((EditText) inField(edit, edit.getString(R.string.Detailed_Address), R.id.et_content_customEditText)).setText("海港路 8 号");
        submit(edit);
        waitFor(edit::isFinishing);
        giveBack(detail, edit);
        WorkSheetDetailActivity shown = openDetail(id);
        assertEquals("海港路 8 号", ((android.widget.TextView) inField(shown, shown.getString(R.string.Detailed_Address),
                R.id.tv_content_customHorizontalTextView)).getText().toString().trim());

        JSONObject sheet = info(id).getJSONObject("sheetInfo");
        assertEquals("Heater dead", sheet.getString("title"));
        assertEquals("No power", sheet.getJSONObject("fields").getString("f1"));
        assertEquals("Boiler room", sheet.getJSONObject("addressData").getString("locationName"));
        assertTrue(rows(id).endsWith("编辑"));
    }

    @Test
    public void copyIsInitiatedAsANewSheetAndAnEditOfASheetDeletedMeanwhileIsRefused() throws Exception {
        String id = post("{\"Method\":\"CreateSheet\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"t1\",\"Title\":\"Dim lamp\","
                + "\"ADDRESS_DETAIL\":\"福华三路 88 号\",\"Fields\":{\"f1\":\"Flickers\"}}").getJSONObject("Result").getString("id");
        WorkSheetDetailActivity detail = openDetail(id);
        WorkSheetCreateActivity copy = open(detail, detail.getString(R.string.Copy_and_Initiate));
        submit(copy);
        waitFor(copy::isFinishing);
        long copies = post("{\"Method\":\"QueryAppSheetHomeList\",\"User\":\"u1002\",\"SHEET_TYPE\":0}").getJSONObject("Result")
                .getJSONArray("list").stream().filter(s -> "Dim lamp".equals(((JSONObject) s).getString("title"))
                        && "Flickers".equals(((JSONObject) s).getJSONObject("fields").getString("f1"))
                        && "福华三路 88 号".equals(((JSONObject) s).getString("addressDetail"))).count();
        assertEquals(2, copies);

        WorkSheetCreateActivity edit = open(openDetail(id), detail.getString(R.string.edit));
        post("{\"Method\":\"CloseSheet\",\"User\":\"u1001\",\"SHEET_NO\":\"" + id + "\"}");
        post("{\"Method\":\"DeleteSheet\",\"User\":\"u1001\",\"SHEET_NO\":\"" + id + "\"}");
        submit(edit);
        waitFor(() -> edit.getString(R.string.save_failed).equals(toast()));
        assertEquals(edit.getString(R.string.save_failed), toast());
        assertFalse(edit.isFinishing());
    }

    /**
     * The server asks (Reason 410, its Message "410,<question>", which the save task hands over as is) whether to
     * go on; a cancelled question leaves the screen free to submit again.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void anEditWhoseForcedSubmitIsCancelledCanBeSubmittedAgainAndForced() throws Exception {
        Field field = StandIn.class.getDeclaredField("methods");
        field.setAccessible(true);
        StandIn.Handler update = ((Map<String, StandIn.Handler>) field.get(server)).get("UpdateSheet");
        server.method("UpdateSheet", c -> c.params.getBooleanValue(ApiKeys.FORCE_SUBMIT) ? update.answer(c)
                : StandIn.obj("Succeed", "false", "Tip", "", "Reason", "410", "Message", "410,模板已变更，是否继续提交？"));
        try {
            String id = post("{\"Method\":\"CreateSheet\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"t1\",\"Title\":\"Dim lamp\","
                    + "\"Fields\":{\"f1\":\"Flickers\"}}").getJSONObject("Result").getString("id");
            WorkSheetDetailActivity detail = openDetail(id);
            WorkSheetCreateActivity edit = open(detail, detail.getString(R.string.edit));
            submit(edit);
            waitFor(() -> latestDialog() != null);
            latestDialog().findViewById(R.id.negativeButton).performClick();
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

            submit(edit);
            waitFor(() -> latestDialog() != null);
            confirmLatestDialog();
            waitFor(edit::isFinishing);
            assertTrue(rows(id).endsWith("编辑"));
        } finally {
            server.method("UpdateSheet", update);
        }
    }

    @Test
    public void inspectionWithNumberChoiceAndDateIsSavedOnceItsMustFillNumberIsGiven() throws Exception {
        WorkSheetDetailActivity detail = openListed(startHome(), "Boiler inspection");
        WorkSheetCreateActivity edit = open(detail, detail.getString(R.string.edit));
        submit(edit);
        assertTrue(toast().contains("压力(bar)"));

        ((EditText) inField(edit, "压力(bar)", R.id.et_content_customEditText)).setText("2.5");
        inField(edit, "检查结果", R.id.ll_content_pull_customPull).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mListView_BottomListViewSelectPopupwindow)).performItemClick(null, 1, 1);
        inField(edit, "下次检查", R.id.ll_content_pull_customDateTime).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(picker, Button.class, "取消"));
        find(picker, Button.class, "确定").performClick();
        submit(edit);
        waitFor(edit::isFinishing);

        JSONObject fields = info("ws0").getJSONObject("sheetInfo").getJSONObject("fields");
        assertEquals("2.5", fields.getString("f3"));
        assertEquals("o2", fields.getString("f4"));
        assertTrue(fields.getString("f5").matches("\\d{4}-\\d{2}-\\d{2}"));
    }
}
