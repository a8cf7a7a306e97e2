package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import app.chat.dao.GroupDao;
import app.chat.dao.RecentChatDao;
import com.telbetia.android.resource.RecentChat;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A member leaves a group from its details screen; the group and its recent chat are gone here and it no longer lists them. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsActivityTest {

    @Test
    public void aMemberWhoLeavesTheGroupIsNoLongerInIt() throws Exception {
        ChatTestSession.login("bob");
        RecentChat chat = new RecentChat();
        chat.setSessionid("g200");
        chat.setType("Group");
        chat.setChatto("g200");
        new RecentChatDao(RuntimeEnvironment.getApplication()).saveRecentChats(Collections.singletonList(chat));
        assertEquals("g200", new RecentChatDao(RuntimeEnvironment.getApplication()).getRecentChat("g200").getSessionid());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("type", "Group").putExtra("sessionId", "g200");
        final GroupDetailsActivity activity = Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();

        activity.findViewById(R.id.bt_details_1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(activity::isFinishing);
        // a missing group comes back empty, without an id
        assertNull(new GroupDao(activity).findById("g200").getGroupId());
        // and so is its recent chat
        assertEquals("", new RecentChatDao(activity).getRecentChat("g200").getSessionid());

        ChatTestSession.sync();
        String members = new GroupDao(activity).findById("g200").getMember();
        assertFalse(JSON.parseArray(members, String.class).contains("u1002"));
        assertTrue(JSON.parseArray(members, String.class).contains("u1001"));
    }

    /** Mute: the group's creator mutes the group; the server and this phone keep it. */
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

    private static GroupDetailsActivity details() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("type", "Group").putExtra("sessionId", "g200");
        return Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup().get();
    }

    /** Name and owner: the creator renames the group, then hands it to a member. */
    @Test
    public void theCreatorRenamesTheGroupAndHandsItOver() throws Exception {
        standin.StandIn server = ChatTestSession.login("alice");
        GroupDetailsActivity activity = details();
        activity.findViewById(R.id.desc_group_name).performClick();
        Intent rename = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        ModifyPersonInfoActivity name = Robolectric.buildActivity(ModifyPersonInfoActivity.class, rename).setup().get();
        ((android.widget.EditText) name.findViewById(R.id.ed_mofidy)).setText("Launch team");
        name.findViewById(R.id.publicTitle).findViewById(R.id.tv_modify).performClick();
        ChatTestSession.waitUntil(name::isFinishing);
        assertEquals("Launch team", new GroupDao(activity).findById("g200").getTitle());
        assertEquals("Launch team", server.data.groups.get("g200").getString("title"));

        activity.findViewById(R.id.bt_details_3).performClick();
        Intent members = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(2, members.getIntExtra("type", -1));
        MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class, members).setup().get();
        final android.widget.ListView people = list.findViewById(R.id.member_listview);
        ChatTestSession.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        int bob = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            if ("u1002".equals(((com.telbetia.android.resource.Member) people.getAdapter().getItem(i)).getUserid())) {
                bob = i;
            }
        }
        people.performItemClick(null, bob, bob);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ChatTestSession.waitUntil(list::isFinishing);
        assertEquals("u1002", new GroupDao(activity).findById("g200").getCreator());
        assertEquals("u1002", server.data.groups.get("g200").getString("creator"));
    }
}
