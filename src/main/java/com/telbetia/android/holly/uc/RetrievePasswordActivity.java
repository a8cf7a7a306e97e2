/*
 * Drives a two-page password reset in a ViewFlipper. The first page takes a phone number or email
 * address, plus an image captcha when that section is visible. The second page takes the received
 * code and a new password. onCreate builds the views and fetches a captcha whose id is kept for
 * the send-code request. A successful send advances both the flipper and step, and the final
 * submit sends the account, code and new password to verifyAccount, closing the screen on success.
 * Most server callbacks move to the main thread before touching views, and a Timer-driven
 * countdown locks the resend link.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telbetia.android.holly.uc.view.imageloader.NormalImageView;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.BaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: RetrievePasswordActivity
 * @Description: 忘记密码
 */
public class RetrievePasswordActivity extends BaseActivity {

	private String logTag = "lic--->";// TAG名称
	
	private ViewFlipper flipper;
	/**
	 * Its visibility alone decides whether onNextClicked checks the captcha through saveCommonCode
	 * or goes straight to requestEmailCode; this class never changes it.
	 */
	private LinearLayout captchaLayout;
	
	private TextView sentHintText;
	
	private EditText accountEdit;
	private NormalImageView captchaImage;
	private EditText captchaEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	
	private TextView getCodeView;
	/**
	 * Non-null while a resend countdown runs; the get-code click does nothing until the timer's
	 * last UI post sets it back to null, and onDestroy cancels it.
	 */
	private Timer countdownTimer;
	
	/**
	 * Seconds left on the resend countdown; the timer thread lowers it and sets it back to 60 once
	 * it reaches zero.
	 */
	private int countdownSeconds = 60;
	
	/**
	 * Page index, 0 for account entry and 1 for code and new password; showNextStep and
	 * showPreviousStep keep it matched to the flipper, and onBackPressed reads it.
	 */
	private int step = 0;
	private String account;
	private int recoverMode;
	/**
	 * Id that came with the captcha image now shown; saveCommonCode sends it with the typed text,
	 * and each reload replaces it.
	 */
	private String captchaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_retrieve_password);

		initViews();
		// Fetched at once, so the first page shows a captcha and captchaId is filled in for
		// onNextClicked.
		loadCaptchaImage();
	}

	/**
	 * Asks the server to email a code. On success it shows the server message, names the address
	 * in the second page's hint and advances the flipper. On failure it only shows the error and
	 * stays on page one.
	 */
	private void requestEmailCode(final String email) {
		showProgress(getResources().getString(R.string.please_wait), false);
		WorkOrderApi.getInstance().sendEmailVerifyCode(email, new IndexedCallback<String>() {

			@Override
			public void onItem(int retCode, String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(message);
						sentHintText.setText(getResources().getString(R.string.verification_code_sent_to_prefix) + email
								+ getResources().getString(R.string.verification_code_sent_to_email_suffix));
						showNextStep();
					}
				});
			}

			@Override
			public void onFailure(int retCode, final String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(message);
					}
				});
			}
		});
	}

	/**
	 * Same flow as requestEmailCode, but through requestMobileCode and with the phone hint
	 * strings.
	 */
	private void requestPhoneCode(final String phone) {
		showProgress(getResources().getString(R.string.please_wait), false);
		WorkOrderApi.getInstance().requestMobileCode(phone, new IndexedCallback<String>() {

			@Override
			public void onItem(int retCode, final String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(message);
						// 设置发送验证码的目标手机号
						sentHintText.setText(getResources().getString(R.string.verification_code_sent_to_phone_prefix)
								+ phone
								+ getResources().getString(R.string.verification_code_sent_to_phone_suffix));
						// 显示下一步
						showNextStep();
					}
				});

			}

			@Override
			public void onFailure(int retCode, final String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(message);
					}
				});
			}
		});
	}
	
	/**
	 * @Title: onNextClicked
	 * @Description: 第一步的下一个按钮点击监听
	 */
	private void onNextClicked() {
		// Trimmed before validation, so surrounding spaces never reach the stored account or the
		// server.
		String account = accountEdit.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showToast(getResources().getString(R.string.enter_phone_or_email));
			return;
		}
		if (!account.matches("[1]\\d{10}")
				&& !account.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
			showToast(getResources().getString(R.string.enter_valid_phone_or_email));
			return;
		}
		// Stored only after validation; requestVerificationCode and the final submit read this
		// field, not the edit box.
		this.account = account;
		
		if (captchaLayout.getVisibility() == View.VISIBLE) {
			// 需要填写图片验证码
			String strCaptcha = captchaEdit.getText().toString().trim();
			if (TextUtils.isEmpty(strCaptcha)) {
				showToast(getResources().getString(R.string.enter_captcha));
				return;
			}
			showProgress(getResources().getString(R.string.please_wait_short), false);
			WorkOrderApi.getInstance().saveCommonCode(account, captchaId, strCaptcha, new SendCodeCallback(this));
		} else {
			// 直接发送邮箱验证码
			recoverMode = 2;
			// This branch passes the account to the email endpoint whether it is a phone number or
			// an address.
			requestEmailCode(account);
		}
	}
	
	/**
	 * Result handler for the captcha check. It holds the activity so both outcomes can update it,
	 * and hands each outcome to the main thread through the task classes below.
	 */
	private static class SendCodeCallback implements IndexedCallback<String> {
		
		final RetrievePasswordActivity activity;
		
		SendCodeCallback(RetrievePasswordActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onItem(int retCode, String message) {
			activity.dismissProgress();
			CommonUtils.runOnMainThread(new ShowSuccessTask(this, message));
		}

		@Override
		public void onFailure(int retCode, String error) {
			CommonUtils.runOnMainThread(new ShowErrorTask(this, error));
		}
		
	}
	
	/**
	 * Carries the server message and posts ShowNextStepTask, so the page change happens in a
	 * second main-thread post.
	 */
	private static class ShowSuccessTask implements Runnable {
		
		final SendCodeCallback callback;
		final String message;
		
		ShowSuccessTask(SendCodeCallback callback, String message) {
			super();
			this.callback = callback;
			this.message = message;
		}

		@Override
		public void run() {
			CommonUtils.runOnMainThread(new ShowNextStepTask(this));
		}
		
	}
	
	/**
	 * Clears progress, shows the server message and moves to page two, reaching the activity
	 * through the success task's callback.
	 */
	private static class ShowNextStepTask implements Runnable {
		
		final ShowSuccessTask showSuccessTask;
		
		ShowNextStepTask(ShowSuccessTask showSuccessTask) {
			super();
			this.showSuccessTask = showSuccessTask;
		}

		@Override
		public void run() {
			showSuccessTask.callback.activity.dismissProgress();
			showSuccessTask.callback.activity.showToast(showSuccessTask.message);
			showSuccessTask.callback.activity.showNextStep();
		}
		
	}
	
	/**
	 * Failure path of the captcha check: progress is cleared and the error shown, leaving the user
	 * on page one to retry.
	 */
	private static class ShowErrorTask implements Runnable {
		
		final SendCodeCallback callback;
		final String message;
		
		ShowErrorTask(SendCodeCallback callback, String message) {
			super();
			this.callback = callback;
			this.message = message;
		}

		@Override
		public void run() {
			callback.activity.dismissProgress();
			callback.activity.showToast(message);
		}
		
	}

	/**
	 * Uses the left-push animations and increments step; every call must be paired with
	 * showPreviousStep so step keeps matching the page on screen.
	 */
	final void showNextStep() {
		flipper.setInAnimation(this, R.anim.regist_push_left_in);
		flipper.setOutAnimation(this, R.anim.regist_push_left_out);
		
		flipper.showNext();
		
		step++;
	}

	private void showPreviousStep() {
		flipper.setInAnimation(this, R.anim.regist_push_right_in);
		flipper.setOutAnimation(this, R.anim.regist_push_right_out);
		
		flipper.showPrevious();
		
		step--;
	}
	
	/**
	 * verifyAccount takes the new password first, then the account and code. Success shows the
	 * message and closes the activity; failure keeps the form for another try.
	 */
	private void resetPassword(final String account, final String code, final String newPassword) {
		showProgress(getResources().getString(R.string.please_wait), false);
		WorkOrderApi.getInstance().verifyAccount(newPassword, account, code, new IndexedCallback<String>() {

			@Override
			public void onItem(int retCode, final String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(message);
						finish();
					}
				});
			}

			@Override
			public void onFailure(int retCode, final String error) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(error);
					}
				});
			}

		});
	}
	
	private void requestVerificationCode() {
		showProgress(getResources().getString(R.string.please_wait), false);
		
		// Starts at 0, so an account matching neither pattern would be sent as a phone number;
		// onNextClicked only stores accounts that match one of them.
		int sendVerifyMode = 0;// 0=手机验证码，1=邮件验证码
		if (account.matches("[1]\\d{10}")) {
			sendVerifyMode = 0;// 0=手机验证码，1=邮件验证码
		} else if (account.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$")) {
			sendVerifyMode = 1;// 0=手机验证码，1=邮件验证码
		}
		
		// Final local so the callback can choose between the phone and email hint text.
		final boolean isPhone = sendVerifyMode == 0;
		// On success only the page-two hint is rewritten; unlike the first-page senders, this
		// neither changes page nor shows the server message.
		WorkOrderApi.getInstance().queryByRange(sendVerifyMode, account, new IndexedCallback<String>() {

			@Override
			public void onItem(int retCode, String message) {
				dismissProgress();
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (isPhone) {
							sentHintText.setText(getResources().getString(R.string.verification_code_sent_to_phone_prefix)
									+ account
									+ getResources().getString(R.string.verification_code_sent_to_phone_suffix));
						} else {
							sentHintText.setText(getResources().getString(R.string.verification_code_sent_to_prefix) + account
									+ getResources().getString(R.string.verification_code_sent_to_email_suffix));
						}
						dismissProgress();
					}
				});
			}

			@Override
			public void onFailure(int retCode, String error) {
				dismissProgress();
				showToast(error);
			}

		});
	}

	/**
	 * Finds every widget and routes each clickable one through one ClickHandler that switches on
	 * view id; the title and back views are looked up inside the publicTitle view.
	 */
	private void initViews() {
		View view = findViewById(R.id.publicTitle);
		LinearLayout backView = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
		// 设置标题，为string.xml下的password_recovery
		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.password_recovery)); 
		backView.setVisibility(View.VISIBLE);

		flipper = (ViewFlipper) findViewById(R.id.viewFliper);
		
		sentHintText = (TextView) findViewById(R.id.tv_retrieve2);
		
		accountEdit = (EditText) findViewById(R.id.et_retrieve1);
		codeEdit = (EditText) findViewById(R.id.et_retrieve2_code);
		captchaLayout = (LinearLayout) findViewById(R.id.ll_img_code);
		captchaImage = (NormalImageView) findViewById(R.id.code_img);
		captchaEdit = (EditText) findViewById(R.id.ed_img_code);
		passwordEdit = (EditText) findViewById(R.id.et_retrieve2_password1);

		Button nextBtn1 = (Button) findViewById(R.id.bt_retrieve1);
		Button finishBtn2 = (Button) findViewById(R.id.bt_retrieve2);
		getCodeView = (TextView) findViewById(R.id.tv_get_code);

		ClickHandler clickHandler = new ClickHandler();

		backView.setOnClickListener(clickHandler);
		nextBtn1.setOnClickListener(clickHandler);
		finishBtn2.setOnClickListener(clickHandler);
		captchaImage.setOnClickListener(clickHandler);
		getCodeView.setOnClickListener(clickHandler);

		accountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});
	}

	/**
	 * Fetches a new captcha, also on each tap of the image. The result map gives base64 image data
	 * under codeBase64 and its id under codeId, and the image is loaded as a PNG data URI.
	 */
	private void loadCaptchaImage() {
		showProgress(getResources().getString(R.string.please_wait_short), false);

		WorkOrderApi.getInstance().queryVerificationCode(new IndexedCallback<Map<String, String>>() {

			@Override
			public void onItem(int retCode, final Map<String, String> result) {
				dismissProgress();
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						String imgData = result.get("codeBase64");
						// Set on the main thread beside the image load, so the id matches the
						// picture just shown.
						captchaId = result.get("codeId");
						captchaImage.load(RetrievePasswordActivity.this, "data:image/png;base64," + imgData);
					}
				});
			}

			@Override
			public void onFailure(int retCode, String error) {
				dismissProgress();
				showToast(error);
			}

		});
	}

	/**
	 * Stops a running countdown so its timer thread no longer posts to this activity.
	 */
	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Page one closes the screen and page two slides back; any other step value makes back
		// presses do nothing.
		if (step == 0) {
			finish();
		} else if (step == 1) {
			showPreviousStep();
		}
		
	}

	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.img_pb_title_back:
				onBackPressed();
				break;
				
			case R.id.bt_retrieve1:
				onNextClicked();
				break;
				
			case R.id.code_img:
				loadCaptchaImage();
				break;

			case R.id.bt_retrieve2:
				String strCode = codeEdit.getText().toString().trim();
				String pwd = passwordEdit.getText().toString().trim();

				if (TextUtils.isEmpty(strCode)) {
					// 验证码为空
					showToast(getResources().getString(R.string.enter_verification_code));
					return;
				}

				if (TextUtils.isEmpty(pwd)) {
					// 新密码为空
					showToast(getResources().getString(R.string.enter_new_password));
					return;
				}

				// Needs 6 to 18 letters or digits, not all digits and not all letters: abc123
				// passes, 123456 and abcdefg fail, and ab12 fails on length.
				if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$")) {
					// 密码需要6-18位，必须为字母和数字组合
					showToast(getResources().getString(R.string.password_requirements));
					return;
				}

				resetPassword(account, strCode, pwd);
				
				break;
				
			case R.id.tv_get_code:
				// A running countdown blocks another request until it ends.
				if (countdownTimer != null) {
					break;
				}
				final Timer timer = new Timer();
				countdownTimer = timer;
				// First run is at once, then every 1000 ms. From 60, the first tick shows 59 and
				// tick 60 shows 0. The tick after that cancels the timer, resets the counter, and
				// on the UI thread clears countdownTimer and restores the label, locking the link
				// for about 60 seconds.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// 倒计时在计时器线程中执行，界面更新切回主线程
						if (countdownSeconds > 0) {
							countdownSeconds--;
							final String secondsText = String.valueOf(countdownSeconds);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getCodeView.setText(secondsText);
								}
							});
						} else {
							timer.cancel();
							countdownSeconds = 60;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									countdownTimer = null;
									getCodeView.setText(getResources().getString(R.string.get_verification_code));
								}
							});
						}
					}

				}, 0, 1000);

				// Sent right after the countdown starts; a failed request does not end the
				// countdown.
				requestVerificationCode();
				break;
				
			default:
				
				break;
			}
		}

	}
	
}
