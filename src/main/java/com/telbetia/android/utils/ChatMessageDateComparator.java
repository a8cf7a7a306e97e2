/*
 * Orders chat messages by ascending creation date: the earlier message compares as smaller, and
 * equal dates compare as 0.
 */
package com.telbetia.android.utils;

import com.telbetia.android.resource.ChatMessage;

import java.util.Comparator;

public class ChatMessageDateComparator implements Comparator<ChatMessage> {

    @Override
    public int compare(ChatMessage lhs, ChatMessage rhs) {
        return lhs.getCreationDate() > rhs.getCreationDate() ? 1 :
                (lhs.getCreationDate() == rhs.getCreationDate() ? 0 : -1);
    }
}
