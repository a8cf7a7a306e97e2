package com.telbetia.android.holly.uc.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The global search: colleagues and groups are found by name and open their card or chat; no words show the search types. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    private static Intent tapFirst(GlobalSearchActivity activity, String words, String section) throws Exception {
        ((EditText) activity.findViewById(R.id.et_search_globalSearchActivity)).setText(words);
        final ExpandableListView results = activity.findViewById(R.id.expandableList_globalSearchActivity);
        ChatTestSession.waitUntil(() -> sectionOf(results.getExpandableListAdapter(), section) >= 0);
        int group = sectionOf(results.getExpandableListAdapter(), section);
        results.performItemClick(null, results.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int sectionOf(ExpandableListAdapter adapter, String section) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (section.equals(adapter.getGroup(i)) && adapter.getChildrenCount(i) > 0) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void colleaguesAndGroupsAreFoundByName() throws Exception {
        ChatTestSession.login("alice");
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_searchType_globalSearchActivity).getVisibility());

        Intent card = tapFirst(search, "Bob", search.getString(R.string.members));
        assertEquals(MemberDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u1002", card.getStringExtra("memberId"));

        GlobalSearchActivity again = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        Intent chat = tapFirst(again, "Project", again.getString(R.string.group));
        assertEquals(ChatAndTaskActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g200", chat.getStringExtra("messageto"));
        assertEquals("Group", chat.getStringExtra("type"));
    }
}
