package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A published group notice is in the notice history, where the group's creator deletes it; the group then has none. */
@RunWith(RobolectricTestRunner.class)
public class NoticeHistoryActivityTest {

    private static NoticeDetailsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailsActivity.class)
                .putExtra("sessionId", "g200").putExtra("chatType", "Group");
        return Robolectric.buildActivity(NoticeDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void aPublishedNoticeIsListedAndDeleted() throws Exception {
        ChatTestSession.login("alice");
        final NoticeDetailsActivity first = open();
        final TextView prompt = first.findViewById(R.id.tv_prompty_noticeActivity);
        ChatTestSession.waitUntil(() -> prompt.getText().length() > 0);
        first.findViewById(R.id.bt_create_noticeActivity).performClick();
        ((EditText) first.findViewById(R.id.edit_noticeContent_noticeActivity)).setText("Office closed Monday");
        first.findViewById(R.id.tv_modify).performClick();
        ChatTestSession.waitUntil(first::isFinishing);

        final NoticeDetailsActivity second = open();
        final TextView content = second.findViewById(R.id.tv_noticeContent_noticeActivity);
        ChatTestSession.waitUntil(() -> content.getText().length() > 0);
        second.findViewById(R.id.tv_other1).performClick();
        Intent history = shadowOf(second).getNextStartedActivity();
        NoticeHistoryActivity activity = Robolectric.buildActivity(NoticeHistoryActivity.class, history).setup().get();
        final ListView list = activity.findViewById(R.id.lv_notice_heitory);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Office closed Monday", ((Notice) list.getAdapter().getItem(0)).getNotice());

        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete_item_notice);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 0);
        final TextView none = open().findViewById(R.id.tv_prompty_noticeActivity);
        ChatTestSession.waitUntil(() -> none.getText().length() > 0);
        assertEquals(activity.getString(R.string.no_announcements), none.getText().toString());
    }
}
