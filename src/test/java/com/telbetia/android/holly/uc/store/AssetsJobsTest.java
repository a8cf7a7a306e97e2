package com.telbetia.android.holly.uc.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ProductInfoQuest;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import standin.StandIn;

/**
 * The asset part (issue 11) against the server stand-in, as Alice (u1001): a stock bill created,
 * found pending, passed and the stock moved (and an outbound bill refused for short stock); an
 * asset added (and a second one with the same serial number refused); a meeting room booked and
 * the taken slot refused; the app-centre landing entry chosen. The calls are the ones the screens
 * make (CreateInventoryBillsActivity, InventoryMainActivity, InventoryBillsDetailsActivity,
 * PartSelectActivity, PropertyAddNewActivity, CustomerPropertyActivity, MeettingRoomBookActivity,
 * DoorActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StandIn.startFor(context).reset();
        ServerConfig.loadServerConfig();
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("account", "demo").putString("id", "u1001").putString("displayname", "Alice Chen")
                .putString("mepsessionid", "test").commit();
    }

    /** Runs one API call and waits for its answer: the value, or the failure text. */
    @SuppressWarnings("unchecked")
    static <T> Object call(Consumer<IndexedCallback<T>> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new IndexedCallback<T>() {
            @Override
            public void onItem(int index, T value) {
                answer.set(value == null ? "" : value);
            }

            @Override
            public void onFailure(int index, String reason) {
                answer.set(new Failure(reason));
            }
        });
        for (int i = 0; i < 400 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (answer.get() == null) {
            fail("no answer");
        }
        return answer.get();
    }

    static final class Failure {
        final String text;

        Failure(String text) {
            this.text = text;
        }
    }

    private Object createBill(String receiptType, String fromStore, String toStore, String stockRowId, double num)
            throws Exception {
        BillsSparePart part = new BillsSparePart();
        part.set_id(stockRowId);
        part.setPartName("Filter");
        part.setNum(num);
        String today = CommonUtils.formatDate(new java.util.Date(), "yyyy-MM-dd");
        return call(cb -> WorkOrderApi.getInstance().createPartRecord("demo", "u1001", "test", receiptType, "bt1",
                "u1001", today, "", "", "u1001", "", "", -1, "", "", -1, -1, "", fromStore, 0, toStore, "",
                "u1001", "", "", new ArrayList<String>(), new ArrayList<UploadFileBean>(), Arrays.asList(part),
                num, "0", "", "0", "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
    }

    @SuppressWarnings("unchecked")
    private List<SparePartBills> pending() throws Exception {
        return (List<SparePartBills>) call(cb -> WorkOrderApi.getInstance().queryPendingProcess("demo", "u1001", "test",
                "", "", 5, "", "", "", "", 500, (IndexedCallback<List<SparePartBills>>) (IndexedCallback<?>) cb));
    }

    @SuppressWarnings("unchecked")
    private double stock(String storeId, String partName) throws Exception {
        Map<String, Object> answer = (Map<String, Object>) call(cb -> WorkOrderApi.getInstance().queryInventory("demo",
                "u1001", "", "", "", "", storeId, "", 500, (IndexedCallback<Map<String, Object>>) (IndexedCallback<?>) cb));
        for (SparePartStore row : (List<SparePartStore>) answer.get("sparePartStores")) {
            if (partName.equals(row.getPartName())) {
                return row.getNum();
            }
        }
        return 0;
    }

    @Test
    public void anInboundBillIsPendingUntilPassedThenTheStockHasGrown() throws Exception {
        assertEquals(0, stock("s2", "Filter"), 0.001);
        assertTrue(createBill("1", "", "s2", "st_s1_p1", 3) instanceof String);
        List<SparePartBills> bills = pending();
        assertEquals(1, bills.size());
        assertEquals(0, stock("s2", "Filter"), 0.001);

        Object passed = call(cb -> WorkOrderApi.getInstance().updatePartRecordState("demo", "u1001", "test",
                bills.get(0).get_id(), null, 1, "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertTrue(passed instanceof String);
        assertEquals(3, stock("s2", "Filter"), 0.001);
        assertTrue(pending().isEmpty());
    }

    @Test
    public void theStoreHomeListsThePendingBill() throws Exception {
        createBill("1", "", "s2", "st_s1_p1", 2);
        InventoryMainActivity home = Robolectric.buildActivity(InventoryMainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.mListView_InventoryMainActivity);
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, list.getAdapter().getCount());
        TextView title = home.findViewById(R.id.tv_dealWith_InventoryMainActivity);
        assertTrue(title.getText().toString().endsWith("1)"));
    }

    @Test
    public void anOutboundBillBeyondTheStockIsRefusedAndLeftPending() throws Exception {
        createBill("2", "s1", "", "st_s1_p1", 100);
        String billId = pending().get(0).get_id();
        Object answer = call(cb -> WorkOrderApi.getInstance().updatePartRecordState("demo", "u1001", "test",
                billId, null, 1, "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertTrue(answer instanceof Failure);
        assertEquals(10, stock("s1", "Filter"), 0.001);
        assertEquals(1, pending().size());
    }

    private Object addAsset(String name, String serial) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "AddProduct");
        map.put("productName", name);
        map.put("seriNo", serial);
        return call(cb -> WorkOrderApi.getInstance().saveProduct("demo", "u1001", "tp1", 1, map,
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAddedAssetIsListedAndASecondWithTheSameSerialIsRefused() throws Exception {
        assertTrue(addAsset("Laptop", "SN-1") instanceof String);
        assertTrue(addAsset("Other laptop", "SN-1") instanceof Failure);
        Map<String, Object> answer = (Map<String, Object>) call(cb -> WorkOrderApi.getInstance().queryProducts("demo",
                "u1001", "test", new ProductInfoQuest(), 1, 1,
                (IndexedCallback<Map<String, Object>>) (IndexedCallback<?>) cb));
        List<?> assets = (List<?>) answer.get("assets");
        assertEquals(1, assets.size());
    }

    @Test
    public void aBookedSlotIsTakenForTheNextBooking() throws Exception {
        Object first = call(cb -> WorkOrderApi.getInstance().bookRoom("u1001", "demo", "ar1", "r1", "Weekly",
                "2030-01-07 09:00:00", "2030-01-07 10:00:00", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertEquals(context.getString(R.string.reserve_meeting_room_success), first);
        Object second = call(cb -> WorkOrderApi.getInstance().bookRoom("u1002", "demo", "ar1", "r1", "Review",
                "2030-01-07 09:30:00", "2030-01-07 10:30:00", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertTrue(second instanceof Failure);
        assertEquals("The room is already booked at that time", ((Failure) second).text);
    }

    @Test
    public void theChosenLandingEntryIsStoredAsTheTaskEntry() throws Exception {
        Object saved = call(cb -> WorkOrderApi.getInstance().saveAppCenterInte("demo", "u1001", "a2",
                (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertTrue(saved instanceof String);
        String stored = CommonUtils.getSharedPrefString(context, CommonUtils.getUserKey(),
                BroadcastConstant.SPKEY_EXTRAURL_TASK, "[]");
        assertTrue(stored.contains("\"a2\""));
        assertNotEquals("[]", stored);
    }
}
