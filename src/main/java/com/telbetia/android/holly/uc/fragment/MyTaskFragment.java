/*
 * Hosts a web page inside a tab fragment and acts as the native side of that page's bridge.
 * onInitView inflates the layout and picks the start URL from a stored setting. It then loads that
 * URL and registers a receiver that reloads the page on broadcast. WebCallback turns page requests
 * to pick customers, departments, groups, members, projects, contracts, assets or files into
 * picker activities, each started with its own request code. onActivityResult matches that code
 * and answers through a javascript: URL whose string arguments pass through jsEscape. Chooser
 * callbacks and pendingTarget sit in fields between a request and its result, so a second request
 * of the same kind overwrites the first.
 */
package com.telbetia.android.holly.uc.fragment;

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
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.GroupActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.WebForUserSelectActivity;
import com.telbetia.android.holly.uc.audio2.SoundEffectPlayer;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.fileselect.FileHomeActivity;
import com.telbetia.android.holly.uc.project.ProjectListActivity;
import com.telbetia.android.holly.uc.property.ProPertySearchActivity;
import com.telbetia.android.holly.uc.view.HtmlWebView;
import com.telbetia.android.holly.uc.view.ListDialog;
import com.telbetia.android.holly.uc.view.SelectItemDialog;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.PictureUtils;
import com.telbetia.phone.ui.base.BaseFragment;
import com.telbetia.phone.ui.base.UCApplication;
import app.callback.WebEventHandler;
import app.remote.api.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class MyTaskFragment extends BaseFragment{
	
	/**
	 * Logged-in user, read in onInitView; its account name is used to cut the storage key out of
	 * the address of a file that is already uploaded.
	 */
	private UserInfo userInfo ;
	/**
	 * Sound player singleton, used only by onPlayAudio.
	 */
	private SoundEffectPlayer dataManager;
	/**
	 * Single-Uri chooser callback, held from openFileChooser until the result for request code 47
	 * or 49 arrives; it is set to null after being answered so it is answered once.
	 */
	private ValueCallback<Uri> uploadCallback;
	/**
	 * Uri[] chooser callback, held from onShowFileChooser until the result for request code 48 or
	 * 50 arrives, and cleared after being answered.
	 */
	private ValueCallback<Uri[]> uploadCallbackArray;
	/**
	 * Page target of the camera upload flow (request code 8); set before the camera starts, read
	 * by the compress and upload callbacks, and reset to "" once ossComplete is sent.
	 */
	private String pendingTarget;
	/**
	 * Title back button; shown for the okr page or when the page asks for it through
	 * onShowTitleBack.
	 */
	private LinearLayout backLayout;
	HtmlWebView webView;
	/**
	 * Registered on the host activity in onInitView and unregistered and nulled in onDestroyView.
	 */
	private RefreshReceiver refreshReceiver;
	/**
	 * Start URL chosen in initViews; later used for the pull-refresh decision, the receiver's tag
	 * match and the okr reload in setUserVisibleHint.
	 */
	private  String currentUrl;
	/**
	 * Only ever moves from 0 to 1, so the okr reload in setUserVisibleHint can happen at most
	 * once.
	 */
	private int visibleCount = 0;

	private static String jsEscape(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Wires the title bar, chooses currentUrl, loads it and attaches WebCallback. It must run
	 * before the receiver is registered, because the receiver reads webView and currentUrl.
	 */
	private void initViews() {
		View viewPublicTitle = findView(R.id.publicTitle);
		TextView title = (TextView) viewPublicTitle.findViewById(R.id.tv_title);
		ImageView addIcon = (ImageView) viewPublicTitle.findViewById(R.id.img_other);
		addIcon.setBackgroundResource(R.drawable.tianjia);
		backLayout = (LinearLayout) viewPublicTitle.findViewById(R.id.img_pb_title_back);
		// Hidden by default; only the okr branch below or a page request makes it visible.
		backLayout.setVisibility(View.GONE);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		webView = (HtmlWebView) findView(R.id.mHtmlWebView_myTaskFragment);

		// The setting is a JSON array of ExtraUrlInfo stored under the user key; "[]" is both the
		// default when nothing is stored and the case that selects the task page.
		String portalUrl = CommonUtils.getSharedPrefString(CommonUtils.getContext(), 
				CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK,"[]");
		if("[]".equals(portalUrl)){
			title.setText(getResources().getString(R.string.task));
			addIcon.setVisibility(View.VISIBLE);
			currentUrl=ServerConfig.getH5IndexUrl()+"MyTaskTab.html";
		}else{
			// Only the first array entry is used. Its fieldName selects a fixed page for task,
			// workTable, approval and okr; any other value builds a login URL with flag=1 and the
			// entry's name as title. Only the task cases show the add icon.
			ExtraUrlInfo extraInfo = JSON.parseArray(portalUrl, ExtraUrlInfo.class).get(0);
			if(extraInfo.getFieldName().equals("task")){
				currentUrl=ServerConfig.getH5IndexUrl()+"MyTaskTab.html";
				title.setText(extraInfo.getFieldDes());
				addIcon.setVisibility(View.VISIBLE);
			}else if(extraInfo.getFieldName().equals("workTable")){
				currentUrl=ServerConfig.getWebServiceH5BaseUrl()+"HCPortal.html";
				title.setText(extraInfo.getFieldDes());
			}else if(extraInfo.getFieldName().equals("approval")){
				currentUrl=ServerConfig.getH5IndexUrl()+"HCApproval_Main.html";
				title.setText(extraInfo.getFieldDes());
			}else if(extraInfo.getFieldName().equals("okr")){
				currentUrl=ServerConfig.getWebServiceH5BaseUrl()+"okr";
				title.setText(extraInfo.getFieldDes());
				backLayout.setVisibility(View.VISIBLE);
			}else{
				currentUrl = CommonUtils.buildLoginUrl(extraInfo)+"&flag=1"+"&title="+extraInfo.getName();
				title.setText(extraInfo.getName());
			}
		}
		
		webView.loadUrl(currentUrl);
		// Pull-to-refresh is enabled only when the chosen URL starts with the H5 index base URL.
		webView.setPullRefreshEnable(currentUrl.startsWith(ServerConfig.getH5IndexUrl()));
		webView.setWebCallBack(new WebCallback());

		// The add icon opens the group task creation page in a separate WebActivity.
		addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", ServerConfig.getH5IndexUrl()+"HCGroupTask_Create.html");
				startActivity(intent);
			}
		});

	}
	/**
	 * Steps back in the web history when there is any. The okr pages, the pages under the index
	 * base and all other pages take the same step, and with no history nothing happens.
	 * getOriginalUrl can be null, which the two checks allow for.
	 */
	public void goBack(){
		String originalUrl = webView.getOriginalUrl();
		if (originalUrl != null && originalUrl.startsWith(ServerConfig.getWebServiceH5BaseUrl()+"okr")) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			return;
		}

		if (originalUrl != null && originalUrl.startsWith(ServerConfig.getH5IndexUrl())) {
			if(webView.canGoBack()){
				webView.goBack();
			}
			return;
		}
		
		if(webView.canGoBack()){
			webView.goBack();
		}
	}
	/**
	 * The layout must be inflated before initViews calls findView, and the receiver is registered
	 * only after webView exists, because onReceive reloads it.
	 */
	@Override
	protected void onInitView(Bundle savedInstanceState) {
		super.onInitView(savedInstanceState);
		initView(R.layout.fragment_mytask); 
		dataManager = SoundEffectPlayer.getInstance();
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();


		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_html_activity");
		filter.addAction("restore_door");
		filter.addAction("refresh_html");
		refreshReceiver = new RefreshReceiver();
		// Registered on the activity rather than the fragment, so onDestroyView has to unregister
		// it from the same activity.
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Native handler for the page's requests; each picker is paired with a request code that
	 * onActivityResult matches. Customers 28, departments 20 and 32, files 7 and 8, assets 65,
	 * projects 27, contracts 26, groups 16, members 9 and 31, single-Uri chooser 47/49, Uri[]
	 * chooser 48/50.
	 */
	private class WebCallback extends WebEventHandler{

		//选择客户
		@Override
		public void onPushListTags(String target, String crmList, int selectType, String clientIds){
			// crmList is a JSON array of ids passed on as the preselected crmClientIds, and
			// clientIds travels as sessionID. Result 28 sends crmClient and target back to
			// NativeApp.setTags.
			ArrayList<String> importCrmIds = new ArrayList<String>();
			importCrmIds.addAll(JSON.parseArray(crmList, String.class));			
			startActivityForResult(new Intent(getActivity(), CrmSelectActivity.class)
					.putExtra("selectType", 1)
					.putExtra("type", selectType)
					.putExtra("target", target)
					.putExtra("crmClientIds",importCrmIds)
					.putExtra("sessionID", clientIds),
					28 );//选择客户
		}

		//选择组织
		@Override
		public void onSelectDepartment(){
			// Single department pick with the "my" and "all" options shown and nothing
			// preselected. Result 20 calls departmentSelectBack with no argument for the id "All",
			// otherwise with a JSON object of id and name.
			ArrayList<String> selectList = new ArrayList<String>();
			startActivityForResult(new Intent(getActivity(), MultiSelectDepartmentActivity.class)
					.putExtra("showMyDepartment", 1)
					.putExtra("showAllDepartment", 1)
					.putExtra("selectMaxCount", 1)
					.putExtra("selectDepartmentIds", selectList), 20);// 公司部门
		}
		
		//选择组织
		@Override
		public void onDepartmentSelect(String target){
			// Same single pick with both extra options hidden; target rides along as tagId and
			// comes back with result 32 to NativeApp.setSelectDepartment.
			ArrayList<String> selectList = new ArrayList<String>();
			startActivityForResult(new Intent(getActivity(), MultiSelectDepartmentActivity.class)
					.putExtra("showMyDepartment", 0)
					.putExtra("showAllDepartment", 0)
					.putExtra("selectMaxCount", 1)
					.putExtra("selectDepartmentIds", selectList)
					.putExtra("tagId", target), 32);// 公司部门
		}

		//上传文件
		@Override
		public void onSelectFile(final int count,final String target) {
			// Offers two choices: pick stored files (result 7) or take a photo (result 8).
			List<String> itemList=new ArrayList<String>();
			itemList.add(getResources().getString(R.string.myFile));
			itemList.add(getResources().getString(R.string.take_photo));
			SelectItemDialog dialog=new SelectItemDialog(getActivity(),true,getResources().getString(R.string.upload_file), itemList, new SelectItemDialog.SelectItemListener(){
				@Override
				public void onItemSelected(int position) {
					if (position==0) {
						// Both choices check free storage first. A missing permission is not
						// requested here; a dialog offers to open this app's system settings page
						// instead.
						if(!CommonUtils.checkStorageSpace(getActivity())){
							return ;
						}
						if(!CommonUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
							showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.no_storage_permission), getResources().getString(R.string.Settings),
									getResources().getString(R.string.cancel), 0,new DialogHelper.ConfirmListener() {
										@Override
										public void onConfirm() {
											startActivity(new Intent()
											.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
											.setData(Uri.fromParts("package", CommonUtils.getContext().getPackageName(), null)));
										}
									});
							return;
						}

						// The file picker is capped at count files and carries target, which
						// returns in the result intent.
						startActivityForResult(new Intent(getActivity(), FileHomeActivity.class).putExtra("type", 1).putExtra("maxSelectCount", count).putExtra("target", target),7);
					}else if(position == 1){
						if(!CommonUtils.checkStorageSpace(getActivity())){
							return ;
						}
						// The photo path needs mounted external storage plus camera and write
						// permission; each missing one stops the flow with a message.
						if (!CommonUtils.isExternalStorageMounted()) {
							showToast(getResources().getString(R.string.insert_sd_card));
							return;
						}
						if(!CommonUtils.hasPermission(Manifest.permission.CAMERA)){
							showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.no_camera), getResources().getString(R.string.Settings),
									getResources().getString(R.string.cancel), 0,new DialogHelper.ConfirmListener() {
										@Override
										public void onConfirm() {
											startActivity(new Intent()
											.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
											.setData(Uri.fromParts("package", CommonUtils.getContext().getPackageName(), null)));
										}
									});
							return;
						}
						if(!CommonUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.no_write_storage_permission), getResources().getString(R.string.Settings),
									getResources().getString(R.string.cancel), 0,new DialogHelper.ConfirmListener() {
										@Override
										public void onConfirm() {
											startActivity(new Intent()
											.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
											.setData(Uri.fromParts("package", CommonUtils.getContext().getPackageName(), null)));
										}
									});
							return;
						}

						// The target goes into a field because the code 8 result reads no data
						// from its intent; the photo is taken from the fixed getPhotoPath file.
						pendingTarget = target;
						startActivityForResult(CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath()), 8);
					}

				}
			});
			dialog.show();
		}

		@Override
		public void onPushListProduct(String target, String crmList,int type) {
			// crmList is passed as one crmIds string; result 65 returns the asset list and target
			// to setProduct.
			startActivityForResult(new Intent(getActivity(), ProPertySearchActivity.class)
					.putExtra("target", target)
					.putExtra("crmIds", crmList).putExtra("type", type),65);//选择资产	
		}

		//选择项目
		@Override
		public void onPushListProject(String target,String type,int isImport,String templateId){
			// The literal target "xyzabc" opens the project list as type 3 without class,
			// reimburse or template extras; any other target opens type 1 with them. Both return
			// under code 27 to listProjectBack.
			if("xyzabc".equals(target)){
				startActivityForResult(new Intent(getActivity(), ProjectListActivity.class)
						.putExtra("target", target)
						.putExtra("type", 3),27);//选择项目
				return;
			}
			startActivityForResult(new Intent(getActivity(), ProjectListActivity.class)
			.putExtra("target", target)
			.putExtra("type", 1)
			.putExtra("classType", type)
			.putExtra("hasReimburse", isImport)
			.putExtra("templateId", templateId),27);//选择项目			
		}

		//查询合同
		@Override
		public void onPushListContract(String target,String type,int isImport,String[] crmIds){
			// Target "hetong" opens the contract list as type 0 with classType fixed to 1 and no
			// crmIds. Any other target uses type 1 with the page's type and the crmIds array.
			if(target.equals("hetong")){
				startActivityForResult(new Intent(getActivity(), ContracListActivity.class)
				.putExtra("target", target)
				.putExtra("type", 0)
				.putExtra("classType", 1)
				.putExtra("hasReimburse", isImport),26);//选择合同
			}else{
				startActivityForResult(new Intent(getActivity(), ContracListActivity.class)
				.putExtra("target", target)
				.putExtra("type", 1)
				.putExtra("classType", type)
				.putExtra("hasReimburse", isImport)
				.putExtra("crmIds", crmIds),26);//选择合同
			}


		}

		@Override
		public void onShowTitleBack(boolean showBackBtn) {
			// The back button is shown only while the page asks for it.
			backLayout.setVisibility(showBackBtn? View.VISIBLE: View.GONE);
		}

		//选择群组
		@Override
		public void onGroupSelect(String target) {
			// Group picker in type 2 with target as tagId; result 16 returns id, name, stype and
			// tagId to setSelectGroup.
			startActivityForResult(new Intent(getActivity(), GroupActivity.class).putExtra("type", 2).putExtra("tagId", target), 16);
		}

		@Override
		public void onShowFileChooser(final ValueCallback<Uri[]> filePathCallback, String type) {
			if (type.startsWith("image")) {
				List<String> items = new ArrayList<String>();
				items.add(getResources().getString(R.string.take_photo));
				items.add(getResources().getString(R.string.document));
				new ListDialog.ListDialogBuilder(getActivity()).setTitle(getResources().getString(R.string.image)).setItems(items).setFinishListener(new ListDialog.FinishListener(){
					@Override
					public void onFinish() {
						filePathCallback.onReceiveValue(null);
					}}).setItemClickListener(new ListDialog.ItemClickListener() {
						@Override
						public void onItemClick(int position) {
							if (position == 0) {
								// On low storage the callback is answered with null at once, so
								// the page is not left waiting.
								if(!CommonUtils.checkStorageSpace(getActivity())){
									filePathCallback.onReceiveValue(null);
									return ;
								}
								// Building the capture intent can throw; the message is shown as a
								// toast and the callback is answered with null.
								try {
									uploadCallbackArray = filePathCallback;
									Intent intent = CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath());
									startActivityForResult(intent, 50);
								} catch (Exception e) {
									CommonUtils.showShortToast(e.getMessage());
									filePathCallback.onReceiveValue(null);
								}
							} else if (position == 1) {
								uploadCallbackArray =  filePathCallback;
								Intent i = new Intent(Intent.ACTION_GET_CONTENT);
								i.addCategory(Intent.CATEGORY_OPENABLE);
								i.setType("image/*");
								startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
							}
						}}).create().show();
			} else if (type.startsWith("video")) {
				uploadCallbackArray = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("video/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
			} else {
				uploadCallbackArray = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), 48);
			}			
		}

		@Override
		public void openFileChooser(final ValueCallback<Uri> filePathCallback, String type) {
			// Single-Uri counterpart of onShowFileChooser, using code 49 for the camera and 47 for
			// choosers. Here the storage check runs before either image choice.
			if (type.startsWith("image")) {
				List<String> items = new ArrayList<String>();
				items.add(getResources().getString(R.string.take_photo));
				items.add(getResources().getString(R.string.document));
				new ListDialog.ListDialogBuilder(getActivity()).setTitle(getResources().getString(R.string.image)).setItems(items).setFinishListener(new ListDialog.FinishListener(){
					@Override
					public void onFinish() {
						filePathCallback.onReceiveValue(null);
					}}).setItemClickListener(new ListDialog.ItemClickListener() {
						@Override
						public void onItemClick(int position) {
							if(!CommonUtils.checkStorageSpace(getActivity())){
								filePathCallback.onReceiveValue(null);
								return ;
							}
							if (position == 0) {
								try {
									// 使用照相机拍照获取图片
									uploadCallback = filePathCallback;
									Intent intent = CommonUtils.createImageCaptureIntent(CommonUtils.getPhotoPath());
									startActivityForResult(intent, 49);
								}catch (Exception e) {
									CommonUtils.showShortToast(e.getMessage());
									filePathCallback.onReceiveValue(null);
								}
							} else if(position == 1) {
								// 使用系统浏览器上传文件
								uploadCallback = filePathCallback;
								Intent i = new Intent(Intent.ACTION_GET_CONTENT);
								i.addCategory(Intent.CATEGORY_OPENABLE);
								i.setType("image/*");
								startActivityForResult(Intent.createChooser(i, "File Browser"), 47);
							}
						}}).create().show();
			} else if (type.startsWith("video")) {
				uploadCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("video/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), 47);
			} else {
				uploadCallback = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), 47);
			}			
		}

		@Override
		public void onPlayAudio(int audioId) {
			// Plays only while UCApplication.appVisible is set.
			if (UCApplication.appVisible) {
				dataManager.play(audioId);
			}
		}

		//选择人员
		@Override
		public void onMultiMemberSelect(String target, String selectedUserIdsForApproval, String haveSelectedIds,String type, String selectedGTypes, String gTagID) {
			// Note the mapping: target becomes existList, type becomes tagId, selectedGTypes
			// becomes roleList and gTagID becomes roleGroups. Result 9 returns ids and tagId to
			// NativeApp.setSingleMemeber.
			Intent intent = new Intent(getActivity(),WebForUserSelectActivity.class);
			intent.putExtra("type",1);
			intent.putExtra("existList", target);
			intent.putExtra("recentSelectApproval", selectedUserIdsForApproval);
			intent.putExtra("userList", haveSelectedIds);
			intent.putExtra("roleList", selectedGTypes);
			intent.putExtra("tagId", type);
			intent.putExtra("roleGroups",gTagID);
			startActivityForResult(intent, 9);

		}

		//选择群组
		@Override
		public void onGroupTypeSelect(String target) {
			// target is JSON with an integer typeList in which 0, 1, 2 and 3 switch on common
			// groups, departments, staff and project groups. For example, {"typeList":[1,2]} shows
			// only staff and departments. tagId is sent empty.
			JSONObject obj = JSON.parseObject(target);
			List<Integer> arr = JSON.parseArray(obj.getString("typeList"), Integer.class);
			boolean showStaff = arr.contains(2);
			boolean showDepartment = arr.contains(1);
			boolean showCommonGroup = arr.contains(0);
			boolean showProjectGroup = arr.contains(3);

			startActivityForResult(new Intent(getActivity(), GroupActivity.class)
			.putExtra("type", 2)
			.putExtra("showStaff", showStaff)
			.putExtra("showDepartment", showDepartment)
			.putExtra("showNormalGroup", showCommonGroup)
			.putExtra("showProjectGroup", showProjectGroup)
			.putExtra("tagId", ""), 16);
		}

		//选择人员
		@Override
		public void onSingleMemberSelect(String target, String selectedUserIdsForApproval,
				String haveSelectedIds, String type, String selectedGTypes, int leave, String gTagID) {
			// Single-member variant: type 0, and it also passes leave. Its result (code 31) is
			// accepted only with result code 90.
			Intent intent = new Intent(getActivity(),WebForUserSelectActivity.class);
			intent.putExtra("type",0);
			intent.putExtra("existList", target);
			intent.putExtra("recentSelectApproval", selectedUserIdsForApproval);
			intent.putExtra("userList", haveSelectedIds);
			intent.putExtra("tagId", type);
			intent.putExtra("roleList", selectedGTypes);
			intent.putExtra("leave",leave);
			intent.putExtra("roleGroups",gTagID);
			startActivityForResult(intent, 31);
		}
	}




	/**
	 * A single if-else chain, so at most one branch runs. Most branches need RESULT_OK and
	 * non-null data. The camera and chooser branches also handle RESULT_CANCELED by answering
	 * null, so a pending chooser callback is always answered.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode ==  20 && resultCode == Activity.RESULT_OK && data != null) {
			List<Department> selectDepartmentIds = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
			// An empty selection returns without calling the page.
			if (selectDepartmentIds.size() == 0) {
				return;
			}
			Department Department = selectDepartmentIds.get(0);
			if (Department.get_id().equals("All")) {
				webView.loadUrl("javascript:departmentSelectBack()");
			} else {
				Map<String, String> result = new HashMap<String, String>();
				result.put("id", Department.get_id());
				result.put("name", Department.getName());
				webView.loadUrl("javascript:departmentSelectBack('" + jsEscape(JSON.toJSONString(result)) + "')");
			}
		}else if(requestCode == 32 && resultCode == Activity.RESULT_OK && data != null){
			String tagId = data.getStringExtra("tagId"); 
			List<Department> selectDepartmentIds = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
			if (selectDepartmentIds.size() == 0) {
				return;
			}
			Department department = selectDepartmentIds.get(0);
			webView.loadUrl("javascript:NativeApp.setSelectDepartment('"+jsEscape(department.get_id())+"','"+jsEscape(department.getName())+"','"+jsEscape(tagId)+"')");

		}
		else if(requestCode == 16&& resultCode == Activity.RESULT_OK && data != null){
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			String type = data.getStringExtra("stype");
			String tagId = data.getStringExtra("tagId");
			webView.loadUrl("javascript:setSelectGroup('"+jsEscape(id)+"','"+jsEscape(name)+"','"+jsEscape(type)+"','"+jsEscape(tagId)+"')");
		}
		else if(requestCode ==31&&resultCode == 90&& data != null){//审批人
			String resultID = data.getStringExtra("resultID");
			String getResource = data.getStringExtra("tagID");
			webView.loadUrl("javascript:NativeApp.setSingleMemeber('"+jsEscape(resultID)+"','"+jsEscape(getResource)+"')");
		}
		else if(requestCode ==9&&resultCode == Activity.RESULT_OK && data != null){
			String ids = data.getStringExtra("ids");
			String getResource = data.getStringExtra("tagId");
			webView.loadUrl("javascript:NativeApp.setSingleMemeber('"+jsEscape(ids)+"','"+jsEscape(getResource)+"')");
		}//选择项目
		else if(requestCode == 27&&resultCode == Activity.RESULT_OK && data != null){
			String projectId = data.getStringExtra("projectId");
			String projectName = data.getStringExtra("projectName");
			String projectNo = data.getStringExtra("projectNo");
			// Both amounts default to 0 and are inserted unescaped, since a double's text never
			// holds a quote; 1500 becomes '1500.0'.
			double hasBaoXiaoKuan = data.getDoubleExtra("baoXiaoKuan", 0);
			double budget = data.getDoubleExtra("budget", 0);
			String target = data.getStringExtra("target");  
			String projecctManager = data.getStringExtra("projecctManager");
			webView.loadUrl("javascript:listProjectBack('"+jsEscape(target)+"','"+jsEscape(projectId)+"','"+jsEscape(projectName)+"','"+jsEscape(projectNo)+"','"+hasBaoXiaoKuan+"','"+budget+"','"+jsEscape(projecctManager)+"')");
		} 

		else if (requestCode ==  49 && resultCode == Activity.RESULT_OK) {
			if (uploadCallback == null) {
				return;
			}
			// The camera result carries no Uri that is read; the answer is the fixed getPhotoPath
			// file the capture intent wrote to.
			Uri result = Uri.fromFile(new File(CommonUtils.getPhotoPath())); 		
			uploadCallback.onReceiveValue(result);
			uploadCallback = null;

		}else if (requestCode == 49 && resultCode == Activity.RESULT_CANCELED) {
			if (uploadCallback != null) {
				uploadCallback.onReceiveValue(null);
			}
			uploadCallback = null;

		}
		else if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
			if (uploadCallbackArray == null) {
				return;
			}
			Uri result = Uri.fromFile(new File(CommonUtils.getPhotoPath())); 		
			uploadCallbackArray.onReceiveValue(new Uri[]{result});
			uploadCallbackArray = null;
		} else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
			if (uploadCallbackArray != null) {
				uploadCallbackArray.onReceiveValue(null);
			}
			uploadCallbackArray = null;

		}

		//选择合同
		else if(requestCode ==26 && resultCode == Activity.RESULT_OK && data != null){
			String contractId = data.getStringExtra("contractId");
			String contractName = data.getStringExtra("contractName");
			String contractNo = data.getStringExtra("contractNo");
			String target = data.getStringExtra("target");
			String contractManager = data.getStringExtra("contractManager");
			// Contracts reuse listProjectBack with empty strings in the two amount slots and one
			// extra trailing empty argument, giving 8 arguments against 7 for projects.
			webView.loadUrl("javascript:listProjectBack('"+jsEscape(target)+"','"+jsEscape(contractId)+"','"+jsEscape(contractName)+"','"+jsEscape(contractNo)+"','','','"+jsEscape(contractManager)+"','')");
		} 
		else if (requestCode == 47 && resultCode == Activity.RESULT_OK) {
			if (uploadCallback == null) {
				return;
			}
			// RESULT_OK without data answers null on this single-Uri path; the Uri[] path below
			// answers an empty array instead.
			if (data == null) {
				uploadCallback.onReceiveValue(null);
				uploadCallback = null;
				return;
			}

			Uri result = data.getData();
			uploadCallback.onReceiveValue(result);
			uploadCallback = null;

		} else if (requestCode == 47 && resultCode == Activity.RESULT_CANCELED) {
			if (uploadCallback != null) {
				uploadCallback.onReceiveValue(null);
			}
			uploadCallback = null;

		} else if (requestCode == 48 && resultCode == Activity.RESULT_OK) {
			if (uploadCallbackArray == null) {
				return;
			}
			if (data == null) {
				uploadCallbackArray.onReceiveValue(new Uri[0]);
				uploadCallbackArray = null;
				return;
			}

			Uri result = data.getData() ;
			// Only the single getData Uri is read; a missing one yields an empty array rather than
			// null.
			if (result != null) {
				uploadCallbackArray.onReceiveValue(new Uri[]{result});
			} else {
				uploadCallbackArray.onReceiveValue(new Uri[0]);
			}
			uploadCallbackArray = null;
		} else if (requestCode == 48 && resultCode == Activity.RESULT_CANCELED) {
			if (uploadCallbackArray != null) {
				uploadCallbackArray.onReceiveValue(null);
			}
			uploadCallbackArray = null;
		}else if(requestCode == 7 && resultCode == Activity.RESULT_OK && data != null){
			showProgress(getResources().getString(R.string.please_wait), false);
			final String target = data.getStringExtra("target");
			// count is a one-element array shared with every UploadProgressListener, so all
			// uploads decrement the same counter, and the progress dialog closes when it reaches
			// 0. Example: 3 files, one already uploaded, go from 3 to 2 right away; the other two
			// decrement on success or failure.
			List<FileBean> fileBeans = (List<FileBean>) data.getSerializableExtra("files");
			final int[] count = { fileBeans.size() };
			for(final FileBean bean : fileBeans){
				if (TextUtils.isEmpty(bean.getOssId())) {				
					// A new file gets a random UUID plus its extension as the storage key, e.g.
					// "<uuid>.pdf". ossSelectFile is sent before the upload starts, so the page
					// knows the key before any progress arrives.
					bean.setOssId(UUID.randomUUID() + CommonUtils.getFileExtension(bean.getLocationPath()));
					webView.loadUrl("javascript:ossSelectFile('"+jsEscape(target)+"','"+jsEscape(bean.getFileName())+"','"+jsEscape(bean.getFileSize())+"','"+jsEscape(bean.getOssId())+"')");
					FileTransferManager.getInstance().uploadFileWithProgress(bean.getOssId(), bean.getLocationPath(),new UploadProgressListener(target, bean, count));

				}else{
					// An already uploaded file keeps the part of its address after "<account>/" as
					// its key. The page gets ossSelectFile and a successful ossComplete at once,
					// without uploading.
					bean.setOssId(bean.getAddress().split(userInfo.getAccount()+"/")[1]);
					webView.loadUrl("javascript:ossSelectFile('"+jsEscape(target)+"','"+jsEscape(bean.getFileName())+"','"+jsEscape(bean.getFileSize())+"','"+jsEscape(bean.getOssId())+"')");
					webView.loadUrl("javascript:ossComplete('"+jsEscape(bean.getOssId())+"','"+jsEscape(target)+"','"+jsEscape(bean.getFileName())+"','"+jsEscape(bean.getFileSize())+"','true')");
					count[0] --;
					if (count[0] == 0) {
						dismissProgress();
					}
				}	
			}
		}
		else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			showProgress(getResources().getString(R.string.please_wait), false);
			// The photo is compressed first, then uploaded under a random key. That key doubles as
			// the file name in ossSelectFile, and file.length() goes in unescaped because it is a
			// number.
			final String photoPath = CommonUtils.getPhotoPath();

			PictureUtils.compressPicture(photoPath, new PictureUtils.OnFileCompressedListener() {
				@Override
				public void onCompressed(final File file) {
					final String fileId = UUID.randomUUID() + CommonUtils.getFileExtension(file.getAbsolutePath());
					webView.loadUrl("javascript:ossSelectFile('"+jsEscape(pendingTarget)+"','"+jsEscape(fileId)+"','"+file.length()+"','"+jsEscape(fileId)+"')");
					FileTransferManager.getInstance().uploadFileWithProgress(fileId, file.getAbsolutePath(), new FileTransferManager.TransferProgressListener() {
						@Override
						public void onSuccess() {
							// Transfer callbacks are posted to the main thread because WebView
							// methods such as loadUrl must run on the UI thread.
							CommonUtils.runOnMainThread(new Runnable() {

								@Override
								public void run() {
									webView.loadUrl("javascript:ossComplete('"+jsEscape(fileId)+"','"+jsEscape(pendingTarget)+"','"+jsEscape(file.getName())+"','"+file.length()+"','true')");
									// Cleared after success and after failure, so a later photo
									// cannot report under an old target.
									pendingTarget = "";
									dismissProgress();
								}
							});

						}

						@Override
						public void onProgress(final long transferedBytes, final long totalBytes) {
							CommonUtils.runOnMainThread(new Runnable() {

								@Override
								public void run() {
									// The fraction of bytes sent; 512 of 2048 gives 0.25. With
									// totalBytes 0 the floating-point division yields NaN or
									// Infinity instead of throwing.
									double progress = transferedBytes * 1.0 / totalBytes;
									webView.loadUrl("javascript:ossProgress('"+progress+"','"+jsEscape(pendingTarget)+"','"+jsEscape(fileId)+"')");
								}
							});


						}

						@Override
						public void onFailure() {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:ossComplete('"+jsEscape(fileId)+"','"+jsEscape(pendingTarget)+"','"+jsEscape(file.getName())+"','"+file.length()+"','false')");
									pendingTarget = "";
									dismissProgress();
								}
							});
						};
					});
				}
			});
		}

		//固定资产
		else if(requestCode == 65 && resultCode == Activity.RESULT_OK && data != null){
			// The asset list string from the picker is passed through to setProduct along with the
			// target.
			String assetList= data.getStringExtra("asset");			
			String target = data.getStringExtra("target");
			webView.loadUrl("javascript:setProduct('" + jsEscape(target) + "','" + jsEscape(assetList) + "')");
		}
		//选择客户
		else if(requestCode ==  28 && resultCode == Activity.RESULT_OK && data != null){
			String clientList = data.getStringExtra("crmClient");
			String target = data.getStringExtra("target");
			webView.loadUrl("javascript:NativeApp.setTags('"+ jsEscape(target) + "','" + jsEscape(clientList) + "')");
		}

	}


	/**
	 * Unregisters from the same activity used for registration and destroys the web view. The
	 * receiver field is nulled so the unregister happens once.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		webView.destroy();
	}

	/**
	 * refresh_html_activity reloads only when its tagId is non-empty and contained in currentUrl;
	 * for example, tagId "MyTaskTab" matches the default task URL. The other two actions always
	 * reload.
	 */
	private class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refresh_html_activity".equals(intent.getAction())) {
				String tagId = intent.getStringExtra("tagId");
				if (!TextUtils.isEmpty(tagId) && currentUrl.contains(tagId)) {
					webView.reload();
				}
			} else if ("refresh_html".equals(intent.getAction())) {
				webView.reload();
				Log.i("Meet0", "REFRESH_HTML");
			} else if ("restore_door".equals(intent.getAction())) {
				webView.reload();
			} 
		}
	}

	/**
	 * Per-file upload listener holding the file, its page target and the counter shared by the
	 * batch. Success and failure both send ossComplete with 'true' or 'false' and decrement the
	 * counter; progress sends a fraction through ossProgress.
	 */
	private class UploadProgressListener implements FileTransferManager.TransferProgressListener{

		final String target;
		final FileBean bean;
		final int[] count;

		UploadProgressListener(String target, FileBean bean, int[] count) {
			this.target = target;
			this.bean = bean;
			this.count = count;
		}

		@Override
		public void onSuccess() {
			CommonUtils.runOnMainThread(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:ossComplete('"+jsEscape(bean.getOssId())+"','"+jsEscape(target)+"','"+jsEscape(bean.getFileName())+"','"+jsEscape(bean.getFileSize())+"','true')");
					count[0] --;
					if (count[0] == 0) {
						dismissProgress();
					}
				};
			});


		}

		@Override
		public void onProgress(final long transferedBytes, final long totalBytes) {
			CommonUtils.runOnMainThread(new Runnable() {
				public void run() {
					double progress = transferedBytes * 1.0 / totalBytes;
					webView.loadUrl("javascript:ossProgress('"+progress+"','"+jsEscape(target)+"','"+jsEscape(bean.getOssId())+"')");
				};
			});


		}

		@Override
		public void onFailure() {
			CommonUtils.runOnMainThread(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:ossComplete('"+jsEscape(bean.getOssId())+"','"+jsEscape(target)+"','"+jsEscape(bean.getFileName())+"','"+jsEscape(bean.getFileSize())+"','false')");
					count[0] --;
					if (count[0] == 0) {
						dismissProgress();
					}
				};
			});
		}
	}
	
	/**
	 * Reloads the okr page the first time the fragment becomes visible. visibleCount is raised
	 * before the URL check, so even a first visibility on another page uses up the chance. If this
	 * runs before initViews sets currentUrl, equals gets null and returns false, so nothing
	 * reloads.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.i("YYTest", "1");
		if (!isVisibleToUser || visibleCount != 0) {
			return;
		}
		Log.i("YYTest", "2");
		visibleCount++;
		if((ServerConfig.getWebServiceH5BaseUrl()+"okr").equals(currentUrl)){
			webView.reload();
			Log.i("YYTest", "3");
		}
	}

}
