/*
 * Receives the outcome of callPstn for the service-number path. On success the data is taken as a
 * session id and passed through onSessionReady to DomainOpenRunnable. On failure the message goes
 * to DomainLoginErrorRunnable, and both are posted through AppUtils.runOnMainThread.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

class DomainLoginCallback implements Callback {
        public final DomainLoginRunnable domainLoginRunnable;
        public DomainLoginCallback(DomainLoginRunnable domainLoginRunnable) {
            this.domainLoginRunnable = domainLoginRunnable;
        }

        @Override
        public void onSuccess(Object data) {
            // The cast throws ClassCastException if the success data is not a String.
            String sessionId = (String) data;
            onSessionReady(sessionId);
        }

        public void onSessionReady(String sessionId) {
            AppUtils.runOnMainThread(new DomainOpenRunnable(this, sessionId));
        }

        @Override
        public void onError(String msg) {
            AppUtils.runOnMainThread(new DomainLoginErrorRunnable(this, msg));
        }
    }
