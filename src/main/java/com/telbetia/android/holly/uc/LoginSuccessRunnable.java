/*
 * Runs on the main thread after a successful auto-login: it records the login time, then starts
 * the push service.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.utils.CommonUtils;

class LoginSuccessRunnable implements Runnable {

	final AutoLoginCallback callback;
	
	LoginSuccessRunnable(AutoLoginCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		CommonUtils.saveLoginTime();
		CommonUtils.startPushService();	
		
	}
}
