package com.telbetia.android.holly.uc.worksheet;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SignatureActivity;
import com.telbetia.android.holly.uc.crm.CrmJobsTest;
import com.telbetia.android.holly.uc.store.PartSelectActivity;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.function.Function;

/** After the work: receipts listed, edited and shown; settlement, return visit, delegation. */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetAfterWorkTest extends WorkSheetTestBase {

    /** A sheet Bob has finished with a receipt; returns {sheet id, receipt id}. */
    private String[] finishedWithReceipt(String title) throws Exception {
        String id = createAs("u1001", title, "u1002");
        post("{\"Method\":\"AcceptSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        post("{\"Method\":\"StartSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        String receipt = post("{\"Method\":\"ReceiptOverSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id
                + "\",\"Remark\":\"Fuser replaced\",\"PART_LIST\":[{\"partName\":\"定影组件\",\"number\":1,\"price\":120}],\"TOTAL\":120}").getJSONObject("Result").getString("id");
        return new String[]{id, receipt};
    }

    @Test
    public void receiptIsListedEditedAndShownInItsDetails() throws Exception {
        String[] ids = finishedWithReceipt("Replace fuser");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkSheetReceiptInfoListActivity.class)
                .putExtra("workSheetId", ids[0]);
        WorkSheetReceiptInfoListActivity list = Robolectric.buildActivity(WorkSheetReceiptInfoListActivity.class, intent).setup().get();
        ListView receipts = list.findViewById(R.id.mListView_WorkSheetReceiptInfoListActivity);
        waitFor(() -> receipts.getAdapter().getCount() > 0);
        assertEquals(1, receipts.getAdapter().getCount());
        receipts.getAdapter().getView(0, null, receipts).findViewById(R.id.tv_title_edit_item_workSheetReceipt).performClick();

        WorkSheetReceiptCreateActivity edit = next(list, WorkSheetReceiptCreateActivity.class);
        edit.findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitFor(edit::isFinishing);
        giveBack(list, edit);
        assertTrue(rows(ids[0]).endsWith("编辑回执"));

        Intent details = new Intent(RuntimeEnvironment.getApplication(), WorkSheetReceiptDetailsActivity.class)
                .putExtra("workSheetId", ids[0]).putExtra("receiptId", ids[1]);
        WorkSheetReceiptDetailsActivity shown = Robolectric.buildActivity(WorkSheetReceiptDetailsActivity.class, details).setup().get();
        ListView parts = shown.findViewById(R.id.mListView_paySparePart_WorkSheetReceiptDetailsActivity);
        waitFor(() -> parts.getAdapter().getCount() > 0);
        assertTrue(JSON.toJSONString(parts.getAdapter().getItem(0)).contains("定影组件"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.bt_edit_WorkSheetReceiptDetailsActivity).getVisibility());
    }

    /**
     * From the program's start: a sheet reopened after its first receipt is worked again; its new
     * receipt opens empty, bills its own service, and the receipt list shows both receipts with
     * their own totals; "edit receipt" then opens the latest with its amount.
     */
    @Test
    public void aReopenedSheetsNewReceiptOpensEmptyAndBothReceiptsAreListedWithTheirTotals() throws Exception {
        String id = finishedWithReceipt("Replace fuser")[0];
        post("{\"Method\":\"ReopenSheet\",\"User\":\"u1001\",\"SHEET_NO\":\"" + id + "\",\"CurrentUser\":\"u1002\"}");
        post("{\"Method\":\"AcceptSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        post("{\"Method\":\"StartSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        WorkOrderMainActivity home = startHome();
        WorkSheetDetailActivity detail = openListed(home, "Replace fuser");
        tap(detail, "回执");
        WorkSheetReceiptCreateActivity receipt = next(detail, WorkSheetReceiptCreateActivity.class);
        TextView total = receipt.findViewById(R.id.tv_total_WorkSheetReceiptCreateActivity);
        waitFor(() -> total.getText().length() > 0);
        assertEquals(receipt.getString(R.string.Total_RMB) + "0.00", total.getText().toString());
        ListView parts = receipt.findViewById(R.id.mListView_paySparePart_WorkSheetReceiptCreateActivity);
        assertEquals(0, parts.getAdapter().getCount());

        addFirstService(receipt);
        receipt.findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitState(id, 5);

        detail = openListed(home, "Replace fuser");
        inField(detail, detail.getString(R.string.Receipt_Information), R.id.tv_content_customHorizontalTextView).performClick();
        WorkSheetReceiptInfoListActivity list = next(detail, WorkSheetReceiptInfoListActivity.class);
        ListView receipts = list.findViewById(R.id.mListView_WorkSheetReceiptInfoListActivity);
        waitFor(() -> receipts.getAdapter().getCount() == 2);
        Function<Integer, String> totalOf = i -> ((TextView) receipts.getAdapter().getView(i, null, receipts)
                .findViewById(R.id.tv_totalCost_item_workSheetReceipt)).getText().toString();
        assertEquals(list.getString(R.string.RMB_Symbol) + "120.00", totalOf.apply(0));
        assertEquals(list.getString(R.string.RMB_Symbol) + "50.00", totalOf.apply(1));
        assertEquals(list.getString(R.string.Total_RMB) + "170.00",
                ((TextView) list.findViewById(R.id.tv_total_WorkSheetReceiptInfoListActivity)).getText().toString());

        tap(detail, "编辑回执");
        WorkSheetReceiptCreateActivity edit = next(detail, WorkSheetReceiptCreateActivity.class);
        TextView edited = edit.findViewById(R.id.tv_total_WorkSheetReceiptCreateActivity);
        waitFor(() -> edited.getText().length() > 0);
        assertEquals(edit.getString(R.string.Total_RMB) + "50.00", edited.getText().toString());
    }

    @Test
    @Config(shadows = CrmJobsTest.GalleryWithoutDecoder.class)
    public void theReceiptIsSignedOnTheSignaturePadAndTheSignatureStored() throws Exception {
        post("{\"Method\":\"AppointSheet\",\"User\":\"u1001\",\"Type\":1,\"SHEET_ID\":\"u1002\",\"APPOINT_FORWARDS\":[\"ws0\"]}");
        post("{\"Method\":\"AcceptSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"ws0\"}");
        post("{\"Method\":\"StartSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"ws0\"}");
        WorkOrderMainActivity home = startHome();
        ListView todo = home.findViewById(R.id.workinfo_list);
        waitFor(() -> todo.getAdapter().getCount() == 1);
        todo.performItemClick(null, 0, 0);
        WorkSheetDetailActivity detail = next(home, WorkSheetDetailActivity.class);
        GridView buttons = detail.findViewById(R.id.mGridView_bt_WorkSheetDetailActivity);
        waitFor(() -> buttons.getAdapter() != null && buttons.getAdapter().getCount() > 0);
        tap(detail, "回执");
        WorkSheetReceiptCreateActivity receipt = next(detail, WorkSheetReceiptCreateActivity.class);

        inField(receipt, receipt.getString(R.string.Signature), R.id.ll_content_pull_customPull).performClick();
        SignatureActivity sign = next(receipt, SignatureActivity.class);
        View pad = sign.findViewById(R.id.mSignatureView_signatureActivity);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 40, 0));
        sign.findViewById(R.id.bt_save_signatureActivity).performClick();
        waitFor(sign::isFinishing);
        giveBack(receipt, sign);
        receipt.findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitState("ws0", 5);
        String url = post("{\"Method\":\"QuerySheetReceiptList\",\"User\":\"u1002\",\"SHEET_NO\":\"ws0\"}")
                .getJSONObject("Result").getJSONArray("receiptList").getJSONObject(0).getString("sign");
        String name = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(name.endsWith(".jpg"));
        assertTrue(server.data.files.entrySet().stream().anyMatch(e -> e.getKey().endsWith(name) && e.getValue().length > 0));
    }

    @Test
    public void settlementNeedsItsRemarkThenShowsInTheBalanceDetails() throws Exception {
        String id = finishedWithReceipt("Service boiler")[0];
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "结算");
        WorkSheetCreateBalanceActivity balance = next(detail, WorkSheetCreateBalanceActivity.class);
        ViewGroup fields = balance.findViewById(R.id.ll_field_WorkSheetCreateBalanceActivity);
        waitFor(() -> find(fields, EditText.class, null) != null);
        balance.findViewById(R.id.bt_commit_WorkSheetCreateBalanceActivity).performClick();
        assertTrue(toast().contains(balance.getString(R.string.settlement_remark)));
        ((EditText) find(fields, EditText.class, null)).setText("Paid in cash");
        balance.findViewById(R.id.bt_commit_WorkSheetCreateBalanceActivity).performClick();
        waitFor(balance::isFinishing);
        giveBack(detail, balance);
        waitFor(() -> detail.processes.stream().anyMatch(p -> "结算".equals(p.getTitle())));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkSheetBalanceDetailsActivity.class).putExtra("workSheetId", id);
        View root = Robolectric.buildActivity(WorkSheetBalanceDetailsActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> find(root, TextView.class, "Paid in cash") != null);
        assertNotNull(find(root, TextView.class, "Paid in cash"));
    }

    /** The visit screen itself can't open: it parses a blanked colour string (Color.parseColor("")). */
    @Test
    public void visitLinkIsCopiedAndRecordedVisitsAreShown() throws Exception {
        String id = finishedWithReceipt("Check heating")[0];
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "回访链接");
        waitFor(() -> latestDialog() != null);
        confirmLatestDialog();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://visit.example/v/" + id, clip.getPrimaryClip().getItemAt(0).getText().toString());

        post("{\"Method\":\"CallVisitSheet\",\"User\":\"u1001\",\"SHEET_ID_KEY\":\"" + id + "\",\"VISIT_REMARK_KEY\":\"All good\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkSheetVisitDetailsActivity.class).putExtra("workSheetId", id);
        View root = Robolectric.buildActivity(WorkSheetVisitDetailsActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> find(root, TextView.class, "All good") != null);
        assertNotNull(find(root, TextView.class, "All good"));
    }

    @Test
    public void delegationNeedsAPersonThenHandsTheChosenSheetOverAndIsCancelled() throws Exception {
        ChatTestSession.login("bob");
        String id = createAs("u1001", "Night check", "u1002");
        WorkSheetEntrustActivity entrust = Robolectric.buildActivity(WorkSheetEntrustActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        entrust.findViewById(R.id.bt_entrust_WorkSheetEntrustActivity).performClick();
        assertEquals(entrust.getString(R.string.Please_Select_Entrusted_Person), toast());

        entrust.findViewById(R.id.tv_entrust_member_WorkSheetEntrustActivity).performClick();
        MemberSelectCallbackActivity people = next(entrust, MemberSelectCallbackActivity.class);
        ExpandableListView list = (ExpandableListView) find(people.getWindow().getDecorView(), ExpandableListView.class, null);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter members = list.getExpandableListAdapter();
        for (int g = 0; g < members.getGroupCount(); g++) {
            for (int c = 0; c < members.getChildrenCount(g); c++) {
                if ("u1003".equals(((Member) members.getChild(g, c)).getUserid())) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        giveBack(entrust, people);
        assertEquals("Carol Wang", ((TextView) entrust.findViewById(R.id.tv_entrust_member_WorkSheetEntrustActivity)).getText().toString());

        entrust.findViewById(R.id.tv_selectWorksheet_WorkSheetEntrustActivity).performClick();
        WorkSheetSelectActivity pick = next(entrust, WorkSheetSelectActivity.class);
        ListView sheets = pick.findViewById(R.id.mListView_WorkSheetSelectActivity);
        waitFor(() -> sheets.getAdapter().getCount() > 0);
        sheets.performItemClick(null, 0, 0);
        pick.findViewById(R.id.bt_WorkSheetSelectActivity).performClick();
        giveBack(entrust, pick);
        ((EditText) entrust.findViewById(R.id.et_entrust_remark_WorkSheetEntrustActivity)).setText("On leave");
        entrust.findViewById(R.id.bt_entrust_WorkSheetEntrustActivity).performClick();
        waitFor(entrust::isFinishing);
        assertEquals("u1003", info(id).getJSONObject("sheetInfo").getString("currentUser"));
        WorkOrderMainActivity home = Robolectric.buildActivity(WorkOrderMainActivity.class).setup().get();
        TextView banner = home.findViewById(R.id.tv_entrusting);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.getText().toString().contains("Carol Wang"));

        WorkSheetEntrustActivity running = Robolectric.buildActivity(WorkSheetEntrustActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        waitFor(() -> ((TextView) running.findViewById(R.id.tv_entrust_member_WorkSheetEntrustActivity)).getText().length() > 0);
        running.findViewById(R.id.bt_entrust_WorkSheetEntrustActivity).performClick();
        waitFor(running::isFinishing);
        assertEquals(0, post("{\"Method\":\"get_delegate_info\",\"User\":\"u1002\"}").getJSONObject("Result")
                .getJSONObject("engineerInfo").getIntValue("delegateState"));
    }

    @Test
    public void serviceItemsAreNarrowedToTheClassPickedInTheTree() throws Exception {
        WorkServerSelectActivity services = Robolectric.buildActivity(WorkServerSelectActivity.class).setup().get();
        ListView items = services.findViewById(R.id.mListView_WorkServerSelectActivity);
        waitFor(() -> items.getAdapter().getCount() == 2);
        services.findViewById(R.id.tv_class_filtrate_WorkServerSelectActivity).performClick();
        WorkServerClassSelectActivity classes = next(services, WorkServerClassSelectActivity.class);
        ListView tree = classes.findViewById(R.id.mListView_WorkServerClassSelectActivity);
        waitFor(() -> tree.getAdapter().getCount() == 2);
        tree.performItemClick(null, 0, 0);
        assertTrue(JSON.toJSONString(tree.getAdapter().getItem(0)).contains("清洁作业"));
        tree.performItemClick(null, 0, 0);
        giveBack(services, classes);
        waitFor(() -> items.getAdapter().getCount() == 1);
        assertTrue(JSON.toJSONString(items.getAdapter().getItem(0)).contains("\"清洁\""));
    }

    @Test
    public void receiptBillsAPartAServiceAndAnotherCostWithItsNameRequired() throws Exception {
        String id = createAs("u1001", "Clean printer", "u1002");
        WorkSheetDetailActivity detail = receiptTappedWhenStarted(id);
        WorkSheetReceiptCreateActivity receipt = next(detail, WorkSheetReceiptCreateActivity.class);

        addPart(receipt, 1);

        addFirstService(receipt);

        receipt.findViewById(R.id.tv_add_otherCost_WorkSheetReceiptCreateActivity).performClick();
        OtherCostActivity cost = next(receipt, OtherCostActivity.class);
        cost.findViewById(R.id.bt_comfirm_OtherCostActivity).performClick();
        assertTrue(toast().startsWith(cost.getString(R.string.Please_Enter)));
        ViewGroup fields = cost.findViewById(R.id.ll_field_OtherCostActivity);
        String[] values = {"Travel", "", "", "1", "20"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) find(fields.getChildAt(i), EditText.class, null)).setText(values[i]);
        }
        cost.findViewById(R.id.bt_comfirm_OtherCostActivity).performClick();
        giveBack(receipt, cost);

        receipt.findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitState(id, 5);
        JSONObject stored = post("{\"Method\":\"QuerySheetReceiptList\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}")
                .getJSONObject("Result").getJSONArray("receiptList").getJSONObject(0);
        assertTrue(stored.getString("partList").contains("墨粉"));
        assertTrue(stored.getString("serviceList").contains("清洁"));
        assertTrue(stored.getString("otherFeesList").contains("Travel"));
    }

    /**
     * With temporary saves on, the receipt reopened from its draft holds a part over its stock: the
     * temporary save stops there, and the submit after the part is taken out sends the final receipt.
     */
    @Test
    public void theSubmitAfterATemporarySaveStoppedByAPartOverItsStockSendsTheFinalReceipt() throws Exception {
        String id = createAs("u1001", "Clean copier", "u1002");
        WorkSheetDetailActivity detail = receiptTappedWhenStarted(id);
        Intent intent = shadowOf(detail).getNextStartedActivity().putExtra("isOpenStorage", true);
        ActivityController<WorkSheetReceiptCreateActivity> first = Robolectric.buildActivity(WorkSheetReceiptCreateActivity.class, intent).setup();
        addPart(first.get(), 0);
        first.pause().stop().destroy();

        WorkSheetReceiptCreateActivity receipt = Robolectric.buildActivity(WorkSheetReceiptCreateActivity.class, intent).setup().get();
        ListView picked = receipt.findViewById(R.id.mListView_paySparePart_WorkSheetReceiptCreateActivity);
        waitFor(() -> picked.getAdapter().getCount() == 1);
        receipt.findViewById(R.id.tv_temstorage_WorkSheetReceiptCreateActivity).performClick();
        assertTrue(toast().endsWith(receipt.getString(R.string.Quantity_Exceeds_Inventory)));
        picked.getAdapter().getView(0, null, picked).findViewById(R.id.img_remove_item_sparePartOpeart).performClick();
        receipt.findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitFor(receipt::isFinishing);
        assertTrue(receipt.isFinishing());
    }

    /** With temporary saves on, a sent receipt leaves no draft that its closing screen would store again. */
    @Test
    public void aSentReceiptLeavesNoDraftBehindWhenItsScreenCloses() throws Exception {
        String id = createAs("u1001", "Clean scanner", "u1002");
        WorkSheetDetailActivity detail = receiptTappedWhenStarted(id);
        Intent intent = shadowOf(detail).getNextStartedActivity().putExtra("isOpenStorage", true);
        ActivityController<WorkSheetReceiptCreateActivity> receipt = Robolectric.buildActivity(WorkSheetReceiptCreateActivity.class, intent).setup();
        receipt.get().findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitFor(receipt.get()::isFinishing);
        receipt.pause().stop().destroy();
        assertFalse(new File(receipt.get().getFilesDir(), id + ".txt").exists());
        assertEquals(-1L, CommonUtils.getLongPref(receipt.get(), "config", "receiptStorageTime" + id, -1L).longValue());
    }

    @Test
    public void aDiscountOfALoneDecimalPointIsSentAsNoDiscount() throws Exception {
        String id = createAs("u1001", "Oil fan", "u1002");
        WorkSheetDetailActivity detail = receiptTappedWhenStarted(id);
        WorkSheetReceiptCreateActivity receipt = next(detail, WorkSheetReceiptCreateActivity.class);
        addFirstService(receipt);
        ((EditText) receipt.findViewById(R.id.et_discount_WorkSheetReceiptCreateActivity)).setText(".");
        receipt.findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitState(id, 5);
        assertEquals(50, post("{\"Method\":\"QuerySheetReceiptList\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}")
                .getJSONObject("Result").getJSONArray("receiptList").getJSONObject(0).getDoubleValue("totalCost"), 0);
    }

    /** The engineer u1002 accepts and starts the sheet; its detail, with 回执 tapped. */
    private WorkSheetDetailActivity receiptTappedWhenStarted(String id) throws Exception {
        post("{\"Method\":\"AcceptSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        post("{\"Method\":\"StartSheet\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "回执");
        return detail;
    }

    /** Adds the part in the given row of the receipt's part picker. */
    private static void addPart(WorkSheetReceiptCreateActivity receipt, int row) throws Exception {
        receipt.findViewById(R.id.tv_add_paySparePart_WorkSheetReceiptCreateActivity).performClick();
        PartSelectActivity parts = next(receipt, PartSelectActivity.class);
        ListView stock = parts.findViewById(R.id.mListView_PartSelectActivity);
        waitFor(() -> stock.getAdapter().getCount() == 2);
        stock.performItemClick(null, row, row);
        parts.findViewById(R.id.bt_confirm_PartSelectActivity).performClick();
        giveBack(receipt, parts);
    }

    /** Adds the first of the two services from the receipt's service picker. */
    private static void addFirstService(WorkSheetReceiptCreateActivity receipt) throws Exception {
        receipt.findViewById(R.id.tv_add_service_WorkSheetReceiptCreateActivity).performClick();
        WorkServerSelectActivity services = next(receipt, WorkServerSelectActivity.class);
        ListView items = services.findViewById(R.id.mListView_WorkServerSelectActivity);
        waitFor(() -> items.getAdapter().getCount() == 2);
        items.performItemClick(null, 0, 0);
        services.findViewById(R.id.bt_comfirm_WorkServerSelectActivity).performClick();
        giveBack(receipt, services);
    }
}
