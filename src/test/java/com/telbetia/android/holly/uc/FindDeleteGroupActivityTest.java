package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import app.chat.dao.GroupDao;
import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.BroadcastConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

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

    /** Archives the group through its details, as its creator. */
    private static void archive(String groupId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("type", "Group").putExtra("sessionId", groupId);
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.bt_details_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(details::isFinishing);
    }

    @Test
    public void aRowBelowADeletedGroupOpensItsOwnGroup() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        server.data.addGroup("g300", "Site build", "u1001", java.util.Arrays.asList("u1001", "u1002"));
        ChatTestSession.sync();
        archive("g200");
        archive("g300");
        FindDeleteGroupActivity deleted = Robolectric.buildActivity(FindDeleteGroupActivity.class).setup().get();
        final ListView list = deleted.findViewById(R.id.list);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 2);
        String kept = list.getAdapter().getItem(1).toString();
        // the first is deleted for good in its restore screen, which tells the list its title
        deleted.sendBroadcast(new Intent(BroadcastConstant.RESTORE_GROUP).putExtra("title", list.getAdapter().getItem(0).toString()));
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent restore = shadowOf(deleted).getNextStartedActivity();
        assertEquals(kept, JSON.parseObject(restore.getStringExtra("GroupObject")).getString("title"));
    }
}
