/*
 * Receives the outcome of ApiClient.startCall for the account path. On success the data is cast to
 * a String session id and OpenCallRunnable is posted. On error LoginErrorRunnable is posted, and
 * both go through AppUtils.runOnMainThread.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

class LoginCallback implements Callback {
        public final LoginRunnable loginRunnable;
        public LoginCallback(LoginRunnable loginRunnable) {
            this.loginRunnable = loginRunnable;
        }

        @Override
        public void onSuccess(Object data) {
            String sessionId = (String) data;
            onLoginSucceeded(sessionId);
        }

        /**
         * The session id is not passed on here, unlike DomainLoginCallback, which uses it to set
         * the session user name.
         */
        public void onLoginSucceeded(String sessionId) {
            AppUtils.runOnMainThread(new OpenCallRunnable(this));
        }

        @Override
        public void onError(String msg) {
            AppUtils.runOnMainThread(new LoginErrorRunnable(this, msg));
        }
    }
