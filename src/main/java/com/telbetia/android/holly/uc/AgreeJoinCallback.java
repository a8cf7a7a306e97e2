/*
 * Confirm handler for the join-request dialog opened from
 * ChatMessageClickListener.onApprovalClick. On confirm it shows a progress dialog and sends
 * passJoinApply with the current user's id and account and the message id. It keeps the message
 * and the file name captured when the dialog opened, so ApproveResultCallback's tasks can rewrite
 * the state marker afterwards.
 */
package com.telbetia.android.holly.uc;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.DialogHelper;

import app.remote.api.WorkOrderApi;

class AgreeJoinCallback implements DialogHelper.ConfirmListener {
	
	final XmHelperChatFiltrateActivity.ChatMessageClickListener clickListener;
	final ChatMessage message;
	final String fileName;

	AgreeJoinCallback(XmHelperChatFiltrateActivity.ChatMessageClickListener msgClickListener, ChatMessage msg,
			String fileType) {
		clickListener = msgClickListener;
		message = msg;
		fileName = fileType;
	}

	@Override
	public void onConfirm() {
		clickListener.activity
				.showProgress(
						clickListener.activity.getResources()
								.getString(R.string.please_wait), false);
		WorkOrderApi.getInstance().passJoinApply(
				clickListener.activity.userInfo.getId(),
				clickListener.activity.userInfo.getAccount(), message.getId(),
				new ApproveResultCallback(this));
	}

}
