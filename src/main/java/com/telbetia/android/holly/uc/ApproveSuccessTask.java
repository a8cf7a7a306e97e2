/*
 * Applies a successful join approval to the local chat: it dismisses progress, marks the message
 * approved, stores it and refreshes the list.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class ApproveSuccessTask implements Runnable {
	private final ApproveResultCallback resultCallback;

	ApproveSuccessTask(ApproveResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	@Override
	public void run() {
		resultCallback.joinCallback.clickListener.activity.dismissProgress();

		// The new value is built from the file name captured when the dialog opened, not from the
		// message's current value. For example "…state：1…" becomes "…state：2…", after which
		// onApprovalClick no longer offers the dialog for this message.
		resultCallback.joinCallback.message.setFileName(resultCallback.joinCallback.fileName
				.replace("state：1", "state：2"));

		List<ChatMessage> messages = new ArrayList<ChatMessage>();
		messages.add(resultCallback.joinCallback.message);
		resultCallback.joinCallback.clickListener.activity.chatDbHelper
				.saveAll(messages);
		resultCallback.joinCallback.clickListener.activity.messageAdapter
				.notifyDataSetChanged();
	}
}
