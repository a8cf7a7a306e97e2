/*
 * Lists the departments and groups available to the logged-in user and opens
 * FileSelectShowActivity for the tapped one. Data are read on a background thread, then swapped on
 * the main thread into the ContactSelection that ContactListAdapter reads. The current selection
 * and limit are passed through static fields of FileHomeActivity. A confirmed result under request
 * code 4 is broadcast as "SEND_SELECT_FILE"; a cancelled one is copied back into
 * FileHomeActivity.selectedFiles so the host's summary stays in step.
 */
package com.telbetia.android.holly.uc.fileselect.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.fileselect.FileHomeActivity;
import com.telbetia.android.holly.uc.fileselect.FileSelectShowActivity;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.FileBean;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ContactListAdapter;
import adapter.ContactSelection;

import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

public class CompanyFileFragment extends BaseFragment {

	private ContactListAdapter companyAdapter;// 通讯录适配器
	private ContactSelection departmentGroupData;// 通讯录部门群组原始数据
	private UserInfo userInfo;// 登录用户信息

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.fragment_companyfile);
		initData();
	}

	/***
	 * 初始化数据
	 */
	private void initData() {
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		departmentGroupData = new ContactSelection(1);
		// initList must run before loadData so companyAdapter exists by the time the background
		// task posts its refresh.
		initList();
		loadData();
	}

	/***
	 * 加载数据
	 */
	private void loadData() {
		showProgressDialog(getResources().getString(R.string.please_wait), false);
		// The progress dialog is dismissed only in the main-thread callback posted by
		// LoadDataTask.
		new Thread(new LoadDataTask()).start();
	}

	/**
	 * 加载数据任务
	 */
	private class LoadDataTask implements Runnable {

		@Override
		public void run() {
			/**
			 * 获取数据，更新到原始数据集中
			 */
			final List<Department> departmentList = new ArrayList<Department>();
			final List<Group> groupList = new ArrayList<Group>();
			GroupDao groupDao = new GroupDao(CommonUtils.getContext());
			// A member at level 2 gets groups only; any other member gets departments as well as
			// groups.
			if (new MemberDao(CommonUtils.getContext()).getMemberById(userInfo.getId()).getLevel() == 2) {
				groupList.addAll(groupDao.findAll());
			} else {
				departmentList.addAll(CommonUtils.getDepartmentList(userInfo.getAccount(), userInfo.getId()));
				groupList.addAll(groupDao.findAll());
			}
			// 通知UI线程更新UI
			CommonUtils.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					// The lists are cleared and refilled on the main thread, so the adapter is
					// never notified while they are half filled.
					departmentGroupData.getDepartments().clear();
					departmentGroupData.getGroups().clear();
					departmentGroupData.getDepartments().addAll(departmentList);
					departmentGroupData.getGroups().addAll(groupList);
					dismissProgressDialog();
					// 通讯录数据变化已通知列表适配器更新UI
					companyAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 初始化组织列表
	 */
	private void initList() {
		ListView listView = (ListView) findViewById(R.id.mListView_companyFileFragment);
		// 创建一个View作为列表控件的空视图
		View emptyView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_tv_center, listView, false);
		TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_center);
		emptyTextView.setText(getResources().getString(R.string.no_groups));
		CommonUtils.addEmptyView(listView, emptyView, 1);

		companyAdapter = new ContactListAdapter(getHostContext(), departmentGroupData, false);
		listView.setAdapter(companyAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断点击的是部门还是群组
				String title = "";
				String sessionId = "";
				// Positions run over departments first, then groups: with 3 departments, position
				// 4 maps to group index 1.
				if (position < departmentGroupData.getDepartments().size()) {
					Department department = departmentGroupData.getDepartments().get(position);
					title = department.getName();
					sessionId = department.get_id();
				} else {
					Group group = departmentGroupData.getGroups().get(position - departmentGroupData.getDepartments().size());
					title = group.getTitle();
					sessionId = group.getGroupId();
				}

				// Request code 4 is the one onActivityResult below checks.
				startActivityForResult(new Intent(getActivity(), FileSelectShowActivity.class)
				.putExtra("fromType", 0)
				.putExtra("title",title)
				.putExtra("sessionId", sessionId)
				.putExtra("selectFileBeans", FileHomeActivity.selectedFiles)
				.putExtra("maxSelectCount", FileHomeActivity.maxSelectCount), 4);

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored in both branches.
		if(requestCode==4&&resultCode==Activity.RESULT_OK&&data!=null){
			CommonUtils.getContext().sendBroadcast(new Intent("SEND_SELECT_FILE").putExtra("selectFileBeans", data.getSerializableExtra("selectFileBeans")));
		}else if(requestCode==4&&resultCode==Activity.RESULT_CANCELED&&data!=null){
			// Cancel still carries the selection made on the next screen, so it replaces the
			// shared list instead of being dropped.
			List<FileBean> fileBeans=(List<FileBean>) data.getSerializableExtra("selectFileBeans");
			FileHomeActivity.selectedFiles.clear();
			FileHomeActivity.selectedFiles.addAll(fileBeans);
			((FileHomeActivity)getActivity()).updateSelectionInfo();
		}
	}
}
