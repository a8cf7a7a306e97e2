package com.telbetia.android.holly.uc.worksheet;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.Screens.next;
import static com.telbetia.android.holly.uc.Screens.placeDeviceAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.view.ViewGroup;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.telbetia.android.holly.uc.MapActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

/** The detail screen's other actions, each through its button, its dialog or screen, and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetActionsTest extends WorkSheetTestBase {

    @Test
    public void engineerAsksForDetailsThenRefusesWithAReason() throws Exception {
        String id = createAs("u1001", "Noisy fan", "u1002");
        WorkSheetDetailActivity asking = openDetail(id);
        tap(asking, "补充信息");
        confirmEdit("");
        assertEquals(asking.getString(R.string.Please_Enter), toast());
        confirmEdit("Which floor?");
        waitFor(() -> asking.processes.stream().anyMatch(p -> "补充信息".equals(p.getTitle())));

        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "拒单");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(detail.getString(R.string.Please_Fill_In_Rejection_Reason), toast());
        assertEquals(2, state(id));
        ((EditText) dialog.findViewById(R.id.message1)).setText("Not my area");
        dialog.findViewById(R.id.positiveButton).performClick();
        waitState(id, 0);
        assertTrue(rows(id).endsWith("拒单"));
    }

    @Test
    public void creatorUrgesAndCommentsWithAnEmptyCommentRefusedThenDeletesIt() throws Exception {
        String id = createAs("u1002", "Door sensor", "u1003");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "催单");
        confirmEdit("Customer waits");
        waitFor(() -> detail.processes.size() > 0 && detail.processes.get(0).getState() == 24);
        assertTrue(rows(id).endsWith("催单"));

        tap(detail, "评论");
        WorkSheetCommentActivity comment = next(detail, WorkSheetCommentActivity.class);
        comment.findViewById(R.id.bt_submit_workSheetCommentActivity).performClick();
        assertEquals(comment.getString(R.string.Please_Enter_Comment_or_Upload_Attachment), toast());
        ((EditText) comment.findViewById(R.id.et_content_workSheetCommentActivity)).setText("Parts ordered");
        comment.findViewById(R.id.bt_submit_workSheetCommentActivity).performClick();
        waitFor(comment::isFinishing);
        giveBack(detail, comment);
        waitFor(() -> detail.processes.stream().anyMatch(p -> "评论".equals(p.getTitle())));
        assertTrue(rows(id).endsWith("评论"));

        int row = detail.processes.indexOf(detail.processes.stream().filter(p -> "评论".equals(p.getTitle())).findFirst().get());
        detail.processAdapter.getView(row, null, (ViewGroup) detail.findViewById(android.R.id.content))
                .findViewById(R.id.tv_del_item_worksheet_processs).performClick();
        confirmLatestDialog();
        waitFor(() -> detail.processes.stream().noneMatch(p -> "评论".equals(p.getTitle())));
        assertFalse(rows(id).contains("评论"));
    }

    @Test
    public void approvalIsAppliedRetractedPassedAndSentBack() throws Exception {
        String mine = createAs("u1002", "New printer", "u1003");
        WorkSheetDetailActivity detail = openDetail(mine);
        tap(detail, "申请审批");
        waitFor(() -> detail.buttons.stream().anyMatch(b -> "retract".equals(b.getType())));
        tap(detail, "撤回");
        confirmLatestDialog();
        waitFor(detail::isFinishing);
        assertEquals(0, info(mine).getJSONObject("sheetInfo").getIntValue("approvalState"));

        String theirs = createAs("u1001", "New laptop", "u1003");
        post("{\"Method\":\"auto_create_approval\",\"User\":\"u1001\",\"Qk\":\"" + theirs + "\"}");
        WorkSheetDetailActivity approver = openDetail(theirs);
        tap(approver, "退回");
        confirmEdit("Too expensive");
        waitFor(approver::isFinishing);
        assertEquals(3, info(theirs).getJSONObject("sheetInfo").getIntValue("approvalState"));
        post("{\"Method\":\"auto_create_approval\",\"User\":\"u1001\",\"Qk\":\"" + theirs + "\"}");
        WorkSheetDetailActivity again = openDetail(theirs);
        tap(again, "通过");
        confirmEdit("");
        waitFor(again::isFinishing);
        assertEquals(2, info(theirs).getJSONObject("sheetInfo").getIntValue("approvalState"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkSheetApprovalActivity.class).putExtra("workSheetId", theirs);
        WorkSheetApprovalActivity records = Robolectric.buildActivity(WorkSheetApprovalActivity.class, intent).setup().get();
        ListView list = records.findViewById(R.id.mListView_WorkSheetApprovalActivity);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(JSON.toJSONString(list.getAdapter().getItem(0)).contains("\"state\":2"));
        list.performItemClick(null, 1, 1);
        assertTrue(shadowOf(records).getNextStartedActivity().getStringExtra("url").contains("HCApproval_Detail.html?sid="));
    }

    @Test
    public void startedSheetIsFinishedWithoutAReceipt() throws Exception {
        String id = createAs("u1001", "Reset router", "u1002");
        post("{\"Method\":\"AcceptSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        post("{\"Method\":\"StartSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "完成");
        confirmLatestDialog();
        waitState(id, 5);
        assertTrue(rows(id).endsWith("完成"));
    }

    @Test
    public void installIsStartedAtThePlaceTheDeviceReports() throws Exception {
        placeDeviceAt(31.23, 121.47);
        String id = post("{\"Method\":\"CreateSheet\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"t2\",\"Title\":\"Mount the dome\","
                + "\"ASSIGNEE\":\"u1002\"}").getJSONObject("Result").getString("id");
        post("{\"Method\":\"AcceptSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "开始");
        confirmLatestDialog();
        assertEquals(detail.getString(R.string.Confirm_Location), ((TextView) latestDialog().findViewById(R.id.title)).getText().toString());
        confirmLatestDialog();
        waitState(id, 4);
        assertTrue(rows(id).endsWith("接单,开始处理"));
        JSONObject row = info(id).getJSONArray("processList").getJSONObject(2);
        assertEquals(31.23, row.getJSONObject("addressMap").getDoubleValue("latitude"), 1e-6);
    }

    @Test
    public void pausedSheetIsRenewed() throws Exception {
        String id = createAs("u1001", "Leaking valve", "u1002");
        post("{\"Method\":\"AcceptSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        post("{\"Method\":\"StartSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "暂停");
        confirmEdit("Waiting for parts");
        waitState(id, 9);
        WorkSheetDetailActivity paused = openDetail(id);
        tap(paused, "恢复");
        confirmLatestDialog();
        waitState(id, 4);
    }

    @Test
    public void voidNeedsANoteThenTheSheetIsVoidedAndDeleted() throws Exception {
        String id = createAs("u1001", "Wrong site", "u1002");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "作废");
        WorkSheetDisableActivity disable = next(detail, WorkSheetDisableActivity.class);
        disable.findViewById(R.id.bt_submit_worksheet_disable).performClick();
        assertTrue(toast().startsWith(disable.getString(R.string.please_fill_in)));
        ((EditText) disable.findViewById(R.id.et_content_worksheet_disable)).setText("Customer cancelled");
        disable.findViewById(R.id.bt_submit_worksheet_disable).performClick();
        giveBack(detail, disable);
        waitState(id, 7);

        WorkSheetDetailActivity voided = openDetail(id);
        tap(voided, "删除");
        confirmLatestDialog();
        waitFor(voided::isFinishing);
        assertEquals("404", post("{\"Method\":\"QuerySheetInfo\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}").getString("Reason"));
    }

    @Test
    public void closedSheetIsReopenedWithAReasonAndArchived() throws Exception {
        String id = createAs("u1001", "Loose cable", "u1002");
        post("{\"Method\":\"CloseSheet\",\"User\":\"u1001\",\"SHEET_NO\":\"" + id + "\"}");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "重启");
        WorkSheetAppointActivity reopen = next(detail, WorkSheetAppointActivity.class);
        reopen.findViewById(R.id.bt_comfirm_WorkSheetAppointActivity).performClick();
        assertTrue(toast().endsWith(reopen.getString(R.string.restart_reason)));
        ((EditText) reopen.findViewById(R.id.et_transferReason_WorkSheetAppointActivity)).setText("Came loose again");
        reopen.findViewById(R.id.bt_comfirm_WorkSheetAppointActivity).performClick();
        giveBack(detail, reopen);
        waitState(id, 2);

        post("{\"Method\":\"CloseSheet\",\"User\":\"u1001\",\"SHEET_NO\":\"" + id + "\"}");
        WorkSheetDetailActivity closed = openDetail(id);
        tap(closed, "归档");
        confirmLatestDialog();
        waitFor(closed::isFinishing);
        assertTrue(info(id).getJSONObject("sheetInfo").getBooleanValue("archived"));
    }

    @Test
    public void collaboratorsArePickedFromTheCompany() throws Exception {
        String id = createAs("u1001", "Slow network", "u1002");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "协同人");
        WorkSheetAppointActivity appoint = next(detail, WorkSheetAppointActivity.class);
        appoint.findViewById(R.id.ll_attendList_WorkSheetAppointActivity).performClick();
        WorkSheetAttendListSelectActivity pick = next(appoint, WorkSheetAttendListSelectActivity.class);
        ListView people = pick.findViewById(R.id.mListView_WorkSheetAttendListSelectActivity);
        waitFor(() -> people.getAdapter().getCount() >= 3);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if (String.valueOf(JSON.toJSONString(people.getAdapter().getItem(i))).contains("u1003")) {
                people.performItemClick(null, i, i);
            }
        }
        pick.findViewById(R.id.tv_modify).performClick();
        giveBack(appoint, pick);
        appoint.findViewById(R.id.bt_comfirm_WorkSheetAppointActivity).performClick();
        giveBack(detail, appoint);
        waitFor(() -> {
            try {
                return info(id).getJSONObject("sheetInfo").getJSONArray("attentionList").contains("u1003");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(Arrays.asList("u1003"), info(id).getJSONObject("sheetInfo").getJSONArray("attentionList"));
    }

    /**
     * Assign and transfer: the appoint screen refuses without a responsible person (its pick comes
     * back under a blanked extra key, so the screen's pick is not driven here); the detail sends what
     * the screen returns.
     */
    @Test
    public void assignNeedsAPersonThenTheSheetIsAssignedAndTransferred() throws Exception {
        String id = createAs("u1001", "Broken lock", "");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "指派");
        WorkSheetAppointActivity appoint = next(detail, WorkSheetAppointActivity.class);
        appoint.findViewById(R.id.bt_comfirm_WorkSheetAppointActivity).performClick();
        assertEquals(appoint.getString(R.string.Please_Select_Responsible_Person), toast());
        shadowOf(detail).receiveResult(appoint.getIntent(), Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("appointType", 1)
                .putExtra("assignee", "u1002").putStringArrayListExtra("attendList", new ArrayList<>()));
        waitState(id, 2);

        WorkSheetDetailActivity mine = openDetail(id);
        tap(mine, "转派");
        WorkSheetAppointActivity transfer = next(mine, WorkSheetAppointActivity.class);
        shadowOf(mine).receiveResult(transfer.getIntent(), Activity.RESULT_OK, new Intent().putExtra("type", 2).putExtra("appointType", 1)
                .putExtra("assignee", "u1003").putExtra("reason", "On leave")
                .putStringArrayListExtra("attendList", new ArrayList<>()));
        waitFor(() -> {
            try {
                return "u1003".equals(info(id).getJSONObject("sheetInfo").getString("currentUser"));
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(rows(id).endsWith("指派,转派"));
    }

    @Test
    public void customerIsCalledThroughTheVirtualNumberAndItsTextMessageResent() throws Exception {
        String id = post("{\"Method\":\"CreateSheet\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"t1\",\"Title\":\"No heat\","
                + "\"ASSIGNEE\":\"u1002\",\"CONTACT_MOBILE\":\"13800138000\"}").getJSONObject("Result").getString("id");
        WorkSheetDetailActivity detail = openDetail(id);
        TextView phone = (TextView) find(detail.getWindow().getDecorView(), TextView.class, "13800138000 ");
        Spanned text = (Spanned) phone.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(phone);
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mListView_bottomFunctionPopupwindow);
        options.performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && detail.getString(R.string.Call).contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        WorkSheetSmsRecordActivity sms = Robolectric.buildActivity(WorkSheetSmsRecordActivity.class,
                new Intent().putExtra("workSheetId", id).putExtra("needHidePhone", true)).setup().get();
        ListView records = sms.findViewById(R.id.mListView_WorkSheetSmsRecordActivity);
        waitFor(() -> records.getAdapter().getCount() == 1);
        Function<Integer, TextView> row = view -> records.getAdapter().getView(0, null, records).findViewById(view);
        assertEquals("138****8000", row.apply(R.id.tv_phone_item_worksheetRecord).getText().toString());
        assertEquals(sms.getString(R.string.Send_Failed_Click_To_Resend), row.apply(R.id.tv_sendState_item_worksheetRecord).getText().toString());
        row.apply(R.id.tv_sendState_item_worksheetRecord).performClick();
        waitFor(() -> sms.getString(R.string.Send_Failed_Resent).contentEquals(row.apply(R.id.tv_sendState_item_worksheetRecord).getText()));
        assertEquals(sms.getString(R.string.Send_Failed_Resent), row.apply(R.id.tv_sendState_item_worksheetRecord).getText().toString());
    }

    @Test
    public void poolSheetIsGrabbedFromItsDetail() throws Exception {
        String id = createAs("u1001", "Spare desk", "");
        post("{\"Method\":\"AppointSheet\",\"User\":\"u1001\",\"Type\":0,\"APPOINT_FORWARDS\":[\"" + id + "\"]}");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "抢单");
        confirmLatestDialog();
        waitState(id, 3);
        assertEquals("u1002", info(id).getJSONObject("sheetInfo").getString("currentUser"));
        waitFor(() -> detail.buttons.stream().anyMatch(b -> "start".equals(b.getType())));
        assertTrue(detail.buttons.stream().anyMatch(b -> "start".equals(b.getType())));
    }

    @Test
    public void theSeededSheetsPlaceOpensTheMapWithItsMarker() throws Exception {
        WorkSheetDetailActivity detail = openListed(startHome(), "Boiler inspection");
        TextView place = (TextView) inField(detail, detail.getString(R.string.Address), R.id.tv_content_customHorizontalRiceTextView);
        Spanned text = (Spanned) place.getText();
        assertEquals("Boiler room, 8 Harbour Road", text.toString().trim());
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(place);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().visible().get();
        Marker marker = ((MapView) map.findViewById(R.id.mapView_mapActivity)).getMap().getMapScreenMarkers().get(0);
        assertEquals("Boiler room, 8 Harbour Road", marker.getTitle());
        assertEquals(31.2304, marker.getPosition().latitude, 1e-4);
    }

    @Test
    public void aRegionAddressPickedFromTheRegionListShowsOnTheDetailAndEditReopensOnIt() throws Exception {
        String id = post("{\"Method\":\"CreateSheet\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"t1\",\"Title\":\"Flooded lobby\","
                + "\"Fields\":{\"f1\":\"Pipe burst\"}}").getJSONObject("Result").getString("id");
        WorkSheetDetailActivity detail = openListed(startHome(), "Flooded lobby");
        WorkSheetCreateActivity edit = openEdit(detail);
        edit.findViewById(R.id.radiobt_location2_customLocation).performClick();
        edit.findViewById(R.id.ll_content_customLocation).performClick();
        ListView regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mListView_locationPopupWindow);
        for (String name : new String[]{"广东省", "深圳市", "福田区"}) {
            for (int i = 0; i < regions.getAdapter().getCount(); i++) {
                if (name.equals(((LinkageSource) regions.getAdapter().getItem(i)).getName())) {
                    regions.performItemClick(null, i, i);
                    break;
                }
            }
        }
        ((EditText) inField(edit, edit.getString(R.string.Detailed_Address), R.id.et_content_customEditText)).setText("福华三路 88 号");
        ((GridView) edit.findViewById(R.id.grid_bt_WorkSheetCreateActivity)).performItemClick(null, 0, 0);
        waitFor(edit::isFinishing);

        WorkSheetDetailActivity saved = openDetail(id);
        TextView place = (TextView) inField(saved, saved.getString(R.string.Address), R.id.tv_content_customHorizontalRiceTextView);
        assertEquals("广东省/深圳市/福田区", place.getText().toString().trim());
        assertEquals("福华三路 88 号", ((TextView) inField(saved, saved.getString(R.string.Detailed_Address),
                R.id.tv_content_customHorizontalTextView)).getText().toString().trim());
        WorkSheetCreateActivity again = openEdit(saved);
        assertTrue(((RadioButton) again.findViewById(R.id.radiobt_location2_customLocation)).isChecked());
        assertEquals("广东省/深圳市/福田区", ((TextView) again.findViewById(R.id.tv_content_customLocation)).getText().toString());
        assertEquals("福华三路 88 号", ((TextView) inField(again, again.getString(R.string.Detailed_Address), R.id.et_content_customEditText)).getText().toString());
    }

    private WorkSheetCreateActivity openEdit(WorkSheetDetailActivity detail) throws Exception {
        tap(detail, detail.getString(R.string.edit));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return next(detail, WorkSheetCreateActivity.class);
    }
}
