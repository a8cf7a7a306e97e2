package com.telbetia.android.holly.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A shared page's link (myxm://data/<page>) from outside the app opens the page with the
 * signed-in user's login; a link of another kind is refused; leaving it offers to start the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewShareShowActivityTest {

    private static WebViewShareShowActivity follow(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // the link is routed to this screen by the manifest's intent filter
        assertEquals(WebViewShareShowActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(WebViewShareShowActivity.class, intent).setup().get();
    }

    @Test
    public void aSharedLinkOpensItsPageWithTheUsersLogin() throws Exception {
        ChatTestSession.login("alice");
        String page = "https://h5.example/vue_project/mobile_app_project/dist/index.html?page=HCVote_Data.html?id=v17";
        WebViewShareShowActivity share = follow("myxm://data/" + URLEncoder.encode(page, "UTF-8"));
        WebView web = WebActivityTest.webView(share.findViewById(R.id.view_htmlWebView));
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "&map="));
        JSONObject login = JSON.parseObject(URLDecoder.decode(loaded.substring((page + "&map=").length()), "UTF-8"));
        assertEquals("demo", login.getString("account"));
        assertTrue(login.toJSONString(), login.getString("loginName").contains("alice"));

        // opened from outside, leaving the page offers to start the app
        share.onBackPressed();
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.positiveButton).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkOfAnotherKindIsRefused() throws Exception {
        ChatTestSession.login("alice");
        Robolectric.buildActivity(WebViewShareShowActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/page.html"))).setup().destroy();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_address), ShadowToast.getTextOfLatestToast());
    }
}
