/*
 * Runnable for a failed fetchPage call from InvokeResultCallback: it dismisses the progress dialog
 * and toasts the reason unless the reason is null or empty.
 */
package com.telbetia.android.holly.uc;

import android.text.TextUtils;

class InvokeFailureTask implements Runnable {
	private final InvokeResultCallback resultCallback;
	private final String reason;

	InvokeFailureTask(InvokeResultCallback resultCallback,
			String reason) {
		this.resultCallback = resultCallback;
		this.reason = reason;
	}

	@Override
	public void run() {
		resultCallback.clickListener.activity.dismissProgress();
		if (!TextUtils.isEmpty(reason))
			resultCallback.clickListener.activity.showToast(reason);
	}

}
