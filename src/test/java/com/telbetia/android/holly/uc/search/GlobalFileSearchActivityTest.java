package com.telbetia.android.holly.uc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.ChatFileActivity;
import com.telbetia.android.holly.uc.ChatFileActivityTest;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The global file search: files of my sessions whose name holds the words; empty words search nothing. */
@RunWith(RobolectricTestRunner.class)
public class GlobalFileSearchActivityTest {

    @Test
    public void filesOfMySessionsAreFoundByName() throws Exception {
        ChatTestSession.login("alice");
        ChatFileActivity tab = ChatFileActivityTest.open("");
        ChatFileActivityTest.upload(tab, R.id.bt_upload_chatFileActivity, "roadmap.txt");
        ChatFileActivityTest.upload(tab, R.id.bt_upload_chatFileActivity, "notes.txt");
        final ListView files = tab.findViewById(R.id.lv_file_chatFileActivity);
        ChatTestSession.waitUntil(() -> files.getAdapter().getCount() == 2);

        GlobalFileSearchActivity search = Robolectric.buildActivity(GlobalFileSearchActivity.class).setup().get();
        final ListView list = search.findViewById(R.id.mListView_globalFileSearchActivity);
        search.findViewById(R.id.tv_search_globalFileSearchActivity).performClick();
        assertEquals(search.getString(R.string.no_file_results),
                ((TextView) search.findViewById(R.id.tv_empty_top)).getText().toString());

        ((EditText) search.findViewById(R.id.et_search_globalFileSearchActivity)).setText("road");
        search.findViewById(R.id.tv_search_globalFileSearchActivity).performClick();
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertNotNull(ChatFileActivityTest.row(list, "roadmap.txt"));
    }
}
