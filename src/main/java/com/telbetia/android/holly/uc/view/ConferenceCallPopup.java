/*
 * Shows a full-screen popup over a translucent dark backdrop, with two action buttons and a cancel
 * button, reused for conference participants, files, contacts and shared items. The two-argument
 * constructor inflates the layout and routes both action buttons to the caller's listener, which
 * tells them apart by view id. Every other constructor calls it first and then only relabels or
 * hides buttons according to its type and state codes. Cancel, or a press above the panel,
 * dismisses the popup.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

/**
 * 会议通话弹出框
 *
 */
public class ConferenceCallPopup extends PopupWindow {

	private Button btnCall, btnRemove, btnCancel;
	private View contentView;
	private LinearLayout extensionLayout;
	private TextView infoText;
	private View divider;

	//type 1 文件 2 联系人
	//文件 state 0 未下载 1 已下载 2 下载中 3 上传中 4 发送失败
	//联系人 state 0 邮箱 1 电话
	public ConferenceCallPopup(Context context, int type, int state, View.OnClickListener itemsOnClick){
		// Codes outside the branches below leave the labels and visibility as the layout defines
		// them.
		this(context,itemsOnClick);
		if(type == 1){
			if(state == 0){
				btnCall.setText(context.getResources().getString(R.string.download));
				btnRemove.setVisibility(View.GONE);
			}else if(state == 1){
				btnCall.setText(context.getResources().getString(R.string.redownload));
				btnRemove.setText(context.getResources().getString(R.string.open_file));
				btnRemove.setVisibility(View.VISIBLE);
			}else if(state == 2){
				btnCall.setText(context.getResources().getString(R.string.cancel_download));
				btnRemove.setVisibility(View.GONE);
			}else if(state == 3){
				btnCall.setText(context.getResources().getString(R.string.cancel_upload));
				btnRemove.setVisibility(View.GONE);
			}else if(state == 4){
				btnCall.setText(context.getResources().getString(R.string.resend));
				btnRemove.setVisibility(View.GONE);
			}
		}else if(type == 2){
			if(state == 0){
				btnCall.setText(context.getResources().getString(R.string.copy_email));
				btnRemove.setText(context.getResources().getString(R.string.send_email));
			}else if(state == 1){
				btnCall.setText(context.getResources().getString(R.string.copy_phone));
				btnRemove.setText(context.getResources().getString(R.string.make_call));
			}
		}
	}

	/**
	 * Types 4 and 5 only relabel the two buttons; any other type shows the layout's defaults.
	 */
	public ConferenceCallPopup(Context context, int type, View.OnClickListener itemsOnClick){
		this(context,itemsOnClick);
		if(type == 4){
			btnCall.setText(context.getResources().getString(R.string.send));
			btnRemove.setText(context.getResources().getString(R.string.open_file));
		}else if(type == 5){
			btnCall.setText(context.getResources().getString(R.string.send_to_friend));
			btnRemove.setText(context.getResources().getString(R.string.save_to_phone));
		}
	}

	public ConferenceCallPopup(Context context, String hostPhone, String extension, int type, final int status, View.OnClickListener itemsOnClick) {
		this(context,itemsOnClick);
		// Statuses 4 and 5 share the same labels; only status 1 hides the second button.
		if(type == 0){
			if(status == 0){
				btnCall.setTextSize(14);
				btnCall.setText(context.getResources().getString(R.string.call) + hostPhone);
				btnRemove.setText(context.getResources().getString(R.string.remove));
			}else if(status == 1){
				btnCall.setText(context.getResources().getString(R.string.cancel_call));
				btnRemove.setVisibility(View.GONE);
			}else if(status == 2){
				btnCall.setText(context.getResources().getString(R.string.mute));
				btnRemove.setText(context.getResources().getString(R.string.end_call));
			}else if(status == 3){
				btnCall.setText(context.getResources().getString(R.string.unmute));
				btnRemove.setText(context.getResources().getString(R.string.end_call));
			}else if(status == 4 || status == 5){
				btnCall.setText(context.getResources().getString(R.string.call_again));
				btnRemove.setText(context.getResources().getString(R.string.remove));
			}
		}else if(type == 3){
			divider.setVisibility(View.GONE);
			extensionLayout.setVisibility(View.VISIBLE);
			// extension must contain a ';' separating the number from the password; without one,
			// the index 1 access throws ArrayIndexOutOfBoundsException.
			String phone = extension.split(";")[0];
			String pwd = extension.split(";")[1];
			SpannableStringBuilder ssb = new SpannableStringBuilder(CommonUtils.getContext().getResources().getString(R.string.dial_extension) + "\"" + phone + "\"" + CommonUtils.getContext().getResources().getString(R.string.enter_password) + "\"" + pwd + "\"");
			// Both blue spans use fixed offsets into the built string, so they line up only while
			// the dial_extension and enter_password strings keep their current lengths. For
			// example, a 4-character number and a 2-character password colour characters 31 to 35
			// and 52 to 54.
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 31, 31+phone.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 48+phone.length(), 48+pwd.length()+phone.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			infoText.setText(ssb);
			btnCall.setTextSize(14);
			if(TextUtils.isEmpty(hostPhone)){
				btnCall.setText(context.getResources().getString(R.string.host_no_phone));
				btnCall.setBackgroundResource(R.drawable.bt_grey);
				// setOnClickListener in the base constructor made the button clickable, so this
				// later call is what actually disables it.
				btnCall.setClickable(false);
			}else{
				btnCall.setText(context.getResources().getString(R.string.call_host) + hostPhone);
			}
			btnRemove.setVisibility(View.GONE);
		}
	}

	public ConferenceCallPopup(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.conference_popu, null);
		btnCall = (Button) contentView.findViewById(R.id.btn_call);
		btnRemove = (Button) contentView.findViewById(R.id.btn_remove);
		btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		extensionLayout = (LinearLayout) contentView.findViewById(R.id.ll);
		infoText = (TextView) contentView.findViewById(R.id.tv);
		divider = contentView.findViewById(R.id.view);

		// Both action buttons share the caller's listener, so it must branch on the clicked view's
		// id.
		btnCall.setOnClickListener(itemsOnClick);
		btnRemove.setOnClickListener(itemsOnClick);

		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// The backdrop is semi-transparent black, so the screen behind shows through dimmed.
		setBackgroundDrawable(new ColorDrawable(0x88000000));
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// The panel's top edge, in contentView's coordinates, marks the boundary between
				// backdrop and panel.
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) motionEvent.getY();
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// For example, with the panel's top at 900 px, a press at y=400 dismisses the
					// popup and one at y=1000 does not.
					if (y < height) {
						dismiss();
					}
					// Every press that reaches the root is claimed with true, whether or not it
					// dismissed; other actions return false.
					return true;
				}
				return false;
			}
		});
	}

}
