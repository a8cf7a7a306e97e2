package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import app.callback.MessageListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rows of a chat: each message type the adapter knows gets the row its renderer fills
 * (the view type, the layout table and the renderer switch agree), own messages with the send state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageAdapterTest {

    private static ChatMessage message(String type, String from, String text) {
        ChatMessage m = new ChatMessage();
        m.setId(type + from);
        m.setMessagetype(type);
        m.setChatfrom(from);
        m.setMessage(text);
        m.setType("Group");
        m.setSessionid("g200");
        m.setDisplayname(from);
        m.setIsSend(2);
        m.setOssId("");
        m.setFileId("");
        m.setFileName("");
        return m;
    }

    @Test
    public void textImageAndFileRowsOfBothSidesShowTheirContent() throws Exception {
        com.telbetia.android.holly.uc.ChatTestSession.login("alice");
        List<ChatMessage> messages = new ArrayList<>();
        for (String from : new String[]{"u1001", "u1002"}) {
            messages.add(message("sms", from, "hello " + from));
            messages.add(message("img", from, ""));
            messages.add(message("file", from, "report.pdf"));
        }
        ChatMessageAdapter adapter = new ChatMessageAdapter(RuntimeEnvironment.getApplication(), 0, messages,
                new MessageListener() {
                    @Override
                    public void onDelegationReply(ChatMessage m, String error) {
                    }

                    @Override
                    public void onVoteOpen(ChatMessage message) {
                    }
                });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < messages.size(); i++) {
            View row = adapter.getView(i, null, parent);
            boolean own = "u1001".equals(messages.get(i).getChatfrom());
            // a failed own message shows the failure mark; another's message its sender's name
            assertEquals(own, row.findViewById(R.id.img_failure_chat) != null
                    && row.findViewById(R.id.img_failure_chat).getVisibility() == View.VISIBLE);
            assertEquals(!own, row.findViewById(R.id.tv_name_chat) != null);
        }
        View text = adapter.getView(3, null, parent);
        assertEquals("hello u1002", ((TextView) text.findViewById(R.id.tv_message_chat)).getText().toString());
        assertNotNull(adapter.getView(1, null, parent).findViewById(R.id.img_content_chat));
        assertTrue(adapter.getView(5, null, parent).findViewById(R.id.tv_file_name_chat) != null);
    }
}
