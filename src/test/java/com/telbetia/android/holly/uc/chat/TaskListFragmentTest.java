package com.telbetia.android.holly.uc.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import com.contrarywind.view.WheelView;
import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.resource.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-to-one tasks: the task tab of Alice's chat with Bob lists the tasks both take part in,
 * grouped by where they were made; the state picker shows the done ones, the search narrows by
 * title and a task opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentTest {

    /** "group: task, task | group: task" as the tab shows it. */
    private static String shown(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            s.append(g > 0 ? " | " : "").append(a.getGroup(g)).append(":");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                s.append(c > 0 ? "," : "").append(" ").append(((TaskInfo) a.getChild(g, c)).getTitle());
            }
        }
        return s.toString();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTasksOfBothAreListedByStateAndTitleAndOpen() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "User").putExtra("messageto", "u1002").putExtra("title", "Bob Li");
        ChatAndTaskActivity chat = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup().get();
        ((ViewPager) chat.findViewById(R.id.vp_chat_task)).setCurrentItem(1);
        ChatTestSession.waitUntil(() -> chat.findViewById(R.id.expandableList_personTaskFragment) != null);
        final ExpandableListView list = chat.findViewById(R.id.expandableList_personTaskFragment);
        String personal = chat.getString(R.string.personal_task);
        String group = "Project team" + chat.getString(R.string.group_suffix);
        ChatTestSession.waitUntil(() -> shown(list).equals(personal + ": Draft the offer | " + group + ": Book the venue"));

        ((EditText) chat.findViewById(R.id.et_search_personTaskFragment)).setText("venue");
        chat.findViewById(R.id.tv_search_personTaskFragment).performClick();
        ChatTestSession.waitUntil(() -> shown(list).equals(group + ": Book the venue"));

        // the state picker: "completed", then its submit button (the last in its bar)
        chat.findViewById(R.id.tv_search_state_personTaskFragment).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(picker, WheelView.class).setCurrentItem(1);
        ViewGroup bar = (ViewGroup) find(picker, Button.class).getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        ((EditText) chat.findViewById(R.id.et_search_personTaskFragment)).setText("");
        chat.findViewById(R.id.tv_search_personTaskFragment).performClick();
        ChatTestSession.waitUntil(() -> shown(list).equals(group + ": Order badges"));

        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(null, row, 0);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("HCGroupTask_Desc.html?tid=t903"));
    }

    /** A search answered after the chat was left is dropped; it no longer reaches the closed tab. */
    @Test
    public void aSearchAnsweredAfterTheChatIsLeftIsDropped() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "User").putExtra("messageto", "u1002").putExtra("title", "Bob Li");
        ActivityController<ChatAndTaskActivity> opened = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup();
        ChatAndTaskActivity chat = opened.get();
        ((ViewPager) chat.findViewById(R.id.vp_chat_task)).setCurrentItem(1);
        ChatTestSession.waitUntil(() -> chat.findViewById(R.id.expandableList_personTaskFragment) != null);
        final ExpandableListView list = chat.findViewById(R.id.expandableList_personTaskFragment);
        ChatTestSession.waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        ChatTestSession.leaveWhileLoading(opened, () -> chat.findViewById(R.id.tv_search_personTaskFragment).performClick());
    }
}
