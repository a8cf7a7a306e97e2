package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page in the web container calls the app through its "AndroidXM" bridge: it reads the
 * user's groups and colleagues, sets the screen's title and opens a colleague's card.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the page's script does: window.AndroidXM.name(args). */
    static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge call " + name);
    }

    @Test
    public void thePageReadsTheUsersDataAndOpensScreensThroughTheBridge() throws Exception {
        ChatTestSession.login("alice");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCVote.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = webView(activity.findViewById(R.id.mHtmlWebView_webActivity));
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidXM");

        String groups = (String) call(bridge, "getGroupById", "[\"g200\"]");
        assertTrue(groups, groups.contains("Project team") && groups.contains("u1003"));
        String people = (String) call(bridge, "getUserInfoById", "[\"u1002\",\"u1003\"]");
        assertTrue(people, people.contains("Bob Li") && people.contains("Carol Wang"));

        call(bridge, "setTitle", "Team vote");
        ChatTestSession.waitUntil(() -> "Team vote".equals(
                ((TextView) activity.findViewById(R.id.publicTitle).findViewById(R.id.tv_title)).getText().toString()));

        call(bridge, "pushUserInfo", "u1002");
        ChatTestSession.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u1002", card.getStringExtra("memberId"));
        MemberDetailActivity bob = Robolectric.buildActivity(MemberDetailActivity.class, card).setup().get();
        final TextView title = bob.findViewById(R.id.publicTitle).findViewById(R.id.tv_title);
        ChatTestSession.waitUntil(() -> "Bob Li".equals(title.getText().toString()));
    }

    /** A link on the page to its own site opens in the page; a link to another site opens outside it. */
    @Test
    public void aLinkToAnotherSiteOpensOutsideThePage() throws Exception {
        ChatTestSession.login("alice");
        String own = "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCVote.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", own);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = webView(activity.findViewById(R.id.mHtmlWebView_webActivity));
        WebViewClient client = shadowOf(page).getWebViewClient();
        for (int way = 0; way < 2; way++) {
            String next = "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCVote_List.html&n=" + way;
            String other = "https://other.example/page" + way;
            for (String url : new String[]{next, other}) {
                assertTrue(way == 0 ? client.shouldOverrideUrlLoading(page, url)
                        : client.shouldOverrideUrlLoading(page, (WebResourceRequest) Proxy.newProxyInstance(
                                getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                                (p, m, a) -> "getUrl".equals(m.getName()) ? Uri.parse(url) : null)));
            }
            assertEquals(next, shadowOf(page).getLastLoadedUrl());
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(other, opened.getDataString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
