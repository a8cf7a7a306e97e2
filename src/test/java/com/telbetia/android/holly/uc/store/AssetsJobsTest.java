package com.telbetia.android.holly.uc.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.Screens;
import com.telbetia.android.resource.BillsSparePart;
import com.telbetia.android.resource.SparePartBills;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

/**
 * The asset part against the server stand-in, as Alice (u1001): an outbound bill
 * refused for short stock and left pending, and a meeting room's taken slot refused to the next
 * booking (the calls InventoryBillsDetailsActivity and MeettingRoomBookActivity make). The other
 * jobs run through their screens in StoreWorkflowTest, StoreScreensTest, AssetScreensTest,
 * MeetingRoomJobsTest and DoorActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Screens.startAs("u1001", "Alice Chen");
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
    public void anOutboundBillBeyondTheStockIsRefusedAndLeftPending() throws Exception {
        createBill("2", "s1", "", "st_s1_p1", 100);
        String billId = pending().get(0).get_id();
        Object answer = call(cb -> WorkOrderApi.getInstance().updatePartRecordState("demo", "u1001", "test",
                billId, null, 1, "", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertEquals("Filter库存不足", ((Failure) answer).text);
        assertEquals(10, stock("s1", "Filter"), 0.001);
        assertEquals(1, pending().size());
    }

    @Test
    public void aBookedSlotIsTakenForTheNextBooking() throws Exception {
        Object first = call(cb -> WorkOrderApi.getInstance().bookRoom("u1001", "demo", "ar1", "r1", "Weekly",
                "2030-01-07 09:00:00", "2030-01-07 10:00:00", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertEquals(context.getString(R.string.reserve_meeting_room_success), first);
        Object second = call(cb -> WorkOrderApi.getInstance().bookRoom("u1002", "demo", "ar1", "r1", "Review",
                "2030-01-07 09:30:00", "2030-01-07 10:30:00", (IndexedCallback<String>) (IndexedCallback<?>) cb));
        assertTrue(second instanceof Failure);
        assertEquals("该时间段会议室已被预订", ((Failure) second).text);
    }
}
