/*
 * Lets the user manage the session signed in on the web platform: a switch turns web-online push
 * on or off, and a button signs that web session out. Each action shows a progress indicator,
 * sends a request through ServerConfig on a new thread, and reports the outcome to mHandler as a
 * message code. The handler updates the views on the main thread. The push state is stored in the
 * "config" preferences under "pconline_state"; isOpen mirrors it and is read again just before a
 * toggle request, so the handler knows which way the switch moved.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.ServerConfig;
import app.net.request.RequestParams;

public class PCOnlineActivity extends UcBaseActivity implements View.OnClickListener{
	
	/**
	 * Push state as last read from preferences; true means push is on.
	 */
	private boolean isOpen;
	private TextView isOpentv;
	private UserInfo userInfo;
	private ImageView pc_iv;
	private SharedPreferences spPreferences;
	
	// LOGINOUT_WEB_FAILD/LOGINOUT_WEB_SUCCESSED: logout failed/succeeded,
	// SET_PC_NOTIFY_FALSE/PC_NOTIFY_STATE: push toggle failed/succeeded
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
        // Created on the main thread along with the activity, so these cases run there and may
        // touch views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HandlerConstant.LOGINOUT_WEB_FAILD:
            	dismissProgress();
            	showToast(getResources().getString(R.string.logout_failed_1));
                break;
            case HandlerConstant.LOGINOUT_WEB_SUCCESSED:
            	dismissProgress();
            	finish();
                break;
            case HandlerConstant.SET_PC_NOTIFY_FALSE:
            	dismissProgress();
            	showToast(getResources().getString(R.string.status_change_failed));
            	break;
            case HandlerConstant.PC_NOTIFY_STATE:
            	dismissProgress();
            	// isOpen still holds the state from before the toggle, so success stores and shows
            	// its opposite: false becomes true and the switch shows open.
            	if (!isOpen) {
            		spPreferences.edit().putBoolean("pconline_state", true).commit();
            		pc_iv.setBackgroundResource(R.drawable.switch_open);
            		isOpentv.setText(getResources().getString(R.string.notifications_enabled));
            	} else {
            		spPreferences.edit().putBoolean("pconline_state", false).commit();
            		pc_iv.setBackgroundResource(R.drawable.switch_close);
            		isOpentv.setText(getResources().getString(R.string.mobile_notifications_disabled));
            	}
            	// Sent only after a successful toggle, so listeners for PC_ONLINE see the new
            	// stored state.
            	sendBroadcast(new Intent(BroadcastConstant.PC_ONLINE));
            	break;
            }
        }
    };

	/**
	 * Sends user id, account and Platform "Web"; network or server errors reach the caller as
	 * exceptions, which it reports as a failed logout.
	 */
	private String requestLogout() throws Exception {
		RequestParams requestParams = new RequestParams("");
		requestParams.put("User", userInfo.getId());
		requestParams.put("Account", userInfo.getAccount());
		requestParams.put("Platform", "Web");		
		return ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.serverUrl);		
	}

	private void initViews() {
		TextView close = (TextView) findViewById(R.id.close_tv);
		isOpentv = (TextView) findViewById(R.id.pconline_state);
		pc_iv = (ImageView) findViewById(R.id.pc_iv);
		Button pc_tv_2 = (Button) findViewById(R.id.pc_tv_2);
		// Draws the switch from the stored state when the screen opens.
		if (!isOpen) {
			pc_iv.setBackgroundResource(R.drawable.switch_close);
			isOpentv.setText(getResources().getString(R.string.mobile_notifications_disabled));
		} else {
			pc_iv.setBackgroundResource(R.drawable.switch_open);
			isOpentv.setText(getResources().getString(R.string.notifications_enabled));
		}
		close.setOnClickListener(this);
		pc_iv.setOnClickListener(this);
		pc_tv_2.setOnClickListener(this);
	}

	// Requests the opposite of the currently stored push state
	private String requestPushToggle() throws Exception {
		// Reading again here keeps isOpen equal to the stored value at request time, which the
		// handler inverts on success.
		isOpen = spPreferences.getBoolean("pconline_state", false);
		RequestParams requestParams = new RequestParams("");
		if (!isOpen) {
			// "1" asks for push to be turned on, "0" for it to be turned off.
			requestParams.put("WebOnlinePush", "1");
		} else {
			requestParams.put("WebOnlinePush", "0");
		}
		requestParams.put("User", userInfo.getId());
		requestParams.put("Account", userInfo.getAccount());
		return ServerConfig.getInstance().sendRequest(requestParams, ServerConfig.serverUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pclogin);
		userInfo = ((UCApplication) getApplication()).getUserInfo();
		spPreferences = getSharedPreferences("config", MODE_PRIVATE);
		// Must be read before initViews, which draws the switch from isOpen.
		isOpen = spPreferences.getBoolean("pconline_state", false);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_tv:
			finish();
			break;
		case R.id.pc_iv:
			showProgress("", true);
			new Thread(new Runnable() {		
				@Override
				public void run() {
					try {
						String ret = requestPushToggle();
						JSONObject jb = JSON.parseObject(ret);
						// Only the string "true" in Succeed counts as success; any other value, or
						// any exception such as an unparsable reply, reports failure.
						if ("true".equals(jb.getString("Succeed"))) {
							mHandler.sendEmptyMessage(HandlerConstant.PC_NOTIFY_STATE);
						} else {
							mHandler.sendEmptyMessage(HandlerConstant.SET_PC_NOTIFY_FALSE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(HandlerConstant.SET_PC_NOTIFY_FALSE);
					}
				}
			}).start();
			break;
		case R.id.pc_tv_2:
			showProgress(getResources().getString(R.string.please_wait), false);
			new Thread(new Runnable() {		
				@Override
				public void run() {
					try {
						String ret = requestLogout();
						JSONObject jb = JSON.parseObject(ret);
						// Success closes the screen, done through the handler on the main thread.
						if ("true".equals(jb.getString("Succeed"))) {
							mHandler.sendEmptyMessage(HandlerConstant.LOGINOUT_WEB_SUCCESSED);
						} else {
							mHandler.sendEmptyMessage(HandlerConstant.LOGINOUT_WEB_FAILD);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HandlerConstant.LOGINOUT_WEB_FAILD);
					}
				}
			}).start();
			break;
		}
	}

}
