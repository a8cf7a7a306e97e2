/*
 * Failure end of the service-number call setup, reached when callPstn reports an error through
 * DomainLoginCallback. Unlike DomainErrorRunnable, it also clears the CallSession that
 * DomainLoginRunnable stored in CallManager, because that session is set before callPstn is sent.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;

/**
 * Handles a failed callPstn: it logs and shows the message, releases the call, drops all
 * listeners and closes the page.
 */
class DomainLoginErrorRunnable implements Runnable {
        public final DomainLoginCallback domainLoginCallback;
        public final String msg;
        public DomainLoginErrorRunnable(DomainLoginCallback domainLoginCallback, String msg) {
            this.domainLoginCallback = domainLoginCallback;
            this.msg = msg;
        }

        @Override
        public void run() {
            // The page is reached only through the chain DomainLoginCallback, DomainLoginRunnable
            // and DomainCallback, which holds the activity reference.
            domainLoginCallback.domainLoginRunnable.domainCallback.activity.dismissLoading();
            AppUtils.logError(msg);
            AppUtils.showToast(domainLoginCallback.domainLoginRunnable.domainCallback.activity.getApplicationContext(), msg);
            //释放电话
            CallManager.getInstance().clearSession();
            // After clearSession the current session reference is also set to null, so nothing
            // from this failed call stays registered as current.
            CallManager.getInstance().setCurrentSession(null);
            PhoneSdk.listeners.clearListeners();
            //退出页面
            domainLoginCallback.domainLoginRunnable.domainCallback.activity.finish();
        }
    }
