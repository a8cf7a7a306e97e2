// Stand-in for linphone (org.linphone.core), whose native engine cannot run here: the SIP core; events come to the listeners from iterate(), in linphone's order (registration Progress then Ok; a call's Init, Progress, Ringing, then the far end answers: Connected, StreamsRunning; the PBX calling a registered extension back: IncomingReceived, see callRegistered; the far end hanging up: hangUpRegistered, whose End reads "Call ended" where the extension's own hang-up reads "Call terminated").
package org.linphone.core;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Core {
    static final long RING_AFTER_MS = 1000;
    static final long ANSWER_AFTER_MS = 3000;

    private final Context context;
    private final List<CoreListenerStub> listeners = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<Object[]> pending = new ArrayList<>();
    private ProxyConfig defaultProxyConfig;
    private GlobalState globalState = GlobalState.Off;
    private boolean networkReachable = true;
    private Transports transports = new Transports();
    private int maxCalls = 5;
    private String videoDevice = "";
    private String userAgentName, userAgentVersion;
    private String ring, remoteRingbackTone, playFile;
    private String callLogsDatabasePath, friendsDatabasePath, userCertificatesPath, zrtpSecretsFile;
    private boolean keepAlive, adaptiveRateControl, echoCancellation;
    private int audioPort;

    /** Started cores of this process: the PBX stand-in reaches a registered extension through them. */
    private static final List<Core> STARTED = new ArrayList<>();

    Core(Context context) {
        this.context = context;
    }

    /**
     * The PBX calls a registered extension (the call centre's callback after a direct dial): the core
     * whose default account is registered as that user gets IncomingReceived, and the PBX's listener
     * (added to that core with it) follows the call. False when none is.
     */
    public static synchronized boolean callRegistered(String username, String from, CoreListenerStub pbx) {
        for (Core core : new ArrayList<>(STARTED)) {
            ProxyConfig config = core.defaultProxyConfig;
            if (config != null && config.getState() == RegistrationState.Ok && config.getIdentityAddress() != null
                    && username.equals(config.getIdentityAddress().getUsername())) {
                Call call = new Call(core, new Address("sip:" + from + "@" + config.getDomain()), new CallParams());
                core.calls.add(call);
                core.later(0, () -> {
                    core.addListener(pbx);
                    core.callEvent(call, Call.State.IncomingReceived, "Incoming call");
                });
                return true;
            }
        }
        return false;
    }

    /** The far end hangs up the registered extension's call (the PBX ends it): End, Released. False when it has none. */
    public static synchronized boolean hangUpRegistered(String username) {
        for (Core core : new ArrayList<>(STARTED)) {
            ProxyConfig config = core.defaultProxyConfig;
            Call call = core.getCurrentCall();
            if (call != null && config != null && config.getIdentityAddress() != null
                    && username.equals(config.getIdentityAddress().getUsername())) {
                core.endCall(call, "Call ended");
                return true;
            }
        }
        return false;
    }

    // ---- listeners and life cycle ----

    public void addListener(CoreListenerStub listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    private void setGlobalState(GlobalState state, String message) {
        globalState = state;
        for (CoreListenerStub l : new ArrayList<>(listeners)) {
            l.onGlobalStateChanged(this, state, message);
        }
    }

    public GlobalState getGlobalState() {
        return globalState;
    }

    /** Starts the core: Startup, Configuring, then On, before it returns. */
    public int start() {
        if (globalState == GlobalState.On) {
            return 0;
        }
        setGlobalState(GlobalState.Startup, "Starting up");
        setGlobalState(GlobalState.Configuring, "Configuring");
        setGlobalState(GlobalState.On, "Ready");
        synchronized (Core.class) {
            STARTED.add(this);
        }
        return 0;
    }

    public void stop() {
        if (globalState == GlobalState.Off) {
            return;
        }
        terminateAllCalls();
        iterate();
        setGlobalState(GlobalState.Shutdown, "Shutdown");
        setGlobalState(GlobalState.Off, "Off");
        synchronized (Core.class) {
            STARTED.remove(this);
        }
    }

    /** Delivers the events that are due. */
    public void iterate() {
        long now = SystemClock.uptimeMillis();
        List<Runnable> due = new ArrayList<>();
        for (Iterator<Object[]> it = pending.iterator(); it.hasNext(); ) {
            Object[] event = it.next();
            if ((Long) event[0] <= now) {
                due.add((Runnable) event[1]);
                it.remove();
            }
        }
        for (Runnable r : due) {
            r.run();
        }
    }

    private void later(long delayMillis, Runnable event) {
        pending.add(new Object[]{SystemClock.uptimeMillis() + delayMillis, event});
    }

    // ---- registration ----

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    public int addProxyConfig(ProxyConfig config) {
        if (!proxyConfigs.contains(config)) {
            proxyConfigs.add(config);
        }
        updateRegistration(config);
        return 0;
    }

    public void clearProxyConfig() {
        for (ProxyConfig config : proxyConfigs) {
            config.setState(RegistrationState.None);
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public void setDefaultProxyConfig(ProxyConfig config) {
        defaultProxyConfig = config;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    private void registrationEvent(ProxyConfig config, RegistrationState state, String message) {
        config.setState(state);
        for (CoreListenerStub l : new ArrayList<>(listeners)) {
            l.onRegistrationStateChanged(this, config, state, message);
        }
    }

    private boolean hasCredentials(ProxyConfig config) {
        String user = config.getIdentityAddress() == null ? null : config.getIdentityAddress().getUsername();
        for (AuthInfo info : authInfos) {
            if (info.getUsername() != null && info.getUsername().equals(user)) {
                return true;
            }
        }
        return false;
    }

    void updateRegistration(ProxyConfig config) {
        if (!proxyConfigs.contains(config)) {
            return;
        }
        if (!config.registerEnabled()) {
            if (config.getState() == RegistrationState.Ok) {
                later(0, () -> registrationEvent(config, RegistrationState.Cleared, "Unregistration done"));
            }
            return;
        }
        later(0, () -> {
            if (!proxyConfigs.contains(config)) {
                return;
            }
            registrationEvent(config, RegistrationState.Progress, "Refresh registration");
            if (!networkReachable) {
                registrationEvent(config, RegistrationState.Failed, "Network unreachable");
            } else if (hasCredentials(config)) {
                registrationEvent(config, RegistrationState.Ok, "Registration successful");
            } else {
                for (CoreListenerStub l : new ArrayList<>(listeners)) {
                    l.onAuthenticationRequested(this, null, AuthMethod.HttpDigest);
                }
                registrationEvent(config, RegistrationState.Failed, "Unauthorized");
            }
        });
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
    }

    // ---- calls ----

    private void callEvent(Call call, Call.State state, String message) {
        call.setState(state);
        for (CoreListenerStub l : new ArrayList<>(listeners)) {
            l.onCallStateChanged(this, call, state, message);
        }
        if (state == Call.State.Released) {
            calls.remove(call);
        }
    }

    void schedule(Call call, Call.State state, long delayMillis) {
        later(delayMillis, () -> {
            if (!call.isOver()) {
                callEvent(call, state, state.name());
            }
        });
    }

    void endCall(Call call, String message) {
        later(0, () -> {
            if (!call.isOver()) {
                callEvent(call, Call.State.End, message);
                callEvent(call, Call.State.Released, "Call released");
            }
        });
    }

    public Address interpretUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.contains("@") || defaultProxyConfig == null) {
            return new Address(url);
        }
        String user = url.startsWith("sip:") ? url.substring(4) : url;
        return new Address("sip:" + user + "@" + defaultProxyConfig.getDomain());
    }

    public CallParams createCallParams(Call call) {
        return new CallParams();
    }

    public Call invite(String url) {
        return inviteAddressWithParams(interpretUrl(url), new CallParams());
    }

    /** Dials: Init now, Progress next, Ringing after RING_AFTER_MS, answered after ANSWER_AFTER_MS. */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null || getCallsNb() >= maxCalls) {
            return null;
        }
        Call call = new Call(this, address, params);
        calls.add(call);
        callEvent(call, Call.State.OutgoingInit, "Starting outgoing call");
        schedule(call, Call.State.OutgoingProgress, 0);
        schedule(call, Call.State.OutgoingRinging, RING_AFTER_MS);
        schedule(call, Call.State.Connected, ANSWER_AFTER_MS);
        schedule(call, Call.State.StreamsRunning, ANSWER_AFTER_MS);
        return call;
    }

    public int getCallsNb() {
        return calls.size();
    }

    public Call getCurrentCall() {
        for (Call call : calls) {
            if (!call.isOver()) {
                return call;
            }
        }
        return null;
    }

    public boolean inCall() {
        return getCurrentCall() != null;
    }

    public void terminateAllCalls() {
        for (Call call : new ArrayList<>(calls)) {
            call.terminate();
        }
    }

    // ---- media and settings ----

    public String[] getVideoDevicesList() {
        return new String[]{"StaticImage: Static picture"};
    }

    public void setVideoDevice(String device) {
        videoDevice = device;
    }

    public String getVideoDevice() {
        return videoDevice;
    }

    public void setCallLogsDatabasePath(String path) {
        callLogsDatabasePath = path;
    }

    public void setFriendsDatabasePath(String path) {
        friendsDatabasePath = path;
    }

    public void setUserCertificatesPath(String path) {
        userCertificatesPath = path;
    }

    public void setZrtpSecretsFile(String file) {
        zrtpSecretsFile = file;
    }

    public void setRing(String path) {
        ring = path;
    }

    public void setRemoteRingbackTone(String path) {
        remoteRingbackTone = path;
    }

    public void setPlayFile(String path) {
        playFile = path;
    }

    public void setUserAgent(String name, String version) {
        userAgentName = name;
        userAgentVersion = version;
    }

    public void enableKeepAlive(boolean enable) {
        keepAlive = enable;
    }

    public void enableAdaptiveRateControl(boolean enable) {
        adaptiveRateControl = enable;
    }

    public void setMaxCalls(int max) {
        maxCalls = max;
    }

    public void enableEchoCancellation(boolean enable) {
        echoCancellation = enable;
    }

    public void setAudioPort(int port) {
        audioPort = port;
    }

    public Transports getTransports() {
        return transports;
    }

    public int setTransports(Transports transports) {
        this.transports = transports;
        return 0;
    }
}
