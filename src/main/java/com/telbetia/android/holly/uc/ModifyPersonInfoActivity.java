/*
 * Edits one text value picked by the integer "type" extra. Types 0, 1, 4 and 5 update the current
 * member's signature, mobile, title or email, type 6 updates the company name, type 2 renames the
 * group in the "groupId" extra, and type 3 creates a group from the "memberIds" extra. The save
 * click checks the input, shows a progress dialog, and then starts either a WorkOrderApi call or a
 * background thread. Every result returns to the Handler as a code plus text or group id. The
 * Handler then updates local DAOs, broadcasts "basicdata_broadcast" and finishes.
 */
package com.telbetia.android.holly.uc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.PinyinUtil;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 修改个人信息（个性签名、手机号码、职位、邮箱、公司名称）及群组名称，或创建群组。
 *
 */
public class ModifyPersonInfoActivity extends UcBaseActivity {

	/**
	 * Read from the "type" extra in onCreate, with a default of -1. Since -1 matches no branch,
	 * the title is not set and the save button does nothing.
	 */
	private int infoType;
	/**
	 * Handler branches read this field again when the server answers, so what gets stored or
	 * returned is whatever the field holds at that moment.
	 */
	private EditText input;
	private WorkOrderApi client;
	/**
	 * Logged-in user from UCApplication. Its id and account go with every request and are the key
	 * for the local member updates.
	 */
	private UserInfo userInfo;

	/**
	 * 处理请求结果，msg.what 为结果码，msg.obj 为提示内容或群组 ID
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String content = null;
			switch (msg.what) {
				// Each failure code carries display text in obj. It is shown as a toast and the
				// screen stays open so the user can try again.
				case HandlerConstant.UN_NET:
				case HandlerConstant.MODIFY_INFO_FAILURE:
				case HandlerConstant.MODIFY_COMPANY_NAME_FAILURE:
					dismissProgress();
					content = (String) msg.obj;
					showToast(content);
					break;
				// The server text is shown, saveInfoLocally writes the trimmed input for types 0,
				// 1, 4 and 5, and then the screen closes.
				case HandlerConstant.MODIFY_INFO_SUCCESS:
					dismissProgress();
					content = (String) msg.obj;
					showToast(content);
					saveInfoLocally();
					ModifyPersonInfoActivity.this.finish();
					break;
				// The company name is not stored locally here. The trimmed input is handed back to
				// the caller as the "companyName" result extra.
				case HandlerConstant.MODIFY_COMPANY_NAME_SUCCESS:
					dismissProgress();
					setResult(Activity.RESULT_OK, new Intent().putExtra("companyName", input.getText().toString().trim()));
					ModifyPersonInfoActivity.this.finish();
					break;
				// Here obj is the group id sent by ModifyGroupNameTask. The local title is updated
				// before the broadcast, so receivers reload the new name.
				case HandlerConstant.MODIFY_GROUP_NAME_SUCCESS:
					content = (String) msg.obj;
					GroupDao gd = new GroupDao(getApplicationContext());
					gd.updateTitle(content, input.getText().toString().trim());

					Intent intent = new Intent("basicdata_broadcast");
					sendBroadcast(intent);
					dismissProgress();
					showToast(ModifyPersonInfoActivity.this.getResources().getString(R.string.group_name_success));
					ModifyPersonInfoActivity.this.finish();
					break;
				case HandlerConstant.MODIFY_GROUP_NAME_FAILURE:
				case HandlerConstant.CREATE_GROUP_NAME_FAILURE:
					dismissProgress();
					showToast((String) msg.obj);
					break;
				// Here obj is the UUID made in CreateGroupTask. The id sent to the server also
				// becomes the local group's id.
				case HandlerConstant.CREATE_GROUP_NAME_SUCCESS:
					ArrayList<String> memberIds = getIntent().getStringArrayListExtra("memberIds");
					String groupId = (String) msg.obj;

					// The member ids are stored as one JSON string, for example two ids give
					// ["a","b"].
					JSONArray arr = new JSONArray();
					for (int i = 0; i < memberIds.size(); i++) {
						arr.add(memberIds.get(i));
					}

					ArrayList<Group> groups = new ArrayList<Group>();
					Group group = new Group();
					group.setGroupId(groupId);
					group.setCreator(userInfo.getId());
					group.setTitle(input.getText().toString().trim());
					group.setCreate_date("");
					group.setMember(arr.toJSONString());
					// The creator is stored as the only admin, in a one-element JSON array.
					group.setAdmin(JSON.toJSONString(new String[]{userInfo.getId()}));
					// The header, sort and pinyin fields are all derived from the title by
					// PinyinUtil.
					group.setHeader_char(PinyinUtil.firstLetter(group.getTitle()));
					group.setSort_char(PinyinUtil.toPinyinAbbreviation(group.getTitle()));
					group.setPinyin(PinyinUtil.toPinyin(group.getTitle()));

					// The member count is left unset for an empty list. Three ids, for example,
					// give "3".
					if (memberIds.size() > 0) {
						group.setMember_count(String.valueOf(memberIds.size()));
					}

					groups.add(group);

					GroupDao groupDao = new GroupDao(getApplicationContext());
					groupDao.saveAll(groups);

					Intent intentBroadcast = new Intent("basicdata_broadcast");
					sendBroadcast(intentBroadcast);

					dismissProgress();

					// Opens the new group's chat with zero unread messages, then finishes so that
					// going back skips this screen.
					Intent it = new Intent(ModifyPersonInfoActivity.this, ChatAndTaskActivity.class);
					it.putExtra("title", group.getTitle());
					it.putExtra("type", "Group")
							.putExtra("messageto", group.getGroupId()).putExtra("unReadCount", "0");

					startActivity(it);
					ModifyPersonInfoActivity.this.finish();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_personinfo);

		// If the extra is absent, -1 selects no editing mode.
		infoType = getIntent().getIntExtra("type", -1);
		userInfo = ((UCApplication) getApplication()).getUserInfo();
		client = WorkOrderApi.getInstance();
		initViews();
	}


	/**
	 * Builds the create-group request from the current user, the "memberIds" extra, the trimmed
	 * input and the given group id, then returns the raw response. The call blocks, so only
	 * CreateGroupTask's background thread calls it.
	 */
	private String requestCreateGroup(String groupId) throws XMException,Exception {
		ArrayList<String> memberIds = getIntent().getStringArrayListExtra("memberIds");
		RequestParams params;
		params = new RequestParams("");
		params.put("", userInfo.getId());
		params.put("Creator", userInfo.getId());
		params.put("Account", userInfo.getAccount());
		params.put("Members", memberIds);
		params.put("Title", input.getText().toString().trim());
		params.put("Group", groupId);
		return ServerConfig.getInstance().sendRequest(params, ServerConfig.serverUrl);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Pre-fills the field with the "content" extra and moves the cursor to the end.
		String content = getIntent().getStringExtra("content");

		View tabView = findViewById(R.id.publicTitle);
		LinearLayout titleBack = (LinearLayout) tabView.findViewById(R.id.img_pb_title_back);
		TextView title = (TextView) tabView.findViewById(R.id.tv_title);
		TextView tv_modify = (TextView) tabView.findViewById(R.id.tv_modify);
		input = ((EditText) findViewById(R.id.ed_mofidy));
		input.setText(content);
		input.setSelection(input.length());

		tv_modify.setVisibility(View.VISIBLE);
		titleBack.setVisibility(View.VISIBLE);

		// Types 2 and 3 share the same title and hint, and only type 3 relabels the button. Type 1
		// switches to a phone keyboard.
		if(infoType == 0) {
			title.setText(getResources().getString(R.string.personal_signature));
			input.setHint(getResources().getString(R.string.enter_personal_signature));
			tv_modify.setText(getResources().getString(R.string.save));
		} else if(infoType == 1) {
			title.setText(getResources().getString(R.string.phone_number_));
			input.setHint(getResources().getString(R.string.input_phone));
			input.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if(infoType == 2 || infoType == 3) {
			 title.setText(getResources().getString(R.string.group_name));
			input.setHint(getResources().getString(R.string.enter_group_name_1));
			if (infoType == 3) {
				tv_modify.setText(getResources().getString(R.string.group_name_finish));
			}
		} else if (infoType == 4) {
			input.setHint(getResources().getString(R.string.hint_enter_position));
			title.setText(getResources().getString(R.string.position_1));

		} else if (infoType == 5) {
			input.setHint(getResources().getString(R.string.enter_email));
			title.setText(getResources().getString(R.string.email_1));

		} else if (infoType == 6) {
			input.setHint(getResources().getString(R.string.enter_company_name));
			title.setText(getResources().getString(R.string.company_name_1));
		}

		// One listener serves both the back view and the save view, and it dispatches on the view
		// id.
		SaveClickListener listener = new SaveClickListener();
		titleBack.setOnClickListener(listener);
		tv_modify.setOnClickListener(listener);
	}

	/**
	 * Blocking request that returns the raw response text. Only ModifyGroupNameTask calls it, off
	 * the main thread.
	 */
	private String requestModifyGroupName(String groupId) throws XMException,Exception {
		RequestParams params = new RequestParams("");
		params.put("", userInfo.getId());
		params.put("GroupName", input.getText().toString().trim());
		params.put("Account",userInfo.getAccount());
		params.put("Group", groupId);
		return ServerConfig.getInstance().sendRequest(params, ServerConfig.serverUrl);
	}

	/**
	 * Success needs the response JSON's "Succeed" field to be the string "true". Any other value
	 * or exception posts MODIFY_GROUP_NAME_FAILURE with a generic text, except XMException, which
	 * posts UN_NET with its own message.
	 */
	private class ModifyGroupNameTask implements Runnable {
		@Override
		public void run() {
			try {
				String groupId = getIntent().getStringExtra("groupId");
				String result = requestModifyGroupName(groupId);
				boolean succeed = "true".equals(JSON.parseObject(result).getString("Succeed"));
				if (succeed) {
					Message msg = handler.obtainMessage(HandlerConstant.MODIFY_GROUP_NAME_SUCCESS,groupId);
					handler.sendMessage(msg);
				} else {
					handler.sendMessage(handler.obtainMessage(HandlerConstant.MODIFY_GROUP_NAME_FAILURE,
							getResources().getString(R.string.modify_failed)));
				}

			} catch (XMException e) {
				Message msg = handler.obtainMessage(HandlerConstant.UN_NET,e.getMessage());
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(HandlerConstant.MODIFY_GROUP_NAME_FAILURE,
						getResources().getString(R.string.modify_failed)));
			}
		}
	}

	/**
	 * The group id is generated on the client before the request, so the id sent to the server can
	 * also be stored locally on success. Outcomes map to codes just as in ModifyGroupNameTask.
	 */
	private class CreateGroupTask implements Runnable{
		@Override
		public void run() {
			try {
				String groupId = UUID.randomUUID().toString();
				String result = requestCreateGroup(groupId);
				boolean succeed = "true".equals(JSON.parseObject(result).getString("Succeed"));
				if (succeed) {
					Message msg = handler.obtainMessage(HandlerConstant.CREATE_GROUP_NAME_SUCCESS,groupId);
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(HandlerConstant.CREATE_GROUP_NAME_FAILURE,
							getResources().getString(R.string.create_failed2));
					handler.sendMessage(msg);
				}

			} catch (XMException e) {
				Message msg = handler.obtainMessage(HandlerConstant.UN_NET,e.getMessage());
				handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = handler.obtainMessage(HandlerConstant.CREATE_GROUP_NAME_FAILURE,
						getResources().getString(R.string.create_failed2));
				handler.sendMessage(msg);
			}
		}
	}

	private class SaveClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_pb_title_back:
					finish();
					break;
				case R.id.tv_modify:
					// The trimmed text is used for most checks. Types 0 and 4 read the untrimmed
					// text instead.
					String content = input.getText().toString().trim();
					// There is no emptiness check for this type, so even empty text is sent.
					if (infoType == 0) {
						showProgress(getResources().getString(R.string.Please_Wait1), false);
						client.verifySignature(userInfo.getId(), userInfo.getAccount(), input.getText().toString(), new ResultCallback());

					} else if (infoType == 1) {
						if (TextUtils.isEmpty(content)) {
							showToast(getResources().getString(R.string.hint_enter_mobile_number));
							return;
						}
						if (!(content.matches(""))) {
							showToast(getResources().getString(R.string.invalid_phone_format_1));
							return;
						}

						showProgress(getResources().getString(R.string.Please_Wait1), false);
						// Loads the stored member record, changes one field and sends the whole
						// record, so the other fields go out as stored locally.
						Member member = new MemberDao(getApplicationContext()).getMemberById(userInfo.getId());
						member.setMobile(content);
						client.updateMember(member, userInfo.getAccount(), new ResultCallback());

					} else if (infoType == 2) {
						if (TextUtils.isEmpty(content)) {
							showToast(getResources().getString(R.string.enter_group_name_1));
							return;
						}
						showProgress(getResources().getString(R.string.Please_Wait1), false);
						// The group requests block, so they run on a plain thread and report back
						// through the handler.
						new Thread(new ModifyGroupNameTask()).start();

					} else if (infoType == 3) {
						if (TextUtils.isEmpty(content)) {
							showToast(getResources().getString(R.string.enter_group_name_1));
							return;
						}
						showProgress(getResources().getString(R.string.Please_Wait1), false);
						new Thread(new CreateGroupTask()).start();

					} else if (infoType == 4) {
						String title = input.getText().toString();
						if (TextUtils.isEmpty(title)) {
							showToast(getResources().getString(R.string.hint_enter_position));
							return;
						}
						showProgress(getResources().getString(R.string.Please_Wait1), false);
						Member member = new MemberDao(getApplicationContext()).getMemberById(userInfo.getId());
						member.setTitle(title);
						client.updateMember(member, userInfo.getAccount(), new ResultCallback());

					} else if (infoType == 5) {
						if (TextUtils.isEmpty(content)) {
							showToast(getResources().getString(R.string.enter_email));
							return;
						}
						showProgress(getResources().getString(R.string.Please_Wait1), false);
						Member member = new MemberDao(getApplicationContext()).getMemberById(userInfo.getId());
						member.setEmail(content);
						client.updateMember(member, userInfo.getAccount(), new ResultCallback());

					} else if (infoType == 6) {
						String companyName = input.getText().toString().trim();
						if (TextUtils.isEmpty(companyName)) {
							showToast(getResources().getString(R.string.enter_company_name));
							return;
						}
						showProgress(getResources().getString(R.string.Please_Wait1), false);
						client.updateCompanyName(userInfo.getAccount(), userInfo.getId(),companyName, new ResultCallback());
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Forwards both callbacks unchanged as handler messages. The what code from WorkOrderApi picks
	 * the Handler branch and the string becomes obj.
	 */
	private class ResultCallback implements IndexedCallback<String>{
		@Override
		public void onItem(int what, String result) {
			Message msg = handler.obtainMessage(what,result);
			handler.sendMessage(msg);
		}
		@Override
		public void onFailure(int what, String error) {
			Message msg = handler.obtainMessage(what,error);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Writes the trimmed input to the matching MemberDao column for types 0, 1, 4 and 5. Other
	 * types write nothing but still send the broadcast.
	 */
	private void saveInfoLocally() {
		MemberDao mdao = new MemberDao(getApplicationContext());
		if (infoType == 0) {
			mdao.updateSignature(userInfo.getId(), input.getText().toString().trim());
		} else if (infoType == 1) {
			mdao.updateMobile(userInfo.getId(), input.getText().toString().trim());
		} else if (infoType == 4) {
			mdao.updateTitle(userInfo.getId(), input.getText().toString().trim());
		} else if (infoType == 5) {
			mdao.updateEmail(userInfo.getId(), input.getText().toString().trim());
		}

		Intent intent = new Intent("basicdata_broadcast");
		sendBroadcast(intent);
	}

}
