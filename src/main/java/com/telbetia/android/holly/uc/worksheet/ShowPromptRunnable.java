/*
 * Reports a failed detail load on the main thread. It hides progress, then shows the message in a
 * prompt with a Got It button. Confirming that prompt closes the activity through
 * FinishActivityCallback.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.holly.uc.R;

final class ShowPromptRunnable implements Runnable {

    final DetailDataCallback callback;
    final String message;

    ShowPromptRunnable(DetailDataCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        // The confirm action only calls finish(); no retry of the detail request is offered here.
        callback.activity.showChoiceDialog(
                callback.activity.getResources().getString(R.string.Prompt),
                message,
                callback.activity.getResources().getString(R.string.Got_It),
                "",
                1,
                new FinishActivityCallback(this));
    }
}
