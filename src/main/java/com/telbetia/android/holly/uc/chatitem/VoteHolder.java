/*
 * Renders a vote card. It shows a fixed "started a vote" title and the vote subject taken from the
 * message's fileName field. A tap on the card passes the message to the listener.
 */
package com.telbetia.android.holly.uc.chatitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import app.callback.MessageListener;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.CommonUtils;

/**
 * 投票
 */

public class VoteHolder extends ChatMessageRenderer {

    private ChatMessage message;
    private ViewHolder viewFinder;
    private MessageListener listener;

    public VoteHolder(ChatMessage message, ViewHolder viewFinder, MessageListener listener){
        this.message = message;
        this.viewFinder = viewFinder;
        this.listener = listener;
    }

    @Override
    public void bindContent() {
        TextView tv_vote_title_chat = viewFinder.findView(R.id.tv_vote_title_chat);
        TextView tv_vote_chat = viewFinder.findView(R.id.tv_vote_chat);
        LinearLayout ll_vote = viewFinder.findView(R.id.ll_vote);

        // The subject comes from fileName, and the message text is not shown on this card.
        tv_vote_chat.setText(message.getFileName());
        tv_vote_title_chat.setText(CommonUtils.getContext().getResources().getString(R.string.action_started_vote));
        // Tapping the card passes this message to onVoteOpen.
        ll_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVoteOpen(message);
            }
        });
    }

}
