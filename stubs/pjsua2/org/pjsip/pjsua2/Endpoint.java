// Stand-in for PJSIP pjsua2 (org.pjsip.pjsua2), whose native engine cannot run here: the library's life cycle; its callbacks run on the main thread.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Endpoint {
    private static Endpoint instance;
    private static Handler handler;

    private final AudDevManager audDevManager = new AudDevManager();
    private final Set<Thread> registeredThreads = Collections.synchronizedSet(new HashSet<>());
    private LogWriter logWriter;
    private boolean created;
    private boolean started;

    public Endpoint() {
        instance = this;
    }

    public static Endpoint instance() {
        return instance;
    }

    /** Runs a library callback on the main thread after the delay. */
    static synchronized void post(Runnable callback, long delayMillis) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(callback, delayMillis);
    }

    static void log(String msg) {
        Endpoint ep = instance;
        if (ep != null && ep.logWriter != null) {
            ep.logWriter.write(new LogEntry(4, msg));
        }
    }

    public void libCreate() {
        if (created) {
            throw new IllegalStateException("pjsua already created");
        }
        created = true;
        registeredThreads.add(Thread.currentThread());
    }

    public void libInit(EpConfig config) {
        if (!created) {
            throw new IllegalStateException("pjsua not created");
        }
        logWriter = config.getLogConfig().getWriter();
        log("pjsua initialised, max calls " + config.getUaConfig().getMaxCalls());
    }

    public void transportCreate(int type, TransportConfig config) {
        log("transport " + (type == pjsip_transport_type_e.PJSIP_TRANSPORT_UDP ? "UDP" : "TCP") + " created");
    }

    public void libStart() {
        started = true;
        log("pjsua started");
    }

    public boolean isStarted() {
        return started;
    }

    public void libDestroy() {
        started = false;
        created = false;
        log("pjsua destroyed");
    }

    public void delete() {
        if (instance == this) {
            instance = null;
        }
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public boolean libIsThreadRegistered() {
        return Thread.currentThread() == Looper.getMainLooper().getThread()
                || registeredThreads.contains(Thread.currentThread());
    }

    public void libRegisterThread(String name) {
        registeredThreads.add(Thread.currentThread());
    }
}
