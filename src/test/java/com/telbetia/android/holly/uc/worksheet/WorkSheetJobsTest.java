package com.telbetia.android.holly.uc.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import app.remote.api.WorkOrderApi;

/**
 * Work orders against the server stand-in, logged in as Bob (u1002, an engineer of the demo
 * company): create and find in "mine", accept from the detail's button bar, and the 410 "take it
 * anyway" path.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetJobsTest extends WorkSheetTestBase {
    @Test
    public void createdSheetShowsInMine() throws Exception {
        RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ACTION, "CreateSheet");
        request.put("Account", "demo");
        request.put("User", "u1002");
        request.put(ApiKeys.TEMPLATE_ID, "t1");
        request.put("Title", "Printer jams");
        AtomicReference<Map<String, String>> created = new AtomicReference<>();
        WorkOrderApi.getInstance().sendCreateSheetRequest(request, new IndexedCallback<Map<String, String>>() {
            @Override
            public void onItem(int index, Map<String, String> value) {
                created.set(value);
            }

            @Override
            public void onFailure(int index, String reason) {
            }
        });
        waitFor(() -> created.get() != null);
        assertTrue(created.get().get("id").startsWith("ws"));

        WorkSheetMineActivity mine = Robolectric.buildActivity(WorkSheetMineActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.workinfo_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(JSON.toJSONString(list.getAdapter().getItem(0)).contains("Printer jams"));
    }

    @Test
    public void acceptingAnotherEngineersSheetAsksAndResends() throws Exception {
        String id = createAs("u1001", "Check toner", "u1003");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "接单");
        confirmLatestDialog();
        waitFor(() -> latestDialog() != null
                && ((TextView) latestDialog().findViewById(R.id.message)).getText().toString().contains("Carol Wang"));
        assertEquals(2, state(id));
        confirmLatestDialog();
        waitFor(() -> {
            try {
                return state(id) == 3;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(3, state(id));
    }

    @Test
    public void acceptedSheetIsStartedFinishedWithAReceiptAndClosed() throws Exception {
        String id = createAs("u1001", "Fix scanner", "u1002");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "接单");
        confirmLatestDialog();
        waitState(id, 3);
        detail = openDetail(id);
        tap(detail, "开始");
        confirmLatestDialog();
        waitState(id, 4);
        detail = openDetail(id);
        tap(detail, "回执");
        Intent receiptIntent = shadowOf(detail).getNextStartedActivity();
        WorkSheetReceiptCreateActivity receipt =
                Robolectric.buildActivity(WorkSheetReceiptCreateActivity.class, receiptIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        receipt.findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitState(id, 5);
        detail = openDetail(id);
        tap(detail, "关闭");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm_CommonEditTextViewDialog).performClick();
        waitState(id, 6);
    }

}
