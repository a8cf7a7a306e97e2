package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.chat.dao.GroupDao;
import com.telbetia.android.resource.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.StandIn;

/**
 * A new chat: nobody picked is refused; one colleague opens a chat with them; two make a
 * group, which must be named and then opens as a group chat known to the server and to this phone.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGroupChatActivityTest {

    private static void pick(NewGroupChatActivity activity, String name) throws Exception {
        final ExpandableListView list = activity.findViewById(R.id.member_select_listview);
        ChatTestSession.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (name.equals(((Member) adapter.getChild(g, c)).getDisplayname())) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return;
                }
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void onePickOpensAChatAndTwoMakeANamedGroup() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        NewGroupChatActivity activity = Robolectric.buildActivity(NewGroupChatActivity.class).setup().get();
        activity.findViewById(R.id.tv_modify).performClick();
        assertEquals(activity.getString(R.string.select_members), ShadowToast.getTextOfLatestToast());
        pick(activity, "Bob Li");
        activity.findViewById(R.id.tv_modify).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatAndTaskActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1002", chat.getStringExtra("messageto"));

        NewGroupChatActivity group = Robolectric.buildActivity(NewGroupChatActivity.class).setup().get();
        pick(group, "Bob Li");
        pick(group, "Carol Wang");
        group.findViewById(R.id.tv_modify).performClick();
        Intent naming = shadowOf(group).getNextStartedActivity();
        ModifyPersonInfoActivity name = Robolectric.buildActivity(ModifyPersonInfoActivity.class, naming).setup().get();
        name.findViewById(R.id.tv_modify).performClick();
        assertEquals(name.getString(R.string.enter_group_name_1), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.ed_mofidy)).setText("Launch");
        name.findViewById(R.id.tv_modify).performClick();
        ChatTestSession.waitUntil(name::isFinishing);
        Intent opened = shadowOf(name).getNextStartedActivity();
        assertEquals("Group", opened.getStringExtra("type"));
        String id = opened.getStringExtra("messageto");
        assertEquals("Launch", server.data.groups.get(id).getString("title"));
        assertTrue(server.data.groups.get(id).getJSONArray("member").containsAll(java.util.Arrays.asList("u1001", "u1002", "u1003")));
        assertEquals("Launch", new GroupDao(name).findById(id).getTitle());
    }

    /** The search screen as a picker: a colleague found there by name is picked for the new chat. */
    @Test
    public void aColleagueFoundBySearchIsPicked() throws Exception {
        ChatTestSession.login("alice");
        NewGroupChatActivity activity = Robolectric.buildActivity(NewGroupChatActivity.class).setup().get();
        final ExpandableListView list = activity.findViewById(R.id.member_select_listview);
        ChatTestSession.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        activity.findViewById(R.id.search_header).performClick();
        Intent searching = shadowOf(activity).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searching).setup().get();
        final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ChatTestSession.waitUntil(() -> !loading.isShowing()); // the screen searches what it has loaded
        ((EditText) search.findViewById(R.id.et_searchActivity)).setText("Carol");
        final ExpandableListView found = search.findViewById(R.id.expandListView_searchActivity);
        ChatTestSession.waitUntil(() -> found.getExpandableListAdapter().getGroupCount() > 0
                && found.getExpandableListAdapter().getChildrenCount(0) == 1);
        found.performItemClick(null, found.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        assertEquals("u1003", shadowOf(search).getResultIntent().getStringExtra("id"));
        shadowOf(activity).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        activity.findViewById(R.id.tv_modify).performClick();
        assertEquals("u1003", shadowOf(activity).getNextStartedActivity().getStringExtra("messageto"));
    }

    /** A group of two colleagues made from the chat tab's launcher is listed in the groups tab, and its details show its name and three members. */
    @Test
    public void aNewGroupIsListedAndItsDetailsAreFilled() throws Exception {
        ChatTestSession.login("alice");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.GridView launcher = main.findViewById(R.id.gridView_view_headSmallRoutine);
        for (int i = 0; i < launcher.getAdapter().getCount(); i++) {
            if (main.getString(R.string.start_group_chat).equals(((com.telbetia.android.resource.MuneFuctionItem) launcher.getAdapter().getItem(i)).getMuneName())) {
                launcher.performItemClick(null, i, i);
            }
        }
        NewGroupChatActivity group = Robolectric.buildActivity(NewGroupChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pick(group, "Bob Li");
        pick(group, "Carol Wang");
        group.findViewById(R.id.tv_modify).performClick();
        ModifyPersonInfoActivity name = Robolectric.buildActivity(ModifyPersonInfoActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        ((EditText) name.findViewById(R.id.ed_mofidy)).setText("Launch");
        name.findViewById(R.id.tv_modify).performClick();
        ChatTestSession.waitUntil(name::isFinishing);
        Intent opened = shadowOf(name).getNextStartedActivity();
        String id = opened.getStringExtra("messageto");

        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(1);
        ChatTestSession.waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                android.widget.ListView list = f instanceof com.telbetia.android.holly.uc.fragment.GroupListFragment && f.getView() != null
                        ? f.getView().findViewById(R.id.contact_main_list) : null;
                for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof com.telbetia.android.resource.GroupItem
                            && id.equals(((com.telbetia.android.resource.GroupItem) list.getAdapter().getItem(i)).get_id())) {
                        return true;
                    }
                }
            }
            return false;
        });

        ChatAndTaskActivity chat = Robolectric.buildActivity(ChatAndTaskActivity.class, opened).setup().get();
        chat.findViewById(R.id.img_other).performClick();
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        android.widget.TextView title = details.findViewById(R.id.desc_group_name);
        ChatTestSession.waitUntil(() -> "Launch".equals(title.getText().toString()));
        assertEquals("3", ((android.widget.TextView) details.findViewById(R.id.memberNun)).getText().toString());
    }
}
