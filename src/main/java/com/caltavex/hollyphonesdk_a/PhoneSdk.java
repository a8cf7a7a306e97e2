/*
 * Static entry point that checks runtime permissions, validates caller parameters and launches
 * HollyPhoneInitActivity to run a call session, with a shared ListenerRegistry for call-state
 * listeners and a log upload. init must run first with the Application: it sets up AppUtils, the
 * float window manager and AppInitializer, then stamps initTime. Both session starters follow one
 * path: permission check, optional notice title, required-field checks, context check, CallManager
 * init, then an activity intent whose type extra is 0 for integrated and 1 for service sessions,
 * carrying the whole parameter map as JSON.
 */
package com.caltavex.hollyphonesdk_a;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.core.AppInitializer;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;
import com.caltavex.hollyphonesdk_a.core.Logger;
import com.caltavex.hollyphonesdk_a.window.FloatWindowManager;
import com.caltavex.hollyphonesdk_a.http.ApiClient;
import com.caltavex.hollyphonesdk_a.page.HollyPhoneInitActivity;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 呼叫中心接入 SDK 主入口类。
 * <p>
 * 提供初始化、会话发起、通话状态监听管理等能力。
 * 所有方法均以静态方式调用，调用前须完成 {@link #init(Application)} 初始化。
 */
public class PhoneSdk {

    /** 初始化时间 */
    public static String initTime = "";
    /** 通话状态监听器注册中心 */
    public static ListenerRegistry listeners = new ListenerRegistry();

    /**
     * 获取 App 当前所需权限列表
     *
     * @return {@link String[]} - 需要的权限
     */
    public static String[] requiredPermissions() {
        // From API 31 (S) Bluetooth connections need the runtime BLUETOOTH_CONNECT permission, so
        // it joins RECORD_AUDIO there; older versions need only audio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO
            };
        }
    }

    /**
     * 检查当前权限
     *
     * @return {@link boolean} - 是否有权限
     */
    public static boolean hasPermissions() {
        return AppUtils.checkPermissions(requiredPermissions());
    }

    /**
     * 初始化电话 SDK。
     *
     * @param context 应用上下文，不可为 null。
     */
    public static void init(@NonNull Application context) {
        Logger.getInstance().log("HollyPhoneLibrary init");
        AppUtils.init(context);
        FloatWindowManager.getInstance().initWindowManager(context);
        AppInitializer.init(context);
        initTime = AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 以嵌入式方式发起通话会话。
     *
     * @param param 通话会话参数，须包含以下键：
     *              <ul>
     *                  <li>{@code account}     - 账号</li>
     *                  <li>{@code accountId}   - 账号 ID</li>
     *                  <li>{@code phoneNum}    - 号码</li>
     *                  <li>{@code integratedid}           - 唯一标识</li>
     *                  <li>{@code accessToken}     - 访问 Token</li>
     *                  <li>{@code noticeTitle}   - 顶部提醒标题（选填）</li>
     *                  <li>{@code extraParams}   - 扩展参数（选填）</li>
     *              </ul>
     * @throws Exception 权限缺失、必填参数为空、或 SDK 未完成初始化时抛出。
     */
    public static void startIntegratedSession(Map<String, String> param) throws Exception {
        //判断权限
        if (!hasPermissions()) {
            // Permission is checked before the map is read, so a call lacking it fails here even
            // if parameters are also missing.
            throw new Exception("请检查当前权限");
        }
        // A null param map throws NullPointerException here rather than one of the messages below.
        String account = param.get("account");
        String accountId = param.get("accountId");
        String phoneNum = param.get("phoneNum");
        String integratedid = param.get("integratedid");
        String accessToken = param.get("accessToken");
        String noticeTitle = param.get("noticeTitle");
        String extraParams = param.get("extraParams");

        // The notice title is applied before the required fields are validated, so a call that
        // later throws still leaves the new title set.
        if (!TextUtils.isEmpty(noticeTitle)) {
            AppUtils.setNoticeTitle(noticeTitle);
        }

        // TextUtils.isEmpty treats a missing key (null) and an empty string alike; checks run in
        // order, so only the first gap is reported, e.g. a map lacking account and phoneNum fails
        // with the account message.
        if (TextUtils.isEmpty(account)) {
            throw new Exception("account 是空");
        }
        if (TextUtils.isEmpty(accountId)) {
            throw new Exception("accountId 是空");
        }
        if (TextUtils.isEmpty(phoneNum)) {
            throw new Exception("phoneNum 是空");
        }
        if (TextUtils.isEmpty(integratedid)) {
            throw new Exception("integratedid 是空");
        }
        if (TextUtils.isEmpty(accessToken)) {
            throw new Exception("accessToken 是空");
        }
        if (AppUtils.getContext() == null) {
            throw new Exception("当前Context 为null");
        }
        // CallManager must initialise successfully before the UI is shown; a false result aborts
        // with an exception and no activity starts.
        if (!CallManager.getInstance().init(AppUtils.appContext)) {
            throw new Exception("HollyPhoneLibrary 初始化失败");
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
        // context, not an Activity; params carries every map entry, optional keys included, as one
        // JSON string.
        AppUtils.appContext.startActivity(
                new Intent(AppUtils.appContext, HollyPhoneInitActivity.class)
                        .putExtra("type", 0)
                        .putExtra("params", new JSONObject(param).toString())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * 以电话形式发起服务通话会话。
     *
     * @param param 服务会话参数，须包含以下键：
     *              <ul>
     *                  <li>{@code account}      - 账号</li>
     *                  <li>{@code serviceNumber} - 服务号码</li>
     *                  <li>{@code phoneNum}     - 号码</li>
     *                  <li>{@code noticeTitle}    - 顶部提醒标题（选填）</li>
     *                  <li>{@code extraParams}    - 扩展参数（选填）</li>
     *              </ul>
     * @throws Exception 权限缺失、必填参数为空、或 SDK 未完成初始化时抛出。
     */
    public static void startServiceSession(Map<String, String> param) throws Exception {
        startServiceSession(param, -1);
    }

    /**
     * 以电话形式发起服务通话会话。
     *
     * @param param 服务会话参数，须包含以下键：
     *              <ul>
     *                  <li>{@code account}      - 账号</li>
     *                  <li>{@code serviceNumber} - 服务号码</li>
     *                  <li>{@code phoneNum}     - 号码</li>
     *                  <li>{@code noticeTitle}    - 顶部提醒标题（选填）</li>
     *                  <li>{@code extraParams}    - 扩展参数（选填）</li>
     *              </ul>
     * @param serviceIconResId 服务图标
     * @throws Exception 权限缺失、必填参数为空、或 SDK 未完成初始化时抛出。
     */
    public static void startServiceSession(Map<String, String> param, int serviceIconResId) throws Exception {
        //判断权限
        if (!hasPermissions()) {
            throw new Exception("请检查当前权限");
        }
        String account = param.get("account");
        String serviceNumber = param.get("serviceNumber");
        String phoneNum = param.get("phoneNum");
        String noticeTitle = param.get("noticeTitle");
        String extraParams = param.get("extraParams");

        if (!TextUtils.isEmpty(noticeTitle)) {
            AppUtils.setNoticeTitle(noticeTitle);
        }

        // Service sessions require only account, serviceNumber and phoneNum; there are no
        // accountId, integratedid or accessToken checks here.
        if (TextUtils.isEmpty(account)) {
            throw new Exception("account 是空");
        }
        if (TextUtils.isEmpty(serviceNumber)) {
            throw new Exception("serviceNumber 是空");
        }
        if (TextUtils.isEmpty(phoneNum)) {
            throw new Exception("phoneNum 是空");
        }
        if (AppUtils.getContext() == null) {
            throw new Exception("当前Context 为null");
        }
        if (!CallManager.getInstance().init(AppUtils.appContext)) {
            throw new Exception("HollyPhoneLibrary 初始化失败");
        }
        // serviceIconResId travels unchanged as the serviceIcon extra, so -1 reaches the activity
        // when the one-argument overload was used.
        AppUtils.appContext.startActivity(
                new Intent(AppUtils.appContext, HollyPhoneInitActivity.class)
                        .putExtra("type", 1)
                        .putExtra("params", new JSONObject(param).toString())
                        .putExtra("serviceIcon",serviceIconResId)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * 注册通话状态变化监听器。
     *
     * @param listener 继承 {@link CallStateListener} 的监听器对象。
     */
    public static void addCallStateListener(CallStateListener listener) {
        // listeners is a public non-final static field, so each accessor checks it for null and
        // silently does nothing if it was cleared.
        if (listeners != null) {
            listeners.registerListener(listener);
        }
    }

    /**
     * 注销通话状态变化监听器。
     *
     * @param listener 已注册的监听器对象。
     */
    public static void removeCallStateListener(CallStateListener listener) {
        if (listeners != null) {
            listeners.unregisterListener(listener);
        }
    }

    /**
     * 清空所有已注册的通话状态监听器。
     */
    public static void removeAllListeners() {
        if (listeners != null) {
            listeners.clearListeners();
        }
    }

    /**
     * 上传日志文件 log.txt，用于问题排查。
     * <p>
     * 发送成功后以 Toast 提示。
     */
    public static void uploadLog() {
        // Without a context the upload is skipped with no feedback to the caller.
        if (AppUtils.getContext() == null) {
            return;
        }
        // The file at AppUtils.getLogPath is sent under the name log.txt; onFailure is empty, so a
        // failed upload produces no message.
        ApiClient.getInstance().sendWeChatFile(AppUtils.getLogPath(AppUtils.appContext), "log.txt", new Callback<String>() {
            @Override
            public void onFailure(String str) {
            }

            @Override
            public void onUploadSuccess(String str) {
                // The toast goes through runOnUiThread so it is shown on the UI thread, whichever
                // thread delivers the success callback.
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(AppUtils.getContext(), "发送成功");
                    }
                });
            }
        });
    }

}
