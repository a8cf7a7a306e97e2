/*
 * Receives the result of the auto-login request started by WelcomeActivity.loginWithCredentials
 * and moves it to the main thread. Success goes to LoginSuccessRunnable. Failure goes to
 * LoginFailureRunnable with the error text, and the stored credentials let that path send the same
 * login again.
 */
package com.telbetia.android.holly.uc;

import app.callback.IndexedCallback;

import com.telbetia.android.utils.CommonUtils;

class AutoLoginCallback implements IndexedCallback<String> {

	final WelcomeActivity activity;
	final String userNo;
	final String userName;
	final String password;
	
	AutoLoginCallback(WelcomeActivity activity, String userNo, String userName, String password) {
		this.activity = activity;
		this.userNo = userNo;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void onItem(int index, String item) {
		CommonUtils.runOnMainThread(new LoginSuccessRunnable(this));
	}

	@Override
	public void onFailure(final int index, String error) {
		CommonUtils.runOnMainThread(new LoginFailureRunnable(this, error));
	}

}
