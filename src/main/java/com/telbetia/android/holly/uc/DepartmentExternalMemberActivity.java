/*
 * Lists a department's leader members under the external-members title, and lets the user add or
 * remove them through the member picker. initData reads the department id from the intent and
 * builds the views. It then loads the department, its member ids and its leader ids on a worker
 * thread, and fills the adapter on the main thread. Add and delete open
 * MemberSelectCallbackActivity with request codes 31 and 26. onActivityResult works out the new
 * leader list, and saveExternalMembers sends it to the server and, on success, stores it locally
 * and reloads the list.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.imageloader.GlideImageLoader;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class DepartmentExternalMemberActivity extends UcBaseActivity {
	/**
	 * members is the adapter's backing list itself, so clearing and refilling it and then calling
	 * notifyDataSetChanged refreshes the screen. leaderIds holds the current leaders, and
	 * originalMemberIds the department's own member ids.
	 */
	private MemberAdapter adapter;
	private ArrayList<Member> members;
	private ArrayList<String> leaderIds;
	private ArrayList<String> originalMemberIds;
	
	/**
	 * Department id, used both for local lookups and for the server call.
	 */
	private String sessionId;
	private UserInfo userInfo;
	
	private void initData() {
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		sessionId = getIntent().getStringExtra("sessionId");
		originalMemberIds = new ArrayList<>();
		leaderIds = new ArrayList<>();
		members = new ArrayList<>();
		
		// Views come first because the loader's callback calls adapter.notifyDataSetChanged, so
		// the adapter must already exist.
		initViews();
		
		loadDepartmentMembers();

	}
	
	private void loadDepartmentMembers() {
		showProgress(getResources().getString(R.string.please_wait), false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Database reads run on this worker thread; only the list update is posted to the
				// main thread.
				Department department = new DepartmentDao(getApplicationContext()).findById(sessionId);
				originalMemberIds.addAll(CommonUtils.getDepartmentMemberIds(sessionId));
				leaderIds.addAll(department.getLeader());
				final List<Member> leaders = new MemberDao(getApplicationContext()).getEnabledMembersIn(department.getLeader());
				CommonUtils.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						dismissProgress();
						// Clearing first keeps a repeated load from duplicating rows.
						members.clear();
						members.addAll(leaders);
						adapter.notifyDataSetChanged();
					}});
			}}).start();
	}
	
	private void initViews() {
		View titleView = findViewById(R.id.publicTitle);
		LinearLayout backView = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
		TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
		backView.setVisibility(View.VISIBLE);
		titleTextView.setText(getResources().getString(R.string.set_external_members));
		
		ListView myListView = (ListView) findViewById(R.id.mListView_departmentExternalMemberActivity);
		Button addButton = (Button) findViewById(R.id.bt_add_departmentExternalMemberActivity);
		Button deleteButton = (Button) findViewById(R.id.bt_delete_departmentExternalMemberActivity);
		
		adapter = new MemberAdapter(getApplicationContext(), members, R.layout.item_sip_member);
		myListView.setAdapter(adapter);
		View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, myListView, false);
		((TextView)emptyView.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.no_external_members));
		// The empty view is shown while the department has no leaders.
		CommonUtils.addEmptyView(myListView, emptyView, 1);
		
		ButtonClickListener listener = new ButtonClickListener();
		backView.setOnClickListener(listener);
		addButton.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
	}
	
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				finish();
				break;
			case R.id.bt_add_departmentExternalMemberActivity:
			{
				// Builds the picker's exclusion list from the department members plus the leaders,
				// without duplicates. For example, members [a,b] and leaders [b,c] become [a] and
				// then [a,b,c], so anyone already in the department or already a leader is
				// excluded.
				ArrayList<String> memberIds = new ArrayList<>();
				memberIds.addAll(originalMemberIds);
				memberIds.removeAll(leaderIds);//过滤掉已经是领导
				memberIds.addAll(leaderIds);
				Intent intent = new Intent(DepartmentExternalMemberActivity.this, MemberSelectCallbackActivity.class);
				intent.putExtra("selectType", 1);
				intent.putExtra("isShowDimissionMembers", false);
				intent.putExtra("totalMemberIds", new ArrayList<String>());
				intent.putExtra("excludeMemberIds", memberIds);
				intent.putExtra("exitsMemberIds", new ArrayList<String>());
				// Request code 31 is matched in onActivityResult as an addition.
				startActivityForResult(intent, 31);
			}
				break;
			case R.id.bt_delete_departmentExternalMemberActivity:
			{
				ArrayList<String> memberIds = new ArrayList<>();
				memberIds.addAll(originalMemberIds);
				memberIds.removeAll(leaderIds);//过滤掉已经是领导
				memberIds.addAll(leaderIds);
				Intent intent = new Intent(DepartmentExternalMemberActivity.this, MemberSelectCallbackActivity.class);
				intent.putExtra("selectType", 1);
				intent.putExtra("isShowDimissionMembers", false);
				// For deletion the current leaders are passed as totalMemberIds, and the result
				// comes back under request code 26.
				intent.putExtra("totalMemberIds", leaderIds);
				intent.putExtra("excludeMemberIds", new ArrayList<String>());
				intent.putExtra("exitsMemberIds", new ArrayList<String>());
				startActivityForResult(intent, 26);
			}
				break;
			}
		}
		
	}
	
	/**
	 * Sends the complete new leader list, not a difference. leaderIds and the displayed members
	 * change only after the server reports success, so a failed save leaves the old list and shows
	 * the server's message.
	 */
	private void saveExternalMembers(final List<String> memberIds) {
		showProgress(getResources().getString(R.string.please_wait), false);
		WorkOrderApi.getInstance().setDeptLeader(userInfo.getAccount(), userInfo.getId(), sessionId, memberIds, new IndexedCallback<String>() {
			@Override
			public void onItem(int type, String value) {
				CommonUtils.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						dismissProgress();
						DepartmentDao dao = new DepartmentDao(getApplicationContext());
						Department department = dao.findById(sessionId);
						// The leader field is stored as a JSON array string, for example
						// ["c","e"], and saved back through saveAll.
						department.setLeader(com.alibaba.fastjson.JSON.toJSONString(memberIds));
						ArrayList<Department> departments = new ArrayList<>();
						departments.add(department);
						dao.saveAll(departments);
						leaderIds.clear();
						leaderIds.addAll(memberIds);
						members.clear();
						members.addAll(new MemberDao(
								getApplicationContext()).getEnabledMembersIn(memberIds));
						adapter.notifyDataSetChanged();
					}});
			}

			@Override
			public void onFailure(int type, final String failMsg) {
				CommonUtils.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						dismissProgress();
						showToast(failMsg);
					}});
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Addition: selected ids are removed and then appended, so the list has no duplicates.
		// Leaders [c,d] with selection [d,e] become [c] and then [c,d,e].
		if (requestCode == 31 && Activity.RESULT_OK == resultCode && data != null) {
			ArrayList<String> selectedIds = data.getStringArrayListExtra("multiple_select");
			
			ArrayList<String> memberIds = new ArrayList<>();
			memberIds.addAll(leaderIds);
			memberIds.removeAll(selectedIds);
			memberIds.addAll(selectedIds);
			saveExternalMembers(memberIds);
		} else if (requestCode == 26 && Activity.RESULT_OK == resultCode && data != null) {
			ArrayList<String> selectedIds = data.getStringArrayListExtra("multiple_select");
			
			ArrayList<String> memberIds = new ArrayList<>();
			memberIds.addAll(leaderIds);
			// Deletion: leaders [c,d,e] with selection [d] become [c,e]; selecting every leader
			// sends an empty list.
			memberIds.removeAll(selectedIds);
			saveExternalMembers(memberIds);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_external_member);
		
		initData();
	}
	
	private class MemberAdapter extends ViewHolderAdapter<Member> {

		public MemberAdapter(Context context, List<Member> data,
				int itemLayout) {
			super(context, data, itemLayout);
		}

		@Override
		public void bindView(ViewHolder holder, int position, Member model) {
			ImageView imgIcon = (ImageView)holder.findView(R.id.img_picture_item_sip_member);
			TextView tvName = (TextView)holder.findView(R.id.tv_name_item_sip_member);
			TextView tvMobile = (TextView)holder.findView(R.id.tv_phone_item_sip_member);
			
            // The avatar uses a circle crop, with the default user image shown while it loads and
            // when loading fails; its URL comes from the member's picture field.
            new GlideImageLoader()
                .setPlaceholder(R.drawable.user_1)
                .setErrorRes(R.drawable.user_1)
                .applyTransform("circleCrop")
                .loadWithThumbnail(DepartmentExternalMemberActivity.this, FileTransferManager.getInstance().getImageUrl(1, model.getPicture()), imgIcon, null);
			tvName.setText(model.getDisplayname());
			// The field named for a phone number shows the member's signature.
			tvMobile.setText(model.getSignature());
		}
	}
}
