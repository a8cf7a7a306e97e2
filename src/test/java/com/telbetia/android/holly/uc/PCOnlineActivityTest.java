package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web client banner's screen: the phone's notifications while the web client is online switch on, and the web client signs out. */
@RunWith(RobolectricTestRunner.class)
public class PCOnlineActivityTest {

    @Test
    public void notificationsSwitchOnAndTheWebClientSignsOut() throws Exception {
        ChatTestSession.login("bob");
        PCOnlineActivity screen = Robolectric.buildActivity(PCOnlineActivity.class).setup().get();
        TextView state = screen.findViewById(R.id.pconline_state);
        screen.findViewById(R.id.pc_iv).performClick();
        ChatTestSession.waitUntil(() -> screen.getString(R.string.notifications_enabled).equals(state.getText().toString()));
        assertTrue(screen.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("pconline_state", false));

        screen.findViewById(R.id.pc_tv_2).performClick();
        ChatTestSession.waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.notifications_enabled), state.getText().toString());
    }
}
