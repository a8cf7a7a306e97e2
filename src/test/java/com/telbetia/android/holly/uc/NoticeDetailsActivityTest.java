package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A group notice is published from the notice screen and is what the screen shows next time. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailsActivityTest {

    private static ActivityController<NoticeDetailsActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailsActivity.class)
                .putExtra("sessionId", "g200").putExtra("chatType", "Group");
        return Robolectric.buildActivity(NoticeDetailsActivity.class, intent).setup();
    }

    @Test
    public void publishedNoticeIsShownWhenTheGroupNoticeIsOpenedAgain() throws Exception {
        ChatTestSession.login("alice");
        final NoticeDetailsActivity first = open().get();
        final TextView prompt = first.findViewById(R.id.tv_prompty_noticeActivity);
        ChatTestSession.waitUntil(() -> prompt.getText().length() > 0);
        assertEquals(first.getString(R.string.no_announcements), prompt.getText().toString());

        first.findViewById(R.id.bt_create_noticeActivity).performClick();
        ((EditText) first.findViewById(R.id.edit_noticeContent_noticeActivity)).setText("Release on Friday");
        first.findViewById(R.id.tv_modify).performClick();
        ChatTestSession.waitUntil(first::isFinishing);

        NoticeDetailsActivity second = open().get();
        final TextView content = second.findViewById(R.id.tv_noticeContent_noticeActivity);
        ChatTestSession.waitUntil(() -> content.getText().length() > 0);
        assertEquals("Release on Friday", content.getText().toString());
        assertTrue(second.findViewById(R.id.bt_edit_noticeActivity).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyNoticeIsNotSent() throws Exception {
        ChatTestSession.login("alice");
        NoticeDetailsActivity activity = open().get();
        final TextView prompt = activity.findViewById(R.id.tv_prompty_noticeActivity);
        ChatTestSession.waitUntil(() -> prompt.getText().length() > 0);
        activity.findViewById(R.id.bt_create_noticeActivity).performClick();
        activity.findViewById(R.id.tv_modify).performClick();
        assertEquals(activity.getString(R.string.please_enter_announcement_content),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
