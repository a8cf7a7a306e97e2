package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telbetia.android.resource.ChatMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text message opened for copying shows its whole text; back closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class MsgCopyActivityTest {

    @Test
    public void theMessageTextIsShownToCopy() throws Exception {
        ChatTestSession.login("alice");
        ChatMessage message = new ChatMessage();
        message.setMessage("meet at 10, room 2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgCopyActivity.class).putExtra("chatmessage", message);
        MsgCopyActivity screen = Robolectric.buildActivity(MsgCopyActivity.class, intent).setup().get();
        assertEquals("meet at 10, room 2", ((TextView) screen.findViewById(R.id.tv_copy)).getText().toString());
        screen.findViewById(R.id.img_pb_title_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
