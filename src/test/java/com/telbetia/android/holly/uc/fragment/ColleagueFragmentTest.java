package com.telbetia.android.holly.uc.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.MainTabActivity;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.MemberListActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.Screens;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;

/** The organisation tree: the colleagues tab shows the company with its head count; it opens on its departments and people, and a person's card. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueFragmentTest {

    private static ColleagueFragment colleagues(MainTabActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColleagueFragment) {
                return (ColleagueFragment) f;
            }
        }
        return null;
    }

    /** The text of row {@code i} as the list draws it. */
    private static String drawn(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.headerTv)).getText().toString();
    }

    @Test
    public void theCompanyOpensOnItsDepartmentsAndPeople() throws Exception {
        StandIn.startFor(RuntimeEnvironment.getApplication()).reset();
        MainTabActivity main = Screens.home("alice");
        ((ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(3);
        ChatTestSession.waitUntil(() -> colleagues(main) != null && colleagues(main).getView() != null);
        final ListView tree = colleagues(main).getView().findViewById(R.id.contact_main_list);
        ChatTestSession.waitUntil(() -> tree.getAdapter().getCount() == 1);
        assertEquals("d100", ((Department) tree.getAdapter().getItem(0)).get_id());
        // the company's head count takes in its departments' members
        assertEquals("Demo Company(3人)", drawn(tree, 0));

        tree.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        MemberListActivity company = Robolectric.buildActivity(MemberListActivity.class, open).setup().get();
        final ListView list = company.findViewById(R.id.member_listview);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Service", ((Department) list.getAdapter().getItem(0)).getName());
        assertEquals("Sales", ((Department) list.getAdapter().getItem(1)).getName());
        assertEquals("u1001", ((Member) list.getAdapter().getItem(2)).getUserid());
        assertEquals("Service(1人)", drawn(list, 0));
        assertEquals("Sales(1人)", drawn(list, 1));

        list.performItemClick(null, 2, 2);
        Intent card = shadowOf(company).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u1001", card.getStringExtra("memberId"));
    }
}
