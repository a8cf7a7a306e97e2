package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.resource.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIn;

/**
 * The company's staff notices (published on the web; the stand-in seeds two): the history
 * lists them newest first and searches them; a plain notice opens its page, a rich one the web
 * page; a notice opened from its chat message is confirmed as read, a withdrawn one says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SysNoticeHistoryActivityTest {

    private static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i > 0 ? ", " : "").append(((Notice) list.getAdapter().getItem(i)).getTitle());
        }
        return s.toString();
    }

    @Test
    public void theNoticesAreListedSearchedAndOpened() throws Exception {
        ChatTestSession.login("bob");
        SysNoticeHistoryActivity history = Robolectric.buildActivity(SysNoticeHistoryActivity.class).setup().get();
        final ListView list = history.findViewById(R.id.lv_notice_heitory);
        ChatTestSession.waitUntil(() -> titles(list).equals("Holiday plan, Office move"));

        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("<p>The office is closed on 1 May.</p>", web.getStringExtra("htmlStr"));

        ((EditText) history.findViewById(R.id.et_search_notice)).setText("floor");
        history.findViewById(R.id.tv_search_notice).performClick();
        ChatTestSession.waitUntil(() -> titles(list).equals("Office move"));
        list.performItemClick(null, 0, 0);
        StaffNoticeActivity page = Robolectric.buildActivity(StaffNoticeActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("Office move", ((TextView) page.findViewById(R.id.tv_title_StaffNoticeActivity)).getText().toString());
        assertEquals("We move to the 5th floor on Monday.",
                ((TextView) page.findViewById(R.id.tv_content_StaffNoticeActivity)).getText().toString());
    }

    private static StaffNoticeActivity fromMessage(String noticeId) {
        String data = "{\"title\":\"Office move\",\"content\":\"5th floor\",\"fileList\":\"[]\",\"state\":\"0\","
                + "\"noticeId\":\"" + noticeId + "\",\"version\":\"1\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffNoticeActivity.class)
                .putExtra("chatMessageId", "m1").putExtra("data", data);
        return Robolectric.buildActivity(StaffNoticeActivity.class, intent).setup().get();
    }

    @Test
    public void aNoticeFromItsMessageIsConfirmedAndAWithdrawnOneSaysSo() throws Exception {
        ChatTestSession.login("bob");
        final StaffNoticeActivity page = fromMessage("sn1");
        ChatTestSession.waitUntil(() -> shadowOf(page).getResultCode() == Activity.RESULT_OK);
        assertEquals("m1", shadowOf(page).getResultIntent().getStringExtra("chatMessageId"));

        final StaffNoticeActivity gone = fromMessage("sn9");
        ChatTestSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && "该公告已撤回".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.positiveButton).performClick();
        assertTrue(gone.isFinishing());
    }

    /** A pinned notice over the long poll is kept in its chat beside the next message and opens its page. */
    @Test
    public void aPinnedNoticeOverTheLongPollIsKeptAndOpensItsPage() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivity chat = ChatAConversationTest.open("User", "u1002", "Bob Li");
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        JSONObject notice = StandIn.obj("Action", "", "MessageID", java.util.UUID.randomUUID().toString(),
                "MessageType", "staffNotice", "SessionID", "u1001u1002", "From", "u1002", "User", "u1002", "Type", "User",
                "Account", "demo", "Message", "We move to the 5th floor on Monday.", "FileID", "0", "FileName", "Office move",
                "ExtendField1", "{\"is_top\":true,\"fileList\":\"[]\",\"version\":\"1\"}");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.serverUrl()).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(notice.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ChatAndTaskActivityTest.sends(server, "u1002", "User", "u1001u1002", "Hi Alice");

        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        ChatTestSession.waitUntil(() -> ChatAConversationTest.row(list, "Office move") >= 0
                && ChatAConversationTest.row(list, "Hi Alice") >= 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (page != null && !StaffNoticeActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(page != null);
    }
}
