package com.telbetia.android.holly.uc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.remote.api.ServerConfig;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.resource.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The task search (global search's "task" entry) finds the user's tasks by a word and opens
 * one's page; with no filter it lists all of them; a failed search says so and empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalTaskSearchActivityTest {

    @Test
    public void tasksAreFoundByAWordAndOpen() throws Exception {
        ChatTestSession.login("alice");
        GlobalSearchActivity global = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        GridView types = global.findViewById(R.id.mGridView_globalSearchActivity);
        int task = 0;
        while (!global.getString(R.string.task).equals(types.getAdapter().getItem(task))) {
            task++;
        }
        types.performItemClick(null, task, task);
        GlobalTaskSearchActivity search = Robolectric.buildActivity(GlobalTaskSearchActivity.class,
                shadowOf(global).getNextStartedActivity()).setup().get();
        final ListView list = search.findViewById(R.id.mListView_globalTaskSearchActivity);

        ((EditText) search.findViewById(R.id.et_search_globalTaskSearchActivity)).setText("Book");
        search.findViewById(R.id.bt_comfirm_globalTaskSearchActivity).performClick();
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Book the venue", ((TaskInfo) list.getAdapter().getItem(0)).getTitle());
        TextView group = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_group_item_global_task);
        assertTrue(group.getText().toString(), group.getText().toString().endsWith("Project team"));
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("HCGroupTask_Desc.html?tid=t902"));

        search.findViewById(R.id.tv_search_globalTaskSearchActivity).performClick();
        search.findViewById(R.id.bt_cancel_globalTaskSearchActivity).performClick();
        search.findViewById(R.id.bt_comfirm_globalTaskSearchActivity).performClick();
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 4);

        String url = ServerConfig.webServiceUrl;
        ServerConfig.webServiceUrl = "http://127.0.0.1:1/";
        try {
            search.findViewById(R.id.bt_comfirm_globalTaskSearchActivity).performClick();
            ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 0);
        } finally {
            ServerConfig.webServiceUrl = url;
        }
    }
}
