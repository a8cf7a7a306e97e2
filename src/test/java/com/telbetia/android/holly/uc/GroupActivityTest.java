package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The department/group picker: as a form or task page opens it (type 2) it lists the
 * user's departments and groups, a search narrows it and a pick returns the group; as a chat
 * opener (type 1) a pick opens that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    private static GroupActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("type", type).putExtra("tagId", "t1");
        return Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
    }

    @Test
    public void aSearchedGroupIsPickedAndADepartmentChatOpened() throws Exception {
        ChatTestSession.login("bob");
        GroupActivity picker = open(2);
        final ListView list = picker.findViewById(R.id.mListView_GroupActivity);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 3);

        ((EditText) picker.findViewById(R.id.et_search_GroupActivity)).setText("Project");
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("g200", picked.getStringExtra("id"));
        assertEquals("Project team", picked.getStringExtra("name"));
        assertEquals("Group", picked.getStringExtra("stype"));
        assertEquals("t1", picked.getStringExtra("tagId"));

        GroupActivity opener = open(1);
        final ListView all = opener.findViewById(R.id.mListView_GroupActivity);
        ChatTestSession.waitUntil(() -> all.getAdapter().getCount() == 3);
        all.performItemClick(null, 0, 0);
        Intent chat = shadowOf(opener).getNextStartedActivity();
        assertEquals(ChatAndTaskActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Staff", chat.getStringExtra("type"));
        assertEquals("demo", chat.getStringExtra("messageto"));
    }
}
