/*
 * Runs the conference-call screen. It shows the participant grid and lets the host call, cancel,
 * mute, unmute, hang up or remove each member, start or end the whole meeting, and share an
 * invitation. When no meeting is running, ContactsLoader runs on the shared thread pool. It merges
 * database members, the logged-in user, phone contacts and the cached participant file into
 * MeetingManager's collections, then posts INIT_SUCCESS so the main thread rebinds the grid and
 * loads the conference. Every MeetingManager request reports its return code as a message to the
 * one handler, which updates the balance, dialogs and toasts. ConferenceReceiver refreshes the
 * grid and call button on conference and network broadcasts, and member state codes 0 to 5 decide
 * both rendering and the actions a tap offers.
 */
package com.telbetia.android.holly.uc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.chat.dao.MemberDao;
import com.telbetia.android.holly.uc.view.ConferenceCallPopup;
import com.telbetia.android.holly.uc.view.MyGridView;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.ConferenceContacts;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.android.utils.MeetingManager;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 电话会议界面
 */
public class ConferenceActivity extends UcBaseActivity {
	/**
	 * Singleton fetched in initData; its getMembers() list is handed to the adapter and also
	 * indexed by grid position in the click listener.
	 */
	private MeetingManager conferenceManager;// 会议管理器
	private TextView netStatusView;
	/**
	 * Title-bar subtitle reused to show the meeting balance; it is hidden when a balance request
	 * fails.
	 */
	private TextView balanceText;// 初始化、费用余额
	private MyGridView memberGrid;
	private MemberAdapter memberAdapter;
	private LinearLayout shareLayout;
	private ImageView shareImage;
	private Button callAllButton;
	private ScrollView scrollView;
	private UserInfo userInfo;
	/**
	 * Pulse animations shared by every grid cell: scale for members in a call, alpha for members
	 * being called.
	 */
	private ScaleAnimation scaleAnimation;
	private AlphaAnimation alphaAnimation;
	/**
	 * Registered in onCreate, then unregistered and nulled in onDestroy.
	 */
	private ConferenceReceiver receiver;
	
	/**初始化界面数据*/
	private void initData() {
		// Order matters: the adapter in initViews is built from the manager's member list, and
		// initMeetingState touches memberGrid and balanceText, so each step needs the one before
		// it.
		conferenceManager = MeetingManager.getInstance();
		userInfo = conferenceManager.getUserInfo();
		initAnimations();
		initViews();
		initMeetingState();
	}
	
	/**创建动画效果*/
	private void initAnimations() {
		// Scales from 90% to full size around the view's center in one-second cycles; with
		// Integer.MAX_VALUE repeats it keeps running until bindView calls clearAnimation.
		scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setRepeatCount(Integer.MAX_VALUE);

		// Fades from opaque to 20% alpha over one second, repeated the same way.
		alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
	}
	
	/**初始化会议状态，加载数据*/
	private void initMeetingState() {
		// Contacts are loaded only on a fresh entry; when a meeting is already running, the
		// manager's existing data is reused and only the stored balance is shown.
		if(!MeetingManager.inMeeting){
			// INIT_SUCCESS does not dismiss this dialog; the handler dismisses it in the
			// login-info, common-request and load-failure branches.
			showProgress(getResources().getString(R.string.init_meeting_room), false);
			memberGrid.setAdapter(null);// 加载期间解除列表绑定，加载完成后(INIT_SUCCESS)重新绑定
			UCApplication.threadPool.execute(new ContactsLoader());//加载通讯录、会议人员（耗时）
		}else{
			balanceText.setText(getResources().getString(R.string.balance_1)+":"+conferenceManager.balance+getResources().getString(R.string.yuan));//会议费用余额
			balanceText.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// The what values come from two sources. INIT_SUCCESS and INITDATA_FAILURE are posted by
			// ContactsLoader. The rest are return codes passed through ActionCallback or the
			// cancelCall callback.
			// Because this handler is created on the main thread, every branch runs there.
			switch (msg.what) {
			case HandlerConstant.INIT_SUCCESS: // 加载电话会议数据成功
				// Rebinding after the load lets the grid show the members ContactsLoader appended;
				// loadConference then reports a return code that re-enters this switch.
				memberGrid.setAdapter(memberAdapter);
				memberAdapter.notifyDataSetChanged();
				conferenceManager.loadConference(new ActionCallback());
				break;
			case HandlerConstant.INITDATA_FAILURE: // 加载会议数据错误
				dismissProgress();
				showChoiceDialog(getResources().getString(R.string.init_data_failed_1), "", getResources().getString(R.string.leave_meeting),
						"", 1, new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
								onBackPressed();
							}
						});
				break;
			case HandlerConstant.CONFERENCE_REQUEST_LOGINUSERINFO_SUCCESS: // 获取余额并开启轮询
				dismissProgress();
				// Balance and event monitoring start only after user info has loaded; the balance
				// result comes back here through ActionCallback.
				conferenceManager.getBalance(new ActionCallback());
				conferenceManager.startMonitor();
				break;
			case HandlerConstant.CONFERENCE_REQUEST_LOGINUSERINFO_FAILURE: // 获取用户信息失败
				dismissProgress();
				// No dialog is shown once the activity is finishing.
				if (!isFinishing()) {
					showConfirmDialog(getResources().getString(R.string.get_user_info_failed), "", getResources().getString(R.string.try_again), 
							getResources().getString(R.string.leave_meeting), new DialogHelper.UpdateListener() {

								@Override
								public void onPositive() {
									// Retry reloads the session ID from the USERINFO preferences,
									// falling back to an empty string when none is stored, before
									// repeating loadConference.
									conferenceManager.getUserInfo().setMepSessionID(
											CommonUtils.getSharedPrefString(
													getApplicationContext(),
													BroadcastConstant.USERINFO,
													"mepsessionid", ""));
									conferenceManager
											.loadConference(new ActionCallback());
								}

								@Override
								public void onNegative() {
									onBackPressed();
								}
							});
				}
				break;
			case HandlerConstant.CANCEL_CALL_SUCCESS: // 刷新成员列表并提示
				// The cancel callback already reset this member to state 0, so the refresh redraws
				// it as not joined.
				memberAdapter.notifyDataSetChanged();
				showToast((String) msg.obj);
				break;
			case HandlerConstant.CANCEL_CALL_FAILURE: // 提示返回信息
				showToast((String) msg.obj);
				break;
			case HandlerConstant.REQUEST_BALANCE_SUCCESS: // 显示余额
				balanceText.setVisibility(View.VISIBLE);
				// msg.obj is the balance text from the callback. For example, a returnInfo of 12.5
				// makes the subtitle read the balance label, a colon, 12.5 and the currency unit.
				balanceText.setText(getResources().getString(R.string.balance_1)+":"+(String) msg.obj+ getResources().getString(R.string.yuan));
				break;
			case HandlerConstant.REQUEST_BALANCE_FAILURE: // 隐藏余额
				balanceText.setVisibility(View.GONE);
				break;
			case HandlerConstant.COMMON_REQUEST_SUCCESS: // 关闭加载框并提示
				dismissProgress();
				showToast((String) msg.obj);
				break;
			case HandlerConstant.COMMON_REQUEST_FAILURE: // 余额不足时提示离开会议，否则提示返回信息
				dismissProgress();
				String message = (String) msg.obj;
				// The literal noFee in returnInfo marks insufficient balance and gets a dialog
				// with a single leave button; any other text is only toasted.
				if ("noFee".equals(message)) {
					showChoiceDialog(getResources().getString(R.string.insufficient_balance), "", getResources().getString(R.string.leave_meeting), "", 1,
							new DialogHelper.ConfirmListener() {

								@Override
								public void onConfirm() {
									onBackPressed();
								}
							});
				} else {
					showToast(message);
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Title-bar widgets are looked up inside the included publicTitle view rather than in the
		// whole layout.
		View titleBar = findViewById(R.id.publicTitle);
		LinearLayout backImageButton = (LinearLayout) titleBar.findViewById(R.id.img_pb_title_back);
		TextView titleTextView = (TextView) titleBar.findViewById(R.id.tv_title);
		netStatusView = (TextView) titleBar.findViewById(R.id.tv_hasNet);
        balanceText = (TextView) titleBar.findViewById(R.id.tv_sub_title);

		// 顶部标题栏
		titleTextView.setText(getIntent().getStringExtra("title"));
		backImageButton.setVisibility(View.VISIBLE);

		this.scrollView = (ScrollView) findViewById(R.id.scrollView);
		this.memberGrid = (MyGridView) findViewById(R.id.conference_gv);
		this.shareLayout = (LinearLayout) findViewById(R.id.ll_share);
		this.shareImage = (ImageView) findViewById(R.id.img_share);
		ImageView addMemberImage = (ImageView) findViewById(R.id.img_add_member);
		this.callAllButton = (Button) findViewById(R.id.conference_bt_callAll);

		// The adapter is bound here right away; initMeetingState may unbind it again while
		// contacts load.
		memberAdapter = new MemberAdapter(getApplicationContext(), conferenceManager.getMembers(), R.layout.conference_gvitem);
		memberGrid.setAdapter(memberAdapter);
		// 监听
		memberGrid.setOnItemClickListener(new MemberItemClickListener());
		// One listener instance serves all five clickable views and dispatches on the view ID.
		ButtonClickListener buttonListener = new ButtonClickListener();
		backImageButton.setOnClickListener(buttonListener);
		shareImage.setOnClickListener(buttonListener);
		addMemberImage.setOnClickListener(buttonListener);
		callAllButton.setOnClickListener(buttonListener);
		netStatusView.setOnClickListener(buttonListener);
	}
	
	/**
	 * 从会议临时缓存文件拿到各个联系人信息
	 */
	private void restoreMembersFromFile() throws IOException {
		// The cache is a per-user file in app-private storage named after the username; it holds
		// semicolon-separated phone numbers.
		File file = getFileStreamPath(userInfo.getUsername() + "(meetInfo).txt");
		// 如果清除过剩与会人员，先删除缓存文件
		String isClearString = CommonUtils.getSharedPrefString(getApplicationContext(), BroadcastConstant.EXCESSIVE, BroadcastConstant.ISCLEARCONFENRENCE,"true");
		if ("true".equals(isClearString)) {
			if (file.exists()) {
				file.delete();
			}
		}
		// 之后将清除标记置为false
		CommonUtils.putStringPreference(getApplicationContext(), BroadcastConstant.EXCESSIVE,BroadcastConstant.ISCLEARCONFENRENCE, "false");
		
		
		// A missing or empty cache means there are no earlier participants, which is not treated
		// as an error.
		if (!file.exists() || file.length() == 0) {
			return;
		}
		
		FileInputStream fis = openFileInput(userInfo.getUsername() + "(meetInfo).txt");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// Reads the whole file in 1 KB chunks; toString then decodes the bytes with the platform
		// default charset.
		while ((len = fis.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}

		String phoneNumbers = bos.toString();
		// An IOException while reading skips these closes and propagates to ContactsLoader, which
		// posts INITDATA_FAILURE.
		bos.close();
		fis.close();
		// For example, 111;222; splits into two entries, because String.split drops trailing empty
		// strings; an empty piece between two semicolons would still be looked up.
		String[] phoneArray = phoneNumbers.split(";");
		ConferenceContacts contacts =conferenceManager.getContacts();
		List<Member> oldMember=new ArrayList<Member>();
		for (int i = 0; i < phoneArray.length; i++) {
			String mobile=phoneArray[i];
			List<Member> list = contacts.getContactsByMobile(mobile);
			// Numbers not found among known contacts become external members with fromPlace 2,
			// keyed by the number and shown with the number as their name.
			if (list.size() == 0) { // 不在现有联系人数据中
				Member member = new Member();
				member.setDisplayname(mobile);
				member.setMobile(mobile);
				member.setSelect(true);
				member.setFromPlace(2);
				contacts.getExternalContacts().put(mobile, member);// 添加到外部联系人集合
				oldMember.add(member);
			} else { // 已有的联系人
				// When several contacts share the number, only the first is marked selected and
				// restored.
				Member member = list.get(0);
				member.setSelect(true);
				oldMember.add(member);
			}
		}
		// Restored members are appended after the caller that ContactsLoader added earlier, so the
		// caller comes before them in the grid.
		conferenceManager.getMembers().addAll(oldMember);
	}
	
	/**更新与会人员下面呼叫/结束按钮的文字*/
	private void updateCallButton(){
		// Reads the static inMeeting flag, so it is called again on resume and on start and finish
		// broadcasts to keep the label current.
		if (MeetingManager.inMeeting) {
			callAllButton.setText(getResources().getString(R.string.end_meeting));
		} else {
			callAllButton.setText(getResources().getString(R.string.start_meeting));
		}
	}
	
	/**构建邀请信息*/
	private String buildInvitationText() {
		String accessNo_ = "";
		String accessNo = "";
		// Builds two comma-terminated lists from the manager's access numbers: every number as
		// given, and an international form. For example, 01012345 becomes +861012345, +86555 is
		// kept, and 4001 is left out of the international list.
		for (String _number : conferenceManager.getNumbers()) {
			accessNo_ += _number + ",";// 国内拨号--全部
			if (_number.startsWith("+86")) {
				accessNo += _number + ",";// 国际拨号--全加+86
			} else if (_number.startsWith("0")) {// 国际拨号--去0加+86
				accessNo += _number.replaceFirst("0", "+86") + ",";
			}
		}
		// Each list keeps its trailing comma before the next label, and the conference number from
		// userInfo appears twice: after the password label and after the English ID phrase.
		String text = userInfo.getDisplayname() + getResources().getString(R.string.meeting_invitation_domestic) +
				accessNo_ + getResources().getString(R.string.meeting_invitation_international)
				+ accessNo +getResources().getString(R.string.meeting_password)+userInfo.getConference()+"。international conference please call "+accessNo+"Conference ID is "+userInfo.getConference()+ getResources().getString(R.string.period);
		
		return text;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showShareGuide() {
		// Places three guide images around the share icon's on-screen position, inside a
		// full-screen transparent dialog.
		final int[] location = new int[2];
		shareImage.getLocationOnScreen(location);
		double x = location[0];
		double y = location[1];
		int height = this.shareImage.getMeasuredHeight();
		// Reserves 70 dp at the screen bottom; an icon that reaches into this band is treated as
		// covered and placed by the share bar instead.
		int differHeight = CommonUtils.dpToPxRounded(70);
		final Dialog guideDialog = new Dialog(this, R.style.Transparent);
		guideDialog.setContentView(R.layout.conference_share_load);
		WindowManager.LayoutParams layoutParams = guideDialog.getWindow()
				.getAttributes();
		layoutParams.height = UCApplication.screenHeight;
		layoutParams.width = UCApplication.screenWidth;
		guideDialog.getWindow().setAttributes(layoutParams);
		ImageView load1View = (ImageView) guideDialog
				.findViewById(R.id.conference_load_iv);
		ImageView load2View = (ImageView) guideDialog
				.findViewById(R.id.con_load_2);
		ImageView load3View = (ImageView) guideDialog
				.findViewById(R.id.con_load_3);
		// Measuring the images before the dialog is shown gives the sizes that the offsets below
		// depend on.
		CommonUtils.measureView(load1View);
		CommonUtils.measureView(load2View);
		CommonUtils.measureView(load3View);
		// 分享图标被底部遮挡时，按分享栏位置计算引导图位置
		if (y + height >= UCApplication.screenHeight - differHeight) {
			int shareLayoutHeight = this.shareLayout.getMeasuredHeight();
			// x moves right by half the icon's height in both branches. For example, with y 1800,
			// height 100, a 1920 screen and 70 dp at 210 px, 1900 is at least 1710, so y is
			// recomputed from the share bar's height.
			x += height / 2;
			y = UCApplication.screenHeight - differHeight - shareLayoutHeight + height / 2;
		} else {
			x += height / 2;
			y += height / 2;
		}
		// Centers load2 on the computed point; load1 sits directly above it, and load3 starts half
		// of load1's width to the right.
		y -= load2View.getMeasuredHeight() / 2;
		x -= load2View.getMeasuredWidth() / 2;
		load1View.setX((int) x);
		load1View.setY((int) y - load1View.getMeasuredHeight());
		load2View.setX((int) x);
		load2View.setY((int) y);
		load3View.setX((int) x + load1View.getMeasuredWidth() / 2);
		load3View.setY((int) y);
		guideDialog.show();
		load3View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideDialog.dismiss();
				// Saving conference_load as true stops onWindowFocusChanged from showing the guide
				// again.
				CommonUtils.saveBooleanPref(getApplicationContext(), BroadcastConstant.CONFIG, "conference_load", true);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Clears the flag that onResume sets, saves the member list through the manager, then
		// closes the screen; the leave dialogs and the back arrow also exit through here.
		MeetingManager.outgoing = false;//退出标记
		conferenceManager.saveMeetInfo();// 保存会议列表
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference);
		initData();
		// Listens for the four actions that ConferenceReceiver dispatches on.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.CONFERENCE_HAS_EVENT);
		filter.addAction(BroadcastConstant.CONFERENCE_START);
		filter.addAction(BroadcastConstant.CONFERENCE_FINISH);
		filter.addAction(BroadcastConstant.NET_STATE);
		receiver = new ConferenceReceiver();
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep a second pass from unregistering the receiver twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MeetingManager.outgoing = true;//表示在电话会议（准备）界面
		// Redraws member states that may have changed while another screen, such as the add-member
		// screen, was in front.
		memberAdapter.notifyDataSetChanged();//刷新界面
		updateCallButton();//根据是通话状态还是未通话状态刷新底部按钮
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		boolean isLoad = CommonUtils.getBooleanPreference(
				getApplicationContext(), BroadcastConstant.CONFIG,
				"conference_load", false);
		// The guide appears only when the window is focused, the guide has not been dismissed
		// before, and the manager reports a connection; scrolling to the bottom first brings the
		// share icon into view.
		if (hasFocus && !isLoad && conferenceManager.connected) {
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			showShareGuide();
		}
	}
	
	/**会议列表中成员头像item点击事件拦截*/
	private class MemberItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Kept as a field so the button listener built in onItemClick can dismiss the popup it
		 * belongs to.
		 */
		private ConferenceCallPopup popup;

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position indexes the manager's member list directly, so the adapter order
			// must match that list.
			final Member member = conferenceManager.getMembers().get(position);
			final int state = member.getMeetstate();
			String mobile = member.getMobile();
			String meetNumber="";
			int type=0;
			// Only the host's own cell in an idle state (0, 4 or 5) gets the service number and
			// conference number joined by a semicolon, plus popup type 3; every other tap passes
			// an empty number and type 0.
			if (userInfo.getId().equals(member.getUserid()) && (state == 0 || 
					state == 4 || state == 5)) {
				meetNumber = conferenceManager.getServiceNumber() + ";" + userInfo.getConference();
				type = 3;
			}
			popup = new ConferenceCallPopup(getApplicationContext(), mobile, meetNumber, type, state, 
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_call: // 呼出 or 取消呼叫 or 静音 or 取消静音
						if (state == 0 || state == 4 || state == 5) { // 未加入 or 退出会议 or 被拒接 ,这种状态下的用户，只能加入会议
							showToast(getResources().getString(
										R.string.outbound_call));
							List<String> mobileList = new ArrayList<String>();
							mobileList.add(member.getMobile());
							// Calls out one number; the result comes back as a return code through
							// ActionCallback.
							conferenceManager.callOutNumbers(mobileList,
									new ActionCallback());
							
						} else if (state == 1) { // 呼叫中
							showToast(getResources().getString(R.string.cancel_call));
							conferenceManager.cancelCall(member.getMobile(), new MeetingManager.ResultCallback() {
										@Override
										public void onSuccess(int returnCode,String returnInfo) {
											// The member is reset before posting so
											// CANCEL_CALL_SUCCESS redraws it as not joined; both
											// outcomes go through the handler so the UI work runs
											// on the main thread.
											member.setMeeting(false);
											member.setMeetstate(0);
											Message message = handler.obtainMessage(returnCode, returnInfo);
											handler.sendMessage(message);
										}
										@Override
										public void onFailure(int returnCode, String returnInfo) {
											Message message = handler.obtainMessage(returnCode, returnInfo);
											handler.sendMessage(message);
										}
									});

						} else if (state == 2) { // 通话中
							showToast(getResources().getString(R.string.mute));
							// Mute and unmute address the member by user number, hang-up uses the
							// channel, and calls use the mobile.
							conferenceManager.muteMember(member.getUserNum(),
									new ActionCallback());
						} else if (state == 3) { // 静音中
							showToast(getResources().getString(R.string.unmute));
							conferenceManager.unmuteMember(member.getUserNum(), new ActionCallback());
						}
						break;
					case R.id.btn_remove: // 删除 or 挂断
						if (state == 2 || state == 3) { // 通话中 or 静音中
							showToast(getResources().getString(R.string.hanging_up));
							conferenceManager.endCall(member.getChannel(),
									new ActionCallback());
						} else {
							// Members not in a call are removed locally with no manager request,
							// after their selection and state are cleared.
							member.setSelect(false);
							member.setMeetstate(0);
							conferenceManager.getMembers().remove(member);
							memberAdapter.notifyDataSetChanged();
						}
						break;
					}
					// Any button closes the popup after its action has started.
					popup.dismiss();
				}
			});
			// Anchored at the bottom center of the root view whose ID is rl.
			popup.showAtLocation((View) findViewById(R.id.rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**标题栏、分享、添加成员及底部呼叫按钮的点击监听*/
	private class ButtonClickListener implements View.OnClickListener {

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back: // 点击标题栏的图标返回箭头
				onBackPressed();
				break;
			case R.id.img_share:
				// The share screen receives the service number and the full invitation text.
				Intent intent = new Intent(ConferenceActivity.this,
						ConferenceShareActivity.class);
				intent.putExtra("shareMobile",
						conferenceManager.getServiceNumber());
				intent.putExtra("copyContent", buildInvitationText());
				startActivity(intent);
				break;
			case R.id.img_add_member:
				Intent addMeetingIntent = new Intent(ConferenceActivity.this,
						TelMeetActivity.class);
				startActivity(addMeetingIntent);
				break;
			case R.id.conference_bt_callAll:
				// Outside a meeting, every idle member (state 0, 4 or 5) is collected and called
				// after confirmation; members already ringing or talking are skipped.
				if (!MeetingManager.inMeeting) {
					if (conferenceManager.getMembers().size() == 0) {
						showToast(getResources().getString(R.string.add_members_prompt));
						return;
					}

					final ArrayList<String> mobiles = new ArrayList<String>();
					for (Member member : conferenceManager.getMembers()) {
						int meetstate = member.getMeetstate();
						if (meetstate == 0 || meetstate == 4	|| meetstate == 5) {
							mobiles.add(member.getMobile());// 未加入、退出、拒接
						}
					}
					// If every member is busy there is nothing to call, so no dialog appears.
					if (mobiles.size() == 0) {
						showToast(getResources().getString(R.string.all_members_in_meeting));
						return;
					}
					// The progress dialog shown on confirm is dismissed in the handler when a
					// common-request code arrives.
					showChoiceDialog(getResources().getString(R.string.callAll),
							getResources().getString(R.string.calling_all_participants),
							getResources().getString(R.string.ok_),
							getResources().getString(R.string.cancel),0,
							new DialogHelper.ConfirmListener() {
								public void onConfirm() {
									showProgress(getResources().getString(R.string.calling_1)+"...", false);
									conferenceManager.callOutNumbers(mobiles,new ActionCallback());
								}
							});
				} else {
					if (conferenceManager.getMembers().size() == 0) {
						showToast(getResources()
								.getString(R.string.no_members_in_meeting));
						return;
					}
					// In a meeting, members still ringing (state 1) are passed to endMeeting,
					// while members talking or muted (2 or 3) are only counted to decide whether
					// anyone is left to end.
					final ArrayList<Member> callingMembers = new ArrayList<Member>();
					ArrayList<String> inMeetingMobiles = new ArrayList<String>();
					for (Member member : conferenceManager.getMembers()) {
						int meetstate = member.getMeetstate();
						if (meetstate == 1) {
							callingMembers.add(member);
						}
						if (meetstate == 2 || meetstate == 3) {
							inMeetingMobiles.add(member.getMobile());
						}
					}
					if (callingMembers.size() + inMeetingMobiles.size() == 0) {
						showToast(getResources()
								.getString(R.string.no_members_in_meeting));
						return;
					}
					if (!MeetingManager.inMeeting) {
						for (Member callingMember : conferenceManager
								.getMembers()) {
							int meetstate = callingMember.getMeetstate();
							if (meetstate == 1 || meetstate == 2
									|| meetstate == 3) {
								callingMember.setMeeting(false);
								callingMember.setMeetstate(0);
							}
						}
						memberAdapter.notifyDataSetChanged();
						return;
					}
					// Confirming ends the meeting with the ringing members; the result comes back
					// through ActionCallback.
					showChoiceDialog(getResources().getString(R.string.end_meeting),
							getResources().getString(R.string.ending_all_calls), getResources().getString(R.string.ok_), 
							getResources().getString(R.string.cancel),0,
							new DialogHelper.ConfirmListener() {

								@Override
								public void onConfirm() {
									showProgress(getResources().getString(R.string.ending_meeting), false);
									conferenceManager.endMeeting(callingMembers,
											new ActionCallback());
								}
							});
				}
				break;
			case R.id.tv_hasNet:
				// Tapping the network status text opens the system settings screen through its
				// action string.
				Intent intent_ = new Intent("android.settings.SETTINGS");//打开系统设置页面
				startActivity(intent_);
				break;
			}
		}
	}

	/**会议事件、会议开始/结束及网络状态变化的广播监听(修改成员item的状态)*/
	private class ConferenceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An event broadcast only redraws the grid from the member objects as they now stand.
			if (intent.getAction().equals(BroadcastConstant.CONFERENCE_HAS_EVENT)) {
				memberAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(BroadcastConstant.CONFERENCE_START)) {// 会议开始
				updateCallButton();
			} else if (intent.getAction().equals(BroadcastConstant.CONFERENCE_FINISH)) {// 会议结束，重置成员状态
				updateCallButton();
				// On finish, states are reset through the manager before the redraw, so no cell
				// keeps a calling or talking state.
				conferenceManager.resetMeetState();
				memberAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(BroadcastConstant.NET_STATE)) {
				// When the network comes back during a meeting, refreshEvents is requested from
				// the manager; a network loss does nothing here.
				if (UCApplication.netConnected && MeetingManager.inMeeting) {
					conferenceManager.refreshEvents();
				}
			}
		}
	}

	/**与会人员适配器*/
	private class MemberAdapter extends ViewHolderAdapter<Member> {
		public MemberAdapter(Context context, List<Member> list, int itemLayoutId) {
			super(context, list, itemLayoutId);
		}

		/**
		 * Renders one member: the avatar, the name with a host prefix, and a colored state label;
		 * states 1 and 2 also animate the avatar.
		 */
		@Override
		public void bindView(ViewHolder holder, int position, Member member) {
			UserImageView photoView = (UserImageView) holder.findView(R.id.conference_gv_item_im);
			TextView nameView = (TextView) holder.findView(R.id.conference_gv_item_tv2);
			TextView meetstateView = (TextView) holder.findView(R.id.conference_gv_item_tv3);
			// Recycled cells may still run another member's animation, so it is cleared before the
			// state decides whether to start one.
			photoView.clearAnimation();
			// The transfer manager turns image type 1 and the member's picture into a URL.
			String url = FileTransferManager.getInstance().getImageUrl(
					1, member.getPicture());
			Uri uri = Uri.parse(url);
			photoView.loadWithThumbnail(ConferenceActivity.this, uri, null);//显示会议人员头像
			if (userInfo.getId().equals(member.getUserid())) {//主持人
				// The host label string is followed by the name and a closing parenthesis added
				// here.
				nameView.setText(getResources().getString(R.string.host)  + member.getDisplayname()+")");
			} else {
				nameView.setText(member.getDisplayname());
			}
			// States outside 0 to 5 leave the label text and color as the recycled view had them.
			if (member.getMeetstate() == 0) {
				meetstateView.setText(getResources().getString(R.string.not_joined));//未加入
				// Opaque light gray, also used for the muted state.
				meetstateView.setTextColor(0xFFC9C9C9);
			}else if (member.getMeetstate() == 1) {
				meetstateView.setText(getResources().getString(R.string.calling));//呼叫中
				meetstateView.setTextColor(0xFFFFCC33);
				// The same animation object is started on every calling cell, so those cells pulse
				// together.
				photoView.startAnimation(alphaAnimation);
			} else if (member.getMeetstate() == 2) {
				meetstateView.setText(getResources().getString(R.string.in_meeting));//通话中
				meetstateView.setTextColor(Color.GREEN);
				photoView.startAnimation(scaleAnimation);
			} else if (member.getMeetstate() == 3) {
				meetstateView.setText(getResources().getString(R.string.in_meeting_muted));//静音中
				meetstateView.setTextColor(0xFFC9C9C9);
			} else if (member.getMeetstate() == 4) {
				meetstateView.setText(getResources().getString(R.string.not_joined_left));//退出会议
				// Red is used for both left and rejected.
				meetstateView.setTextColor(Color.RED);
			} else if (member.getMeetstate() == 5) {
				meetstateView.setText(getResources().getString(R.string.not_joined_rejected));//被拒接
				meetstateView.setTextColor(Color.RED);
			}
		}
	}

	/** 初始化通讯录缓存和与会人员缓存--业务 */
	private class ContactsLoader implements Runnable {
		/**
		 * Runs on the thread pool because it queries the database and the phone's contacts. All UI
		 * work is handed back through handler messages INIT_SUCCESS or INITDATA_FAILURE.
		 */
		public void run() {
			// 根据加载的不同数据源集合和从缓存文件得到的集合，出来各个联系人参加会议的状态
			conferenceManager.clearData();
			// These collections are filled in place from this worker thread; the main thread
			// rebinds the grid only after INIT_SUCCESS.
			ConferenceContacts voipContacts = conferenceManager.getContacts();
			List<Member> invitedMembers = conferenceManager.getInvitedMembers();
			List<Member> selectedMembers = conferenceManager.getSelectedMembers();
			List<Member> members=conferenceManager.getMembers();
			
			// 发起方联系人--数据库加载
			MemberDao memberDao = new MemberDao(getApplicationContext());
			ArrayList<Member> members_ = memberDao.getEnabledVisibleMembers();
			
			// 发起人
			Member caller = new Member();
			caller.setUserid(userInfo.getId());
			caller.setAccount(userInfo.getAccount());
			caller.setPicture(userInfo.getPicture());
			caller.setDisplayname(userInfo.getDisplayname());
			caller.setMobile(userInfo.getMobile());
			caller.setHeader_char(PinyinUtil.firstLetter(caller.getDisplayname()));
			caller.setSort_char(PinyinUtil.toPinyinAbbreviation(caller.getDisplayname()));
			caller.setSelect(true);// 已选择
			caller.setFromPlace(0);// 默认
			members.add(caller);//登录用户添加到与会人员集合
			// Without a mobile, the caller is still a participant but is neither keyed in the
			// contact map nor listed as invited.
			if (!TextUtils.isEmpty(caller.getMobile())) {// 可能有可能没有mobile
				voipContacts.getXMContacts().put(caller.getMobile(),caller);// 登录用户，添加到新码联系人
				invitedMembers.add(caller);// 登录用户 - 通讯录
			}
			
			// 修改新码联系人
			for (Member mem : members_) {
				String mobile = mem.getMobile();
				// Database members whose number is already a key, including the caller's, are
				// skipped; members with an empty mobile are still invited but never keyed.
				if (!voipContacts.getXMContacts().containsKey(mobile)) {
					// 如果该人员新码联系人中没有：
					mem.setFromPlace(0);// 默认
					if (!TextUtils.isEmpty(mobile)) {// 可能有可能没有mobile（mobile不能为空无论 添加进新码联系人 还是 手机联系人）
						voipContacts.getXMContacts().put(mobile, mem);// 添加进入新码联系人map集合
					}
					invitedMembers.add(mem);// 通讯录
				}
			}
			
			// Phone contacts are read only when READ_CONTACTS is granted; otherwise this source is
			// skipped.
			if (CommonUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
				// 手机通讯录
				ContentResolver resolver = getApplicationContext().getContentResolver();
				String[] phoneProjection = { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID };
				Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,phoneProjection, null, null, null);
				while (phoneCursor != null && phoneCursor.moveToNext()) {
					// All whitespace is removed, then a leading +86- or +86 is stripped. For
					// example, +86 138 0000 becomes +861380000 and then 1380000; +86- is checked
					// first so its dash goes too.
					String mobile = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER)).replaceAll("\\s*", "");
					if (mobile.startsWith("+86" + "-")) {
						mobile = mobile.substring(4);
					} else if (mobile.startsWith("+86")) {
						mobile = mobile.substring(3);
					}
					// The first row for a normalized number wins and later duplicates are ignored;
					// rows that normalize to an empty string are never keyed, so each of them is
					// added to the list.
					if (!voipContacts.getPhoneContacts().containsKey(mobile)) {
						Member member = new Member();
						member.setMobile(mobile);
						member.setSignature(mobile);
						String displayname = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME)).replaceAll("\\s", "");
						member.setDisplayname(displayname);
						member.setFromPlace(1);
						String header_char = PinyinUtil.firstLetter(displayname);
						String sort_char = PinyinUtil.toPinyinAbbreviation(displayname);
						member.setHeader_char(header_char);
						member.setSort_char(sort_char);
						if (!TextUtils.isEmpty(mobile)) {// 可能有可能没有mobile（mobile不能为空无论 添加进新码联系人 还是 手机联系人）
							voipContacts.getPhoneContacts().put(mobile,member);// 添加进入手机联系人map集合
						}
						selectedMembers.add(member);
					}
				}
				if (phoneCursor != null) {
					phoneCursor.close();
				}
			}
			try {
				restoreMembersFromFile();//与会人员缓存--和--所有联系人状态  恢复
				// INIT_SUCCESS is sent only if the cache was read without an IOException. Otherwise
				// INITDATA_FAILURE shows a dialog whose only button leaves the meeting screen.
				handler.sendEmptyMessage(HandlerConstant.INIT_SUCCESS);
			} catch (IOException e) {
				handler.sendEmptyMessage(HandlerConstant.INITDATA_FAILURE);
			}
		}
	}

	/**
	 * Both outcomes are forwarded the same way: the return code becomes msg.what and the info text
	 * becomes msg.obj, so the handler alone tells success from failure by code.
	 */
	private class ActionCallback implements MeetingManager.ResultCallback {
		public void onFailure(int returnCode, String returnInfo) {
			Message message = handler.obtainMessage(returnCode, returnInfo);
			handler.sendMessage(message);
		}

		public void onSuccess(int returnCode, String returnInfo) {
			Message message = handler.obtainMessage(returnCode, returnInfo);// 消息处理的响应码和内容
			handler.sendMessage(message);
		}
	}
}
