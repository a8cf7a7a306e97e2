/*
 * Records a successful click-state request on the main thread. It marks the external URL clicked,
 * rewrites the message's file name as the JSON of the callback's item list, saves and redraws the
 * message, then shows any non-empty result as a toast.
 */
package com.telbetia.android.holly.uc.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.ChatMessage;

import java.util.ArrayList;
import java.util.List;

class ClickStateSuccessTask implements Runnable {
    final ExternalUrlCallback callback;
    final String result;

    ClickStateSuccessTask(ExternalUrlCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.actions.fragment.dismissProgressDialog();
        callback.externalUrl.setClickState(1);
        // The file name holds the whole list serialized by fastjson, not only the clicked entry.
        callback.message.setFileName(JSON.toJSONString(callback.items));
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        messages.add(callback.message);
        callback.actions.fragment.chatStore.saveAll(messages);
        callback.actions.fragment.chatAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(result)) {
            callback.actions.fragment.showToast(result);
        }
    }
}
