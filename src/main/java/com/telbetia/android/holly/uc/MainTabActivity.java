/*
 * Hosts the app's main screen: a fixed bottom indicator bound to a non-swipeable pager of five
 * fragment pages, plus labels that lead back into a meeting, SIP call or TRTC call. onCreate
 * builds the tab list from a per-user JSON preference through loadTabItems, then initView wires
 * the pager, restores the last tab and sets up the message badge gesture. Only the middle tab
 * (index 2) varies: its TabItem key decides which fragment TabAdapter creates. A TabReceiver,
 * registered in onCreate and removed in onDestroy, turns broadcasts into badge counts, label
 * visibility, tab reloads or a return to login. onResume runs the throttled update check and push
 * registration.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.telbetia.android.holly.uc.audio.SipManager;
import com.telbetia.android.holly.uc.fragment.ColleagueFragment;
import com.telbetia.android.holly.uc.fragment.ContractFragment;
import com.telbetia.android.holly.uc.fragment.CrmFragment;
import com.telbetia.android.holly.uc.fragment.GroupListFragment;
import com.telbetia.android.holly.uc.fragment.LogFragment;
import com.telbetia.android.holly.uc.fragment.MessageListFragment;
import com.telbetia.android.holly.uc.fragment.MineFragment;
import com.telbetia.android.holly.uc.fragment.MyTaskFragment;
import com.telbetia.android.holly.uc.fragment.ProjectListFragment;
import com.telbetia.android.holly.uc.fragment.ReportWorkFragment;
import com.telbetia.android.holly.uc.fragment.WorkSheetMainFragment;
import com.telbetia.android.holly.uc.linphone.ui.LinphoneMainActivity;
import com.telbetia.android.holly.uc.trtc.ui.TrtcCallOpeartActivity;
import com.telbetia.android.holly.uc.view.MySViewPager;
import com.telbetia.android.holly.uc.view.UpdatePromptDialog;
import com.telbetia.android.holly.uc.view.gooview.GooViewController;
import com.telbetia.android.holly.uc.worksheet.WorkSheetDetailActivity;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.MeetingManager;
import com.telbetia.android.utils.UpdateChecker;
import com.telbetia.phone.ui.base.BaseFragmentActivity;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.widget.BadgeView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.umeng.socialize.UMShareAPI;

import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.chat.dao.ChatMessageDao;
import app.chat.dao.FileDao;
import app.remote.api.WorkOrderApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainTabActivity extends BaseFragmentActivity {
	private FixedIndicatorView indicatorView;
	private MySViewPager viewPager;
	private IndicatorViewPager indicatorViewPager;
	/**
	 * Created in initView before the adapter builds tab views, because getViewForTab attaches
	 * messageBadge to tab 0 and taskBadge to tab 2.
	 */
	private BadgeView messageBadge, taskBadge;
	private TabReceiver receiver;
	/**
	 * Filled by loadTabItems and read by position in TabAdapter, so its order must match the fixed
	 * positions in getFragmentForPage.
	 */
	private List<TabItem> tabItems;
	private UserInfo userInfo;
	private TextView meetTv, sipTv, trtcTv;

	/**
	 * Stays 0 until the server accepts the push device id, then becomes 1 and registerPushDevice
	 * returns early on later resumes.
	 */
	private int pushRegistered = 0;

	private void initView() {
		messageBadge = new BadgeView(getApplicationContext());
		taskBadge = new BadgeView(getApplicationContext());
		meetTv = (TextView)findViewById(R.id.main_meet_tv);
		meetTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTabActivity.this, ConferenceActivity.class));
			}
		});
		sipTv = (TextView)findViewById(R.id.main_sip_tv);
		sipTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainTabActivity.this, LinphoneMainActivity.class);
				startActivity(intent);
			}
		});
		trtcTv = (TextView)findViewById(R.id.main_trtc_tv);
		trtcTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainTabActivity.this, TrtcCallOpeartActivity.class);
				startActivity(intent);
			}
		});

		viewPager = (MySViewPager) findViewById(R.id.tabmain_viewPager);
		indicatorView = (FixedIndicatorView) findViewById(R.id.tabmain_indicator);
		indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
		indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
		// A limit of 4 keeps all five pages alive around any selected page, so switching tabs does
		// not recreate fragments.
		indicatorViewPager.setPageOffscreenLimit(4);
		indicatorViewPager.setClickIndicatorAnim(false);
		// With swiping off, pages change only through indicator clicks or setCurrentItem calls.
		viewPager.setCanScroll(false);
		indicatorViewPager
				.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
					@Override
					public void onIndicatorPageChange(int preSelect, int current) {
						// The drag-to-dismiss gesture on the message badge is live only while tab
						// 0 is shown; dismissing zeroes the badge and broadcasts
						// set_chatmessage_unreadcount.
						if (current == 0) {
							messageBadge
									.setOnTouchListener(new GooViewController(
											MainTabActivity.this,
											new GooViewController.DismissListener() {
												@Override
												public void onDismiss() {
													messageBadge.setBadgeCount(0);
													sendBroadcast(new Intent("set_chatmessage_unreadcount"));
												}
											}));
						} else
							messageBadge.setOnTouchListener(null);
						// The selection is saved under the current user's key, so each user
						// reopens on their own last tab.
						CommonUtils.saveIntPref(CommonUtils.getContext(),
								CommonUtils.getUserKey(), "current_tab", current);
					}
				});
		// Restores the saved tab, defaulting to 0; the gesture below is attached directly so it
		// exists when tab 0 is restored, whether or not the listener fires for this call.
		int current = CommonUtils.getSharedPrefInt(CommonUtils.getContext(),
				CommonUtils.getUserKey(), "current_tab", 0);
		indicatorViewPager.setCurrentItem(current, false);
		if (current == 0) {
			messageBadge.setOnTouchListener(new GooViewController(
					MainTabActivity.this, new GooViewController.DismissListener() {
						@Override
						public void onDismiss() {
							messageBadge.setBadgeCount(0);
							sendBroadcast(new Intent("set_chatmessage_unreadcount"));
						}
					}));
		}

		// 是否加载过引导弹窗
		boolean isGuidedDialog = getSharedPreferences(BroadcastConstant.CONFIG, MODE_PRIVATE)
				.getBoolean("isGuidedDialog", false);
		// Once the guide dialog has been seen, the three first-load flags are set to false.
		if (isGuidedDialog) {
			CommonUtils.saveBooleanPref(getApplicationContext(), BroadcastConstant.CONFIG, "load_listfragment", false);
			CommonUtils.saveBooleanPref(getApplicationContext(), BroadcastConstant.CONFIG, "load_contactfragment", false);
			CommonUtils.saveBooleanPref(getApplicationContext(), BroadcastConstant.CONFIG, "load_minefragment", false);
		}
		// 第一次加载列表页
		boolean load_listfragment = CommonUtils.getBooleanPreference(getApplicationContext(), BroadcastConstant.CONFIG, "load_listfragment", true);
		int updatePrompt = CommonUtils.getSharedPrefInt(getApplicationContext(), BroadcastConstant.CONFIG, BroadcastConstant.UPDATEPROMPT, 0);
		// The two-image update prompt appears only when the list first-load flag is already false
		// and the stored prompt count is below 1; for example a flag of false and a count of 0
		// shows it.
		if (!load_listfragment && updatePrompt<1) {
			UpdatePromptDialog dialog = new UpdatePromptDialog(MainTabActivity.this, new int[]{R.drawable.update_prompt1, R.drawable.update_prompt2}, 1);
			dialog.show();
		}
	}

	/**
	 * 通知外网是否有新版本更新
	 */
	private void checkUpdate() {
		// 每12小时检查一次
		Long lastTime = CommonUtils.getLongPref(getApplicationContext(), "config",
				BroadcastConstant.SPKEY_VERSION_CHECK_UPDATETIME, 0L);
		Date now = new Date();

		// The threshold is 12 * 3600 * 1000 = 43,200,000 ms; because onCreate stores 0 as the last
		// time, the first onResume after creation always runs the check, and the new time is
		// stored right after the call.
		if (now.getTime() - lastTime > 12 * 3600 * 1000) {
			UpdateChecker.getInstance().checkUpdate(this, 0);
			CommonUtils.putLongPreference(getApplicationContext(), "config",
					BroadcastConstant.SPKEY_VERSION_CHECK_UPDATETIME, now.getTime());
		}
	}

	/**
	 * Returns a selected/unselected StateListDrawable built from cached files; if either file is
	 * missing it starts a background download of both and returns the default external-link icon
	 * at once, and on success the tabs are rebuilt so the next loadTabItems finds the files. Any
	 * exception also yields the default icon.
	 */
	private Drawable loadTabIcon(String iconSelected, String iconUnSelected) {

		try {

			String picDirPath = CommonUtils.getPictureCachePath();
			// Only the last name segment of each source path is kept, so ".../img/sel.png" is
			// cached as picture-cache-dir/sel.png; two sources sharing a file name share one cache
			// file.
			File selected = new File(picDirPath + "/" + (new File(iconSelected)).getName());
			File unSelected = new File(picDirPath + "/" + (new File(iconUnSelected)).getName());

			if (selected.exists() && unSelected.exists()) {

				StateListDrawable selector = new StateListDrawable();
				Drawable s = Drawable.createFromPath(selected
						.getAbsolutePath());
				Drawable u = Drawable.createFromPath(unSelected
						.getAbsolutePath());
				selector.addState(new int[] { android.R.attr.state_selected }, s);
				// The empty state set matches every state, so it must be added after the selected
				// entry; StateListDrawable uses the first match, and in reverse order the selected
				// image would never show.
				selector.addState(new int[] {}, u);

				return selector;
			} else {

				final List<String> img = new ArrayList<String>();
				final List<String> savePath = new ArrayList<String>();

				img.add(iconSelected);
				img.add(iconUnSelected);
				savePath.add(selected.getAbsolutePath());
				savePath.add(unSelected.getAbsolutePath());

				new Thread(new Runnable() {
					public void run() {
						WorkOrderApi.downloadFiles(img, savePath,
								new WorkOrderApi.Callback() {
									@Override
									public void onSuccess(String response) {
										// Rebuilding the tab list and refreshing the indicator
										// touch views, so the work is posted to the main thread.
										CommonUtils.runOnMainThread(new Runnable() {
											public void run() {
												loadTabItems();
												indicatorViewPager.notifyDataSetChanged();
											}
										});
									}

									@Override
									public void onFailure(String error) {
									}
								});
					}
				}).start();

				return CommonUtils.getDrawable(R.drawable.home_tab_externaurl);
			}
		} catch (Exception e) {
		}
		return CommonUtils.getDrawable(R.drawable.home_tab_externaurl);
	}

	/**
	 * Always produces five items in the order message, group, middle tab, colleague, mine; with
	 * the default "[]" the middle tab is the task tab, otherwise only the first element of the
	 * stored array decides it.
	 */
	private void loadTabItems(){
		tabItems.clear();
		String json = CommonUtils.getSharedPrefString(getApplicationContext(),
				CommonUtils.getUserKey(), BroadcastConstant.SPKEY_EXTRAURL_TASK, "[]");
		if("[]".equals(json)){
			tabItems.add(new TabItem(
					getResources().getString(R.string.message),
					CommonUtils.getDrawable(R.drawable.home_tab_msg)));
			tabItems.add(new TabItem(
					getResources().getString(R.string.group),
					CommonUtils.getDrawable(R.drawable.home_tab_friends)));
			tabItems.add(new TabItem(
					getResources().getString(R.string.task),
					CommonUtils.getDrawable(R.drawable.home_tab_task)));
			tabItems.add(new TabItem(
					getResources().getString(R.string.colleague),
					CommonUtils.getDrawable(R.drawable.home_tab_companion)));
			tabItems.add(new TabItem(getResources().getString(R.string.mine),
					CommonUtils.getDrawable(R.drawable.home_tab_mime)));
		}else{
			List<ExtraUrlInfo> extraUrls = JSON.parseArray(json, ExtraUrlInfo.class);
			ExtraUrlInfo tasknfo = extraUrls.get(0);
			tabItems.add(new TabItem(
					getResources().getString(R.string.message),
					CommonUtils.getDrawable(R.drawable.home_tab_msg)));
			tabItems.add(new TabItem(
					getResources().getString(R.string.group),
					CommonUtils.getDrawable(R.drawable.home_tab_friends)));
			// Keys are set only for crm, workSheet, baogong, project, contract and form; the other
			// branches leave the key empty, and TabAdapter then creates MyTaskFragment for
			// position 2.
			if(tasknfo.getFieldName().equals("crm")){
				TabItem item = new TabItem(tasknfo.getName(), CommonUtils.getDrawable(R.drawable.home_tab_crm));
				item.setKey(tasknfo.getFieldName());
				// For crm the title passed to the constructor is replaced by the field
				// description.
				item.setTitle(tasknfo.getFieldDes());
				tabItems.add(item);
			}else if(tasknfo.getFieldName().equals("workTable")){
				tabItems.add(new TabItem(tasknfo.getFieldDes(), CommonUtils.getDrawable(R.drawable.home_tab_home)));
			}else if(tasknfo.getFieldName().equals("workSheet")){
				TabItem item = new TabItem(getResources().getString(R.string.micro_work_order), CommonUtils.getDrawable(R.drawable.home_tab_worksheet));
				item.setKey(tasknfo.getFieldName());
				tabItems.add(item);
			}else if (tasknfo.getFieldName().equals("baogong")){
				TabItem item = new TabItem(getResources().getString(R.string.report_work), CommonUtils.getDrawable(R.drawable.tab_reportworkfragment_selector));
				item.setKey("baogong");
				tabItems.add(item);
			}else if(tasknfo.getFieldName().equals("task")){
				tabItems.add(new TabItem(
						getResources().getString(R.string.task),
						CommonUtils.getDrawable(R.drawable.home_tab_task)));
			}else if(tasknfo.getFieldName().equals("approval")){
				tabItems.add(new TabItem(
						getResources().getString(R.string.approval),
						CommonUtils.getDrawable(R.drawable.tab_approvefragment_selector)));
			}else if(tasknfo.getFieldName().equals("project")){
				TabItem item = new TabItem(getResources().getString(R.string.project), CommonUtils.getDrawable(R.drawable.tab_project_selector));
				item.setKey(tasknfo.getFieldName());
				tabItems.add(item);
			}else if(tasknfo.getFieldName().equals("contract")){
				TabItem item = new TabItem(getResources().getString(R.string.contract), CommonUtils.getDrawable(R.drawable.tab_contract_selector));
				item.setKey(tasknfo.getFieldName());
				tabItems.add(item);
			}else if(tasknfo.getFieldName().equals("form")){
				TabItem item = new TabItem(getResources().getString(R.string.form), CommonUtils.getDrawable(R.drawable.tab_log_selector));
				item.setKey(tasknfo.getFieldName());
				tabItems.add(item);
			}else if(tasknfo.getFieldName().equals("yunkefu")){
				// Names longer than four characters are cut to their first four, so "Customer"
				// becomes "Cust" while "OKR" stays whole.
				tabItems.add(new TabItem(tasknfo.getName().length()>4?tasknfo.getName().substring(0,4):tasknfo.getName(), CommonUtils.getDrawable(R.drawable.home_tab_callcenter)));
			}else if(tasknfo.getFieldName().equals("okr")){
				tabItems.add(new TabItem(tasknfo.getName().length()>4?tasknfo.getName().substring(0,4):tasknfo.getName(), CommonUtils.getDrawable(R.drawable.home_tab_okr)));
			}else{
				// 外链标签：有自定义图标时使用自定义图标
				if (!TextUtils.isEmpty(tasknfo.getSelectedImg()) && !TextUtils.isEmpty(tasknfo.getUnSelectedImg())) {
					tabItems.add(new TabItem(tasknfo.getName().length()>4?tasknfo.getName().substring(0,4):tasknfo.getName(), loadTabIcon(tasknfo.getSelectedImg(), tasknfo.getUnSelectedImg())));
				} else
				tabItems.add(new TabItem(tasknfo.getName().length()>4?tasknfo.getName().substring(0,4):tasknfo.getName(), CommonUtils.getDrawable(R.drawable.home_tab_externaurl)));
			}
			tabItems.add(new TabItem(
					getResources().getString(R.string.colleague),
					CommonUtils.getDrawable(R.drawable.home_tab_companion)));
			tabItems.add(new TabItem(getResources().getString(R.string.mine),
					CommonUtils.getDrawable(R.drawable.home_tab_mime)));
		}
	}

	/**
	 * Getters turn a null title or key into "" and store it, so TabAdapter can call equals on the
	 * key without a null check.
	 */
	private class TabItem {
		private Drawable icon;
		private String title;
		private String key;
		
		public TabItem(String title, Drawable icon) {
			this.title = title;
			this.icon = icon;			
		}

		public Drawable getIcon() {
			return icon;
		}
		
		public String getTitle() {
			if (title == null)
				title = "";
			return title;
		}
		
		public String getKey() {
			if (key == null)
				key = "";
			return key;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setKey(String key) {
			this.key = key;
		}	
	}

	private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter { // 主选项适配器
		public TabAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			if (tabItems == null)
				return 0;
			return tabItems.size();
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Positions map to fixed fragments; only position 2 reads its TabItem key, and any
			// position past 4 returns null, which the five-item list never reaches.
			switch(position){
			case 0:{
				return new MessageListFragment();
			}				
			case 1:				
				return new GroupListFragment();
			case 2:{
				final TabItem item = tabItems.get(position);
				if (item.getKey().equals("crm")) {
					return new CrmFragment();
				}else if (item.getKey().equals("workSheet")) {
					return new WorkSheetMainFragment();
				}else if(item.getKey().equals("baogong")){
					Fragment fragment = new ReportWorkFragment();
					Bundle bundle = new Bundle();
					// Tells the report-work page it is shown as a top-level tab with canGoBack set
					// to false.
					bundle.putBoolean("canGoBack", false);
					fragment.setArguments(bundle);
					return fragment;
				}else if (item.getKey().equals("project")){
					return new ProjectListFragment();
				}else if(item.getKey().equals("contract")){
					return new ContractFragment();
				}else if(item.getKey().equals("form")){
					return new LogFragment();
				}else{
					return new MyTaskFragment();
				}
			}
			case 3:{
				return new ColleagueFragment();
			}
			case 4:{
				return new MineFragment();
			}
			}
			return null;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			ViewHolder holder = ViewHolder.obtain(getApplicationContext(), convertView, container, R.layout.activity_tabmain_tabitem);
			RelativeLayout layout = (RelativeLayout)holder.findView(R.id.rl_tab);
			TextView title = (TextView) holder.findView(R.id.activity_tabmain_tabitem_title);
			ImageView icon = (ImageView) holder.findView(R.id.activity_tabmain_tabitem_icon);
			final TabItem item = tabItems.get(position);
			title.setText(item.getTitle());
			icon.setBackgroundDrawable(item.getIcon());
			// Called again whenever the adapter is replaced or notified, so the badges are
			// reattached to the fresh tab layouts each time.
			if(position == 0){
				messageBadge.setTargetView(layout);
			}else if(position ==2){
				taskBadge.setTargetView(layout);
			}
			return holder.getRootView();
		}
	}

	private void checkPatchUpdate() {
		Long lastTime = CommonUtils.getLongPref(getApplicationContext(), "config", "patch_updatetime", 0L);
		Date now = new Date();
		// 120 * 60 * 1000 = 7,200,000 ms; once that much time has passed, only the timestamp is
		// renewed and no other work is started.
		if (now.getTime() - lastTime > 120 * 60 * 1000) {
			// 仅记录检查时间
			CommonUtils.putLongPreference(getApplicationContext(), "config", "patch_updatetime", now.getTime());
		}
	}

	/**
	 * Registers the push device id with the server for the current user; success sets
	 * pushRegistered, while a failure leaves it 0, so the next onResume tries again.
	 */
	private void registerPushDevice() {
		if (pushRegistered == 1)
			return;
		String sendRegistry = CommonUtils.getDeviceId();

		if (TextUtils.isEmpty(sendRegistry))
			return;
		String registry = PushServiceFactory.getCloudPushService().getDeviceId();
		// When the push service reports a non-empty id that differs from the stored one, the new
		// id is saved and sent instead.
		if (!TextUtils.isEmpty(registry) && !registry.equals(sendRegistry)) {
			CommonUtils.saveDeviceId(registry);
			sendRegistry = registry;
		}
		WorkOrderApi.getInstance().fetchByKey(userInfo.getAccount(), userInfo.getId(), sendRegistry, new IndexedCallback<String>() {
			@Override
			public void onItem(int index, String response) {
				pushRegistered = 1;
			}
			@Override
			public void onFailure(int errssn, String response) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share library so its own callbacks can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabmain);
		// userInfo must be read first, because FileDao here and registerPushDevice later use its
		// id and account.
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		tabItems = new ArrayList<TabItem>();
		// tabItems must exist and be filled before initView, since the adapter's getCount and
		// getViewForTab read it.
		loadTabItems();
		initView();
		new ChatMessageDao(getApplicationContext()).updateSendStatus();
		new FileDao(getApplicationContext()).updateStatesForUser(userInfo.getId());
		// Zeroing the last check time forces checkUpdate to run on the first onResume.
		CommonUtils.putLongPreference(getApplicationContext(), "config", BroadcastConstant.SPKEY_VERSION_CHECK_UPDATETIME, 0L);
		// A pending work sheet id opens its detail page once, then is cleared so recreating the
		// activity does not reopen it.
		if (!TextUtils.isEmpty(UCApplication.pendingTitle)) {
			startActivity(new Intent(this, WorkSheetDetailActivity.class).putExtra("workSheetId", UCApplication.pendingTitle));
			UCApplication.pendingTitle = "";
		}
		receiver = new TabReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("session_expired");
		filter.addAction(BroadcastConstant.OUT_CONFERENCE_FINISH);
		filter.addAction("forceupdata");
		filter.addAction("forceupdate_mask_material");
		filter.addAction("auto_login_failure");
		filter.addAction("doormune_change");
		filter.addAction("spkey_task_count");
		filter.addAction("show_listfragment");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);	// 网络状态改变
		filter.addAction("set_unreadcount");
		filter.addAction("sip_call_state");
		filter.addAction("my_trtc_call_state");
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset make sure the receiver is unregistered only once.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		UpdateChecker.reset();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is first offered to the message list when tab 0 is showing; if it is not consumed,
		// the task moves to the background instead of finishing, so the main screen stays alive.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MessageListFragment fragment=null;
			for(Fragment fm:getSupportFragmentManager().getFragments()) {
				if (fm instanceof MessageListFragment) {
					fragment = (MessageListFragment) fm;
					break;
				}
			}

			if (fragment!=null && viewPager.getCurrentItem() ==0) {
				if (fragment.handleBackKey(keyCode, event))
					return true;
			}
			moveTaskToBack(false);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every attached fragment receives the result, so whichever one asked for the permission
		// can handle the answer.
		for (Fragment fragment:getSupportFragmentManager().getFragments())
			if (fragment!=null)
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private class TabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both login failures open the login screen as a dialog and finish this screen;
			// auto_login_failure uses the broadcast's error text, or a default message when it is
			// empty.
			if ("session_expired".equals(intent.getAction())) {
				Intent expiredIntent = new Intent(MainTabActivity.this, LoginActivity.class);
				expiredIntent.putExtra("isDialog", true);
				expiredIntent.putExtra("loginmsg", getResources().getString(R.string.session_expired));
				startActivity(expiredIntent);
				finish();
			} else if ("auto_login_failure".equals(intent.getAction())) {
				Intent expiredIntent = new Intent(MainTabActivity.this, LoginActivity.class);
				expiredIntent.putExtra("isDialog", true);
				String msg = intent.getStringExtra("error");
				expiredIntent.putExtra("loginmsg", TextUtils.isEmpty(msg) ? getResources().getString(R.string.nologin_error) : msg);
				startActivity(expiredIntent);
				finish();
			} else if ("forceupdata".equals(intent.getAction())) {
				UpdateChecker.getInstance().checkUpdate(MainTabActivity.this, 1);
			} else if ("forceupdate_mask_material".equals(intent.getAction())) {
				if(intent.getBooleanExtra("isShow", false)){
					showProgress(getResources().getString(R.string.updating_please_wait), false);
				}else{
					dismissProgress();
				}
			} else if (BroadcastConstant.OUT_CONFERENCE_FINISH.equals(intent.getAction())) {
				// The meeting label is hidden only if the meeting manager reports that no meeting
				// is still running.
				if(!MeetingManager.inMeeting){
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.meeting_ended),
							Toast.LENGTH_SHORT).show();
					meetTv.setVisibility(View.GONE);
				}
			} else if ("set_unreadcount".equals(intent.getAction())){
				int unReadCount = intent.getIntExtra("unReadCount",0);
				// Counts above 99 show as "99+", so 150 shows "99+" and 7 shows "7".
				if(unReadCount>99)
					messageBadge.setText("99+");
				else
					messageBadge.setText(unReadCount+"");
			} else if ("doormune_change".equals(intent.getAction())) {
				// A new adapter forces every page and tab view to be rebuilt, since the middle tab
				// may have changed; the current index is then reselected and open web pages are
				// told to close.
				loadTabItems();
				indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
				indicatorViewPager.setCurrentItem(indicatorViewPager.getCurrentItem(), false);
				sendBroadcast(new Intent("finish_onlinewebactivity"));
			} else if ("spkey_task_count".equals(intent.getAction())) {
				int count = intent.getIntExtra("count", 0);
				// A count of -1 shows an empty badge that stays visible; any other count goes
				// through setBadgeCount with hide-on-null turned on.
				if (count == -1) 	{	
					taskBadge.setText("");
					taskBadge.setHideOnNull(false);
				} else {
					taskBadge.setBadgeCount(count);
					taskBadge.setHideOnNull(true);
				}
			} else if ("show_listfragment".equals(intent.getAction())) {
				indicatorViewPager.setCurrentItem(0, false);
			} else if ("pull_small_routine".equals(intent.getAction())) {
				// 不处理
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) { //对网络状态进行判断
				// Updates the app-wide network flag, then rebroadcasts NET_STATE for other
				// listeners.
				if(CommonUtils.isNetworkConnected()){ // 有网络连接
					UCApplication.netConnected = true;
				}else{
					UCApplication.netConnected = false;
				}
				context.sendBroadcast(new Intent(BroadcastConstant.NET_STATE));
			} else if ("sip_call_state".equals(intent.getAction())) {
				int res = intent.getIntExtra("type", 0);
				// Type 0 hides the SIP label and any other value shows it.
				sipTv.setVisibility(res == 0 ? View.GONE : View.VISIBLE);
			}else if("my_trtc_call_state".equals(intent.getAction())) {
				int type = intent.getIntExtra("type", 0);
				// Type 1 shows the TRTC label, type 2 hides it, and any other value leaves it as
				// it is.
				if (type == 1) {
					trtcTv.setVisibility(View.VISIBLE);
				} else if (type == 2) {
					trtcTv.setVisibility(View.GONE);
				}
			} else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
				// State 0 turns call vibration on and state 1 turns it off, only during an active
				// SIP call; the default of 2 matches neither, and SipManager.instance is checked
				// first so nothing happens when no SIP manager exists.
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 2) == 0) {
						if (SipManager.instance != null && SipManager.getInstance(CommonUtils.getContext()).isInCall())
							SipManager.getInstance(CommonUtils.getContext()).setVibrateOnCall(true);
					} else if (intent.getIntExtra("state", 2) == 1) {
						if (SipManager.instance != null && SipManager.getInstance(CommonUtils.getContext()).isInCall())
							SipManager.getInstance(CommonUtils.getContext()).setVibrateOnCall(false);
					}
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground; the meeting label is shown only here, since the
		// receiver only ever hides it.
		checkUpdate();				//检查外网是否有新的版本
		registerPushDevice();
		CommonUtils.startPushService();
		if(MeetingManager.inMeeting){
			meetTv.setVisibility(View.VISIBLE);
		}else{
			meetTv.setVisibility(View.GONE);
		}
	}
}
