/*
 * Runnable that ApproveResultCallback.onFailure posts when passJoinApply fails; it dismisses the
 * progress dialog, then picks a toast by the reason text.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class ApproveFailureTask implements Runnable {
	private final ApproveResultCallback resultCallback;
	private final String reason;

	ApproveFailureTask(ApproveResultCallback resultCallback,
			String reason) {
		this.resultCallback = resultCallback;
		this.reason = reason;
	}

	@Override
	public void run() {
		resultCallback.joinCallback.clickListener.activity.dismissProgress();
		// A reason of "403" is handled like a success: after the request_approved toast, state：1
		// in the captured file name becomes state：2, and the message is saved and the list
		// redrawn, just as ApproveSuccessTask does. "404" toasts terminal_not_exist, and any other
		// reason is shown as it is.
		if (reason.equals("403")) {
			resultCallback.joinCallback.clickListener.activity.showToast(resultCallback.joinCallback.clickListener.activity.getResources().getString(R.string.request_approved));
			resultCallback.joinCallback.message.setFileName(resultCallback.joinCallback.fileName
					.replace("state：1", "state：2"));
			List<ChatMessage> messages = new ArrayList<ChatMessage>();
			messages.add(resultCallback.joinCallback.message);
			resultCallback.joinCallback.clickListener.activity.chatDbHelper
					.saveAll(messages);
			resultCallback.joinCallback.clickListener.activity.messageAdapter
					.notifyDataSetChanged();
		} else if (reason.equals("404")) {
			resultCallback.joinCallback.clickListener.activity.showToast(resultCallback.joinCallback.clickListener.activity.getResources().getString(R.string.terminal_not_exist));
		} else {
			resultCallback.joinCallback.clickListener.activity.showToast(reason);
		}
	}

}
