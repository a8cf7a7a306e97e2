package com.telbetia.android.holly.uc.store;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.contrarywind.view.WheelView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.Screens;
import com.telbetia.android.holly.uc.inventory.InventoryBillCommentActivity;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

/**
 * The stock-bill workflow on the bill details screen (InventoryBillsDetailsActivity) against the
 * server stand-in: an inbound bill made on the form, found pending on the store home and passed into
 * the stock; turn back with a reason, submit again, recall; a transfer checked and then
 * received or refused; a transfer created between two stores (CreateInventoryBillsActivity with
 * PartSelectActivity); parts handed to a person and returned through a personal return bill, then
 * "complete"; an outbound bill's batches (SparePartBatchEditActivity); and the bill comments
 * (InventoryBillCommentActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreWorkflowTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Screens.startAs("u1001", "Alice Chen");
    }

    /** A bill as the create screen sends it, by Alice; answers its id. */
    private String createBill(String receiptType, String fromStore, String toStore, int allotType, String toUser,
                              String checkUser, double num) throws Exception {
        BillsSparePart part = new BillsSparePart();
        part.set_id("st_s1_p1");
        part.setPartName("Filter");
        part.setNum(num);
        String today = CommonUtils.formatDate(new java.util.Date(), "yyyy-MM-dd");
        assertTrue(AssetsJobsTest.call(cb -> WorkOrderApi.getInstance().createPartRecord("demo", "u1001", "test",
                receiptType, "bt1", "u1001", today, "", "", "u1001", "", "", -1, "", "", -1, -1, "", fromStore,
                allotType, toStore, toUser, checkUser, "", "", new ArrayList<String>(), new ArrayList<UploadFileBean>(),
                Arrays.asList(part), num, "0", "", "0", "", (IndexedCallback<String>) (IndexedCallback<?>) cb))
                instanceof String);
        return pending().get(0).get_id();
    }

    @SuppressWarnings("unchecked")
    private List<SparePartBills> pending() throws Exception {
        return (List<SparePartBills>) AssetsJobsTest.call(cb -> WorkOrderApi.getInstance().queryPendingProcess("demo",
                "u1001", "test", "", "", 5, "", "", "", "", 500,
                (IndexedCallback<List<SparePartBills>>) (IndexedCallback<?>) cb));
    }

    @SuppressWarnings("unchecked")
    private double stock(boolean personal, String storeId) throws Exception {
        Map<String, Object> answer = (Map<String, Object>) AssetsJobsTest.call(cb -> {
            IndexedCallback<Map<String, Object>> c = (IndexedCallback<Map<String, Object>>) (IndexedCallback<?>) cb;
            if (personal) {
                WorkOrderApi.getInstance().queryPersonalInventory("demo", "u1001", "test", "", "", "u1001", "", 500, c);
            } else {
                WorkOrderApi.getInstance().queryInventory("demo", "u1001", "", "", "", "", storeId, "", 500, c);
            }
        });
        double num = 0;
        for (SparePartStore row : (List<SparePartStore>) answer.get("sparePartStores")) {
            num += "Filter".equals(row.getPartName()) && storeId.equals(row.getStoreId()) ? row.getNum() : 0;
        }
        return num;
    }

    private InventoryBillsDetailsActivity open(String billId) throws Exception {
        InventoryBillsDetailsActivity details = Robolectric.buildActivity(InventoryBillsDetailsActivity.class,
                new Intent(context, InventoryBillsDetailsActivity.class).putExtra("sparePartBillsId", billId)).setup().get();
        GridView grid = details.findViewById(R.id.mGridView_bt_inventoryBillsDetailsActivity);
        waitFor(() -> grid.getAdapter() != null);
        return details;
    }

    private List<String> buttons(InventoryBillsDetailsActivity details) {
        GridView grid = details.findViewById(R.id.mGridView_bt_inventoryBillsDetailsActivity);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_itemBt);
            labels.add(label.getText().toString());
        }
        return labels;
    }

    private List<String> labels(int... names) {
        List<String> labels = new ArrayList<>();
        for (int name : names) {
            labels.add(context.getString(name));
        }
        return labels;
    }

    private void tap(InventoryBillsDetailsActivity details, int label) {
        GridView grid = details.findViewById(R.id.mGridView_bt_inventoryBillsDetailsActivity);
        grid.performItemClick(null, buttons(details).indexOf(context.getString(label)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog showing last (EditTextDialog or MessageDialog), after typing text if given. */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.message1)).setText(text);
        }
        dialog.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBillTurnedBackNeedsAReasonAndIsSubmittedAgainOrRecalledByItsCreator() throws Exception {
        String id = createBill("1", "", "s2", 0, "", "", 2);
        InventoryBillsDetailsActivity details = open(id);
        assertEquals(labels(R.string.confirm_, R.string.reject_, R.string.retract, R.string.comments), buttons(details));
        ListView history = details.findViewById(R.id.mListView_history_InventoryBillsDetailsActivity);
        View created = history.getAdapter().getView(0, null, history);
        assertEquals("创建了单据", ((TextView) created.findViewById(R.id.tv_title_item_inventory_history)).getText().toString());
        assertNull(find(created, TextView.class, "操作")); // the buttons' label and the files' title are not its
        assertNull(find(created, TextView.class, "附件名称"));

        tap(details, R.string.reject_);
        confirm("");
        assertEquals(context.getString(R.string.enter_rejection_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm("Wrong store");
        waitFor(details::isFinishing);
        assertTrue(pending().isEmpty());

        details = open(id);
        assertEquals(labels(R.string.edit_and_resubmit, R.string.comments), buttons(details));
        tap(details, R.string.edit_and_resubmit);
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("functionType", 0));
        Activity editor = form(edit);
        editor.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(id, pending().get(0).get_id());

        details = open(id);
        tap(details, R.string.retract);
        confirm(null);
        waitFor(details::isFinishing);
        assertTrue(pending().isEmpty());
    }

    @Test
    public void aTransferIsCheckedThenReceivedOrRefused() throws Exception {
        String id = createBill("3", "s1", "s2", 0, "", "u1002", 3);
        assertEquals(labels(R.string.retract, R.string.comments), buttons(open(id)));

        Screens.logIn(context, "u1002", "Bob Li");
        InventoryBillsDetailsActivity details = open(id);
        assertEquals(labels(R.string.approve, R.string.reject_, R.string.comments), buttons(details));
        tap(details, R.string.approve);
        confirm(null);
        waitFor(details::isFinishing);

        Screens.logIn(context, "u1001", "Alice Chen");
        details = open(id);
        assertEquals(labels(R.string.confirm_, R.string.refuse, R.string.comments), buttons(details));
        tap(details, R.string.confirm_);
        confirm("");
        waitFor(details::isFinishing);
        assertEquals(7, stock(false, "s1"), 0.001);
        assertEquals(3, stock(false, "s2"), 0.001);

        String second = createBill("3", "s1", "s2", 0, "", "", 1);
        InventoryBillsDetailsActivity checked = open(second);
        tap(checked, R.string.approve);
        confirm(null);
        waitFor(checked::isFinishing);
        details = open(second);
        tap(details, R.string.refuse);
        confirm("");
        assertEquals(context.getString(R.string.enter_refusal_reason), ShadowToast.getTextOfLatestToast());
        confirm("Damaged");
        waitFor(details::isFinishing);
        assertEquals(7, stock(false, "s1"), 0.001);
        assertTrue(pending().isEmpty());
    }

    @Test
    public void aTransferTurnedBackGoesToTheApproverPickedWhenEdited() throws Exception {
        String id = createBill("3", "s1", "s2", 0, "", "u1002", 1);
        Screens.logIn(context, "u1002", "Bob Li");
        InventoryBillsDetailsActivity details = open(id);
        tap(details, R.string.reject_);
        confirm("Wrong store");
        waitFor(details::isFinishing);

        Screens.logIn(context, "u1001", "Alice Chen");
        details = open(id);
        tap(details, R.string.edit_and_resubmit);
        Activity editor = form(shadowOf(details).getNextStartedActivity());
        // the approver row (shown where the store asks for approval) opens the member picker
        editor.findViewById(R.id.mCommonSelectItem_approvalMember_CreateInventoryBillsActivity).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("single_select", "u1001"));
        editor.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        waitFor(editor::isFinishing);
        assertEquals("u1001", pending().get(0).getCheckUser());
    }

    /** The bill form, once it has loaded the store's approval settings (its fields follow them). */
    private static CreateInventoryBillsActivity form(Intent intent) throws Exception {
        CreateInventoryBillsActivity form = Robolectric.buildActivity(CreateInventoryBillsActivity.class, intent)
                .setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /** Picks the row in the option picker showing last. */
    static void pick(int row) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class, null) != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(picker, WheelView.class, null)).setCurrentItem(row);
        find(picker, Button.class, RuntimeEnvironment.getApplication().getString(R.string.comfirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTransferGoesFromOneStoreToAnotherAndNotWithinOne() throws Exception {
        CreateInventoryBillsActivity create = form(new Intent(context, CreateInventoryBillsActivity.class)
                .putExtra("type", 2));
        create.findViewById(R.id.ll_add_spartPart_CreateInventoryBillsActivity).performClick();
        assertEquals(context.getString(R.string.select_delivery_warehouse), ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.mCommonSelectItem_outStore_CreateInventoryBillsActivity).performClick();
        pick(0);
        create.findViewById(R.id.mCommonSelectItem_inStore_CreateInventoryBillsActivity).performClick();
        pick(0);
        create.findViewById(R.id.ll_add_spartPart_CreateInventoryBillsActivity).performClick();
        Intent pickParts = shadowOf(create).getNextStartedActivity();
        assertEquals("s1", pickParts.getStringExtra("storeId"));
        PartSelectActivity picker = Robolectric.buildActivity(PartSelectActivity.class, pickParts).setup().get();
        ListView parts = picker.findViewById(R.id.mListView_PartSelectActivity);
        waitFor(() -> parts.getAdapter().getCount() == 2);
        parts.performItemClick(null, 0, 0);
        picker.findViewById(R.id.bt_confirm_PartSelectActivity).performClick();
        shadowOf(create).receiveResult(pickParts, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        create.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        assertEquals(context.getString(R.string.same_warehouse_error), ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.mCommonSelectItem_inStore_CreateInventoryBillsActivity).performClick();
        pick(1);
        create.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        waitFor(create::isFinishing);
        SparePartBills transfer = pending().get(0);
        assertEquals("3", transfer.getReceiptType());
        assertEquals("s1", transfer.getFromStoreId());
        assertEquals("s2", transfer.getToStoreId());
    }

    @Test
    public void anInboundBillMadeOnTheFormIsPendingOnTheHomeAndPassedIntoTheStock() throws Exception {
        CreateInventoryBillsActivity create = form(new Intent(context, CreateInventoryBillsActivity.class)
                .putExtra("type", 0));
        create.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        assertEquals(context.getString(R.string.select_document_type), ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.mCommonSelectItem_inventoryType_CreateInventoryBillsActivity).performClick();
        pick(0);
        create.findViewById(R.id.mCommonSelectItem_inStore_CreateInventoryBillsActivity).performClick();
        pick(1);
        create.findViewById(R.id.ll_add_spartPart_CreateInventoryBillsActivity).performClick();
        Intent pickParts = shadowOf(create).getNextStartedActivity();
        PartSelectActivity picker = Robolectric.buildActivity(PartSelectActivity.class, pickParts).setup().get();
        ListView parts = picker.findViewById(R.id.mListView_PartSelectActivity);
        waitFor(() -> parts.getAdapter().getCount() > 0);
        parts.performItemClick(null, 0, 0);
        picker.findViewById(R.id.bt_confirm_PartSelectActivity).performClick();
        shadowOf(create).receiveResult(pickParts, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ListView billParts = create.findViewById(R.id.mListView_spartPart_CreateInventoryBillsActivity);
        View partRow = billParts.getAdapter().getView(0, null, billParts);
        assertEquals("Filter", ((TextView) partRow.findViewById(R.id.tv_name_item_bill_sparepart)).getText().toString());
        assertNull(find(partRow, TextView.class, "附件名称")); // the file rows' title is not the part row's
        ((EditText) partRow.findViewById(R.id.et_price_item_bill_sparepart)).setText("12.5");
        create.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        assertEquals(context.getString(R.string.select_operator), ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.mCommonSelectItem_assginee_CreateInventoryBillsActivity).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("single_select", "u1001")); // as the member picker answers
        create.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        waitFor(create::isFinishing);

        InventoryMainActivity home = Robolectric.buildActivity(InventoryMainActivity.class).setup().get();
        ListView pendingBills = home.findViewById(R.id.mListView_InventoryMainActivity);
        waitFor(() -> pendingBills.getAdapter() != null && pendingBills.getAdapter().getCount() == 1);
        assertTrue(((TextView) home.findViewById(R.id.tv_dealWith_InventoryMainActivity)).getText().toString()
                .endsWith("1)"));
        pendingBills.performItemClick(null, 0, 0);
        String id = shadowOf(home).getNextStartedActivity().getStringExtra("sparePartBillsId");
        InventoryBillsDetailsActivity details = open(id);
        ListView history = details.findViewById(R.id.mListView_history_InventoryBillsDetailsActivity);
        View created = history.getAdapter().getView(0, null, history);
        assertEquals("创建了单据", ((TextView) created.findViewById(R.id.tv_title_item_inventory_history)).getText().toString());
        assertEquals("Filter 金额：12.5元 数量：1.0", // the action is the title only; its part reads its price and quantity
                ((TextView) created.findViewById(R.id.tv_desc_item_inventory_history)).getText().toString());
        tap(details, R.string.confirm_);
        confirm("");
        waitFor(details::isFinishing);
        assertEquals(1, stock(false, "s2"), 0.001);
        assertTrue(pending().isEmpty());
    }

    @Test
    public void partsHandedToAPersonAreReturnedThroughThePersonalReturnBill() throws Exception {
        String handOver = createBill("3", "s1", "", 1, "u1001", "", 4);
        AssetsJobsTest.call(cb -> WorkOrderApi.getInstance().updatePartRecordState("demo", "u1001", "test", handOver,
                null, 7, "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        AssetsJobsTest.call(cb -> WorkOrderApi.getInstance().updatePartRecordState("demo", "u1001", "test", handOver,
                null, 4, "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertEquals(4, stock(true, "s1"), 0.001);

        CreateInventoryBillsActivity create = form(new Intent(context, CreateInventoryBillsActivity.class)
                .putExtra("type", 3));
        create.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        assertEquals(context.getString(R.string.select_product), ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.ll_add_spartPart_CreateInventoryBillsActivity).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        PartSelectActivity picker = Robolectric.buildActivity(PartSelectActivity.class, pick).setup().get();
        ListView parts = picker.findViewById(R.id.mListView_PartSelectActivity);
        waitFor(() -> parts.getAdapter().getCount() == 1);
        parts.performItemClick(null, 0, 0);
        picker.findViewById(R.id.bt_confirm_PartSelectActivity).performClick();
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        create.findViewById(R.id.bt_submit_CreateInventoryBillsActivity).performClick();
        waitFor(create::isFinishing);

        InventoryBillsDetailsActivity details = open(pending().get(0).get_id());
        assertEquals(labels(R.string.complete, R.string.refuse, R.string.retract, R.string.comments), buttons(details));
        tap(details, R.string.complete);
        waitFor(details::isFinishing);
        assertEquals(3, stock(true, "s1"), 0.001);
        assertEquals(7, stock(false, "s1"), 0.001);
        assertEquals(context.getString(R.string.outbound_label) + "个人退还", firstRecord(PersonInventoryMainActivity.class,
                R.id.mListView_PersonInventoryRecordFragment, R.id.tv_recordTitle_item_personSparePartRecord));
        assertEquals(context.getString(R.string.inbound_label) + "个人退还", firstRecord(OverallInventoryMainActivity.class,
                R.id.mListView_OverallInventoryRecordFragment, R.id.tv_recordTitle_item_sparePartRecord));

        details = open(createBill("4", "", "s1", 0, "", "", 1));
        tap(details, R.string.refuse);
        confirm("");
        waitFor(details::isFinishing);
        assertEquals(3, stock(true, "s1"), 0.001);
        assertTrue(pending().isEmpty());
    }

    /** The title of the newest row on the records tab of the store screen. */
    private static String firstRecord(Class<? extends Activity> store, int list, int title) throws Exception {
        Activity screen = Robolectric.buildActivity(store).setup().visible().get();
        ((ViewPager) screen.findViewById(R.id.viewPager_overallInventoryMainActivity)).setCurrentItem(1);
        ListView records = screen.findViewById(list);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() > 0);
        return ((TextView) records.getAdapter().getView(0, null, records).findViewById(title)).getText().toString();
    }

    @Test
    public void anOutboundBillFromBatchesPassesOnceItsBatchesAddUp() throws Exception {
        String id = createBill("2", "s1", "", 0, "", "", 3);
        InventoryBillsDetailsActivity details = open(id);
        tap(details, R.string.confirm_);
        confirm("");
        assertEquals(context.getString(R.string.correct_setup) + "Filter" + context.getString(R.string.product_batch),
                ShadowToast.getTextOfLatestToast());

        ListView parts = details.findViewById(R.id.MyListView_part_InventoryBillsDetailsActivity);
        parts.getAdapter().getView(0, null, parts).findViewById(R.id.tv_selectPc_item_bill_sparepart_details).performClick();
        Intent batchesOpened = shadowOf(details).getNextStartedActivity();
        SparePartBatchEditActivity batches = Robolectric.buildActivity(SparePartBatchEditActivity.class, batchesOpened)
                .setup().get();
        ListView rows = batches.findViewById(R.id.mListView_sparePartBatchEditActivity);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.et_num_set_sparepart_batch)).setText("2");
        batches.findViewById(R.id.bt_sparePartBatchEditActivity).performClick();
        assertEquals(context.getString(R.string.batch_quantity_mismatch), ShadowToast.getTextOfLatestToast());
        ((EditText) rows.getAdapter().getView(1, null, rows).findViewById(R.id.et_num_set_sparepart_batch)).setText("1");
        batches.findViewById(R.id.bt_sparePartBatchEditActivity).performClick();
        shadowOf(details).receiveResult(batchesOpened, Activity.RESULT_OK, shadowOf(batches).getResultIntent());

        tap(details, R.string.confirm_);
        confirm("");
        waitFor(details::isFinishing);
        assertEquals(7, stock(false, "s1"), 0.001);
    }

    @Test
    public void anOutboundBillWhoseDecimalBatchesAddUpPasses() throws Exception {
        String id = createBill("2", "s1", "", 0, "", "", 0.3);
        InventoryBillsDetailsActivity details = open(id);
        ListView parts = details.findViewById(R.id.MyListView_part_InventoryBillsDetailsActivity);
        parts.getAdapter().getView(0, null, parts).findViewById(R.id.tv_selectPc_item_bill_sparepart_details).performClick();
        Intent batchesOpened = shadowOf(details).getNextStartedActivity();
        SparePartBatchEditActivity batches = Robolectric.buildActivity(SparePartBatchEditActivity.class, batchesOpened)
                .setup().get();
        ListView rows = batches.findViewById(R.id.mListView_sparePartBatchEditActivity);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.et_num_set_sparepart_batch)).setText("0.1");
        ((EditText) rows.getAdapter().getView(1, null, rows).findViewById(R.id.et_num_set_sparepart_batch)).setText("0.2");
        batches.findViewById(R.id.bt_sparePartBatchEditActivity).performClick();
        shadowOf(details).receiveResult(batchesOpened, Activity.RESULT_OK, shadowOf(batches).getResultIntent());

        tap(details, R.string.confirm_);
        confirm("");
        waitFor(details::isFinishing);
        assertEquals(9.7, stock(false, "s1"), 0.001);
    }

    @Test
    public void aCommentNeedsTextAndIsListedOnTheBill() throws Exception {
        String id = createBill("1", "", "s2", 0, "", "", 1);
        InventoryBillsDetailsActivity details = open(id);
        details.findViewById(R.id.rl_comment_select_InventoryBillsDetailsActivity).performClick();
        ListView shown = details.findViewById(R.id.mListView_comment_InventoryBillsDetailsActivity);
        waitFor(() -> shown.getAdapter() != null);
        assertEquals(0, shown.getAdapter().getCount());

        tap(details, R.string.comments);
        Intent write = shadowOf(details).getNextStartedActivity();
        InventoryBillCommentActivity comments = Robolectric.buildActivity(InventoryBillCommentActivity.class, write)
                .setup().get();
        ListView list = comments.findViewById(R.id.mListView_InventoryBillCommentActivity);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        comments.findViewById(R.id.bt_sendComment_InventoryBillCommentActivity).performClick();
        assertEquals(context.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.et_comment_InventoryBillCommentActivity)).setText("Box checked");
        comments.findViewById(R.id.bt_sendComment_InventoryBillCommentActivity).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        comments.findViewById(R.id.publicTitle).findViewById(R.id.img_pb_title_back).performClick();
        shadowOf(details).receiveResult(write, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        assertEquals(1, shown.getAdapter().getCount());

        details = open(id);
        details.findViewById(R.id.rl_comment_select_InventoryBillsDetailsActivity).performClick();
        ListView reloaded = details.findViewById(R.id.mListView_comment_InventoryBillsDetailsActivity);
        waitFor(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 1);
    }
}
