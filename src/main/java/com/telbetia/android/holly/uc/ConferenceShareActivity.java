/*
 * Lets the user pick a meeting theme and start time, then share a conference invitation or copy
 * prepared text. Clicks on the close icon, the time field, the four share rows and the copy row
 * all go to one listener. A share row reads the theme, shows a progress dialog and starts a
 * background task. That task builds an invitation link from the signed-in user's conference data
 * and the chosen time, asks a service to shorten it, and then either hands the short link to the
 * share helper and closes the screen, or shows a failure toast. startTime is shared state: set at
 * startup, replaced by the picker and read when sharing.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ShareHelper;
import com.telbetia.android.utils.XorStringUtil;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import app.net.request.RequestParams;
import app.remote.api.UserRequestParams;
import app.remote.api.HttpHelper;
import app.remote.api.ServerConfig;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;


/**
 *会议分享页面
 *
 */
public class ConferenceShareActivity extends UcBaseActivity {
	private EditText themeInput;
	private TextView startTimeView;
	
	/**
	 * Chosen meeting start. initViews sets it to the current time, so the picker and the share
	 * task always find a value; the picker callback overwrites it.
	 */
	private Date startTime;
	
	private UserInfo userInfo;
	private ShareHelper shareHelper;
	
	/**
	 * Both are replaced by intent extras in onCreate and may become null when an extra is absent.
	 * shareMobile goes into the invitation link as serviceCall, and copyContent is what the copy
	 * row puts on the clipboard.
	 */
	private String shareMobile = "";
	private String copyContent = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the Umeng share API, so it receives the results of activities it
		// launched while sharing.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_share);
		
		// Read once; ShareTask later takes the conference, account, id and display name from this
		// object.
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		shareHelper = new ShareHelper();
		
		shareMobile = getIntent().getStringExtra("shareMobile");
		copyContent = getIntent().getStringExtra("copyContent");
		
		initViews();
	}

	@Override
	public void onBackPressed() {
		// Back navigation is ignored on this screen.
	}
	
	/**
	 * One listener for every clickable row, dispatched by view id; ids not matched here do
	 * nothing.
	 */
	private class ShareClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_conference_share_close://close
				finish();
				overridePendingTransition(0,0);
				break;
			case R.id.tv_conference_share_meetStartTime://meeting start time
				hideSoftKeyboard();
				// The picker opens on the current startTime. Its range runs from now to December
				// 30 twenty years ahead (Calendar months are zero-based, so 11 is December). For
				// example, year 2030 gives an end bound of 2050-12-30, and past times cannot be
				// chosen.
				Calendar selectedCalendar = Calendar.getInstance();
				selectedCalendar.setTime(startTime);
				Calendar endCalendar = Calendar.getInstance();
				endCalendar.set(endCalendar.get(Calendar.YEAR) + 20, 11, 30);
				com.bigkoo.pickerview.view.TimePickerView pickerView = new com.bigkoo.pickerview.builder.TimePickerBuilder(ConferenceShareActivity.this, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						startTime = date;
						startTimeView.setText(CommonUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
					}
				})
						.setType(new boolean[]{true, true, true, true, true, true})
						.isCenterLabel(false)
						.isCyclic(false)
						.setRangeDate(Calendar.getInstance(), endCalendar)
						.setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day),
								getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
						.build();
				pickerView.setDate(selectedCalendar);
				pickerView.show();
				break;
			case R.id.ll_conference_share_wx://share wechat
				// The integer selects the share target (0 to 3) and is handed to ShareTask through
				// shareToPlatform.
				shareToPlatform(0);
				break;
			case R.id.ll_conference_share_qq://share qq
				shareToPlatform(1);
				break;
			case R.id.ll_conference_share_sms://share sms
				shareToPlatform(2);
				break;
			case R.id.ll_conference_share_xm://share xm
				shareToPlatform(3);
				break;
			case R.id.ll_conference_share_copy://copy
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The clipboard gets copyContent exactly as the caller passed it; the screen then
				// closes right after the toast.
				clipboardManager.setText(copyContent);
				showToast(getResources().getString(R.string.copy_success));
				finish();
				break;
			}
		}
	}
	
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard, which the theme field may have opened, so it does not sit over the
		// time picker.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void initViews() {
		ImageView closeView = (ImageView) this.findViewById(R.id.img_conference_share_close);
		themeInput = (EditText) this.findViewById(R.id.et_conference_share_meetTheme);
		startTimeView = (TextView) this.findViewById(R.id.tv_conference_share_meetStartTime);
		LinearLayout wxLayout = (LinearLayout) this.findViewById(R.id.ll_conference_share_wx);
		LinearLayout qqLayout = (LinearLayout) this.findViewById(R.id.ll_conference_share_qq);
		LinearLayout smsLayout = (LinearLayout) this.findViewById(R.id.ll_conference_share_sms);
		LinearLayout xmLayout = (LinearLayout) this.findViewById(R.id.ll_conference_share_xm);
		LinearLayout copyLayout = (LinearLayout) this.findViewById(R.id.ll_conference_share_copy);
		
		startTime = new Date();
		startTimeView.setText(CommonUtils.formatDate(startTime, "yyyy-MM-dd HH:mm"));
		
		ShareClickHandler clickHandler = new ShareClickHandler();
		closeView.setOnClickListener(clickHandler);
		startTimeView.setOnClickListener(clickHandler);
		wxLayout.setOnClickListener(clickHandler);
		qqLayout.setOnClickListener(clickHandler);
		smsLayout.setOnClickListener(clickHandler);
		xmLayout.setOnClickListener(clickHandler);
		copyLayout.setOnClickListener(clickHandler);
	}
	
	/**
	 * Captures the theme and start time when the user clicks, and runs the network work off the
	 * main thread. Every UI change is posted back to the main thread, and each outcome dismisses
	 * the progress dialog.
	 */
	private class ShareTask implements Runnable {
		private int shareType;
		private Date startTime;
		private String theme;

		public ShareTask(int shareType, Date startTime, String theme) {
			super();
			this.shareType = shareType;
			this.startTime = startTime;
			this.theme = theme;
		}

		@Override
		public void run() {
			UserRequestParams params = new UserRequestParams();
			params.put("room", userInfo.getConference());
			params.put("account", userInfo.getAccount());
			params.put("userId", userInfo.getId());
			params.put("name", userInfo.getDisplayname());
			// The token is the start time in milliseconds, passed through XorStringUtil.
			params.put("token", XorStringUtil.encodeXor(String.valueOf(startTime.getTime())));
			params.put("serviceCall", shareMobile);
			params.put("theme", theme);
			// The parameters are encoded into a query string, then the whole link is URL-encoded
			// again so it travels as the single Link value of the shortening request.
			String conferenceUrl = URLEncoder.encode("http://invite.example/invite-meeting/html/invite.html?" + HttpHelper.encodeParameters(params, false));
			
			try {
				RequestParams shortUrlParams = new RequestParams("");
				shortUrlParams.put("Method", "shortURL");
				shortUrlParams.put("Link", conferenceUrl);
				
				String jsonStr = ServerConfig.getInstance().sendRequest(shortUrlParams, "https://api.example");
				JSONObject json = JSON.parseObject(jsonStr);
				String shortUrl = "";
				// Only a Succeed field equal to the string "true" counts as success. Any other
				// reply leaves shortUrl empty and takes the failure branch below.
				if ("true".equals(json.getString("Succeed"))) {
					shortUrl = json.getString("Url");
				}
				
				if (!TextUtils.isEmpty(shortUrl)) {
					final String url = shortUrl;
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							StringBuilder shareText = new StringBuilder(userInfo.getDisplayname() + getResources().getString(R.string.invite_to_join));
							if (!TextUtils.isEmpty(theme)) {
								shareText.append("\"" + theme + "\"" + getResources().getString(R.string.conference_call));
							} else {
								shareText.append(getResources().getString(R.string.conference_call));
							}
							shareText.append(getResources().getString(R.string.meeting_starts_at) + CommonUtils.formatDate(ConferenceShareActivity.this.startTime, "yyyy-MM-dd HH:mm") + getResources().getString(R.string.click_to_join_free) + url);

							// The shared page uses the short link. Its title is the display name
							// plus the invite text. Its description is the start date in the
							// month-day format, followed by the theme in brackets when one was
							// given, for example "[Q3]", and then the join text.
							shareHelper.shareWebPage(ConferenceShareActivity.this,
									url,
									userInfo.getDisplayname() + getResources().getString(R.string.invite_to_conference),
									CommonUtils.formatDate(ConferenceShareActivity.this.startTime, getResources().getString(R.string.month_day_time_format)) + "," + (TextUtils.isEmpty(theme) ? "" : "[" + theme + "]") + getResources().getString(R.string.click_free_join),
									new UMImage(ConferenceShareActivity.this, R.drawable.xm));
							
							// Only success closes the screen; on failure the screen stays open so
							// the user can try again.
							dismissProgress();
							finish();
						}});
				} else {
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							showToast(getResources().getString(R.string.share_failed));
						}});
				}
			} catch (Exception e) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(getResources().getString(R.string.share_failed));
					}});
			}
		}
	}

	private void shareToPlatform(int shareType) {
		// The theme is trimmed and may be empty; an empty theme still goes into the link, and the
		// description then has no bracketed part.
		String theme = themeInput.getText().toString().trim();
		showProgress(getResources().getString(R.string.please_wait), false);
		
		new Thread(new ShareTask(shareType, startTime, theme)).start();
	}
}
