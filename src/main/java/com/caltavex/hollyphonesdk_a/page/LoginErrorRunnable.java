package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;

/**
 * Handles a failed startCall. It logs the message instead of showing it and leaves the listeners
 * registered.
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
            AppUtils.logError(msg);
            //释放电话
            CallManager.getInstance().clearSession();
            CallManager.getInstance().setCurrentSession(null);
            //退出页面
            loginCallback.loginRunnable.tokenResultCallback.tokenRequestCallback.activity.finish();
        }
    }
