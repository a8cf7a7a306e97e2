package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.remote.api.ServerConfig;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;

/**
 * In the open chat with Bob, Alice's text goes to the server (it is waiting in Bob's long
 * poll), and Bob's answer, sent by his own client, comes over Alice's long poll into the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAndTaskActivityTest {

    private static boolean chatShows(ListView list, String text) {
        return shown(list, text) != null;
    }

    private static ChatMessage shown(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(((ChatMessage) adapter.getItem(i)).getMessage())) {
                return (ChatMessage) adapter.getItem(i);
            }
        }
        return null;
    }

    /** Bob's client sending a text to Alice (the request MessageSender makes). */
    private static void bobSends(StandIn server, String session, String text) throws Exception {
        sends(server, "u1002", "User", session, text);
    }

    /** Another client of user "from" sending a text into a session of a type. */
    static void sends(StandIn server, String from, String type, String session, String text, String... toFind) throws Exception {
        JSONObject body = new JSONObject();
        if (toFind.length > 0) {
            body.put("ToFind", com.alibaba.fastjson.JSON.toJSONString(toFind));
        }
        body.put("Action", "");
        body.put("MessageID", UUID.randomUUID().toString());
        body.put("MessageType", "sms");
        body.put("SessionID", session);
        body.put("From", from);
        body.put("User", from);
        body.put("Type", type);
        body.put("Account", "demo");
        body.put("Message", text);
        HttpURLConnection c = (HttpURLConnection) new URL(server.serverUrl()).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aSentTextReachesTheServerAndTheAnswerShowsInTheOpenChat() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "User").putExtra("messageto", "u1002").putExtra("title", "Bob Li");
        ChatAndTaskActivity activity = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup().get();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = activity.findViewById(R.id.chatting_history_lv);

        ((EditText) activity.findViewById(R.id.text_editor)).setText("Hello Bob");
        activity.findViewById(R.id.activity_chatting_handle_send).performClick();
        ChatTestSession.waitUntil(() -> chatShows(list, "Hello Bob"));
        ChatTestSession.waitUntil(() -> {
            try {
                for (JSONObject event : server.data.poll("u1002", new ArrayList<>(), 0)) {
                    if ("Hello Bob".equals(event.getString("message"))) {
                        return true;
                    }
                }
                return false;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        bobSends(server, CommonUtils.concatSorted("u1001", "u1002"), "Hi Alice");
        ChatTestSession.waitUntil(() -> chatShows(list, "Hi Alice"));
    }

    /** A send the server can't take is marked failed; a tap on its failure mark sends it again. */
    @Test
    public void aFailedSendIsMarkedAndResentByATap() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "User").putExtra("messageto", "u1002").putExtra("title", "Bob Li");
        ChatAndTaskActivity activity = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.chatting_history_lv);
        final String text = "Are you there, Bob?";
        String url = ServerConfig.serverUrl;
        ServerConfig.serverUrl = "http://127.0.0.1:1/";
        ((EditText) activity.findViewById(R.id.text_editor)).setText(text);
        activity.findViewById(R.id.activity_chatting_handle_send).performClick();
        ChatTestSession.waitUntil(() -> chatShows(list, text) && shown(list, text).getIsSend() == 2);
        ServerConfig.serverUrl = url;

        ListAdapter adapter = list.getAdapter();
        int row = 0;
        while (adapter.getItem(row) != shown(list, text)) {
            row++;
        }
        View failed = adapter.getView(row, null, list).findViewById(R.id.img_failure_chat);
        assertEquals(View.VISIBLE, failed.getVisibility());
        failed.performClick();
        ChatTestSession.waitUntil(() -> shown(list, text).getIsSend() == 1);
        boolean reached = false;
        for (JSONObject event : server.data.poll("u1002", new ArrayList<>(), 0)) {
            reached |= text.equals(event.getString("message"));
        }
        assertTrue(reached);
    }
}
