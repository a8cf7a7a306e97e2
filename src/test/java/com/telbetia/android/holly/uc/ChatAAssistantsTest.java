package com.telbetia.android.holly.uc;

import static com.telbetia.android.holly.uc.Screens.find;
import static com.telbetia.android.holly.uc.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;

/**
 * The assistants' streams (seeded in the stand-in: the server posts them): the assistant
 * chat's corner button opens its message filter, which lists the assistant's messages only, by type; the
 * operations assistant's screen shows its cards, and a card opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAAssistantsTest {

    @Test
    public void theAssistantsFilterListsItsMessages() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        ChatAndTaskActivityTest.sends(server, "u1002", "User", "u1001u1002", "Hi Alice");
        ChatAndTaskActivity chat = ChatAConversationTest.open("User", "demohelperdemo0001", "Assistant");
        chat.findViewById(R.id.publicTitle).findViewById(R.id.img_other).performClick();
        Intent filter = shadowOf(chat).getNextStartedActivity();
        assertEquals(XmHelperChatFiltrateActivity.class.getName(), filter.getComponent().getClassName());
        XmHelperChatFiltrateActivity helper = Robolectric.buildActivity(XmHelperChatFiltrateActivity.class, filter).setup().get();
        final ListView list = helper.findViewById(R.id.mListView_xmHelperChatFiltrateActivity);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("您的请假申请已通过;会议室预约成功;", texts(list));

        // filtered to the meeting room reminders, the booking's card opens the room's area
        helper.findViewById(R.id.tv_messageType_XmHelperChatFiltrateActivity).performClick();
        android.view.View picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((com.contrarywind.view.WheelView) find(picker, com.contrarywind.view.WheelView.class, null)).setCurrentItem(2);
        find(picker, android.widget.Button.class, helper.getString(R.string.ok_)).performClick();
        helper.findViewById(R.id.bt_comfirm_XmHelperChatFiltrateActivity).performClick();
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_approve).performClick();
        Intent room = shadowOf(helper).getNextStartedActivity();
        assertEquals(MeetingRoomShowActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("a1", room.getStringExtra("areaId"));
    }

    @Test
    public void theOperationsAssistantsCardOpensItsPage() throws Exception {
        ChatTestSession.login("alice");
        OperationAssistantChatActivity operations = Robolectric.buildActivity(OperationAssistantChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OperationAssistantChatActivity.class)
                        .putExtra("sessionId", "demoyunying0001u1001")).setup().get();
        final ListView list = operations.findViewById(R.id.mListView_operationAssistantActivity);
        ChatTestSession.waitUntil(() -> list.getAdapter().getCount() == 1);
        android.view.View card = list.getAdapter().getView(0, null, list);
        assertEquals("Spring release notes", ((android.widget.TextView) card.findViewById(R.id.tv_main_operationAssistant_imgText)).getText().toString());
        card.findViewById(R.id.ll_main_item_operationAssistant_imgText).performClick();
        Intent page = shadowOf(operations).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/news/spring.html", page.getStringExtra("url"));
    }

    /** The rows of a chat that are notices (approval messages), drawn as the chat draws them. */
    private static java.util.List<android.view.View> notices(ListView list) {
        java.util.List<android.view.View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.ll_notice) != null && ((android.widget.TextView) row.findViewById(R.id.tv_notice_desc)).length() > 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Two requests to join reach the admin's message tab in the helper's chat; both are let in from there, and a done one asks no more. */
    @Test
    public void twoJoinRequestsAreLetInFromTheMessageTab() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Robolectric.buildService(com.telbetia.android.holly.uc.service.PushService.class).create().startCommand(0, 1);
        standin.OfficeHandlers.applyToJoin(server.data, "Erin Xu", "13800000005");
        standin.OfficeHandlers.applyToJoin(server.data, "Finn Ma", "13800000006");
        final ListView chats = main.findViewById(R.id.lv_messageList);
        ChatTestSession.waitUntil(() -> chats.getAdapter().getCount() == 1);
        chats.performItemClick(null, 0, 0);
        ChatAndTaskActivity helper = Robolectric.buildActivity(ChatAndTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = helper.findViewById(R.id.chatting_history_lv);
        ChatTestSession.waitUntil(() -> notices(list).size() == 2);
        for (int i = 0; i < 2; i++) {
            notices(list).get(i).findViewById(R.id.ll_notice).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        }
        ChatTestSession.waitUntil(() -> server.data.findUser("13800000005") != null && server.data.findUser("13800000006") != null);
        ChatTestSession.waitUntil(() -> helper.getString(R.string.status_approved).equals(
                ((android.widget.TextView) notices(list).get(1).findViewById(R.id.tv_notice_desc)).getText().toString()));
        android.app.Dialog last = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        notices(list).get(0).findViewById(R.id.ll_notice).performClick();
        assertEquals(last, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
