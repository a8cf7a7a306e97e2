/*
 * Ends the account flow when the second request, fetchToken, fails: it hides the loading dialog,
 * shows the message as a toast, clears PhoneSdk.listeners and closes the page. No CallSession
 * exists at this point, so none is cleared.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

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
            PhoneSdk.listeners.clearListeners();
            tokenResultCallback.tokenRequestCallback.activity.finish();
        }
    }
