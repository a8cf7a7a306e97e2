/*
 * Shows the failure message as a toast on the activity and stops the refresh animation, so the
 * list is not left in its refreshing state.
 */
package com.telbetia.android.holly.uc.store;

class FailureToastShower implements Runnable {
    final FailureToastPoster poster;

    FailureToastShower(FailureToastPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        poster.callback.listener.activity.showToast(poster.message);
        poster.callback.listener.activity.refreshView.stopRefresh();
    }
}
