/*
 * First callback of the account path. loginByAccount passes it to getDomain, and it holds the page
 * and all login inputs for the later steps. On success the data, cast to a String, is stored with
 * the account in ApiConfig and fetchToken is started with a TokenResultCallback. On error,
 * ErrorRunnable is posted through AppUtils.runOnMainThread.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.http.ApiClient;
import com.caltavex.hollyphonesdk_a.http.ApiConfig;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

import java.util.Map;

class TokenRequestCallback implements Callback {

        public final HollyPhoneInitActivity activity;
        public final String account;
        public final String phoneNum;
        public final String accountId;
        public final String integratedId;
        public final String accessToken;
        public final Map extraParams;

        public TokenRequestCallback(HollyPhoneInitActivity activity, String account, String phoneNum, String accountId,
                                    String integratedId, String accessToken, Map extraParams) {
            this.activity = activity;
            this.account = account;
            this.phoneNum = phoneNum;
            this.accountId = accountId;
            this.integratedId = integratedId;
            this.accessToken = accessToken;
            this.extraParams = extraParams;
        }

        @Override
        public void onSuccess(Object data) {
            String token = (String) data;
            onTokenReceived(token);
        }

        /**
         * Unlike the other handlers, this is not posted through runOnMainThread; it only sets
         * static fields and starts the next request.
         */
        public void onTokenReceived(String tokenStr) {
            ApiConfig.account = account;
            ApiConfig.token = tokenStr;

            // fetchToken is started only after both ApiConfig fields are set from this step's
            // result.
            ApiClient.getInstance().fetchToken(new TokenResultCallback(this));
        }

        @Override
        public void onError(String msg) {
            AppUtils.runOnMainThread(new ErrorRunnable(this, msg));
        }
    }
