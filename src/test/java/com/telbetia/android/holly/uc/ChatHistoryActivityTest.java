package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import app.remote.api.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.StandIn;

/**
 * A group's message log lists the group's messages and finds those with a keyword; a found
 * message opens among its neighbours by a double tap; a failed query empties the log.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryActivityTest {

    @Test
    public void theLogListsTheGroupsMessagesAndFindsAKeyword() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivityTest.sends(server, "u1002", "Group", "g200", "Deploy at noon");
        ChatAndTaskActivityTest.sends(server, "u1003", "Group", "g200", "Lunch?");
        ChatAndTaskActivityTest.sends(server, "u1003", "User", "u1001u1003", "Private note");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistoryActivity.class)
                .putExtra("sessionId", "g200").putExtra("sessionType", "Group");
        ChatHistoryActivity activity = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.mListView_chatHistoryActivity);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Deploy at noon;Lunch?;", texts(list));

        ((EditText) activity.findViewById(R.id.et_search_chatHistoryActivity)).setText("Deploy");
        activity.findViewById(R.id.bt_search_chatHistoryActivity).performClick();
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Deploy at noon;", texts(list));

        // a double tap on a found message opens it among its neighbours
        android.view.View text = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message_chat);
        for (int tap = 0; tap < 2; tap++) {
            text.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent around = shadowOf(activity).getNextStartedActivity();
        ChatHistoryContextActivity context = Robolectric.buildActivity(ChatHistoryContextActivity.class, around).setup().get();
        final ListView near = context.findViewById(R.id.mListView_chatHistoryContextActivity);
        ChatTestSession.waitUntil(() -> near.getAdapter().getCount() == 2);
        assertEquals("Deploy at noon;Lunch?;", texts(near));

        String url = ServerConfig.API_KEY_PARAMS;
        ServerConfig.API_KEY_PARAMS = "http://127.0.0.1:1/";
        try {
            activity.findViewById(R.id.bt_restore_chatHistoryActivity).performClick();
            ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 0);
        } finally {
            ServerConfig.API_KEY_PARAMS = url;
        }
        assertEquals(activity.getString(R.string.query_failed), ShadowToast.getTextOfLatestToast());
    }
}
