/*
 * Runs with the map from fetchToken in the account path. It asks CallManager whether a call may
 * start with the returned token and channel. If so, it stores a new CallSession as current and
 * calls ApiClient.startCall with the account details held by TokenRequestCallback and a
 * LoginCallback. Otherwise, it closes the page with the check's message.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.http.ApiClient;
import com.caltavex.hollyphonesdk_a.model.CallSession;
import com.caltavex.hollyphonesdk_a.model.CheckResult;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;

import java.util.Map;

class LoginRunnable implements Runnable {
        public final TokenResultCallback tokenResultCallback;
        public final Map params;

        public LoginRunnable(TokenResultCallback tokenResultCallback, Map params) {
            this.tokenResultCallback = tokenResultCallback;
            this.params = params;
        }

        @Override
        public void run() {
            // Unlike DomainLoginRunnable, this path reads no xswitchHollyDomain and leaves
            // ApiConfig.baseUrl unchanged.
            String xswitchToken = (String) params.get("xswitchToken");
            String xswitchChannel = (String) params.get("channel");
            String xswitchTokenInner = (String) params.get("token");

            //检测是否可发起呼叫
            CheckResult checkResult = CallManager.getInstance().checkSession(0, xswitchTokenInner, xswitchChannel);
            // checkSession gets the value under "token", not xswitchToken, and its first argument
            // is 0 in both paths.
            if(checkResult.isSuccess()) {

                // The session is stored before startCall so that OpenCallRunnable finds a current
                // session and LoginErrorRunnable has one to clear.
                CallSession callSession = new CallSession();
                callSession.callType = 2;
                callSession.direction = 1;
                callSession.channel = xswitchChannel;
                callSession.token = xswitchTokenInner;
                callSession.ready = true;
                callSession.status = 1;
                callSession.setSpeakerEnabled(false);
                // mode is 0 here and 1 in the service-number path. number is the caller's phone
                // number, and serviceIcon is not set in this path.
                callSession.mode = 0;
                callSession.number = tokenResultCallback.tokenRequestCallback.phoneNum;
                callSession.xswitchToken = xswitchToken;

                CallManager.getInstance().setCurrentSession(callSession);

                // xswitchToken goes only into the session; startCall receives the channel and the
                // value from "token".
                ApiClient.getInstance().startCall(
                        tokenResultCallback.tokenRequestCallback.accountId, tokenResultCallback.tokenRequestCallback.phoneNum,
                        tokenResultCallback.tokenRequestCallback.integratedId, tokenResultCallback.tokenRequestCallback.accessToken,
                        xswitchChannel, xswitchTokenInner, tokenResultCallback.tokenRequestCallback.extraParams,
                        new LoginCallback(this));

            }else {
                // No session has been stored on this branch, so the teardown skips CallManager.
                tokenResultCallback.tokenRequestCallback.activity.dismissLoading();
                AppUtils.showToast(tokenResultCallback.tokenRequestCallback.activity.getApplicationContext(), checkResult.getMessage());
                PhoneSdk.listeners.clearListeners();
                tokenResultCallback.tokenRequestCallback.activity.finish();
            }
        }
    }
