/*
 * Applies a successful external-link call: it dismisses progress, sets click state 1 on the tapped
 * link, saves the message, redraws the list, then toasts any non-empty server text.
 */
package com.telbetia.android.holly.uc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class InvokeSuccessTask implements Runnable {
	private final InvokeResultCallback resultCallback;
	private final String result;

	InvokeSuccessTask(InvokeResultCallback resultCallback,
			String result) {
		this.resultCallback = resultCallback;
		this.result = result;
	}

	@Override
	public void run() {
		resultCallback.clickListener.activity.dismissProgress();
		resultCallback.externalUrl.setClickState(1);
		// The file name holds the JSON of the whole link list, so the list is serialized again
		// after the flag change. When externalUrl is an element of that list, its new click state
		// ends up in the stored text.
		resultCallback.message.setFileName(JSON.toJSONString(resultCallback.externalUrls));
		List<ChatMessage> messages = new ArrayList<ChatMessage>();
		messages.add(resultCallback.message);
		resultCallback.clickListener.activity.chatDbHelper.saveAll(messages);
		resultCallback.clickListener.activity.messageAdapter.notifyDataSetChanged();
		if (!TextUtils.isEmpty(result))
			resultCallback.clickListener.activity.showToast(result);
	}
}
