/*
 * Lets the user pick one of the enterprises listed in the JSON "companyList" extra and logs into
 * it. A tap may first require second-step verification in LoginVerifyAcitivity (request 106).
 * switchOrLogin then either runs an account check through SwitchAccountCallback when switching
 * company, or calls login directly. The login callback posts to the handler: LOGIN_SUCCESS starts
 * BasicDataLoader on a worker thread, and GET_BASEDATE_SUCCESS opens MainTabActivity. A "508"
 * failure re-enters login through LOGIN_AGAIN. The enterpriseInfo field, the static ServerConfig
 * domain and UCApplication's static flags are the state these steps share.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.EnterpressInfo;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.android.utils.XorStringUtil;
import com.telbetia.phone.ui.base.BaseActivity;
import com.telbetia.phone.ui.base.UCApplication;

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompanySelectActivity extends BaseActivity implements View.OnClickListener{

	private boolean isChangeCompany;// 是企业切换标记(true)，还是正常登录（false）
	/**
	 * The enterprise of the latest login attempt; login sets it, and LOGIN_AGAIN and the login
	 * success callback read it.
	 */
	private EnterpressInfo enterpriseInfo;
	/**
	 * Taken from the Intent; it is saved as the auto-login user and checked against the
	 * exempt-account list.
	 */
	private String loginName;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerConstant.LOGIN_FAILURE:    //登录失败
				dismissProgress();
				// For LOGIN_FAILURE, obj holds the error string passed to onFailure.
				showToast(msg.obj.toString());
				break;

			// Retries with the stored enterprise, at the server domain the 508 reply stored, and the
			// code sent with the failed attempt.
			case HandlerConstant.LOGIN_AGAIN:    //返回508时，带验证码重新登录
				String verifyCode =(String) msg.obj;
				enterpriseInfo.setServerDomain(ServerConfig.serverUrl);
				login(enterpriseInfo,verifyCode);
				break;

			case HandlerConstant.LOGIN_SUCCESS:   //登录成功  取基础数据
				dismissProgress();
				showProgress(getString(R.string.basic_data_init), false);
				new Thread(new BasicDataLoader()).start();

				break;

			case HandlerConstant.GET_BASEDATE_SUCCESS:
				dismissProgress();
				// The sync state is copied from the enterprise's isResetPwd value before the main
				// screen opens.
				UCApplication.lastSyncState = enterpriseInfo.getIsResetPwd();

				// Cleared once the login completes; SwitchSuccessRunnable sets it to true before a
				// switch login.
				UCApplication.flagP=false;
				Intent intent = new Intent(CompanySelectActivity.this,MainTabActivity.class); 
				startActivity(intent);
				CompanySelectActivity.this.finish();
				break;

			case HandlerConstant.GET_BASEDATE_FAILURE:     //失败
				dismissProgress();
				UCApplication.lastSyncState = "0";
				// On a basic-data failure the stored "pwd" under USERINFO is blanked and the sync
				// state reset to "0".
				CommonUtils.putStringPreference(getApplicationContext(),BroadcastConstant.USERINFO, "pwd", "");
				showToast(msg.obj.toString());
				break;
			}
		}
	};


	private List<EnterpressInfo> parseEnterpriseList(String listData) {
		return JSON.parseArray(listData, EnterpressInfo.class);

	}

	private void initViews() {

		Intent intent = getIntent();
		String companySelectString = intent.getStringExtra("companyList");
		loginName = intent.getStringExtra("loginName");

		isChangeCompany = intent.getBooleanExtra("isChangeCompany", false);


		List<EnterpressInfo> companyList = parseEnterpriseList(companySelectString);

		LinearLayout leftButton = (LinearLayout)findViewById(R.id.img_pb_title_back);
		// The back button shows only when switching company; on a first login it is hidden, though
		// the system back key still finishes the activity.
		if (isChangeCompany) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(this);
		} else {
			leftButton.setVisibility(View.GONE);
		}

		TextView companySelect_info = (TextView) findViewById(R.id.tv_info_companySelect);
		ListView lv_companySelect = (ListView)findViewById(R.id.lv_companySelect);

		// The header is the two string resources joined around the enterprise count, e.g. three
		// enterprises put 3 between them.
		String infomation=getResources().getString(R.string.account_joined)+companyList.size()+getResources().getString(R.string.select_company_login);
		companySelect_info.setText(infomation);

		lv_companySelect.setAdapter(new EnterpriseListAdapter(this, companyList, R.layout.companyselect_item));


	}

	private class EnterpriseListAdapter extends ViewHolderAdapter<EnterpressInfo> {

		public EnterpriseListAdapter(Context context, List<EnterpressInfo> dataList, int layoutId) {
			super(context, dataList, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, final EnterpressInfo item) {

			Button button = (Button) holder.findView(R.id.company_item_bt);
			// Each button reads as the company name followed by its user count in brackets.
			button.setText(item.getCompanyName() + "("
					+ item.getUserNum() + ")");

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Logs in directly when second-step validation is not "1", or the enterprise's
					// mobile is in secondStepExemptAccounts. Otherwise a checked phone or email is needed; if
					// both are "0" it stops with a toast.
					if(!"1".equals(item.getLogin2ndValidate()) || Arrays.asList(UCApplication.secondStepExemptAccounts).contains(item.getMobile())){
						switchOrLogin(item,"");
					}else {
						if ("0".equals(item.getMobileIsCheck()) && "0".equals(item.getEmailIsCheck())) {
							showToast(getResources().getString(R.string.no_phone_or_email));
						}else {
							// A loginName in secondStepExemptAccounts also skips verification. Otherwise the
							// user id is saved and LoginVerifyAcitivity opens under request code
							// 106.
							if(Arrays.asList(UCApplication.secondStepExemptAccounts).contains(loginName)){
								switchOrLogin(item,"");
							}else {
								UserInfo userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
								userInfo.setId(item.getUserId());
								((UCApplication)getApplicationContext()).saveUserInfo(userInfo);
								Intent intent = new Intent(CompanySelectActivity.this, LoginVerifyAcitivity.class);
								intent.putExtra("item", item);
								CompanySelectActivity.this.startActivityForResult(intent, 106);
							}
						}
					}
				}
			});
		}
	}

	
	//加载基础数据
	private class BasicDataLoader implements Runnable{
		@Override
		public void run() {
			try {
			// Runs on a worker thread. Every outcome posts exactly one message, GET_BASEDATE_SUCCESS or
			// GET_BASEDATE_FAILURE, so the progress dialog is always dismissed. Any exception,
			// including a null or unparsable reply, ends in GET_BASEDATE_FAILURE.
			String basicDataInfo = CommonUtils.requestLastUpdate(CompanySelectActivity.this,((UCApplication) UCApplication.getAppContext()).getLastUpdateTime());
			JSONObject jsonObject = JSON.parseObject(basicDataInfo);
			ArrayList<Member> userList = new ArrayList<Member>();
			ArrayList<Department> departmentTree = new ArrayList<Department>();
			ArrayList<Group> groupList = new ArrayList<Group>();
			// Success requires the "Succeed" field to be the exact string "true"; any other or
			// missing value takes the failure branch.
			String succeedString = jsonObject.getString("Succeed");
				if("true".equals(succeedString)){
					// The reply and three empty lists are passed to ServerDataSync before success
					// is posted.
					ServerDataSync.applyServerUpdate(jsonObject, userList, departmentTree, groupList, CompanySelectActivity.this);
                    Message msg = handler.obtainMessage(HandlerConstant.GET_BASEDATE_SUCCESS);
                    handler.sendMessage(msg);
				}else {
					Message msg = handler.obtainMessage(HandlerConstant.GET_BASEDATE_FAILURE);
					msg.obj =  getResources().getString(R.string.login_failed);
					handler.sendMessage(msg);
				}
			} catch (XMException e) {
				Message msg = handler.obtainMessage(HandlerConstant.GET_BASEDATE_FAILURE);
				msg.obj =  getResources().getString(R.string.login_failed);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = handler.obtainMessage(HandlerConstant.GET_BASEDATE_FAILURE);
				msg.obj =  getResources().getString(R.string.login_failed);
				handler.sendMessage(msg);
			}
		}
	}


	/**
	 * Stores info in the enterpriseInfo field first, since the LOGIN_AGAIN message and the success
	 * callback read the field. The server domain is set before the request so it goes to that
	 * enterprise's server.
	 */
	final void login (EnterpressInfo info, final String verifyCode){

		// 存贮企业信息
		enterpriseInfo = info;

		// ServerConfig holds the domain statically, so every later request goes to this
		// enterprise's server.
		ServerConfig.serverDomain(info.getServerDomain());
		showProgress(getString(R.string.logging_in), false);

		String userName ;
		// This local shadows the field with the same object; the success callback reads the field
		// explicitly through CompanySelectActivity.this.
		EnterpressInfo enterpriseInfo = info;
		// When the account id equals the user id the account id is the user name; otherwise it is
		// loginName@accountName, e.g. "jo" and "acme" give "jo@acme".
		if(enterpriseInfo.getAccountId().equals(enterpriseInfo.getUserId())){
			userName = enterpriseInfo.getAccountId();
		}else{
			userName = enterpriseInfo.getLoginName() + "@" + enterpriseInfo.getAccountName();
		}

        WorkOrderApi.getInstance().login(enterpriseInfo.getAccountId(), userName,
                XorStringUtil.decodeXor(info.getPassword()), verifyCode,
                false, new IndexedCallback<String>() {
                    @Override
                    public void onItem(int statusCode, String json) {
                        if (isChangeCompany) {
                            CompanySelectActivity.this.sendBroadcast(new Intent("finish_ucactivity"));
                        }
                        // The auto-login user, the cleared cache and the company login name are
                        // all stored before LOGIN_SUCCESS is posted.
                        saveAutoLoginUser(loginName);
                        UCApplication.clearNoBotherCache();     //清缓存
                        CommonUtils.putStringPreference(CompanySelectActivity.this, "config", "loginname_company", CompanySelectActivity.this.enterpriseInfo.getLoginName());
                        handler.sendEmptyMessage(HandlerConstant.LOGIN_SUCCESS);
                    }

                    @Override
                    public void onFailure(int err, String error) {
                        Message msg = handler.obtainMessage();
                        // A "508" error retries through LOGIN_AGAIN with the same verifyCode;
                        // every other error is shown as a toast.
                        if("508".equals(error)){
                            msg.what = HandlerConstant.LOGIN_AGAIN;
                            msg.obj = verifyCode;
                        }else {
                            msg.what = HandlerConstant.LOGIN_FAILURE;
                            msg.obj = error;
                        }
                        handler.sendMessage(msg);
                    }
                });
     }

	//切换并且登录
	private void switchOrLogin(final EnterpressInfo info, final String verifyCode){
		// When switching, the current session is checked first, and SwitchAccountCallback calls
		// login only if that check succeeds.
		if (isChangeCompany) {
			showProgress(getResources().getString(R.string.please_wait), false);
			UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
			WorkOrderApi.getInstance().checkAccount(userInfo.getAccount(),
					userInfo.getId(),
					userInfo.getMepSessionID(),
					new SwitchAccountCallback(this, info, verifyCode));

		} else {
			// Any open dialog is dismissed because login shows its own progress dialog.
			dismissProgress();
			login(info, verifyCode);
		}
	}

	
	//保存默认登录账户
	private void saveAutoLoginUser(String loginName) {
		SharedPreferences preferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("autoLoginUserNo", loginName);
		// commit writes synchronously, so the user is stored before LOGIN_SUCCESS is sent.
		editor.commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 106:
				if(resultCode == RESULT_OK){
					// A RESULT_OK return from verification is expected to carry the enterprise
					// under "item" and the entered code under "verifyCode".
					EnterpressInfo info = (EnterpressInfo)data.getSerializableExtra("item");
					String verifyCode = data.getStringExtra("verifyCode");
					switchOrLogin(info,verifyCode);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always just closes this screen, with or without the title-bar back button.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_pb_title_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_select);
		initViews();
	}
}
