/*
 * Lets the user pick a department, the staff entry or a group from local data. What a tap does
 * depends on the "type" extra: 0 forwards a ChatMessage from the intent after a confirm dialog, 1
 * opens a chat, and 2 and 3 return the choice as the activity result. loadContacts reads and
 * filters the data on a new thread, then refills the activity's lists and sourceData on the main
 * thread. Each text change runs a SearchTask on a pool, and searchSeq makes sure only the newest
 * search reaches the list. Rows list departments first, then groups.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.ChatMessage;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.GroupItem;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.MessageSender;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupActivity extends UcBaseActivity{

	private ContactListAdapter listAdapter;
	private ContactSelection sourceData;
	private EditText searchInput;
	private List<Group> groups;
	private List<Department> departments;
	private ExecutorService executor;
	/**
	 * It is volatile because search increments it on the main thread while pool threads read it.
	 */
	private volatile int searchSeq;

	private UserInfo user;
	private String tagId;
	private boolean showStaff = true;
	private boolean showDepartment = true;
	private boolean showNormalGroup = true;
	private boolean showProjectGroup = true;
	/**
	 * Comes from the "type" extra and is -1 when the extra is missing. In that case no branch of
	 * the click listener matches, and a tap does nothing.
	 */
	private int pickType = 0;

	private void openChat(String type,String title,String messageto){
		Intent intent = new Intent(GroupActivity.this,ChatAndTaskActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title",title);
		intent.putExtra("messageto", messageto);
		startActivity(intent);
		// Finishing the picker means leaving the opened chat does not return to this list.
		finish();
	}

	private void loadContacts() {
		showProgress(getResources().getString(R.string.please_wait),false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Department> departments = new ArrayList<Department>();
				List<Group> groups = new ArrayList<Group>();
				GroupDao groupDao = new GroupDao(CommonUtils.getContext());
				// Members at level 2 get groups only. Everyone else also gets the department list.
				if(new MemberDao(CommonUtils.getContext()).getMemberById(user.getId()).getLevel() == 2){
					groups.addAll(groupDao.findAll());
				}else{
					departments.addAll(CommonUtils.getDepartmentList(user.getAccount(),user.getId()));
					groups.addAll(groupDao.findAll());
				}
				List<GroupItem> allDatas = new ArrayList<GroupItem>();
				for(Department one1 : departments){
					// A department whose id equals its account is the staff entry. It counts all
					// enabled visible members, while other departments count their own enabled
					// members.
					if(one1.getAccount().equals(one1.get_id())){
						one1.setMember_count(new MemberDao(CommonUtils.getContext()).getEnabledVisibleMembers().size());
						allDatas.add(new GroupItem(3, one1.get_id(), one1.getName(), one1.getMember_count() + "", one1.getHeaderMembers()));
					}else{
						List<String> memberLs = CommonUtils.getDepartmentMemberIds(one1.get_id());
						// removeAll followed by addAll moves the leaders to the end without
						// doubling them. For example, [a, b, c] with leader b becomes [a, c, b].
						memberLs.removeAll(one1.getLeader());
						memberLs.addAll(one1.getLeader());
						one1.setMember_count(CommonUtils.sortMembers(new MemberDao(CommonUtils.getContext()).getEnabledMembersIn(memberLs),
								one1.getCreate_user(),JSON.parseArray(one1.getAdmins(),String.class)).size());
						allDatas.add(new GroupItem(2, one1.get_id(), one1.getName(), one1.getMember_count()+"", one1.getHeaderMembers()));
					}
				}

				final List<Group> filteredGroups = new ArrayList<Group>();
				for (Group group : groups){
					// Only types 0 and 1 can pass. Because a group has one type, it is added at
					// most once.
					if (showNormalGroup && group.getType() == 0){
						filteredGroups.add(group);
					}
					if (showProjectGroup && group.getType() == 1){
						filteredGroups.add(group);
					}
				}

				final List<Department> filteredDepartments = new ArrayList<Department>();
				for (Department department : departments){
					// The staff entry is kept only when showStaff is set, and every other
					// department only when showDepartment is set.
					if (showDepartment && !department.getAccount().equals(department.get_id())){
						filteredDepartments.add(department);
					}
					if(showStaff && department.getAccount().equals(department.get_id())){
						filteredDepartments.add(department);
					}
				}
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// The lists are cleared and refilled rather than reassigned, and only on
						// the main thread, because each SearchTask copies them there.
						GroupActivity.this.departments.clear();
						GroupActivity.this.groups.clear();
						GroupActivity.this.departments.addAll(filteredDepartments);
						GroupActivity.this.groups.addAll(filteredGroups);

						// This replaces whatever a search was showing with the full filtered set.
						// Any keyword already typed is not applied again.
						sourceData.getDepartments().clear();
						sourceData.getGroups().clear();

						sourceData.getDepartments().addAll(
								GroupActivity.this.departments);
						sourceData.getGroups().addAll(GroupActivity.this.groups);

						listAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_activity);

		user = ((UCApplication) getApplication()).getUserInfo();
		pickType = getIntent().getIntExtra("type", -1);
		tagId = getIntent().getStringExtra("tagId");
		showStaff = getIntent().getBooleanExtra("showStaff", true);
		showDepartment = getIntent().getBooleanExtra("showDepartment",true);
		showNormalGroup = getIntent().getBooleanExtra("showNormalGroup",true);
		showProjectGroup = getIntent().getBooleanExtra("showProjectGroup",true);

		sourceData = new ContactSelection(1);
		departments = new ArrayList<Department>();
		groups = new ArrayList<Group>();
		// With three threads, searches can finish out of order, which is why searchSeq exists.
		executor = Executors.newFixedThreadPool(3);
		initViews();
		loadContacts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts running searches and drops queued ones once the screen is gone.
		executor.shutdownNow();
	}

	private void search(String keyword) {
		// Incremented only from afterTextChanged on the main thread, so each search gets a higher
		// number than every earlier one.
		int mySeq = ++searchSeq;
		executor.execute(new SearchTask(keyword, mySeq));
	}

	private void initViews(){
		View view = findViewById(R.id.publicTitle);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
		tvTitle.setText(getResources().getString(R.string.group));

		backLayout.setVisibility(View.VISIBLE);
		searchInput = (EditText) findViewById(R.id.et_search_GroupActivity);
		ListView listView = (ListView) findViewById(R.id.mListView_GroupActivity);

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// The keyword is trimmed, so input made only of spaces counts as empty and shows
				// every entry.
				search(arg0.toString().trim());
			}
		});

		listView.setAdapter(listAdapter = new ContactListAdapter(
				getApplicationContext(), sourceData));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
				if (pickType == 0) {
					// A position below the department count is a department. Any other position
					// indexes groups after subtracting that count. For example, with 3
					// departments, position 4 is groups[1].
					if (position < sourceData.getDepartments().size()) {
						Department department = sourceData.getDepartments()
								.get(position);
						String type = department.get_id().equals(department.getAccount()) ?
								"Staff" : "Department";
						showForwardDialog(type, department.getName(), department.get_id());
					} else {
						Group group = sourceData.getGroups().get(position - sourceData.getDepartments().size());
						showForwardDialog("Group", group.getTitle(), group.getGroupId());
					}
				} else if (pickType == 1) {
					if (position < sourceData.getDepartments().size()) {
						Department department = sourceData.getDepartments().get(position);
						String type = department.get_id().equals(department.getAccount()) ?
								"Staff" : "Department";
						openChat(type, department.getName(), department.get_id());
					} else {
						Group group= sourceData.getGroups().get(position - sourceData.getDepartments().size());
						openChat("Group", group.getTitle(), group.getGroupId());
					}
				} else if (pickType == 2) {
					Intent intent = new Intent();
					if (position < sourceData.getDepartments().size()) {
						Department department = sourceData.getDepartments().get(position);
						intent.putExtra("id", department.get_id());
						intent.putExtra("name", department.getName());
						// "stype" uses the same staff, department or group labels as the chat
						// types.
						intent.putExtra("stype", department.get_id().equals(department.getAccount()) ?
								"Staff" : "Department");
						intent.putExtra("tagId", tagId);
					} else {
						Group group = sourceData.getGroups().get(position - sourceData.getDepartments().size());
						intent.putExtra("id", group.getGroupId());
						intent.putExtra("name", group.getTitle());
						intent.putExtra("stype", "Group");
						intent.putExtra("tagId", tagId);
					}
					GroupActivity.this.setResult(RESULT_OK, intent);
					GroupActivity.this.finish();
				} else if (pickType == 3) {
					String id = null;
					String name = null;
					if (position < sourceData.getDepartments().size()) {
						Department department = sourceData.getDepartments().get(position);
						id = department.get_id();
						name = department.getName();
					} else {
						Group group = sourceData.getGroups().get(position - sourceData.getDepartments().size());
						id = group.getGroupId();
						name = group.getTitle();
					}
					// This mode returns only id and name, with no stype or tagId.
					GroupActivity.this.setResult(RESULT_OK, new Intent()
							.putExtra("id", id).putExtra("name", name));
					GroupActivity.this.finish();
				}
			}
		});

		// 提供返回功能
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	private class SearchTask implements Runnable {
		private String keyword;
		private int seq;
		// Copies taken on the main thread, where the load refills the activity's lists.
		private final List<Department> departments = new ArrayList<Department>(GroupActivity.this.departments);
		private final List<Group> groups = new ArrayList<Group>(GroupActivity.this.groups);

		public SearchTask(String keyword, int seq) {
			super();
			this.keyword = keyword;
			this.seq = seq;
		}

		@Override
		public void run() {
			final List<Department> nameLs = new ArrayList<Department>();
			final List<Group> groupLs = new ArrayList<Group>();
			if(TextUtils.isEmpty(keyword)){
				nameLs.addAll(departments);
				groupLs.addAll(groups);
			}else{
				for (Department one : departments) {
					// Names are matched against the keyword as typed, while pinyin is matched
					// against the lowercased keyword.
					if (one.getName().contains(keyword) || one.getPinyin().contains(keyword.toLowerCase())) {
						nameLs.add(one);
					}
				}
				for (Group one : groups) {
					if (one.getTitle().contains(keyword) || one.getPinyin().contains(keyword.toLowerCase())) {
						groupLs.add(one);
					}
				}
			}
			// a newer search has started; drop this result
			if (seq != searchSeq){
				return;
			}
			CommonUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// This is checked again here, because a newer search can start after this
					// result was posted but before it runs.
					if (seq != searchSeq){
						return;
					}
					sourceData.getDepartments().clear();
					sourceData.getGroups().clear();
					sourceData.getDepartments().addAll(nameLs);
					sourceData.getGroups().addAll(groupLs);
					listAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void showForwardDialog(final String type, final String title, final String messageto) {

		showChoiceDialog(
				getResources().getString(R.string.forward_to) + title,
				"",
				getResources().getString(R.string.send),
				getResources().getString(R.string.cancel),
				0,
				new DialogHelper.ConfirmListener() {
					@Override
					public void onConfirm() {
						MessageSender sender = new MessageSender();
						// The extras are read when the user confirms. The forwarded message is
						// retyped and readdressed to the chosen target before it is sent.
						boolean isTransmitLocation = getIntent().getBooleanExtra("isTransmitLocation", false);
						ChatMessage chatMessage = (ChatMessage) getIntent().getSerializableExtra("chatMessage");
						chatMessage.setType(type);
						chatMessage.setSessionid(messageto);
						chatMessage.setMessageto(messageto);
						sender.send(getApplicationContext(), isTransmitLocation, chatMessage);
						// Opening the chat after sending also finishes this picker.
						openChat(type, title,messageto);
					}
				});

	}

}
