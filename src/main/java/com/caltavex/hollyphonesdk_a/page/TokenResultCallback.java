/*
 * Receives the map from fetchToken in the account path and posts a LoginRunnable with it; an error
 * posts TokenErrorRunnable, both through AppUtils.runOnMainThread. It keeps only the
 * TokenRequestCallback, through which the later runnables reach the page and the login inputs.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

import java.util.Map;

class TokenResultCallback implements Callback<Map<String, String>> {

        public final TokenRequestCallback tokenRequestCallback;

        public TokenResultCallback(TokenRequestCallback tokenRequestCallback) {
            this.tokenRequestCallback = tokenRequestCallback;
        }

        @Override
        public void onSuccess(Map<String, String> data) {
            AppUtils.runOnMainThread(new LoginRunnable(this, data));
        }

        @Override
        public void onError(String msg) {
            AppUtils.runOnMainThread(new TokenErrorRunnable(this, msg));
        }
    }
