package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.service.PushService;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.RecentChat;
import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIn;

/**
 * A message of the open group chat is forwarded (long press, "forward") to another recent
 * chat, where it reaches the member and which then opens; a web page's object is shared into a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class TransmitActivityTest {

    private static int row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(((ChatMessage) adapter.getItem(i)).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean queued(StandIn server, String user, String session, String text) {
        try {
            for (JSONObject event : server.data.poll(user, new ArrayList<>(), 0)) {
                if (session.equals(event.getString("sessionid")) && text.equals(event.getString("message"))) {
                    return true;
                }
            }
            return false;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMessageIsForwardedToAnotherRecentChat() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        final String bobChat = CommonUtils.concatSorted("u1001", "u1002");
        ChatAndTaskActivityTest.sends(server, "u1002", "User", bobChat, "Hi Alice");
        ChatAndTaskActivityTest.sends(server, "u1003", "Group", "g200", "Deploy at noon");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "Group").putExtra("messageto", "g200").putExtra("title", "Project team");
        ChatAndTaskActivity chat = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup().get();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        ChatTestSession.waitUntil(() -> row(list, "Deploy at noon") >= 0);

        list.getAdapter().getView(row(list, "Deploy at noon"), null, list).findViewById(R.id.tv_message_chat).performLongClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.mListView_bottomFunctionPopupwindow);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (chat.getString(R.string.forward).equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        Intent forward = shadowOf(chat).getNextStartedActivity();
        TransmitActivity transmit = Robolectric.buildActivity(TransmitActivity.class, forward).setup().get();
        final ListView chats = transmit.findViewById(R.id.lv_transmit);
        ChatTestSession.waitUntil(() -> chats.getAdapter().getCount() == 2);
        int bob = bobChat.equals(((RecentChat) chats.getAdapter().getItem(0)).getSessionid()) ? 0 : 1;

        chats.performItemClick(null, bob, bob);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent opened = shadowOf(transmit).getNextStartedActivity();
        assertEquals(ChatAndTaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u1002", opened.getStringExtra("messageto"));
        ChatTestSession.waitUntil(() -> queued(server, "u1002", bobChat, "Deploy at noon"));
    }

    /** A page's object (a vote) is shared from the web container into a recent group chat; its members get it. */
    @Test
    public void aPageIsSharedIntoARecentChat() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCVote.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ChatAndTaskActivityTest.sends(server, "u1003", "Group", "g200", "Deploy at noon");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        ChatTestSession.waitUntil(() -> new app.chat.dao.RecentChatDao(web).getAllRecentChats().size() == 1);

        Object bridge = shadowOf(WebActivityTest.webView(web.findViewById(R.id.mHtmlWebView_webActivity))).getJavascriptInterface("AndroidXM");
        WebActivityTest.call(bridge, "share", 3, "vote-17");
        ChatTestSession.waitUntil(() -> web.findViewById(R.id.tv_modify).getVisibility() == android.view.View.VISIBLE);
        web.findViewById(R.id.tv_modify).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        final ListView chats = share.findViewById(R.id.mListView_shareActivity);
        ChatTestSession.waitUntil(() -> chats.getAdapter().getCount() == 1);
        chats.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(share::isFinishing);
        ChatTestSession.waitUntil(() -> queued(server, "u1002", "g200", "vote-17"));
    }

    /** A message forwarded through the forward screen's search goes to the colleague found there by name. */
    @Test
    public void aMessageIsForwardedToAColleagueFoundBySearch() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivityTest.sends(server, "u1002", "Group", "g200", "Deploy at noon");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "Group").putExtra("messageto", "g200").putExtra("title", "Project team");
        ChatAndTaskActivity chat = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup().get();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        ChatTestSession.waitUntil(() -> row(list, "Deploy at noon") >= 0);
        ChatAConversationTest.pick(chat, list, "Deploy at noon", R.string.forward);
        TransmitActivity transmit = Robolectric.buildActivity(TransmitActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();

        transmit.findViewById(R.id.transmit_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(transmit).getNextStartedActivity()).setup().get();
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        ChatTestSession.waitUntil(() -> !loading.isShowing()); // the screen searches what it has loaded
        ((android.widget.EditText) search.findViewById(R.id.et_searchActivity)).setText("Carol");
        final android.widget.ExpandableListView found = search.findViewById(R.id.expandListView_searchActivity);
        ChatTestSession.waitUntil(() -> found.getExpandableListAdapter().getGroupCount() > 0
                && found.getExpandableListAdapter().getChildrenCount(0) == 1);
        found.performItemClick(null, found.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals("u1003", opened.getStringExtra("messageto"));
        ChatTestSession.waitUntil(() -> queued(server, "u1003", CommonUtils.concatSorted("u1001", "u1003"), "Deploy at noon"));
    }

    /** Styled text shared from another app is forwarded into a recent chat; its members get it. */
    @Test
    public void styledTextSharedFromAnotherAppIsForwarded() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivityTest.sends(server, "u1003", "Group", "g200", "Deploy at noon");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "Group").putExtra("messageto", "g200").putExtra("title", "Project team");
        ChatAndTaskActivity chat = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup().get();
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        final ListView list = chat.findViewById(R.id.chatting_history_lv);
        ChatTestSession.waitUntil(() -> row(list, "Deploy at noon") >= 0);

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, new android.text.SpannableString("Meet at noon"));
        TransmitActivity transmit = Robolectric.buildActivity(TransmitActivity.class, share).setup().get();
        final ListView chats = transmit.findViewById(R.id.lv_transmit);
        ChatTestSession.waitUntil(() -> chats.getAdapter().getCount() > 0);
        int group = 0;
        while (!"g200".equals(((RecentChat) chats.getAdapter().getItem(group)).getSessionid())) {
            group++;
        }
        chats.performItemClick(null, group, group);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(() -> queued(server, "u1002", "g200", "Meet at noon"));
    }
}
