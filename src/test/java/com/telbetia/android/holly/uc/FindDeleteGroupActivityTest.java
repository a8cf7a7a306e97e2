package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import app.chat.dao.GroupDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The creator archives a group from its details; it leaves the group list and is listed among the deleted groups. */
@RunWith(RobolectricTestRunner.class)
public class FindDeleteGroupActivityTest {

    @Test
    public void anArchivedGroupIsListedAmongTheDeletedGroups() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("type", "Group").putExtra("sessionId", "g200");
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.bt_details_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(details::isFinishing);
        assertNull(new GroupDao(details).findById("g200").getGroupId());

        FindDeleteGroupActivity deleted = Robolectric.buildActivity(FindDeleteGroupActivity.class).setup().get();
        final ListView list = deleted.findViewById(R.id.list);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Project team", list.getAdapter().getItem(0).toString());
    }
}
