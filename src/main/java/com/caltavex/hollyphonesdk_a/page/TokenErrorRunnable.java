package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.HollyPhoneSdk;
import com.caltavex.hollyphonesdk_a.util.AppUtils;

/**
 * Handles a failed second request in account login: it shows the message, drops all listeners and
 * closes the page.
 */
class TokenErrorRunnable implements Runnable {
        public final TokenResultCallback tokenResultCallback;
        public final String msg;
        public TokenErrorRunnable(TokenResultCallback tokenResultCallback, String msg) {
            this.tokenResultCallback = tokenResultCallback;
            this.msg = msg;
        }
        @Override
        public void run() {
            tokenResultCallback.tokenRequestCallback.activity.dismissLoading();
            AppUtils.showToast(tokenResultCallback.tokenRequestCallback.activity.getApplicationContext(), msg);
            HollyPhoneSdk.listeners.removeAllListeners();
            tokenResultCallback.tokenRequestCallback.activity.finish();
        }
    }
