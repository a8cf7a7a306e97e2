/*
 * Wraps a pjsua2 account that holds SIP credentials, a registration state and the calls it knows
 * about, keyed by call id. registAccount or modify sets the state to 1 and submits an
 * AccountConfig; the pjsua2 onRegState callback then sets 2 on code 200 or 0 otherwise, and each
 * change goes to every listener. call and answer need the manager to be ready, the state to be 2
 * and no current call still calling. At most one call is tracked as current, through
 * currentCallId, with -1 meaning none. deleteAccount hangs up every tracked call before releasing
 * the native account.
 */
package com.caltavex.pjsipsdk.lib;

import android.util.Log;

import com.caltavex.pjsipsdk.inter.AccountListener;
import com.caltavex.pjsipsdk.resource.PJSipCallInfo;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountRegConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * @ClassName PJSipAccount
 * @Description 账号
 **/

public class PJSipAccount extends Account {

    private String sipName;
    private String sipPassword;
    private String sipServeDomain;
    /**
     * Written only by setRegistState, so each change reaches the listeners; call and answer accept
     * only 2.
     */
    private int registState; //注册状态,0-未注册，1-注册中，2-已注册

    /**
     * Set by addCurrentPJSipCall and reset only by removeCurrentPJSipCall; onIncomingCall tests
     * this id alone, while call and answer also check isCalling on the mapped call.
     */
    private int currentCallId = -1;

    /**
     * Notified in insertion order; add does not check for duplicates, so a listener added twice is
     * notified twice.
     */
    private List<AccountListener> accountListenerList;

    /**
     * Keyed by getCallId; adding a call whose id is already present replaces the earlier entry.
     */
    private Map<Integer, PJSipCall> mPJSipCallMap;

    public PJSipAccount(String sipName, String sipPassword, String sipServeDomain) {
        this.sipName = sipName;
        this.sipPassword = sipPassword;
        this.sipServeDomain = sipServeDomain;

        accountListenerList = new ArrayList<>();
        mPJSipCallMap = new HashMap<>();
    }

    /**
     * Stores the state first, then notifies listeners synchronously on the calling thread, which
     * is the pjsua2 callback thread when reached from onRegState.
     */
    private void setRegistState(int state, String reason) {
        this.registState = state;
        for (AccountListener accountListener : accountListenerList) {
            accountListener.notifyRegState(state, reason);
        }
    }

    public void addAccountListener(AccountListener accountListener) {
        accountListenerList.add(accountListener);
    }

    /**
     * Overwrites the current id without removing the previous current call from the map.
     */
    public void addCurrentPJSipCall(PJSipCall pjSipCall) {
        currentCallId = pjSipCall.getCallId();
        addPJSipCall(pjSipCall);
    }

    public void addPJSipCall(PJSipCall pjSipCall) {
        mPJSipCallMap.put(pjSipCall.getCallId(), pjSipCall);
    }

    /**
     * Checks run in order: manager ready, account registered (state 2), then no other current call
     * still calling; each rejection shows a toast. In the third case the offered call is hung up.
     * The call becomes current only when its answer() returns true.
     */
    public void answer(PJSipCall pjSipCall) {
        if (!PJSipManager.getInstance().isReady()) {
            PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "当前PJSipManager初始化失败");
            return;
        }
        if (registState != 2) {
            PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "当前账户未注册成功");
            return;
        }
        PJSipCall currentPJSipCall = getCurrentPJSipCall();
        if (currentCallId != -1 && currentPJSipCall != null && currentPJSipCall.isCalling()) {
            PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "当前已存在一个通话");
            pjSipCall.hangup();
            return;
        }
        if (pjSipCall.answer()) {
            addCurrentPJSipCall(pjSipCall);
        }
    }

    /**
     * Places a call with an empty user data map.
     */
    public PJSipCall call(String number) {
        return call(number, new HashMap<String, String>());
    }

    public void clearAccountListener() {
        accountListenerList.clear();
    }

    /**
     * Listeners are cleared first so no callback fires while the calls are hung up; the map is
     * then emptied and delete() releases the native account.
     */
    public void deleteAccount() {
        Log.i("Hollyphone", "删除账户");
        accountListenerList.clear();
        for (Map.Entry<Integer, PJSipCall> pjSipCallEntry : mPJSipCallMap.entrySet()) {
            PJSipCall pjSipCall = pjSipCallEntry.getValue();
            if (pjSipCall != null) {
                pjSipCall.hangup();
            }
        }
        mPJSipCallMap.clear();
        delete();
    }

    public int getCurrentCallId() {
        return currentCallId;
    }

    /**
     * Returns null when currentCallId is -1 or its entry has been removed.
     */
    public PJSipCall getCurrentPJSipCall() {
        return getPJSipCall(currentCallId);
    }

    public PJSipCall getPJSipCall(int callId) {
        return mPJSipCallMap.get(callId);
    }

    public int getRegistState() {
        return registState;
    }

    public String getSipName() {
        return sipName;
    }

    public String getSipServeDomain() {
        return sipServeDomain;
    }

    /**
     * Returns false without a ready manager or a current call; otherwise returns the call's own
     * hangup result. The call stays in the map and stays current.
     */
    public boolean hangup() {
        if (!PJSipManager.getInstance().isReady()) {
            PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "当前PJSipManager初始化失败");
            return false;
        }
        PJSipCall pjSipCall = getCurrentPJSipCall();
        if (pjSipCall == null) {
            return false;
        }
        return pjSipCall.hangup();
    }

    /**
     * Builds the same identity, registrar and credentials as registAccount, without the retry and
     * timeout settings, and applies them to the existing native account. The stored fields are not
     * updated, so getSipName keeps returning the constructor value.
     */
    public void modify(String sipName, String sipPassword, String sipServeDomain) {
        try {
            setRegistState(1, "注册中");
            AccountConfig accountConfig = new AccountConfig();
            accountConfig.setIdUri("sip:" + sipName + "@" + sipServeDomain);

            AccountRegConfig accountRegConfig = accountConfig.getRegConfig();
            accountRegConfig.setRegistrarUri("sip:" + sipServeDomain);

            // Digest credentials whose realm "*" lets them answer a challenge from any realm; 0
            // marks the last argument as a plain-text password.
            AuthCredInfo creds = new AuthCredInfo("digest", "*", sipName, 0, sipPassword);
            accountConfig.getSipConfig().getAuthCreds().add(creds);
            super.modify(accountConfig);
        } catch (Exception e) {
            // Any exception from building or applying the config reports state 0 with the
            // exception message appended.
            setRegistState(0, "注册失败,异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        // Builds a PJSipCall bound to this account and to the incoming call id from pjsua2.
        super.onIncomingCall(prm);
        Log.i("Hollyphone", "onIncomingCall");
        PJSipCall puSipCall = new PJSipCall(this, prm.getCallId());
        // Example: with call 3 current, a new call 7 is hung up and never enters the map.
        if (currentCallId == -1) {  //当前未存在通话
            addCurrentPJSipCall(puSipCall);
        } else {
            Log.i("Hollyphone", "当前正在通话,挂断来电");
            puSipCall.hangup();
        }
        // Listeners receive the incoming call whether it became current or was just hung up.
        for (AccountListener accountListener : accountListenerList) {
            accountListener.notifyIncomingCall(puSipCall);
        }
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        // Only logs the message fields to standard output; no listener is notified.
        Log.i("Hollyphone", "onInstantMessage");
        /* Print message details */
        System.out.println("======== Incoming pager ======== ");
        System.out.println("From     : " + prm.getFromUri());
        System.out.println("To       : " + prm.getToUri());
        System.out.println("Contact  : " + prm.getContactUri());
        System.out.println("Mimetype : " + prm.getContentType());
        System.out.println("Body     : " + prm.getMsgBody());
    }

    /**
     * 账号状态变更回调
     *
     * @param prm Callback parameter.
     */
    @Override
    public void onRegState(OnRegStateParam prm) {
        super.onRegState(prm);
        Log.i("Hollyphone", "注册事件,code=" + prm.getCode() + ",reason=" + prm.getReason() + ",expiration=" + prm.getExpiration());
        // Any code other than 200 maps to 0, for example a 401 or 408 gives state 0 with the
        // server's reason.
        setRegistState(prm.getCode() == 200 ? 2 : 0, prm.getReason());
    }

    //注册账户及状态变更回调，需绑定账户信息
    public boolean registAccount() {
        // Reports state 1 before configuring; true means only that create() did not throw, and the
        // registration outcome arrives later through onRegState.
        try {
            setRegistState(1, "注册中");
            AccountConfig accountConfig = new AccountConfig();
            accountConfig.setIdUri("sip:" + sipName + "@" + sipServeDomain);

            AccountRegConfig accountRegConfig = accountConfig.getRegConfig();
            accountRegConfig.setRegistrarUri("sip:" + sipServeDomain);
            // Times are in seconds: a 20 s registration timeout, a first retry after 10 s, later
            // retries every 10 s, each with up to 5 s of random spread.
            accountRegConfig.setRandomRetryIntervalSec(5);//随机重传间隔
            accountRegConfig.setTimeoutSec(20);//注册超时时间
            accountRegConfig.setFirstRetryIntervalSec(10);//第一次重传间隔
            accountRegConfig.setRetryIntervalSec(10);//第二次及以上重传间隔

            AuthCredInfo creds = new AuthCredInfo("digest", "*", sipName, 0, sipPassword);
            accountConfig.getSipConfig().getAuthCreds().add(creds);
            create(accountConfig);
            return true;
        } catch (Exception e) {
            setRegistState(0, "注册失败,异常：" + e.getMessage());
        }
        return false;
    }

    public void removeAccountListener(AccountListener accountListener) {
        accountListenerList.remove(accountListener);
    }

    public void removeCurrentPJSipCall() {
        // With no current call the id is -1 and nothing is removed.
        removePJSipCall(currentCallId);
        currentCallId = -1;
    }

    public void removePJSipCall(int callId) {
        mPJSipCallMap.remove(callId);
    }

    /**
     * 外呼，创建通话，通话状态变更回调，需绑定通话信息
     *
     * @param number   被呼叫号码
     * @param userData 与call关联的用户数据。
     */
    public PJSipCall call(String number, Map<String, String> userData) {
        // Same gates as answer, but each rejection returns null instead of hanging anything up.
        if (!PJSipManager.getInstance().isReady()) {
            PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "当前PJSipManager初始化失败");
            return null;
        }
        if (registState != 2) {
            PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "当前账户未注册成功");
            return null;
        }
        PJSipCall currentPJSipCall = getCurrentPJSipCall();
        if (currentCallId != -1 && currentPJSipCall != null && currentPJSipCall.isCalling()) {
            PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "当前已存在一个通话");
            return null;
        }
        PJSipCall puSipCall = new PJSipCall(this);
        String recvNumberSipAddress = "sip:9" + number + "@" + sipServeDomain;
        if (puSipCall.call(recvNumberSipAddress, userData)) {
            // The far-party info keeps the number without the prefix, with an empty second field.
            puSipCall.setOtherCallInfo(new PJSipCallInfo(number, ""));
            addCurrentPJSipCall(puSipCall);
            return puSipCall;
        }
        // A failed call is not tracked and the caller gets null.
        PJSipCommonUtils.showMainThreadToast(PJSipCommonUtils.getContext(), "外呼失败");
        return null;
    }


}
