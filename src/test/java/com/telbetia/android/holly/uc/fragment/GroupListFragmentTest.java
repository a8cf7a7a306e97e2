package com.telbetia.android.holly.uc.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.FindDeleteGroupActivity;
import com.telbetia.android.holly.uc.MainTabActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.GroupItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The groups tab: my groups are listed and open their chat; its footer opens the deleted groups; it hears only this app's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class GroupListFragmentTest {

    private static int row(ListAdapter adapter, String id) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof GroupItem && id.equals(((GroupItem) adapter.getItem(i)).get_id())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void myGroupsOpenTheirChat() throws Exception {
        ChatTestSession.login("alice");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(1);
        Fragment[] tab = new Fragment[1];
        ChatTestSession.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GroupListFragment && f.getView() != null) {
                    tab[0] = f;
                }
            }
            return tab[0] != null;
        });
        final ListView list = tab[0].getView().findViewById(R.id.contact_main_list);
        ChatTestSession.waitUntil(() -> row(list.getAdapter(), "g200") >= 0);
        // the tab takes its reload broadcasts from this app only
        assertEquals(Collections.singletonList(Context.RECEIVER_NOT_EXPORTED), ChatTestSession.notExported(BroadcastConstant.OUTOF_GROUP));

        int group = row(list.getAdapter(), "g200");
        list.performItemClick(null, group, group);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatAndTaskActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Group", chat.getStringExtra("type"));
        assertEquals("Project team", chat.getStringExtra("title"));

        int footer = list.getAdapter().getCount() - 1;
        list.performItemClick(null, footer, footer);
        assertEquals(FindDeleteGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReloadEndingAfterTheScreenIsLeftDoesNotCrashIt() throws Exception {
        ChatTestSession.login("alice");
        ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.tabmain_viewPager)).setCurrentItem(1);
        GroupListFragment[] tab = new GroupListFragment[1];
        ChatTestSession.waitUntil(() -> {
            for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof GroupListFragment && f.getView() != null) {
                    tab[0] = (GroupListFragment) f;
                }
            }
            return tab[0] != null && row(((ListView) tab[0].getView().findViewById(R.id.contact_main_list)).getAdapter(), "g200") >= 0;
        });
        // a group change reloads the list; its answer comes once the user has left the screen
        screen.get().sendBroadcast(new Intent(BroadcastConstant.SETGROUP).setPackage(screen.get().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field load = GroupListFragment.class.getDeclaredField("loadThread");
        load.setAccessible(true);
        ((Thread) load.get(tab[0])).join();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
