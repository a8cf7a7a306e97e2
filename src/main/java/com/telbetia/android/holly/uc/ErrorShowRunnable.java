/*
 * Runs on the main thread when saving group message settings fails, hiding the progress dialog and
 * showing the server's error message.
 */
package com.telbetia.android.holly.uc;

class ErrorShowRunnable implements Runnable {
        final StateCallback callback;
        final String message;

        ErrorShowRunnable(StateCallback callback, String str) {
            this.callback = callback;
            this.message = str;
        }

        @Override
        public void run() {
            this.callback.activity.dismissProgress();
            this.callback.activity.showToast(this.message);
        }
    }
