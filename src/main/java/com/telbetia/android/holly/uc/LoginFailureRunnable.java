/*
 * Decides on the main thread what to do with an auto-login error text. The branches exclude each
 * other, and a text that matches none of them is dropped without any action.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;

class LoginFailureRunnable implements Runnable {
	
	final AutoLoginCallback callback;
	final String error;
	
	LoginFailureRunnable(AutoLoginCallback callback, String error) {
		this.callback = callback;
		this.error = error;
	}
	
	@Override
	public void run() {
		// For the error text "508", the same credentials go back to loginWithCredentials, which
		// starts a fresh request with a new AutoLoginCallback.
		if ("508".equals(error)) {	
			callback.activity.loginWithCredentials(callback.userNo, callback.userName, callback.password);
		} else if (callback.activity.getResources().getString(R.string.wrong_password).equals(error)) {
			callback.activity.sendBroadcast(new Intent("auto_login_failure").putExtra("error", error));
		} else if (callback.activity.getResources().getString(R.string.login_info_invalid).equals(error)) {
			callback.activity.sendBroadcast(new Intent("auto_login_failure").putExtra("error", error));
		}
	}
}
