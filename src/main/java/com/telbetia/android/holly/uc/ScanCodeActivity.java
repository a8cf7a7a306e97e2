/*
 * Hosts a lib_zxing CaptureFragment and acts on each decoded QR string. With the type extra at 1,
 * it returns the text and the caller's target extra as the activity result. At 0, it routes by
 * substrings: install-guide links start a web scan login, asset and customer links open work-sheet
 * creation with ids cut from the b and q parameters, and model links open log creation. Saoma
 * links are first sent to shortenUrl, and the returned text is routed the same way. Most paths
 * close the activity after starting the next screen or reporting an error.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.log.LogCreateActivity;
import com.telbetia.android.holly.uc.worksheet.WorkSheetCreateActivity;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.BaseFragmentActivity;
import com.telbetia.phone.ui.base.UCApplication;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

/**
 * 二维码扫描界面
 */
public class ScanCodeActivity extends BaseFragmentActivity {

	//扫码类型，0=处理扫码内容，1=返回扫码结果
	private int scanMode;

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code);

		// 0 handles the content here and 1 returns it to the caller; any other value makes a
		// successful scan do nothing.
		scanMode = getIntent().getIntExtra("type", 0);
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

		initView();
	}

	private void initView() {
		View view = findViewById(R.id.publicTitle);
		// 设置标题，为string.xml下的scan
		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setText(getResources().getString(R.string.scan));

		LinearLayout backView = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The fragment gets the my_scancode layout through its arguments and sends decode results
		// to ScanResultHandler.
		CaptureFragment captureFragment = new CaptureFragment();
		// XML布局文件
		CodeUtils.setFragmentArgs(captureFragment, R.layout.my_scancode);

		// 结果监听事件
		captureFragment.setAnalyzeCallback(new ScanResultHandler());

		// 将扫码Fragment放入容器
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

	}
	
	private class ScanResultHandler implements CodeUtils.AnalyzeCallback {

		@Override
		public void onAnalyzeSuccess(Bitmap bitmap, String result) {
			Log.i("ScanXM", result);
			
			// Branch order matters: a string matching several markers goes to the first test it
			// passes, so install-guide is checked before zichan, crm and model.
			if (scanMode == 0) {
				
				if (result.contains("install-guide.html")) {
					
					if (result.contains("a6Login")) {
						// a6 scan login needs a configured domain; without one the screen shows a
						// failure toast and closes.
						String domainUrl = ServerConfig.getCcDomainUrl();
						if (TextUtils.isEmpty(domainUrl)) {
							CommonUtils.showShortToast(getResources().getString(R.string.scan_login_failed));
							finish();
							return;
						}
						
						// secondCode is the text between the first and second question marks, e.g.
						// x?abc gives abc.
						startActivity(new Intent(ScanCodeActivity.this, WebXMLoginActivity.class)
								.putExtra("type", "a6ScanLogin")
								.putExtra("secondCode", result.split("\\?")[1]));
						
						finish();
					} else {
						// Other install-guide links are confirmed on the server first, sending the
						// whole scanned string as the second code.
						loginByScanCode(userInfo.getId(), result);
					}
					
				} else if (result.contains("zichan.html")) {// 二维码分为客户和资产的，是一样的方式，取出b=和&q=后面的值
					// 打开创建工单界面，同时传入codeId参数，
					// 该参数即为二维码中的q参数值
					
					String scanCodeId = result.split("b=")[1].split("&q=")[0];
					// The text after b= is split at &q=: for ...zichan.html?b=12&q=34, the b value
					// 12 goes out as assetId and the q value 34 as codeId.
					String assetId = result.split("b=")[1].split("&q=")[1];
					
					Log.i("Meet", "scanType=zichan");//扫码的结果类型是客户还是别的
					Log.i("Meet", "codeId=" + assetId);//扫码的结果码，是客户id还是别的id
					
					// 资产
					startActivity(new Intent(ScanCodeActivity.this, WorkSheetCreateActivity.class)
							.putExtra("scanType", "zichan")
							.putExtra("codeId", assetId)
							.putExtra("assetId", scanCodeId));
					
					finish();

				} else if (result.contains("crm.html")) {// 二维码分为客户和资产的，是一样的方式，取出b=和&q=后面的值
					// 打开创建工单界面，同时传入codeId参数，
					// 该参数即为二维码中的q参数值

					String scanCodeId = result.split("b=")[1].split("&q=")[0];
					// Same split as the asset case; the b value goes out as crmClientId.
					String customerId = result.split("b=")[1].split("&q=")[1];

					Log.i("Meet", "scanType=kehu");//扫码的结果类型是客户还是别的
					Log.i("Meet", "codeId=" + customerId);//扫码的结果码，是客户id还是别的id

					// 客户
					startActivity(new Intent(ScanCodeActivity.this, WorkSheetCreateActivity.class)
							.putExtra("scanType", "kehu")
							.putExtra("codeId", customerId)
							.putExtra("crmClientId", scanCodeId));

					finish();

				} else if (!result.contains("xmdwz/saoma/") && !result.contains("urltype=saoma")) {
					// Only ?model= links are accepted here. For a?model=7&codeid=9 the log model
					// is 7 and codeId is 9; a?model=7 gives 7 and an empty codeId.
					if (result.contains("?model=")) {
						// 日志模板，codeid可选
						String logModelId = result.split("\\?model=")[1];
						String codeId;
						if (logModelId.contains("&codeid=")) {
							String[] parts = logModelId.split("&codeid=");
							logModelId = parts[0];
							codeId = parts[1];
						} else {
							codeId = "";
						}
						startActivity(new Intent(ScanCodeActivity.this, LogCreateActivity.class)
								.putExtra("type", 0)
								.putExtra("logModelId", logModelId)
								.putExtra("codeId", codeId));
						finish();
					} else {
						CommonUtils.showShortToast(getResources().getString(R.string.unsupported_qr_code));
						finish();
					}
				} else {
					showProgress(getResources().getString(R.string.please_wait), false);
					
					
					WorkOrderApi.getInstance().shortenUrl(result, new IndexedCallback<String>() {
						
						@Override
						public void onItem(int retCode, String content) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									
									// Returned text naming neither page type only clears progress,
									// and the scanner stays open.
									if (content.contains("pageType=ProductDetails")) {
										// 资产
										String[] ids = content.split("b=")[1].replace("&type=saoma", "").split("&q=");
										// For ...b=12&q=34&type=saoma the suffix is removed first,
										// giving ids 12 and 34, mapped to extras as for a direct
										// asset link.
										String scanCodeId = ids[0];
										String assetId = ids[1];
										startActivity(new Intent(ScanCodeActivity.this, WorkSheetCreateActivity.class)
												.putExtra("scanType", "zichan")
												.putExtra("codeId", assetId)
												.putExtra("assetId", scanCodeId));

										finish();
									} else if (content.contains("pageType=CrmClientDetails")) {
										// 客户
										String[] ids = content.split("b=")[1].replace("&type=saoma", "").split("&q=");
										String scanCodeId = ids[0];
										String assetId = ids[1];
										startActivity(new Intent(ScanCodeActivity.this, WorkSheetCreateActivity.class)
												.putExtra("scanType", "kehu")
												.putExtra("codeId", assetId)
												.putExtra("crmClientId", scanCodeId));

										finish();
									}
								}
							});
							
						}
						
						@Override
						public void onFailure(int retCode, String error) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									CommonUtils.showShortToast(error);
									finish();
								}
							});
							
						}
					});
				}


			} else if (scanMode == 1) {
				
				// Caller mode: the raw text and the target extra the caller supplied are returned
				// with RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("result", result);
				intent.putExtra("target", getIntent().getStringExtra("target"));
				setResult(RESULT_OK, intent);
				finish();
				
			}
		}

		@Override
		public void onAnalyzeFailed() {
			// A failed decode only shows a toast; the activity is not closed.
			CommonUtils.showShortToast(getResources().getString(R.string.scan_login_failed));
		}
	}

	// 扫码登录
	private void loginByScanCode(final String accountId, final String secondCode) {
		// Sends status 2 for the scanned code, with the auto-login user number from the config
		// preferences or an empty string. Success opens the web login with the scanned code;
		// failure shows a dialog whose confirm closes the screen.
		showProgress(getResources().getString(R.string.please_wait), false);

		int status = 2;
		String accountNo = CommonUtils.getSharedPrefString(getApplicationContext(), "config", "autoLoginUserNo", "");
		
		Log.i("XMROM", accountNo);
		
		WorkOrderApi.getInstance().updateStatus(accountId, secondCode, status, accountNo, new IndexedCallback<String>() {

			@Override
			public void onItem(int retCode, String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();

						startActivity(new Intent(ScanCodeActivity.this, WebXMLoginActivity.class)
								.putExtra("type", "xmScanLogin")
								.putExtra("secondCode", secondCode));

						finish();// 扫码登录正确后，关闭扫码界面
					}
				});
			}

			@Override
			public void onFailure(int retCode, final String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showDialog(getResources().getString(R.string.tip), message, getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {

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
	
}
