/*
 * Hosts an HtmlWebView page and serves as its native side. WebBridge callbacks from the page
 * launch native pickers under request codes, and onActivityResult matches each code and pushes the
 * picked values back as javascript: calls whose arguments are escaped by jsArg. Uploads run
 * through FileTransferManager and are reported to the page functions ossSelectFile, ossProgress
 * and ossComplete while a progress dialog is shown. File-input callbacks wait in fields until the
 * picker returns. A receiver registered in onCreate and removed in onDestroy reloads the page or
 * shows and hides the call button.
 */
package com.telbetia.android.holly.uc;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.audio2.SoundEffectPlayer;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.fileselect.FileHomeActivity;
import com.telbetia.android.holly.uc.linphone.ui.LinphoneMainActivity;
import com.telbetia.android.holly.uc.log.LogAppealActivity;
import com.telbetia.android.holly.uc.project.ProjectListActivity;
import com.telbetia.android.holly.uc.property.ProPertySearchActivity;
import com.telbetia.android.holly.uc.view.HtmlWebView;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.SelectItemDialog;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.android.utils.ShareHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import app.callback.WebEventHandler;
import app.remote.api.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends UcBaseActivity {

	/**
	 * Package-private because the upload runnables call loadUrl on it through their listener's
	 * activity.
	 */
	HtmlWebView webView;
	private TextView titleText, sipButton;
	private ImageView rightImage, searchImage;
	private UserInfo currentUser;
	private String url, htmlContent, pageTitle;
	private int openType;
	private EventReceiver eventReceiver;
	private SoundEffectPlayer statusManager;
	private TextView shareButton;
	/**
	 * A script from the "isReload" extra, run on a refresh broadcast whose tagId is "0".
	 */
	private String reloadScript = null;
	/**
	 * Set just before the camera capture with request code 8, read by that upload's callbacks when
	 * they run, and reset to "" after completion or failure.
	 */
	private String uploadTargetId;
	/**
	 * Holds a single-Uri callback from openFileChooser for codes 47 and 49. It is answered once
	 * and then nulled, so a stray result finds null and returns.
	 */
	private ValueCallback<Uri> filePathCallback;
	/**
	 * Holds an array callback from onShowFileChooser for codes 48 and 50, and follows the same
	 * answer-once-then-null rule.
	 */
	private ValueCallback<Uri[]> filePathsCallback;

	/**
	 * Must run after setContentView, because initTitleBar looks up views in the layout.
	 */
	private void loadIntentExtras() {

		// The account is needed at request code 7 to cut the storage prefix off an
		// already-uploaded file's address.
		currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		reloadScript = getIntent().getStringExtra("isReload");
		openType = getIntent().getIntExtra("type", 0);
		url = getIntent().getStringExtra("url");
		htmlContent = getIntent().getStringExtra("htmlStr");
		pageTitle = getIntent().getStringExtra("htmlTitle");
		initTitleBar();
	}

	/**
	 * Builds a single-quoted JavaScript string literal. ASCII letters and digits are copied as
	 * they are, and every other char becomes a unicode escape. OR-ing with 0x10000 always yields
	 * five hex digits, so substring(1) keeps four zero-padded ones: '-' (0x2D) becomes 1002d and
	 * then 002d. Quotes and backslashes are escaped the same way. Any value is accepted, numbers
	 * included, and null becomes the text 'null'.
	 */
	private static String jsArg(Object value) {
		StringBuilder sb = new StringBuilder("'");
		for (char c : String.valueOf(value).toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c))
				sb.append(c);
			else
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
		}
		return sb.append('\'').toString();
	}

	/**
	 * Wires the title bar, loads the content, installs the bridge and sets up the call button. The
	 * title bar's layout depends on openType and on the url.
	 */
	private void initTitleBar() {
		View mTitle = findViewById(R.id.publicTitle);
		LinearLayout llLeft = (LinearLayout) mTitle.findViewById(R.id.img_pb_title_back);
		llLeft.setVisibility(View.VISIBLE);
		llLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView rightText = (TextView) mTitle.findViewById(R.id.tv_other1);
		shareButton = (TextView) mTitle.findViewById(R.id.tv_modify);
		rightImage = (ImageView) mTitle.findViewById(R.id.img_other);
		titleText = (TextView) mTitle.findViewById(R.id.tv_title);
		searchImage = (ImageView) mTitle.findViewById(R.id.img_search);
		if (!TextUtils.isEmpty(pageTitle))
			titleText.setText(pageTitle);
		webView = (HtmlWebView) findViewById(R.id.mHtmlWebView_webActivity);
		// Inline HTML from the htmlStr extra takes precedence, and the url is loaded only when
		// that extra is empty.
		if (!TextUtils.isEmpty(htmlContent))
			webView.loadData("file:///android_asset/test.html", htmlContent);
		else
			webView.loadUrl(url);
		webView.setWebCallBack(new WebBridge());
		sipButton = (TextView) findViewById(R.id.tv_sip_webActivity);
		sipButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(WebActivity.this, LinphoneMainActivity.class));
			}
		});
		// openType defaults to 0 when the "type" extra is absent. Pages outside the H5 index url
		// then get a back label and a close button. Any other type instead shows a chat icon that
		// broadcasts "show_listfragment" and finishes.
		if (openType == 0) {
			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith(ServerConfig.getH5IndexUrl())) {
					mTitle.findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
					rightText.setText(getResources().getString(R.string.closed));
					rightText.setVisibility(View.VISIBLE);
					rightText.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							finish();
						}
					});
				}

			}
		} else {
			rightImage.setBackgroundResource(R.drawable.chat_icon);
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					sendBroadcast(new Intent("show_listfragment"));
					finish();
				}
			});
		}

		// Pull-to-refresh is turned off for pages under this host.
		if (!TextUtils.isEmpty(url) && url.startsWith("https://wwo.wps.cn")) {
			webView.setPullRefreshEnable(false);
		}
	}

	/**
	 * The share SDK gets every result first. The chain below then matches the request code set by
	 * a WebBridge method and calls the matching page function.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		// Code 20 comes from onSelectDepartment, and only the first department is used. The id
		// "All" calls departmentSelectBack with no arguments. Otherwise an object such as
		// {"id":"d1","name":"Sales"} is passed as one escaped JSON string.
		if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
			String selectJson = data.getStringExtra("selectDepartmentIds");
			List<Department> departments = JSON.parseArray(selectJson, Department.class);
			// An empty selection leaves the page without a callback.
			if (departments.size() == 0)
				return;
			Department first = departments.get(0);
			if (first.get_id().equals("All")) {
				webView.loadUrl("javascript:departmentSelectBack()");
			} else {
				Map<String, Object> dep = new HashMap<String, Object>();
				dep.put("id", first.get_id());
				dep.put("name", first.getName());
				webView.loadUrl("javascript:departmentSelectBack(" + jsArg(JSON.toJSONString(dep)) + ")");
			}
		} else if (requestCode == 32 && resultCode == Activity.RESULT_OK && data != null) {
			String tagId = data.getStringExtra("tagId");
			String selectJson = data.getStringExtra("selectDepartmentIds");
			List<Department> departments = JSON.parseArray(selectJson, Department.class);
			if (departments.size() == 0)
				return;
			Department first = departments.get(0);
			webView.loadUrl(
					"javascript:NativeApp.setSelectDepartment(" + jsArg(first.get_id()) + "," + jsArg(first.getName()) + "," + jsArg(tagId) + ")");
		} else if (requestCode == 16 && resultCode == Activity.RESULT_OK && data != null) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			String stype = data.getStringExtra("stype");
			String tagId = data.getStringExtra("tagId");
			webView.loadUrl("javascript:setSelectGroup(" + jsArg(id) + "," + jsArg(name) + "," + jsArg(stype) + "," + jsArg(tagId) + ")");
		} else if (requestCode == 31 && resultCode == 90 && data != null) {
			String resultId = data.getStringExtra("resultID");
			String tagId = data.getStringExtra("tagID");
			webView.loadUrl("javascript:NativeApp.setSingleMemeber(" + jsArg(resultId) + "," + jsArg(tagId) + ")");
		} else if (requestCode == 9 && resultCode == RESULT_OK && data != null) {
			String resultId = data.getStringExtra("ids");
			String tagId = data.getStringExtra("tagId");
			webView.loadUrl("javascript:NativeApp.setSingleMemeber(" + jsArg(resultId) + "," + jsArg(tagId) + ")");
		} else if (requestCode == 27 && resultCode == RESULT_OK && data != null) {
			String projectId = data.getStringExtra("projectId");
			String projectName = data.getStringExtra("projectName");
			String projectNo = data.getStringExtra("projectNo");
			double baoXiaoKuan = data.getDoubleExtra("baoXiaoKuan", 0);
			double budget = data.getDoubleExtra("budget", 0);
			String target = data.getStringExtra("target");
			String projecctManager = data.getStringExtra("projecctManager");
			webView.loadUrl("javascript:listProjectBack(" + jsArg(target) + "," + jsArg(projectId) + "," + jsArg(projectName) + ","
					+ jsArg(projectNo) + "," + jsArg(baoXiaoKuan) + "," + jsArg(budget) + "," + jsArg(projecctManager) + ")");
		} else if (requestCode == 25 && resultCode == RESULT_OK && data != null) {
			String logId = data.getStringExtra("logId");
			String logName = data.getStringExtra("logName");
			webView.loadUrl("javascript:listRecordBack(" + jsArg(logId) + "," + jsArg(logName) + ")");
		} else if (requestCode == 26 && resultCode == RESULT_OK && data != null) {
			String contractId = data.getStringExtra("contractId");
			String contractName = data.getStringExtra("contractName");
			String contractNo = data.getStringExtra("contractNo");
			String target = data.getStringExtra("target");
			String contractManager = data.getStringExtra("contractManager");
			webView.loadUrl("javascript:listProjectBack(" + jsArg(target) + "," + jsArg(contractId) + "," + jsArg(contractName) + ","
					+ jsArg(contractNo) + ",'',''," + jsArg(contractManager) + ",'')");
		} else if (requestCode == 28 && resultCode == RESULT_OK && data != null) {
			String crmClient = data.getStringExtra("crmClient");
			String target = data.getStringExtra("target");
			webView.loadUrl("javascript:NativeApp.setTags(" + jsArg(target) + "," + jsArg(crmClient) + ")");
		} else if (requestCode == 64 && resultCode == RESULT_OK && data != null) {// Confirm选择前置任务
			String taskId = data.getStringExtra("taskId");
			String taskName = data.getStringExtra("taskName");
			webView.loadUrl("javascript:setPreTask(" + jsArg(taskId) + "," + jsArg(taskName) + ")");
		} else if (requestCode == 65 && resultCode == RESULT_OK && data != null) {
			String asset = data.getStringExtra("asset");
			String target = data.getStringExtra("target");
			webView.loadUrl("javascript:setProduct(" + jsArg(target) + "," + jsArg(asset) + ")");
		} else if (requestCode == 7 && resultCode == RESULT_OK && data != null) {
			showProgress(getResources().getString(R.string.please_wait), false);
			String target = data.getStringExtra("target");
			List<FileBean> files = (List<FileBean>) data.getSerializableExtra("files");
			int[] pending = new int[] { files.size() };
			for (FileBean file : files) {
				// A file without an oss id gets a random UUID plus its extension, is announced to
				// the page, and is uploaded with an OssUploadListener that later decrements
				// pending.
				if (TextUtils.isEmpty(file.getOssId())) {
					file.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(file.getLocationPath()));
					webView.loadUrl("javascript:ossSelectFile(" + jsArg(target) + "," + jsArg(file.getFileName()) + ","
							+ jsArg(file.getFileSize()) + "," + jsArg(file.getOssId()) + ")");
					FileTransferManager.getInstance().uploadFileWithProgress(file.getOssId(), file.getLocationPath(),
							new OssUploadListener(this, target, file, pending));
				} else {
					// A file that already has an oss id is reported complete at once. Its new id
					// is the part of the address after "<account>/", so an address such as
					// ".../u1/abc.png" with account u1 gives abc.png. The address must contain
					// that segment, or index 1 does not exist.
					file.setOssId(file.getAddress().split(currentUser.getAccount() + "/")[1]);
					webView.loadUrl("javascript:ossSelectFile(" + jsArg(target) + "," + jsArg(file.getFileName()) + ","
							+ jsArg(file.getFileSize()) + "," + jsArg(file.getOssId()) + ")");
					webView.loadUrl("javascript:ossComplete(" + jsArg(file.getOssId()) + "," + jsArg(target) + ","
							+ jsArg(file.getFileName()) + "," + jsArg(file.getFileSize()) + ",'true')");
					// Counted down here directly, because no listener exists for this file.
					pending[0]--;
					if (pending[0] == 0)
						dismissProgress();
				}
			}
		} else if (requestCode == 8 && resultCode == RESULT_OK) {
			showProgress(getResources().getString(R.string.please_wait), false);
			PictureUtils.compressPicture(CommonUtils.getPhotoPath(), new PictureUtils.OnFileCompressedListener() {

				public void onCompressed(File file) {
					final String ossId = UUID.randomUUID() + CommonUtils.getFileExtension(file.getAbsolutePath());
					// The generated oss id is sent as the display name here, while ossComplete
					// below sends the compressed file's own name.
					webView.loadUrl("javascript:ossSelectFile(" + jsArg(uploadTargetId) + "," + jsArg(ossId) + "," + jsArg(file.length())
							+ "," + jsArg(ossId) + ")");

					FileTransferManager.getInstance().uploadFileWithProgress(ossId, file.getAbsolutePath(),
							new FileTransferManager.TransferProgressListener() {

								@Override
								public void onSuccess() {
									CommonUtils.runOnMainThread(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl("javascript:ossComplete(" + jsArg(ossId) + "," + jsArg(uploadTargetId) + ","
													+ jsArg(file.getName()) + "," + jsArg(file.length()) + ",'true')");
											uploadTargetId = "";
											dismissProgress();
										}
									});

								}

								@Override
								public void onProgress(final long uploadedSize, final long totalSize) {

									CommonUtils.runOnMainThread(new Runnable() {

										@Override
										public void run() {
											double percent = uploadedSize * 1.0 / totalSize;
											webView.loadUrl(
													"javascript:ossProgress(" + jsArg(percent) + "," + jsArg(uploadTargetId) + "," + jsArg(ossId) + ")");
										}
									});
								}

								@Override
								public void onFailure() {
									CommonUtils.runOnMainThread(new Runnable() {

										@Override
										public void run() {
											webView.loadUrl("javascript:ossComplete(" + jsArg(ossId) + "," + jsArg(uploadTargetId) + ","
													+ jsArg(file.getName()) + "," + jsArg(file.length()) + ",'false')");
											uploadTargetId = "";
											dismissProgress();
										}
									});

								}
							});
				}
			});
		} else if (requestCode == 49 && resultCode == Activity.RESULT_OK) {
			if (filePathCallback == null)
				return;
			Uri photoUri = Uri.fromFile(new File(CommonUtils.getPhotoPath()));
			filePathCallback.onReceiveValue(photoUri);
			filePathCallback = null;
		} else if (requestCode == 49 && resultCode == Activity.RESULT_CANCELED) {
			if (filePathCallback == null)
				return;
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		} else if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
			if (filePathsCallback == null)
				return;
			Uri photoUri = Uri.fromFile(new File(CommonUtils.getPhotoPath()));
			filePathsCallback.onReceiveValue(new Uri[] { photoUri });
			filePathsCallback = null;
		} else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
			if (filePathsCallback == null)
				return;
			filePathsCallback.onReceiveValue(null);
			filePathsCallback = null;
		} else if (requestCode == 47 && resultCode == Activity.RESULT_OK) {
			if (filePathCallback == null)
				return;
			Uri uri = (data == null) ? null : data.getData();
			filePathCallback.onReceiveValue(uri);
			filePathCallback = null;
		} else if (requestCode == 47 && resultCode == Activity.RESULT_CANCELED) {
			if (filePathCallback == null)
				return;
			filePathCallback.onReceiveValue(null);
			filePathCallback = null;
		} else if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
			if (filePathsCallback == null)
				return;
			Uri uri = (data == null) ? null : data.getData();
			if (uri != null) {
				filePathsCallback.onReceiveValue(new Uri[] { uri });
			} else {
				// A RESULT_OK pick without data gives an empty array, not null.
				filePathsCallback.onReceiveValue(new Uri[] {});
			}
			filePathsCallback = null;
		} else if (requestCode == 48 && resultCode == Activity.RESULT_CANCELED) {
			if (filePathsCallback == null)
				return;
			filePathsCallback.onReceiveValue(null);
			filePathsCallback = null;
		}
	}

	/**
	 * A page without an original url closes the activity. All other pages step back in WebView
	 * history while it can go back, and close the activity otherwise.
	 */
	@Override
	public void onBackPressed() {
		if (webView.getOriginalUrl() == null) {
			finish();
		} else if (webView.getOriginalUrl().startsWith(ServerConfig.getWebServiceH5BaseUrl() + "okr")) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
		} else if (webView.getOriginalUrl().startsWith(ServerConfig.getH5IndexUrl())) {
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
		} else {
			// Leaving any other page hides a share button still labelled for sharing, since each
			// page sets that button up itself.
			if (shareButton.getVisibility() == View.VISIBLE && shareButton.getText().toString().equals(getResources().getString(R.string.action_share))) {
				shareButton.setVisibility(View.GONE);
			}
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		statusManager = SoundEffectPlayer.getInstance();
		// Runs after setContentView so that initTitleBar can find its views.
		loadIntentExtras();

		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_html_activity");
		filter.addAction("sip_call_state");
		eventReceiver = new EventReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(eventReceiver, filter);
	}

	@Override
	protected void onDestroy() {

		// Nulling the field after unregistering keeps a later call from unregistering twice.
		if (eventReceiver != null) {
			unregisterReceiver(eventReceiver);
			eventReceiver = null;
		}
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The call button is shown only while SipManager reports an active call.
		if (SipManager.instance != null && SipManager.instance.isInCall())
			sipButton.setVisibility(View.VISIBLE);
		else
			sipButton.setVisibility(View.GONE);
	}

	/**
	 * Handles "refresh_html_activity" and "sip_call_state" broadcasts while the activity is alive.
	 */
	private class EventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refresh_html_activity".equals(intent.getAction())) {
				// Only the task-list pages reload; other urls keep their state.
				if (!TextUtils.isEmpty(url) && (url.contains("HCGroupTask_List.html") || url.contains("MyTaskTab.html"))) {
					webView.reload();
				}
				if ("0".equals(intent.getStringExtra("tagId")) && !TextUtils.isEmpty(reloadScript)) {
					webView.loadUrl("javascript:" + reloadScript);
				}
				// A "worksheet" refresh marks this activity's result as RESULT_OK for whatever
				// started it.
				if ("worksheet".equals(intent.getStringExtra("tagId")))
					WebActivity.this.setResult(RESULT_OK);
			} else if ("sip_call_state".equals(intent.getAction())) {
				int callState = intent.getIntExtra("type", 0);
				// A state of 0, which is also the default, hides the call button, and any other
				// value shows it.
				sipButton.setVisibility(callState == 0 ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * The page's calls into native code. Each picker method starts an activity under a request
	 * code that onActivityResult matches to pick the page callback.
	 */
	private class WebBridge extends WebEventHandler {

		@Override
		public void onSingleMemberSelect(String existList, String recentSelectApproval, String userList, String tagId,
				String roleList, int leave, String roleGroups) {
			Intent intent = new Intent(WebActivity.this, WebForUserSelectActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("existList", existList);
			intent.putExtra("recentSelectApproval", recentSelectApproval);
			intent.putExtra("userList", userList);
			intent.putExtra("tagId", tagId);
			intent.putExtra("roleList", roleList);
			intent.putExtra("leave", leave);
			intent.putExtra("roleGroups", roleGroups);
			startActivityForResult(intent, 31);
		}

		@Override
		public void onMultiMemberSelect(String existList, String recentSelectApproval, String userList, String tagId, String roleList,
				String roleGroups) {
			Intent intent = new Intent(WebActivity.this, WebForUserSelectActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("existList", existList);
			intent.putExtra("recentSelectApproval", recentSelectApproval);
			intent.putExtra("userList", userList);
			intent.putExtra("roleList", roleList);
			intent.putExtra("tagId", tagId);
			intent.putExtra("roleGroups", roleGroups);
			startActivityForResult(intent, 9);
		}

		@Override
		public void onDepartmentSelect(String tagId) {
			Intent intent = new Intent(WebActivity.this, MultiSelectDepartmentActivity.class);
			// Unlike onSelectDepartment, which passes 1 for both flags, this passes 0 for
			// showMyDepartment and showAllDepartment. With a maximum of one, only the first result
			// is read at code 32.
			intent.putExtra("showMyDepartment", 0);
			intent.putExtra("showAllDepartment", 0);
			intent.putExtra("selectMaxCount", 1);
			intent.putExtra("selectDepartmentIds", new ArrayList<String>());
			intent.putExtra("tagId", tagId);
			startActivityForResult(intent, 32);
		}

		@Override
		public void onSelectDepartment() {
			startActivityForResult(
					new Intent(WebActivity.this, MultiSelectDepartmentActivity.class).putExtra("showMyDepartment", 1)
							.putExtra("showAllDepartment", 1).putExtra("selectMaxCount", 1)
							.putExtra("selectDepartmentIds", new ArrayList<String>()),
					20);
		}

		@Override
		public void onGroupTypeSelect(String tag) {
			// tag is JSON with an integer typeList, where 2 means staff, 1 department, 0 normal
			// group and 3 project group. For {"typeList":[0,2]}, only staff and normal groups are
			// shown. tagId is sent empty.
			String scope = JSON.parseObject(tag).getString("typeList");
			List<Integer> types = JSON.parseArray(scope, Integer.class);
			boolean showStaff = types.contains(2);
			boolean showDepartment = types.contains(1);
			boolean showNormalGroup = types.contains(0);
			boolean showProjectGroup = types.contains(3);
			startActivityForResult(
					new Intent(WebActivity.this, GroupActivity.class).putExtra("type", 2).putExtra("showStaff", showStaff)
							.putExtra("showDepartment", showDepartment).putExtra("showNormalGroup", showNormalGroup)
							.putExtra("showProjectGroup", showProjectGroup).putExtra("tagId", ""),
					16);
		}

		@Override
		public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType) {

			// acceptType is read without a null check. Image inputs get a choice between camera
			// (code 49) and content pick (code 47), and video and other inputs go straight to a
			// pick under code 47.
			if (acceptType.startsWith("image")) {

				List<String> photoMethod = new ArrayList<String>();
				photoMethod.add(getResources().getString(R.string.take_photo));
				photoMethod.add(getResources().getString(R.string.document));
				new ListDialog.ListDialogBuilder(WebActivity.this).setTitle(getResources().getString(R.string.image)).setItems(photoMethod)
						.setFinishListener(new ListDialog.FinishListener() {

							// The dialog's finish listener answers the callback with null.
							public void onFinish() {
								uploadMsg.onReceiveValue(null);
							}
						}).setItemClickListener(new ListDialog.ItemClickListener() {

							@Override
							public void onItemClick(int position) {
								if (position == 0) {
									// Without enough storage the callback is answered with null at
									// once, and no camera is started.
									if (!CommonUtils.checkStorageSpace(WebActivity.this)) {
										uploadMsg.onReceiveValue(null);
										return;
									}
									try {
										// Stored before launching, so onActivityResult for code 49
										// can answer it. If launching throws, the callback is
										// answered with null here.
										filePathCallback = uploadMsg;
										Intent intent = CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath());
										startActivityForResult(intent, 49);
									} catch (Exception e) {
										CommonUtils.showShortToast(e.getMessage());
										uploadMsg.onReceiveValue(null);
									}

								} else if (position == 1) {
									filePathCallback = uploadMsg;
									Intent i = new Intent(Intent.ACTION_GET_CONTENT);
									i.addCategory(Intent.CATEGORY_OPENABLE);
									i.setType("image/*");

									startActivityForResult(Intent.createChooser(i, "File Browser"), 47);
								}
							}
						}).create().show();
			} else if (acceptType.startsWith("video")) {
				filePathCallback = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("video/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), 47);
			} else {
				filePathCallback = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), 47);
			}

		}

		@Override
		public void onShowFileChooser(final ValueCallback<Uri[]> filePathCallback, String acceptType) {
			if (acceptType.startsWith("image")) {

				List<String> photoMethod = new ArrayList<String>();
				photoMethod.add(getResources().getString(R.string.take_photo));
				photoMethod.add(getResources().getString(R.string.document));
				new ListDialog.ListDialogBuilder(WebActivity.this).setTitle(getResources().getString(R.string.image)).setItems(photoMethod)
						.setFinishListener(new ListDialog.FinishListener() {

							public void onFinish() {
								filePathCallback.onReceiveValue(null);
							}
						}).setItemClickListener(new ListDialog.ItemClickListener() {

							@Override
							public void onItemClick(int position) {
								if (position == 0) {

									if (!CommonUtils.checkStorageSpace(WebActivity.this)) {
										filePathCallback.onReceiveValue(null);
										return;
									}

									try {
										WebActivity.this.filePathsCallback = filePathCallback;
										Intent intent = CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath());
										// Camera capture for the array callback uses code 50, and
										// content picks below use code 48.
										startActivityForResult(intent, 50);
									} catch (Exception e) {
										CommonUtils.showShortToast(e.getMessage());
										filePathCallback.onReceiveValue(null);
									}

								} else if (position == 1) {
									WebActivity.this.filePathsCallback = filePathCallback;
									Intent i = new Intent(Intent.ACTION_GET_CONTENT);
									i.addCategory(Intent.CATEGORY_OPENABLE);
									i.setType("image/*");

									startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
								}
							}
						}).create().show();
			} else if (acceptType.startsWith("video")) {

				WebActivity.this.filePathsCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("video/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
			} else {
				WebActivity.this.filePathsCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
			}
		}

		@Override
		public void onPushListProduct(String target, String crmId, int limit) {
			// Code 65 returns to setProduct. The limit is passed under the "type" key.
			startActivityForResult(new Intent(WebActivity.this, ProPertySearchActivity.class).putExtra("target", target)
					.putExtra("crmIds", crmId).putExtra("type", limit), 65);
		}

		@Override
		public void onPushListContract(String target, String classType, int hasReimburse, String[] crmIds) {
			// The target "hetong" opens list type 0 with classType fixed at 1 and no CRM ids. Any
			// other target opens type 1 with the page's classType and crmIds.
			if (target.equals("hetong")) {
				startActivityForResult(
						new Intent(WebActivity.this, ContracListActivity.class).putExtra("target", target).putExtra("type", 0)
								.putExtra("classType", 1).putExtra("hasReimburse", hasReimburse),
						26);
			} else {
				startActivityForResult(new Intent(WebActivity.this, ContracListActivity.class).putExtra("target", target)
						.putExtra("type", 1).putExtra("classType", classType).putExtra("hasReimburse", hasReimburse)
						.putExtra("crmIds", crmIds), 26);
			}

		}

		@Override
		public void onShareHtmlWithOption(int range, String targetId, String htmlStr, String title, boolean hasAuth) {
			// Calls the base handler's onShareHtml, not the override below. The button is then
			// shown only when hasAuth is true.
			super.onShareHtml(range, targetId, htmlStr, title);
			shareButton.setVisibility(hasAuth ? View.VISIBLE : View.GONE);
			shareButton.setText(getResources().getString(R.string.action_share));
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareHelper share = new ShareHelper();
					share.shareWebPage(WebActivity.this, title, targetId, htmlStr, new UMImage(WebActivity.this, R.drawable.xm));
				}
			});
		}

		@Override
		public void onShareHtml(int range, String targetId, String htmlStr, String title) {
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setText(getResources().getString(R.string.action_share));
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareHelper share = new ShareHelper();
					share.shareWebPage(WebActivity.this, title, targetId, htmlStr, new UMImage(WebActivity.this, R.drawable.xm));
				}
			});
		}

		@Override
		public void onShare(int range, String targetId) {
			// Unlike the two HTML variants, this button opens ShareActivity with the range and
			// target id.
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setText(getResources().getString(R.string.action_share));
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					startActivity(new Intent(WebActivity.this, ShareActivity.class).putExtra("range", range).putExtra("targetId", targetId));
				}
			});
		}

		@Override
		public void onPushListRecord() {
			startActivityForResult(new Intent(WebActivity.this, LogAppealActivity.class), 25);
		}

		@Override
		public void onPlayAudio(int audioId) {
			// Sound plays only while the application reports itself visible.
			if (UCApplication.appVisible)
				statusManager.play(audioId);
		}

		@Override
		public void onGroupSelect(String tagId) {
			startActivityForResult(new Intent(WebActivity.this, GroupActivity.class).putExtra("type", 2).putExtra("tagId", tagId), 16);
		}

		/**
		 * Offers "my files", which goes to FileHomeActivity under code 7 with up to count files,
		 * and the camera, which uses code 8. Every failed check returns without launching
		 * anything.
		 */
		@Override
		public void onSelectFile(int count, String target) {
			List<String> photoMethod = new ArrayList<String>();
			photoMethod.add(getResources().getString(R.string.myFile));
			photoMethod.add(getResources().getString(R.string.take_photo));
			new SelectItemDialog(WebActivity.this, true, getResources().getString(R.string.upload_file), photoMethod,
					new SelectItemDialog.SelectItemListener() {

						@Override
						public void onItemSelected(int position) {
							if (position == 0) {
								if (!CommonUtils.checkStorageSpace(WebActivity.this)) {
									return;
								}
								// Without read permission, a dialog offers to open this app's
								// system settings page.
								if (!CommonUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
									showChoiceDialog(getResources().getString(R.string.tip),
											getResources().getString(R.string.no_storage_permission),
											getResources().getString(R.string.Settings), getResources().getString(R.string.cancel), 0,
											new DialogHelper.ConfirmListener() {
												public void onConfirm() {
													startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
															.setData(Uri.fromParts("package", CommonUtils.getContext().getPackageName(),
																	null)));
												}

											});
								} else {
									startActivityForResult(new Intent(WebActivity.this, FileHomeActivity.class).putExtra("type", 1)
											.putExtra("maxSelectCount", count).putExtra("target", target), 7);
								}

							} else if (position == 1) {
								if (!CommonUtils.checkStorageSpace(WebActivity.this)) {
									return;
								}
								// The camera path also needs mounted external storage, the camera
								// permission and the write permission, and each failure ends the
								// call.
								if (!CommonUtils.isExternalStorageMounted()) {
									showToast(getResources().getString(R.string.insert_sd_card));
									return;
								}
								if (!CommonUtils.hasPermission(Manifest.permission.CAMERA)) {
									showChoiceDialog(getResources().getString(R.string.tip),
											getResources().getString(R.string.no_camera), getResources().getString(R.string.Settings),
											getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
												public void onConfirm() {
													startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
															.setData(Uri.fromParts("package", CommonUtils.getContext().getPackageName(),
																	null)));
												}

											});
									return;
								}
								if (!CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									showChoiceDialog(getResources().getString(R.string.tip),
											getResources().getString(R.string.no_write_storage_permission),
											getResources().getString(R.string.Settings), getResources().getString(R.string.cancel), 0,
											new DialogHelper.ConfirmListener() {
												public void onConfirm() {
													startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
															.setData(Uri.fromParts("package", CommonUtils.getContext().getPackageName(),
																	null)));
												}

											});
									return;
								}
								// Stored for the code 8 upload callbacks, which read it when they
								// report.
								uploadTargetId = target;
								startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), 8);
							}

						}
					}).show();
		}

		@Override
		public void onPushListTags(String target, String crmId, int limit, String sessionId) {
			// crmId must be a JSON array of strings, copied into an ArrayList for the extra. Code
			// 28 returns to NativeApp.setTags.
			List<String> selectCrm = new ArrayList<String>(JSON.parseArray(crmId, String.class));
			startActivityForResult(
					new Intent(WebActivity.this, CrmSelectActivity.class).putExtra("selectType", 1).putExtra("type", limit)
							.putExtra("target", target).putExtra("crmClientIds", (ArrayList<String>) selectCrm)
							.putExtra("sessionID", sessionId),
					28);
		}

		@Override
		public void onPushListProject(String target, String classType, int hasReimburse, String productId) {
			// This target opens list type 3 without class or template extras. Others open type 1
			// with them, and both return under code 27.
			if ("xyzabc".equals(target)) {
				startActivityForResult(new Intent(WebActivity.this, ProjectListActivity.class).putExtra("target", target)
						.putExtra("type", 3), 27);
			} else {
				startActivityForResult(new Intent(WebActivity.this, ProjectListActivity.class).putExtra("target", target)
						.putExtra("type", 1).putExtra("classType", classType).putExtra("hasReimburse", hasReimburse)
						.putExtra("templateId", productId), 27);
			}
		}

		@Override
		public void onSetTitle(String title) {
			// A title from the htmlTitle extra wins over titles sent by the page.
			if (TextUtils.isEmpty(pageTitle))
				titleText.setText(title);
		}

		/**
		 * Parses event as JSON with an eventType key after the base handler runs. clientInitResult
		 * with an errorCode other than "0000" asks to finish or reload, and callBye and
		 * clientShutDown finish. A missing key makes getString throw, which ends in a toast.
		 */
		@Override
		public void onWebrtcEvent(String event) {
			super.onWebrtcEvent(event);
			try {
				JSONObject eventObj = new JSONObject(event);
				String type = eventObj.getString("eventType");
				if ("clientInitResult".equals(type)) {
					String message = eventObj.getString("message");
					String errorCode = eventObj.getString("errorCode");
					if (!"0000".equals(errorCode)) {
						showConfirmDialog(getResources().getString(R.string.tip), message,
								getResources().getString(R.string.logout_), getResources().getString(R.string.reload), new DialogHelper.UpdateListener() {

									public void onPositive() {
										WebActivity.this.finish();
									}

									@Override
									public void onNegative() {
										webView.reload();
									}

								});
					}

				}

				else if ("callBye".equals(type)) {
					Log.i("YYtest", "callBye");
					WebActivity.this.finish();
				} else if ("callDTMF".equals(type)) {
					// The DTMF message is read and discarded, but a missing "message" key still
					// throws and shows the toast.
					eventObj.getString("message");
				} else if ("clientShutDown".equals(type)) {
					Log.i("YYtest", "clientShutDown");
					WebActivity.this.finish();
				}
			} catch (JSONException e) {
				showToast(getResources().getString(R.string.event_parse_failed));
			}
		}

		@Override
		public void onShowTaskList(String sessionID, String taskId, String preTaskIds) {// 选择前置任务
			// Code 64 returns the chosen task's id and name to setPreTask.
			Intent intent = new Intent(WebActivity.this, TaskListForWebActivity.class);
			intent.putExtra("fromWeb", true);
			intent.putExtra("type", 1);
			intent.putExtra("sessionId", sessionID);
			intent.putExtra("taskId", taskId);
			intent.putExtra("preTaskIds", preTaskIds);
			startActivityForResult(intent, 64);
		}
	}
}
