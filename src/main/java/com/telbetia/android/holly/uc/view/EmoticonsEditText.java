/*
 * Edit field that shows emoticon keys as images. Every non-empty setText and every paste runs the
 * text through spanEmoticons, which finds keys from UCApplication.emojiKeys, looks each one up in
 * UCApplication.emojiResourceIds and covers the match with an ImageSpan of the decoded bitmap. The
 * key characters stay in the text underneath.
 */
package com.telbetia.android.holly.uc.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.telbetia.phone.ui.base.UCApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持显示表情图片的EditText
 */
public class EmoticonsEditText extends AppCompatEditText {
	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public EmoticonsEditText(Context context) {
		super(context);
	}
	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * One-argument overload, distinct from setFilters(InputFilter[]); it ignores its filter.
	 */
	public void setFilters(InputFilter filter) {
	}
	private Pattern buildEmoticonPattern() { //正则表达式
		// Rebuilt on every call from the current key list. Keys are quoted, so regex characters in
		// them match literally, and alternatives are tried in list order, so an earlier key wins
		// where it is a prefix of a later one.
		StringBuilder patternString = new StringBuilder(UCApplication.emojiKeys.size()*3);
		patternString.append('(');
		for (int i = 0; i < UCApplication.emojiKeys.size(); i++) {
			patternString.append(Pattern.quote(UCApplication.emojiKeys.get(i)));
			patternString.append('|');
		}
		// Swaps the trailing '|' for ')'; keys a and b give (\Qa\E|\Qb\E). An empty list leaves
		// just ')', which fails to compile, and spanEmoticons then returns the text unchanged.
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
				// A matched key without a resource id, or one whose bitmap fails to decode, stays
				// plain text.
				if (UCApplication.emojiResourceIds.containsKey(matcher.group())) {
					resId = UCApplication.emojiResourceIds.get(matcher.group());
					bitmap = BitmapFactory.decodeResource(getResources(), resId);
					if (bitmap != null) {
						builder.setSpan(new ImageSpan(getContext(), bitmap), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return builder;
		}catch (Exception e) {
			// Any failure returns the input without spans.
			return text;
		}
	}
	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence text = clipboardManager.getText();
			if (text == null) {
				return super.onTextContextMenuItem(id);
			}
			// Inserted at the end of the selection, so selected text is kept; returning true skips
			// the default paste, which runs only when the clipboard has no text.
			getText().insert(getSelectionEnd(), spanEmoticons(text));
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null or empty text is passed on unchanged.
		if (!TextUtils.isEmpty(text)) {
			super.setText(spanEmoticons(text), type);
		}else {
			super.setText(text, type);
		}
	}
}
