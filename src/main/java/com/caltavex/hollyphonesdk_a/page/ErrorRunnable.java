/*
 * Ends the account login when getDomain fails: it hides the loading dialog, shows the message as a
 * toast, clears PhoneSdk.listeners and closes the page. It does for TokenRequestCallback what
 * DomainErrorRunnable does for DomainCallback.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

class ErrorRunnable implements Runnable {
        public final TokenRequestCallback tokenRequestCallback;
        public final String msg;
        public ErrorRunnable(TokenRequestCallback tokenRequestCallback, String msg) {
            this.tokenRequestCallback = tokenRequestCallback;
            this.msg = msg;
        }
        @Override
        public void run() {
            tokenRequestCallback.activity.dismissLoading();
            AppUtils.showToast(tokenRequestCallback.activity.getApplicationContext(), msg);
            PhoneSdk.listeners.clearListeners();
            tokenRequestCallback.activity.finish();
        }
    }
