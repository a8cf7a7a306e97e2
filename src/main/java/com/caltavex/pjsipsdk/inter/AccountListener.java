package com.caltavex.pjsipsdk.inter;

import com.caltavex.pjsipsdk.lib.PJSipCall;

/**
 * @ClassName AccountListener
 * @Description 账号回调
 **/
public interface AccountListener {

    /**
     *
     * @param registState 状态
     * @param reason 理由
     */
    void notifyRegState(int registState, String reason);

    /**
     *
     * @param incomingCall 呼入
     */
    void notifyIncomingCall(PJSipCall incomingCall);
}
