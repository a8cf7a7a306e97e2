/*
 * Main-thread success step that copies the confirmed SMTP/HTTP pair from StateCallback into the
 * activity and redraws both switches.
 */
package com.telbetia.android.holly.uc;

class StateUpdateRunnable implements Runnable {
        final StateCallback callback;

        StateUpdateRunnable(StateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            this.callback.activity.dismissProgress();
            // Writing the fields here keeps later toggles based on the state the server confirmed.
            this.callback.activity.smtpState = this.callback.smtpState;
            this.callback.activity.httpState = this.callback.httpState;
            this.callback.activity.updateSwitchImages(this.callback.activity.smtpState, this.callback.activity.httpState);
        }
    }
