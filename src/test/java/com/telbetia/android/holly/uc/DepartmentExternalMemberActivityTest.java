package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.chat.dao.DepartmentDao;
import com.telbetia.android.resource.Member;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A department's external members: a colleague picked from the member list becomes one, on the server and in the local department. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentExternalMemberActivityTest {

    @Test
    public void aPickedColleagueBecomesAnExternalMember() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentExternalMemberActivity.class)
                .putExtra("sessionId", "d102");
        DepartmentExternalMemberActivity screen = Robolectric.buildActivity(DepartmentExternalMemberActivity.class, intent).setup().get();
        screen.findViewById(R.id.bt_add_departmentExternalMemberActivity).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MemberSelectCallbackActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("multiple_select", new ArrayList<>(Arrays.asList("u1002"))));

        ListView list = screen.findViewById(R.id.mListView_departmentExternalMemberActivity);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("u1002", ((Member) list.getAdapter().getItem(0)).getUserid());
        assertEquals(Arrays.asList("u1002"), new DepartmentDao(screen).findById("d102").getLeader());
        ChatTestSession.sync();
        assertEquals(Arrays.asList("u1002"), new DepartmentDao(screen).findById("d102").getLeader());
    }
}
