/*
 * Runs on the main thread after a passed account check. It closes the dialog, sets flagP, clears
 * the current user session and historyState, then logs into the chosen enterprise with the stored
 * verify code.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

class SwitchSuccessRunnable implements Runnable{
    final SwitchAccountCallback callback;
    SwitchSuccessRunnable(SwitchAccountCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        UCApplication.flagP = true;
        CommonUtils.clearUserSession();
        CommonUtils.saveConfigString("historyState", "false");
        // Login comes last so it starts from the cleared session; its success path later resets
        // flagP to false.
        callback.activity.login(callback.info, callback.verifyCode);
    }
}
