/*
 * Lets the user edit one list of member ids for attendance settings, with the mode taken from the
 * intent's "type" extra: 0 edits attendance admins, 1 edits members exempt from punching, and 2
 * edits a special group's members. onCreate reads the mode, initViews labels the screen and binds
 * the list view to memberList, and loadMembers then fills attendanceMembers from WorkOrderApi for
 * types 0 and 1 or from intent extras for type 2. The add and remove buttons open
 * MemberSelectCallbackActivity, and onActivityResult rewrites attendanceMembers and the displayed
 * Member entries together. Saving goes to the server for types 0 and 1, whose callbacks report
 * back through handler, while type 2 returns the ids to the caller.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择免考勤人员，添加考勤管理员，设置人员组等 type为0时，添加考勤管理员； type为1时，选择免考勤人员； type为2时，添加设置人员组；
 */

public class AttendanceAdminSetttingActivity extends UcBaseActivity {

	/**
	 * Mode from the "type" extra, or -1 when the extra is absent; with -1 no members load and the
	 * save button does nothing.
	 */
	private int type;
	private ContactSelection memberList = new ContactSelection(2);
	/**
	 * The ids being edited; memberList holds the matching Member entries shown by adapter and is
	 * rebuilt from these ids after each change.
	 */
	private List<String> attendanceMembers = new ArrayList<>();
	/**
	 * Type 2 only: ids from the caller's total list that were not in this group at load; selecting
	 * any of them makes save ask for confirmation.
	 */
	private ArrayList<String> nonAttendanceMembers = new ArrayList<>();
	private ContactListAdapter adapter;
	/**
	 * Set only by onActivityResult when a pick changes the ids; it makes onBackPressed ask before
	 * leaving.
	 */
	private boolean modified;

	/**
	 * Handler created with the activity, so its messages run on the main thread; it dispatches on
	 * the what code the callback passes, and where obj is read it is the string to toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The load callbacks have already filled memberList before posting, so only the list
			// view needs refreshing here.
			case HandlerConstant.ATTENDANCE_REQUEST_ADMIN_SUCCESS:
			case HandlerConstant.FIND_UNATTENDANCE_MEMBER_SUCCESS:
				dismissProgress();
				adapter.notifyDataSetChanged();
				break;
			// For types 0 and 1 the screen closes here, only after the server reports the save
			// succeeded.
			case HandlerConstant.SAVE_UNATTENDANCE_MEMBER_SUCCESS:
			case HandlerConstant.ATTENDANCE_SVAE_ADMIN_SUCCESS:
				dismissProgress();
				showToast((String)msg.obj);
				finish();
				break;
			case HandlerConstant.ATTENDANCE_REQUEST_ADMIN_FAILURE:
			case HandlerConstant.FIND_UNATTENDANCE_MEMBER_FAILURE:
			case HandlerConstant.SAVE_UNATTENDANCE_MEMBER_FAILURE:
			case HandlerConstant.ATTENDANCE_SVAE_ADMIN_FAILURE:
				dismissProgress();
				showToast((String)msg.obj);
				break;
			}
		};

	};

	private WorkOrderApi  	service;
	private UserInfo         currentUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_admin_settting);
		service = WorkOrderApi.getInstance();
		currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		type = getIntent().getIntExtra("type", -1);
		initViews();
		loadMembers();
	}

	private void loadMembers() {
		if (type == 1) {
			showProgress(getResources().getString(R.string.please_wait), false);
			// onItem stores the ids and fills memberList before posting its what code, so the
			// handler only has to refresh the view.
			service.queryFreeAttendance(currentUser.getAccount(), new IndexedCallback<List<String>>() {
				public void onItem(int what, java.util.List<String> list) {
					attendanceMembers.clear();
					attendanceMembers.addAll(list);

					ArrayList<Member> localMembers = new MemberDao(getApplicationContext())
							.getEnabledMembersIn(list);
					// Appends without clearing, unlike onActivityResult, so this relies on
					// memberList being empty when loading.
					memberList.getMembers().addAll(localMembers);

					Message message = handler.obtainMessage(what, list);
					handler.sendMessage(message);
				}

				public void onFailure(int what, String obj) {
					Message message = handler.obtainMessage(what, obj);
					handler.sendMessage(message);
				}
			});
		} else if(type==0){
			showProgress(getResources().getString(R.string.please_wait), false);
			service.queryAdmin(currentUser.getAccount(), new IndexedCallback<List<String>>() {
				public void onItem(int what, java.util.List<String> list) {
					attendanceMembers.clear();
					attendanceMembers.addAll(list);

					ArrayList<Member> localMembers = new MemberDao(getApplicationContext())
							.getEnabledMembersIn(list);
					memberList.getMembers().addAll(localMembers);

					// Unlike type 1, no object is attached; the success branch in handler does not
					// read obj.
					handler.sendEmptyMessage(what);
					
				}

				public void onFailure(int what, String obj) {
					Message message = handler.obtainMessage(what, obj);
					handler.sendMessage(message);
				}
			});
		}else if(type==2){
			// Type 2 needs no server call: both lists come from the caller's extras, and a null or
			// empty "attendanceMembers" extra starts the group empty.
			ArrayList<String> totalAttendanceMembers = getIntent().getStringArrayListExtra("totalAttendanceMembers");
		    ArrayList<String> tempList = getIntent().getStringArrayListExtra("attendanceMembers");
			if(tempList!=null&&tempList.size()!=0){
			attendanceMembers.clear();
			attendanceMembers.addAll(tempList);

			ArrayList<Member> localMembers = new MemberDao(getApplicationContext())
					.getEnabledMembersIn(tempList);
			memberList.getMembers().addAll(localMembers);
		}
			if(totalAttendanceMembers!=null){
				// Changes the extra's list in place. Example: a total of [a,b,c] and a group of
				// [a] leave nonAttendanceMembers as [b,c].
				totalAttendanceMembers.removeAll(attendanceMembers);
				nonAttendanceMembers.addAll(totalAttendanceMembers);
			}

		}
		
	}

	private void initViews() {
		View titleView = findViewById(R.id.publicTitle);
		LinearLayout back = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
		TextView title = (TextView) titleView.findViewById(R.id.tv_title);
		back.setVisibility(View.VISIBLE);

		TextView addAdmin = (TextView) findViewById(R.id.tv_add_admin);
		TextView removeAdmin = (TextView) findViewById(R.id.tv_remove_admin);

		// Any type other than 0 or 1, including the -1 default, gets the attendance-group labels.
		if (type == 0) {
			title.setText(getResources().getString(R.string.set_attendance_admin));
			addAdmin.setText(getResources().getString(R.string.add_admin));
			removeAdmin.setText(getResources().getString(R.string.remove_admin));
		} else if (type == 1) {
			title.setText(getResources().getString(R.string.select_no_punch_members));
			addAdmin.setText(getResources().getString(R.string.add_no_punch_members));
			removeAdmin.setText(getResources().getString(R.string.delete_no_punch_members));
		} else {
			title.setText(getResources().getString(R.string.select_attendance_members));
			addAdmin.setText(getResources().getString(R.string.add_attendance_members));
			removeAdmin.setText(getResources().getString(R.string.delete_attendance_members));
		}

		ListView members = (ListView) findViewById(R.id.lv_attendance_admin_setting);
		members.setAdapter(adapter = new ContactListAdapter(getApplicationContext(), memberList));

		 Button save1 = (Button) findViewById(R.id.bt_attendance_admin_setting);

		 // One listener serves all four views and dispatches on the clicked view's id.
		 ClickHandler handler = new ClickHandler();
		 back.setOnClickListener(handler);
		 addAdmin.setOnClickListener(handler);
		 removeAdmin.setOnClickListener(handler);
		 save1.setOnClickListener(handler);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes are the ids of the buttons that launched the picker and are matched
		// here against those same ids.
		if (requestCode == R.id.tv_add_admin && resultCode == RESULT_OK && data != null) {
			ArrayList<String> tempAdmins = data.getStringArrayListExtra("multiple_select");
			Set<String> combinedAdmins = new HashSet<String>();
			combinedAdmins.addAll(attendanceMembers);
			combinedAdmins.addAll(tempAdmins);
			// If the union is no bigger than the returned list, every old id was returned, and
			// equal sizes then mean nothing changed. Example: old [a,b] and returned [a,b] give 2,
			// 2, 2, so no change; returned [a,b,c] gives 3 against 2, so modified; returned [a,c]
			// gives a union of 3 against 2, so modified.
			if (combinedAdmins.size() == tempAdmins.size()) {
				if (attendanceMembers.size() == tempAdmins.size()) {

				} else {
					modified = true;
				}
			} else {
				modified = true;
			}

			// The returned list replaces the ids wholesale, then memberList is cleared and rebuilt
			// so the view matches.
			attendanceMembers.clear();
			attendanceMembers.addAll(tempAdmins);

			ArrayList<Member> members = new MemberDao(getApplicationContext())
					.getEnabledMembersIn(attendanceMembers);
			memberList.getMembers().clear();
			memberList.getMembers().addAll(members);
			adapter.notifyDataSetChanged();

		} else if (requestCode == R.id.tv_remove_admin && resultCode == RESULT_OK && data != null) {
			ArrayList<String> tempAdmins = data.getStringArrayListExtra("multiple_select");
			if (tempAdmins.size() == 0) {
				// 取消了重选或者没选人直接确定的情况
			} else {
				modified = true;
				// removeAll drops every occurrence of each returned id, and the displayed entries
				// are then rebuilt from what remains.
				attendanceMembers.removeAll(tempAdmins);

				ArrayList<Member> members = new MemberDao(getApplicationContext())
						.getEnabledMembersIn(attendanceMembers);
				memberList.getMembers().clear();
				memberList.getMembers().addAll(members);
				adapter.notifyDataSetChanged();
			}

		}
	}

	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				onBackPressed();
				break;
			case R.id.tv_add_admin:
				Intent intent = new Intent(AttendanceAdminSetttingActivity.this,
						MemberSelectCallbackActivity.class);
				intent.putExtra("selectType", 1);
				// A copy of the current ids goes to the picker, and its "multiple_select" result
				// becomes the new full list in onActivityResult.
				intent.putExtra("exitsMemberIds", new ArrayList<String>(attendanceMembers));
				startActivityForResult(intent, R.id.tv_add_admin);
				break;
			case R.id.tv_remove_admin:
				Intent intent1 = new Intent(AttendanceAdminSetttingActivity.this,
						MemberSelectCallbackActivity.class);
				// A copy, so removing the current user below leaves attendanceMembers untouched;
				// in type 0 this keeps the user off the list offered for removal.
				ArrayList<String> totalMembers = new ArrayList<String>(attendanceMembers);
				if(type==0){
					totalMembers.remove(currentUser.getId());
				}
				intent1.putExtra("selectType", 1);
				intent1.putExtra("totalMemberIds", totalMembers);
				startActivityForResult(intent1, R.id.tv_remove_admin);
				break;
			case R.id.bt_attendance_admin_setting:
				// Types 0 and 1 close only when the save succeeds, which the handler signals with
				// SAVE_UNATTENDANCE_MEMBER_SUCCESS or ATTENDANCE_SVAE_ADMIN_SUCCESS.
				if (type == 0) {
					// The progress dialog stays up until handler receives the save's success or
					// failure code.
					showProgress(getResources().getString(R.string.please_wait), false);
					 service.saveAdmin( currentUser.getId(), currentUser.getAccount(),attendanceMembers,
					 new IndexedCallback<String>() {
	
					 @Override
					 public void onItem(int what, String obj) {
					 Message message = handler.obtainMessage(what, obj);
					 handler.sendMessage(message);
					 }
	
					 @Override
					 public void onFailure(int what, String obj) {
					 Message message = handler.obtainMessage(what, obj);
					 handler.sendMessage(message);
					 }
					 });
				} else if (type == 1) {
					showProgress(getResources().getString(R.string.please_wait), false);
					  service.saveFreeAttendance( currentUser.getId(),currentUser.getAccount(),
					  attendanceMembers, new IndexedCallback<String>() {
	 
					  @Override public void onItem(int what, String ap) {
					  Message message = handler.obtainMessage(what, ap); handler.sendMessage(message);
					  }
	
					  @Override public void onFailure(int what, String obj) { Message message =
					  handler.obtainMessage(what, obj); handler.sendMessage(message); } });
					 

				} else if (type == 2) {
					// members already in another attendance group need confirmation
					List<String> unqualifiedMembers = new ArrayList<>();
					// An id is unqualified when it was in the caller's total list but not in this
					// group at load, as recorded in nonAttendanceMembers.
					for(String memberId: attendanceMembers){
						if(nonAttendanceMembers.contains(memberId)){
							unqualifiedMembers.add(memberId);
						}
					}
					if(unqualifiedMembers.size() == 0){
						// With no conflicts, the ids go straight back to the caller under
						// "specialGroupMembers" and the screen closes.
						Intent intent5= new Intent().putStringArrayListExtra("specialGroupMembers", new ArrayList<String>(attendanceMembers));
						AttendanceAdminSetttingActivity.this.setResult(RESULT_OK, intent5);
						AttendanceAdminSetttingActivity.this.finish();
					}else{
						List<String> displayNames = new MemberDao(CommonUtils.getContext()).getEnabledDisplayNames(unqualifiedMembers);
						// Shows the conflicting members' names; only onConfirm is supplied, so
						// only confirming returns the same result as the no-conflict path.
						showChoiceDialog("", CommonUtils.joinQuoted(displayNames)+getResources().getString(R.string.existing_attendance_group), getResources().getString(R.string.ok_),
								getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
									
									@Override
									public void onConfirm() {
										Intent intent= new Intent().putStringArrayListExtra("specialGroupMembers", new ArrayList<String>(attendanceMembers));
										AttendanceAdminSetttingActivity.this.setResult(RESULT_OK, intent);
										AttendanceAdminSetttingActivity.this.finish();
									}
								});
					}
				}
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Confirming the dialog finishes without saving or setting a result, so the edits are
		// dropped; with no changes the screen closes at once.
		if (modified) {
			String content = "";
			String title = "";
			if (type == 0) {
				content = getResources().getString(R.string.confirm_admin_changes);
				title = getResources().getString(R.string.save_admin);
			} else if (type == 1) {
				content = getResources().getString(R.string.confirm_no_attendance_changes);
				title = getResources().getString(R.string.save_no_attendance_members);
			} else if (type == 2) {
				content = getResources().getString(R.string.confirm_attendance_changes);
				title = getResources().getString(R.string.save_attendance_members);
			}
			showChoiceDialog(title, content, getResources().getString(R.string.ok_),
					getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {

						@Override
						public void onConfirm() {
							AttendanceAdminSetttingActivity.this.finish();
						}
					});
		}else{
			finish();
		}

	}
}
