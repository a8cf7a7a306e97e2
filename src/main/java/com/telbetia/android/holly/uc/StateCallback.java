/*
 * Receives the result of saving a group's SMTP/HTTP message states, holding the requested pair
 * until the server replies. Success posts StateUpdateRunnable and failure posts ErrorShowRunnable,
 * so both results reach the activity on the main thread.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class StateCallback implements IndexedCallback<String> {
        final GroupMessgeSettingActivity activity;
        /**
         * The requested states, applied to the activity only on success.
         */
        final int smtpState;
        final int httpState;

        StateCallback(GroupMessgeSettingActivity activity, int i, int i2) {
            this.activity = activity;
            this.smtpState = i;
            this.httpState = i2;
        }

        @Override
        public void onItem(int i, String str) {
            CommonUtils.runOnMainThread(new StateUpdateRunnable(this));
        }

        @Override
        public void onFailure(int i, final String str) {
            CommonUtils.runOnMainThread(new ErrorShowRunnable(this, str));
        }
    }
