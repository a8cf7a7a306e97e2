package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A contact's card: no subtitle for a colleague not on the web; its avatar opens big and
 * closes with a tap; "send message" opens the chat with them.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest {

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theAvatarOpensBigAndTheChatOpens() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberDetailActivity.class).putExtra("memberId", "u1002");
        MemberDetailActivity card = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
        // bob isn't on the web: the card shows no subtitle under the name
        Screens.waitFor(() -> card.findViewById(R.id.tv_sub_title).getVisibility() == View.GONE);

        card.findViewById(R.id.minedetail_userpic).performClick();
        Intent big = shadowOf(card).getNextStartedActivity();
        assertEquals(PreImageActivity.class.getName(), big.getComponent().getClassName());
        PreImageActivity image = Robolectric.buildActivity(PreImageActivity.class, big).setup().get();
        tap(image.findViewById(R.id.imgv));
        assertTrue(image.isFinishing());

        card.findViewById(R.id.bt_details_2).performClick();
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(ChatAndTaskActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("User", chat.getStringExtra("type"));
        assertEquals("u1002", chat.getStringExtra("messageto"));
        assertTrue(card.isFinishing());
    }
}
