/*
 * Sorts ChatMessage objects by creationDate ascending, returning -1, 0 or 1 from comparisons, so
 * no long subtraction can overflow.
 */
package com.telbetia.android.resource;

import java.util.Comparator;

public class ChatMessageDataComparator implements Comparator<ChatMessage> {

	@Override
	public int compare(ChatMessage lhs, ChatMessage rhs) {
		int result = 0;
		if (lhs.getCreationDate() > rhs.getCreationDate()) {
			result = 1;
		} else if (lhs.getCreationDate() == rhs.getCreationDate()) {
			result = 0;
		} else {
			result = -1;
		}
		return result;
	}

}
