package com.telbetia.android.holly.uc.worksheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.telbetia.android.resource.ButtonItem;
import com.telbetia.android.holly.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.callback.IndexedCallback;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import standin.StandIn;

/**
 * Work orders against the server stand-in, logged in as Bob (u1002, an engineer of the demo
 * company): create and find in "mine", accept from the detail's button bar, and the 410 "take it
 * anyway" path.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetJobsTest {
    private StandIn server;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        server = StandIn.startFor(context);
        server.reset();
        ServerConfig.loadServerConfig();
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
                .putString("account", "demo").putString("id", "u1002").putString("displayname", "Bob Li")
                .putString("mepsessionid", "test").commit();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request straight to the stand-in, as another user's client would send it. */
    private JSONObject post(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.webServiceUrl()).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private String createAs(String user, String title, String assignee) throws Exception {
        return post("{\"Method\":\"CreateSheet\",\"Account\":\"demo\",\"User\":\"" + user + "\",\"TEMPLATE_ID\":\"t1\","
                + "\"Title\":\"" + title + "\",\"ASSIGNEE\":\"" + assignee + "\"}").getJSONObject("Result").getString("id");
    }

    private int state(String id) throws Exception {
        return post("{\"Method\":\"QuerySheetInfo\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}")
                .getJSONObject("Result").getJSONObject("sheetInfo").getIntValue("state");
    }

    @Test
    public void createdSheetShowsInMine() throws Exception {
        RequestParams request = new RequestParams("WorkSheet");
        request.put(ApiKeys.ACTION, "CreateSheet");
        request.put("Account", "demo");
        request.put("User", "u1002");
        request.put(ApiKeys.TEMPLATE_ID, "t1");
        request.put("Title", "Printer jams");
        AtomicReference<Map<String, String>> created = new AtomicReference<>();
        WorkOrderApi.getInstance().sendRequest2(request, new IndexedCallback<Map<String, String>>() {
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

    private WorkSheetDetailActivity openDetail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkSheetDetailActivity.class).putExtra("workSheetId", id);
        WorkSheetDetailActivity detail = Robolectric.buildActivity(WorkSheetDetailActivity.class, intent).setup().get();
        GridView buttons = detail.findViewById(R.id.mGridView_bt_WorkSheetDetailActivity);
        waitFor(() -> buttons.getAdapter() != null && buttons.getAdapter().getCount() > 0);
        return detail;
    }

    private void tap(WorkSheetDetailActivity detail, String label) {
        GridView buttons = detail.findViewById(R.id.mGridView_bt_WorkSheetDetailActivity);
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
            View row = buttons.getAdapter().getView(i, null, buttons);
            if (label.equals(((TextView) row.findViewById(R.id.tv_itemBt)).getText().toString())) {
                buttons.performItemClick(row, i, i);
                return;
            }
        }
        for (int i = 0; i < detail.buttons.size(); i++) {
            List<ButtonItem> more = detail.buttons.get(i).getChildList();
            for (int j = 0; more != null && j < more.size(); j++) {
                if (label.equals(more.get(j).getName())) {
                    buttons.performItemClick(buttons.getAdapter().getView(i, null, buttons), i, i);
                    ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
                    ((WheelView) find(picker, WheelView.class, null)).setCurrentItem(j);
                    find(picker, Button.class, detail.getString(R.string.comfirm)).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The first view of the class (with the text, if given) under the root. */
    private static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The app's MessageDialog (DialogHelper.showOptionDialog) that is showing last. */
    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.positiveButton) != null ? dialog : null;
    }

    private static void confirmLatestDialog() {
        latestDialog().findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void acceptingAnotherEngineersSheetAsksAndResends() throws Exception {
        String id = createAs("u1001", "Check toner", "u1003");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "Accept");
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

    private void waitState(String id, int want) throws Exception {
        waitFor(() -> {
            try {
                return state(id) == want;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(want, state(id));
    }

    @Test
    public void acceptedSheetIsStartedFinishedWithAReceiptAndClosed() throws Exception {
        String id = createAs("u1001", "Fix scanner", "u1002");
        WorkSheetDetailActivity detail = openDetail(id);
        tap(detail, "Accept");
        confirmLatestDialog();
        waitState(id, 3);
        detail = openDetail(id);
        tap(detail, "Start");
        confirmLatestDialog();
        waitState(id, 4);
        detail = openDetail(id);
        tap(detail, "Receipt");
        Intent receiptIntent = shadowOf(detail).getNextStartedActivity();
        WorkSheetReceiptCreateActivity receipt =
                Robolectric.buildActivity(WorkSheetReceiptCreateActivity.class, receiptIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        receipt.findViewById(R.id.tv_submit_WorkSheetReceiptCreateActivity).performClick();
        waitState(id, 5);
        detail = openDetail(id);
        tap(detail, "Close");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_comfirm_CommonEditTextViewDialog).performClick();
        waitState(id, 6);
    }

}
