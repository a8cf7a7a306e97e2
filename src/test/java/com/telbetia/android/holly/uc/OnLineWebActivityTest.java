package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A page asks the app (bridge evalFunc) to open an outside site in the online web screen,
 * later to run a script there; the screen's chat button hands over to the chat list; the app's
 * broadcast closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineWebActivityTest {

    @Test
    public void aPageOpensASiteThatRunsScriptsAndClosesOnTheAppsSignal() throws Exception {
        ChatTestSession.login("alice");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCVote.html")).setup().get();
        Object bridge = shadowOf(WebActivityTest.webView(web.findViewById(R.id.mHtmlWebView_webActivity))).getJavascriptInterface("AndroidXM");

        WebActivityTest.call(bridge, "evalFunc", "https://shop.example/door.html", "open()");
        Intent site = shadowOf(web).getNextStartedActivity();
        assertEquals(OnLineWebActivity.class.getName(), site.getComponent().getClassName());
        ActivityController<OnLineWebActivity> controller = Robolectric.buildActivity(OnLineWebActivity.class, site).setup();
        OnLineWebActivity online = controller.get();
        WebView page = WebActivityTest.webView(online.findViewById(R.id.mHtmlWebView_onLineWebActivity));
        assertEquals("https://shop.example/door.html", shadowOf(page).getLastLoadedUrl());

        // a later call with a script runs it in the open site
        WebActivityTest.call(bridge, "evalFunc", "openDoor(3)", "door.html");
        controller.newIntent(shadowOf(web).getNextStartedActivity());
        assertEquals("javascript:openDoor(3)", shadowOf(page).getLastLoadedUrl());

        online.findViewById(R.id.publicTitle).findViewById(R.id.img_other).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "show_listfragment".equals(i.getAction())));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("finish_onlinewebactivity"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(online.isFinishing());
    }
}
