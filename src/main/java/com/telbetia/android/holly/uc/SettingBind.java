/*
 * Shows a settings page that hosts a web page in a WebView, built from the user id and session id
 * stored in the local "userinfo" preferences. onCreate inflates the layout and then calls
 * loadBindPage, which first calls initViews so the title bar, progress bar and WebView exist
 * before any URL is loaded. The WebViewClient set in initViews shows the progress bar while a page
 * loads and hides it when the page finishes or fails. onKeyDown walks back through the WebView's
 * history before the activity handles the back key itself.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.ServerConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SettingBind extends UcBaseActivity {
    /**
     * Assigned in initViews and read by onKeyDown, so it must be set before any key event arrives;
     * onCreate does this.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * 加载绑定信息页
     */
    private void loadBindPage() {
        // Must run first: webView is null until initViews finds it, and the loadUrl call below
        // would fail without it.
        initViews();
        // 获取sp对象，准备从本地取出用户信息中的信息
        SharedPreferences sp = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        String userId = sp.getString("", "");// 获取用户Id
        // A missing value yields the given default rather than null, so the text "null" never ends
        // up in the URLs built below.
        String mepSessionID = sp.getString("mepsessionid", "");// 获取mepsessionID
        //回调接口拼接地址
        String callBackURL = ServerConfig.serverUrl +
                "interface?Command=Action&Action=IsSessionExist&ActionID=IsSessionExist&SessionID=" + mepSessionID;
        try {
            // The callback address is percent-encoded as a whole, so its own ? and & characters
            // become one query value instead of splitting the outer query string; userId is
            // appended without encoding.
            String url = "https://login.partner.example/general/html/xm-bind-h5/xm-bind-info.html?UserId="
                    + userId + "&CallBackURL=" + URLEncoder.encode(callBackURL,"UTF-8");
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch exists only for
            // the checked exception; if it ran, no page would load.
            e.printStackTrace();
        }
    }

   private void initViews(){
       TextView titleTextView = (TextView) findViewById(R.id.publicTitle).findViewById(R.id.tv_title);
       LinearLayout mBackLayout = (LinearLayout) findViewById(R.id.img_pb_title_back);
       titleTextView.setText(getResources().getString(R.string.Settings));
       mBackLayout.setVisibility(View.VISIBLE);
       mBackLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The title-bar back arrow closes the whole screen, unlike the back key, which
               // first goes back in the page history.
               finish();
           }
       });
       progressBar =  (ProgressBar) findViewById(R.id.progressBar);
       webView = (WebView) findViewById(R.id.webView);
       webView.setWebViewClient(new WebViewClient() {
           @Override
           public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
               // Hidden when a load ends, so a page that finished after a redirect also clears the
               // indicator.
               progressBar.setVisibility(View.GONE);
           }

           @Override
           public void onPageStarted(WebView view, String url, Bitmap favicon) {
               super.onPageStarted(view, url, favicon);
               progressBar.setVisibility(View.VISIBLE);
           }

           @Override
           public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
               super.onReceivedError(view, errorCode, description, failingUrl);
              progressBar.setVisibility(View.GONE);
               // The failure toast is shown on top of whatever the WebView displays for the error.
               Toast.makeText(SettingBind.this,SettingBind.this.getResources().getString(R.string.webpage_load_failed),Toast.LENGTH_SHORT).show();
           }
       });
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_bind);
        loadBindPage();
    }

    /**
     * 监听返回按钮
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key goes back a page; repeats, other keys and an
        // empty history fall through to the default handling, which for back closes the activity.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
