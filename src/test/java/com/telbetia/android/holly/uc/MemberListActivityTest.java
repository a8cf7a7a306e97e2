package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.telbetia.android.resource.Member;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;

/** The group's creator removes a member and adds one back, and makes a member an admin, from the member list's menu; the company's creator adds a staff admin. */
@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {

    /** Opens the title menu, takes its item and picks the given people in the member picker it opens. */
    private static void pick(MemberListActivity activity, int item, String... ids) throws Exception {
        activity.findViewById(R.id.img_other).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popmenu_lv);
        menu.performItemClick(null, item, item);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        MemberSelectCallbackActivity select = Robolectric.buildActivity(MemberSelectCallbackActivity.class, picker).setup().get();
        final ExpandableListView people = select.findViewById(R.id.epListView_memberSelectCallbackActivity);
        ChatTestSession.waitUntil(() -> people.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = people.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (Arrays.asList(ids).contains(((Member) adapter.getChild(g, c)).getUserid())) {
                    people.performItemClick(null, people.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        select.findViewById(R.id.tv_modify).performClick();
        assertEquals(Arrays.asList(ids), shadowOf(select).getResultIntent().getStringArrayListExtra("multiple_select"));
        shadowOf(activity).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void membersAndAdminsChangeThroughTheMenu() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class)
                .putExtra("type", 1).putExtra("groupOrDepartmentId", "g200");
        MemberListActivity activity = Robolectric.buildActivity(MemberListActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.member_listview);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 3);

        pick(activity, 1, "u1003");
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertFalse(server.data.groups.get("g200").getJSONArray("member").contains("u1003"));

        pick(activity, 0, "u1003");
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertTrue(server.data.groups.get("g200").getJSONArray("member").contains("u1003"));

        pick(activity, 2, "u1002");
        ChatTestSession.waitUntil(() -> server.data.groups.get("g200").getJSONArray("admin").contains("u1002"));
    }

    @Test
    public void theCompanysCreatorAddsAStaffAdmin() throws Exception {
        final StandIn server = ChatTestSession.login("alice");
        MemberListActivity activity = Robolectric.buildActivity(MemberListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class).putExtra("type", 5)).setup().get();
        pick(activity, 0, "u1002");
        ChatTestSession.waitUntil(() -> com.telbetia.android.utils.CommonUtils.getStaffInfo().getAdmins().contains("u1002"));
        assertTrue(server.data.staff.getJSONArray("admins").contains("u1002"));
    }
}
