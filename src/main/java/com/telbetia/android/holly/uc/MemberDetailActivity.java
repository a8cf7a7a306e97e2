/*
 * Shows a contact's detail screen: a list with a header for picture and name, labelled rows, and
 * call and message buttons in a footer. On creation it reads the logged-in user and the
 * privacy-number mode and builds the views. A background thread then loads the member and the
 * viewer from the local member store, picks rows and values from both records' levels, the
 * member's range, subordinate status and privacy mode, and posts the result to the main thread.
 * Once rows are shown, a second thread asks the server for the member's web URL and hands the
 * answer to the handler, which shows it as the subtitle and stores it. The fields member,
 * isSubordinate and privacyMode are set during loading and read later by clicks and the handler.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.holly.uc.view.ConferenceCallPopup;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.FuncItem;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import app.remote.api.CallCenter;
import app.remote.api.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详情信息
 */
public class MemberDetailActivity extends UcBaseActivity {
	private TextView titleView;
	private TextView subTitleView;
	private UserImageView userPicView;
	private TextView nameView;
	private Button callButton;
	private Button messageButton;
	private FuncItemAdapter adapter;
	private List<FuncItem> funcItems;
	private ConferenceCallPopup popupWindow;
	private UserInfo currentUser;
	/**
	 * Set on the loader thread only outside the external-viewer branch; when true, the email and
	 * phone rows are blank, call and message are hidden, and the subtitle stays hidden.
	 */
	private boolean isSubordinate;// 判断是否是当前登录账号的下级
	private Member member;
	/**
	 * 0 shows the mobile number directly and offers copy or dial; any other value shows "click to
	 * view" for other people's numbers and makes the phone row ask the server instead; 1 also
	 * hides the call button.
	 */
	private int privacyMode = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerConstant.GET_ONLINE_SUCCESS:
				// msg.obj holds the URL string; an empty URL hides the subtitle, and a non-empty
				// one shows it unless the member is a subordinate.
				String webUrl = (String) msg.obj;
				if (!TextUtils.isEmpty(webUrl)) {
					subTitleView.setVisibility(isSubordinate ? View.GONE : View.VISIBLE);
					subTitleView.setText(webUrl);
				} else {
					subTitleView.setVisibility(View.GONE);
				}

				// The URL is written to the member store for this user id even when empty.
				MemberDao memberDao = new MemberDao(getApplicationContext());
				memberDao.updateLineState(member.getUserid(), webUrl);
				break;

			// Failure, including any exception inside WebUrlTask, only hides the subtitle and
			// stores nothing.
			case HandlerConstant.GET_ONLINE_FAILURE:
				subTitleView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取网址
	 * 
	 * @return
	 * @throws XMException
	 * @throws Exception
	 */
	private String requestWebUrl() throws XMException, Exception {
		// Called only from WebUrlTask; it needs member to be loaded already and returns the raw
		// response, which the task parses as JSON.
		RequestParams request = new RequestParams("");
		request.put("User", member.getUserid());
		request.put("Account", currentUser.getAccount());
		return ServerConfig.getInstance().sendRequest(request, ServerConfig.serverUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		initData();
	}

	private void initData() {
		currentUser = ((UCApplication) getApplication()).getUserInfo();
		funcItems = new ArrayList<FuncItem>();
		privacyMode = CommonUtils.loadSetGroup().getM(); // 获取隐私号码模式
		// Views must exist before loading starts, because the loader's main-thread callback sets
		// text on them and notifies the adapter.
		initViews();
		loadMemberDetails();
	}

	private void loadMemberDetails() {
		// items is built locally on the worker thread and copied into funcItems only on the main
		// thread, so the adapter's list is changed only there.
		showProgress(getResources().getString(R.string.please_wait), false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String memberId = getIntent().getStringExtra("memberId");
				List<FuncItem> items = new ArrayList<FuncItem>();
				MemberDao memberDao = new MemberDao(getApplication());
				// memberId comes from the "memberId" intent extra; the viewer's own record is read
				// from the same store by the logged-in id.
				member = memberDao.getMemberById(memberId);
				Member currentMember = memberDao.getMemberById(currentUser.getId());
				// Used only to exclude members of the viewer's department from subordinate status.
				List<String> departmentMembers = CommonUtils.getDepartmentMembers(currentUser.getId());// 获取当前登录账号同级部门的所有下级
				// 外部人员查看时不显示详细信息
				if (currentMember.getLevel() == 2 && member.getRange() != 1) {
					items.add(new FuncItem(1, getResources().getString(R.string.personal_signature), ""));
					items.add(new FuncItem(0, getResources().getString(R.string.position_1), ""));
					items.add(new FuncItem(1, getResources().getString(R.string.email_1), ""));
					items.add(new FuncItem(1, getResources().getString(R.string.phone_number_), ""));
					items.add(new FuncItem(0, getResources().getString(R.string.department), ""));
					// A missing extend-field key gives an empty description.
					items.add(new FuncItem(0, getResources().getString(R.string.belonging_company),
							member.getExtendFieldsMap().containsKey("financialUnitName")
									? member.getExtendFieldsMap().get("financialUnitName") : ""));
					items.add(new FuncItem(0, getResources().getString(R.string.office_location),
							member.getExtendFieldsMap().containsKey("officeAddressName")
									? member.getExtendFieldsMap().get("officeAddressName") : ""));
					items.add(new FuncItem(1, getResources().getString(R.string.complaint),
							getResources().getString(R.string.click_to_complain)));
				} else {
					// 判断是否是当前登录账号的下级
					isSubordinate = (currentMember.getLevel() == 0 && (member.getLevel() == 1))
							&& !departmentMembers.contains(member.getUserid());
					if ((isSubordinate)) {
						items.add(new FuncItem(1, getResources().getString(R.string.personal_signature),
								member.getSignature()));
						items.add(new FuncItem(0, getResources().getString(R.string.position_1), member.getTitle()));
						items.add(new FuncItem(1, getResources().getString(R.string.email_1), ""));
						items.add(new FuncItem(1, getResources().getString(R.string.phone_number_), ""));
						// The path names are joined with "->" and the last two characters are cut:
						// ["HQ","Sales"] builds "HQ->Sales->" and becomes "HQ->Sales"; an empty
						// list leaves "".
						String deptName = "";
						List<String> departmentNames = CommonUtils.getMemberDepartmentPathNames(memberId);
						for (String departmentName : departmentNames) {
							deptName += departmentName + "->";
						}
						items.add(new FuncItem(0, getResources().getString(R.string.department), TextUtils.isEmpty(deptName) ? "" : (deptName.substring(0, deptName.length() - 2))));
						items.add(new FuncItem(0, getResources().getString(R.string.belonging_company),
								member.getExtendFieldsMap().containsKey("financialUnitName")
										? member.getExtendFieldsMap().get("financialUnitName") : ""));
						items.add(new FuncItem(0, getResources().getString(R.string.office_location), member
								.getExtendFieldsMap().containsKey("officeAddressName")?
										member.getExtendFieldsMap().get("officeAddressName"):""));
						items.add(new FuncItem(1, getResources().getString(R.string.complaint),
								getResources().getString(R.string.click_to_complain)));
					} else {
						items.add(new FuncItem(1, getResources().getString(R.string.personal_signature),
								member.getSignature()));
						items.add(new FuncItem(0, getResources().getString(R.string.position_1), member.getTitle()));
						items.add(new FuncItem(1, getResources().getString(R.string.email_1), member.getEmail()));
						// 隐私号码模式下，非本人的号码显示为点击查看
						if (TextUtils.isEmpty(member.getMobile())) {
							items.add(new FuncItem(1, getResources().getString(R.string.phone_number_), ""));
						} else {
							// The viewer always sees their own number; others' numbers appear only
							// when privacyMode is 0.
							items.add(new FuncItem(1, getResources().getString(R.string.phone_number_),
									(privacyMode == 0 || memberId
											.equals(currentUser.getId())) ? member.getMobile()
													: getResources().getString(R.string.click_to_view)));
						}
						String deptName = "";
						List<String> departmentNames = CommonUtils.getMemberDepartmentPathNames(memberId);
						for (String departmentName : departmentNames) {
							deptName +=departmentName + "->";
						}
						items.add(new FuncItem(0, getResources().getString(R.string.department),TextUtils.isEmpty(deptName) ? "" : (deptName.substring(0, deptName.length() - 2))));
						items.add(new FuncItem(0, getResources().getString(R.string.belonging_company),
								member.getExtendFieldsMap().containsKey("financialUnitName")
								? member.getExtendFieldsMap().get("financialUnitName") : ""));
						items.add(new FuncItem(0, getResources().getString(R.string.office_location),
								member.getExtendFieldsMap().containsKey("officeAddressName")?
										member.getExtendFieldsMap().get("officeAddressName"):""));
						items.add(new FuncItem(1, getResources().getString(R.string.complaint),
								getResources().getString(R.string.click_to_complain)));
					}
				}
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// An empty user id on the loaded member means the employee has left: a
						// one-button dialog finishes the activity on confirm, and nothing else is
						// filled in.
						if (TextUtils.isEmpty(member.getUserid())){
							showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.employee_left), getResources().getString(R.string.i_know), "", 1, new DialogHelper.ConfirmListener() {
								@Override
								public void onConfirm() {
									finish();
								}
							});
							return;
						}
						titleView.setText(member.getDisplayname());
						// Members of level 2 get the external-person suffix after their name.
						nameView.setText(member.getDisplayname() + (member.getLevel() == 2?getResources().getString(R.string.external_person):""));
						// The thumbnail uses getImageUrl with 1, while the full preview in
						// DetailClickListener uses 0.
						userPicView.loadWithThumbnail(MemberDetailActivity.this,
								Uri.parse(FileTransferManager.getInstance().getImageUrl(1, member.getPicture())), null);
						// 外部人员查看时隐藏呼叫和消息按钮
						if (currentMember.getLevel() == 2 && member.getRange() != 1) {
							callButton.setVisibility(View.GONE);
							messageButton.setVisibility(View.GONE);
						} else {
							if (isSubordinate) {
								callButton.setVisibility(View.GONE);
								messageButton.setVisibility(View.GONE);
							}
							if (currentUser.getId().equals(member.getUserid())) {
								messageButton.setVisibility(View.GONE);
							}
							if (privacyMode == 1)
								callButton.setVisibility(View.GONE);
						}
						// funcItems is the list handed to the adapter, so it is refilled in place
						// and the adapter is notified.
						funcItems.clear();
						funcItems.addAll(items);
						adapter.notifyDataSetChanged();
						// The web URL lookup is skipped for user ids that start with the current
						// account followed by "helper".
						if (!member.getUserid().startsWith(currentUser.getAccount() + "helper")) {
							new Thread(new WebUrlTask()).start();
						}
					}
				});
			}
		}).start();
	}

	private void initViews() {
		View header = findViewById(R.id.publicTitle);
		LinearLayout back = (LinearLayout) header.findViewById(R.id.img_pb_title_back);
		titleView = (TextView) header.findViewById(R.id.tv_title);
		subTitleView = (TextView) header.findViewById(R.id.tv_sub_title);
		back.setVisibility(View.VISIBLE);

		ListView listView = (ListView) findViewById(R.id.member_detail_list);

		View headerView = View.inflate(this, R.layout.head_member_detail, null);
		userPicView = (UserImageView) headerView.findViewById(R.id.minedetail_userpic);
		nameView = (TextView) headerView.findViewById(R.id.minedetail_username);
		// The header takes list position 0, so list positions are one ahead of funcItems indexes.
		listView.addHeaderView(headerView);

		View footerView = View.inflate(this, R.layout.footer_details, null);
		callButton = (Button) footerView.findViewById(R.id.bt_details_1);
		messageButton = (Button) footerView.findViewById(R.id.bt_details_2);
		Button shareButton = (Button) footerView.findViewById(R.id.bt_details_3);

		callButton.setText(getResources().getString(R.string.make_call));
		messageButton.setText(getResources().getString(R.string.send_message));
		callButton.setVisibility(View.VISIBLE);
		messageButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		// Built over funcItems, which stays empty until loading finishes.
		adapter = this.new FuncItemAdapter(this, funcItems, R.layout.member_list_item);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Removes the header offset; a tap on the header becomes -1 and is ignored.
				position = position - 1;
				if (position == -1) {
					return;
				}

				// Display-only rows and rows with empty text do nothing, which disables the
				// blanked rows for external viewers and subordinates.
				if (funcItems.get(position).getType() == 0
						|| TextUtils.isEmpty(funcItems.get(position).getDescString())) {
					return;
				}

				FuncItem item = funcItems.get(position);
				// 0 is signature, 2 email, 3 phone and 7 complaint; the complaint row opens
				// "HCChartReport.html" under ServerConfig.getH5IndexUrl() in WebActivity.
				switch (position) {
				case 0:
					// The confirm listener is empty, so the dialog only shows the full signature
					// text.
					showChoiceDialog(getResources().getString(R.string.personal_signature), item.getDescString(), getResources().getString(R.string.logout_), "", 1, new DialogHelper.ConfirmListener() {
						@Override
						public void onConfirm() {
						}
					});
					break;
				case 2:
					handleItemAction(0, item);
					break;
				case 3:
					handleItemAction(1, item);
					break;

				case 7:
					Intent intent = new Intent(MemberDetailActivity.this, WebActivity.class);
					intent.putExtra("url", ServerConfig.getH5IndexUrl() + "HCChartReport.html");
					startActivity(intent);
					break;
				default:
					break;
				}
			}

		});

		DetailClickListener listener = new DetailClickListener();
		back.setOnClickListener(listener);
		userPicView.setOnClickListener(listener);
		callButton.setOnClickListener(listener);
		messageButton.setOnClickListener(listener);
	}

	/**
	 * type 0 is email and 1 is phone, and it is passed on to ConferenceCallPopup. In both popups
	 * btn_call copies the row text to the clipboard, btn_remove mails or dials, and any button
	 * closes the popup.
	 */
	private void handleItemAction(final int type, final FuncItem item) {
		// 邮箱：复制或发送邮件
		if (type == 0) {
			popupWindow = new ConferenceCallPopup(this, 2, type, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_call:
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(item.getDescString());
						showToast(getResources().getString(R.string.copy_success));
						break;

					case R.id.btn_remove:
						// The address goes into the mailto URI and into CC as well; subject and
						// body come from resources, and a chooser picks the mail app.
						Uri uriMailTo = Uri.parse("mailto:" + item.getDescString());// 发送邮箱
						String[] emails = { item.getDescString() };// 邮箱地址
						Intent mailIntent = new Intent(Intent.ACTION_SENDTO,uriMailTo);
						mailIntent.putExtra(Intent.EXTRA_CC, emails); // 抄送人
						mailIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.email_subject)); // 主题
						mailIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.email_content)); // 正文
						startActivity(Intent.createChooser(mailIntent,getResources().getString(R.string.select_email_app)));
						break;
					}
					popupWindow.dismiss();
				}
			});
			popupWindow.showAtLocation((View) findViewById(R.id.member_detail_list), Gravity.CENTER_HORIZONTAL, 0, 0);

		// 电话：复制或拨号
		} else {
			if (privacyMode == 0) {
				popupWindow = new ConferenceCallPopup(this, 2, type, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_call:
							ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(item.getDescString());
							showToast(getResources().getString(R.string.copy_success));
							break;

						case R.id.btn_remove:
							// Dials member.getMobile(); with privacyMode 0 this matches the row
							// text.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.getMobile()));
							startActivity(intent);
							break;
						}
						popupWindow.dismiss();
					}
				});
				popupWindow.showAtLocation((View) findViewById(R.id.member_detail_list), Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				// With a privacy mode, the number is requested from the server with the account,
				// the viewer id and the member id; on success only a toast appears, and the
				// returned string is not shown here.
				showProgress(getResources().getString(R.string.please_wait), false);
				CallCenter.getInstance().viewUserMobile(currentUser.getAccount(), currentUser.getId(), member.getUserid(), new IndexedCallback<String>() {
							@Override
							public void onItem(int idx, String result) {
								// Both callbacks post to the main thread before dismissing
								// progress and showing a toast.
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										showToast(getResources().getString(R.string.privacy_number_success));
									}
								});
							}

							@Override
							public void onFailure(int code, String reason) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										showToast(reason);
									}
								});
							}
						});

			}
		}
	}

	/**
	 * Binds a FuncItem's title and description to a row, shows an arrow for type 1, and for type 2
	 * shows a switch image chosen by switchType 0 or 1.
	 */
	private class FuncItemAdapter extends ViewHolderAdapter<FuncItem> {

		public FuncItemAdapter(Context context, List<FuncItem> items, int resId) {
			super(context, items, resId);
		}

		@Override
		public void bindView(ViewHolder holder, int idx, FuncItem item) {
			TextView titleTv = (TextView) holder.findView(R.id.titleTv);
			TextView descTv = (TextView) holder.findView(R.id.descTv);
			ImageView arrowImg = (ImageView) holder.findView(R.id.arrowImg);
			ImageView switchImg = (ImageView) holder.findView(R.id.switch_img);

			titleTv.setText(item.getNameString());
			descTv.setText(item.getDescString());
			// Overridden below: only the department row stays multi-line, so long department paths
			// wrap and all other rows fit one line.
			descTv.setSingleLine(false);

			if (item.getType() == 1) {
				arrowImg.setVisibility(View.VISIBLE);
			} else if (item.getType() == 2) {
				switchImg.setVisibility(View.VISIBLE);
				if (item.getSwitchType() == 0) {
					switchImg.setImageResource(R.drawable.kaiqi);
				} else if (item.getSwitchType() == 1) {
					switchImg.setImageResource(R.drawable.guanbi);
				}
			}

			// The department row is found by comparing its title with the department string
			// resource.
			if (item.getNameString().equals(getResources().getString(R.string.department))) {
				descTv.setSingleLine(false);
			} else {
				descTv.setSingleLine(true);
			}
		}
	}

	/**
	 * Success needs the "Succeed" field to equal the string "true"; the "Web" value inside "event"
	 * is then sent as GET_ONLINE_SUCCESS. Any other value, or any exception while requesting or
	 * parsing, sends GET_ONLINE_FAILURE.
	 */
	private class WebUrlTask implements Runnable {
		@Override
		public void run() {
			try {
				String result = requestWebUrl();
				JSONObject jsonGroup = JSON.parseObject(result);
				String succeed = jsonGroup.getString("Succeed");
				if ("true".equals(succeed)) {
					JSONObject object = jsonGroup.getJSONObject("event");
					Message msg = handler.obtainMessage(HandlerConstant.GET_ONLINE_SUCCESS);
					msg.obj = object.getString("Web");
					handler.sendMessage(msg);
				} else
					handler.sendEmptyMessage(HandlerConstant.GET_ONLINE_FAILURE);
			} catch (Exception e) {
				handler.sendEmptyMessage(HandlerConstant.GET_ONLINE_FAILURE);
			}
		}
	}

	/**
	 * One instance serves the back button, the picture, the call button and the message button.
	 */
	private class DetailClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				finish();
				break;

			case R.id.bt_details_1:
				// ACTION_DIAL opens the dialer with the mobile number filled in and does not place
				// the call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.getMobile()));
				startActivity(intent);
				break;

			case R.id.bt_details_2:
				// Opens a user chat titled with the display name and addressed by user id, then
				// closes this screen.
				Intent intent2 = new Intent(MemberDetailActivity.this, ChatAndTaskActivity.class);
				intent2.putExtra("type", "User");
				intent2.putExtra("title", member.getDisplayname());
				intent2.putExtra("messageto", member.getUserid());
				startActivity(intent2);
				finish();
				break;

			case R.id.minedetail_userpic:
				// Opens the full-size picture with "mypic" set to 1 and a shared-element
				// transition named "preview", taken from the clicked view's context cast to
				// Activity.
				Intent intent4 = new Intent(MemberDetailActivity.this, PreImageActivity.class);
				intent4.putExtra("url", FileTransferManager.getInstance().getImageUrl(0, member.getPicture()));
				intent4.putExtra("mypic", 1);
				startActivity(intent4, ActivityOptions
						.makeSceneTransitionAnimation((Activity) v.getContext(), v, "preview").toBundle());
				break;

			default:
				break;
			}
		}
	}

}
