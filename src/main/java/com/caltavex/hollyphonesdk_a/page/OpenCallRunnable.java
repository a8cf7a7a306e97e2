/*
 * Success end of the account flow. After startCall succeeds, it hides the loading dialog and, when
 * CallManager has a current session, replaces this page with HollyPhoneCallActivity without a
 * transition animation.
 */
package com.caltavex.hollyphonesdk_a.page;

import android.content.Intent;

import com.caltavex.hollyphonesdk_a.model.CallSession;
import com.caltavex.hollyphonesdk_a.core.CallManager;

class OpenCallRunnable implements Runnable {
        public final LoginCallback loginCallback;

        public OpenCallRunnable(LoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

        @Override
        public void run() {

            loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity.dismissLoading();

            CallSession callSession = CallManager.getInstance().getCurrentSession();
            // With no current session, only the dialog is hidden; the page stays open and the
            // listeners stay registered.
            if(callSession != null) {
                // Unlike DomainOpenRunnable, no user name is set on the session before the call
                // page starts.
                loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity.startActivity(
                        new Intent(loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity, HollyPhoneCallActivity.class));
                loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity.finish();
                loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity.overridePendingTransition(0, 0);
            }
        }
    }
