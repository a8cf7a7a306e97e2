/*
 * Public entry points of the SDK. init stores the Application context and sets up the window
 * manager, notification channels and audio. It must run first, because both call methods fail when
 * PJSipCommonUtils has no context. call and callServiceNumber check the context, the microphone
 * permission and endpoint initialization, validate the values in the map, then start
 * PjsipMainActivity with extras describing the call. The other helpers list required permissions,
 * upload the log file and hang up the registered account's call. Every failure is thrown as a
 * plain Exception carrying a message.
 */
package com.caltavex.pjsipsdk.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.caltavex.pjsipsdk.lib.PJSipAccount;
import com.caltavex.pjsipsdk.lib.PJSipAudioManager;
import com.caltavex.pjsipsdk.lib.PJSipManager;
import com.caltavex.pjsipsdk.net.HttpResponseCallback;
import com.caltavex.pjsipsdk.net.PjSipCommonHttpRequest;
import com.caltavex.pjsipsdk.page.PjsipMainActivity;
import com.caltavex.pjsipsdk.windowmanager.MyWindowManger;

import java.util.Date;
import java.util.Map;

public class HollyPhoneManager {


    /**
     * @des 拨打人工电话 入口
     */
    public static void call(Map<String, String> data) throws Exception {
        // The service icon is reset to -1 before any check, so even a call that fails clears an
        // icon left by an earlier service-number call.
        PJSipCommonUtils.setServiceIcon(-1);

        if (PJSipCommonUtils.getContext() == null) {
            throw new Exception("Applicaton Context 不存在");
        }

        if (!PJSipCommonUtils.checkPermission(PJSipCommonUtils.getContext(), Manifest.permission.RECORD_AUDIO)) {
            throw new Exception("麦克风权限没有开启");
        }

        // The checks run in a fixed order: context, microphone permission, endpoint
        // initialization, then parameters. So initEndpoint runs even when the parameters turn out
        // to be invalid.
        if (!PJSipManager.getInstance().initEndpoint()) {
            throw new Exception("核心库初始化失败");
        }

        // A missing key yields null, which TextUtils.isEmpty treats as empty, so a missing value
        // and an empty value fail the same way. extraParams and noticeTitle are optional.
        String loginNAME = data.get("loginName");
        String password = data.get("password");
        String phoneNum = data.get("phoneNum");
        String extraParams = data.get("extraParams");

        if (TextUtils.isEmpty(loginNAME)) {
            throw new Exception("loginName 参数为空");
        }
        if (TextUtils.isEmpty(password)) {
            throw new Exception("password 参数为空");
        }
        if (TextUtils.isEmpty(phoneNum)) {
            throw new Exception("phoneNum 参数为空");
        }
        // loginName must contain "@" with text after the first "@". "user@acct" passes, while
        // "user@" fails because split with limit -1 keeps the trailing empty element.
        if (!loginNAME.contains("@") || TextUtils.isEmpty(loginNAME.split("@", -1)[1])) {
            throw new Exception("账户名格式有问题");
        }

        // The notice title is replaced only when a non-empty one is given; otherwise the
        // previously set title stays.
        if (!TextUtils.isEmpty(data.get("noticeTitle"))){
            PJSipCommonUtils.setNoticeTitle(data.get("noticeTitle"));
        }

        // The account is the segment after the first "@", so "user@acct" gives "acct". The check
        // above guarantees this index exists.
        String account = loginNAME.split("@")[1];

        // Type 0 marks a login-based call. FLAG_ACTIVITY_NEW_TASK is needed because startActivity
        // is called on a non-Activity context.
        Intent intent = new Intent(PJSipCommonUtils.getContext(), PjsipMainActivity.class);

        PJSipCommonUtils.getContext().startActivity(intent
                .putExtra("type", 0)
                .putExtra("account", account)
                .putExtra("loginName", loginNAME)
                .putExtra("password", password)
                .putExtra("phone", phoneNum)
                .putExtra("extraParams", extraParams)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));


    }


    /**
     * @des 拨打人工电话 入口 可指定广播发送路径
     */
    public static void call(Map<String, String> data, String broadcastPath) throws Exception {
        // The broadcast path is stored before validation, so it stays set even when call throws.
        PJSipCommonUtils.setBroadcastPath(broadcastPath);
        call(data);
    }


    /**
     * @des android S 以上除了麦克风权限还需要蓝牙连接权限
     */
    public static String[] getRequiredPermissions() {
        // BLUETOOTH_CONNECT is a runtime permission only from Android S, so it is requested only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        }else {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO,
            };
        }
    }

    /**
     * @des 检测权限
     */
    public static boolean checkPermissions(Context context) {
        if (!PJSipCommonUtils.checkPermissions(context, getRequiredPermissions())) {
            return false;
        }
        return true;
    }


    /**
     * @des 拨打服务号入口
     */
    public static void callServiceNumber(Map<String, String> data, int serviceIcon) throws Exception {

        if (PJSipCommonUtils.getContext() == null) {
            throw new Exception("Applicaton Context 不存在");
        }

        if (!PJSipCommonUtils.checkPermission(PJSipCommonUtils.getContext(), Manifest.permission.RECORD_AUDIO)) {
            throw new Exception("麦克风权限没有开启");
        }

        if (!PJSipManager.getInstance().initEndpoint()) {
            throw new Exception("核心库初始化失败");
        }

        String account = data.get("account");
        String serviceNumber = data.get("serviceNumber");
        String phone = data.get("phoneNum");
        String extraParams = data.get("extraParams");

        if (TextUtils.isEmpty(account)) {
            throw new Exception("account 参数是空");
        }
        if (TextUtils.isEmpty(serviceNumber)) {
            throw new Exception("serviceNumber 参数是空");
        }
        if (TextUtils.isEmpty(phone)) {
            throw new Exception("phoneNum 参数是空");
        }
        // Unlike call, the service icon is set only after every check has passed.
        PJSipCommonUtils.setServiceIcon(serviceIcon);

        if (!TextUtils.isEmpty(data.get("noticeTitle"))){
            PJSipCommonUtils.setNoticeTitle(data.get("noticeTitle"));
        }
        Intent intent = new Intent(PJSipCommonUtils.getContext(), PjsipMainActivity.class);

        // Type 1 marks a service-number call. No loginName or password extras are sent.
        PJSipCommonUtils.getContext().startActivity(intent
                .putExtra("type", 1)
                .putExtra("account", account)
                .putExtra("serviceNumber", serviceNumber)
                .putExtra("phone", phone)
                .putExtra("extraParams", extraParams)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * @des 拨打服务号入口 可指定广播发送路径
     * @param: data 呼叫数据，serviceIcon 服务图标
     */
    public static void callServiceNumber(Map<String, String> data, int serviceIcon, String broadcastPath) throws Exception {
        // The icon and notice title are set here before the delegated checks, so they take effect
        // even if callServiceNumber(data, serviceIcon) throws; that method sets them again once
        // its checks pass.
        PJSipCommonUtils.setServiceIcon(serviceIcon);
        PJSipCommonUtils.setBroadcastPath(broadcastPath);
        if (!TextUtils.isEmpty(data.get("noticeTitle"))){
            PJSipCommonUtils.setNoticeTitle(data.get("noticeTitle"));
        }
        callServiceNumber(data, serviceIcon);
    }


    /**
     * @des 在MainApplicaton 初始化SDK
     */
    public static void init(@NonNull Application context) {
        // The context must be stored first, because the call entry points later read it from
        // PJSipCommonUtils.
        PJSipCommonUtils.setContext(context);

        //初始化悬浮窗管理器
        MyWindowManger.getInstance().initWindowManager(context);

        //初始化通知通道，电话通知
        NotificationUtils.initChannel(context);

        //音频相关信息设置
        PJSipAudioManager.getInstance().initAudioManager(context);

        // The init time is recorded in yyyy-MM-dd HH:mm:ss form; AppCreateTime stays "" until init
        // runs.
        AppCreateTime = PJSipCommonUtils.getDate(new Date(), "yyyy-MM-dd HH:mm:ss");     //获取当前的时间
    }

    public static String AppCreateTime="";

    /**
     * @des 发送PJSip日志文件
     */
    public static void sendPJSipLog() {
        // Nothing happens without a context. Otherwise the file at getLogPath is uploaded as
        // "PJSipLog.txt", and the outcome is shown as a toast on the main thread.
        if (PJSipCommonUtils.getContext() != null) {
            //发送 sdk 日志到 企微机器人上面

            PjSipCommonHttpRequest.getInstance().sendFileMessageToQW(PJSipCommonUtils.getLogPath(PJSipCommonUtils.getContext()), "PJSipLog.txt", new HttpResponseCallback<String>() {
                @Override
                public void onFailure(String error) {
                    PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "发送失败");
                }

                @Override
                public void onSuccess(String data) {
                    PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "发送成功");
                }
            });

        }
    }


    /**
     * @des 结束通话
     */
    public static boolean hangup() {
        // Returns false when no account is registered; otherwise returns the account's own hangup
        // result.
        PJSipAccount account = PJSipManager.getInstance().getResgitAccount();
        if (account != null) {
            return account.hangup();
        }
        return false;
    }

}
