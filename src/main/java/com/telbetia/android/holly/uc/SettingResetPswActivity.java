/*
 * Lets the signed-in user change their password. Tapping the submit icon runs validateInputs on
 * the main thread; if it passes, a progress dialog opens and submitRunnable sends the old and new
 * password on a new background thread. The worker reads the field texts, posts the result to
 * handler as one of three message codes, and handler, running on the main thread, closes the
 * dialog. On success it stores the new password in the application's user info and finishes;
 * otherwise it shows an error toast. user_info is loaded in onCreate, and validateInputs checks
 * the typed old password against it.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.umeng.analytics.MobclickAgent;

import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;

public class SettingResetPswActivity extends UcBaseActivity {
	private EditText mOldPswEditText;
	private EditText mNewPswEditText;
	private EditText mConfirmPswEditText;
	/**
	 * Snapshot of the stored user taken in onCreate; only its password is used, as the value the
	 * typed old password must equal.
	 */
	private UserInfo user_info;

	/**
	 * Shared by the back arrow and the submit icon, told apart by view id.
	 */
	private class ResetPswClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				finish();
				break;
			case R.id.img_other:
				boolean result = validateInputs();
				if (result) {
					// 显示对话框
					showProgress(getResources().getString(R.string.please_wait_2), false);
					// The request runs off the main thread; the progress dialog opened just before
					// is closed by handler for each of the three messages it receives.
					new Thread(submitRunnable).start();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 对输入的数据进行有效性验证
	 */
	private boolean validateInputs() {
		// All three inputs are trimmed, so text made only of spaces counts as empty, and leading
		// or trailing spaces never reach the server.
		String oldPwd = mOldPswEditText.getText().toString().trim();
		String newPwd = mNewPswEditText.getText().toString().trim();
		String confirmPwd = mConfirmPswEditText.getText().toString().trim();

		// Checks run in order and stop at the first failure, so only one toast appears; for
		// example, an empty old password with mismatched new ones reports only the missing old
		// password.
		if (TextUtils.isEmpty(oldPwd)) {
			showToast(getResources().getString(R.string.enter_original_password));
			return false;
		}

		if (TextUtils.isEmpty(newPwd)) {
			showToast(getResources().getString(R.string.enter_new_password));
			return false;
		}

		if (TextUtils.isEmpty(confirmPwd)) {
			showToast(getResources().getString(R.string.reenter_new_password));
			return false;
		}

		// user_info is set in onCreate; no click can reach this method before onCreate returns.
		if (!user_info.getPassword().equals(oldPwd)) {
			showToast(getResources().getString(R.string.wrong_original_password));
			return false;
		}

		if (!newPwd.matches("")) {
			showToast(getResources().getString(R.string.new_password_requirements));
			return false;
		}

		// The confirmation must equal the new password exactly after trimming, including letter
		// case.
		if (!newPwd.equals(confirmPwd)) {
			showToast(getResources().getString(R.string.password_mismatch));
			return false;
		}

		return true;
	}

	/**
	 * The submit button is the title bar's spare image view, made visible here and given the
	 * submit drawable.
	 */
	private void initViews() {
		View publicTitle = findViewById(R.id.publicTitle);
		LinearLayout mBackLayout = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
		ImageView img_other = (ImageView) publicTitle.findViewById(R.id.img_other);
		TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.change_password));
		mBackLayout.setVisibility(View.VISIBLE);
		img_other.setVisibility(View.VISIBLE);
		img_other.setBackgroundResource(R.drawable.public_title_submit_normal);

		mOldPswEditText = (EditText) findViewById(R.id.et_oldpwd);
		mNewPswEditText = (EditText) findViewById(R.id.et_newpwd);
		mConfirmPswEditText = (EditText) findViewById(R.id.et_confirmpwd);
		ResetPswClickListener clickListener = new ResetPswClickListener();
		mBackLayout.setOnClickListener(clickListener);
		img_other.setOnClickListener(clickListener);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case HandlerConstant.MODIFY_INFO_SUCCESS:
				//设置新密码
				UserInfo u = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
				// Stores the trimmed confirmation text, which validateInputs required to equal the
				// new password that was sent.
				u.setPassword(mConfirmPswEditText.getText().toString().trim());
				((UCApplication) UCApplication.getAppContext()).saveUserInfo(u);
				dismissProgress();
				showToast(getResources().getString(R.string.password_change_success));
				finish();// 更改成功，关闭当前页面
				break;

			case HandlerConstant.UN_NET:
				dismissProgress();
				// Shows the XMException message carried in obj as is.
				String message = (String) msg.obj;
				showToast(message);
				break;
				
			case HandlerConstant.MODIFY_INFO_FAILURE:
				dismissProgress();
				showToast(getResources().getString(R.string.password_change_failure));
				break;

			default:
				break;
			}
		}

	};

	Runnable submitRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String oldPwd = mOldPswEditText.getText().toString().trim();
				String newPwd = mNewPswEditText.getText().toString().trim();

				// The response body is parsed as a JSON object; any errcode other than 0 counts as
				// failure.
				JSONObject resultOld = JSON.parseObject(requestPasswordUpdate(oldPwd, newPwd));
				// getInteger returns an Integer; if errcode is absent, or the body does not parse,
				// unboxing throws and the generic catch below reports failure.
				int errcode = resultOld.getInteger("errcode");
				if (errcode == 0) {
					handler.sendEmptyMessage(HandlerConstant.MODIFY_INFO_SUCCESS);
				}else {
					handler.sendEmptyMessage(HandlerConstant.MODIFY_INFO_FAILURE);
				}
			} catch (XMException e) {
				// XMException is kept apart so its own message reaches the user through UN_NET
				// instead of the generic failure text.
				Message msg = handler.obtainMessage(HandlerConstant.UN_NET, e.getMessage());
				handler.sendMessage(msg);
			} catch (Exception e) {
				// 提示内部错误
				handler.sendEmptyMessage(HandlerConstant.MODIFY_INFO_FAILURE);
			}
		}
	};

	/**
	 * Returns the raw response text from the password-update endpoint, which submitRunnable
	 * parses.
	 */
	private String requestPasswordUpdate(String oldPwd, String newPwd) throws XMException, Exception {
		RequestParams rp = new RequestParams("", "");
		rp.put(ApiKeys.OLD_PASSWORD, oldPwd);
		rp.put(ApiKeys.NEW_PASSWORD, newPwd);
		return ServerConfig.getInstance().sendRequest(rp, "https://login.partner.example/partner/user/update_password");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_resetpsw);
		initViews();
		// Read after initViews; any click is handled only after onCreate returns, so
		// validateInputs always finds this set.
		user_info = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
	}

	@Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the analytics agent can time this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
