/*
 * Runs as a started foreground service while a call is in progress and drives three background
 * jobs. The first timer registers its thread with the pjsua2 Endpoint and, when a current call
 * exists, sends an OPTIONS request if the account's SIP name is empty. The second timer pings the
 * account's server host and broadcasts the network state as "bad" or "normal". A receiver follows
 * wired and Bluetooth headset events and switches the speakerphone of the active call. onCreate
 * starts all three and onDestroy cancels the timers and unregisters the receiver. Both timer tasks
 * share pingRemark: the ping task appends to it and the first task resets it.
 */
package com.caltavex.pjsipsdk.service;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.caltavex.pjsipsdk.R;
import com.caltavex.pjsipsdk.broadcast.PJSipErrorBroadcast;
import com.caltavex.pjsipsdk.lib.PJSipAccount;
import com.caltavex.pjsipsdk.lib.PJSipAccountManager;
import com.caltavex.pjsipsdk.lib.PJSipAudioManager;
import com.caltavex.pjsipsdk.lib.PJSipCall;
import com.caltavex.pjsipsdk.lib.PJSipManager;
import com.caltavex.pjsipsdk.utils.LogWriteUtils;
import com.caltavex.pjsipsdk.utils.NotificationUtils;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;
import com.caltavex.pjsipsdk.utils.PingUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallSendRequestParam;
import org.pjsip.pjsua2.Endpoint;

/**
 * @des  sip 核心服务
 */
public class PJSipServeice extends Service {

    /**
     * Log of timestamped ping results, one line per ping. PingTimerTask appends to it from its
     * timer thread, and MyTimerTask empties it whenever a current call exists, so it only holds
     * results since the last reset.
     */
    private String pingRemark = "";


    public PJSipServeice() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound; any bind attempt throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On R and later, startForeground also receives the microphone foreground-service type;
        // older versions use the overload without a type. Both branches show the same ongoing call
        // notification under the fixed SERVICE_NOTIFICATION_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startForeground(NotificationUtils.SERVICE_NOTIFICATION_ID, NotificationUtils.createCallNotification(getApplicationContext(), NotificationUtils.Call, PJSipCommonUtils.getNoticeTitle(), "正在通话", R.mipmap.phone_green), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);

        } else {
            startForeground(NotificationUtils.SERVICE_NOTIFICATION_ID, NotificationUtils.createCallNotification(getApplicationContext(), NotificationUtils.Call, PJSipCommonUtils.getNoticeTitle(), "正在通话", R.mipmap.phone_green));
        }

        // A timer is created only if none exists yet. Timer.schedule with a period runs at fixed
        // delay: the first run comes 2000 ms after start, then each run follows 5000 ms after the
        // previous one.
        if (mTimer == null) {
            mTimer = new Timer();
            //第一次延迟2s、之后每5s执行一次
            mTimer.schedule(new MyTimerTask(), 2 * 1000, 5 * 1000);
        }

        // The ping task gets its own Timer on the same 2 s / 5 s schedule, so a slow ping only
        // delays later pings and never the registration task.
        if (pingTimer == null) {
            pingTimer = new Timer();
            pingTimer.schedule(new PingTimerTask(), 2 * 1000, 5 * 1000);
        }

        // 注册监听蓝牙BroadcastReceiver
        mHeadSetReceiver = new HeadSetReceiver();
        // Wired plug events and Bluetooth headset connection changes go to one receiver. It must
        // be unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadSetReceiver, filter);
    }

    /**
     * Timer for MyTimerTask; onDestroy cancels it and sets it to null.
     */
    private Timer mTimer;

    /**
     * Timer for PingTimerTask; onDestroy cancels it and sets it to null.
     */
    private Timer pingTimer;

    /**
     * 每5s注册一下pj 底层线程和 远程sip 服务
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            // PJSIP requires threads it did not create to be registered before they call into the
            // library. So on its first tick the Timer thread registers under the name
            // "MyTimerTask", and libIsThreadRegistered stops later ticks from registering it
            // again.
            Endpoint ep = PJSipManager.getInstance().getEndpoint();
            if (ep != null) {
                try {

                    Log.i("Hollyphone", "MyTimerTask准备注册线程");

                    if (!ep.libIsThreadRegistered()) {
                        Log.i("Hollyphone", "MyTimerTask没有注册线程,注册改线程到endpoint 里面");
                        ep.libRegisterThread("MyTimerTask");
                    }

                } catch (Exception e) {
                    // A registration failure is only logged. The check below then skips the call
                    // step for this tick.
                    LogWriteUtils.getInstance().writeLog(e.getMessage());
                }
            }

            PJSipAccount pjSipAccount = PJSipAccountManager.getInstance().getDefaultPJSipAccount();
            if (pjSipAccount != null) {
                if (ep != null) {
                    // The OPTIONS step runs only when the thread is known to the library, so a
                    // failed registration above makes the tick do nothing further.
                    if (ep.libIsThreadRegistered()) {

                        Call call = pjSipAccount.getCurrentPJSipCall();
                        if (call != null) {
                            try {
                                //匿名状态
                                if (TextUtils.isEmpty(pjSipAccount.getSipName())) {
                                    Log.i("HollyPhone", "匿名外呼发送option");
                                    CallSendRequestParam prm = new CallSendRequestParam();
                                    prm.setMethod("OPTIONS");
                                    call.sendRequest(prm);
                                }

                                // The reset happens whenever a current call exists and no
                                // exception was thrown, whether or not OPTIONS was sent.
                                pingRemark = "";
                            } catch (Exception e) {
                                LogWriteUtils.getInstance().writeLog(e.getMessage());
                            }
                        }
                    }


                }
            }

        }
    }


    /**
     * Pings the default account's server host every 5 s and broadcasts PJSIP_CALL_NET with the
     * result. It does nothing when there is no default account or its server domain is empty.
     */
    private class PingTimerTask extends TimerTask {
        @Override
        public void run() {
            PJSipAccount pjSipAccount = PJSipAccountManager.getInstance().getDefaultPJSipAccount();
            if (pjSipAccount != null) {
                if (!TextUtils.isEmpty(pjSipAccount.getSipServeDomain())) {
                    String url = pjSipAccount.getSipServeDomain();
                        /*
                        进行ip 端口分割
                         */
                    if (url.contains(":")) {
                        // Keeps only the host part, up to the first colon. For example "host:5060"
                        // becomes "host".
                        url = url.substring(0, url.indexOf(":"));
                    }
                    Log.i("Hollyphone", "defaultPJSipAccount.getSipServeDomain()=" + url);
                    // The ping runs on the ping timer's own thread, so a blocking ping holds up
                    // only later ping ticks.
                    String result = PingUtil.getPing(url, 2
                            , 5, 5);
                    Log.i("Hollyphone", "result=" + result);
                    // Each result is appended as a timestamp in HH:mm:ss.SSS form, then "====>",
                    // the result and a newline.
                    pingRemark += PJSipCommonUtils.getDate(new Date(), "HH:mm:ss.SSS") + "====>" + result + "\n";


                    // Only the exact string "bad" counts as a bad network. Any other result,
                    // including null, is broadcast as "normal".
                    if ("bad".equals(result)) {
                        PJSipErrorBroadcast.sendPJSipCallErrorBroadcast(PJSipServeice.this, PJSipErrorBroadcast.PJSIP_CALL_NET, "bad");
                    } else {
                        PJSipErrorBroadcast.sendPJSipCallErrorBroadcast(PJSipServeice.this, PJSipErrorBroadcast.PJSIP_CALL_NET, "normal");
                    }


                }

            }

        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (mTimer != null) {
            // Cancel stops future runs of the task, but a run already in progress still finishes.
            mTimer.cancel();
            mTimer = null;
        }

        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }

        if (mHeadSetReceiver != null) {
            // Nulling the field after unregistering makes a repeated call skip unregisterReceiver.
            // Unregistering a receiver twice throws IllegalArgumentException.
            unregisterReceiver(mHeadSetReceiver);
            mHeadSetReceiver = null;
        }
    }


    // 这个原理其实是用BroadReceiver监听插拔耳机的动作。由于同时也需要兼顾蓝牙耳机的因素，所以也要注册监听蓝牙
    private HeadSetReceiver mHeadSetReceiver;

    /**
     * Moves the audio of the registered account's current call between Bluetooth SCO, speakerphone
     * and earpiece or wired headset as devices come and go. After each switch it broadcasts the
     * action "SpeakerphoneOn" with no extras, so listeners re-read the speaker state. Calls that
     * are not active are left unchanged.
     */
    public class HeadSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) { //蓝牙耳机连接状态发生改变
                // Without BLUETOOTH_CONNECT the adapter is not queried and the event is ignored.
                if (!PJSipCommonUtils.checkPermission(PJSipServeice.this, Manifest.permission.BLUETOOTH_CONNECT)) {
                    return;
                }
                //判断蓝牙耳机是否已连接
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // The decision uses the adapter's overall HEADSET profile state, not the device in
                // the intent. Intermediate states such as connecting or disconnecting match
                // neither branch and change nothing.
                if (bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED) { //蓝牙连接断开
                    if (PJSipManager.getInstance().getResgitAccount() != null && PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall() != null) {
                        PJSipCall call = PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall();
                        if (call.isActive()) {
                            // When the Bluetooth headset goes away, SCO is switched off and
                            // stopped before the call moves to speakerphone.
                            PJSipAudioManager.getInstance().setBluetoothScoOn(false);
                            PJSipAudioManager.getInstance().stopBluetoothSco();
                            //切换扬声器模式
                            call.setSpeakerphoneOn(true);

                            Intent speakerintent = new Intent("SpeakerphoneOn");
                            sendBroadcast(speakerintent);
                        }


                    }

                } else if (BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) { //蓝牙连接
                    if (PJSipManager.getInstance().getResgitAccount() != null && PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall() != null) {
                        PJSipCall call = PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall();
                        if (call.isActive()) {
                            // When a Bluetooth headset connects, SCO is started and the
                            // speakerphone turned off, so the call audio goes to the headset.
                            PJSipAudioManager.getInstance().setBluetoothScoOn(true);
                            PJSipAudioManager.getInstance().startBluetoothSco();
                            //关闭扬声器，切换到蓝牙耳机
                            call.setSpeakerphoneOn(false);
                            Intent speakerintent = new Intent("SpeakerphoneOn");
                            sendBroadcast(speakerintent);
                        }

                    }
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) { //有线耳机
                // A "state" of 0 (unplugged) turns the speakerphone on, and 1 (plugged) turns it
                // off. Intents without the extra, or with any other value, are ignored.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) { // 0代表拔出，1代表插入
                        if (PJSipManager.getInstance().getResgitAccount() != null && PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall() != null) {
                            PJSipCall call = PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall();
                            if (call.isActive()) {
                                //切换扬声器模式
                                call.setSpeakerphoneOn(true);
                                Intent speakerintent = new Intent("SpeakerphoneOn");
                                sendBroadcast(speakerintent);
                            }

                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        if (PJSipManager.getInstance().getResgitAccount() != null && PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall() != null) {
                            PJSipCall call = PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall();
                            if (call.isActive()) {
                                //关闭扬声器，使用有线耳机
                                call.setSpeakerphoneOn(false);
                                Intent speakerintent = new Intent("SpeakerphoneOn");
                                sendBroadcast(speakerintent);
                            }

                        }
                    }
                }
            }
        }
    }


}
