/*
 * Builds a no-title confirmation dialog whose title, body and two button labels are fixed at
 * construction and shown once the dialog is created. Both button clicks go to one listener
 * together with the dialog itself, so dismissing the dialog is left to that listener.
 */
package com.caltavex.pjsipsdk.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.caltavex.pjsipsdk.R;
import com.caltavex.pjsipsdk.inter.OnComfirmDialogClickListener;

/**
 * <p>类型：ComfirmDialog</p>
 * <p>描述：显示确认Dialog</p>
 * <p>实现逻辑：初始化时传入标题，内容，左右按钮的名称，左右按钮的相应事件</p>
 */

public class ComfirmDialog extends Dialog {
	/**
	 * 成员变量
	 */
	private String title;//标题
	private String content;//内容
	private String leftButtonName;//左边按钮
	private String rightButtonName;//右边按钮
	private OnComfirmDialogClickListener listener;//按钮监听


	public ComfirmDialog(@NonNull Context context, String title, String content, String leftButtonName, String rightButtonName, OnComfirmDialogClickListener listener) {
		// Uses the CaltaVex_NoTitleDialog theme; the values are only stored here because the text
		// views do not exist until onCreate sets the layout.
		super(context, R.style.CaltaVex_NoTitleDialog);
		this.title = title;
		this.content = content;
		this.leftButtonName = leftButtonName;
		this.rightButtonName = rightButtonName;
		this.listener = listener;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		TextView tv_title_ComfirmDialog = (TextView) findViewById(R.id.tv_title_ComfirmDialog);//标题
		TextView tv_content_ComfirmDialog = (TextView) findViewById(R.id.tv_content_ComfirmDialog);//内容
		TextView tv_leftButton_ComfirmDialog = (TextView) findViewById(R.id.tv_leftButton_ComfirmDialog);//左按钮
		TextView tv_rightButton_ComfirmDialog = (TextView) findViewById(R.id.tv_rightButton_ComfirmDialog);//右按钮

		tv_title_ComfirmDialog.setText(title);
		tv_content_ComfirmDialog.setText(content);
		tv_leftButton_ComfirmDialog.setText(leftButtonName);
		tv_rightButton_ComfirmDialog.setText(rightButtonName);


		//左按钮点击
		tv_leftButton_ComfirmDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the button does nothing, and the dialog stays open because
				// nothing here dismisses it.
				if (listener != null) {
					listener.onLeftClick(ComfirmDialog.this);
				}
			}
		});

		//右按钮点击
		tv_rightButton_ComfirmDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightClick(ComfirmDialog.this);
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comfirm);
		// Must follow setContentView, because initView looks up its text views in that layout.
		initView();
	}


}
