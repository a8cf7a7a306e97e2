/*
 * Receives the result of the account check made before a company switch and moves both outcomes
 * onto the main thread. Success runs SwitchSuccessRunnable and failure runs SwitchFailureRunnable.
 * It keeps the activity, the chosen enterprise and the verify code so that the success path can
 * log in with them.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.EnterpressInfo;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

class SwitchAccountCallback implements IndexedCallback<String>{
    final CompanySelectActivity activity;
    final EnterpressInfo info;
    final String verifyCode;

    SwitchAccountCallback(CompanySelectActivity activity, EnterpressInfo info, String verifyCode) {
        this.activity = activity;
        this.info = info;
        this.verifyCode = verifyCode;
    }

    @Override
    public void onItem(int statusCode, String json) {
        // The status code and reply body are not read; any onItem call counts as a passed check.
        CommonUtils.runOnMainThread(new SwitchSuccessRunnable(this));
    }

    @Override
    public void onFailure(int err, String error) {
        CommonUtils.runOnMainThread(new SwitchFailureRunnable(this));
    }
}
