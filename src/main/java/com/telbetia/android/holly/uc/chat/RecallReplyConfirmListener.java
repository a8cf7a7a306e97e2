package com.telbetia.android.holly.uc.chat;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.DialogHelper;

import app.remote.api.WorkOrderApi;

/**
 * Runs after the user confirms recalling a reply. It uses the same reportMessage call as text
 * and image recall.
 */
class RecallReplyConfirmListener implements DialogHelper.ConfirmListener {

    final ChatFragment.ChatMessageActions actions;
    final ChatMessage message;

    RecallReplyConfirmListener(ChatFragment.ChatMessageActions actions, ChatMessage message) {
        this.actions = actions;
        this.message = message;
    }

    @Override
    public void onConfirm() {
        // The dialog stays open until RecallReplyCallback closes it on either outcome.
        actions.fragment.showProgressDialog(actions.fragment.getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().reportMessage(actions.fragment.currentUser.getAccount(),
                actions.fragment.currentUser.getId(), message.getId(),
                new RecallReplyCallback(this));
    }
}
