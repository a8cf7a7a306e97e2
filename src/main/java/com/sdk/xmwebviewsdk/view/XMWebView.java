/*
 * Turns a WebView into a page host that lets page script use device features and get results back
 * as javascript: URLs calling named page functions such as hollyRecordUpload or hollyGetLocation.
 * init applies settings, installs ChromeClient and PageClient and registers JsBridge as AndroidXM;
 * bridge methods start location, recording, image saving and audio routing. Runtime permissions go
 * out through requestPermissionWithRationale, and the host Activity has to forward its result to
 * onRequestPermissionsResult, which resumes the parked geolocation prompt or file chooser. A file
 * chooser callback waits in uploadMessage while a camera or picker Activity runs. The constructor
 * context has to be an Activity.
 */
package com.sdk.xmwebviewsdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.caltavex.hollytrtcsdk.utils.HollyManager;
import com.sdk.xmwebviewsdk.callback.CancelCallback;
import com.sdk.xmwebviewsdk.callback.ConfirmCallback;
import com.sdk.xmwebviewsdk.callback.ItemSelectCallback;
import com.sdk.xmwebviewsdk.callback.ResultCallback;
import com.sdk.xmwebviewsdk.callback.WebviewCallback;
import com.sdk.xmwebviewsdk.config.AppConfig;
import com.sdk.xmwebviewsdk.media.AudioController;
import com.sdk.xmwebviewsdk.media.VoiceRecorder;
import com.sdk.xmwebviewsdk.model.ImageSourceItem;
import com.sdk.xmwebviewsdk.util.AppUtils;
import com.sdk.xmwebviewsdk.util.FileUploader;
import com.sdk.xmwebviewsdk.view.dialog.ConfirmDialog;
import com.sdk.xmwebviewsdk.view.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP内部WebView
 */

public class XMWebView extends WebView {
    /**
     * 录音超时task
     */
    private RecordTimeoutTask recordTimeoutTask;

    /**
     * Pending file chooser callback from onShowFileChooser. It is stored before a camera, recorder
     * or picker Activity is launched so code outside can complete it through
     * getmUploadMessageForAndroid5. It is answered with null and cleared when a camera permission
     * request is refused.
     */
    private ValueCallback<Uri[]> uploadMessage;

    // 1:相机拍照, 2:录音,3:定位,4:相机录制视频
    public static final int PERMISSION_CODE_CAMERA_IMAGE = 1;
    /**
     * These codes go to requestPermissions and come back as requestCode in
     * onRequestPermissionsResult. handlePermissionResult acts on 1, 3 and 4; code 2 only drives
     * the rationale and denial dialogs.
     */
    public static final int PERMISSION_CODE_RECORD_AUDIO = 2;
    public static final int PERMISSION_CODE_LOCATION = 3;
    public static final int PERMISSION_CODE_CAMERA_VIDEO = 4;

    // 拍照
    public static final int REQUEST_CAMERA_IMAGE = 65532;
    // 相册
    public static final int REQUEST_FILE_CHOOSER = 65534;
    // 录像
    public static final int REQUEST_CAMERA_VIDEO = 65530;

    // 1:相机
    private static final String PERMISSION_CAMERA = "camera";
    // 2:录音
    private static final String PERMISSION_RECORD_AUDIO = "record_audio";
    // 3:定位
    private static final String PERMISSION_LOCATION = "location";

    /**
     * Created in init with no Looper argument, so it is bound to the thread that ran the
     * constructor. It carries upload results back and schedules the 60 second recording timeout.
     */
    private Handler handler;
    /**
     * Created by initLocation. getLocation registers locationListener on it, and the listener
     * unregisters itself after delivering a fix.
     */
    private LocationManager locationManager;
    private LocationUpdateListener locationListener;
    /**
     * The constructor context cast to Activity. Dialogs, permission requests and
     * startActivityForResult all go through it, so any other kind of context makes init throw
     * ClassCastException.
     */
    private Activity activity;
    /**
     * Sibling view added by setNetErrorView. PageClient.onReceivedError shows it in place of this
     * view, and reloadPage hides it again.
     */
    private View netErrorView;
    private ProgressDialog progressDialog;
    /**
     * A geolocation prompt parked while the location permission request is open.
     * handlePermissionResult answers it once, then resetPendingGeolocation clears it to an empty
     * origin and a null callback.
     */
    private GeolocationPermissions.Callback pendingCallback;
    private String pendingOrigin;
    /**
     * Optional host hooks. Each place that uses it checks for null and falls back to built-in
     * behavior when it is absent or returns false.
     */
    private WebviewCallback webviewCallback;
    // 上一次的权限是否通过,用户可能不断拒绝权限申请
    private boolean permissionAllowed = true;

    // 录音
    private VoiceRecorder voiceRecorder;

    /**
     * Explanation dialog shown over the system permission prompt. It is created in the delayed
     * step of requestPermissionWithRationale and dismissed in onRequestPermissionsResult.
     */
    private PermissionDialog permissionDialog;

    /**
     * Both constructors run the same init, so either one needs an Activity context.
     */
    public XMWebView(Context context) {
        super(context);
        init(context);
    }

    public XMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Unregisters locationListener. It does nothing when AppUtils.hasPermissions reports the fine
     * and coarse location pair as not held, or when releaseResources has already cleared
     * locationManager.
     */
    private void stopLocationUpdates() {
        if (!AppUtils.hasPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Asks the system for permissions right away and, 200 ms later, shows a PermissionDialog whose
     * text is picked by the SDK's own key (location, record_audio, camera); an unknown key leaves
     * both texts empty. permissionAllowed is reset to true first. If onRequestPermissionsResult
     * records a denial within the delay, the flag is false and the dialog is never shown. Any
     * dialog still showing from an earlier request is dismissed first. API 23 is required because
     * Activity.requestPermissions is used.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermissionWithRationale(String permission, String[] permissions, int requestCode) {
        permissionAllowed = true;
        String title = "";
        String description = "";
        if (PERMISSION_LOCATION.equals(permission)) {
            title = "定位权限";
            description = "申请定位权限用于获取当前位置信息，并发送位置消息";
        } else if (PERMISSION_RECORD_AUDIO.equals(permission)) {
            title = "麦克风权限";
            description = "我们可以录取您的语音,并且发送语音消息";
        } else if (PERMISSION_CAMERA.equals(permission)) {
            title = "相机权限使用说明：";
            description = "我们可以调用系统相机实现拍照，录制视频进行发送图片和视频消息";
        }

        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        }

        // Copied into effectively final locals so the anonymous Runnable can capture them.
        String finalTitle = title;
        String finalDescription = description;
        // 已经弹出权限弹框了，展示我们自己的弹框
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the Runnable runs, not when it is posted, so a denial that arrives
                // within 200 ms suppresses the dialog. The isShowing check avoids stacking a
                // second dialog.
                if (permissionAllowed) {
                    if (permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = new PermissionDialog(activity, finalTitle, finalDescription);
                        permissionDialog.show();
                    }
                }
            }
        }, 200);
        // The result reaches this view only if the host Activity forwards its
        // onRequestPermissionsResult call.
        activity.requestPermissions(
                permissions,
                requestCode
        );
    }

    /**
     * Stores the prompt until the location request returns. A second prompt before then replaces
     * the first pair.
     */
    private void setPendingGeolocation(String origin, GeolocationPermissions.Callback callback) {
        this.pendingOrigin = origin;
        this.pendingCallback = callback;
    }

    /**
     * Takes a platform Manifest permission name, not the SDK keys, and tells the user that the
     * feature needs it. Confirming opens this app's system details settings page; cancelling just
     * closes the dialog. A name that matches no branch leaves the title and description empty in
     * the message.
     */
    private void showPermissionDeniedDialog(String permission) {
        String title = "";
        String description = "";
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            title = "定位权限";
            description = "无法在地图上面显示您当前地理位置，进行发送位置信息";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            title = "麦克风权限";
            description = "无法录取您的语音,进行发送语音消息";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            title = "相机权限";
            description = "无法调用系统相机实现拍照，录制视频进行发送图片和视频消息";
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示", "未获得" + title + "," + description + ",要使用此功能," +
                "请前往设置系统里面开启权限", "取消", "确定", new ConfirmCallback() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                /*跳转权限页面*/
                Intent intent = new Intent();
                // Same action string as Settings.ACTION_APPLICATION_DETAILS_SETTINGS. The package:
                // Uri built from this app's package name selects its own page.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 发送录音到服务器
     */
    private void uploadRecording() {
        // Reads the path before stopRecord so the file of the current recording is the one
        // uploaded, then posts it to AppConfig.uploadUrl. Every outcome returns to the page on the
        // handler's thread: hollyRecordUpload with VoiceUrl and VoiceTimelength when the
        // response's Succeed is true, otherwise hollyRecordFailed.
        String path = voiceRecorder.getFilePath();
        voiceRecorder.stopRecord();
        Log.i("CaltavexSDK", "上传地址:" + AppConfig.uploadUrl + ",录音地址:" + path);
        FileUploader.getInstance().uploadFile(AppConfig.uploadUrl, path, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String result) {
                // handler.post moves response handling onto the handler's thread before loadUrl
                // touches the view.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A response that is not JSON, or that lacks the Succeed, VoiceUrl or
                            // VoiceTimelength key, throws JSONException from the constructor,
                            // getBoolean or getString. That exception lands in the catch and
                            // reports failure, so the empty-string fallback only applies to keys
                            // that are present with empty values.
                            JSONObject jsonObject = new JSONObject(result);
                            boolean status = jsonObject.getBoolean("Succeed");
                            if (status) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("VoiceUrl", TextUtils.isEmpty(jsonObject.getString("VoiceUrl")) ?
                                        "" : jsonObject.getString("VoiceUrl"));
                                hashMap.put("VoiceTimelength", TextUtils.isEmpty(jsonObject.getString(
                                        "VoiceTimelength")) ? "" : jsonObject.getString("VoiceTimelength"));
                                JSONObject jsonObject2 = new JSONObject(hashMap);
                                String params = jsonObject2.toString();
                                // The JSON is placed inside single quotes in the script, for
                                // example
                                // hollyRecordUpload('{"VoiceUrl":"…","VoiceTimelength":"…"}').
                                loadUrl("javascript:hollyRecordUpload('" + new JSONObject(hashMap) + "')");
                            } else {
                                loadUrl("javascript:hollyRecordFailed('上传失败')");
                            }
                        } catch (JSONException e) {
                            Log.i("CaltavexSDK", "上传地址异常==>" + e.getMessage());
                            loadUrl("javascript:hollyRecordFailed('上传失败')");
                        }
                    }
                });
            }

            // Upload progress is not reported to the page.
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:hollyRecordFailed('上传失败')");
                    }
                });
            }
        });
    }

    /**
     * Uses an empty origin rather than null; the TextUtils.isEmpty check in handlePermissionResult
     * rejects both.
     */
    private void resetPendingGeolocation() {
        this.pendingOrigin = "";
        this.pendingCallback = null;
    }

    /**
     * 处理权限申请结果
     * 1:相机拍照
     * 3:定位
     * 4:相机录像
     */
    private void handlePermissionResult(int requestCode, boolean locationGranted) {
        // Resumes whatever was waiting on a permission request, passing the granted flag through
        // locationGranted for every code. Location answers the parked geolocation prompt and then
        // clears it. Camera image or video launches the capture Activity when granted, or answers
        // the pending chooser with null when refused. The record-audio code matches no branch and
        // does nothing.
        if (PERMISSION_CODE_LOCATION == requestCode) {
            if (!TextUtils.isEmpty(pendingOrigin) && pendingCallback != null) {
                // The third argument, false, means the decision is not retained, so WebView asks
                // again on the next geolocation request.
                pendingCallback.invoke(pendingOrigin, locationGranted, false);
            }
            // Cleared in every case, even when nothing was parked.
            resetPendingGeolocation();
        } else if (PERMISSION_CODE_CAMERA_IMAGE == requestCode) {
            if (locationGranted) {
                // The capture result comes back to the host Activity's onActivityResult with
                // REQUEST_CAMERA_IMAGE.
                activity.startActivityForResult(AppUtils.getTakePhotoIntent(activity, AppUtils.createImageFile(activity)),
                        REQUEST_CAMERA_IMAGE);
            } else {
                if (uploadMessage != null) {
                    // WebView will not open another chooser until the callback has been answered.
                    // Null cancels the selection, and clearing the field stops the same callback
                    // from being answered a second time.
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        } else if (PERMISSION_CODE_CAMERA_VIDEO == requestCode) {
            if (locationGranted) {
                // The recorded video comes back with REQUEST_CAMERA_VIDEO.
                activity.startActivityForResult(AppUtils.getRecordVideoIntent(),
                        REQUEST_CAMERA_VIDEO);
            } else {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Needs activity, so it has to run after init assigns that field.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationUpdateListener();
    }

    /**
     * Gets the shared recorder for the app's audio directory. When recording actually starts, the
     * page hears hollyRecordStart and a 60 second RecordTimeoutTask is armed to stop and upload
     * automatically. Both steps are posted to this view so they run on the UI thread whichever
     * thread the listener fires on.
     */
    private void initVoiceRecorder() {
        voiceRecorder = VoiceRecorder.getInstance(AppUtils.getAudioDir(activity));
        voiceRecorder.setOnRecordStartListener(new VoiceRecorder.OnRecordStartListener() {
            @Override
            public void onRecordStart() {
                XMWebView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:hollyRecordStart()");
                        // 注册录音停止处理器
                        recordTimeoutTask = new RecordTimeoutTask();
                        // 60 * 1000 ms caps a recording at 60 s. recordStop and recordCancel
                        // remove this task before it fires, and a non-null recordTimeoutTask marks
                        // a recording as active.
                        handler.postDelayed(recordTimeoutTask, 60 * 1000);
                    }
                });
            }
        });
    }

    /**
     * 初始化WEBVIEW
     */
    private void init(Context context) {
        // Assigned first because initLocation and initVoiceRecorder both read activity. The
        // Handler is created here so it is bound to the constructing thread.
        activity = (Activity) context;
        handler = new Handler();
        initLocation();
        initVoiceRecorder();
        WebSettings webSettings = getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        //是否可以访问文件
        webSettings.setAllowFileAccess(true);
        //是否阻塞加载网络图片  协议http or https
        webSettings.setBlockNetworkImage(false);
        //设置是否使用内置的缩放机制
        webSettings.setBuiltInZoomControls(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        //设置是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        //是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //默认的字体大小
        webSettings.setDefaultFontSize(18);
        //默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 启用DOM存储和地理定位
        webSettings.setDomStorageEnabled(true);
        // Needed for ChromeClient.onGeolocationPermissionsShowPrompt to be reached when a page
        // calls the geolocation API.
        webSettings.setGeolocationEnabled(true);
        // Lets page audio and video start without a user tap, for example call audio.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // ChromeClient handles file choosers, geolocation, camera and microphone requests, console
        // output and titles. PageClient handles load errors and link routing.
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new PageClient());
        // 注册接口
        addJavascriptInterface(new JsBridge(), "AndroidXM");
        // 允许调试WebView内容
        WebView.setWebContentsDebuggingEnabled(true);

        // Downloads are handed to an external VIEW intent for the URL. When no app handles it,
        // startActivity throws and a toast is shown instead.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {

                try {
                    Uri pdfPath = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", pdfPath);
                    context.startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showToast(context, "没有找到浏览器应用无法下载");
                }
            }
        });
    }

    /**
     * 在主线程执行加载url操作
     */
    private void loadUrlOnUiThread(final String url) {
        // Bridge methods run on a WebView background thread, but loadUrl has to run on the UI
        // thread, so every reply from the bridge goes through here.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(url);
            }
        });
    }

    /**
     * 授予权限回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Entry point that the host Activity has to call from its own onRequestPermissionsResult.
        // Null or empty grantResults skip both handlers. The first denied entry marks the whole
        // request as denied: permissionAllowed becomes false, which stops a delayed rationale
        // dialog, and the settings dialog is shown unless the rationale dialog is still up. For
        // example, a location request with fine denied and coarse granted leads to
        // handlePermissionResult(3, false).
        if (grantResults != null && grantResults.length != 0) {
            String tempPermisson = "";
            for (int index = 0; index < permissions.length; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    tempPermisson = permissions[index];
                    break;
                }
            }
            if (!TextUtils.isEmpty(tempPermisson)) {
                permissionAllowed = false;
                if (permissionDialog == null || !permissionDialog.isShowing()) {
                    showPermissionDeniedDialog(permissions[0]);
                }
                handlePermissionResult(requestCode, false);
            } else {
                handlePermissionResult(requestCode, true);
            }
        }

        // Runs even when results are empty, so the rationale dialog does not outlive the system
        // prompt.
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        }
    }

    /**
     * Undoes what onReceivedError did, where this view was hidden and the error view shown, before
     * reloading the current page.
     */
    public void reloadPage() {
        setVisibility(View.VISIBLE);
        if (netErrorView != null) {
            netErrorView.setVisibility(GONE);
        }
        reload();
    }

    /**
     * A new dialog is created only when none is showing, so a call made while one is up keeps the
     * earlier message and cancel setting.
     */
    public void showProgressDialog(String title, boolean cancelABLE) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(cancelABLE);
            progressDialog.setMessage(title);
            progressDialog.show();
        }
    }

    /**
     * Exposes the pending chooser callback so code outside can answer it with the Uris returned by
     * the launched Activity.
     */
    public ValueCallback<Uri[]> getmUploadMessageForAndroid5() {
        return uploadMessage;
    }

    /**
     * Replaces any callback already pending without answering it.
     */
    public void setmUploadMessageForAndroid5(ValueCallback<Uri[]> mUploadMessageForAndroid5) {
        this.uploadMessage = mUploadMessageForAndroid5;
    }

    @Override
    public void onPause() {
        // pauseTimers is process-wide: it pauses layout, parsing and JavaScript timers for every
        // WebView in the app, not only this one. onResume undoes it with resumeTimers.
        super.onPause();
        pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    /**
     * Does nothing when no dialog has been created or the current one is already closed.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 释放相关资源
     */
    public void releaseResources() {
        // Tears the view down: child views and the AndroidXM bridge are removed before destroy,
        // then the host callback is dropped, location updates are unregistered, and any recording
        // and its start listener are cancelled. The view cannot load pages after destroy.
        removeAllViews();
        removeJavascriptInterface("AndroidXM");
        destroy();
        if (webviewCallback != null) {
            webviewCallback = null;
        }
        if (locationManager != null) {
            stopLocationUpdates();
            locationManager = null;
        }
        if (voiceRecorder != null) {
            voiceRecorder.cancelRecord();
            voiceRecorder.setOnRecordStartListener(null);
            voiceRecorder = null;
        }
    }


    /**
     * 自定义的js交互类
     */
    public class JsBridge {
        private JsBridge() {
        }

        /**
         * 下载文件
         */
        @JavascriptInterface
        public void downloadFile(final String url, final String content) {
            // The host callback is asked first; the URL is opened externally only when there is no
            // callback or it returns false. content is passed only to the callback.
            if (webviewCallback == null || !webviewCallback.onDownloadFile(url, content)) {
                try {
                    Uri pdfPath = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", pdfPath);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showToast(activity, "没有找到浏览器应用无法下载");
                }
            }
        }

        /**
         * 对应权限回调函数名: hollyPermissionCallback(permission,status)
         */
        @JavascriptInterface
        public void getHollyPermission(String permission) {
            // Replies through hollyPermissionCallback(permission, status) for the SDK keys.
            // location and camera are reported as true here, and their system permissions are
            // checked later, in the geolocation prompt and the file chooser. record_audio reports
            // its current grant state; when it is missing, either the settings dialog or a new
            // request is shown, and false is reported at once rather than after the user answers.
            // Any other key gets no reply.
            post(new Runnable() {
                @Override
                public void run() {
                    if ("location".equals(permission)) {
                        loadUrlOnUiThread("javascript:hollyPermissionCallback('" + permission + "',true)");
                    } else if ("record_audio".equals(permission)) {
                        // Below API 23 runtime permissions do not apply here, so true is reported.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 检查是否授予了权限
                            boolean isRecordGranted = AppUtils.hasPermissions(activity,
                                    new String[]{Manifest.permission.RECORD_AUDIO});
                            if (isRecordGranted) {
                                loadUrlOnUiThread("javascript:hollyPermissionCallback('" + permission + "',true)");
                            } else {
                                // A non-empty result from AppUtils.getDeniedPermission sends the
                                // user to the settings dialog instead of starting a new system
                                // request.
                                final String permissionDes = AppUtils.getDeniedPermission(activity,
                                        new String[]{Manifest.permission.RECORD_AUDIO});
                                // 已被用户拒绝
                                if (!TextUtils.isEmpty(permissionDes)) {
                                    AppUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPermissionDeniedDialog(permissionDes);
                                        }
                                    });
                                } else {
                                    // 申请录音权限
                                    requestPermissionWithRationale(PERMISSION_RECORD_AUDIO, new String[]{Manifest.permission
                                            .RECORD_AUDIO}, PERMISSION_CODE_RECORD_AUDIO);
                                }
                                // Sent on both branches before any user answer, so the page has to
                                // ask again after a grant to see true.
                                loadUrlOnUiThread("javascript:hollyPermissionCallback('" + permission + "',false)");
                            }
                        } else {
                            loadUrlOnUiThread("javascript:hollyPermissionCallback('" + permission + "',true)");
                        }
                    } else if ("camera".equals(permission)) {
                        loadUrlOnUiThread("javascript:hollyPermissionCallback('" + permission + "',true)");
                    }
                }
            });

        }

        /**
         * 对应js回调函数名: hollyGetLocation(longitude,latitude)
         */
        @JavascriptInterface
        public void getLocation() {
            // Needs both location permissions, then picks the network provider over GPS among
            // enabled providers and registers locationListener. The first fix is sent to
            // hollyGetLocation and updates then stop. Each failure reports a reason through
            // hollyGetLocationFailed.
            if (!AppUtils.hasPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION})) {
                loadUrlOnUiThread("javascript:hollyGetLocationFailed('没有定位权限')");
                return;
            }
            // true limits the list to providers that are currently enabled.
            List<String> providers = locationManager.getProviders(true);
            String provider;
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                // 网络定位
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                // gps定位
                provider = LocationManager.GPS_PROVIDER;
            } else {
                loadUrlOnUiThread("javascript:hollyGetLocationFailed('没有可用的位置提供器')");
                return;
            }
            try {
                // 0 ms and 0 m ask for updates as often as the provider gives them; the listener
                // unregisters after handling a fix. Any exception thrown while registering is
                // reported to the page as a location failure.
                locationManager.requestLocationUpdates(provider, 0, 0.0f, locationListener);
            } catch (Exception e) {
                loadUrlOnUiThread("javascript:hollyGetLocationFailed('定位失败,可能没有定位权限')");
            }
        }


        @JavascriptInterface
        public void message(String data) {
            // Forwards the page's raw string to the host unchanged; it is dropped when no callback
            // is set.
            if (webviewCallback != null) {
                webviewCallback.onMessage(data);
            }
        }

        /**
         * 对应js回调函数名:hollyRecordCancel
         */
        @JavascriptInterface
        public void recordCancel() {
            // 必须提交到主线程进行
            post(new Runnable() {
                // Sends hollyRecordCancel even when nothing is recording. Only when a timeout task
                // is armed, meaning a recording has started, is the task removed and the recording
                // discarded without upload.
                @Override
                public void run() {
                    loadUrlOnUiThread("javascript:hollyRecordCancel()");
                    if (recordTimeoutTask != null) {
                        // 停止录音
                        handler.removeCallbacks(recordTimeoutTask);
                        // Nulled before cancelling so a later recordStop finds no active recording
                        // and uploads nothing.
                        recordTimeoutTask = null;
                        voiceRecorder.cancelRecord();
                    }
                }
            });
        }

        /**
         * 录音成功回调方法:hollyRecordStart
         */
        @JavascriptInterface
        public void recordStart() {
            // Checks the record-audio permission and mounted external storage, then starts the
            // recorder. Success reaches the page later, as hollyRecordStart from the start
            // listener; each failure is sent through hollyRecordFailed. A start exception stops
            // the recorder and is reported as missing permission.
            if (!AppUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                loadUrlOnUiThread("javascript:hollyRecordFailed('没有录音权限')");
                return;
            }
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                loadUrlOnUiThread("javascript:hollyRecordFailed('当前暂无内存卡')");
                return;
            }
            // 录音
            try {
                voiceRecorder.startRecord();
            } catch (Exception e) {
                voiceRecorder.stopRecord();
                loadUrlOnUiThread("javascript:hollyRecordFailed('没有录音权限')");
            }
        }

        /**
         * 对应js回调函数名:hollyRecordStop
         */
        @JavascriptInterface
        public void recordStop() {
            // 必须提交到主线程进行
            post(new Runnable() {
                // Sends hollyRecordStop, and only if a timeout task is still armed, removes it and
                // uploads the file. After the 60 s timeout has fired the task is already null, so
                // a late stop does not upload the same recording twice.
                @Override
                public void run() {
                    loadUrlOnUiThread("javascript:hollyRecordStop()");
                    if (recordTimeoutTask != null) {
                        // 停止录音
                        handler.removeCallbacks(recordTimeoutTask);
                        recordTimeoutTask = null;
                        // 立即上传录音到服务器
                        uploadRecording();
                    }
                }
            });

        }

        /**
         * 保存图片
         */
        @JavascriptInterface
        public void savePicture(final String url) {
            // Posted because a dialog has to be built on the UI thread. After confirmation a
            // non-cancellable progress dialog covers AppUtils.saveImage for url. Either outcome
            // closes it and shows saveImage's message as a toast, which is switched to the UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, "提醒", "是否保存图片", "取消", "保存",
                    new ConfirmCallback() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            showProgressDialog("请稍后...", false);
                            AppUtils.saveImage(activity, url, new ResultCallback<String>() {
                                @Override
                                public void onFailure(final String message) {
                                    dismissProgressDialog();
                                    AppUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.showToast(activity, message);
                                        }
                                    });

                                }

                                @Override
                                public void onSuccess(final String message) {
                                    dismissProgressDialog();
                                    AppUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.showToast(activity, message);
                                        }
                                    });
                                }
                            });
                        }
                    });
            confirmDialog.show();
                }
            });
        }

        // 设置听筒
        @JavascriptInterface
        public void webrtcAudioDeviceEvent(final String param) {
            // Sets communication mode on every call, then routes audio to the earpiece for "0" or
            // the speaker for "1"; any other value only changes the mode. A null param throws
            // inside the posted Runnable.
            post(new Runnable() {
                @Override
                public void run() {
                    AudioController audioController = new AudioController(getContext());
                    audioController.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
                    if (param.equals("0")) {
                        audioController.setSpeakerphoneOn(false);
                    } else if (param.equals(("1"))) {
                        audioController.setSpeakerphoneOn(true);
                    }
                }
            });
        }

        // 接收 H5 webrtc
        @JavascriptInterface
        public void webrtcEvent(final String event) {
            // Does nothing unless a host callback is set. For eventType callBye or clientShutDown
            // it restores normal mode, turns the speaker off and unmutes the mic, undoing the call
            // settings. The event string is then always passed to the host, even when it is not
            // valid JSON or has no eventType.
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != webviewCallback) {
                        try {
                            JSONObject params = new JSONObject(event);
                            String eventType = params.getString("eventType");
                            if ("callBye".equals(eventType) || "clientShutDown".equals(eventType)) {
                                AudioController audioController = new AudioController(getContext());
                                audioController.setMode(android.media.AudioManager.MODE_NORMAL);
                                audioController.setSpeakerphoneOn(false);
                                audioController.setMicMute(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webviewCallback.onWebrtcEvent(event);
                    }
                }
            });
        }

        // 静音和非静音
        @JavascriptInterface
        public void webrtcMicEvent(String param) {
            // Copied to a final local so the Runnable can use it. "0" unmutes, "1" mutes, and any
            // other value leaves the mic unchanged.
            final String mParam = param;
            post(new Runnable() {
                @Override
                public void run() {
                    AudioController audioController = new AudioController(getContext());
                    if (mParam.equals("0")) {
                        audioController.setMicMute(false);
                    } else if (mParam.equals(("1"))) {
                        audioController.setMicMute(true);
                    }
                }
            });
        }

        // 视频通话
        @JavascriptInterface
        public void xmTrtcCall(final String job) {
            // Passes job unchanged to HollyManager.enterRoom on the UI thread, using the
            // application context for both arguments.
            post(new Runnable() {
                @Override
                public void run() {
                    HollyManager.getInstance(activity.getApplication()).enterRoom(activity.getApplication(), job);
                }
            });
        }
    }

    /**
     * 录音停止task
     */
    public class RecordTimeoutTask implements Runnable {

        /**
         * Runs from handler when 60 s pass without recordStop or recordCancel. It clears
         * recordTimeoutTask first so a late stop or cancel finds no active recording, then sends
         * hollyRecordStop to the page and uploads the file. The work is posted to this view so it
         * runs on the UI thread.
         */
        private RecordTimeoutTask() {
        }

        @Override
        public void run() {
            // 必须提交到主线程进行
            XMWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    recordTimeoutTask = null;
                    loadUrl("javascript:hollyRecordStop()");
                    // 立即上传录音到服务器
                    uploadRecording();
                }
            });
        }
    }

    /**
     * 定位更新监听器
     */
    public class LocationUpdateListener implements LocationListener {

        /**
         * Receives fixes from the provider chosen in getLocation. Each fix is posted to the UI
         * thread and sent as longitude then latitude in quoted strings, for example
         * hollyGetLocation('12.5','-3.25'). The listener then unregisters itself. Status and
         * provider changes are ignored.
         */
        private LocationUpdateListener() {
        }

        @Override
        public void onLocationChanged(final Location location) {

            // 必须提交到主线程进行
            XMWebView.this.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:hollyGetLocation('" + location.getLongitude() + "','" + location
                                    .getLatitude() + "')");
                            // 关闭定位
                            stopLocationUpdates();
                        }
                    }
            );

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * WebChromeClient实现
     */
    public class ChromeClient extends WebChromeClient {

        /**
         * Handles browser events: file choosers, console messages, geolocation prompts, camera and
         * microphone requests, and page titles.
         */
        private ChromeClient() {
        }

        /**
         * 展示文件选择框
         */
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true takes over the chooser, so filePathCallback has to be answered
            // exactly once, with Uris or null. Until then WebView does not open another chooser.
            handleFileChooser(filePathCallback, fileChooserParams);
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page console output goes to logcat under the tag onConsoleMessage, then the base
            // class decides the return value.
            Log.d("onConsoleMessage", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }


        private void handleFileChooser(final ValueCallback<Uri[]> filePathCallback,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
            // An empty array means the page gave no type filter, which leads to the generic
            // picker.
            if (fileChooserParams.getAcceptTypes().length != 0) {
                String types = fileChooserParams.getAcceptTypes()[0];
                if (types.startsWith("image")) {
                    ArrayList<ImageSourceItem> imageSourceItems = new ArrayList<>();
                    imageSourceItems.add(new ImageSourceItem("拍照", "使用手机相机进行拍照发送"));
                    imageSourceItems.add(new ImageSourceItem("相册", "选择手机相册图片发送"));
                    SelectPopupWindow imageSourceDialog = new SelectPopupWindow(activity, "请选择图片上传方式",
                            imageSourceItems, new ItemSelectCallback() {

                        @Override
                        public void onItemSelected(int position, PopupWindow popupWindow) {
                            // Positions follow the order the items were added: 0 is the camera, 1
                            // is the gallery.
                            if (position == 0) {
                                // 拍照
                                // 检查是否获得相机权限
                                boolean isCameraGranted = AppUtils.hasPermission(activity, Manifest.permission.CAMERA);
                                // 没有相机权限
                                if (!isCameraGranted) {
                                    // 检查是否被拒绝
                                    final String permissionsDes = AppUtils.getDeniedPermission(activity,
                                            new String[]{Manifest.permission.CAMERA});
                                    // A previous denial shows the settings dialog and answers the
                                    // chooser with null straight away.
                                    if (!TextUtils.isEmpty(permissionsDes)) {
                                        showPermissionDeniedDialog(Manifest.permission.CAMERA);
                                        filePathCallback.onReceiveValue(null);

                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // Stored before the request so handlePermissionResult
                                            // can launch the camera or answer null once the result
                                            // comes back.
                                            setmUploadMessageForAndroid5(filePathCallback);
                                            requestPermissionWithRationale(PERMISSION_CAMERA, new String[]{Manifest.permission
                                                    .CAMERA}, PERMISSION_CODE_CAMERA_IMAGE);
                                        } else {
                                            // Below API 23 this branch answers null.
                                            filePathCallback.onReceiveValue(null);
                                        }
                                    }
                                    // Every branch closes the popup before returning.
                                    popupWindow.dismiss();
                                    return;
                                }
                                // 有权限
                                setmUploadMessageForAndroid5(filePathCallback);
                                activity.startActivityForResult(AppUtils.getTakePhotoIntent(activity,
                                        AppUtils.createImageFile(activity)), REQUEST_CAMERA_IMAGE);
                                popupWindow.dismiss();
                            } else if (position == 1) {
                                // 相册
                                popupWindow.dismiss();
                                // The picked image comes back with REQUEST_FILE_CHOOSER;
                                // uploadMessage carries the callback to the code that handles that
                                // result.
                                setmUploadMessageForAndroid5(filePathCallback);
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                activity.startActivityForResult(Intent.createChooser(intent, "File Browser"),
                                        REQUEST_FILE_CHOOSER);
                            }
                        }
                    }, new CancelCallback() {
                        // Dismissing the popup without choosing answers the page with null so it
                        // can open the chooser again.
                        @Override
                        public void onCancel() {
                            // Uri数组置空
                            filePathCallback.onReceiveValue(null);
                        }
                    });
                    // Shown at the bottom of the Activity's decor view.
                    imageSourceDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else if (types.startsWith("video")) {
                    ArrayList<ImageSourceItem> imageSourceItems = new ArrayList<>();
                    imageSourceItems.add(new ImageSourceItem("录像", "使用手机相机进行录像发送"));
                    imageSourceItems.add(new ImageSourceItem("视频文件", "选择手机视频文件发送"));
                    SelectPopupWindow imageSourceDialog = new SelectPopupWindow(activity, "请选择图片上传方式",
                            imageSourceItems, new ItemSelectCallback() {

                        @Override
                        public void onItemSelected(int position, PopupWindow popupWindow) {
                            // Same flow as the image branch, but a grant launches the video
                            // recorder with REQUEST_CAMERA_VIDEO and a pending permission uses
                            // PERMISSION_CODE_CAMERA_VIDEO.
                            if (position == 0) {
                                // 检查是否获得相机权限
                                boolean isCameraGranted = AppUtils.hasPermission(activity, Manifest.permission.CAMERA);
                                // 没有相机权限
                                if (!isCameraGranted) {
                                    // 检查是否被拒绝
                                    final String permissionDes = AppUtils.getDeniedPermission(activity,
                                            new String[]{Manifest.permission.CAMERA});
                                    if (!TextUtils.isEmpty(permissionDes)) {
                                        showPermissionDeniedDialog(Manifest.permission.CAMERA);
                                        filePathCallback.onReceiveValue(null);
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // Stored so handlePermissionResult can launch the
                                            // recorder or answer null.
                                            setmUploadMessageForAndroid5(filePathCallback);
                                            requestPermissionWithRationale(PERMISSION_CAMERA, new String[]{Manifest.permission
                                                    .CAMERA}, PERMISSION_CODE_CAMERA_VIDEO);
                                        } else {
                                            filePathCallback.onReceiveValue(null);
                                        }
                                    }
                                    popupWindow.dismiss();
                                    return;
                                }
                                // 有权限
                                setmUploadMessageForAndroid5(filePathCallback);
                                activity.startActivityForResult(AppUtils.getRecordVideoIntent(),
                                        REQUEST_CAMERA_VIDEO);
                                popupWindow.dismiss();
                            } else if (position == 1) {
                                // 视频文件
                                popupWindow.dismiss();
                                // The picked video comes back with REQUEST_FILE_CHOOSER, the same
                                // code the gallery uses.
                                setmUploadMessageForAndroid5(filePathCallback);
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("video/*");
                                activity.startActivityForResult(Intent.createChooser(intent, "File Browser"),
                                        REQUEST_FILE_CHOOSER);
                            }
                        }
                    }, new CancelCallback() {
                        @Override
                        public void onCancel() {
                            // Uri数组置空
                            filePathCallback.onReceiveValue(null);
                        }
                    });
                    imageSourceDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    // A non-image, non-video type skips the popup and allows any file type.
                    setmUploadMessageForAndroid5(filePathCallback);
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    activity.startActivityForResult(Intent.createChooser(intent, "File Browser"),
                            REQUEST_FILE_CHOOSER);
                }
            } else {
                // No accept types also opens the unfiltered picker.
                setmUploadMessageForAndroid5(filePathCallback);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(intent, "File Browser"),
                        REQUEST_FILE_CHOOSER);

            }
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            // Answers the page's geolocation request from the app's location permission state.
            // Granted allows it; a previous denial shows the settings dialog and refuses;
            // otherwise the callback is parked until onRequestPermissionsResult arrives with code
            // 3. Below API 23 it always allows. Each invoke passes retain as false.
            Log.i("YYTest", "onGeolocationPermissionsShowPrompt,origin==>" + origin);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 权限列表
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                        .ACCESS_COARSE_LOCATION};
                // 检查定位权限
                boolean isLocationGranted = AppUtils.hasPermissions(activity, permissions);
                // 有位置权限
                if (isLocationGranted) {
                    callback.invoke(origin, true, false);
                } else {
                    // 首先检查是否被拒绝
                    final String permissionDes = AppUtils.getDeniedPermission(activity, permissions);
                    if (!TextUtils.isEmpty(permissionDes)) {
                        showPermissionDeniedDialog(permissionDes);
                        callback.invoke(origin, false, false);
                    } else {
                        // Stored before the request so the result handler can find it.
                        setPendingGeolocation(origin, callback);
                        requestPermissionWithRationale(PERMISSION_LOCATION, permissions, PERMISSION_CODE_LOCATION);
                    }
                }
            } else {
                callback.invoke(origin, true, false);
            }
        }

        /**
         * 状态通知
         */
        @Override
        public void onGeolocationPermissionsHidePrompt() {
            // Only logs; the parked origin and callback are left untouched.
            super.onGeolocationPermissionsHidePrompt();
            Log.i("CaltaVexSDK", "onGeolocationPermissionsHidePrompt");
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Shows a ConfirmDialog naming the requesting origin. Allow grants every resource the
            // page asked for, and refuse denies the request.
            Log.i("CaltaVexSDK", "onPermissionRequest");
            // 由用户决定是否允许该网页使用相机、麦克风
            ConfirmDialog dialog = new ConfirmDialog(activity, "提示", request.getOrigin() + "请求使用相机或麦克风", "拒绝", "允许",
                    new ConfirmCallback() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            request.deny();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            request.grant(request.getResources());
                        }
                    });
            dialog.show();
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            // Only logs before deferring to the base class; a confirm dialog that is already
            // showing stays open.
            Log.i("CaltaVexSDK", "onPermissionRequestCanceled");
            super.onPermissionRequestCanceled(request);
        }

        /**
         * 回调title给外部
         */
        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            // 设置TITLE
            if (webviewCallback != null) {
                if (!TextUtils.isEmpty(title)) {
                    if (!title.startsWith("http") && !title.contains("html?")) {
                        XMWebView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                webviewCallback.onReceivedTitle(title);
                            }
                        });
                    }
                }
            }
        }

    }


    /**
     * Adds the error view to this view's parent as its last child, hidden, and keeps it for
     * onReceivedError and reloadPage. Nothing is stored when the view is null or this view has no
     * ViewGroup parent yet, so it has to be called after this view is attached.
     */
    public void setNetErrorView(View netErrorView) {
        if (netErrorView != null) {
            if (getParent() != null) {
                if (getParent() instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) getParent();
                    viewGroup.addView(netErrorView, viewGroup.getChildCount());
                    netErrorView.setVisibility(View.GONE);
                    this.netErrorView = netErrorView;
                }
            }
        }
    }

    /**
     * WebViewClient实现
     */
    public class PageClient extends WebViewClient {

        /**
         * Handles load errors and decides how each navigation is routed.
         */
        private PageClient() {
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (webviewCallback == null || !webviewCallback.onReceivedError(request.getUrl(), error.getErrorCode())) {
                try {
                    if (view.getUrl() != null &&
                            request.getUrl() != null
                            && request.getUrl().getHost()
                            != null) {
                        if (view.getUrl().contains(request.getUrl().getHost())) {
                            if (netErrorView != null) {
                                netErrorView.setVisibility(VISIBLE);
                                view.setVisibility(GONE);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // tel:, sms: and mailto: links go to an external VIEW intent, and a failure to start
            // it is ignored. Other URLs go to the host callback; when it does not take them, this
            // view loads them itself. True is returned on every path, so WebView never follows a
            // link on its own.
            if (s.startsWith("tel:")
                    || s.startsWith("sms:")
                    || s.startsWith("mailto:")) {
                try {
                    Uri pdfPath = Uri.parse(s);
                    Intent intent = new Intent("android.intent.action.VIEW", pdfPath);
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            } else {
                boolean b = webviewCallback != null && webviewCallback.shouldOverrideUrlLoading(webView, s);
                if (!b) {
                    webView.loadUrl(s);
                }
                return true;
            }


        }
    }

    /**
     * Can be set or replaced at any time; null restores the built-in behavior wherever the
     * callback is checked.
     */
    public void setWebviewCallback(WebviewCallback callback) {
        this.webviewCallback = callback;
    }
}
