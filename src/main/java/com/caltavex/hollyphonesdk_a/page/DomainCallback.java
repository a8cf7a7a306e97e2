/*
 * Receives the outcome of ApiClient.fetchToken for the service-number login started by
 * HollyPhoneInitActivity.loginByServiceNumber, and carries the page and the caller's inputs
 * forward. Both outcomes are posted through AppUtils.runOnMainThread: a map of values goes to
 * DomainLoginRunnable and an error message goes to DomainErrorRunnable.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

import java.util.Map;

class DomainCallback implements Callback<Map<String, String>> {

        public final HollyPhoneInitActivity activity;
        public final String serviceNumber;
        public final int serviceIcon;
        public final String phoneNum;
        public final Map extraParams;

        public DomainCallback(HollyPhoneInitActivity activity, String serviceNumber, int serviceIcon, String phoneNum, Map extraParams) {
            this.activity = activity;
            this.serviceNumber = serviceNumber;
            this.serviceIcon = serviceIcon;
            this.phoneNum = phoneNum;
            this.extraParams = extraParams;
        }

        /**
         * {"xswitchToken":"xxx", "channel":"xxx", "token":"xxx", "xswitchHollyDomain":"xxxx" }
         */
        @Override
        public void onSuccess(Map<String, String> data) {
            // The map is passed on unchanged, and DomainLoginRunnable reads its keys when it runs.
            AppUtils.runOnMainThread(new DomainLoginRunnable(this, data));
        }

        @Override
        public void onError(String msg) {
            AppUtils.runOnMainThread(new DomainErrorRunnable(this, msg));
        }
    }
