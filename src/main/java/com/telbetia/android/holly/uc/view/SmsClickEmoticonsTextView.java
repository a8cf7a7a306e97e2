/*
 * An emoticon text view whose click can be swallowed. While suppressClick is true, performClick
 * reports the click as handled without running the click listener. Each touch event clears the
 * flag before normal handling.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SmsClickEmoticonsTextView extends EmoticonsTextView{
	public boolean suppressClick;

	public SmsClickEmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmsClickEmoticonsTextView(Context context) {
		super(context);
	}

	public SmsClickEmoticonsTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The reset comes before super, so a flag set during this event's handling still holds
		// when the click is performed.
		this.suppressClick = false;
		return super.onTouchEvent(event);
	}

	public boolean performClick() {
		if (this.suppressClick)
			return true;
		return super.performClick();
	}
}
