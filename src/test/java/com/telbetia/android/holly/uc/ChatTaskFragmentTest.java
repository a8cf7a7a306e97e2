package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.resource.TaskSectionsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A group chat's task tab; a task list (section) is added (a blank name is refused) and is there when the chat is opened again. */
@RunWith(RobolectricTestRunner.class)
public class ChatTaskFragmentTest {

    private static ChatAndTaskActivity taskTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "Group").putExtra("messageto", "g200").putExtra("title", "Project team");
        ChatAndTaskActivity activity = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_chat_task)).setCurrentItem(1);
        return activity;
    }

    private static String firstSection(ExpandableListView list) {
        return list.getExpandableListAdapter().getGroupCount() == 0 ? ""
                : ((TaskSectionsInfo) list.getExpandableListAdapter().getGroup(0)).getTilte();
    }

    @Test
    public void aNewTaskListIsKeptForTheGroup() throws Exception {
        ChatTestSession.login("alice");
        ChatAndTaskActivity activity = taskTab();
        ChatTestSession.waitUntil(() -> activity.findViewById(R.id.bt_add_task_list_fragment_task_chat) != null);
        activity.findViewById(R.id.bt_add_task_list_fragment_task_chat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(activity.getString(R.string.enter_task_group_name), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.message1)).setText("Design");
        dialog.findViewById(R.id.positiveButton).performClick();
        final ExpandableListView list = activity.findViewById(R.id.mExpandableListView_fragment_task_chat);
        ChatTestSession.waitUntil(() -> "Design".equals(firstSection(list)));

        ChatAndTaskActivity again = taskTab();
        ChatTestSession.waitUntil(() -> again.findViewById(R.id.mExpandableListView_fragment_task_chat) != null);
        final ExpandableListView reloaded = again.findViewById(R.id.mExpandableListView_fragment_task_chat);
        ChatTestSession.waitUntil(() -> "Design".equals(firstSection(reloaded)));
    }

    /** A filter answered after the chat was left is dropped; it no longer reaches the closed tab. */
    @Test
    public void aFilterAnsweredAfterTheChatIsLeftIsDropped() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "Group").putExtra("messageto", "g200").putExtra("title", "Project team");
        ActivityController<ChatAndTaskActivity> opened = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup();
        ChatAndTaskActivity activity = opened.get();
        ((ViewPager) activity.findViewById(R.id.vp_chat_task)).setCurrentItem(1);
        ChatTestSession.waitUntil(() -> activity.findViewById(R.id.tv_doingFilter_chatTaskFragment) != null);
        final TextView doing = activity.findViewById(R.id.tv_doingFilter_chatTaskFragment);
        ChatTestSession.waitUntil(() -> doing.getText().toString().endsWith(")"));

        ChatTestSession.leaveWhileLoading(opened, () -> activity.findViewById(R.id.tv_complateFilter_chatTaskFragment).performClick());
    }
}
