/*
 * Handles the bottom menu for a media message by position. Position 0 opens TransmitActivity with
 * the message as the "Message" extra. Position 1 shows a wait dialog and asks reportMessage to
 * recall the message, and RecallImageCallback finishes the work.
 */
package com.telbetia.android.holly.uc.chat;

import android.content.Intent;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.TransmitActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.resource.ChatMessage;

import app.remote.api.WorkOrderApi;

class MediaMenuListener implements BottomFunctionPopup.ItemSelectListener {
    final ChatFragment.ChatMessageActions actions;
    final ChatMessage message;

    MediaMenuListener(ChatFragment.ChatMessageActions actions, ChatMessage message) {
        this.actions = actions;
        this.message = message;
    }

    @Override
    public void onItemSelected(int position) {
        // The choice is made by index rather than by label, unlike TextMenuListener, and any
        // position other than 0 or 1 does nothing.
        switch (position) {
            case 0:
                Intent intent = new Intent(actions.fragment.getActivity(), TransmitActivity.class);
                intent.putExtra("Message", message);
                actions.fragment.startActivity(intent);
                break;
            case 1:
                actions.fragment.showProgressDialog(actions.fragment.getResources().getString(R.string.please_wait), false);
                WorkOrderApi.getInstance().reportMessage(actions.fragment.currentUser.getAccount(),
                        actions.fragment.currentUser.getId(), message.getId(),
                        new RecallImageCallback(this));
                break;
        }
    }
}
