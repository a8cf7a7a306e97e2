/*
 * Success end of the service-number flow. After callPstn returns a session id, it hides the
 * loading dialog, sets the current CallSession's user name from that id, and replaces this page
 * with HollyPhoneCallActivity.
 */
package com.caltavex.hollyphonesdk_a.page;

import android.content.Intent;

import com.caltavex.hollyphonesdk_a.model.CallSession;
import com.caltavex.hollyphonesdk_a.core.CallManager;

class DomainOpenRunnable implements Runnable {
        public final DomainLoginCallback domainLoginCallback;
        public final String sessionId;
        public DomainOpenRunnable(DomainLoginCallback domainLoginCallback, String sessionId) {
            this.domainLoginCallback = domainLoginCallback;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            domainLoginCallback.domainLoginRunnable.domainCallback.activity.dismissLoading();

            CallSession callSession = CallManager.getInstance().getCurrentSession();
            // With no current session, only the dialog is hidden and the page stays open.
            if(callSession != null) {
                // The user name is the part before the first '@', so "1001@host" gives "1001"; an
                // id without '@' is used whole. A null id throws NullPointerException at indexOf.
                String userName = sessionId;
                int idx = userName.indexOf("@");
                if(idx != -1) userName = userName.substring(0, idx);
                callSession.setUserName(userName);
                domainLoginCallback.domainLoginRunnable.domainCallback.activity.startActivity(
                        new Intent(domainLoginCallback.domainLoginRunnable.domainCallback.activity, HollyPhoneCallActivity.class));
                domainLoginCallback.domainLoginRunnable.domainCallback.activity.finish();
                // Zero animation resources after finish remove the transition animation for this
                // page switch.
                domainLoginCallback.domainLoginRunnable.domainCallback.activity.overridePendingTransition(0, 0);
            }
        }
    }
