/*
 * Orders Member objects by the string from getSort_char, for use in sorts such as
 * Collections.sort.
 */
package com.telbetia.android.resource;

import android.text.TextUtils;

import java.util.Comparator;

public class CharSortComparator implements Comparator<Member> {

	@Override
	public int compare(Member lhs, Member rhs) {
		// Null or empty sort chars are ordered before all others.
		int result = (TextUtils.isEmpty(lhs.getSort_char()) ? 0 : 1) - (TextUtils.isEmpty(rhs.getSort_char()) ? 0 : 1);
		if ((!TextUtils.isEmpty(lhs.getSort_char())) && (!TextUtils.isEmpty(rhs.getSort_char()))) {
			String leftSortChar = lhs.getSort_char();
			String rightSortChar = rhs.getSort_char();
			// Both present: String.compareTo compares UTF-16 values, so "B" sorts before "a".
			result = leftSortChar.compareTo(rightSortChar);
		}
		return result;
	}

	@Override
	public boolean equals(Object object) {
		return false;
	}

}
