package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import app.chat.dao.GroupDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: a member leaves a group from its details screen; the group is gone here and no longer lists them. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsActivityTest {

    @Test
    public void aMemberWhoLeavesTheGroupIsNoLongerInIt() throws Exception {
        ChatTestSession.login("bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("type", "Group").putExtra("sessionId", "g200");
        final GroupDetailsActivity activity = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();

        activity.findViewById(R.id.bt_details_1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(activity::isFinishing);
        // a missing group comes back empty, without an id
        assertNull(new GroupDao(activity).findById("g200").getGroupId());

        ChatTestSession.sync();
        String members = new GroupDao(activity).findById("g200").getMember();
        assertFalse(JSON.parseArray(members, String.class).contains("u1002"));
        assertTrue(JSON.parseArray(members, String.class).contains("u1001"));
    }

    /** Job 5, mute: the group's creator mutes the group; the server and this phone keep it. */
    @Test
    public void theCreatorMutesTheGroup() throws Exception {
        standin.StandIn server = ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("type", "Group").putExtra("sessionId", "g200");
        final GroupDetailsActivity activity = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_mute_notice).getVisibility());
        activity.findViewById(R.id.switch_img_mute_notice).performClick();
        ChatTestSession.waitUntil(() -> new GroupDao(activity).findById("g200").getSpeakState() == 1);
        assertEquals(activity.getString(R.string.set_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.data.groups.get("g200").getIntValue("speakState"));
    }
}
