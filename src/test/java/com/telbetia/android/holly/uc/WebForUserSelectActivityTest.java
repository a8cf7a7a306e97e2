package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telbetia.android.resource.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A page asks the app for one person (bridge singleMemeberSelector) among the people it
 * names; the person picked in the app's list goes back to the page with the page's tag.
 */
@RunWith(RobolectricTestRunner.class)
public class WebForUserSelectActivityTest {

    @Test
    public void aPersonPickedForThePageIsHandedBackToIt() throws Exception {
        ChatTestSession.login("alice");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCApproval.html")).setup().get();
        WebView page = WebActivityTest.webView(web.findViewById(R.id.mHtmlWebView_webActivity));
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidXM");

        WebActivityTest.call(bridge, "singleMemeberSelector", "[]", "", "[\"u1002\",\"u1003\"]", "approver", "", 0, "");
        ChatTestSession.waitUntil(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = shadowOf(web).getNextStartedActivityForResult();
        WebForUserSelectActivity select = Robolectric.buildActivity(WebForUserSelectActivity.class, ask.intent).setup().get();
        final ExpandableListView people = select.findViewById(R.id.mytel_view).findViewById(R.id.member_select_listview);
        ChatTestSession.waitUntil(() -> people.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = people.getExpandableListAdapter();
        int count = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                count++;
                if ("u1002".equals(((Member) adapter.getChild(g, c)).getUserid())) {
                    int flat = people.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    people.performItemClick(null, flat, flat);
                }
            }
        }
        assertEquals(2, count);
        assertTrue(select.isFinishing());
        shadowOf(web).receiveResult(ask.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:NativeApp.setSingleMemeber(") && script.contains("u1002")
                && script.contains("approver"));
    }

    /** The page's several-people picker (multiMemberSelector): the people ticked go back joined by commas. */
    @Test
    public void peoplePickedForThePageAreHandedBackTogether() throws Exception {
        ChatTestSession.login("alice");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCApproval.html")).setup().get();
        WebView page = WebActivityTest.webView(web.findViewById(R.id.mHtmlWebView_webActivity));
        WebActivityTest.call(shadowOf(page).getJavascriptInterface("AndroidXM"), "multiMemberSelector", "[]", "", "[\"u1002\",\"u1003\"]", "cc", "", "");
        ChatTestSession.waitUntil(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = shadowOf(web).getNextStartedActivityForResult();
        WebForUserSelectActivity select = Robolectric.buildActivity(WebForUserSelectActivity.class, ask.intent).setup().get();
        final ExpandableListView people = select.findViewById(R.id.mytel_view).findViewById(R.id.member_select_listview);
        ChatTestSession.waitUntil(() -> people.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = people.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                int flat = people.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                people.performItemClick(null, flat, flat);
            }
        }
        select.findViewById(R.id.tv_modify).performClick();
        shadowOf(web).receiveResult(ask.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String script = shadowOf(page).getLastLoadedUrl();
        // the page's script gets "u1002,u1003" (jsArg escapes the comma)
        assertEquals("javascript:NativeApp.setSingleMemeber('u1002\\u002cu1003','cc')", script);
    }
}
