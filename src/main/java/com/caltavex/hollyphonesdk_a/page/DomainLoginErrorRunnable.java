package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;

/**
 * Handles a failed callPstn. It logs instead of showing a toast and leaves the listeners
 * registered.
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
            domainLoginCallback.domainLoginRunnable.domainCallback.activity.dismissLoading();
            AppUtils.logError(msg);
            //释放电话
            CallManager.getInstance().clearSession();
            CallManager.getInstance().setCurrentSession(null);
            //退出页面
            domainLoginCallback.domainLoginRunnable.domainCallback.activity.finish();
        }
    }
