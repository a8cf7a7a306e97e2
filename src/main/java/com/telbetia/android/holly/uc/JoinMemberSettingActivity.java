/*
 * Screen with one switch for the account's invite (join member) setting. onCreate binds the views,
 * then queries the current state from WorkOrderApi. Tapping the setting row sends the opposite
 * state and flips the local copy once the server confirms it. Every network callback posts its UI
 * work to the main thread.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

public class JoinMemberSettingActivity extends UcBaseActivity {


	private UserInfo userInfo;

	private ImageView joinSwitch;
	/**
	 * 0 shows the kaiqi image and 1 shows guanbi; any other value leaves the image as it was.
	 */
	private int joinState = 0;
    
    private void initData() {
		this.userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();

        initViews();
        loadJoinSetting();
    }

    private void loadJoinSetting() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryInviteConf(userInfo.getAccount(), userInfo.getId(), new IndexedCallback<Integer>() {
			@Override
			public void onItem(int i, Integer state) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// Unboxes the server's Integer, so a null value would throw here.
						joinState = state;
						updateJoinSwitch();
					}
				});
			}

			@Override
			public void onFailure(int i, String msg) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
					}
				});
			}
		});
    }

	/**
	 * Called before the first load, when joinState is 0, so the switch first shows kaiqi.
	 */
	private void updateJoinSwitch() {
		if (joinState == 0) {
			joinSwitch.setBackgroundResource(R.drawable.kaiqi);
		} else if (joinState == 1) {
			joinSwitch.setBackgroundResource(R.drawable.guanbi);
		}
	}

	private void initViews() {
		View title = findViewById(R.id.publicTitle);
		TextView titleName = (TextView) title.findViewById(R.id.tv_title);
		titleName.setText(getResources().getString(R.string.invite_settings));

		LinearLayout backBtn = (LinearLayout) title.findViewById(R.id.img_pb_title_back);
		backBtn.setVisibility(View.VISIBLE);

		LinearLayout vSetting = (LinearLayout)findViewById(R.id.ll_opeart_join_setting);
		joinSwitch = (ImageView)findViewById(R.id.img_opeart_join_setting);
		// Gives the switch its initial image from the default joinState of 0.
		updateJoinSwitch();

		View.OnClickListener callback = new JoinMemberSettingClickListener();
		backBtn.setOnClickListener(callback);
		vSetting.setOnClickListener(callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_member_setting);
		initData();
	}

	private class JoinMemberSettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == R.id.img_pb_title_back) {
				finish();
			} else if (vid == R.id.ll_opeart_join_setting) {
				showProgress(getResources().getString(R.string.please_wait), false);
				// Requests 1 when the state is 0 and 0 when it is 1; for any other state it sends
				// 0.
				int wantedState = 0;
				if (joinState == 0) {
					wantedState = 1;
				} else if (joinState == 1) {
					wantedState = 0;
				}
				WorkOrderApi.getInstance().setInviteConf(userInfo.getAccount(), userInfo.getId(), wantedState, new IndexedCallback<String>() {
					@Override
					public void onItem(int i, String s) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								// Flips the local copy after the server confirms (0 becomes 1,
								// anything else becomes 0), which equals wantedState for states 0
								// and 1.
								joinState = joinState == 0 ? 1 : 0;
								updateJoinSwitch();
							}
						});
					}

					@Override
					public void onFailure(int i, String s) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
								// The local state is left unchanged on failure, so the switch
								// keeps its old image.
								showToast(getResources().getString(R.string.set_failed));
							}
						});
					}
				});
			}
		}
	}
}
