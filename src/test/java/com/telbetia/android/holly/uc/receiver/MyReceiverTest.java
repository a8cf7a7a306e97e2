package com.telbetia.android.holly.uc.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telbetia.android.holly.uc.WelcomeActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push notification opens the work order it names, else the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void aTappedPushOpensItsWorkOrderOrTheStart() {
        Application app = RuntimeEnvironment.getApplication();
        MyReceiver receiver = new MyReceiver();
        receiver.onNotificationClickedWithNoAction(app, "Work order", "assigned to you", "{\"sheetId\":\"ws42\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkSheetDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ws42", next.getStringExtra("workSheetId"));

        // no work order, the app in the background: the start screen (which logs in again)
        receiver.onNotificationClickedWithNoAction(app, "Chat", "hello", "{}");
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
