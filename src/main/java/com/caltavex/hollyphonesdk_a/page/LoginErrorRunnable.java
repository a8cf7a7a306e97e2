/*
 * Failure end of the account call setup, reached when startCall reports an error through
 * LoginCallback. It reaches the page through LoginCallback, LoginRunnable, TokenResultCallback and
 * TokenRequestCallback. It also clears the CallSession that LoginRunnable stored before startCall,
 * which the earlier failure runnables have no session to clear.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;

/**
 * Handles a failed startCall: it logs and shows the message, releases the call, drops all
 * listeners and closes the page.
 */
class LoginErrorRunnable implements Runnable {
        public final LoginCallback loginCallback;
        public final String msg;
        public LoginErrorRunnable(LoginCallback loginCallback, String msg) {
            this.loginCallback = loginCallback;
            this.msg = msg;
        }

        @Override
        public void run() {

            loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity.dismissLoading();
            // Only the startCall and callPstn failure paths log the message with
            // AppUtils.logError; the earlier failure paths only show a toast.
            AppUtils.logError(msg);
            AppUtils.showToast(loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity.getApplicationContext(), msg);
            //释放电话
            CallManager.getInstance().clearSession();
            CallManager.getInstance().setCurrentSession(null);
            PhoneSdk.listeners.clearListeners();
            //退出页面
            loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity.finish();
        }
    }
