package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.resource.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandIn;

/** "@ me": the messages that name me are listed (others' not); a type chip filters them. */
@RunWith(RobolectricTestRunner.class)
public class AllOfMineMessageActivityTest {

    @Test
    public void messagesNamingMeAreListedAndFilteredByType() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivityTest.sends(server, "u1002", "Group", "g200", "@Alice Chen please review", "u1001");
        ChatAndTaskActivityTest.sends(server, "u1002", "Group", "g200", "@Carol Wang call the client", "u1003");
        AllOfMineMessageActivity activity = Robolectric.buildActivity(AllOfMineMessageActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.mine_chatting_history_lv);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("@Alice Chen please review", ((ChatMessage) list.getAdapter().getItem(0)).getMessage());
        assertEquals("Project team", ((ChatMessage) list.getAdapter().getItem(0)).getChatName());

        RecyclerView types = activity.findViewById(R.id.mRecyclerView);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        types.layout(0, 0, 1080, types.getMeasuredHeight());
        types.findViewHolderForAdapterPosition(2).itemView.performClick(); // "file"
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 0);
        types.findViewHolderForAdapterPosition(4).itemView.performClick(); // and "text"
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
    }
}
