/*
 * Runs with the map from fetchToken in the service-number path. It points ApiConfig.baseUrl at the
 * returned domain and asks CallManager whether a call may start. If the check passes, it stores a
 * new CallSession as the current session before calling ApiClient.callPstn with a
 * DomainLoginCallback. If the check fails, the page is closed with the check's message.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.http.ApiClient;
import com.caltavex.hollyphonesdk_a.http.ApiConfig;
import com.caltavex.hollyphonesdk_a.model.CallSession;
import com.caltavex.hollyphonesdk_a.model.CheckResult;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;

import java.util.Map;

class DomainLoginRunnable implements Runnable {
        public final DomainCallback domainCallback;
        public final Map params;

        public DomainLoginRunnable(DomainCallback domainCallback, Map params) {
            this.domainCallback = domainCallback;
            this.params = params;
        }

        @Override
        public void run() {
            // Expected keys are xswitchToken, channel, token and xswitchHollyDomain; a missing key
            // gives null here.
            String xswitchToken = (String) params.get("xswitchToken");
            String xswitchChannel = (String) params.get("channel");
            String xswitchTokenInner = (String) params.get("token");
            String domainPrefix = "https://" + (String) params.get("xswitchHollyDomain");

            //重设域名
            ApiConfig.baseUrl = domainPrefix;
            //检测是否可以发起呼叫
            CheckResult checkResult = CallManager.getInstance().checkSession(0, xswitchTokenInner, xswitchChannel);
            // The base URL has already been replaced at this point, so it stays changed even when
            // the check fails.
            if(checkResult.isSuccess()) {

                // The session is registered before callPstn so that the result handlers find it:
                // DomainOpenRunnable sets its user name and DomainLoginErrorRunnable clears it.
                CallSession callSession = new CallSession();
                callSession.callType = 2;
                callSession.direction = 1;
                callSession.channel = xswitchChannel;
                callSession.token = xswitchTokenInner;
                callSession.ready = true;
                callSession.status = 1;
                callSession.setSpeakerEnabled(false);
                // mode is 1 here while LoginRunnable uses 0. number is the service number rather
                // than the caller's phone number, and serviceIcon is set only in this path.
                callSession.mode = 1;
                callSession.number = domainCallback.serviceNumber;
                callSession.xswitchToken = xswitchToken;
                callSession.serviceIcon = domainCallback.serviceIcon;

                CallManager.getInstance().setCurrentSession(callSession);

                ApiClient.getInstance().callPstn(domainCallback.phoneNum, domainCallback.serviceNumber, xswitchChannel, xswitchTokenInner,
                        xswitchToken, domainCallback.extraParams, new DomainLoginCallback(this));
            }else {
                // Same teardown as DomainErrorRunnable but with the check's message; no session
                // has been stored yet, so none is cleared.
                domainCallback.activity.dismissLoading();
                AppUtils.showToast(domainCallback.activity.getApplicationContext(), checkResult.getMessage());
                PhoneSdk.listeners.clearListeners();
                domainCallback.activity.finish();
            }
        }
    }
