package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.crm.CrmCallRecordDetailsActivity;
import com.telbetia.android.resource.CallRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.remote.api.CallCenter;
import app.remote.api.ServerConfig;
import standin.StandIn;

/**
 * Call records: the calls put through to a work sheet's contact show in the sheet's call
 * records, each with its calling extension, its state, who hung up and its length; a call's
 * recording plays and pauses, and one the player can't open is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void callsToTheSheetsContactAreListedAndTheirRecordingsPlay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandIn server = StandIn.startFor(context);
        server.reset();
        ServerConfig.loadServerConfig();
        Screens.home("alice");
        HttpURLConnection c = (HttpURLConnection) new URL(server.webServiceUrl()).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"Method\":\"CreateSheet\",\"Account\":\"demo\",\"User\":\"u1001\",\"TEMPLATE_ID\":\"t1\","
                    + "\"Title\":\"Printer jams\",\"CONTACT_MOBILE\":\"13800000002\"}").getBytes(StandardCharsets.UTF_8));
        }
        String sheetId = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("Result").getString("id");

        Map<String, String> info = (Map<String, String>) OfficeJobsTest.<Map<String, String>>call(answer -> CallCenter.getInstance().getSipInfo("demo", "", "", "u1001", answer));
        SipManager manager = SipManager.getInstance(context); // the far end's hang-up plays a tone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        for (int call = 0; call < 2; call++) { // the extension unregisters after each call
            manager.registerAccount(info.get("sipNo"), info.get("sipPassword"), info.get("pbx"));
            waitFor(() -> manager.getRegistrationStatus() == 2);
            OfficeJobsTest.<String>call(answer -> CallCenter.getInstance().directDial("demo", info.get("sipNo"), "13800000002", "sip", answer));
            waitFor(() -> manager.getCurrentCall() != null && manager.getCurrentCall().getState() == Call.State.StreamsRunning);
            if (call == 0) { // alice talks 65 s and hangs up; the second call's far end hangs up
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
                manager.hangUp();
            } else {
                Core.hangUpRegistered(info.get("sipNo"));
            }
            waitFor(() -> manager.getCurrentCall() == null);
        }

        Intent intent = new Intent(context, CallRecordActivity.class).putExtra("type", 1).putExtra("workSheetId", sheetId);
        CallRecordActivity activity = Robolectric.buildActivity(CallRecordActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.mListView_crmCallRecordActivity);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        CallRecord record = (CallRecord) list.getAdapter().getItem(0);
        assertEquals("13800000002", record.getCalledNo());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("呼出 13800000002", ((TextView) row.findViewById(R.id.tv_desc_item_crmCallRecord)).getText().toString());
        row.findViewById(R.id.ll_details_item_crmCallRecord).performClick();
        CrmCallRecordDetailsActivity details = Robolectric.buildActivity(CrmCallRecordDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("广东深圳" + context.getString(R.string.city_),
                ((TextView) details.findViewById(R.id.tv_mobileLocation_crmCallRecordDetailsActivity)).getText().toString());
        assertEquals("Alice Chen", ((TextView) details.findViewById(R.id.tv_seat_crmCallRecordDetailsActivity)).getText().toString());
        assertEquals(info.get("sipNo"), ((TextView) details.findViewById(R.id.tv_mobile0_crmCallRecordDetailsActivity)).getText().toString());
        assertEquals("已接听", ((TextView) details.findViewById(R.id.tv_answerStatus_crmCallRecordDetailsActivity)).getText().toString());
        assertEquals("坐席", ((TextView) details.findViewById(R.id.tv_hangup_crmCallRecordDetailsActivity)).getText().toString());
        assertEquals("00:01:05", ((TextView) details.findViewById(R.id.tv_callDuration_crmCallRecordDetailsActivity)).getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_details_item_crmCallRecord).performClick();
        details = Robolectric.buildActivity(CrmCallRecordDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("客户", ((TextView) details.findViewById(R.id.tv_hangup_crmCallRecordDetailsActivity)).getText().toString());

        // its recording plays, with its progress, and pauses; one the player can't open is refused
        CallRecord unreadable = (CallRecord) list.getAdapter().getItem(1);
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getMonitorFilename()), new IOException("unreadable"));
        row.findViewById(R.id.ll_play_item_crmCallRecord).performClick();
        waitFor(() -> record.getTotalTime() == 60_000);
        assertEquals(1, record.getPlayState());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_play_item_crmCallRecord).performClick();
        assertEquals(0, record.getPlayState());
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_play_item_crmCallRecord).performClick();
        assertEquals(activity.getString(R.string.playback_failed), ShadowToast.getTextOfLatestToast());
    }
}
