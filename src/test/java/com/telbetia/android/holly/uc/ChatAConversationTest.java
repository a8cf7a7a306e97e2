package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import app.remote.api.ServerConfig;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import standin.StandIn;

/**
 * The conversation: the "+" menu opens each entry's screen; an "@" typed opens the group's
 * member picker; a text's menu copies, replies, recalls and deletes; a pull loads the server's
 * history; card messages open their screens; another's message shows in the open chat and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAConversationTest {

    static ChatAndTaskActivity open(String type, String to, String title) {
        return opening(type, to, title).setup().get();
    }

    static ActivityController<ChatAndTaskActivity> opening(String type, String to, String title) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", type).putExtra("messageto", to).putExtra("title", title);
        return Robolectric.buildActivity(ChatAndTaskActivity.class, intent);
    }

    static ChatMessage shown(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(((ChatMessage) adapter.getItem(i)).getMessage())) {
                return (ChatMessage) adapter.getItem(i);
            }
        }
        return null;
    }

    static int row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(((ChatMessage) adapter.getItem(i)).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    /** A long press on the message's text, then the menu's entry of that label; answers the menu's labels. */
    static List<String> pick(Activity chat, ListView list, String text, int label) {
        list.getAdapter().getView(row(list, text), null, list).findViewById(R.id.tv_message_chat).performLongClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mListView_bottomFunctionPopupwindow);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.add((String) menu.getAdapter().getItem(i));
        }
        int at = labels.indexOf(chat.getString(label));
        menu.performItemClick(null, at, at);
        return labels;
    }

    static JSONObject queued(StandIn server, String user, String text) {
        try {
            for (JSONObject event : server.data.poll(user, new ArrayList<>(), 0)) {
                if (text.equals(event.getString("message"))) {
                    return event;
                }
            }
            return null;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps each entry of the chat's "+" menu; answers the screens opened (their intents added to {@code intents}). */
    private static List<String> plusMenu(ChatAndTaskActivity chat, List<Intent> intents) {
        chat.findViewById(R.id.activity_chatting_handle_more).performClick();
        GridView menu = chat.findViewById(R.id.gv_chat_emote);
        List<String> opened = new ArrayList<>();
        ShadowActivity shadow = shadowOf(chat);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            menu.performItemClick(null, i, i);
            Intent started = shadow.getNextStartedActivity();
            intents.add(started);
            opened.add(started.getComponent() != null ? started.getComponent().getShortClassName()
                    + (started.hasExtra("url") ? " " + started.getStringExtra("url").replaceAll(".*page=", "").replaceAll("\\?.*", "") : "")
                    : started.getAction());
        }
        return opened;
    }

    /** A plain group's menu; a project's group (type 1, made with the project on the web) adds "report work" for its project. */
    @Test
    public void eachPlusMenuEntryOpensItsScreen() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        List<Intent> intents = new ArrayList<>();
        assertEquals("[.PictureSelectActivity, android.media.action.IMAGE_CAPTURE, .fileselect.FileHomeActivity,"
                + " .WebActivity HCGroupTask_Create.html, .SignInActivity, .NoticeDetailsActivity, .WebActivity HCVote.html,"
                + " .log.LogModelListActivity]", plusMenu(open("Group", "g200", "Project team"), intents).toString());

        server.data.addGroup("g300", "Site build", "u1001", java.util.Arrays.asList("u1001", "u1002"));
        server.data.groups.get("g300").put("type", 1);
        ChatTestSession.sync();
        intents.clear();
        List<String> opened = plusMenu(open("Group", "g300", "Site build"), intents);
        int report = opened.indexOf(".RenderActivity");
        assertEquals(opened.indexOf(".WebActivity HCVote.html") - 1, report);
        assertEquals("g300", intents.get(report).getStringExtra("sessionId"));
        assertEquals("Site build", intents.get(report).getStringExtra("groupName"));
    }

    @Test
    public void anAtSignOpensTheMemberPickerWhichAnswersTheMember() throws Exception {
        ChatTestSession.login("alice");
        ChatAndTaskActivity chat = open("Group", "g200", "Project team");
        EditText editor = chat.findViewById(R.id.text_editor);
        editor.setText("Ready? ");
        editor.getText().append("@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ToFindActivity.class.getName(), pick.intent.getComponent().getClassName());
        ToFindActivity members = Robolectric.buildActivity(ToFindActivity.class, pick.intent).setup().get();
        final ListView people = members.findViewById(R.id.lv_toFind_list);
        ChatTestSession.waitUntil(() -> people.getAdapter().getCount() == 4);
        int bob = 1;
        while (!"u1002".equals(((com.telbetia.android.resource.Member) people.getAdapter().getItem(bob)).getUserid())) {
            bob++;
        }
        people.performItemClick(null, bob, bob);
        // the chat draws the picked name into the editor as a bitmap (zero-sized under the JVM's graphics),
        // and fillAtCallTo picks the mentioned ids by a blanked string: the picker's answer is what is checked
        Intent picked = shadowOf(members).getResultIntent();
        assertEquals("Bob Li", picked.getStringExtra("displayName"));
        assertEquals("u1002", picked.getStringExtra("id"));
    }

    /** A picked member whose name holds a bracket is drawn into the editor as one mention (drawn by the native graphics), the name taken as written. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedNameWithABracketIsDrawnAsOneMention() throws Exception {
        ChatTestSession.login("alice");
        ChatAndTaskActivity chat = open("Group", "g200", "Project team");
        EditText editor = chat.findViewById(R.id.text_editor);
        editor.getText().append("@");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("displayName", "Li (QA").putExtra("id", "u1002"));
        assertEquals("@Li (QA ", editor.getText().toString());
        assertEquals(1, editor.getText().getSpans(0, editor.length(), android.text.style.DynamicDrawableSpan.class).length);
    }

    /** Another's text is copied and answered by a reply; one's own is recalled; a failed one is deleted. */
    @Test
    public void theTextMenuCopiesRepliesRecallsAndDeletes() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivity chat = open("User", "u1002", "Bob Li");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        ChatAndTaskActivityTest.sends(server, "u1002", "User", "u1001u1002", "Hi Alice");
        ChatTestSession.waitUntil(() -> row(list, "Hi Alice") >= 0);

        assertEquals(java.util.Arrays.asList(chat.getString(R.string.forward), chat.getString(R.string.copy), chat.getString(R.string.reply)),
                pick(chat, list, "Hi Alice", R.string.copy));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Hi Alice", clip.getText().toString());

        pick(chat, list, "Hi Alice", R.string.reply);
        android.app.Dialog reply = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_sendContent_replyDialog)).setText("Got it");
        reply.findViewById(R.id.tv_send_replyDialog).performClick();
        ChatTestSession.waitUntil(() -> queued(server, "u1002", "Got it") != null);
        JSONObject answer = queued(server, "u1002", "Got it");
        assertEquals("reply", answer.getString("messagetype"));
        assertTrue(answer.getString("ToFind"), answer.getString("ToFind").contains("u1002"));

        ((EditText) chat.findViewById(R.id.text_editor)).setText("Wrong chat");
        chat.findViewById(R.id.activity_chatting_handle_send).performClick();
        ChatTestSession.waitUntil(() -> row(list, "Wrong chat") >= 0 && shown(list, "Wrong chat").getIsSend() == 1);
        final ChatMessage mine = shown(list, "Wrong chat");
        pick(chat, list, "Wrong chat", R.string.recall);
        ChatTestSession.waitUntil(() -> "revoke".equals(mine.getMessagetype()));
        assertEquals(chat.getString(R.string.message_recalled), mine.getMessage());

        String url = ServerConfig.serverUrl;
        ServerConfig.serverUrl = "http://127.0.0.1:1/";
        ((EditText) chat.findViewById(R.id.text_editor)).setText("Not sent");
        chat.findViewById(R.id.activity_chatting_handle_send).performClick();
        ChatTestSession.waitUntil(() -> row(list, "Not sent") >= 0 && shown(list, "Not sent").getIsSend() == 2);
        ServerConfig.serverUrl = url;
        pick(chat, list, "Not sent", R.string.delete);
        assertEquals(-1, row(list, "Not sent"));
    }

    /** A card as another client sends it (the request MessageSender makes, with the card's kind and linked id). */
    private static void card(StandIn server, String kind, String text, String fileId, String fileName) throws Exception {
        JSONObject body = StandIn.obj("Action", "", "MessageID", java.util.UUID.randomUUID().toString(), "MessageType", kind,
                "SessionID", "u1001u1002", "From", "u1002", "User", "u1002", "Type", "User", "Account", "demo",
                "Message", text, "FileID", fileId, "FileName", fileName);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.serverUrl()).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static Intent tapCard(ChatAndTaskActivity chat, ListView list, String kind, int view) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (kind.equals(((ChatMessage) list.getAdapter().getItem(i)).getMessagetype())) {
                list.getAdapter().getView(i, null, list).findViewById(view).performClick();
            }
        }
        return shadowOf(chat).getNextStartedActivity();
    }

    /** A vote card and a shared form card arriving over the long poll open the vote's page and the form to fill. */
    @Test
    public void aTapOnACardOpensItsScreen() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivity chat = open("User", "u1002", "Bob Li");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        card(server, "vote", "", "v17", "Lunch place");
        card(server, "logShare", "Bob shared the form Daily check", "lm3", "");
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 2);

        Intent vote = tapCard(chat, list, "vote", R.id.ll_vote);
        assertEquals(WebActivity.class.getName(), vote.getComponent().getClassName());
        assertTrue(vote.getStringExtra("url"), vote.getStringExtra("url").endsWith("HCVote_Data.html?id=v17"));
        Intent form = tapCard(chat, list, "logShare", R.id.ll_logshare_item_log);
        assertEquals(com.telbetia.android.holly.uc.log.LogCreateActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("lm3", form.getStringExtra("logModelId"));
    }

    /** Messages sent before this phone had them come from the server by pulling the list down. */
    @Test
    public void pullingDownLoadsTheServersHistory() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivityTest.sends(server, "u1002", "Group", "g200", "Deploy at noon");
        ChatAndTaskActivityTest.sends(server, "u1003", "Group", "g200", "Lunch?");
        ChatAndTaskActivity chat = open("Group", "g200", "Project team");
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        final com.telbetia.phone.ui.widget.PullToRefreshView pull = chat.findViewById(R.id.main_pull_refresh_view);
        assertEquals(0, list.getAdapter().getCount());
        pull.startRefreshing();
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Deploy at noon", ((ChatMessage) list.getAdapter().getItem(0)).getMessage());
        assertEquals("Lunch?", ((ChatMessage) list.getAdapter().getItem(1)).getMessage());
    }

    /** Bob's text over the long poll shows in the open chat and in the chat list of the main screen; the chat hears only this app's broadcasts. */
    @Test
    public void aMessageOverTheLongPollShowsInTheOpenChatAndTheChatList() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ActivityController<ChatAndTaskActivity> opened = opening("User", "u1002", "Bob Li").setup();
        ChatAndTaskActivity chat = opened.get();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        final ListView chats = main.findViewById(R.id.lv_messageList);
        ChatAndTaskActivityTest.sends(server, "u1002", "User", "u1001u1002", "Hi Alice");
        ChatTestSession.waitUntil(() -> row(list, "Hi Alice") >= 0 && chats.getAdapter().getCount() == 1);
        android.widget.TextView last = chats.getAdapter().getView(0, null, chats).findViewById(R.id.fragment_msglist_listitem_content);
        assertTrue(last.getText().toString(), last.getText().toString().contains("Hi Alice"));
        // the open chat takes its broadcasts from this app only
        assertEquals(Collections.singletonList(Context.RECEIVER_NOT_EXPORTED), ChatTestSession.notExported("send_message_failure"));
        // back from another screen (the chat paused and resumed), the chat still shows what comes in
        opened.pause().resume();
        ChatAndTaskActivityTest.sends(server, "u1002", "User", "u1001u1002", "Still there?");
        ChatTestSession.waitUntil(() -> row(list, "Still there?") >= 0);
    }

    /** A contract reminder whose text is its title only (no "#" and body) is drawn, title shown, body empty. */
    @Test
    public void aContractReminderWithATitleOnlyIsDrawn() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivity chat = open("User", "u1002", "Bob Li");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        card(server, "contract6", "Payment plan due", "tab=1#date=2025-01-31", "");
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Payment plan due", ((android.widget.TextView) row.findViewById(R.id.tv_notice_title_chat)).getText().toString());
        assertEquals("", ((android.widget.TextView) row.findViewById(R.id.tv_notice_content)).getText().toString());
    }

    /** A payment reminder whose link carries its tab but no date opens the pay plans with no end date. */
    @Test
    public void aPaymentReminderWithoutADateOpensThePayPlans() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivity chat = open("User", "u1002", "Bob Li");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        server.data.queue("u1001", StandIn.obj("Event", "Message", "_id", "c6", "type", "User", "platform", "", "from", "u1002",
                "sessionid", "u1001u1002", "messagetype", "contract6", "message", "Payment plan due#Plan P1", "account", "demo",
                "when", "2025-01-20 09:00:00", "notify_date_long", 1737334800000L, "title", "", "external", "", "ToFind", "",
                "fileId", "", "fileName", "", "ossId", "", "extendField1", "", "linkId", "tab=3#"));
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        Intent plans = tapCard(chat, list, "contract6", R.id.ll_notice);
        assertEquals(com.telbetia.android.holly.uc.contract.PayPlanContractActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("", plans.getStringExtra("endTime"));
    }
}
