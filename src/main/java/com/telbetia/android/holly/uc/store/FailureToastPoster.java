/*
 * Posts a FailureToastShower to the main thread; because this runnable is itself posted there, the
 * toast appears one further main-thread hop later.
 */
package com.telbetia.android.holly.uc.store;

import com.telbetia.android.utils.CommonUtils;

class FailureToastPoster implements Runnable {
    final BillsResultCallback callback;
    final String message;

    FailureToastPoster(BillsResultCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        CommonUtils.runOnMainThread(new FailureToastShower(this));
    }
}
