/*
 * Runs a contact search screen. Each keystroke starts a filter task on a three-thread pool over
 * members, groups and departments that loadContacts caches in memory from the DAOs. Only the task
 * holding the newest sequence number posts its result lists to the main thread, where they replace
 * the contents of one shared SearchResults. ResultAdapter draws that object as up to three
 * expandable sections. Tapping a child opens a chat, detail or member-list screen and then
 * finishes this activity. While the query is empty, a grid of file and task search entries is
 * shown instead of the results.
 */
package com.telbetia.android.holly.uc.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.ChatAndTaskActivity;
import com.telbetia.android.holly.uc.MemberDetailActivity;
import com.telbetia.android.holly.uc.MemberListActivity;
import com.telbetia.android.holly.uc.OperationAssistantChatActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.imageloader.UserImageView;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Group;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.TextValidator;
import com.telbetia.android.utils.FileTransferManager;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.chat.dao.DepartmentDao;
import app.chat.dao.GroupDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalSearchActivity extends UcBaseActivity {

	/**
	 * Labels for the search-type grid, built from the file and task strings; the grid click
	 * handler compares against the same strings to pick which activity to start.
	 */
	private List<String> searchTypes;

	/**
	 * Holds the search-type grid; it is visible only while the query is empty, the reverse of
	 * resultList.
	 */
	private LinearLayout searchTypeLayout;

	private ExpandableListView resultList;

	/**
	 * The single results object the adapter reads. FilterTask only clears and refills its lists on
	 * the main thread, so the adapter keeps the same list references.
	 */
	private SearchResults searchResults;

	private ResultAdapter resultAdapter;

	/**
	 * Created in initData and shut down in onDestroy. With three threads, tasks for consecutive
	 * keystrokes can finish out of order, and searchSeq decides which one publishes.
	 */
	private ExecutorService searchExecutor;

	/**
	 * Every department from DepartmentDao, kept even for level-2 users. FilterTask uses it only to
	 * find a matched member's department name.
	 */
	private List<Department> departments;

	/**
	 * Members to search, filled on the main thread by loadContacts. Until that finishes, every
	 * search matches nothing.
	 */
	private List<Member> allMembers;

	private List<Group> allGroups;

	/**
	 * Departments from CommonUtils.getDepartmentList for this account. They are shown in the group
	 * section ahead of real groups.
	 */
	private List<Department> userDepartments;

	/**
	 * Departments searched for the department section; left empty for level-2 users.
	 */
	private List<Department> departmentList;

	private UserInfo userInfo;

	/**
	 * Counter bumped on every query change; a FilterTask publishes only if its seq still equals
	 * this value. It is static, so it outlives the activity and is reset in onDestroy.
	 */
	private static volatile int searchSeq;

	/**
	 * Lists are created before initViews so the adapter and grid get non-null data. loadContacts
	 * runs last, because its main-thread callback fills lists the views already use.
	 */
	private void initData() {

		userInfo = ((UCApplication) UCApplication.getAppContext())
				.getUserInfo();

		searchTypes = new ArrayList<String>();
		searchTypes.add(getResources().getString(R.string.file));
		searchTypes.add(getResources().getString(R.string.task));

		searchResults = new SearchResults();
		// 多线程搜索
		searchExecutor = Executors.newFixedThreadPool(3);
		departments = new ArrayList<Department>();
		allMembers = new ArrayList<Member>();
		allGroups = new ArrayList<Group>();
		userDepartments = new ArrayList<Department>();
		departmentList = new ArrayList<Department>();

		initViews();
		loadContacts();
	}

	/**
	 * Reads contacts on a plain background thread behind a progress dialog, then swaps them into
	 * the fields on the main thread. Searches run meanwhile see the old, possibly empty, lists.
	 */
	private void loadContacts() {
		showProgress(getResources().getString(R.string.please_wait), false);

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Local copies shadow the fields of the same names; the fields are only touched in
				// the main-thread runnable below.
				final List<Department> departmentList = new ArrayList<Department>();
				final List<Department> departmentsList = new ArrayList<Department>();
				final List<Group> groups = new ArrayList<Group>();
				final List<Member> members = new ArrayList<Member>();
				final ArrayList<Department> departments = new DepartmentDao(
						getApplicationContext()).findAll();
				members.addAll(new MemberDao(getApplicationContext())
						.getEnabledMembers());
				groups.addAll(new GroupDao(getApplicationContext()).findAll());
				departmentsList
						.addAll(CommonUtils.getDepartmentList(
								userInfo.getAccount(), userInfo.getId()));
				// 所有部门
				departmentList.addAll(departments);
				// When the current user's member record has level 2, both department lists are
				// emptied and members are reduced to those whose range is 1. Groups and the full
				// departments list are left as they are.
				if (new MemberDao(getApplicationContext()).getMemberById(
						userInfo.getId()).getLevel() == 2) {
					// 所有部门
					departmentList.clear();
					// 用户所在部门
					departmentsList.clear();
					// 通讯录成员
					List<Member> adminMembers = new ArrayList<Member>();
					for (Member m : members) {
						if (m.getRange() == 1) {
							adminMembers.add(m);
						}
					}
					members.clear();
					members.addAll(adminMembers);
				}

				CommonUtils.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						dismissProgress();
						// Added without clearing first, unlike the other fields, so this list
						// grows on each call to loadContacts.
						GlobalSearchActivity.this.departments.addAll(departments);
						GlobalSearchActivity.this.departmentList.clear();
						GlobalSearchActivity.this.userDepartments.clear();
						GlobalSearchActivity.this.allGroups.clear();
						GlobalSearchActivity.this.allMembers.clear();
						GlobalSearchActivity.this.departmentList
								.addAll(departmentList);
						GlobalSearchActivity.this.userDepartments
								.addAll(departmentsList);
						GlobalSearchActivity.this.allGroups.addAll(groups);
						GlobalSearchActivity.this.allMembers.addAll(members);
					}
				});
			}
		}).start();
	}

	/**
	 * Wires the title bar, the search box, the search-type grid and the result list. The query
	 * listener fires on every edit, including deletions back to empty.
	 */
	private void initViews() {
		View layout = findViewById(R.id.publicTitle);
		LinearLayout backLayout = (LinearLayout) layout
				.findViewById(R.id.img_pb_title_back);
		((TextView) layout.findViewById(R.id.tv_title)).setText(getResources()
				.getString(R.string.search));
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		EditText editText = (EditText) findViewById(R.id.et_search_globalSearchActivity);
		searchTypeLayout = (LinearLayout) findViewById(R.id.ll_searchType_globalSearchActivity);
		GridView searchTypeGridView = (GridView) findViewById(R.id.mGridView_globalSearchActivity);
		resultList = (ExpandableListView) findViewById(R.id.expandableList_globalSearchActivity);

		// Only afterTextChanged acts; the other callbacks are required by TextWatcher and do
		// nothing.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onQueryChanged(s.toString());
			}
		});

		searchTypeGridView.setNumColumns(1);
		searchTypeGridView.setAdapter(new SearchTypeAdapter(
				getApplicationContext(), searchTypes,
				R.layout.item_tv_center_blue_40));
		searchTypeGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String searchType = searchTypes.get(position);

						if (getResources().getString(R.string.file).equals(
								searchType)) {
							startActivity(new Intent(GlobalSearchActivity.this,
									GlobalFileSearchActivity.class));
						} else if (getResources().getString(R.string.task)
								.equals(searchType)) {
							startActivity(new Intent(GlobalSearchActivity.this,
									GlobalTaskSearchActivity.class));
						}

					}

				});

		// The adapter wraps the same searchResults instance that FilterTask later refills, so
		// notifyDataSetChanged is enough to show new results.
		resultAdapter = new ResultAdapter(searchResults);
		resultList.setAdapter(resultAdapter);
		// Returning true consumes group clicks, so users cannot collapse sections; FilterTask
		// expands them all after each publish.
		resultList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}

				});
		resultList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The section is found by its title string, matching how FilterTask built
						// the titles list.
						String group = resultAdapter.getGroup(groupPosition);
						if (getResources().getString(R.string.members).equals(
								group)) {
							String userid = searchResults.getMembers()
									.get(childPosition).getUserid();
							// Ids that start with the account plus "helper" open the assistant
							// chat. Ids that start with the account plus "yunying" open the
							// operation-assistant chat, with a session id from
							// CommonUtils.concatSorted of the user id and this id. Any other id
							// opens member details.
							if (userid.startsWith(userInfo.getAccount()
									+ "helper")) {
								startActivity(new Intent(
										GlobalSearchActivity.this,
										ChatAndTaskActivity.class)
										.putExtra("type", "User")
										.putExtra(
												"title",
												getResources()
														.getString(
																R.string.assistant_bot))
										.putExtra("messageto", userid));
							} else if (userid.startsWith(userInfo.getAccount()
									+ "yunying")) {
								startActivity(new Intent(
										GlobalSearchActivity.this,
										OperationAssistantChatActivity.class)
										.putExtra(
												"sessionId",
												CommonUtils
														.concatSorted(
																userInfo.getId(),
																userid)));
							} else {
								startActivity(new Intent(
										GlobalSearchActivity.this,
										MemberDetailActivity.class).putExtra(
										"memberId", userid));
							}
						} else if (getResources().getString(R.string.group)
								.equals(group)) {
							// The group section lists user departments first and groups after
							// them. With 2 departments, childPosition 3 maps to groups.get(3 - 2)
							// = groups.get(1).
							if (childPosition < searchResults
									.getGroupDepartments().size()) {
								Department dep = searchResults
										.getGroupDepartments()
										.get(childPosition);
								// A department whose _id equals its account is opened as type
								// "Staff"; otherwise as "Department".
								startActivity(new Intent(
										GlobalSearchActivity.this,
										ChatAndTaskActivity.class)
										.putExtra(
												"type",
												dep.get_id().equals(
														dep.getAccount()) ? "Staff"
														: "Department")
										.putExtra("title", dep.getName())
										.putExtra("messageto", dep.get_id()));
							} else {
								Group g = searchResults.getGroups().get(
										childPosition
												- searchResults
														.getGroupDepartments()
														.size());
								startActivity(new Intent(
										GlobalSearchActivity.this,
										ChatAndTaskActivity.class)
										.putExtra("type", "Group")
										.putExtra("title", g.getTitle())
										.putExtra("messageto", g.getGroupId()));
							}
						} else if (getResources().getString(R.string.department)
								.equals(group)) {
							startActivity(new Intent(GlobalSearchActivity.this,
									MemberListActivity.class)
									.putExtra("type", 0)
									.putExtra(
											"groupOrDepartmentId",
											searchResults.getDepartments()
													.get(childPosition).get_id()));
						}
						// Any child tap, whichever section it is in, closes the search screen
						// after starting the target activity.
						finish();
						return false;
					}

				});
	}

	/**
	 * Toggles between the grid and the results, then queues a filter even for an empty query. Its
	 * empty result clears the old results once it publishes.
	 */
	private void onQueryChanged(String query) {
		resultList.setVisibility(TextUtils.isEmpty(query) ? View.GONE
				: View.VISIBLE);
		searchTypeLayout.setVisibility(TextUtils.isEmpty(query) ? View.VISIBLE
				: View.GONE);

		// The pre-incremented value is captured here, on the main thread, before the task is
		// queued. A later keystroke then makes this task's seq stale.
		int curSeq = ++searchSeq;
		searchExecutor.execute(new FilterTask(curSeq, query));
	}

	/**
	 * Builds fresh local result lists off the main thread, so the shared SearchResults is never
	 * half-filled while the adapter reads it.
	 */
	private class FilterTask implements Runnable {

		private int seq;

		private String query;

		public FilterTask(int seq, String query) {
			this.seq = seq;
			this.query = query;
		}

		@Override
		public void run() {

			final List<String> titles = new ArrayList<String>();
			final List<Member> members = new ArrayList<Member>();
			final List<Group> groups = new ArrayList<Group>();
			final List<Department> groupDepartments = new ArrayList<Department>();
			final List<Department> departmentResults = new ArrayList<Department>();
			// An empty query leaves all lists empty, so no section titles are added and publishing
			// clears the screen.
			if (!TextUtils.isEmpty(query)) {
				// Uppercased once, so "zhang" becomes "ZHANG" and matches a pinyin of "ZhangSan"
				// after that is uppercased as well.
				query = query.toUpperCase();
				// A phone-number query also matches members by mobile. Group titles and department
				// names are checked with the same uppercased text.
				if (TextValidator.isPhoneNumber(query)) {
					for (Member m : allMembers) {
						if (m.getDisplayname().contains(query)
								|| m.getMobile().contains(query)) {
							members.add(m);
						}
					}
					for (Group g : allGroups) {
						if (g.getTitle().contains(query)) {
							groups.add(g);
						}
					}
					for (Department d : userDepartments) {
						if (d.getName().contains(query)) {
							groupDepartments.add(d);
						}
					}
					for (Department d : departmentList) {
						if (d.getName().contains(query)) {
							departmentResults.add(d);
						}
					}
				} else if (TextValidator.containsChinese(query)) {
					for (Member m : allMembers) {
						if (m.getDisplayname().contains(query)) {
							members.add(m);
						}
					}
					for (Group g : allGroups) {
						if (g.getTitle().contains(query)) {
							groups.add(g);
						}
					}
					for (Department d : userDepartments) {
						if (d.getName().contains(query)) {
							groupDepartments.add(d);
						}
					}
					for (Department d : departmentList) {
						if (d.getName().contains(query)) {
							departmentResults.add(d);
						}
					}
				} else if (TextValidator.isAlphabetic(query)) {
					for (Member m : allMembers) {
						if (m.getSort_char().toUpperCase().contains(query)
								|| m.getPinyin().toUpperCase()
										.contains(query)) {
							members.add(m);
						}
					}
					for (Group g : allGroups) {
						if (g.getSort_char().toUpperCase().contains(query)
								|| g.getPinyin().toUpperCase().contains(query)) {
							groups.add(g);
						}
					}
					for (Department d : userDepartments) {
						if (d.getSort_char().toUpperCase().contains(query)
								|| d.getPinyin().toUpperCase().contains(query)) {
							groupDepartments.add(d);
						}
					}
					for (Department d : departmentList) {
						if (d.getSort_char().toUpperCase().contains(query)
								|| d.getPinyin().toUpperCase().contains(query)) {
							departmentResults.add(d);
						}
					}
				} else {
					for (Member m : allMembers) {
						if (m.getSort_char().toUpperCase().contains(query)
								|| m.getPinyin().toUpperCase()
												.contains(query)) {
							members.add(m);
						}
					}
					for (Group g : allGroups) {
						if (g.getSort_char().toUpperCase().contains(query)
								|| g.getPinyin().toUpperCase().contains(query)) {
							groups.add(g);
						}
					}
					for (Department d : userDepartments) {
						if (d.getSort_char().toUpperCase().contains(query)
								|| d.getPinyin().toUpperCase().contains(query)) {
							groupDepartments.add(d);
						}
					}
					for (Department d : departmentList) {
						if (d.getSort_char().toUpperCase().contains(query)
								|| d.getPinyin().toUpperCase().contains(query)) {
							departmentResults.add(d);
						}
					}
				}
			}
			// Sections appear only when they have hits, always in the order members, group,
			// department. The adapter relies on this titles list for section count and order.
			if (members.size() != 0) {
				titles.add(getResources().getString(R.string.members));
			}
			if (groups.size() + groupDepartments.size() != 0) {
				titles.add(getResources().getString(R.string.group));
			}
			if (departmentResults.size() != 0) {
				titles.add(getResources().getString(R.string.department));
			}

			// Department-name lookup scans every department for each matched member. With more
			// than 100 departments it runs only for 1 to 30 matches; for example, 150 departments
			// and 40 matches leaves names unset. The name is written onto the shared Member
			// object, so it stays for later searches.
			if (GlobalSearchActivity.this.departments.size() <= 100) {
				for (Member m : members) {
					for (Department d : GlobalSearchActivity.this.departments) {
						if (d.getMembers().contains(m.getUserid())) {
							m.setDepartmentName(d.getName());
							break;
						}
					}
				}
			} else {
				if (members.size() <= 30 && members.size() > 0) {
					for (Member m : members) {
						for (Department d : GlobalSearchActivity.this.departments) {
							if (d.getMembers().contains(m.getUserid())) {
								m.setDepartmentName(d.getName());
								break;
							}
						}
					}
				}
			}

			// only the most recent query publishes its results
			if (seq == searchSeq) {
				// Clears then refills each list on the main thread, then expands every group,
				// because group clicks are consumed and sections could not be opened otherwise.
				CommonUtils.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						searchResults.getGroupTitles().clear();
						searchResults.getMembers().clear();
						searchResults.getGroups().clear();
						searchResults.getGroupDepartments().clear();
						searchResults.getDepartments().clear();
						searchResults.getGroupTitles().addAll(titles);
						searchResults.getMembers().addAll(members);
						searchResults.getGroups().addAll(groups);
						searchResults.getGroupDepartments().addAll(
								groupDepartments);
						searchResults.getDepartments().addAll(
								departmentResults);
						resultAdapter.notifyDataSetChanged();
						CommonUtils
								.expandAllGroups(resultList, resultAdapter);
					}
				});
			}

		}
	}

	/**
	 * Maps section titles to the SearchResults lists. Ids are plain positions and hasStableIds is
	 * false, since every publish replaces the contents.
	 */
	private class ResultAdapter extends BaseExpandableListAdapter {

		private SearchResults results;

		public ResultAdapter(SearchResults results) {
			this.results = results;
		}

		@Override
		public int getGroupCount() {
			return results.getGroupTitles().size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A title that matches none of the three strings gives zero children.
			String type = results.getGroupTitles().get(groupPosition);
			if (getResources().getString(R.string.members).equals(type)) {
				return results.getMembers().size();
			} else if (getResources().getString(R.string.group).equals(type)) {
				return results.getGroupDepartments().size()
						+ results.getGroups().size();
			} else if (getResources().getString(R.string.department).equals(
					type)) {
				return results.getDepartments().size();
			} else {
				return 0;
			}
		}

		@Override
		public String getGroup(int groupPosition) {
			return results.getGroupTitles().get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String type = results.getGroupTitles().get(groupPosition);
			if (getResources().getString(R.string.members).equals(type)) {
				return results.getMembers().get(childPosition);
			} else if (getResources().getString(R.string.group).equals(type)) {
				if (childPosition < results.getGroupDepartments().size()) {
					return results.getGroupDepartments().get(childPosition);
				} else {

					return results.getGroups().get(
							childPosition - results.getGroupDepartments().size());
				}
			} else if (getResources().getString(R.string.department).equals(
					type)) {
				return results.getDepartments().get(childPosition);
			} else {
				return null;
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final ViewHolder viewHolder = ViewHolder.obtain(
					getApplicationContext(), convertView, parent,
					R.layout.item_groupitem_grey);
			final TextView title = (TextView) viewHolder
					.findView(R.id.expandble_groupitem);

			title.setText(getGroup(groupPosition));
			return viewHolder.getRootView();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Rows are recycled through ViewHolder.obtain, so each branch resets the visibility of
			// desc and the images it uses.
			final ViewHolder viewHolder = ViewHolder.obtain(
					getApplicationContext(), convertView, parent,
					R.layout.contact_common_listitem);
			final View selectImg = viewHolder.findView(R.id.select_img);
			final View arrowImg = viewHolder.findView(R.id.arrowImg);
			selectImg.setVisibility(View.GONE);
			arrowImg.setVisibility(View.GONE);
			final UserImageView headImg = (UserImageView) viewHolder.findView(R.id.user_img);
			final TextView title = (TextView) viewHolder.findView(R.id.headerTv);
			final TextView desc = (TextView) viewHolder.findView(R.id.descTv);
			String type = results.getGroupTitles().get(groupPosition);
			if (getResources().getString(R.string.members).equals(type)) {
				desc.setVisibility(View.VISIBLE);
				Member m = results.getMembers().get(childPosition);
				// Shows "Name(Dept)" when FilterTask set a department name, otherwise only the
				// display name.
				title.setText(TextUtils.isEmpty(m.getDepartmentName()) ? m
						.getDisplayname() : m.getDisplayname() + "("
						+ m.getDepartmentName() + ")");
				desc.setText(m.getSignature());
				// Unlike the click handler, these checks look for "helper" or "yunying" anywhere
				// in the id, not just after the account prefix.
				if (m.getUserid().contains("helper")) {
					headImg.load(GlobalSearchActivity.this, R.drawable.xm_help);
				} else if (m.getUserid().contains("yunying")) {
					headImg.load(GlobalSearchActivity.this, R.drawable.xm);
				} else {
					// Other members load a remote avatar from the URL
					// FileTransferManager.getImageUrl builds from their picture value.
					headImg.load(
							GlobalSearchActivity.this,
							Uri.parse(FileTransferManager.getInstance()
									.getImageUrl(1,
											m.getPicture())));
				}
			} else if (getResources().getString(R.string.group).equals(type)) {
				desc.setVisibility(View.GONE);
				if (childPosition < results.getGroupDepartments().size()) {
					headImg.setPlaceholder(R.drawable.bumen_mo);
					headImg.load(GlobalSearchActivity.this,
							R.drawable.bumen_mo);
					title.setText(results.getGroupDepartments()
							.get(childPosition).getName());
				} else {
					Group g = results.getGroups().get(
							childPosition - results.getGroupDepartments().size());
					// Group type 0 and type 1 get different local icons; other types set no image
					// here.
					if (g.getType() == 0) {
						headImg.setPlaceholder(R.drawable.group);
						headImg.load(GlobalSearchActivity.this,
								R.drawable.group);
					} else if (g.getType() == 1) {
						headImg.setPlaceholder(R.drawable.pgroup);
						headImg.load(GlobalSearchActivity.this,
								R.drawable.pgroup);
					}
					title.setText(g.getTitle());
				}
			} else if (getResources().getString(R.string.department).equals(
					type)) {
				desc.setVisibility(View.GONE);
				title.setText(results.getDepartments().get(childPosition)
						.getName());
				headImg.setPlaceholder(R.drawable.bumen_mo);
				headImg.load(GlobalSearchActivity.this, R.drawable.bumen_mo);
			}

			return viewHolder.getRootView();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Lists are created lazily by their getters, so callers never see null.
	 */
	private class SearchResults {

		public final String membersTitle;

		public final String groupTitle;

		public final String departmentTitle;

		/**
		 * Resource strings are read on construction, which works because this inner class is
		 * created in initData after onCreate has set the content view.
		 */
		SearchResults() {
			membersTitle = getResources().getString(R.string.members);
			groupTitle = getResources().getString(R.string.group);
			departmentTitle = getResources().getString(R.string.department);
		}

		private List<String> groupTitles;

		private List<Member> members;

		private List<Group> groups;

		private List<Department> groupDepartments;

		private List<Department> departmentResults;

		public List<Department> getGroupDepartments() {
			if (groupDepartments == null) {
				groupDepartments = new ArrayList<Department>();
			}
			return groupDepartments;
		}

		public List<Department> getDepartments() {
			if (departmentResults == null) {
				departmentResults = new ArrayList<Department>();
			}
			return departmentResults;
		}

		public List<String> getGroupTitles() {
			if (groupTitles == null) {
				groupTitles = new ArrayList<String>();
			}
			return groupTitles;
		}

		public List<Group> getGroups() {
			if (groups == null) {
				groups = new ArrayList<Group>();
			}
			return groups;
		}

		public List<Member> getMembers() {
			if (members == null) {
				members = new ArrayList<Member>();
			}
			return members;
		}
	}

	/**
	 * Draws each search-type label as blue text in one centered TextView per grid cell.
	 */
	private class SearchTypeAdapter extends ViewHolderAdapter<String> {

		public SearchTypeAdapter(Context context, List<String> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void bindView(ViewHolder viewHolder, final int position,
				String data) {
			TextView searchType = (TextView) viewHolder.findView(R.id.tv_center_blue_40);
			searchType.setText(data);
			searchType.setTextColor(CommonUtils.getColor(R.color.blue));
		}
	}

	/**
	 * The layout must be set before initData, because initViews looks its views up by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_search);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchSeq = 0;
		searchExecutor.shutdownNow();
	}

}
