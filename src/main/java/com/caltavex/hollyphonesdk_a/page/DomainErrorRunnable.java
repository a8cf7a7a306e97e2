/*
 * Ends the service-number flow when fetchToken fails: it hides the loading dialog, shows the
 * message as a toast, clears PhoneSdk.listeners and closes the page.
 */
package com.caltavex.hollyphonesdk_a.page;

import com.caltavex.hollyphonesdk_a.PhoneSdk;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

class DomainErrorRunnable implements Runnable {
        public final DomainCallback domainCallback;
        public final String msg;
        public DomainErrorRunnable(DomainCallback domainCallback, String msg) {
            this.domainCallback = domainCallback;
            this.msg = msg;
        }
        @Override
        public void run() {
            domainCallback.activity.dismissLoading();
            // The toast uses the application context, so it can outlive the page that finish
            // closes two lines later.
            AppUtils.showToast(domainCallback.activity.getApplicationContext(), msg);
            PhoneSdk.listeners.clearListeners();
            domainCallback.activity.finish();
        }
    }
