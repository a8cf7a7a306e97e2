/*
 * Shows the text of a ChatMessage passed as the serializable "chatmessage" extra in the tv_copy
 * view. The shared title bar gets a message title and a visible back button that closes the
 * screen.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.ChatMessage;
import com.telbetia.phone.ui.base.UcBaseActivity;

public class MsgCopyActivity extends UcBaseActivity implements View.OnClickListener {

	private TextView copyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copymsg);
		initViews();
		bindMessage();
	}

	/**
	 * Must run after initViews, because copyView is assigned there. The "chatmessage" extra has to
	 * be present.
	 */
	private void bindMessage() {
		ChatMessage msg = (ChatMessage) getIntent().getSerializableExtra("chatmessage");
		copyView.setText(msg.getMessage());
	}


	private void initViews() {
		View view = findViewById(R.id.publicTitle);
		LinearLayout btnBack = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		TextView titleText = (TextView) view.findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(R.string.message));

		copyView = (TextView) findViewById(R.id.tv_copy);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so every other id falls through.
		switch (v.getId()) {
		case R.id.img_pb_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
