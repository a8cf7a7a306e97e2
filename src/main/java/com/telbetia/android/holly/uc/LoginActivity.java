/*
 * Runs the account login screen: on creation it clears the stored user data and session, shows
 * either a passed-in login message or an update check, and, until the user agreement is accepted,
 * a blocking consent dialog. The login button validates input and runs loginRunnable on a worker
 * thread, which posts its outcome to messageHandler on the main thread. The handler then either
 * opens company selection, runs an optional second-step verification (result code 105), or logs in
 * with the first enterprise entry. A successful login is followed by a base-data sync in
 * loadDataRunnable and a move to the main tab screen. The enterpriseInfos field is shared state:
 * loginRunnable fills it, and the later handler cases and onActivityResult read its first entry.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.EnterpressInfo;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.android.utils.UpdateChecker;
import com.telbetia.android.utils.XorStringUtil;
import com.telbetia.phone.ui.base.BaseActivity;
import com.telbetia.phone.ui.base.UCApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.callback.IndexedCallback;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Mirrors the stored consent flag. onCreate loads it, setAgreementAccepted writes it, and
	 * onResume re-checks the box when it is true.
	 */
	private boolean agreementAccepted = false;

	private CheckBox agreementCheckBox;
	
	/**
	 * Set only by loginRunnable, and only when the server list has at most one entry. The
	 * JOIN_LOGIN, GET_BASEDATE_SUCCESS and onActivityResult paths read index 0, so they rely on
	 * that run having happened first.
	 */
	private List<EnterpressInfo> enterpriseInfos;

	private EditText userNoEdit;
	private ImageView showPasswordIcon;
	private RelativeLayout showPasswordLayout;
	private EditText passwordEdit;
	/**
	 * Created in initGeetest, which only runs after consent through initPushServices; the captcha
	 * listener callbacks reach both objects through these fields.
	 */
	private GT3GeetestUtils geetestUtils;
	private GT3ConfigBean geetestConfig;
	
	/**
	 * 保存自动登录的用户名
	 * 
	 * @param userNo
	 */
	private void saveAutoLoginUserNo(final String userNo) {
		// Writes to the same "config" preferences and key that initViews reads to prefill the user
		// name; commit writes synchronously.
		SharedPreferences settings = this.getSharedPreferences(
				"config", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("autoLoginUserNo", userNo);
		editor.commit();
	}

	/**
	 * initGeetest 极验滑动验证码
	 */
	private void initGeetest(){
		// The utils object is created before the config so the listener closures can use it, and
		// init must come after setListener so the listener is part of the config handed over.
		geetestUtils = new GT3GeetestUtils(this);

		// 配置bean
		geetestConfig = CommonUtils.createGeetestConfig();
		geetestConfig.setListener(new GT3Listener() {
			/**
			 * 第一步，验证前注册
			 */
			@Override
			public void onButtonClick() {
				Log.e("MeetTB", "GT3BaseListener-->onButtonClick-->");
				// Fetches the registration JSON. On the main thread it is stored in the config and
				// getGeetest starts the captcha; a failed request is ignored here.
				WorkOrderApi.getInstance().registerSlide(new IndexedCallback<String>() {
					@Override
					public void onItem(int position, final String data) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								try {
									// The config setter takes an org.json object, hence the fully
									// qualified name next to the fastjson JSONObject import.
									geetestConfig.setApi1Json(new org.json.JSONObject(data));
									geetestUtils.getGeetest();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onFailure(int code, String error) {

					}
				});
			}

			/**
			 * 请求服务器通知该次验证的结果
			 * @param geetestData
			 */
			@Override
			public void onDialogResult(String geetestData) {
				Log.e("MeetTB", "GT3BaseListener-->onDialogResult-->" + geetestData);
				WorkOrderApi.getInstance().validateSlide(new IndexedCallback<String>() {
					@Override
					public void onItem(int p, String data) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								geetestUtils.showFailedDialog();
							}
						});
					}

					@Override
					public void onFailure(int code, String error) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								geetestUtils.showFailedDialog();
							}
						});
					}
				});
			}

			/**
			 * 统计信息
			 * @param result
			 */
			@Override
			public void onStatistics(String result) {
				Log.e("MeetTB", "GT3BaseListener-->onStatistics-->" + result);
			}

			/**
			 * 验证框的关闭
			 * @param num
			 */
			@Override
			public void onClosed(int num) {
				Log.e("MeetTB", "GT3BaseListener-->onClosed-->" + num);
			}

			/**
			 * 验证成功的回调
			 * @param result
			 */
			@Override
			public void onSuccess(String result) {
				Log.e("MeetTB", "GT3BaseListener-->onSuccess-->" + result);
			}

			/**
			 * 验证失败的回调
			 * @param errorBean
			 */
			@Override
			public void onFailed(GT3ErrorBean errorBean) {
				Log.e("MeetTB", "GT3BaseListener-->onFailed-->" + errorBean.toString());
			}

			/**
			 * 验证框准备完毕的回调
			 * @param geetestApi2
			 */
			@Override
			public void onDialogReady(String geetestApi2) {
				Log.e("MeetTB", "GT3BaseListener-->onDialogReady-->" + geetestApi2);
			}

			/**
			 * 用户接收自定义返回码
			 * @param result
			 */
			@Override
			public void onReceiveCaptchaCode(int result) {
				Log.e("MeetTB", "GT3BaseListener-->onReceiveCaptchaCode-->" + result);
			}

		});
		geetestUtils.init(geetestConfig);
	}

	/**
	 * 显示text1，后接可点击的用户协议和隐私政策链接，再接text2
	 *
	 * @param textView
	 * @param text1
	 * @param text2
	 */
	private void setAgreementText(TextView textView, String text1, String text2) {
		// A LinkMovementMethod is needed for the ClickableSpans below to receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(text1);
		// The result reads text1, the agreement link, the "and" text, the privacy link, then
		// text2. Each span covers its whole string, from 0 to its length, so the entire label is
		// tappable.
		SpannableString ss = new SpannableString(getResources().getString(R.string.user_agreement));
		ClickableSpan clickSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				// super applies the default link styling first, and only the colour is then
				// overridden.
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.blue));
			}

			@Override
			public void onClick(@NonNull View widget) {
				// Opens a bundled asset page in WebActivity under the "url" extra; the privacy
				// span below does the same with a different page.
				startActivity(new Intent(LoginActivity.this, WebActivity.class).putExtra("url",
					"file:///android_asset/HCUserAgreement.html"));
			}
		};
		ss.setSpan(clickSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(ss);
		textView.append(getResources().getString(R.string.and));
		ss = new SpannableString(getResources().getString(R.string.privacy_policy));
		clickSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.blue));
			}

			@Override
			public void onClick(@NonNull View widget) {
				startActivity(new Intent(LoginActivity.this, WebActivity.class).putExtra("url",
					"file:///android_asset/HCConceal.html"));
			}
		};
		ss.setSpan(clickSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.append(ss);
		textView.append(text2);
	}

	/**
	 * Checks run in order and stop at the first failure, so at most one toast is shown. Values are
	 * trimmed, so a name of "   " counts as empty.
	 */
	private boolean validateInput() {
		if (userNoEdit.getText().toString().trim().isEmpty()) {
			showToast(getResources().getString(R.string.name_empty));
			return false;
		}
		if (passwordEdit.getText().toString().trim().isEmpty()) {
			showToast(getResources().getString(R.string.pwd_empty));
			return false;
		}
		if (!agreementCheckBox.isChecked()) {
			showToast(getResources().getString(R.string.please_read_agreement));
			return false;
		}
		return true;
	}

	/**
	 * Blocks on the network and is only called from loginRunnable's worker thread. It sends the
	 * trimmed name and password and returns the raw response text, and any exception goes to
	 * loginRunnable's catch blocks.
	 */
	private String requestLogin() throws XMException, Exception {
		RequestParams params = new RequestParams("");
		params.put("LoginName", userNoEdit.getText().toString().trim());
		params.put("Password", passwordEdit.getText().toString().trim());
		return ServerConfig.getInstance()
				.sendTypedRequest(30,params,
						"https://login.service.example/service/login/user_login");
	}

	/**
	 * Called only from setAgreementAccepted with true, so analytics, push registration and captcha
	 * setup happen after consent. It runs again on every such call.
	 */
	private void initPushServices() {
		UMConfigure.init((UCApplication) UCApplication.getAppContext(), "", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
		CommonUtils.registerPush((UCApplication) UCApplication.getAppContext());
		MiPushRegister.register((UCApplication) UCApplication.getAppContext(), "", "");
		HuaWeiRegister.register((UCApplication) UCApplication.getAppContext());
		VivoRegister.register((UCApplication) UCApplication.getAppContext());
		initGeetest();
	}

	/**
	 * Looks up the views, wires their listeners, prefills the saved user name and shows the
	 * version label.
	 */
	private void initViews() {
		UserImageView userImageView = (UserImageView) findViewById(R.id.activity_login_avatar);
		userNoEdit = (EditText) findViewById(R.id.userNo);
		passwordEdit = (EditText) findViewById(R.id.passWord);
		showPasswordLayout = (RelativeLayout) findViewById(R.id.rl_showPassword);
		showPasswordIcon = (ImageView) findViewById(R.id.img_showPassword);
		// The show/hide toggle is hidden while the password is empty; the TextWatcher below keeps
		// this in sync as the user types.
		showPasswordLayout.setVisibility(TextUtils.isEmpty(passwordEdit.getText().toString())?View.GONE:View.VISIBLE);
		Button loginButton = (Button) findViewById(R.id.bt_login);
		TextView registerBtn = (TextView) findViewById(R.id.login_register);
		TextView lostpwBtn = (TextView) findViewById(R.id.login_losspwd);
		agreementCheckBox = (CheckBox) findViewById(R.id.cb_xy);
		// The box is unchecked before its listener is attached, so this reset does not write false
		// to the stored consent.
		agreementCheckBox.setChecked(false);
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setAgreementAccepted(isChecked);
			}
		});
		TextView textView = (TextView) findViewById(R.id.tv_xy);
		setAgreementText(textView, getResources().getString(R.string.read_and_agree_1), "");
		// 加载头像
		userImageView.setPlaceholder(R.drawable.pic_luncher);
		userImageView.loadWithThumbnail(this, R.drawable.pic_luncher, null);
		registerBtn.setOnClickListener(this);
		lostpwBtn.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		agreementCheckBox.setOnClickListener(this);
		// 设置自动填充用户名
		final String autoLoginUserNo = getSharedPreferences("config", MODE_PRIVATE)
				.getString("autoLoginUserNo", "");
		if (!TextUtils.isEmpty(autoLoginUserNo)) {
			userNoEdit.setText(autoLoginUserNo);
			userNoEdit.setSelection(autoLoginUserNo.length());
			passwordEdit.setText("");
		}

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the toggle visible only while the password field has text.
				showPasswordLayout.setVisibility(TextUtils.isEmpty(s.toString())?View.GONE:View.VISIBLE);
			}
		});
		showPasswordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares the whole input type with the bare password variation. On a match it
				// switches to text class plus password variation with one icon; otherwise it
				// switches back to the bare variation with the other icon.
				if(passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD){
					//密码隐藏
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// Changing the input type can move the cursor, so it is put back at the end of
					// the text.
					passwordEdit.setSelection(passwordEdit.getText().length());
					showPasswordIcon.setBackgroundResource(R.drawable.miwen);
				}else {
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordEdit.setSelection(passwordEdit.getText().length());
					showPasswordIcon.setBackgroundResource(R.drawable.mingwen);
				}
			}
		});
		// 显示版本号
		TextView version_text = (TextView) findViewById(R.id.tv_version);
		version_text.setText(getResources().getString(R.string.version_number)
				+ CommonUtils.getAppVersionName());
	}

	/**
	 * Logs into one enterprise account with a verification code, or "" when no second step is
	 * required.
	 */
	private void loginWithAccount(EnterpressInfo info, String str) {
		showProgress(getResources().getString(R.string.please_wait), false);
		String accountId;
		// The login id is the account id when it equals the user id. Otherwise it is
		// loginName@accountName: for example, loginName "li" and accountName "sales" give
		// "li@sales".
		if(info.getAccountId().equals(info.getUserId())){
			accountId = info.getAccountId();
		}else{
			accountId = info.getLoginName() + "@" + info.getAccountName();
		}
		String pwdStr = XorStringUtil.decodeXor(info.getPassword());
		// The callbacks only post messages, so all UI work happens in messageHandler on the main
		// thread.
		WorkOrderApi.getInstance().login(info.getAccountId(), accountId, pwdStr, str, false, new IndexedCallback<String>() {
			@Override
			public void onItem(int p, String userId) {
				Message message = new Message();
				message.what = HandlerConstant.LOGIN_SUCCESS;
				messageHandler.sendMessage(message);
			}

			@Override
			public void onFailure(int code, String error) {
				Message message = messageHandler.obtainMessage();
				// An error string of "508" sends JOIN_LOGIN, which routes back through the
				// second-step decision; any other error becomes a failure toast.
				if ("508".equals(error)) {
					message.what = HandlerConstant.JOIN_LOGIN;
				} else {
					message.what = HandlerConstant.LOGIN_FAILURE;
					message.obj = error;
				}
				messageHandler.sendMessage(message);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 105 comes from the verification screen launched in JOIN_LOGIN. An OK result with
		// data retries the login for the first enterprise using the returned code, -100 only hides
		// the progress, and any other result does nothing.
		if (requestCode == 105 && resultCode == RESULT_OK && data != null) {
			String str = data.getStringExtra("verifyCode");
			loginWithAccount(enterpriseInfos.get(0), str);
		} else if (requestCode == 105 && resultCode == -100) {
			dismissProgress();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.bt_login:
				if (validateInput()) {
					// The request blocks, so it runs on a new thread while a progress dialog is
					// shown; loginRunnable reports back through messageHandler.
					CommonUtils.hideKeyboard(getWindow().getDecorView());
					showProgress(getResources().getString(R.string.login_progress), false);
					new Thread(loginRunnable).start();
				}
				break;
			case R.id.tv_xy:
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
				startActivity(intent);
				break;
			case R.id.login_losspwd:
				startActivity(new Intent(LoginActivity.this, RetrievePasswordActivity.class));
				break;
			case R.id.login_register:
				// The register screen replaces this one, while the password-recovery screen is
				// stacked on top of it.
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// flagP stays true until GET_BASEDATE_SUCCESS clears it.
		UCApplication.flagQ = false;
		UCApplication.flagP = true;

		Intent intent = getIntent();
		boolean isDialog = intent.getBooleanExtra("isDialog", false);
		String loginmsg = intent.getStringExtra("loginmsg");
		String errMsg = intent.getStringExtra("errMessage");
		// When both extras are set, the dialog text is built as loginmsg(errMsg), for example "A"
		// and "B" give "A(B)". The dialog is only shown when loginmsg is non-empty.
		String dialogMsg = loginmsg;
		if (!TextUtils.isEmpty(errMsg)) {
			dialogMsg = loginmsg + "(" + errMsg + ")";
		}

		initViews();
		// Asks another screen to close, then clears the stored user info and the session so login
		// starts from an empty state.
		sendBroadcast(new Intent("finish_onlinewebactivity"));

		CommonUtils.putStringPreference(getApplicationContext(), BroadcastConstant.USERINFO, "", "");

		CommonUtils.clearUserSession();

		if (isDialog && !TextUtils.isEmpty(loginmsg)) {
			showDialog(getResources().getString(R.string.login_info),
					dialogMsg,
					getResources().getString(R.string.acknowledged), "",
					1, new DialogHelper.ConfirmListener() {
						@Override
						public void onConfirm() {
							return;
						}
					});
		} else {
			// 检查升级
			UpdateChecker.getInstance().checkUpdate(this, 0);
		}

		// 检查阅读和同意用户协议的状态
		agreementAccepted = CommonUtils.getBooleanPreference(this, BroadcastConstant.CONFIG, "", false);
		// Until consent is stored, a dialog 5/6 of the screen width is shown (for example 900 px
		// on a 1080 px screen). Declining ends the process; accepting stores consent, ticks the
		// box and closes the dialog.
		if (!agreementAccepted) {
			DialogHelper mDialogHelper = new DialogHelper();
			final Dialog dialog = mDialogHelper.createDialog(this, R.layout.dialog_ys, false, false,
					UCApplication.screenWidth * 5 / 6);
			TextView textView = (TextView) dialog.findViewById(R.id.info_ys);
			TextView tv_No = (TextView) dialog.findViewById(R.id.tv_dialog_out);
			tv_No.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.exit(0);
				}
			});
			setAgreementText(textView,
					getResources().getString(R.string.user_agreement_notice),
					getResources().getString(R.string.read_details_agree));

			TextView tv_OK = (TextView) dialog.findViewById(R.id.tv_dialog_ys);
			tv_OK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setAgreementAccepted(true);
					agreementCheckBox.setChecked(true);
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the intent so later getIntent calls return the newest one; onCreate does not
		// run again, so its extras are not re-read here.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Broadcasts to close another screen whenever this one comes to the front.
		sendBroadcast(new Intent("finish_ucactivity"));

		if (agreementAccepted) {
			// setChecked only fires the change listener when the state actually changes, and that
			// listener calls setAgreementAccepted(true).
			agreementCheckBox.setChecked(true);
		}
	}

	private void setAgreementAccepted(boolean accepted) {
		agreementAccepted = accepted;
		// Stores the flag under the same CONFIG preference onCreate reads. Accepting also starts
		// the push and captcha setup.
		CommonUtils.saveBooleanPref(this, BroadcastConstant.CONFIG, "", accepted);
		if (accepted)
			initPushServices();
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HandlerConstant.LOGIN_FAILURE:
					dismissProgress();
					showToast(msg.obj.toString());
					// The password is cleared 500 ms after the toast appears.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							passwordEdit.setText("");
						}
					}, 500);
					break;
				case HandlerConstant.LOGIN_SUCCESS:
					dismissProgress();
					// 保存自动登陆的用户名
					saveAutoLoginUserNo(userNoEdit.getText().toString());
					showProgress(getResources().getString(R.string.basic_data_init), false);
					new Thread(loadDataRunnable).start();
					break;
				case HandlerConstant.GET_BASEDATE_SUCCESS:
					dismissProgress();
					// 跳转到主页面
					UCApplication.flagP = false;
					// Copies the first enterprise's reset-password value into lastSyncState before
					// the main tab screen opens and this one finishes.
					UCApplication.lastSyncState = enterpriseInfos.get(0).getIsResetPwd();
					Intent intent = new Intent(LoginActivity.this,
							MainTabActivity.class);
					startActivity(intent);
					finish();
					break;
				case HandlerConstant.GET_BASEDATE_FAILURE:
					dismissProgress();
					// On sync failure the stored user info is cleared again and lastSyncState is
					// set to "0".
					UCApplication.lastSyncState = "0";
					CommonUtils.putStringPreference(getApplicationContext(),
							BroadcastConstant.USERINFO, "", "");
					showToast(msg.obj.toString());
					break;
				case HandlerConstant.UN_NET:
					dismissProgress();
					// 服务器错误
					String infoStr = (String) msg.obj;
					showToast(infoStr);
					break;
				case HandlerConstant.JOIN_COMPANY_SELECT:
					dismissProgress();
					// 多企业登录
					String companyList = (String) msg.obj;
					Intent intent1 = new Intent(LoginActivity.this, CompanySelectActivity.class);
					intent1.putExtra("companyList", companyList);
					intent1.putExtra("loginName", userNoEdit.getText().toString());
					startActivity(intent1);
					finish();
					break;
				case HandlerConstant.JOIN_LOGIN:
					// 二次登录验证
					dismissProgress();
					EnterpressInfo mEnterpressInfo = enterpriseInfos.get(0);
					// A second step applies when the validate flag is "1" and the enterprise
					// mobile is not in the exempt list. If both the mobile and email check flags
					// are "0", only a toast is shown and no login happens.
					if ("1".equals(mEnterpressInfo.getLogin2ndValidate())
						&& !Arrays.asList(UCApplication.secondStepExemptAccounts).contains(mEnterpressInfo.getMobile())) {
						if ("0".equals(enterpriseInfos.get(0).getMobileIsCheck())
							&& "0".equals(enterpriseInfos.get(0).getEmailIsCheck())) {
							showToast(getResources().getString(R.string.no_phone_or_email));
							break;
						}
						String account = userNoEdit.getText().toString();
						// An exempt typed account logs in directly with an empty code. Otherwise
						// the user id is saved into the application's user info and the
						// verification screen opens for request 105, which onActivityResult
						// handles.
						if (Arrays.asList(UCApplication.secondStepExemptAccounts).contains(account)) {
							loginWithAccount(mEnterpressInfo, "");
						} else {
							UCApplication ucApplication = (UCApplication)
								UCApplication.getAppContext();
							UserInfo userInfo = ucApplication.getUserInfo();
							userInfo.setId(mEnterpressInfo.getUserId());
							((UCApplication) getApplicationContext()).saveUserInfo(userInfo);
							Intent i = new Intent(LoginActivity.this, LoginVerifyAcitivity.class);
							i.putExtra("item", (Serializable) enterpriseInfos.get(0));
							startActivityForResult(i, 105);
						}
					} else {
						loginWithAccount(mEnterpressInfo, "");
					}
					break;
			}
		}
	};

	Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			ArrayList<Department> departments;
			ArrayList<Group> groups;
			ArrayList<Member> members;
			try {
				// Requests changes since the stored last update time. When "Succeed" is true,
				// ServerDataSync applies them using three freshly created empty lists.
				String result = CommonUtils.requestLastUpdate(LoginActivity.this,
						((UCApplication)UCApplication.getAppContext()).getLastUpdateTime());
				JSONObject jsonObject = JSON.parseObject(result);
				members = new ArrayList<>();
				departments = new ArrayList<>();
				groups = new ArrayList<>();
				if (jsonObject.getBooleanValue("Succeed")) {
					ServerDataSync.applyServerUpdate(jsonObject, members, departments,
							groups, LoginActivity.this);
					messageHandler.sendEmptyMessage(HandlerConstant.GET_BASEDATE_SUCCESS);
				} else {
					// A false "Succeed" flag and every caught exception all post the same generic
					// failure text.
					Message message = messageHandler.obtainMessage(HandlerConstant.GET_BASEDATE_FAILURE);
					message.obj = getResources().getString(R.string.login_failed);
					messageHandler.sendMessage(message);
				}
			} catch (XMException e) {
				Message message = messageHandler.obtainMessage(HandlerConstant.GET_BASEDATE_FAILURE);
				message.obj = getResources().getString(R.string.login_failed);
				messageHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Message message = messageHandler.obtainMessage(HandlerConstant.GET_BASEDATE_FAILURE);
				message.obj = getResources().getString(R.string.login_failed);
				messageHandler.sendMessage(message);
			}
		}
	};

	Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = JSON.parseObject(requestLogin());
				// A non-zero errcode posts a failure using the response string read here, or the
				// generic text when it is empty. A missing errcode unboxes null, throws, and ends
				// in the Exception branch.
				if (jsonObject.getInteger("errcode") != 0) {
					Message message = messageHandler.obtainMessage(HandlerConstant.LOGIN_FAILURE);
					message.obj = TextUtils.isEmpty(jsonObject.getString("")) ? getResources().getString(
							R.string.login_failed) : jsonObject.getString("");
					messageHandler.sendMessage(message);
				} else if (jsonObject.getInteger("errcode") == 0) {
					JSONArray list = jsonObject.getJSONObject("result").getJSONArray("list");
					// More than one entry goes to company selection. Otherwise the list is parsed,
					// the server domain is taken from the first entry, and its login name is
					// stored as loginName_company before JOIN_LOGIN. An empty list fails on get(0)
					// and ends as a generic login failure.
					if(list.size() > 1){
						//判断是否存在多个企业号
						Message message = messageHandler.obtainMessage(HandlerConstant.JOIN_COMPANY_SELECT);
						message.obj = list.toJSONString();
						messageHandler.sendMessage(message);
					}else {
						enterpriseInfos = JSON.parseArray(list.toJSONString(), EnterpressInfo.class);
						ServerConfig.serverDomain(enterpriseInfos.get(0).getServerDomain());
						CommonUtils.putStringPreference(LoginActivity.this, "config", "loginName_company",
								enterpriseInfos.get(0).getLoginName());
						messageHandler.sendEmptyMessage(HandlerConstant.JOIN_LOGIN);
					}
				}
			} catch (XMException e) {
				// XMException messages go to UN_NET and are shown as they are; any other exception
				// shows the generic login-failed text.
				Message message = messageHandler.obtainMessage(HandlerConstant.UN_NET, e.getMessage());
				messageHandler.sendMessage(message);
			} catch (Exception e) {
				Message message = messageHandler.obtainMessage(HandlerConstant.LOGIN_FAILURE);
				message.obj = getResources().getString(R.string.login_failed);
				messageHandler.sendMessage(message);
			}
		}
	};
}
