/*
 * Handles the bottom menu for a text message by comparing the chosen label with string resources.
 * Forward opens TransmitActivity and copy puts the text on the clipboard. Recall sends a
 * reportMessage request answered by RecallTextCallback, and reply opens a ReplyDialog whose
 * ReplyDialogListener sends the answer.
 */
package com.telbetia.android.holly.uc.chat;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.TransmitActivity;
import com.telbetia.android.holly.uc.view.BottomFunctionPopup;
import com.telbetia.android.holly.uc.view.ReplyDialog;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

import app.remote.api.WorkOrderApi;

import java.util.List;

class TextMenuListener implements BottomFunctionPopup.ItemSelectListener {
    final ChatFragment.ChatMessageActions actions;
    /**
     * onItemSelected indexes this raw list with the popup position, so the list must follow the
     * popup's order and hold Strings, or the cast fails.
     */
    final List items;
    final ChatMessage message;

    TextMenuListener(ChatFragment.ChatMessageActions actions, List items, ChatMessage message) {
        this.actions = actions;
        this.items = items;
        this.message = message;
    }

    @Override
    public void onItemSelected(int position) {
        // A label that matches none of the four resources falls through every branch and does
        // nothing.
        String item = (String) items.get(position);
        if (item.equals(actions.fragment.getResources().getString(R.string.forward))) {
            Intent intent = new Intent(actions.fragment.getActivity(), TransmitActivity.class);
            intent.putExtra("Message", message);
            actions.fragment.startActivity(intent);
        } else if (item.equals(actions.fragment.getResources().getString(R.string.copy))) {
            // This is the older android.text.ClipboardManager, whose setText takes plain text and
            // replaces the clipboard contents.
            ClipboardManager cmb = (ClipboardManager) CommonUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(message.getMessage());
            actions.fragment.showToast(actions.fragment.getResources().getString(R.string.copy_success));
        } else if (item.equals(actions.fragment.getResources().getString(R.string.recall))) {
            actions.fragment.showProgressDialog(actions.fragment.getResources().getString(R.string.please_wait), false);
            // Recall is requested through reportMessage with this message's id. The result then
            // rewrites this listener's message.
            WorkOrderApi.getInstance().reportMessage(actions.fragment.currentUser.getAccount(), actions.fragment.currentUser.getId(), message.getId(), new RecallTextCallback(this));
        } else if (item.equals(actions.fragment.getResources().getString(R.string.reply))) {
            // The dialog gets the sender's display name and the original text, and its listener
            // addresses the reply to this message's sender.
            ReplyDialog replyDialog = new ReplyDialog(actions.fragment.getActivity(), message.getDisplayname(), message.getMessage(),
                    new ReplyDialogListener(this));
            replyDialog.show();
        }
    }
}
