/*
 * Holds the single pjsua2 Endpoint for the process and passes account work to PJSipAccountManager.
 * initEndpoint must succeed before calls or media can work; getEndpoint returns null until then,
 * and onDestory clears accounts and destroys the library. anonymityCall creates an account without
 * credentials, makes it the only default and places an outgoing call in one step.
 */
package com.caltavex.pjsipsdk.lib;

import android.util.Log;

import com.caltavex.pjsipsdk.resource.PJSipCallInfo;

import java.util.Map;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class PJSipManager {
    /**
     * Created on first use; getInstance is synchronized so concurrent callers share one instance.
     */
    private static PJSipManager mPJSipManager;
    private Endpoint mEndpoint;
    private PJSipAccountManager mPJSipAccountManager;
    private static PJSIPLog sipLogger;

    private PJSipManager() {
        this.mPJSipAccountManager = PJSipAccountManager.getInstance();
    }

    public static synchronized PJSipManager getInstance() {
        if (mPJSipManager == null) {
            mPJSipManager = new PJSipManager();
        }
        return mPJSipManager;
    }

    /**
     * Sets library and console logging to level 4 and routes the output through a PJSIPLog writer.
     */
    private void startLog(EpConfig epConfig) {
        LogConfig log_cfg = epConfig.getLogConfig();
        log_cfg.setLevel(4);
        log_cfg.setConsoleLevel(4);
        sipLogger = new PJSIPLog();
        log_cfg.setWriter(sipLogger);
        log_cfg.setDecor(sipLogger.getDecor() | sipLogger.getDecor());
    }


    /**
     * Returns true only when the call was placed without an exception, in which case it is stored
     * as the account's current call; any failure returns false.
     */
    public boolean anonymityCall(String otherPhone, String selfPhone, String serverURL, Map<String,String> serviceParam) {
        try {
            PJSipAccount account = this.mPJSipAccountManager.createAccount("", "", serverURL);
            // Configure an AccountConfig
            AccountConfig cfg = new AccountConfig();
            // The local identity uses selfPhone at a fixed domain, while the destination uses
            // serverURL.
            String cfgIdUri = "sip:" + selfPhone + "@" + "phonesdk.example";
            cfg.setIdUri(cfgIdUri);
            account.create(cfg);
            mPJSipAccountManager.setDefaultAccountOnly(account);
            PJSipCall call = new PJSipCall(account);
            String dsIdUri = "sip:" + otherPhone + "@" + serverURL;
            boolean immediatelyResponse = call.call(dsIdUri,serviceParam);
            if (immediatelyResponse) {
                call.setOtherCallInfo(new PJSipCallInfo(otherPhone, ""));
                account.addCurrentPJSipCall(call);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }


    public PJSipAccount createAccount(String sipName, String password, String serverURL) {
        return this.mPJSipAccountManager.createAccount(sipName, password, serverURL);
    }

    /**
     * Requires a successful initEndpoint first, since it reads the endpoint without checking
     * isReady.
     */
    public AudDevManager getAudDevManager() {
        return this.mEndpoint.audDevManager();
    }


    public Endpoint getEndpoint() {
        if (!isReady()) {
            return null;
        }
        return this.mEndpoint;
    }

    public PJSipAccount getResgitAccount() {
        return this.mPJSipAccountManager.getDefaultPJSipAccount();
    }

    /**
     * Returns true at once if an endpoint already exists. Otherwise the library is created,
     * initialized for at most one concurrent call, given a UDP transport with default settings and
     * started. The endpoint is stored only after every step succeeds, and a partly built one is
     * destroyed.
     */
    public synchronized boolean initEndpoint() {
        if (isReady()) return true;
        boolean isSuccess = true;
        Endpoint ep = null;
        try {
            ep = new Endpoint();
            ep.libCreate();
            EpConfig ep_cfg = new EpConfig();
            ep_cfg.getUaConfig().setMaxCalls(1);
            ep.libInit(ep_cfg);
            TransportConfig tcfg = new TransportConfig();
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, tcfg);
            ep.libStart();
            this.mEndpoint = ep;
        } catch (Exception e) {
            isSuccess = false;
            if (ep != null) {
                try {
                    ep.libDestroy();
                } catch (Exception ignored) {
                }
                ep.delete();
            }
        }
        return isSuccess;
    }

    public boolean isReady() {
        return this.mEndpoint != null;
    }

    /* 清除账号并释放底层库资源 */
    public void onDestory() {
        // Accounts are cleared before the library is destroyed, and resetting the reference makes
        // isReady false so initEndpoint can run again.
        try {
            this.mPJSipAccountManager.clear();
            this.mEndpoint.libDestroy();
            this.mEndpoint.delete();
            mEndpoint = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the account the default and returns the account manager's result.
     */
    public boolean registAccount(PJSipAccount account) {
        return this.mPJSipAccountManager.setDefaultAccount(account);
    }

    /**
     * Deletes the account, then clears the default.
     */
    public void removeRegistAccount(PJSipAccount account) {
        Log.i("Hollyphone", "取消默认账号");
        this.mPJSipAccountManager.deleteAccount(account);
        this.mPJSipAccountManager.setDefaultAccount(null);
    }
}
