/*
 * Wraps one Linphone Core behind a lazily created singleton. The constructor copies raw resources
 * into the app files directory, hooks telephony and proximity sensor listeners, then creates and
 * starts the core. When the core's global state becomes On, configureCore sets storage, ring and
 * transport options and starts a 20 ms timer that runs core.iterate() on the main thread.
 * CoreListener turns call states into "sip_call_state" broadcasts, auto-answering and
 * unregistering as needed. The audio helper only exists once configureCore has run, so mute,
 * speaker and vibrate calls depend on the core having reached On first.
 */
package com.telbetia.android.holly.uc.audio;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.audio2.RingtonePlayer;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.AVPFMode;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.LogCollectionState;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.Transports;

public class SipManager {

    /**
     * Set by getInstance and cleared by destroy, so a later getInstance builds a fresh manager
     * with a new core.
     */
    public static SipManager instance;
    private Context context;
    /**
     * Timer that drives core.iterate(); startIterating replaces it and destroy cancels it.
     */
    private Timer scheduler;
    /**
     * Root of every derived path below, filled in by prepareResourceFiles from the app's files
     * directory.
     */
    private String dataDirPath;
    private String ringPath;
    private String ringbackPath;
    private String playFilePath;
    /**
     * Stays null when no PowerManager is available; ProximityListener checks for that before using
     * it.
     */
    private PowerManager.WakeLock proximityWakeLock;
    private PowerManager powerManager;
    private TelephonyManager telephonyManager;
    private String factoryConfigPath;
    private String configPath;
    private String lpConfigXsdPath;
    private String defaultAssistantCreatePath;
    private String assistantCreatePath;
    /**
     * Created lazily in configureCore and set to null by destroy, so the delegating setters only
     * work in between.
     */
    private AudioRouter callHelper;
    private Core core;
    /**
     * Set to 1 by hangUp and reset to 0 at End, so End can tell a local hang-up from a remote end
     * or failure.
     */
    private int hangupRequested;

    private final CoreListener coreListener = new CoreListener();

    /**
     * Holds the previous state while the End branch runs, because it is only overwritten after the
     * whole if-chain.
     */
    private Call.State lastCallState = Call.State.Idle;

    private PhoneCallStateListener phoneStateListener;

    private SensorManager sensorManager;

    private ProximityListener proximityListener;

    /**
     * Registered in the constructor with LISTEN_CALL_STATE and unregistered in destroy; its
     * callback does nothing.
     */
    private class PhoneCallStateListener extends PhoneStateListener {

        //电话状态监听
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
        }
    }

    /**
     * Added to the core in the constructor and removed in destroy.
     */
    private class CoreListener extends CoreListenerStub {
        @Override
        public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {
            super.onAuthenticationRequested(core, authInfo, method);
        }

        /**
         * Callback for receiving information regarding the state of calls.
         * 这里主要接收Call的状态信息变化
         *
         * @param core    Core in which the state has changed.
         * @param call    The call of which the state has changed.
         * @param state   The new call state.
         * @param message An informational message.
         */
        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            //用来接听部分电话的
            Log.i("YYSIP", state.toString());
            // getCallCount includes the new incoming call, so a count of 1 means no other call
            // exists and it is answered at once; with 2 it only rings.
            if (state == Call.State.IncomingReceived) {
                if (getCallCount() == 1) {
                    acceptCall();
                }
                // Type 1 marks a call starting or active; the Error and End branches send type 0.
                CommonUtils.getContext().sendBroadcast(new Intent("sip_call_state").putExtra("type", 1));
            } else if (state == Call.State.OutgoingInit) {
                CommonUtils.getContext().sendBroadcast(new Intent("sip_call_state").putExtra("type", 1));

            } else if (state == Call.State.OutgoingProgress || state == Call.State.OutgoingRinging || state == Call.State.OutgoingEarlyMedia) {

            } else if (state == Call.State.Connected) {
                CommonUtils.getContext().sendBroadcast(new Intent("sip_call_state").putExtra("type", 1));
            } else if (state == Call.State.StreamsRunning) {
            } else if (state == Call.State.Pausing) {
            } else if (state == Call.State.Paused) {
            } else if (state == Call.State.Resuming) {
            } else if (state == Call.State.Referred) {
            } else if (state == Call.State.Error) {
                // Strips the first "9" anywhere in the username: "9123" gives "123", and "1293"
                // also gives "123".
                if (call.getRemoteAddress() != null) {
                    String phone = call.getRemoteAddress().getUsername().replaceFirst("9", "");
                    int time = call.getDuration();
                    CommonUtils.getContext().sendBroadcast(new Intent("save_call_sipmember_time").putExtra("phone", phone).putExtra("time", time));
                }
                // After a failed call the account is unregistered unless the app asks to stay
                // registered.
                if (!UCApplication.keepSipRegistered)
                    disableRegistration(); //取消注册
                CommonUtils.getContext().sendBroadcast(new Intent("sip_call_state").putExtra("type", 0));
            } else if (state == Call.State.End) {
                // An End that follows OutgoingProgress without a local hang-up means the outgoing
                // call never got further, so a failure toast is shown.
                if (lastCallState == Call.State.OutgoingProgress && hangupRequested != 1) {
                    CommonUtils.showShortToast(CommonUtils.getContext().getResources().getString(R.string.sip_call_failed));
                }
                // Resetting here keeps the flag from leaking into the next call; the end tone only
                // plays when the call was not hung up locally.
                if (hangupRequested == 1) {
                    hangupRequested = 0; //重置
                } else {
                    RingtonePlayer.getInstance().play(CommonUtils.getContext(), R.raw.call_end);
                }
                if (!UCApplication.keepSipRegistered)
                    disableRegistration(); //取消注册

                CommonUtils.getContext().sendBroadcast(new Intent("sip_call_state").putExtra("type", 0));
            } else if (state == Call.State.PausedByRemote) {
            } else if (state == Call.State.UpdatedByRemote) {
            } else if (state == Call.State.IncomingEarlyMedia) {
            } else if (state == Call.State.Updating) {
            } else if (state == Call.State.Released) {
            } else if (state == Call.State.EarlyUpdatedByRemote) {
            } else if (state == Call.State.EarlyUpdating) {
            }
            // Recorded last so the next callback sees this state as the previous one.
            lastCallState = state;
        }

        @Override
        public void onGlobalStateChanged(Core core, GlobalState state, String message) {
            super.onGlobalStateChanged(core, state, message);
            if (state == GlobalState.Off) {
            } else if (state == GlobalState.Startup) {
            } else if (state == GlobalState.On) {
                // Can run on every transition to On; the null check keeps one AudioRouter and
                // startIterating cancels any earlier timer.
                configureCore(core);
            } else if (state == GlobalState.Shutdown) {
            } else if (state == GlobalState.Configuring) {
            } else if (state == GlobalState.Ready) {
            }
        }

        @Override
        public void onRegistrationStateChanged(Core core, ProxyConfig proxy, RegistrationState state, String message) {
            // Registration changes are only logged here; callers poll getRegistrationStatus
            // instead.
            if (state == RegistrationState.None) {
                Log.i("SipLinPhone", CommonUtils.getContext().getResources().getString(R.string.unregistered));
            } else if (state == RegistrationState.Progress) {
                Log.i("SipLinPhone", CommonUtils.getContext().getResources().getString(R.string.registering));
            } else if (state == RegistrationState.Ok) {
                Log.i("SipLinPhone", CommonUtils.getContext().getResources().getString(R.string.registration_success));
            } else if (state == RegistrationState.Cleared) {
                Log.i("SipLinPhone", CommonUtils.getContext().getResources().getString(R.string.logout_1));
            } else if (state == RegistrationState.Failed) {
                Log.i("SipLinPhone", CommonUtils.getContext().getResources().getString(R.string.registration_failed));
            }
        }
    }

    private class ProximityListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent se) {
            // Readings are ignored outside a call so the screen is never blanked while idle.
            if (proximityWakeLock == null || !isInCall())
                return;
            if (se.timestamp == 0)
                return;
            if (isNear(se)) {
                if (!proximityWakeLock.isHeld()) {
                    // The 10000 ms timeout lets the screen-off lock lapse by itself even if a far
                    // reading never comes.
                    proximityWakeLock.acquire(10000); //设置时长
                }
            } else {
                // Releasing only a held lock avoids the exception a reference-counted wake lock
                // throws on under-release.
                if (proximityWakeLock.isHeld()) {
                    proximityWakeLock.release(32);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    }

    /**
     * Synchronized so two threads cannot build two cores; the context is only used on the first
     * call.
     */
    public static synchronized SipManager getInstance(Context context) {
        if (instance == null) {
            instance = new SipManager(context);
        }
        //调用事件之前一定要用它进行初始化
        return instance;
    }

    /**
     * Caps the threshold at 4.001: with maximum range 5.0, a reading of 0 is near and 5.0 is far;
     * with a 1.0 binary sensor, 0 is near and 1.0 is far.
     */
    private Boolean isNear(SensorEvent se) {
        float value = se.values[0];
        float maxRange = se.sensor.getMaximumRange();
        maxRange = maxRange <= 4.001f ? maxRange : 4.001f;
        return value < maxRange;
    }

    public boolean isHelperActive() {
        return callHelper.isActive();
    }

    public void refreshRegistration() {
        // Skipped with no account or no network, so it never throws on an unconfigured core.
        if (core != null && core.getDefaultProxyConfig() != null && core.isNetworkReachable()) {
            core.getDefaultProxyConfig().refreshRegister();
        }
    }

    public void registerAccount(String username, String password, String domain) {
        // Clearing the default, auth data and proxies first leaves exactly one account after each
        // call.
        core.setDefaultProxyConfig(null); //先执行一次取消
        core.clearAllAuthInfo(); //清除所有验证信息
        core.clearProxyConfig(); //清除代理
        // Only username, password and domain are given; user id, ha1 and realm stay null.
        AuthInfo info = Factory.instance().createAuthInfo(username, null, password, null, null, domain);
        core.addAuthInfo(info);
        //创建SIP地址
        Address address = Factory.instance().createAddress("sip:" + username + "@" + domain);
        //配置代理，创建代理配置
        ProxyConfig proxyConfig = core.createProxyConfig();
        proxyConfig.setIdentityAddress(address);
        proxyConfig.setServerAddr("sip:" + domain);
        proxyConfig.setAvpfMode(AVPFMode.Disabled);
        proxyConfig.enablePublish(true);
        // AVPF is disabled, so the RTCP report interval is set to 0.
        proxyConfig.setAvpfRrInterval(0);
        proxyConfig.enableRegister(true);
        //添加代理
        core.addProxyConfig(proxyConfig);

        // Made default only after it is added, so refresh, disable and status queries act on this
        // account.
        core.setDefaultProxyConfig(proxyConfig);
    }

    public void removeCoreListener(CoreListenerStub listener) {
        if (core != null) {
            core.removeListener(listener);
        }
    }

    public void resetCallHelper() {
        if (callHelper != null) {
            callHelper.reset();
        }
    }

    /**
     * Only the first character is sent, so number must be non-empty; nothing is sent when no call
     * is active.
     */
    public void sendDtmf(String number) {
        Call call = getCurrentCall();
        if (call != null) {
            call.sendDtmf(number.toCharArray()[0]);
        }
    }

    public void setMicrophoneMuted(boolean pMuted) {
        // Delegates to callHelper, which exists only after configureCore.
        callHelper.setMicrophoneMuted(pMuted);
    }

    public void setLoudspeakerOn(boolean on) {
        callHelper.setLoudspeakerOn(on);
    }

    public void setVibrateOnCall(boolean on) {
        callHelper.setVibrateOnCall(on);
    }

    public void setVideoDevice(String deviceId) {
        core.setVideoDevice(deviceId);
    }

    public void startCore() {
        if (core != null) {
            core.start();
        }
    }

    public void stopCore() {
        if (core != null) {
            core.stop();
        }
    }

    public void terminateAllCalls() {
        // hangupRequested stays 0 here, so End plays the end tone and may show the failure toast.
        core.terminateAllCalls();
    }

    public void acceptCall() {
        // Called from the listener on IncomingReceived to answer the single current call.
        if (core.getCurrentCall() != null) {
            core.getCurrentCall().accept();
        }
    }

    public void addCoreListener(CoreListenerStub coreListener) {
        if (core != null) {
            core.addListener(coreListener);
        }
    }

    public void makeCall(String member, String sip) {
        // Ignored while a call is active, matching setMaxCalls(1).
        if (isInCall()) {
            return;
        }
        // interpretUrl resolves the string against the default account, so a bare number can
        // become a full SIP address.
        Address address = core.interpretUrl(sip);//构建sip地址
        address.setDisplayName(member);
        core.invite(address.asString());
    }

    public void makeCallWithHeaders(String member, String number, Map<String, String> headers) {
        if (isInCall()) {
            return;
        }
        Address address = core.interpretUrl(number);
        address.setDisplayName(member);
        CallParams params = core.createCallParams(null);
        // Each map entry becomes a custom SIP header on the INVITE; an empty map yields a plain
        // call.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            params.addCustomHeader(entry.getKey(), entry.getValue());
        }
        core.inviteAddressWithParams(address, params);
    }

    public void disableRegistration() {
        // Needs a reachable network, since unregistering sends a request; otherwise registration
        // is left on.
        if (core != null && core.getDefaultProxyConfig() != null && core.isNetworkReachable()) {
            ProxyConfig proxyConfig = core.getDefaultProxyConfig();
            ProxyConfig proxyCfg = core.getDefaultProxyConfig();
            // Both locals name the same default proxy config; edit and done wrap the change so it
            // is applied.
            proxyCfg.edit();
            proxyConfig.enableRegister(false);
            proxyConfig.done();
        }
    }

    /**
     * Teardown order: stop telephony and sensor callbacks, release audio, cancel the timer so no
     * more iterate posts arrive, unregister while the core runs, then stop it.
     */
    public void destroy() {
        if (instance != null) {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(proximityListener);
                sensorManager = null;
            }
            if (callHelper != null) {
                callHelper.release();
                callHelper = null;
            }
            if (scheduler != null) {
                scheduler.cancel();
                scheduler = null;
            }
            if (core != null) {
                disableRegistration();
                core.stop();
                core.removeListener(coreListener);
                core = null;
            }
        }
        instance = null;
    }

    public int getCallCount() {
        // Counts every call the core holds, including one still ringing.
        return core.getCallsNb();
    }

    public Core getCore() {
        return core;
    }

    public Call getCurrentCall() {
        // Returns null rather than a call when the core reports no active call.
        if (core.inCall()) {
            return core.getCurrentCall();
        }
        return null;
    }

    public int getRegistrationStatus() {
        // Codes: 0 none or unknown, 1 progress, 2 ok, 3 failed, 4 cleared; note failed is 3 and
        // cleared is 4.
        if (core.getDefaultProxyConfig() == null) {
            return 0;
        }
        RegistrationState state = core.getDefaultProxyConfig().getState();
        if (state == RegistrationState.None) {
            return 0;
        } else if (state == RegistrationState.Progress) {
            return 1;
        } else if (state == RegistrationState.Ok) {
            return 2;
        } else if (state == RegistrationState.Cleared) {
            return 4;
        } else if (state == RegistrationState.Failed) {
            return 3;
        } else {
            return 0;
        }
    }

    public void hangUp() {
        if (core.getCurrentCall() != null) {
            // The flag is set before terminate so the End callback sees a local hang-up and skips
            // the tone and toast.
            hangupRequested = 1; //手动挂断
            core.getCurrentCall().terminate();
        }
    }

    public boolean isInCall() {
        return core.inCall();
    }

    public boolean isHelperIdle() {
        return callHelper.isIdle();
    }

    /**
     * Logging is set up before any core exists so startup is captured; the log file cap is 20 *
     * 1024 * 1024 = 20971520 bytes.
     */
    private SipManager(Context context) {
        //将SDK的日志进行输出显示到文件中
        Factory.instance().getLoggingService().setLogFile(CommonUtils.getLogDirectory(), "linphone.txt", 20 * 1024 * 1024);
        //将日志做记录
        Factory.instance().enableLogCollection(LogCollectionState.Enabled);
        //Core需要依赖于环境变量的配置，因此Core构造之前要进行资源文件的复制，复制的目的是将资源文件的复制到一个磁盘路径，能够通过拷贝的值在此进行依赖注入
        Factory.instance().setDebugMode(true, "XMLinphone"); // 我们开启调试模式
        this.context = context;
        try {
            // Must run before createCore, which reads configPath and factoryConfigPath; a copy
            // failure is only logged and startup continues.
            prepareResourceFiles();
        } catch (Exception e) {
            //异常记录日志
            Log.e("SipLinPhone", "prepareResourceFiles failed", e);
        }
        //初始化电话服务
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneCallStateListener();
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // The lock turns the screen off while held and is driven by ProximityListener during
            // calls.
            proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, context.getPackageName() + ";manager_proximity_sensor");
        }
        //注册传感器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximityListener = new ProximityListener();
        if (sensorManager != null) {
            // Samples the default proximity sensor at normal rate for the manager's whole
            // lifetime, until destroy unregisters it.
            sensorManager.registerListener(proximityListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        //创建本地CORE
        core = Factory.instance().createCore(configPath, factoryConfigPath, context);
        //实现监听
        core.addListener(coreListener);
        // Starting the core leads to GlobalState.On, which triggers configureCore.
        core.start();
    }

    private void configureCore(Core core) {
        if (callHelper == null) {
            callHelper = new AudioRouter(context, core);
        }
        // Databases, certificates and ZRTP secrets all live under the app files directory.
        String mUserDataPath = dataDirPath;
        String mLinphoneDbPath = mUserDataPath + "/linphone-log-history.db";
        String mLinphoneFriendsDbPath = mUserDataPath + "/linphone-friends.db";
        String mUserCertsPath = mUserDataPath + "/user-certs";
        core.setCallLogsDatabasePath(mLinphoneDbPath);
        core.setFriendsDatabasePath(mLinphoneFriendsDbPath);
        core.setUserCertificatesPath(mUserCertsPath);
        core.setZrtpSecretsFile(dataDirPath + "/zrtp_secrets");

        // These audio files were copied there by prepareResourceFiles.
        core.setRing(ringPath);
        core.setRemoteRingbackTone(ringbackPath);

        core.setPlayFile(playFilePath);
        //网络可用，一定要设置true，不然没有网络
        core.setNetworkReachable(true);
        //设置用户Agent，这里用户Agent无标准，只要填写是正确即可
        core.setUserAgent("XiaoMi", CommonUtils.getAppVersionName());
        //开启Keep-Alive心跳
        core.enableKeepAlive(true);

        core.enableAdaptiveRateControl(false);
        // One call at a time; the incoming-call branch relies on this when it counts calls.
        core.setMaxCalls(1);
        core.enableEchoCancellation(true);

        //随机作为语音的源
        core.setAudioPort(-1);
        Transports transports = core.getTransports();
        // UDP gets a random port while TCP and TLS are set to 0, leaving SIP over UDP.
        transports.setUdpPort(-1);
        transports.setTcpPort(0);
        transports.setTlsPort(0);
        core.setTransports(transports);
        //开启收集定时器，您必须不断的利用Linphone提供的收集定时器进行收集，这里收集是指迭代收集定时器收集的数据
        startIterating();
    }

    /**
     * Prefers an id containing "Front", else the first device: ["Back", "Front"] yields "Front",
     * ["Back"] yields "Back", and an empty list passes "".
     */
    private void selectFrontCamera() {
        String frontCam = "";
        for (String camId : core.getVideoDevicesList()) {
            if (TextUtils.isEmpty(frontCam)) {
                //Take first camera anyway
                frontCam = camId;
            }
            if (camId.contains("Front")) {
                frontCam = camId;
                break;
            }
        }
        setVideoDevice(frontCam);
    }

    /**
     * The timer thread posts every 20 ms (about 50 times a second) to the main looper, so iterate
     * always runs on the main thread and callbacks arrive there.
     */
    private void startIterating() {
        final TimerTask lTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // destroy may null the core while posts are still queued,
                                        // so each run checks first.
                                        if (core != null) {
                                            core.iterate();
                                        }
                                    }
                                });
                    }
                };
        // Cancelling the old timer keeps only one iterate loop when configureCore runs again.
        if (scheduler != null) {
            scheduler.cancel();
        }
        scheduler = new Timer("Linphone Scheduler");
        scheduler.schedule(lTask, 0, 20);
    }

    /**
     * Paths are set before any copy, so they are valid even if a copy later throws.
     */
    private void prepareResourceFiles() throws IOException {
        dataDirPath = context.getFilesDir().getAbsolutePath();
        factoryConfigPath = dataDirPath + "/linphonerc";
        configPath = dataDirPath + "/.linphonerc";
        lpConfigXsdPath = dataDirPath + "/lpconfig.xsd";
        defaultAssistantCreatePath = dataDirPath + "/default_assistant_create.rc";
        assistantCreatePath = dataDirPath + "/linphone_assistant_create.rc";
        ringPath = dataDirPath + "/ring.wav";
        ringbackPath = dataDirPath + "/ringback.wav";
        playFilePath = dataDirPath + "/toy_mono.wav";

        // The user config and schema are copied only when absent so saved settings survive; the
        // other files are overwritten on every start.
        copyRawResourceIfMissing(R.raw.linphonerc_default, configPath);
        // openFileOutput takes a bare file name without separators, so only the name is passed; it
        // lands in the same files directory.
        copyRawResource(R.raw.linphonerc_factory, new File(factoryConfigPath).getName());
        copyRawResourceIfMissing(R.raw.lpconfig, lpConfigXsdPath);
        copyRawResource(R.raw.default_assistant_create, new File(defaultAssistantCreatePath).getName());
        copyRawResource(R.raw.linphone_assistant_create, new File(assistantCreatePath).getName());
        copyRawResource(R.raw.ring, new File(ringPath).getName());
        copyRawResource(R.raw.ringback, new File(ringbackPath).getName());
        copyRawResource(R.raw.toy_mono, new File(playFilePath).getName());
    }

    /**
     * Copies in 8048-byte chunks until read returns -1, writing only the bytes actually read.
     */
    private void copyRawResource(int rawResource, String filename) throws IOException {
        FileOutputStream lOutputStream = this.context.openFileOutput(filename, Context.MODE_PRIVATE);
        InputStream lInputStream = this.context.getResources().openRawResource(rawResource);
        byte[] buff = new byte[8048];
        int len;
        while ((len = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, len);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }

    private void copyRawResourceIfMissing(int rawResource, String filename) throws IOException {
        // Checks the full path but writes by name; both point into getFilesDir, so they are the
        // same file.
        File f = new File(filename);
        if (!f.exists())
            copyRawResource(rawResource, f.getName());
    }
}
