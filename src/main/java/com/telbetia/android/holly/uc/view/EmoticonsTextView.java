/*
 * Text view that draws emoticon keys as images. setText runs non-empty text through spanEmoticons,
 * which matches keys from UCApplication.emojiKeys, decodes each one's bitmap from
 * UCApplication.emojiResourceIds and scales it to the text size. Null text still reaches
 * HandyTextView, which shows it as empty.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.telbetia.phone.ui.base.UCApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持显示表情图片的TextView
 */
public class EmoticonsTextView extends HandyTextView {
	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public EmoticonsTextView(Context context) {
		super(context);
	}
	public EmoticonsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private Pattern buildEmoticonPattern() { //正则表达式
		// Quoted keys joined with '|', built the same way as in EmoticonsEditText, so an empty key
		// list fails to compile and spanEmoticons returns the text as it is.
		StringBuilder patternString = new StringBuilder(UCApplication.emojiKeys.size()*3);
		patternString.append('(');
		for (int i = 0; i < UCApplication.emojiKeys.size(); i++) {
			patternString.append(Pattern.quote(UCApplication.emojiKeys.get(i)));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		return Pattern.compile(patternString.toString());
	}
	private CharSequence spanEmoticons(CharSequence text) {
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			Pattern pattern = buildEmoticonPattern();
			Matcher matcher = pattern.matcher(text);
			Bitmap bitmap;
			int resId;
			while(matcher.find()) {
				// Unknown keys and bitmaps that fail to decode stay as text, and any exception
				// returns the original text.
				if (UCApplication.emojiResourceIds.containsKey(matcher.group())) {
					resId = UCApplication.emojiResourceIds.get(matcher.group());
					bitmap = BitmapFactory.decodeResource(getResources(), resId);
					if (bitmap != null) {
						// Example: a text size of 40 px gives 50 × 50 px images, slightly taller
						// than the letters.
						int size = (int) (getTextSize() * 1.25); //显示表情图片的边长
						bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
						ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
						builder.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return builder;
		}catch (Exception e) {
			return text;
		}
	}
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			super.setText(spanEmoticons(text), type);
		}else {
			super.setText(text, type);
		}
	}
}
