/*
 * Boots the app's SDKs and keeps process-wide state in static fields. onCreate stores the
 * application context, main-thread handler and thread id, then sets up push, notification
 * channels, location privacy consent, analytics and sharing, screen metrics and an emoji table. It
 * ends by installing itself as the default crash handler. An inner lifecycle listener counts
 * started activities: going from zero to one clears notifications, re-registers the SIP account
 * and stops the background call service. Dropping back to zero either starts that service for an
 * ongoing call or shuts SIP down. The user profile and per-user update times are kept in
 * SharedPreferences.
 */
package com.telbetia.phone.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.hjq.toast.ToastUtils;
import com.telbetia.android.holly.uc.LoginActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.service.LinphoneServier;
import com.telbetia.android.holly.uc.view.PermissionRemarkDialog;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.caltavex.pjsipsdk.utils.HollyPhoneManager;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import app.remote.api.ServerConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UCApplication extends Application implements Thread.UncaughtExceptionHandler {
    public static final String TENANT_CODE = "N000000011694";
    public static final String UPDATE_TIME_PREFS = "updatetime";
    public static final String BASIC_DATA_ACTION = "basicdata_broadcast";
    public static final String SESSION_EXPIRED_ACTION = "session_expired";
    /**
     * Read by BaseFragmentActivity when a network broadcast arrives; it starts true, so no offline
     * banner shows before the first update.
     */
    public static boolean netConnected = true;

    /**
     * Static, so the grouped messages live as long as the process rather than any single activity.
     */
    public static Map<String, List<ChatMessage>> chatMessagesByKey = new HashMap<>();

    public static boolean sessionActive;
    /**
     * Maps keys such as "[5]" to drawable ids; filled by createEmojiMap.
     */
    public static Map<String, Integer> emojiResourceIds = new HashMap<>();
    public static List<String> emojiKeyList = new ArrayList<>();
    /**
     * Set in onCreate; the getter returns null if called before Application.onCreate runs.
     */
    private static Context appContext;
    /**
     * Created in onCreate, which runs on the main thread, so it is bound to the main looper.
     */
    private static Handler mainHandler;
    private static int mainThreadId;

    public static int screenWidth;
    public static int screenHeight;

    public static boolean flagP = false;
    public static boolean flagQ = false;
    public static boolean flagR = false;
    /** 为 false 时 CommonUtils.startPushService 不启动 PushService */
    public static boolean pushServiceEnabled = true;
    /** 通话结束后是否保持 SIP 注册 */
    public static boolean keepSipRegistered = false;
    /** 收到推送通知 */
    public static boolean notificationReceived = false;
    /** 头像裁剪框边长 */
    public static int clipSize;
    /** 最近一次工单查询的参数 */
    public static Map<String, Object> sheetQueryParams;

    public static String lastSyncState = "0";
    public static List<String> emojiKeys = new ArrayList<>();

    /**
     * A cached pool makes threads on demand and reuses idle ones, with no upper bound on how many
     * exist.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();

    public static String[] indexLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public static String[] secondStepExemptAccounts = new String[0];

    /**
     * Reset to 0 when the app returns to the foreground in onActivityStarted.
     */
    public static int pendingCount = 0;
    /**
     * Activities between onStart and onStop; 0 means none is visible.
     */
    public static int startedActivityCount = 0;
    public static int createdActivityCount = 0;
    public static boolean appVisible = false;

    public static String pendingTitle = "";
    public static String pendingContent = "";
    @SuppressLint("StaticFieldLeak")
    public static PermissionRemarkDialog callView = null;

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    /**
     * Handed out by getWindowLayoutParams, so every caller shares and changes this same object.
     */
    private WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();

    /**
     * Null means the next getNoBotherList call reloads from preferences.
     */
    private static List<String> noBotherCache;
    /**
     * Synchronized with clearNoBotherCache so a load and a clear cannot interleave. The first call
     * parses the JSON array stored under the current user key, defaulting to "[]", which yields an
     * empty list; later calls return that same list object.
     */
    public static synchronized List<String> getNoBotherList(){
        if (noBotherCache == null){
            String json = CommonUtils.getSharedPrefString(CommonUtils.getContext(), CommonUtils.getUserKey(), "noBotherData", "[]");
            noBotherCache = JSON.parseArray(json, String.class);
        }
        return noBotherCache;
    }

    /**
     * Call after the stored list changes, or when the user key changes, so the next
     * getNoBotherList reads fresh data.
     */
    public static synchronized void clearNoBotherCache(){
        noBotherCache = null;
    }

    /**
     * Uses reflection to set ActivityThread's mHiddenApiWarningShown to true, which stops the
     * platform from showing its hidden-API warning dialog. Each step has its own try block, so a
     * failure is only logged and does not stop the other.
     */
    private void hideHiddenApiWarnings() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> aClass2 = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass2.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass2.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPush(Context applicationContext) {
        // Push is initialized on every start, but the push and vendor-channel registrations wait
        // until the stored "cb_xy" preference is true; it defaults to false, so a fresh install
        // registers nothing.
        PushServiceFactory.init(applicationContext);
        if (CommonUtils.getBooleanPreference(this, BroadcastConstant.CONFIG, "cb_xy", false)) {
            CommonUtils.registerPush(applicationContext);
            MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            HuaWeiRegister.register(this);
            VivoRegister.register(applicationContext);
        }
    }

    private void createNotificationChannels() {
        // Channels exist only from Android O; below that the method does nothing. Re-creating a
        // channel with an existing id keeps the user's importance setting, so running this on each
        // start is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("147972", "推送消息", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            NotificationChannel downloadChannel = new NotificationChannel("147767", "下载", NotificationManager.IMPORTANCE_HIGH);
            // The download and in-call channels turn vibration off so repeated progress or call
            // updates do not buzz.
            downloadChannel.enableVibration(false);
            downloadChannel.setVibrationPattern(new long[]{0});
            if (notificationManager != null) notificationManager.createNotificationChannel(downloadChannel);

            NotificationChannel callChannel = new NotificationChannel("147768", "正在通话", NotificationManager.IMPORTANCE_HIGH);
            callChannel.enableVibration(false);
            callChannel.setVibrationPattern(new long[]{0});
            if (notificationManager != null) notificationManager.createNotificationChannel(callChannel);

        }
    }

    private void initUmengAndShare() {
        // preInit runs on every start, while full analytics init waits for the same "cb_xy"
        // preference as push. The sharing platform credentials and file provider authority are set
        // regardless.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "umeng");
        if (CommonUtils.getBooleanPreference(this, BroadcastConstant.CONFIG, "cb_xy", false)) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.telbetia.android.holly.uc.fileprovider");
        Tencent.setIsPermissionGranted(true);
    }

    private void createEmojiMap() {
        // Builds keys "[0]" through "[97]", each paired with drawable "e0" through "e97";
        // getIdentifier returns 0 for a missing drawable, and that 0 is still stored.
        for (int i = 0; i < 98; i++) {
            String key = "[" + i + "]";
            String resourceName = "e" + i;
            int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
            // Both lists get the same keys in the same order, and nothing clears them, so a second
            // call would duplicate every entry.
            emojiKeys.add(key);
            emojiKeyList.add(key);
            emojiResourceIds.put(key, resourceId);
        }
    }

    /**
     * Only the created and started counts are tracked; the other callbacks are empty.
     */
    class ActivityLifecycleListener implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            createdActivityCount++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            createdActivityCount--;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            if (startedActivityCount > 0) {
                appVisible = true;
            }
            // True on the first started activity, such as a count going from 0 to 1 when the user
            // returns from the background. Switching between two activities keeps the count at 1
            // or more, since the new one starts before the old one stops, so this branch is
            // skipped.
            if (startedActivityCount == 1) {
                pendingCount = 0;
                NotificationManager notificationManager = (NotificationManager) UCApplication.this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                // SIP is registered again in the foreground, and the background service that kept
                // a call alive is stopped.
                restoreSipAccount();
                Intent linphoneServier = new Intent(CommonUtils.getContext(), LinphoneServier.class);
                stopService(linphoneServier);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Reaching 0 means every started activity has stopped, so the app is in the
            // background.
            if (startedActivityCount == 0) {
                appVisible = false;
                manageLinphoneService();

            }
        }
    }

    /**
     * Runs when the app leaves the foreground. With a call in progress it starts the background
     * service to keep the call going; otherwise it clears call state, turns off registration and
     * stops the SIP core. Nothing happens while no SipManager instance exists.
     */
    private void manageLinphoneService() {
        if (SipManager.instance != null) {
            if (SipManager.instance.isInCall()) {
                Intent linphoneServier = new Intent(CommonUtils.getContext(), LinphoneServier.class);
                startService(linphoneServier);
            } else {
                SipManager.instance.resetCallHelper();
                SipManager.instance.disableRegistration();
                SipManager.instance.stopCore();
            }
        }
    }

    /**
     * Registration needs all four values: the app password from USERINFO, plus the SIP name,
     * password and domain from the preferences file named after the current user key. If any is
     * empty, or there is no user key, nothing is started.
     */
    private void restoreSipAccount() {
        String account = CommonUtils.getUserKey();
        if (!TextUtils.isEmpty(account)) {
            SharedPreferences sp = this.getSharedPreferences(account, Context.MODE_PRIVATE);
            String password = CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.USERINFO, "pwd", "");
            String sipAccount = sp.getString("sipName", "");
            String sipPassword = sp.getString("sipPassword", "");
            String domain = sp.getString("sipDomain", "");
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(sipAccount) && !TextUtils.isEmpty(sipPassword) && !TextUtils.isEmpty(domain)) {
                SipManager sip = SipManager.getInstance(this.getApplicationContext());
                sip.startCore();
                sip.registerAccount(sipAccount, sipPassword, domain);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because the SDK privacy calls below and the static getter use it.
        appContext = getApplicationContext();
        mainHandler = new Handler();
        mainThreadId = Process.myTid();
        ToastUtils.init(this);
        // Registered before any activity can start, so the counts begin at zero and stay balanced.
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        initPush(this);
        // Custom notification style registered under id 1, auto-cancelled on tap and built even
        // while the app is in the foreground, with server-sent options not taking priority.
        BasicCustomPushNotification notification = new BasicCustomPushNotification(R.drawable.xm, Notification.FLAG_AUTO_CANCEL, 3);
        notification.setBuildWhenAppInForeground(true);
        notification.setServerOptionFirst(false);
        CustomNotificationBuilder.getInstance().setCustomNotification(1, notification);
        createNotificationChannels();
        // Privacy disclosure and consent are declared to the location and map service SDKs before
        // any of their other calls.
        AMapLocationClient.updatePrivacyShow(appContext, true, true);
        AMapLocationClient.updatePrivacyAgree(appContext, true);
        ServiceSettings.updatePrivacyShow(appContext, true, true);
        ServiceSettings.updatePrivacyAgree(appContext, true);

        initUmengAndShare();
        hideHiddenApiWarnings();
        HollyPhoneManager.init(this);
        ServerConfig.loadServerConfig();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Three quarters of the shorter screen side, multiplied before dividing to limit integer
        // truncation: 1080 by 2340 gives 1080 * 3 / 4 = 810.
        clipSize = Math.min(screenWidth, screenHeight) * 3 / 4;
        // Installed late in onCreate, so a crash during the earlier setup steps goes to the
        // previous handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
        createEmojiMap();
    }

    /**
     * Reads the value saveLastUpdateTime stored under id plus account, so id "12" and account "u7"
     * give the key "12u7"; it returns "" when nothing has been saved.
     */
    public String getLastUpdateTime() {
        UserInfo userInfo = getUserInfo();
        SharedPreferences sp = getSharedPreferences(UPDATE_TIME_PREFS, MODE_PRIVATE);
        return sp.getString(userInfo.getId() + userInfo.getAccount(), "");
    }

    public WindowManager.LayoutParams getWindowLayoutParams(){
        return windowLayoutParams;
    }

    /**
     * Builds a new UserInfo from the USERINFO file on every call, so it never returns null; absent
     * strings become "" and absent booleans false.
     */
    public UserInfo getUserInfo() {
        SharedPreferences sp = getSharedPreferences(BroadcastConstant.USERINFO, MODE_PRIVATE);
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(sp.getString("username", ""));
        userInfo.setPassword(sp.getString("pwd", ""));
        userInfo.setDisplayname(sp.getString("displayname", ""));
        userInfo.setEmail(sp.getString("email", ""));
        userInfo.setExten(sp.getString("exten", ""));
        userInfo.setExtentype(sp.getString("extentype", ""));
        userInfo.setId(sp.getString("id", ""));
        userInfo.setLocalexten(sp.getString("localexten", ""));
        userInfo.setMepSessionID(sp.getString("mepsessionid", ""));
        userInfo.setMobile(sp.getString("mobile", ""));
        userInfo.setAccount(sp.getString("account", ""));
        userInfo.setPicture(sp.getString("picture", ""));
        userInfo.setTitle(sp.getString("title", ""));
        userInfo.setConference(sp.getString("conference", ""));
        userInfo.setIsManager(sp.getString("isManager", ""));
        userInfo.setStatus(sp.getString("status", ""));
        userInfo.setShowHelp(sp.getString("showHelp", ""));
        userInfo.setSignature(sp.getString("signature", ""));
        userInfo.setIsadmin(sp.getBoolean("isadmin", false));
        userInfo.setRolelist(CommonUtils.parseStringList(sp.getString("rolelist", "")));
        userInfo.setEmailIsCheck(sp.getBoolean("emailIsCheck", false));
        userInfo.setMobileIsCheck(sp.getBoolean("mobileIsCheck", false));
        userInfo.setLoginName(sp.getString("loginName", ""));
        return userInfo;
    }

    /**
     * Null input writes nothing. commit writes to disk before returning.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            SharedPreferences sp = getSharedPreferences(
                    BroadcastConstant.USERINFO, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("username", userInfo.getUsername());
            editor.putString("pwd", userInfo.getPassword());
            editor.putString("displayname", userInfo.getDisplayname());
            editor.putString("email", userInfo.getEmail());
            editor.putString("exten", userInfo.getExten());
            editor.putString("extentype", userInfo.getExtentype());
            editor.putString("id", userInfo.getId());
            editor.putString("localexten", userInfo.getLocalexten());
            editor.putString("mepsessionid", userInfo.getMepSessionID());
            editor.putString("mobile", userInfo.getMobile());
            editor.putString("account", userInfo.getAccount());
            editor.putString("picture", userInfo.getPicture());
            editor.putString("title", userInfo.getTitle());
            editor.putString("conference", userInfo.getConference());
            editor.putString("isManager", userInfo.getIsManager());
            editor.putString("status", userInfo.getStatus());
            editor.putString("showHelp", userInfo.getShowHelp());
            editor.putString("signature", userInfo.getSignature());
            editor.putBoolean("isadmin", userInfo.isadmin());
            // Stored as the list's toString text, which getUserInfo passes to
            // CommonUtils.parseStringList when reading it back.
            editor.putString("rolelist", userInfo.getRolelist()
                    .toString());
            editor.putBoolean("emailIsCheck",
                    userInfo.isEmailIsCheck());
            editor.putBoolean("mobileIsCheck",
                    userInfo.isMobileIsCheck());
            // An empty login name leaves the previously saved one in place instead of clearing it.
            if(!TextUtils.isEmpty(userInfo.getLoginName())){
                editor.putString("loginName", userInfo.getLoginName());
            }
            editor.commit();
        }
    }

    public void saveLastUpdateTime(String updateTime) {
        // The application context is this same instance, so the key built here matches the one
        // getLastUpdateTime reads.
        UserInfo userInfo = ((UCApplication) getAppContext().getApplicationContext()).getUserInfo();
        SharedPreferences sp = getSharedPreferences(UPDATE_TIME_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(userInfo.getId() + userInfo.getAccount(), updateTime);
        editor.commit();
    }

    /**
     * Shows a toast, opens LoginActivity as a new task over a cleared stack, then ends the process
     * with System.exit(0). The toast is wrapped because making one throws on a thread that has no
     * Looper.
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Toast.makeText(this, "抱歉程序出现异常,请重新登录", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required to start an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }
}
