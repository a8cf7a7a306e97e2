package com.telbetia.android.holly.uc.worksheet;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.telbetia.android.holly.uc.MainTabActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.Screens;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandIn;

/**
 * Shared set-up of the work-order job tests: the server stand-in, Bob (u1002, an engineer of the demo
 * company) logged in, and the taps on the detail screen.
 */
public abstract class WorkSheetTestBase {
    StandIn server;

    @Before
    public void setUp() {
        server = Screens.startAs("u1002", "Bob Li");
    }

    /** Lets answers still on their way land before the next test's looper starts. */
    @After
    public void drain() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request straight to the stand-in, as another user's client would send it. */
    JSONObject post(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.webServiceUrl()).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    String createAs(String user, String title, String assignee) throws Exception {
        return post("{\"Method\":\"CreateSheet\",\"Account\":\"demo\",\"User\":\"" + user + "\",\"TEMPLATE_ID\":\"t1\","
                + "\"Title\":\"" + title + "\",\"ASSIGNEE\":\"" + assignee + "\"}").getJSONObject("Result").getString("id");
    }

    int state(String id) throws Exception {
        return post("{\"Method\":\"QuerySheetInfo\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}")
                .getJSONObject("Result").getJSONObject("sheetInfo").getIntValue("state");
    }

    WorkSheetDetailActivity openDetail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkSheetDetailActivity.class).putExtra("workSheetId", id);
        WorkSheetDetailActivity detail = Robolectric.buildActivity(WorkSheetDetailActivity.class, intent).setup().get();
        GridView buttons = detail.findViewById(R.id.mGridView_bt_WorkSheetDetailActivity);
        waitFor(() -> buttons.getAdapter() != null && buttons.getAdapter().getCount() > 0);
        return detail;
    }

    void tap(WorkSheetDetailActivity detail, String label) {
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

    /** From the program's start: Bob logs in to the demo company and opens 微工单 from the main tabs' app panel. */
    static WorkOrderMainActivity startHome() throws Exception {
        MainTabActivity main = Screens.home("bob");
        return Screens.tile(main, main.getString(R.string.micro_work_order), WorkOrderMainActivity.class);
    }

    /**
     * The detail of the sheet of that title, opened from the home's "my work orders": the home puts Bob,
     * an engineer and a work-order admin, in admin mode, where that is the list of all work orders.
     */
    static WorkSheetDetailActivity openListed(WorkOrderMainActivity home, String title) throws Exception {
        home.findViewById(R.id.ll_my_worksheet).performClick();
        TotalWorkSheetActivity all = next(home, TotalWorkSheetActivity.class);
        ListView list = all.findViewById(R.id.mListView_TotalWorkSheetActivity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (JSON.toJSONString(list.getAdapter().getItem(i)).contains("\"title\":\"" + title + "\"")) {
                list.performItemClick(null, i, i);
            }
        }
        WorkSheetDetailActivity detail = next(all, WorkSheetDetailActivity.class);
        GridView buttons = detail.findViewById(R.id.mGridView_bt_WorkSheetDetailActivity);
        waitFor(() -> buttons.getAdapter() != null && buttons.getAdapter().getCount() > 0);
        return detail;
    }

    /** The view of that id in the screen's field whose title is the text. */
    static View inField(Activity screen, String title, int id) {
        View v = find(screen.getWindow().getDecorView(), TextView.class, title);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** The app's MessageDialog (DialogHelper.showOptionDialog) that is showing last. */
    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.positiveButton) != null ? dialog : null;
    }

    static void confirmLatestDialog() {
        latestDialog().findViewById(R.id.positiveButton).performClick();
    }

    void waitState(String id, int want) throws Exception {
        waitFor(() -> {
            try {
                return state(id) == want;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(want, state(id));
    }

    JSONObject info(String id) throws Exception {
        return post("{\"Method\":\"QuerySheetInfo\",\"User\":\"u1002\",\"SHEET_NO\":\"" + id + "\"}").getJSONObject("Result");
    }

    /** The titles of the sheet's process rows, as the server keeps them. */
    String rows(String id) throws Exception {
        return info(id).getJSONArray("processList").stream().map(r -> ((JSONObject) r).getString("title")).collect(Collectors.joining(","));
    }

    /** Hands the screen's result back to the activity that started it. */
    static void giveBack(Activity from, Activity screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(from).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /** Types into the edit dialog showing last and confirms it. */
    static void confirmEdit(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_content_CommonEditTextViewDialog)).setText(text);
        d.findViewById(R.id.bt_comfirm_CommonEditTextViewDialog).performClick();
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
