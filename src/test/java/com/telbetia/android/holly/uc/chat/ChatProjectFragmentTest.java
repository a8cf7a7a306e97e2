package com.telbetia.android.holly.uc.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.ChatTestSession;
import com.telbetia.android.holly.uc.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIn;

/** The project page: a project's group (type 1, made with the project on the web) has a fourth tab showing the project's page. */
@RunWith(RobolectricTestRunner.class)
public class ChatProjectFragmentTest {

    private static WebView webView(android.view.View view) {
        WebView found = view instanceof WebView ? (WebView) view : null;
        for (int i = 0; found == null && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found = webView(((android.view.ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void aProjectGroupShowsItsProjectPage() throws Exception {
        StandIn server = ChatTestSession.login("alice");
        server.data.addGroup("g300", "Site build", "u1001", Arrays.asList("u1001", "u1002"));
        server.data.groups.get("g300").put("type", 1);
        ChatTestSession.sync();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAndTaskActivity.class)
                .putExtra("type", "Group").putExtra("messageto", "g300").putExtra("title", "Site build");
        ChatAndTaskActivity chat = Robolectric.buildActivity(ChatAndTaskActivity.class, intent).setup().get();
        ((ViewPager) chat.findViewById(R.id.vp_chat_task)).setCurrentItem(3);
        ChatTestSession.waitUntil(() -> chat.findViewById(R.id.mHtmlWebView_chatProjectFragment) != null);
        String url = shadowOf(webView(chat.findViewById(R.id.mHtmlWebView_chatProjectFragment))).getLastLoadedUrl();
        assertTrue(url, url.endsWith("project_chat.html?projectId=g300"));
    }
}
