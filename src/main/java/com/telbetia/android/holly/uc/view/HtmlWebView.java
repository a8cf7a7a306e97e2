/*
 * Wraps a WebView in a compound view with a progress bar, pull-to-refresh and an error panel, and
 * connects the page to native screens. HtmlViewClient decides where each navigation goes, shows
 * the error panel on failure, and once per page load pushes user, environment and language data
 * into the page's NativeApp object. HtmlChromeClient turns page dialogs, permission prompts, file
 * choosers, titles and progress into native UI. JavascriptBridge, registered as "AndroidXM", lets
 * the page open activities, query the local DAOs for JSON, start calls, and reach the host through
 * the optional WebEventHandler. The host constructs the view with an Activity, may set a callback,
 * loads a URL, and calls destroy last.
 */
package com.telbetia.android.holly.uc.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.AllOfMineMessageActivity;
import com.telbetia.android.holly.uc.ChatFileActivity;
import com.telbetia.android.holly.uc.GroupActivity;
import com.telbetia.android.holly.uc.MainTabActivity;
import com.telbetia.android.holly.uc.ManagerShowActivity;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.OnLineWebActivity;
import com.telbetia.android.holly.uc.PreviewActivity;
import com.telbetia.android.holly.uc.ProjectCostActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.audio2.AudioRouter;
import com.telbetia.android.holly.uc.contract.ActualPayDetailsContractActivity;
import com.telbetia.android.holly.uc.contract.ActualReceiptDetailsContractActivity;
import com.telbetia.android.holly.uc.contract.PayPlanContractActivity;
import com.telbetia.android.holly.uc.contract.ReceiptPlanContractActivity;
import com.telbetia.android.holly.uc.crm.CrmClientDetailsActivity;
import com.telbetia.android.holly.uc.linphone.ui.LinphoneMainActivity;
import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.log.LogDetailActivity;
import com.telbetia.android.holly.uc.log.LogMySendActivity;
import com.telbetia.android.holly.uc.project.MyProjectListActivity;
import com.telbetia.android.holly.uc.property.CustomerPropertyActivity;
import com.telbetia.android.holly.uc.property.PropertyDetailNewActivity;
import com.telbetia.android.holly.uc.store.InventoryBillsDetailsActivity;
import com.telbetia.android.holly.uc.trtc.TRTCRoomInfo;
import com.telbetia.android.holly.uc.trtc.manager.TrtcCallManager;
import com.telbetia.android.holly.uc.trtc.ui.TrtcCallOpeartActivity;
import com.telbetia.android.holly.uc.worksheet.TotalWorkSheetActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.Constants;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.DepartmentForWeb;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.GroupForWeb;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.TrtcInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.UserInfoForWeb;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.caltavex.hollyphonesdk_a.PhoneClient;
import app.callback.WebEventHandler;
import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.remote.api.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HtmlWebView extends FrameLayout {

    /**
     * Holds the WebView area; it is swapped with errorLayout when a main-page load fails, and the
     * reload text swaps them back.
     */
    private LinearLayout normalLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout errorLayout;
    private TextView reloadText;

    /**
     * Host used for dialogs, startActivity and broadcasts; the constructors cast the context to
     * Activity, and destroy sets this to null.
     */
    private Activity activity;
    /**
     * Guards pushNativeState so it runs at most once per page load: onPageStarted clears it and
     * onPageFinished sets it just before pushing.
     */
    private boolean userInfoSent = false;
    /**
     * Optional host listener. Every bridge and chrome method checks it for null before forwarding,
     * so page events are dropped while it is unset or after destroy.
     */
    private WebEventHandler webCallBack;
    /**
     * The user fetched from the application object at construction; pushNativeState reads its
     * fields each time it runs.
     */
    private UserInfo userInfo;

    /**
     * Locale tag in lower case with underscores, sent to the page by NativeApp.setLang; any tag
     * containing "tw" becomes "zh_tw".
     */
    private String language;

    /**
     * The context must be an Activity, because the cast below throws ClassCastException otherwise,
     * and the application context must be a UCApplication.
     */
    public HtmlWebView(@NonNull Context context) {
        super(context);
        this.activity = (Activity) context;
        this.userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // From Android N onward the first entry of the system locale list is used; older releases
        // fall back to the single default Locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).toLanguageTag().toLowerCase();
        } else {
            language = Locale.getDefault().toLanguageTag().toLowerCase();
        }
        // For example "zh-Hant-TW" becomes "zh_hant_tw" and then "zh_tw", while "en-US" ends as
        // "en_us". Any tag containing "tw" at any position is also mapped to "zh_tw".
        language = language.replace("-", "_");
        if(language.contains("tw")) {
            language = "zh_tw";
        }
        initView();
    }

    /**
     * Used when the view is inflated from XML. It derives the language the same way as the other
     * constructor and also logs the result.
     */
    public HtmlWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        this.userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).toLanguageTag().toLowerCase();
        } else {
            language = Locale.getDefault().toLanguageTag().toLowerCase();
        }

        language = language.replace("-", "_");
        if(language.contains("tw")) {
            language = "zh_tw";
        }
        Log.i("lic-->", language);

        initView();
    }

    /**
     * Binds the child views, configures the WebView, and attaches the download listener, both
     * clients and the JS bridge before any page is loaded. Both constructors call it last, so
     * activity and language are already set.
     */
    private void initView() {
        // Passing this as the root attaches the layout directly under the FrameLayout, so view and
        // this are the same object.
        View view = View.inflate(activity, R.layout.view_htmlwebview, this);
        this.normalLayout = view.findViewById(R.id.ll_normal_htmlWebView);
        this.progressBar = view.findViewById(R.id.pb_view_htmlWebView);
        this.refreshLayout = view.findViewById(R.id.mSwipeRefreshLayout_htmlWebView);
        this.webView = view.findViewById(R.id.mWebView_htmlWebView);
        this.errorLayout = view.findViewById(R.id.ll_error_htmlWebView);
        this.reloadText = view.findViewById(R.id.tv_reload_htmlWebView);

        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭缓存
        webSetting.setAllowFileAccess(true);// 允许加载本地文件html  file协议
        webSetting.setBlockNetworkImage(false);// 不阻止加载网络图片
        webSetting.setDefaultFontSize(18); // 设置默认字体大小
        webSetting.setDefaultTextEncodingName("utf-8");// 设置编码格式
        webSetting.setMediaPlaybackRequiresUserGesture(false);// 设置为false为可自动播放音频、多媒体
        webSetting.setBuiltInZoomControls(true); // 保留网页缩放功能
        webSetting.setSupportZoom(true);// 支持缩放功能，内置缩放
        webSetting.setDisplayZoomControls(false);// 不显示缩放按钮

        // 适配
        webSetting.setUseWideViewPort(true);
        // Together with wide view port, the page's viewport meta tag decides the layout width, and
        // the page opens zoomed out to fit the screen.
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许http和https混合内容
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // JavaScript must be on for the AndroidXM bridge and for the javascript: URLs that
        // pushNativeState and the date picker load.
        webSetting.setJavaScriptEnabled(true); // 开启JS的支持

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Downloads are not handled inside the view: the URL goes to whichever app handles
        // ACTION_VIEW, and a toast appears when no app can take it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CommonUtils.showShortToast(getResources().getString(R.string.invalid_link));
                }
            }
        });
        webView.setWebViewClient(new HtmlViewClient());
        webView.setWebChromeClient(new HtmlChromeClient());
        // The name "AndroidXM" is what page scripts call. destroy removes the interface under the
        // same string, so the two must change together.
        webView.addJavascriptInterface(new JavascriptBridge(), "AndroidXM");

        // A pull asks for confirmation first. Both answers call setRefreshing(false), because
        // otherwise the spinner started by the gesture would stay visible.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                confirm(getResources().getString(R.string.confirm_refresh_page), new DialogHelper.UpdateListener() {
                    @Override
                    public void onPositive() {
                        webView.reload();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNegative() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // The error panel's reload text brings back the normal layout before reloading, so a load
        // that fails again shows the panel once more through onReceivedError.
        this.reloadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.removeAllViews();
                normalLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                webView.reload();
            }
        });
    }

    /**
     * Asks the user to confirm, under the hint title, what content names; the listener gets the
     * answer.
     */
    private void confirm(String content, DialogHelper.UpdateListener listener) {
        // A new DialogHelper is created on each call. The dialog shows the hint title, the given
        // text, and confirm and cancel buttons whose taps go to the listener.
        new DialogHelper().showConfirmDialog(activity, getResources().getString(R.string.hint), content,
                getResources().getString(R.string.confirm), getResources().getString(R.string.cancel), listener);
    }

    /**
     * 给当前页面推送本地额外参数
     */
    private void pushNativeState() {
        // Builds two joined strings from the user's departments, then calls four NativeApp
        // functions on the page in order: setUserInfo, setEnv, setAppVision and setLang. It runs
        // on the UI thread from onPageFinished and needs a page that defines NativeApp.
        String departmentsName = "";
        String departmentIDs = "";
        List<Department> departmentList = CommonUtils.getDepartments(userInfo.getId());
        for (Department department : departmentList) {
            departmentsName += department.getName() + "->";
            departmentIDs += department.get_id() + ",";
        }

        // Each loop pass appends a separator, so the trailing one is cut. For departments A and B,
        // "A->B->" loses two characters to become "A->B", and "1,2," loses one to become "1,2".
        // With no departments both strings stay empty.
        departmentsName = TextUtils.isEmpty(departmentsName) ? departmentsName : departmentsName.substring(0, departmentsName.length() - 2);
        departmentIDs = TextUtils.isEmpty(departmentIDs) ? departmentIDs : departmentIDs.substring(0, departmentIDs.length() - 1);

        // The nine arguments are passed in a fixed order that the page's setUserInfo expects, and
        // each goes through escapeJs so that quotes or backslashes in the values cannot end the
        // single-quoted JS strings early.
        this.webView.loadUrl("javascript:NativeApp.setUserInfo('" +
                escapeJs(userInfo.getId()) + "','" +
                escapeJs(userInfo.getDisplayname()) + "','" +
                escapeJs(userInfo.getMepSessionID()) + "','" +
                escapeJs(userInfo.getAccount()) + "','" +
                escapeJs(departmentsName) + "','" +
                escapeJs(userInfo.isadmin()) + "','" +
                escapeJs(departmentIDs) + "','" +
                escapeJs(userInfo.getUsername()) + "','" +
                escapeJs(userInfo.getPassword()) + "')");

        // Sends the web service URL, the H5 index URL and the image service URL stored under
        // "imgServiceURL" in the "fileUrl" preferences, which is empty if unset.
        this.webView.loadUrl("javascript:NativeApp.setEnv('" + ServerConfig.webServiceUrl + "','" + ServerConfig.getH5IndexUrl() + "','" + CommonUtils.getSharedPrefString(CommonUtils.getContext(), "fileUrl", "imgServiceURL", "") + "')");

        this.webView.loadUrl("javascript:NativeApp.setAppVision(1)");

        // language holds only letters and underscores after the constructor's normalization, so it
        // is inserted here without escaping.
        this.webView.loadUrl("javascript:NativeApp.setLang('" + language + "')");
    }

    // 转义JS单引号字符串中的反斜杠和单引号
    private static String escapeJs(Object value) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added in front of a quote would be doubled as well and the quote would end the string.
        // Example: it's becomes it\'s, and a\b becomes a\\b. A null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    // 判断文件路径是否位于指定目录之下
    private static boolean isWithinDir(String dir, String filePath) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before the comparison, so a
            // name such as "../x" resolves outside the directory and yields false.
            String base = new File(dir).getCanonicalPath();
            String path = new File(filePath).getCanonicalPath();
            // The separator is added to the prefix so that a sibling directory sharing the same
            // leading characters, such as ".../Download2/f" against ".../Download", does not
            // match.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // If canonicalization fails, the path is treated as outside, and the caller skips the
            // download without any message.
            return false;
        }
    }

    public String getOriginalUrl() {
        return this.webView.getOriginalUrl();
    }

    public String getUrl() {
        return this.webView.getUrl();
    }

    public boolean canGoBack() {
        return this.webView.canGoBack();
    }

    public void clearCache(boolean includeDiskFiles) {
        this.webView.clearCache(includeDiskFiles);
    }

    public void goBack() {
        this.webView.goBack();
    }

    /**
     * The HTML is decoded as UTF-8 and resolved against baseUrl. The null history URL makes
     * WebView record "about:blank" as the history entry.
     */
    public void loadData(String baseUrl, String htmlText) {
        this.webView.loadDataWithBaseURL(baseUrl, htmlText, "text/html", "utf-8", null);
    }

    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    /**
     * Clears the callback first so that bridge calls still queued on the main thread find it null.
     * It then detaches the bridge and client before destroying the WebView. Every other public
     * method dereferences webView, so none may be called after this one.
     */
    public void destroy() {
        this.webCallBack = null;
        if (null != this.webView) {
            // 清空所有视图
            this.webView.removeAllViews();
            // 移除js接口
            this.webView.removeJavascriptInterface("AndroidXM");
            // 移除WebViewClient
            this.webView.setWebViewClient(null);
            // 销毁WebView
            this.webView.destroy();
            // Nulling the reference lets the destroyed WebView and its context be collected. The
            // null check above makes a second destroy call harmless.
            this.webView = null;
        }
        this.activity = null;
    }

    public void reload() {
        this.webView.reload();
    }

    /**
     * Page scripts can also toggle this through addRefresh and removeRefresh. Whichever call runs
     * last wins.
     */
    public void setPullRefreshEnable(boolean enable) {
        this.refreshLayout.setEnabled(enable);
    }

    public void setWebCallBack(WebEventHandler webCallBack) {
        this.webCallBack = webCallBack;
    }

    /**
     * Routes every navigation and handles load errors. It also triggers the one-time native state
     * push when the page finishes loading.
     */
    private class HtmlViewClient extends WebViewClient {

        // 判断链接是否与当前页面同一主机；其他站点的链接交给系统打开，不在本页（带有本地接口）加载
        private boolean isSameSite(String url) {
            // Compares only hosts, not scheme or port. A URL with no host, or a view with no
            // original URL yet, counts as the same site, so such links stay in the view.
            String host = Uri.parse(url).getHost();
            String originalUrl = webView.getOriginalUrl();
            return host == null || originalUrl == null || host.equals(Uri.parse(originalUrl).getHost());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            int index = ServerConfig.getH5IndexUrl().indexOf("/", 10);
            if (index == -1) {
                return;
            }
            String webHost = ServerConfig.getH5IndexUrl().substring(0, index + 1);
            // The state is pushed only when the finished URL is the view's current URL, the load
            // progress has reached 100, the URL lies under the H5 host, and the user has an id.
            // Redirect intermediates and foreign pages therefore never receive it.
            if (!view.getSettings().getJavaScriptEnabled() || url.equals(view.getUrl())) {
                if (!userInfoSent) {
                    if (webView.getProgress() == 100) { //结束加载的进度
                        if (url.startsWith(webHost)) {
                            if (!TextUtils.isEmpty(userInfo.getId())) { //用户ID为空时不推送
                                // The flag is set before the push, so a second onPageFinished for
                                // the same load cannot send the data twice.
                                userInfoSent = true;
                                pushNativeState();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facicon) {
            super.onPageStarted(view, url, facicon);
            // Each new load clears the flag, so every page, including reloads, gets its own push.
            userInfoSent = false;
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This older callback reports any failing URL, so here every error swaps in the error
            // panel. The work is posted to the main thread because it changes view visibility.
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    normalLayout.setVisibility(GONE);
                    errorLayout.setVisibility(VISIBLE);
                }
            });
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url1) {

            // Telephone, SMS and mail links, and links to another host, are handed to the system
            // with ACTION_VIEW. If no app can open them the exception is ignored, and returning
            // true keeps the view from loading them either way.
            if (url1.startsWith("tel:") || url1.startsWith("sms:") || url1.startsWith("mailto:") || !isSameSite(url1)) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url1)));
                } catch (Exception e) {

                }
                return true;
            }

            // A different URL on the same site opens in a new WebActivity when the host is
            // MainTabActivity, so the tab page keeps its content. Any other host loads the URL in
            // place. Returning true stops WebView from also loading it itself.
            if (webView.getOriginalUrl() != null && !webView.getOriginalUrl().equals(url1)) {
                if (activity instanceof MainTabActivity) {
                    activity.startActivity(new Intent(activity, WebActivity.class)
                            .putExtra("url", url1));
                } else {
                    webView.loadUrl(url1);
                }
                return true;
            }
            // Reached only when the URL equals the original URL or none is known yet; the default
            // implementation then lets WebView load it.
            return super.shouldOverrideUrlLoading(view, url1);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Applies the same routing as the string overload, using the URL from the request.
            // Below Lollipop the request is not read, and the default behaviour applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") || !isSameSite(url)) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (Exception e) {

                    }
                    return true;
                }
                if (webView.getOriginalUrl() != null) {
                    if (!webView.getOriginalUrl().equals(url)) {
                        if (activity instanceof MainTabActivity) {
                            activity.startActivity(new Intent(activity, WebActivity.class)
                                    .putExtra("url", url));
                        } else {
                            webView.loadUrl(url);
                        }
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only an error for the page's own URL shows the error panel. Failures of images,
            // scripts or other resources leave the page visible.
            if (view.getUrl() != null) {
                if (view.getUrl().equals(request.getUrl().toString())) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.stopLoading();
                            normalLayout.setVisibility(GONE);
                            errorLayout.setVisibility(VISIBLE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Turns page dialogs, permission and file-chooser requests, titles and progress into native UI
     * or WebEventHandler calls.
     */
    private class HtmlChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            chooseFile(valueCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            chooseFile(valueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            chooseFile(valueCallback, acceptType);
        }

        private void chooseFile(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (webCallBack != null) {
                webCallBack.openFileChooser(uploadMsg, acceptType);
            }
        }

        /**
         * Returning true tells WebView that the callback will be answered. The answer is left to
         * webCallBack, which receives filePathCallback.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            chooseFiles(filePathCallback, fileChooserParams);
            return true;
        }

        private void chooseFiles(ValueCallback<Uri[]> uploads, WebChromeClient.FileChooserParams fileChooserParams) {
            if (webCallBack != null) {
                String acceptType = "";
                // Only the first accept type is forwarded. When the page lists none, or the device
                // is older than Lollipop, the empty string is sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams.getAcceptTypes().length != 0) {
                    acceptType = fileChooserParams.getAcceptTypes()[0];
                }
                webCallBack.onShowFileChooser(uploads, acceptType);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // The dialog shows the requesting origin. The answer is passed to the callback without
            // being retained, so the page is asked again on each request.
            confirm(origin, new DialogHelper.UpdateListener() {
                @Override
                public void onPositive() {
                    callback.invoke(origin, true, false);
                }

                @Override
                public void onNegative() {
                    callback.invoke(origin, false, false);
                }
            });
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
            // The dialog is built from the WebView's context, which must be an Activity because of
            // the cast. Returning true suppresses WebView's own alert, and the page's script waits
            // until result.confirm is called from the single button.
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showOptionDialog((Activity) view.getContext(),
                    getResources().getString(R.string.hint),
                    message,
                    getResources().getString(R.string.confirm),
                    "",
                    1,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            result.confirm();
                        }
                    });
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            DialogHelper dialogHelper = new DialogHelper();
            // Confirm and cancel map to result.confirm and result.cancel, which the page sees as
            // true or false from its confirm() call.
            dialogHelper.showConfirmDialog((Activity) view.getContext(),
                    getResources().getString(R.string.hint),
                    message,
                    getResources().getString(R.string.confirm),
                    getResources().getString(R.string.cancel),
                    new DialogHelper.UpdateListener() {
                        @Override
                        public void onPositive() {
                            result.confirm();
                        }

                        @Override
                        public void onNegative() {
                            result.cancel();
                        }
                    });
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // The page's default value prefills the input. Confirm returns the typed text to the
            // page's prompt() call, and cancel makes it return null.
            EditTextDialog dialog = new EditTextDialog(view.getContext(),
                    getResources().getString(R.string.hint),
                    defaultValue,
                    getResources().getString(R.string.please_enter),
                    getResources().getString(R.string.confirm),
                    getResources().getString(R.string.cancel),
                    new EditTextDialog.InputWithCancelListener() {
                        @Override
                        public void onConfirm(String value) {
                            result.confirm(value);
                        }

                        @Override
                        public void onCancel() {
                            result.cancel();
                        }
                    });
            dialog.show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles starting with the "yongzhong" string resource are shown as the file-preview
            // title instead.
            if (title.startsWith(getResources().getString(R.string.yongzhong))) {
                title = getResources().getString(R.string.file_preview);
            }

            if (webCallBack != null) {
                // Titles that are bare http or https addresses, which WebView reports for pages
                // without a title, are not sent to the host.
                if (!title.startsWith("http://") && !title.startsWith("https://")) {
                    webCallBack.onSetTitle(title);
                }
            }
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // The dialog text is the requesting origin. Confirm grants every resource the page
            // asked for in this request, and cancel denies them all.
            confirm(String.valueOf(request.getOrigin()), new DialogHelper.UpdateListener() {
                @Override
                public void onPositive() {
                    request.grant(request.getResources());
                }

                @Override
                public void onNegative() {
                    request.deny();
                }
            });
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden. Any lower value shows it, and values under 5 are raised to
            // 5 so the bar is visibly started at the beginning of a load.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (newProgress < 5) {
                    newProgress = 5;
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Methods exposed to page scripts as AndroidXM. WebView calls them on a background thread, so
     * methods that touch views, dialogs or the callback post their work with runOnMainThread or
     * post. Methods that return a String answer the script synchronously with fastjson output.
     */
    private class JavascriptBridge {

        @JavascriptInterface
        public void addRefresh() {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnabled(true);
                }
            });
        }

        @JavascriptInterface
        public void copyTaskSelectGroup(final String taskId, final String title) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, GroupActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("title", title);
                    // Started for a result with request code 16, so the host activity's
                    // onActivityResult receives the selected group.
                    activity.startActivityForResult(intent, 16);
                }
            });
        }

        @JavascriptInterface
        public void createTaskSuccess(String flag) {
            // Notifies the app of the new task through a "create_task" broadcast carrying the
            // page's flag; no view is touched, so the call is made directly.
            activity.sendBroadcast(new Intent("create_task").putExtra("flag", flag));
        }

        @JavascriptInterface
        public void departmentSelector(final String departmentId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onDepartmentSelect(departmentId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void evalFunc(String url, String method) {
            // An http or https address opens in OnLineWebActivity as "url". Any other first
            // argument is passed as "method", with the second argument as "arch".
            if (url.startsWith("http:") || url.startsWith("https://")) {
                activity.startActivity(new Intent(activity, OnLineWebActivity.class)
                        .putExtra("url", url));
                return;
            }
            activity.startActivity(new Intent(activity, OnLineWebActivity.class)
                    .putExtra("method", url).putExtra("arch", method));
        }

        @JavascriptInterface
        public void evalFunc(String url, String arch, final String method) {
            // If OnLineWebActivity is not running, it is opened with the third argument as its
            // URL. Otherwise the running one receives the first two arguments as "method" and
            // "arch".
            if (!CommonUtils.isActivityRunning(OnLineWebActivity.class)) {
                activity.startActivity(new Intent(activity, OnLineWebActivity.class)
                        .putExtra("url", method));
            } else {
                activity.startActivity(new Intent(activity, OnLineWebActivity.class)
                        .putExtra("method", url).putExtra("arch", arch));
            }
        }

        @JavascriptInterface
        public void fileDownLoad(String directoryId, String authorization, String name) {
            try {
                // The shared counter is increased first, so each download gets its own
                // notification id, even when the path check below rejects it.
                Constants.notificationId += 1;
                String downloadDir = String.valueOf(CommonUtils.getPublicDownloadDir());
                String fullFilePath = downloadDir + "/" + name;
                // The file name comes from the page, so the joined path must resolve inside the
                // public download directory; otherwise the call returns without any notification.
                if (!isWithinDir(downloadDir, fullFilePath)) {
                    return;
                }
                String title = getResources().getString(R.string.file_download);
                CommonUtils.showDownloadNotification(directoryId, fullFilePath, title, Constants.notificationId);
            } catch (XMException e) {
                CommonUtils.showShortToast(e.getMessage());
            }
        }

        @JavascriptInterface
        public void getDateTime(final String id, final String time) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Calendar selectedDate = Calendar.getInstance();

                    Date selectDate;
                    // An empty value, or the text "undefined" that a missing JS argument becomes,
                    // starts the picker at today's date. Any other value is parsed as yyyy-MM-dd.
                    if (TextUtils.isEmpty(time) || "undefined".equals(time)) {
                        selectDate = new Date();
                    } else {
                        selectDate = CommonUtils.parseDate(time, "yyyy-MM-dd");
                    }

                    selectedDate.setTime(selectDate);
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The picked date goes back through NativeApp.setDateByAndroid with
                            // the page's field id, formatted in the same yyyy-MM-dd pattern that
                            // is parsed above.
                            webView.loadUrl("javascript:NativeApp.setDateByAndroid('" + id + "','" + CommonUtils.formatDate(date, "yyyy-MM-dd") + "')");
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).isCenterLabel(false).isCyclic(false).build();
                    // Only the first three of the six columns are enabled, matching the year,
                    // month and day labels, so hour, minute and second are not shown.
                    pvTime.setDate(selectedDate);
                    pvTime.show();
                }
            });
        }

        @JavascriptInterface
        public String getDepartmentById(String departmentId, int type) {
            List<Department> departments = new ArrayList<>();
            List<String> departmentIds = JSON.parseArray(departmentId, String.class);
            String ids = CommonUtils.joinQuoted(departmentIds);
            departments.addAll(new DepartmentDao(CommonUtils.getContext()).findByIds(ids));
            List<DepartmentForWeb> departmentForWebs = new ArrayList<>();
            for (Department department : departments) {
                DepartmentForWeb departmentForWeb = new DepartmentForWeb();
                departmentForWeb.set_id(department.get_id());
                String admins = department.getAdmins();
                // Admins are stored as one comma-separated string and returned as a list. The list
                // is copied into an ArrayList because Arrays.asList has a fixed size.
                departmentForWeb.setAdmins(new ArrayList<>(Arrays.asList(admins.split(","))));
                departmentForWeb.setDescription(department.getDescription());
                if(type == 1) {
                    // For type 1, leader ids are moved to the end of the member list: removeAll
                    // drops them wherever they are and addAll appends them. Members a, b, c with
                    // leader a become b, c, a, and a leader missing from the members is still
                    // appended.
                    List<String> leaders = JSON.parseArray(department.getMembers(), String.class);
                    leaders.removeAll(department.getLeader());
                    leaders.addAll(department.getLeader());
                    departmentForWeb.setMembers(JSON.toJSONString(leaders));
                } else {
                    departmentForWeb.setMembers(department.getMembers());
                }

                departmentForWeb.setName(department.getName());
                // The stored "false" and "true" become "0" and "1". Any other stored value leaves
                // root unset.
                if ("false".equals(department.getRoot())) {
                    departmentForWeb.setRoot("0");
                } else if ("true".equals(department.getRoot())) {
                    departmentForWeb.setRoot("1");
                }

                departmentForWeb.setSubdepartments(department.getSubdepartments());
                departmentForWebs.add(departmentForWeb);
            }

            return JSON.toJSONString(departmentForWebs);
        }

        @JavascriptInterface
        public String getDepartmentNameUp(String memberId) {
            List<Department> departments = CommonUtils.getDepartmentHierarchy(memberId);
            List<String> departmentNames = new ArrayList<>();
            for (Department department : departments) {
                departmentNames.add(department.getName());
            }
            return JSON.toJSONString(departmentNames);
        }

        @JavascriptInterface
        public String getGroupById(String groupId) {
            List<String> groupIds = JSON.parseArray(groupId, String.class);
            String ids = CommonUtils.joinQuoted(groupIds);
            List<Group> groups = new GroupDao(CommonUtils.getContext()).findByIds(ids);
            List<GroupForWeb> groupsForWeb = new ArrayList<>();
            for (Group group : groups) {
                GroupForWeb groupForWeb = new GroupForWeb();
                groupForWeb.set_id(group.getGroupId());
                groupForWeb.setAdmins(group.getAdmin());
                groupForWeb.setCreator(group.getCreator());
                groupForWeb.setMembers(group.getMember());
                groupForWeb.setName(group.getTitle());
                groupsForWeb.add(groupForWeb);
            }
            return JSON.toJSONString(groupsForWeb);
        }

        @JavascriptInterface
        public String getGroupIds(String str) {
            // The argument is not read, and the string comes straight from GroupDao.joinIds.
            return new GroupDao(CommonUtils.getContext()).joinIds();
        }

        @JavascriptInterface
        public String getHistoryState(String name) {
            // Reads the value stored under name in the "config" preferences, returning the text
            // "false" when nothing is stored. saveHistoryState writes these states.
            return CommonUtils.getSharedPrefString(CommonUtils.getContext(), "config", name, "false");
        }

        @JavascriptInterface
        public void getSelectFile(String clientId, final String displayname, String title, final int requestCode) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onSelectFile(requestCode, displayname);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getSelectUserInfoBy(String username) {
            List<String> usernames = JSON.parseArray(username, String.class);
            // Members come through CommonUtils.getDepartmentMembers with false as the second
            // argument, while getUserInfoById reads MemberDao directly. The JSON mapping that
            // follows is the same in both.
            List<Member> members = CommonUtils.getDepartmentMembers(usernames, false);
            List<UserInfoForWeb> userInfoForWebs = new ArrayList<>();
            for (Member member : members) {
                UserInfoForWeb userInfoForWeb = new UserInfoForWeb();
                userInfoForWeb.set_id(member.getUserid());
                userInfoForWeb.setDisplayname(member.getDisplayname());
                userInfoForWeb.setEmail(member.getEmail());
                userInfoForWeb.setMobile(member.getMobile());
                userInfoForWeb.setPicture(member.getPicture());
                userInfoForWeb.setSort(member.getSort_char());
                userInfoForWeb.setTitle(member.getTitle());
                userInfoForWeb.setSignature(member.getSignature());
                userInfoForWebs.add(userInfoForWeb);
            }
            return JSON.toJSONString(userInfoForWebs);
        }

        @JavascriptInterface
        public String getUserInfoById(String username) {
            List<String> usernames = JSON.parseArray(username, String.class);
            List<Member> members = new MemberDao(CommonUtils.getContext()).getMembersIn(usernames);
            List<UserInfoForWeb> userInfoForWebs = new ArrayList<>();
            for (Member member : members) {
                UserInfoForWeb userInfoForWeb = new UserInfoForWeb();
                userInfoForWeb.set_id(member.getUserid());
                userInfoForWeb.setDisplayname(member.getDisplayname());
                userInfoForWeb.setEmail(member.getEmail());
                userInfoForWeb.setMobile(member.getMobile());
                userInfoForWeb.setPicture(member.getPicture());
                userInfoForWeb.setSort(member.getSort_char());
                userInfoForWeb.setTitle(member.getTitle());
                userInfoForWeb.setSignature(member.getSignature());
                userInfoForWebs.add(userInfoForWeb);
            }
            return JSON.toJSONString(userInfoForWebs);
        }

        @JavascriptInterface
        public void groupSelector(final String groupId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onGroupSelect(groupId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void groupTypeSelector(final String type) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onGroupTypeSelect(type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void initSipPhone(String sipUser, String sipPassword, String sipDomain) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The three SIP arguments are not passed on; the page only opens
                    // LinphoneMainActivity.
                    activity.startActivity(new Intent(activity, LinphoneMainActivity.class));
                }
            });
        }

        @JavascriptInterface
        public void multiMemberSelector(final String userIds, final String names,
                                        final String departmentIds, final String groupIds,
                                        final String roleIds, final String extra) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onMultiMemberSelect(userIds, names, departmentIds, groupIds, roleIds, extra);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openSafariUrl(final String url) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        CommonUtils.showShortToast(getResources().getString(R.string.invalid_link));
                    }
                }
            });
        }

        @JavascriptInterface
        public void playAudio(final int audioId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onPlayAudio(audioId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void popWebView(int flag) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the host only when it is not a FragmentActivity, which leaves
                    // fragment-based hosts such as a tab screen open. The flag is ignored.
                    if (!(activity instanceof FragmentActivity)) {
                        activity.finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void pushCrmDetail(final String clientId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, CrmClientDetailsActivity.class)
                            .putExtra("clientId", clientId));
                }
            });
        }

        @JavascriptInterface
        public void pushDetailRecord(final String id) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, LogDetailActivity.class)
                            .putExtra("logId", id));
                }
            });
        }

        @JavascriptInterface
        public void pushFileInfo(final String fileId, final String downloadUrl, final String fileName) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.openFileDetails(fileId, fileName, downloadUrl);
                }
            });
        }

        @JavascriptInterface
        public void pushFileListProject(final String id, final String flag) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the group file list for the given session id, with the second argument
                    // used as the session title.
                    activity.startActivity(new Intent(activity, ChatFileActivity.class)
                            .putExtra("sessionId", id)
                            .putExtra("chatType", "Group")
                            .putExtra("fileFolder", "")
                            .putExtra("sessionTitle", flag)
                            .putExtra("flag", "A")
                            .putExtra("isKey", false)
                            .putExtra("title", getResources().getString(R.string.file)));
                }
            });
        }

        @JavascriptInterface
        public void pushListContract(final String id, final String title,
                                     final int type, final String[] types) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onPushListContract(id, title, type, types);
                    }
                }
            });
        }

        @JavascriptInterface
        public void pushListProduct(final String id, final String title, final int type) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onPushListProduct(id, title, type);
                    }
                }
            });
        }

        @JavascriptInterface
        public void pushListProject(final String id, final String title,
                                    final int type, final String extra) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onPushListProject(id, title, type, extra);
                    }
                }
            });
        }

        @JavascriptInterface
        public void pushListRecord() {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onPushListRecord();
                    }
                }
            });
        }

        @JavascriptInterface
        public void pushListTags(final String id, final String title,
                                 final int type, final String extra) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onPushListTags(id, title, type, extra);
                    }
                }
            });
        }

        @JavascriptInterface
        public void pushPortalPage(int cellType, String paramJson) {
            Map<String, String> paramMap = new HashMap<>();
            if (!TextUtils.isEmpty(paramJson)) {
                paramMap.putAll(JSON.parseObject(paramJson, new TypeReference<Map<String, String>>() {
                }));
            }

            switch (cellType) {
                case 1: //实收回款明细
                    activity.startActivity(new Intent(activity, ActualReceiptDetailsContractActivity.class)
                            .putExtra("departmentId", paramMap.get("departmentId"))
                            .putExtra("beginTime", paramMap.get("date1"))
                            .putExtra("endTime", paramMap.get("date2"))
                    );
                    break;
                case 2: //实付款明细
                    activity.startActivity(new Intent(activity, ActualPayDetailsContractActivity.class)
                            .putExtra("departmentId", paramMap.get("departmentId"))
                            .putExtra("beginTime", paramMap.get("date1"))
                            .putExtra("endTime", paramMap.get("date2"))
                            .putExtra("range", TextUtils.isEmpty(paramMap.get("range")) ? 0 : Integer.parseInt(paramMap.get("range")))
                    );
                    break;
                case 3: //回款计划
                    activity.startActivity(new Intent(activity, ReceiptPlanContractActivity.class)
                            .putExtra("departmentId", paramMap.get("departmentId"))
                            .putExtra("beginTime", paramMap.get("date1"))
                            .putExtra("endTime", paramMap.get("date2"))
                            .putExtra("range", TextUtils.isEmpty(paramMap.get("range")) ? 0 : Integer.parseInt(paramMap.get("range")))
                    );
                    break;
                case 4: //付款计划
                    activity.startActivity(new Intent(activity, PayPlanContractActivity.class)
                            .putExtra("departmentId", paramMap.get("departmentId"))
                            .putExtra("beginTime", paramMap.get("date1"))
                            .putExtra("endTime", paramMap.get("date2"))
                            .putExtra("range", TextUtils.isEmpty(paramMap.get("range")) ? 0 : Integer.parseInt(paramMap.get("range")))
                    );
                    break;
                case 5: //项目列表
                    ArrayList<String> departmentId = new ArrayList<>();
                    if (!TextUtils.isEmpty(paramMap.get("departmentId"))) {
                        departmentId.add(paramMap.get("departmentId"));
                    }

                    ArrayList<String> proType = new ArrayList<>();
                    if (!TextUtils.isEmpty(paramMap.get("proType"))) {
                        proType.add(paramMap.get("proType"));
                    }

                    ArrayList<String> proStatus = new ArrayList<>();
                    if (!TextUtils.isEmpty(paramMap.get("proStatus"))) {
                        // proStatus must itself be a JSON array of strings inside the string map.
                        // The single department and type values are wrapped into one-element
                        // lists.
                        List<String> status = JSON.parseArray(paramMap.get("proStatus"), String.class);
                        proStatus.addAll(status);
                    }

                    String isDeviates = paramMap.get("monitor");
                    // Monitor values map as "0" to "0", "-1" to "1" and "10" to "2". Anything
                    // else, including a missing key, becomes the empty string.
                    if (!"0".equals(isDeviates)) {
                        if ("-1".equals(isDeviates)) {
                            isDeviates = "1";
                        } else if ("10".equals(isDeviates)) {
                            isDeviates = "2";
                        } else {
                            isDeviates = "";
                        }
                    } else {
                        isDeviates = "0";
                    }
                    activity.startActivity(new Intent(activity, MyProjectListActivity.class)
                            .putExtra("title", getResources().getString(R.string.project))
                            .putExtra("departmentIds", departmentId)
                            .putExtra("typeIDs", proType)
                            .putExtra("status", proStatus)
                            .putExtra("isDeviate", isDeviates)
                            .putExtra("ProjectMonitor", "")
                            .putExtra("gongshi1", TextUtils.isEmpty(paramMap.get("gonshiStart")) ? -1 : Integer.parseInt(paramMap.get("gonshiStart")))
                            .putExtra("gongshi2", TextUtils.isEmpty(paramMap.get("gonshiEnd")) ? -1 : Integer.parseInt(paramMap.get("gonshiEnd")))
                            .putExtra("moneyStart", TextUtils.isEmpty(paramMap.get("feiyong1")) ? -1 : Integer.parseInt(paramMap.get("feiyong1")))
                            .putExtra("moneyEnd", TextUtils.isEmpty(paramMap.get("feiyong2")) ? -1 : Integer.parseInt(paramMap.get("feiyong2")))
                            .putExtra("beginTime", TextUtils.isEmpty(paramMap.get("startDate")) ? "" : paramMap.get("startDate"))
                            .putExtra("endTime", TextUtils.isEmpty(paramMap.get("endDate")) ? "" : paramMap.get("endDate"))
                    );
                    break;
                case 10: //消息
                    activity.startActivity(new Intent(activity, AllOfMineMessageActivity.class));
                    break;
                case 12: //日志
                    activity.startActivity(new Intent(activity, LogMySendActivity.class)
                            .putExtra("type", 2)
                    );
                    break;
                case 13: //工单
                    activity.startActivity(new Intent(activity, TotalWorkSheetActivity.class)
                            .putExtra("workbench_mode", -1));
                    break;
                case 14://个人项目清单
                    // Case 14 passes only the owner as "projectManager"; none of the case 5
                    // filters are sent.
                    activity.startActivity(new Intent(activity, MyProjectListActivity.class)
                            .putExtra("projectManager", paramMap.get("owner")));
                    break;
            }
        }

        @JavascriptInterface
        public void pushUserInfo(final String memberId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, MemberDetailActivity.class);
                    intent.putExtra("memberId", memberId);
                    activity.startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void pushWebView(final String url, String type, final String isReload) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("isReload", isReload);
                    activity.startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void pushWriteRecord(final String logModelId) {
            activity.startActivity(new Intent(activity, LogCreateActivity.class)
                    .putExtra("logModelId", logModelId));
        }

        @JavascriptInterface
        public void pushchurukudanju(final String sparePartBillsId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, InventoryBillsDetailsActivity.class)
                            .putExtra("sparePartBillsId", sparePartBillsId));
                }
            });
        }

        @JavascriptInterface
        public void refreshTask(final String taskUpdateMap) {
            try {
                Map<String, String> taskMap = JSON.parseObject(taskUpdateMap, new TypeReference<Map<String, String>>() {
                });
                // A task update is broadcast with its id only when the JSON object has entries.
                // Any parse failure, including a null result, is swallowed, so the page gets no
                // error.
                if (taskMap.size() != 0) {
                    activity.sendBroadcast(new Intent("refresh_task")
                            .putExtra("taskId", taskMap.get("id"))
                            .putExtra("taskUpdateMap", taskUpdateMap));
                }
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void refreshWebView(String tagId) {
            // Sent through the application context, so the broadcast does not depend on the host
            // activity being alive.
            CommonUtils.getContext().sendBroadcast(new Intent("refresh_html_activity").putExtra("tagId", tagId));
        }

        @JavascriptInterface
        public void reloadUrl() {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }

        @JavascriptInterface
        public void removeRefresh() {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnabled(false);
                }
            });
        }

        @JavascriptInterface
        public void saveHistoryState(final String name, String state) {
            // Stores the page state with CommonUtils.saveConfigString; getHistoryState reads it
            // back.
            CommonUtils.saveConfigString(name, state);
        }

        @JavascriptInterface
        public void seeProduct(final String projectId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, CustomerPropertyActivity.class)
                            .putExtra("type", 3)
                            .putExtra("userId", projectId));
                }
            });
        }

        @JavascriptInterface
        public void selectDepartment(String title) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onSelectDepartment();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setMainTabbarBadge(int count) {
            // Forwards the count as a "spkey_task_count" broadcast, so any registered receiver can
            // update its badge.
            activity.sendBroadcast(new Intent("spkey_task_count").putExtra("count", count));
        }

        @JavascriptInterface
        public void setPhotoBrower(final String urls, final int index) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // urls must be a JSON array of strings. It is copied into an ArrayList because
                    // putStringArrayListExtra accepts only that type, and index selects the first
                    // image shown.
                    List<String> urlList = JSON.parseArray(urls, String.class);
                    ArrayList<String> urlArrayList = new ArrayList<>(urlList);

                    activity.startActivity(new Intent(activity, PreviewActivity.class)
                            .putExtra("mypic", 2)
                            .putExtra("position", index)
                            .putStringArrayListExtra("urls", urlArrayList));
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onSetTitle(title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final int type,final String memberId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onShare(type,memberId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareHtml(final int type, final String object, final String title,final String linkurl) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onShareHtml(type,object,title,linkurl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void shareHtml(final int type, final String object, final String title,final String linkurl, final boolean isWeiXin) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onShareHtmlWithOption(type,object,title,linkurl,isWeiXin);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showManager(final int personalType) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, ManagerShowActivity.class);
                    intent.putExtra("managerType", personalType);
                    activity.startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void showProductDetail(final String id) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, PropertyDetailNewActivity.class)
                            .putExtra("id", id));
                }
            });
        }

        @JavascriptInterface
        public void showProjectCost(final String flag, final String projectId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, ProjectCostActivity.class)
                            .putExtra("flag", flag)
                            .putExtra("projectId", projectId));
                }
            });
        }

        @JavascriptInterface
        public void showTaskList(final String taskType, final String taskId, final String keyword) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onShowTaskList(taskType, taskId, keyword);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showTitleBack(final boolean showBackBtn) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onShowTitleBack(showBackBtn);
                    }
                }
            });
        }

        @JavascriptInterface
        public void singleMemeberSelector(final String userId, final String userName,
                                          final String departmentId, final String groupId,
                                          final String roleId, final int type,
                                          final String extra) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onSingleMemberSelect(userId, userName, departmentId, groupId, roleId, type, extra);
                    }
                }
            });
        }

        @JavascriptInterface
        public void toWorkSheetDetail(final String workSheetId) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, WorkSheetDetailActivity.class);
                    intent.putExtra("workSheetId", workSheetId);
                    activity.startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void webrtcAudioDeviceEvent(final String paramJson) {
            // Uses View.post, which runs only while the view is attached. Any value sets the audio
            // mode first; then "0" turns the speaker off, "1" turns it on, and other values change
            // nothing more.
            post(new Runnable() {
                @Override
                public void run() {
                    AudioRouter router=new AudioRouter(CommonUtils.getContext());
                    router.setAudioMode(3);
                    if(paramJson.equals("0")){
                        router.setSpeakerphoneOn(false);
                    }else if(paramJson.equals("1")){
                        router.setSpeakerphoneOn(true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void webrtcEvent(final String paramJson) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (webCallBack != null) {
                        webCallBack.onWebrtcEvent(paramJson);
                    }
                }
            });
        }

        @JavascriptInterface
        public void webrtcMicEvent(final String paramJson) {
            //静音
            post(new Runnable() {
                @Override
                public void run() {
                    AudioRouter router=new AudioRouter(CommonUtils.getContext());
                    // "0" unmutes and "1" mutes the microphone; other values do nothing.
                    if(paramJson.equals("0")){
                        router.setMicrophoneMute(false);
                    }else if(paramJson.equals("1")){
                        router.setMicrophoneMute(true);
                    }
                }
            });
        }

        @JavascriptInterface
        public void xmTrtcCall(final String trtcJson) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The JSON is mapped into TrtcInfo. Only one call can be active: while the
                    // manager reports an active room, the page gets a toast and nothing else
                    // happens.
                    TrtcInfo trtcInfo = JSON.parseObject(trtcJson, TrtcInfo.class);
                    if (TrtcCallManager.getInstance().getActiveRoom() != null) {
                        CommonUtils.showShortToast(getResources().getString(R.string.current_call_in_progress));
                    } else {
                        // Builds the room info with the customer shown under the visitor label,
                        // then stores it in the singleton manager before opening the call screen.
                        TRTCRoomInfo roomInfo = new TRTCRoomInfo();
                        roomInfo.setStrRoomld(trtcInfo.getStrRoomID());
                        roomInfo.setSdkAppId(trtcInfo.getSdkAppId());
                        roomInfo.setAgentId(trtcInfo.getUserId());
                        roomInfo.setUserSig(trtcInfo.getUserSig());
                        Member member1 = new Member();
                        member1.setUserid(trtcInfo.getCustomer_userId());
                        member1.setDisplayname(getResources().getString(R.string.visitor));
                        roomInfo.setMember(member1);
                        roomInfo.setPageState(2);
                        roomInfo.setCallType(1);
                        roomInfo.setAccount(trtcInfo.getAccount());
                        roomInfo.setChatVideoId(trtcInfo.getChatVideoId());
                        roomInfo.setSequenceId(trtcInfo.getSequenceId());
                        roomInfo.setNewMediaUrl(trtcInfo.getNewMediaUrl());
                        TrtcCallManager.getInstance().setRoomInfo(roomInfo);

                        activity.startActivity(new Intent(activity, TrtcCallOpeartActivity.class));
                    }
                }
            });
        }

        @JavascriptInterface
        public void xmsimcall(final String phone) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Calls only with CALL_PHONE already granted, and only after the user confirms
                    // a dialog that shows the number. Without the permission a toast explains it
                    // and nothing is dialed.
                    if (CommonUtils.hasPermission(android.Manifest.permission.CALL_PHONE)) {
                        confirm(phone, new DialogHelper.UpdateListener() {
                            @Override
                            public void onPositive() {
                                activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
                    } else {
                        CommonUtils.showShortToast(getResources().getString(R.string.set_call_permission));
                    }
                }
            });
        }

        @JavascriptInterface
        public void xmsipcall(final String phone, final String phone1, final String phone2) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set only when the host is OnLineWebActivity; it is a static
                    // field, so it stays set for later calls.
                    if (activity instanceof OnLineWebActivity) {
                        LinphoneMainActivity.openWebFlag = 1;
                    }
                    // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                    // needed. phone1 is passed as "name", phone2 as "showPhoneNum", and "params"
                    // is empty.
                    CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), LinphoneMainActivity.class)
                            .putExtra("name", phone1)
                            .putExtra("phone", phone)
                            .putExtra("showPhoneNum", phone2)
                            .putExtra("params", "")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
                }
            });
        }

        @JavascriptInterface
        public void xmsipcall(final String phone, final String phone1, final String phone2, final String params) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof OnLineWebActivity) {
                        LinphoneMainActivity.openWebFlag = 1;
                    }
                    // Same as the three-argument call, except the page's params string is
                    // forwarded instead of an empty one.
                    CommonUtils.getContext().startActivity(new Intent(CommonUtils.getContext(), LinphoneMainActivity.class)
                            .putExtra("name", phone1)
                            .putExtra("phone", phone)
                            .putExtra("showPhoneNum", phone2)
                            .putExtra("params", params)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
                }
            });
        }

        @JavascriptInterface
        public void xmsipcall(final String phone, final String phone1, final String phone2, final String params, final String cnoPhoneSdk, final String account, final String accountId, final String integratedid, final String accessToken) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof OnLineWebActivity) {
                        LinphoneMainActivity.openWebFlag = 1;
                    }
                    // With "ag" and all permissions granted, the phone SDK starts an integrated
                    // session from the five values, and a failure shows its message as a toast.
                    // Without permissions it only requests them with request code 0, so the call
                    // is not placed in that branch.
                    if ("ag".equals(cnoPhoneSdk)) {
                        if(PhoneClient.getInstance((UCApplication) CommonUtils.getContext()).hasPermissions()) {
                            Map<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("account", account);
                            paramsMap.put("accountId", accountId);
                            paramsMap.put("phoneNum", phone);
                            paramsMap.put("integratedid", integratedid);
                            paramsMap.put("accessToken", accessToken);
                            try {
                                PhoneClient.getInstance((UCApplication) CommonUtils.getContext()).startIntegratedSession(paramsMap);
                            } catch (Exception e) {
                                CommonUtils.showShortToast(e.getMessage());
                            }
                        }
                        else{
                            activity.requestPermissions(PhoneClient.getInstance((UCApplication) CommonUtils.getContext()).requiredPermissions(), 0);
                        }
                    } else {
                        // Any other cnoPhoneSdk value falls back to the four-argument SIP call,
                        // which posts its own runnable to the main thread again.
                        xmsipcall(phone, phone1, phone2, params);
                    }
                }
            });
        }
	}
}
