/*
 * Starts the join-approval request once the user confirms a dialog. It shows a wait dialog, then
 * calls passJoinApply with the current user and the message id, and hands over an ApproveCallback
 * whose tasks later dismiss that dialog.
 */
package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.DialogHelper;

import app.remote.api.WorkOrderApi;

class ApproveConfirmListener implements DialogHelper.ConfirmListener {
    final ChatFragment.ChatMessageActions actions;
    final ChatMessage message;
    final String fileName;

    ApproveConfirmListener(ChatFragment.ChatMessageActions actions, ChatMessage message, String fileName) {
        this.actions = actions;
        this.message = message;
        // The result tasks write a rewritten copy of this saved name into the message, not the
        // message's current file name.
        this.fileName = fileName;
    }

    @Override
    public void onConfirm() {
        actions.fragment.showProgressDialog(actions.fragment.getResources().getString(R.string.please_wait), false);
        // Arguments go user id first, then account, the reverse of the reportMessage calls.
        WorkOrderApi.getInstance().passJoinApply(actions.fragment.currentUser.getId(), actions.fragment.currentUser.getAccount(), message.getId(), new ApproveCallback(this));
    }
}
