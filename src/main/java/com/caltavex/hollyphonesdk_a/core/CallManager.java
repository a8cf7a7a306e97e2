/*
 * Stand-in for the RTC media engine of the integrated call (no RTC SDK is served for the JVM): it keeps
 * the current session, joins its channel at once, and when the call server has bridged the phone leg
 * (one second after a ready session is set) raises "connected"; hang-up raises "ended". Listeners hear
 * the states in that order, as the call screen and the floating window expect.
 */
package com.caltavex.hollyphonesdk_a.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.listener.CallEventListener;
import com.caltavex.hollyphonesdk_a.model.CallSession;
import com.caltavex.hollyphonesdk_a.model.CheckResult;
import com.caltavex.hollyphonesdk_a.service.HollyPhoneService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallManager {
    private static CallManager instance;

    private final List<CallEventListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private CallSession currentSession;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    public boolean init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    /**
     * 能否用这组令牌与频道发起呼叫：不能有进行中的通话，令牌与频道不能为空
     */
    public CheckResult checkSession(int type, String token, String channel) {
        if (currentSession != null && currentSession.getState() != 0) {
            return new CheckResult(false, "当前已存在一个通话");
        }
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(channel)) {
            return new CheckResult(false, "通话令牌或频道为空");
        }
        return new CheckResult(true, "");
    }

    public CallSession getCurrentCall() {
        return currentSession;
    }

    public CallSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(final CallSession session) {
        currentSession = session;
        if (session == null || !session.ready) {
            return;
        }
        if (context != null) {
            context.startService(new Intent(context, HollyPhoneService.class));
        }
        session.setState(1);
        PhoneSdk.listeners.notifyStart();
        notifyState(1);
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentSession == session && session.getState() == 1) {
                    session.setState(2);
                    notifyState(2);
                }
            }
        }, 1000);
    }

    /**
     * 离开频道，通话结束
     */
    public void clearSession() {
        CallSession session = currentSession;
        if (session != null && session.getState() != 0) {
            session.setState(0);
            notifyState(0);
        }
        if (context != null) {
            context.stopService(new Intent(context, HollyPhoneService.class));
        }
    }

    public void hangUp() {
        clearSession();
        currentSession = null;
    }

    public void addCallListener(CallEventListener listener) {
        listeners.add(listener);
    }

    public void removeCallListener(CallEventListener listener) {
        listeners.remove(listener);
    }

    public void addListener(CallEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CallEventListener listener) {
        listeners.remove(listener);
    }

    public void notifySpeakerChanged(boolean on) {
        for (CallEventListener listener : listeners) {
            listener.onSpeakerChanged(on);
        }
    }

    private void notifyState(int state) {
        PhoneSdk.listeners.notifyStateChanged(state == 2, state == 1);
        for (CallEventListener listener : listeners) {
            listener.onCallStateChanged(state);
        }
    }
}
