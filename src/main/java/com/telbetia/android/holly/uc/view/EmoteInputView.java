/*
 * Shows a grid of emoticon keys and, on a tap, inserts the tapped key's text at the cursor of the
 * EmoticonsEditText given to setEditText. Setting the text again makes that field turn the key
 * into an image, and the cursor is then placed after the inserted key.
 */
package com.telbetia.android.holly.uc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import adapter.EmoteAdapter;

import com.telbetia.android.holly.uc.R;
import com.telbetia.phone.ui.base.UCApplication;

/**
 * 表情输入面板，点击表情时插入到EditText中
 */
public class EmoteInputView extends LinearLayout implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	public GridView emotionGrid;
	private EmoteAdapter adapter;
	@SuppressLint("NewApi")
	public EmoteInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public EmoteInputView(Context context) {
		super(context);
		initView();
	}
	public void initView() {
		inflate(getContext(), R.layout.common_emotionbar, this);
		emotionGrid = (GridView) findViewById(R.id.emotionbar_gv_display);
		emotionGrid.setOnItemClickListener(this);
		// The adapter and onItemClick both read UCApplication.emojiKeyList, so a grid position
		// maps straight to a key. The list must keep its order while the grid is shown.
		adapter = new EmoteAdapter(getContext(), UCApplication.emojiKeyList);
		emotionGrid.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Null until setEditText is called; taps are ignored until then.
	 */
	private EmoticonsEditText editText;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String key = UCApplication.emojiKeyList.get(position);
		// Empty keys are skipped.
		if (editText != null && !TextUtils.isEmpty(key)) {
			int start = editText.getSelectionStart();
			Editable edit = editText.getText();//获取EditText的文字
			edit.insert(start, key);//光标所在位置插入文字
			// Going through setText runs EmoticonsEditText's span conversion over the whole text
			// but moves the cursor, hence the setSelection below.
			editText.setText(edit);
			Editable text = editText.getText();
			if (text instanceof Spannable) {
				// Example: a cursor at 3 and a 4-character key leave the cursor at 7, just after
				// the key.
				Selection.setSelection((Spannable) text,
						start + key.length());
			}
		}
	}
	/**
	 * 设置要插入表情的EditText
	 * @param editText
	 */
	public void setEditText(EmoticonsEditText editText) {
		this.editText = editText;
	}
}
