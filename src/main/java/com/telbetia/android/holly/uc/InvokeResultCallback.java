/*
 * Callback for the fetchPage request started in onExternalUrlClick. It keeps the listener, the
 * tapped link, its message and the message's full link list. It posts InvokeFailureTask or
 * InvokeSuccessTask through CommonUtils.runOnMainThread.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Externalurl;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.List;

class InvokeResultCallback implements IndexedCallback<String> {

	final XmHelperChatFiltrateActivity.ChatMessageClickListener clickListener;
	final Externalurl externalUrl;
	final ChatMessage message;
	/**
	 * Raw List of the message's links; InvokeSuccessTask serializes it whole into the message's
	 * file name.
	 */
	final List externalUrls;

	InvokeResultCallback(
			XmHelperChatFiltrateActivity.ChatMessageClickListener clickListener,
			Externalurl externalUrl, ChatMessage message,
			List externalUrls) {
		this.clickListener = clickListener;
		this.externalUrl = externalUrl;
		this.message = message;
		this.externalUrls = externalUrls;
	}

	@Override
	public void onFailure(int index, String reason) {
		CommonUtils.runOnMainThread(new InvokeFailureTask(this, reason));
	}

	@Override
	public void onItem(int index, String result) {
		CommonUtils.runOnMainThread(new InvokeSuccessTask(this, result));
	}
}
