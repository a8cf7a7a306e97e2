/*
 * Launch screen that routes the user after a short splash. onCreate first drops a launch that only
 * brought an existing task to front, then sends users who have not seen the guide to
 * GuideActivity. Otherwise it fills in the company name, shows a welcome image, and schedules
 * navigateNext through acceptAgreement on a Timer after 500 ms. With a saved password,
 * navigateNext starts an auto-login and opens MainTabActivity without waiting for the result.
 * Without one it opens LoginActivity. The login result flows through AutoLoginCallback.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.bumptech.glide.request.RequestOptions;
import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AndroidPopupActivity {

	/**
	 * 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, held as a long so it compares directly with
	 * millisecond timestamps.
	 */
	private static final long TEN_DAYS_IN_MILLISECOND = 10L * 24 * 60 * 60 * 1000;
	private UserInfo userInfo;
	private NormalImageView imageView;
	private RelativeLayout logoLayout;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the flag shows the activity was brought to the front of an existing task, the
		// screen closes at once instead of repeating the splash and login flow.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		setContentView(R.layout.welcome_layout);
		UCApplication app = (UCApplication) this.getApplication();
		userInfo = app.getUserInfo();
		imageView = (NormalImageView) findViewById(R.id.img_welcomeAtivity);
		logoLayout = (RelativeLayout) findViewById(R.id.rl_logo_welcome);
		Log.i("TaskId", "WelcomeActivity=" + this.getTaskId());

		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		// The key defaults to false, so a fresh install goes to GuideActivity first.
		boolean isFirstActivity = sharedPreferences.getBoolean("isGuidedActivity", false);
		if (!isFirstActivity) {
			// Intent即跳转的意思
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), GuideActivity.class);
			startActivity(intent);
			finish();
		} else { // 判断 COMPANYINFO 是否有值
			String sp = CommonUtils.getSharedPrefString(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO,
					BroadcastConstant.COMPANYNAME, "");
			// The name is copied from the general config file only when company-info has none, so
			// an existing value is never overwritten.
			if (TextUtils.isEmpty(sp)) {
				String companyName = CommonUtils.getSharedPrefString(CommonUtils.getContext(),
						BroadcastConstant.CONFIG, BroadcastConstant.COMPANYNAME, "");
				CommonUtils.putStringPreference(CommonUtils.getContext(), BroadcastConstant.COMPANYINFO,
						BroadcastConstant.COMPANYNAME, companyName);// 企业名称
			}
			loadWelcomeImage();
			timer = new Timer();
			// The task runs on the Timer's own thread, not the main thread, and cancels the timer
			// after its single run.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					acceptAgreement();
					timer.cancel();
				}
			}, 500);// 500 毫秒之后执行。一次性。
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling here stops the pending navigation when the activity is destroyed within
			// the 500 ms window.
			timer.cancel();
		}
		super.onDestroy();
	}

	private void acceptAgreement() {
		CommonUtils.getSharedPrefString(this, "config", "agreemebt", "false");
		navigateNext();
	}

	@Override
	protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
		CommonUtils.writePushLog(getResources().getString(R.string.system_notice_title) + title + ", content: " + summary + ", extMap: " + extraMap);
		if (extraMap.containsKey("sheetId")) {
			UCApplication.pendingTitle = extraMap.get("sheetId");
		}
	}

	private void navigateNext() {
		UserInfo userInfo = ((UCApplication) this.getApplication()).getUserInfo();
		if (!TextUtils.isEmpty(userInfo.getPassword())) { // 这就是自动登陆
			// The timestamp is keyed by user id followed by account in DB_INIT_DATA. A missing
			// entry defaults to 0, so a user with no record always exceeds ten days and triggers
			// reportLastUpdate.
			long lastUpdateTime = CommonUtils.getLongPref(getApplicationContext(), BroadcastConstant.DB_INIT_DATA,
					userInfo.getId() + userInfo.getAccount(), 0L);
			// Math.abs also fires the report when the stored time lies more than ten days in the
			// future, for example after the device clock moved back.
			if (Math.abs(new Date().getTime() - lastUpdateTime) > TEN_DAYS_IN_MILLISECOND) {
				WorkOrderApi.getInstance().reportLastUpdate(userInfo.getAccount(), userInfo.getId());
			}
			// The login runs asynchronously, so MainTabActivity opens right away and this screen
			// finishes whatever the login outcome.
			loginWithCredentials(userInfo.getAccount(), userInfo.getUsername(), userInfo.getPassword());
			Intent intent = new Intent(this, MainTabActivity.class);
			this.startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
		}
		finish();
	}

	/**
	 * 用账号密码登陆
	 */
	final void loginWithCredentials(final String userNo, final String userName, final String password) {
		WorkOrderApi api = WorkOrderApi.getInstance();
		IndexedCallback<String> callback = new AutoLoginCallback(this, userNo, userName, password);
		api.login(userNo, userName, password, "", true, callback);
	}

	/**
	 * 加载欢迎页启动图片
	 */
	private void loadWelcomeImage() {
		boolean isLoginSuccess = !TextUtils.isEmpty(userInfo.getPassword());// 有密码就默认为登录成功
		if (isLoginSuccess) { // 登录成功(自动登录成功)有网没网的情况
			if (CommonUtils.isExternalStorageMounted()) { // 有sdcard的情况
				imageView.setOptions(new RequestOptions());
				String enique = CommonUtils.getUserKey();
				// One cached logo per user key, at <external files Downloads>/logo/<user
				// key>/welcome_logo.png.
				String localPath = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/logo/" + enique
						+ "/welcome_logo.png";
				File welcomeFile = new File(localPath);
				if (welcomeFile.exists()) {
					imageView.loadWithThumbnail(this, localPath, null);
					logoLayout.setVisibility(View.VISIBLE);
				} else {
					// Without a cached file, the stored logo preference for this user key is
					// cleared and the bundled image is shown.
					CommonUtils.putStringPreference(getApplicationContext(), enique,
							BroadcastConstant.SPKEY_WELCOME_LOGO_ENIQUEN, "");
					imageView.loadWithThumbnail(this, R.drawable.welcome_src, null);
				}
				// queryStartPage runs whether or not the file existed, and passes the screen size
				// stored in UCApplication.
				WorkOrderApi api = WorkOrderApi.getInstance();
				api.queryStartPage(enique, userInfo.getAccount(), UCApplication.screenWidth,
						UCApplication.screenHeight);
			} else { // 无sdcard的情况
				imageView.loadWithThumbnail(this, R.drawable.welcome_src, null);
			}
		} else { // 登录不成功或者 没有用户名密码的情况
			imageView.loadWithThumbnail(this, R.drawable.welcome_src, null);
		}

	}

}
