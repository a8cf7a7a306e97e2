/*
 * Confirmation screen where the signed-in user approves or declines a web login. The launching
 * intent's "type" extra picks the behaviour. For "autoLogin", the order in the "id" extra gets a
 * status through WorkOrderApi.setStatus. For "xmScanLogin", the scanned "secondCode" goes through
 * updateStatus together with the current user id and the saved autoLoginUserNo. Results arrive on
 * callbacks that post their UI work to the main thread, where the progress dialog closes and a
 * toast or dialog appears. Leaving through back, cancel or close reports status 3 for "autoLogin"
 * before finishing.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

/**
 * 网页登录确认页面
 */
public class WebXMLoginActivity extends UcBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxlogin);
		initListener();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that loginWebMethod and onBackPressed, which read the
		// extras at click time, see the newest request rather than the one that created the
		// activity.
		setIntent(intent);
	}

	private void initListener() {
		TextView close = (TextView) findViewById(R.id.tv_close_wxLoginActivity);
		TextView login = (TextView) findViewById(R.id.tv_login_webOnLineState);
		TextView logOff = (TextView) findViewById(R.id.tv_cancel_webOnLineState);

		// One listener serves all three views and picks the action by view id.
		WebXMLoginClickListener listener = new WebXMLoginClickListener();
		close.setOnClickListener(listener);
		login.setOnClickListener(listener);
		logOff.setOnClickListener(listener);
	}

	private class WebXMLoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_login_webOnLineState:
				loginWebMethod();
				break;
			case R.id.tv_cancel_webOnLineState:
			case R.id.tv_close_wxLoginActivity:
				// Cancel and close share the back path, so an "autoLogin" request is still
				// answered with status 3 before the screen closes.
				onBackPressed();
				break;
			}
		}
	}

	/**
	 * 网页登录按钮点击，表示授权当前用户的web登录
	 */
	private void loginWebMethod() {
		String type = getIntent().getStringExtra("type");
		if ("autoLogin".equals(type)) {
			// The progress dialog is closed only inside the callbacks below, on both success and
			// failure.
			showProgress(getResources().getString(R.string.please_wait), false);
			WorkOrderApi api = WorkOrderApi.getInstance();
			// Status 2 is sent when the user presses login, while the back path sends 3. On
			// failure the screen stays open, so the user can press login again.
			api.setStatus(getIntent().getStringExtra("id"), 2, new IndexedCallback<String>() {
				@Override
				public void onItem(int index, String item) {
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							showToast(getResources().getString(R.string.login_success));
							finish();
						}
					});
				}

				@Override
				public void onFailure(int index, String message) {
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							showToast(getResources().getString(R.string.login_failed));
						}
					});
				}
			});
		}
		if ("xmScanLogin".equals(type)) {
			showProgress(getResources().getString(R.string.please_wait), false);
			WorkOrderApi api = WorkOrderApi.getInstance();
			UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
			// Falls back to an empty string when no auto-login user number was saved in the config
			// preferences.
			String autoLoginUserNo = CommonUtils.getSharedPrefString(getApplicationContext(), "config",
					"autoLoginUserNo", "");
			api.updateStatus(userInfo.getId(), getIntent().getStringExtra("secondCode"), 3,
					autoLoginUserNo, new IndexedCallback<String>() {
						@Override
						public void onItem(int index, String item) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									showToast(getResources().getString(R.string.scan_login_success));
									finish();
								}
							});

						}

						@Override
						public void onFailure(int index, final String message) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									showChoiceDialog(getResources().getString(R.string.tip), message,
											getResources().getString(R.string.acknowledged), "", 1,
											new DialogHelper.ConfirmListener() {
												@Override
												public void onConfirm() {
													finish();
												}
											});
								}
							});
						}
					});
		}
		if ("a6AutoLogin".equals(type)) {

		}
		if ("a6ScanLogin".equals(type)) {

		}

	}

	@Override
	public void onBackPressed() {
		String type = getIntent().getStringExtra("type");
		// Both auto-login types call autoLoginSilently, but only "autoLogin" sends anything there.
		// Scan types just finish.
		if ("autoLogin".equals(type)) {
			autoLoginSilently();
		}
		if ("a6AutoLogin".equals(type)) {
			autoLoginSilently();
		}
		finish();
	}

	/**
	 * 返回时上报自动登录状态
	 */
	private void autoLoginSilently() {
		// Reports status 3 for the order in the "id" extra and ignores the outcome, because the
		// activity finishes right after the call.
		String type = getIntent().getStringExtra("type");
		if ("autoLogin".equals(type)) {
			WorkOrderApi api = WorkOrderApi.getInstance();
			api.setStatus(getIntent().getStringExtra("id"), 3, new IndexedCallback<String>() {
				@Override
				public void onItem(int index, String item) {

				}

				@Override
				public void onFailure(int index, String message) {

				}
			});
		}
		if ("a6AutoLogin".equals(type)) {

		}
	}

}
