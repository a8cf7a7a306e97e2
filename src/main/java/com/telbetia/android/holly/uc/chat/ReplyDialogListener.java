/*
 * Builds and sends a reply once the reply dialog returns. It creates a new "reply" message for the
 * current session, puts the quoted name and content into prepare1 as JSON and adds the quoted
 * sender to callTo. The message is then saved, appended and shown before sending starts.
 */
package com.telbetia.android.holly.uc.chat;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.view.ReplyDialog;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.utils.MessageSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ReplyDialogListener implements ReplyDialog.ReplyListener {
    final TextMenuListener listener;

    ReplyDialogListener(TextMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReply(String messageType, String target, String source) {
        MessageSender messageSender = new MessageSender();
        ChatMessage message = messageSender.createMessage(source, "",
                listener.actions.fragment.sessionId, listener.actions.fragment.sessionId.replace(listener.actions.fragment.currentUser.getId(), ""), listener.actions.fragment.chatType, "reply");
        Map<String, String> prepares = new HashMap<String, String>();
        prepares.put("name", messageType);
        prepares.put("content", target);
        message.setPrepare1(JSON.toJSONString(prepares));
        message.getCallTo().add(listener.message.getChatfrom());
        List<ChatMessage> unSendMsgs = new ArrayList<>();
        unSendMsgs.add(message);
        listener.actions.fragment.chatStore.saveAll(unSendMsgs);
        listener.actions.fragment.messages.add(message);
        listener.actions.fragment.chatAdapter.notifyDataSetChanged();
        messageSender.startSendMessageTask(message);
    }
}
