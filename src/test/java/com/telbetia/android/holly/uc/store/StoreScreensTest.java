package com.telbetia.android.holly.uc.store;

import static com.telbetia.android.holly.uc.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.Screens;
import com.telbetia.android.holly.uc.view.common.CommonTextItem;
import com.telbetia.android.holly.uc.inventory.SparePartRecordDetailsActivity;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import standin.StandIn;

/**
 * The store screens against the server stand-in: the overall store's stock and records tabs
 * (OverallInventoryMainActivity) with part details (PartDetailsActivity) and the record remark
 * that only a store admin may change (InventoryRecordDetailsActivity); the personal store's tabs
 * (PersonInventoryMainActivity) with a record opened as the chat opens it
 * (SparePartRecordDetailsActivity); and the part class tree (SparePartClassSelectActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StandIn.startFor(context).reset();
        ServerConfig.loadServerConfig();
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("account", "demo")
                .putString("id", "u1001").putString("mepsessionid", "test").putString("rolelist", "[14]").commit();
    }

    /** A bill by Alice, passed at once (a transfer is checked and received). */
    @SuppressWarnings("unchecked")
    private void moveStock(String receiptType, String toStore, int allotType, String toUser, double num)
            throws Exception {
        BillsSparePart part = new BillsSparePart();
        part.set_id("st_s1_p1");
        part.setPartName("Filter");
        part.setNum(num);
        String today = CommonUtils.formatDate(new java.util.Date(), "yyyy-MM-dd");
        AssetsJobsTest.call(cb -> WorkOrderApi.getInstance().createPartRecord("demo", "u1001", "test", receiptType,
                "bt1", "u1001", today, "", "", "u1001", "", "", -1, "", "", -1, -1, "", "s1", allotType, toStore,
                toUser, "", "", "", new ArrayList<String>(), new ArrayList<UploadFileBean>(), Arrays.asList(part), num,
                "0", "", "0", "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        String id = ((List<SparePartBills>) AssetsJobsTest.call(cb -> WorkOrderApi.getInstance().queryPendingProcess(
                "demo", "u1001", "test", "", "", 5, "", "", "", "", 500,
                (IndexedCallback<List<SparePartBills>>) (IndexedCallback<?>) cb))).get(0).get_id();
        for (int action : "3".equals(receiptType) ? new int[]{7, 4} : new int[]{1}) {
            AssetsJobsTest.call(cb -> WorkOrderApi.getInstance().updatePartRecordState("demo", "u1001", "test", id,
                    null, action, "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        }
    }

    /** The store's home, from the program's start: Alice logs in and taps 库存 on the app panel. */
    private InventoryMainActivity storeHome() throws Exception {
        return Screens.tile(Screens.home("alice"), context.getString(R.string.inventory), InventoryMainActivity.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity screen, int id) throws Exception {
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void theOverallStoreShowsStockPartDetailsAndRecordsWhoseRemarkAnAdminChanges() throws Exception {
        moveStock("2", "", 0, "", 4);
        InventoryMainActivity home = storeHome();
        home.findViewById(R.id.ll_overallStore_InventoryMainActivity).performClick();
        OverallInventoryMainActivity store = Robolectric.buildActivity(OverallInventoryMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ListView stock = list(store, R.id.mListView_OverallSparePartsInventoryFragment);
        assertEquals(2, stock.getAdapter().getCount());
        // the filter's row: its part's fields, each with its value
        View filter = stock.getAdapter().getView(0, null, stock);
        assertEquals("Filter", text(filter, R.id.tv_title_item_sparePartInventory));
        ListView fields = filter.findViewById(R.id.lv_sparepart_item);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < fields.getAdapter().getCount(); i++) {
            View field = fields.getAdapter().getView(i, null, fields);
            if (field.findViewById(R.id.ll_field).getVisibility() == View.VISIBLE) {
                shown.add(text(field, R.id.tv_field_name) + ":" + text(field, R.id.tv_class_item_sparePartInventory));
            }
        }
        assertEquals(Arrays.asList("型号:F-100", "规格:100 mm", "单位:个", "单价:12.5", "分类:滤芯"), shown);
        stock.performItemClick(null, 0, 0);
        PartDetailsActivity part = Robolectric.buildActivity(PartDetailsActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        ListView details = list(part, R.id.part_list);
        assertEquals(8, details.getAdapter().getCount()); // its six fields, the quantity and the store
        for (int i = 0; i < details.getAdapter().getCount(); i++) {
            CommonTextItem item = details.getAdapter().getView(i, null, details).findViewById(R.id.ll_part_item);
            assertFalse(item.getDesc().isEmpty());
        }
        ListView batches = list(part, R.id.mListView_PartDetailsActivity);
        assertEquals(2, batches.getAdapter().getCount());
        assertEquals(CommonUtils.formatDate(new java.util.Date(System.currentTimeMillis() - 86400000L), "yyyy-MM-dd"),
                text(batches.getAdapter().getView(1, null, batches), R.id.tv_opeartTime_sparePartBatch).substring(0, 10));

        ((ViewPager) store.findViewById(R.id.viewPager_overallInventoryMainActivity)).setCurrentItem(1);
        ListView records = list(store, R.id.mListView_OverallInventoryRecordFragment);
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("Filter(F-100)", text(row, R.id.tv_sparePartTitle_item_sparePartRecord));
        assertEquals(context.getString(R.string.outbound_label) + "采购", text(row, R.id.tv_recordTitle_item_sparePartRecord));
        records.performItemClick(null, 0, 0);
        Intent open = shadowOf(store).getNextStartedActivity();
        InventoryRecordDetailsActivity edit = Robolectric.buildActivity(InventoryRecordDetailsActivity.class, open)
                .setup().get();
        ((EditText) edit.findViewById(R.id.et_remark_InventoryRecordDetailsActivity)).setText("Sent to site");
        edit.findViewById(R.id.bt_comfirm_InventoryRecordDetailsActivity).performClick();
        waitFor(() -> shadowOf(edit).getResultCode() == Activity.RESULT_OK);

        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("rolelist", "[4]").commit();
        store = Robolectric.buildActivity(OverallInventoryMainActivity.class).setup().visible().get();
        ((ViewPager) store.findViewById(R.id.viewPager_overallInventoryMainActivity)).setCurrentItem(1);
        list(store, R.id.mListView_OverallInventoryRecordFragment).performItemClick(null, 0, 0);
        InventoryRecordDetailsActivity record = Robolectric.buildActivity(InventoryRecordDetailsActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        EditText remark = record.findViewById(R.id.et_remark_InventoryRecordDetailsActivity);
        assertEquals("Sent to site", remark.getText().toString());
        assertFalse(remark.isEnabled());
        assertEquals(View.GONE, record.findViewById(R.id.bt_comfirm_InventoryRecordDetailsActivity).getVisibility());
    }

    @Test
    public void thePersonalStoreShowsThePartsHeldAndTheirRecords() throws Exception {
        moveStock("3", "", 1, "u1001", 2);
        InventoryMainActivity home = storeHome();
        home.findViewById(R.id.ll_personStore_InventoryMainActivity).performClick();
        PersonInventoryMainActivity mine = Robolectric.buildActivity(PersonInventoryMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        assertEquals(1, list(mine, R.id.mListView_PersonSparePartInventoryFragment).getAdapter().getCount());
        ((ViewPager) mine.findViewById(R.id.viewPager_overallInventoryMainActivity)).setCurrentItem(1);
        ListView records = list(mine, R.id.mListView_PersonInventoryRecordFragment);
        assertEquals(1, records.getAdapter().getCount());
        View handed = records.getAdapter().getView(0, null, records);
        assertEquals("Filter(F-100)", text(handed, R.id.tv_sparePartTitle_item_personSparePartRecord));
        assertEquals(context.getString(R.string.inbound_label) + "调拨",
                text(handed, R.id.tv_recordTitle_item_personSparePartRecord));
        records.performItemClick(null, 0, 0);
        Intent opened = shadowOf(mine).getNextStartedActivity();
        InventoryRecordDetailsActivity record = Robolectric.buildActivity(InventoryRecordDetailsActivity.class, opened)
                .setup().get();
        assertEquals(View.GONE, record.findViewById(R.id.bt_comfirm_InventoryRecordDetailsActivity).getVisibility());

        String recordId = JSON.parseObject(opened.getStringExtra("sparePartRecord")).getString("_id");
        SparePartRecordDetailsActivity fromChat = Robolectric.buildActivity(SparePartRecordDetailsActivity.class,
                new Intent(context, SparePartRecordDetailsActivity.class).putExtra("partRecordId", recordId)).setup().get();
        TextView name = fromChat.findViewById(R.id.tv_sparePartName_sparePartRecordDetailsActivity);
        waitFor(() -> "Filter".equals(name.getText().toString()));
        assertEquals(context.getString(R.string.collected),
                ((TextView) fromChat.findViewById(R.id.tv_state_sparePartRecordDetailsActivity)).getText().toString());
    }

    @Test
    public void theBillsListIsFilteredByApprovalStateAndOpensABill() throws Exception {
        moveStock("1", "s2", 0, "", 2);
        moveStock("1", "s2", 0, "", 1);
        BillsSparePart part = new BillsSparePart();
        part.set_id("st_s1_p1");
        part.setNum(1);
        AssetsJobsTest.call(cb -> WorkOrderApi.getInstance().createPartRecord("demo", "u1001", "test", "1", "bt1",
                "u1001", CommonUtils.formatDate(new java.util.Date(), "yyyy-MM-dd"), "", "", "u1001", "", "", -1, "",
                "", -1, -1, "", "", 0, "s2", "", "", "", "", new ArrayList<String>(), new ArrayList<UploadFileBean>(),
                Arrays.asList(part), 1, "0", "", "0", "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        InventoryMainActivity home = storeHome();
        home.findViewById(R.id.ll_bills_InventoryMainActivity).performClick();
        InventorySparePartBillsListActivity bills = Robolectric.buildActivity(InventorySparePartBillsListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = bills.findViewById(R.id.mListView_InventorySparePartBillsListActivity);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        View done = rows.getAdapter().getView(1, null, rows);
        assertTrue(text(done, R.id.tv_title_item_sparePartBills).startsWith("采购(RK"));
        assertEquals("已完成", text(done, R.id.tv_state_item_sparePartBills));

        bills.findViewById(R.id.img_search_InventorySparePartBillsListActivity).performClick();
        ((TextView) bills.findViewById(R.id.tv_startTime_filtrate_InventorySparePartBillsListActivity)).setText("2030-01-02");
        ((TextView) bills.findViewById(R.id.tv_endTime_filtrate_InventorySparePartBillsListActivity)).setText("2030-01-01");
        bills.findViewById(R.id.bt_comfirm_InventorySparePartBillsListActivity).performClick();
        assertEquals(context.getString(R.string.invalid_time_range), ShadowToast.getTextOfLatestToast());
        ((TextView) bills.findViewById(R.id.tv_startTime_filtrate_InventorySparePartBillsListActivity)).setText("");
        bills.findViewById(R.id.tv_billsApproveType_filtrate_InventorySparePartBillsListActivity).performClick();
        StoreWorkflowTest.pick(1);
        bills.findViewById(R.id.bt_comfirm_InventorySparePartBillsListActivity).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent opened = shadowOf(bills).getNextStartedActivity();
        assertEquals(InventoryBillsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(((SparePartBills) rows.getAdapter().getItem(0)).get_id(), opened.getStringExtra("sparePartBillsId"));
    }

    @Test
    public void aPartClassIsPickedFromTheClassTree() throws Exception {
        SparePartClassSelectActivity tree = Robolectric.buildActivity(SparePartClassSelectActivity.class).setup().get();
        ListView classes = list(tree, R.id.mListView_sparePartClassSelectActivity);
        assertEquals(1, classes.getAdapter().getCount());
        classes.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, classes.getAdapter().getCount());
        assertFalse(tree.isFinishing());
        classes.performItemClick(null, 0, 0);
        assertTrue(tree.isFinishing());
        Intent picked = shadowOf(tree).getResultIntent();
        assertEquals("c2", picked.getStringExtra("classId"));
        assertEquals("滤芯", picked.getStringExtra("className"));
    }
}
