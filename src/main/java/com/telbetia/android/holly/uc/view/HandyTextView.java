/*
 * Text view whose setText turns null into an empty string before the platform TextView receives
 * it, so subclasses and callers may pass null.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * setText传入null时显示空字符串的TextView
 */
public class HandyTextView extends TextView {
	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HandyTextView(Context context) {
		super(context);
	}
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null) {
			text = "";
		}
		super.setText(text, type);
	}
}
