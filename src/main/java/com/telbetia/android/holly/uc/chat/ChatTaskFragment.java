/*
 * Shows a chat session's tasks as a two-level expandable tree. Each group is a top-level task
 * section, and its children are its child sections, then its tasks, then one row of add buttons.
 * onCreate builds the seven filter labels and calls loadArguments, which creates the shared
 * sections/groups lists and calls initViews. initViews ends with selectFilter(1, 1), which
 * triggers the first loadTasks. The adapter holds the same two list objects, so they are changed
 * in place and kept index-aligned: groups.get(i) always belongs to sections.get(i). A receiver
 * reloads on matching "create_task" broadcasts and patches one task on "refresh_task".
 */
package com.telbetia.android.holly.uc.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.TaskLevelActivity;
import com.telbetia.android.holly.uc.TaskSearchActivity;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.CircleProgressView;
import com.telbetia.android.holly.uc.view.EditTextDialog;
import com.telbetia.android.holly.uc.view.ListPopup;
import com.telbetia.android.holly.uc.view.avatarLabelView.LabelView;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.TaskSectionsInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import adapter.TaskData;
import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.chat.dao.GroupDao;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatTaskFragment extends BaseFragment {
	
	WorkOrderApi taskService;

	ExpandableListView listView; // 任务组树
	TaskExpandableAdapter listAdapter; // 任务组树的适配器

	List<TaskSectionsInfo> sections; // 任务组列表
	private List<TaskData> groups; // 任务列表集合

	UserInfo currentUser; // 当前用户信息
	private String sessionId; // 会话ID
	private String chatType; // 会话类型

	private TextView emptyText; // 空的任务组提示文本
	private TaskUpdateReceiver taskReceiver; // 任务更新广播接收器

	private PullToRefreshView pullToRefresh; // 下拉刷新容器

	private TextView doingFilter; // 正在进行中任务过滤
	private TextView completedFilter; // 已经完成任务过滤
	/**
	 * 1 shows in-progress tasks and 2 shows completed ones. It is only changed through
	 * selectFilter, which also forces taskType back to 1 when the state is 2.
	 */
	private int taskState = 1; // 任务状态
	private int taskType = 1; // 1-所有任务 2-我负责的任务 3-我创建的任务 4-待验证任务 5-无人负责的任务 6-未安排时间的任务 7-已过期任务
	/**
	 * Indexed by taskType - 1, so the order of the adds in onCreate must follow the taskType
	 * numbering above. For example, taskType 4 reads index 3.
	 */
	private List<String> filterNames; // 过滤选项名称

	/**
	 * Throws if the fragment was created without an arguments Bundle. The two lists are created
	 * before initViews because the adapter constructor keeps these exact references.
	 */
	private void loadArguments() {
		sessionId = getArguments().getString("sessionId");
		chatType = getArguments().getString("chatType");
		currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		sections = new ArrayList<TaskSectionsInfo>();
		groups = new ArrayList<TaskData>();
		taskService = WorkOrderApi.getInstance();
		initViews();
	}

	/**
	 * 装载任务列表数据
	 */
	private void loadTasks() {

		// The request carries the current filter state. Both callbacks hop to the main thread,
		// because they touch views and the shared lists.
		taskService.queryTaskList(currentUser.getAccount(), sessionId, currentUser.getId(), taskState, taskType,
				new IndexedCallback<Map<String, Object>>() {
					@Override
					public void onItem(int flag, final Map<String, Object> data) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// A detached fragment cannot call getResources() without an
								// IllegalStateException, so late replies are dropped here.
								if (!isAdded()) { // 已离开界面，不再更新
									return;
								}
								// taskInfos is positionally parallel to taskSectionsInfos:
								// taskInfos.get(i) holds the tasks of taskSectionsInfos.get(i).
								List<TaskSectionsInfo> taskSectionsInfos = (List<TaskSectionsInfo>) data
										.get("taskSectionsInfos");
								List<List<TaskInfo>> taskInfos = (List<List<TaskInfo>>) data.get("taskInfos");
								List<TaskInfo> taks = (List<TaskInfo>) data.get("tasks");
								List<TaskSectionsInfo> tsis = new ArrayList<TaskSectionsInfo>();
								List<TaskData> tds = new ArrayList<TaskData>();
								// This first pass keeps only sections with an empty parent as
								// top-level groups, each with a TaskData of its own tasks.
								// Example: sections [A (no parent), B (parent A), C (no parent)]
								// gives tsis [A, C], with tasks taskInfos[0] and taskInfos[2].
								for (int i = 0; i < taskSectionsInfos.size(); i++) {
									TaskSectionsInfo tsi = taskSectionsInfos.get(i);
									if (TextUtils.isEmpty(tsi.getParentSection())) {
										tsis.add(tsi);
										TaskData td = new TaskData();
										List<TaskInfo> list = taskInfos.get(i);
										td.getTasks().addAll(list);
										tds.add(td);
									}
								}
								// This second pass attaches each section whose parentSection
								// equals a top-level _id to that group's child sections. In the
								// example, B lands in tds[0]. Nesting is one level deep: a section
								// whose parent is itself a child section is attached nowhere.
								for (int i = 0; i < tsis.size(); i++) {
									TaskSectionsInfo tsi = tsis.get(i);
									for (int j = 0; j < taskSectionsInfos.size(); j++) {
										TaskSectionsInfo tsi1 = taskSectionsInfos.get(j);
										if (tsi.get_id().equals(tsi1.getParentSection())) {
											tds.get(i).getSections().add(tsi1);
										}
									}
								}

								// The lists are cleared and refilled rather than reassigned,
								// because the adapter reads these same list objects.
								sections.clear();
								groups.clear();
								sections.addAll(tsis);
								groups.addAll(tds);
								listAdapter.notifyDataSetChanged();
								CommonUtils.expandAllGroups(listView, listAdapter);

								// The empty view stops showing the loading text. From here on it
								// only says there are no tasks when the tree is empty.
								emptyText.setText(getResources().getString(R.string.no_tasks));
								pullToRefresh.onRefreshComplete(getResources().getString(R.string.last_update_time)
										+ CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
								dismissProgressDialog();

								// 更新filter标题
								List<TaskInfo> totalTasks = new ArrayList<TaskInfo>();
								for (TaskData td : groups) {
									totalTasks.addAll(td.getTasks());
								}
								if (taskState == 1) {
									// In the in-progress state, the label is the chosen filter
									// name plus the count. Example: taskType 2 with 5 tasks shows
									// the second name followed by "(5)".
									doingFilter.setText(filterNames.get(taskType - 1) + "(" + totalTasks.size() + ")");
								} else {
									completedFilter.setText(getResources().getString(R.string.completed_tasks)
											+ totalTasks.size() + ")");
								}
							}
						});
					}

					@Override
					public void onFailure(int flag, final String msg) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								if (!isAdded()) { // 已离开界面，不再更新
									return;
								}
								dismissProgressDialog();
								showToast(msg);
								pullToRefresh.onRefreshComplete(getResources().getString(R.string.last_update_time)
										+ CommonUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
								emptyText.setText(getResources().getString(R.string.task_info_failed));
							}
						});
					}
				});
	}

	/**
	 * UI控件初始化
	 */
	private void initViews() {
		doingFilter = (TextView) findViewById(R.id.tv_doingFilter_chatTaskFragment);
		completedFilter = (TextView) findViewById(R.id.tv_complateFilter_chatTaskFragment);
		listView = (ExpandableListView) findViewById(R.id.mExpandableListView_fragment_task_chat);
		// The adapter receives the fragment's own list references, which is why every later update
		// mutates them rather than replacing them.
		listAdapter = new TaskExpandableAdapter(sections, groups);
		listView.setAdapter(listAdapter);

		// 点击任务组
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, final long id) {

				// A group click opens a rename dialog prefilled with the current title. Returning
				// true consumes the click, so the group is not collapsed.
				final TaskSectionsInfo tsi = sections.get(groupPosition);
				EditTextDialog dialog = new EditTextDialog(getActivity(),
						getResources().getString(R.string.modify_task_group_name), tsi.getTilte(),
						getResources().getString(R.string.enter_task_group_name),
						getResources().getString(R.string.confirm), getResources().getString(R.string.cancel),
						new EditTextDialog.InputListener() {
							@Override
							public void onConfirm(final String text) {
								showProgressDialog(getResources().getString(R.string.please_wait), false);
								taskService.updateSection(currentUser.getAccount(), currentUser.getId(), tsi.get_id(),
										text, new IndexedCallback<String>() {
											@Override
											public void onItem(int flag, final String _id) {
												CommonUtils.runOnMainThread(new Runnable() {
													@Override
													public void run() {
														dismissProgressDialog();
														// tsi is the very object stored in sections, so
														// setting its title and notifying updates the row
														// without a reload.
														tsi.setTilte(text);
														listAdapter.notifyDataSetChanged();
														CommonUtils.expandAllGroups(listView, listAdapter);
													}
												});
											}

											@Override
											public void onFailure(int flag, final String msg) {
												CommonUtils.runOnMainThread(new Runnable() {
													@Override
													public void run() {
														dismissProgressDialog();
														showToast(msg);
													}
												});
											}
										});
							}
						});
				dialog.show();
				return true;
			}
		});

		// 点击子任务组或任务
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {

				// Child positions split as [0, s) for child sections, [s, s+t) for tasks, and s+t
				// for the add-button row. Example: with s=2 and t=3, positions 0–1 are sections,
				// 2–4 are tasks 0–2, and 5 is the button row, which does nothing here because its
				// own buttons handle clicks.
				TaskData data = groups.get(groupPosition);
				if (childPosition < data.getSections().size()) {
					// 点击子任务组
					TaskSectionsInfo tsi = data.getSections().get(childPosition);
					// The child section is passed as a JSON string, together with the session and
					// the current filter, so the next level can query the same way.
					startActivity(new Intent(getActivity(), TaskLevelActivity.class)
							.putExtra("taskSectionsInfo", JSON.toJSONString(tsi))
							.putExtra("sessionId", sessionId)
							.putExtra("chatType", chatType)
							.putExtra("taskState", taskState)
							.putExtra("taskType", taskType));
				} else if (childPosition < data.getSections().size() + data.getTasks().size()) {
					// 点击任务
					TaskInfo td = data.getTasks().get(childPosition - data.getSections().size());
					// pageFlag is this fragment's URL-encoded toString(). TaskUpdateReceiver
					// decodes such a flag and compares it to toString(), so only this instance
					// reacts.
					startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", ServerConfig.getH5IndexUrl()
							+ "HCGroupTask_Desc.html?tid=" + td.get_id() + "&pageFlag=" + URLEncoder.encode(ChatTaskFragment.this.toString())));
				}
				return true;
			}
		});

		// 显示加载中的提示文本
		View emptyView = LayoutInflater.from(getAttachedContext()).inflate(R.layout.empty_scrollview_tv, listView, false);
		emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_top);
		emptyText.setTextColor(CommonUtils.getColor(R.color.green));
		emptyText.setText(getResources().getString(R.string.pullToRefresh_loading));
		CommonUtils.addEmptyView(listView, emptyView, 1);

		// 下拉刷新任务列表
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh_chatTaskFragment);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The reload runs 200 ms after the pull gesture, posted through the view, so
				// loadTasks starts on the main thread.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadTasks();
					}
				}, 200);
			}
		});

		TextView searchTask = (TextView) findViewById(R.id.tv_search_chatTaskFragment);
		Button addTaskGroup = (Button) findViewById(R.id.bt_add_task_list_fragment_task_chat);

		// 默认选中“所有进行中的任务”
		selectFilter(1, 1);

		ActionClickListener listener = new ActionClickListener();
		addTaskGroup.setOnClickListener(listener);
		doingFilter.setOnClickListener(listener);
		completedFilter.setOnClickListener(listener);
		searchTask.setOnClickListener(listener);
	}

	/**
	 * 选中任务过滤
	 * 
	 * @param taskState 任务状态
	 * @param taskType 任务类型
	 */
	private void selectFilter(int taskState, int taskType) {
		this.taskState = taskState;
		// For state 1, the chosen type is kept and the label is reset without a count; loadTasks
		// adds the count later. For state 2, the type is forced to 1. Any other state value
		// changes neither selection nor type, but still reloads.
		if (taskState == 1) {
			this.taskType = taskType;
			doingFilter.setSelected(true);
			completedFilter.setSelected(false);
			doingFilter.setText(filterNames.get(taskType - 1));
		} else if (taskState == 2) {
			this.taskType = 1;
			doingFilter.setSelected(false);
			completedFilter.setSelected(true);
		}
		sections.clear();
		groups.clear();
		listAdapter.notifyDataSetChanged();
		// The dialog is dismissed by either loadTasks callback, unless the fragment has been
		// detached by then.
		showProgressDialog(getResources().getString(R.string.please_wait), false);
		loadTasks();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before loadArguments, which runs initViews and all of its findViewById
		// lookups.
		setContentView(R.layout.fragment_task_chat);
		// The list is built before loadArguments, because initViews ends in selectFilter, which
		// reads filterNames.
		filterNames = new ArrayList<String>();
		filterNames.add(getResources().getString(R.string.all_in_progress_tasks));
		filterNames.add(getResources().getString(R.string.my_responsible_tasks));
		filterNames.add(getResources().getString(R.string.my_created_tasks));
		filterNames.add(getResources().getString(R.string.tasks_to_verify));
		filterNames.add(getResources().getString(R.string.tasks_without_responsible));
		filterNames.add(getResources().getString(R.string.unplanned_tasks));
		filterNames.add(getResources().getString(R.string.expired_tasks));

		loadArguments();
		// 注册创建/更新任务广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("create_task");
		intentFilter.addAction("refresh_task");
		taskReceiver = new TaskUpdateReceiver();
		// The receiver is registered on the hosting activity for both actions; onDestroy is its
		// matching unregister.
		getActivity().registerReceiver(taskReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and the reset keep a second onDestroy from unregistering twice.
		if (null != taskReceiver) {
			getActivity().unregisterReceiver(taskReceiver);
			taskReceiver = null;
		}
	}

	/**
	 * 创建/更新任务广播接收器
	 */
	private class TaskUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a create_task broadcast whose decoded "flag" equals this fragment's toString()
			// reloads the list. An empty flag, or another instance's flag, is ignored.
			if ("create_task".equals(intent.getAction())) {
				// 创建任务广播
				String pageFlag = intent.getStringExtra("flag");
				if (!TextUtils.isEmpty(pageFlag)) {
					pageFlag = URLDecoder.decode(pageFlag);
					if ((ChatTaskFragment.this.toString()).equals(pageFlag)) {
						loadTasks();
					}
				}
			} else if ("refresh_task".equals(intent.getAction())) {
				// 更新任务广播
				String taskId = intent.getStringExtra("taskId");
				// Only top-level groups' tasks are searched. The first task with the matching id
				// is patched in place from the JSON string map, the adapter is notified, and the
				// search stops. With no match, nothing happens.
				for (TaskData td : groups) {
					for (TaskInfo ti : td.getTasks()) {
						if (ti.get_id().equals(taskId)) {
							Map<String, String> news = JSON.parseObject(intent.getStringExtra("taskUpdateMap"),
									new TypeReference<Map<String, String>>() {
									});
							CommonUtils.fillTaskInfo(news, ti);
							listAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 任务按钮点击监听器
	 */
	private class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener serves all four buttons, so each case is chosen by view id.
			switch (v.getId()) {
			case R.id.bt_add_task_list_fragment_task_chat:
				// 添加新的任务组
				EditTextDialog dialog = new EditTextDialog(getActivity(),
						getResources().getString(R.string.create_task_group), "",
						getResources().getString(R.string.enter_task_group_name),
						getResources().getString(R.string.confirm), getResources().getString(R.string.cancel),
						new EditTextDialog.InputListener() {
							@Override
							public void onConfirm(final String name) {
								showProgressDialog(getResources().getString(R.string.please_wait), false);
								// The empty parent argument creates a top-level section. On
								// success, the new section is prepended locally instead of
								// reloading the tree.
								taskService.createSection(currentUser.getAccount(), currentUser.getId(), sessionId,
										name, "", new IndexedCallback<String>() {
											@Override
											public void onItem(int flag, final String _id) {
												CommonUtils.runOnMainThread(new Runnable() {
													@Override
													public void run() {
														dismissProgressDialog();
														TaskSectionsInfo info = new TaskSectionsInfo();
														info.setTilte(name);
														info.set_id(_id);
														// Both lists receive index 0 together, which keeps
														// groups.get(i) paired with sections.get(i).
														sections.add(0, info);
														groups.add(0, new TaskData());
														listAdapter.notifyDataSetChanged();
														CommonUtils.expandAllGroups(listView, listAdapter);
													}
												});
											}

											@Override
											public void onFailure(int flag, final String msg) {
												CommonUtils.runOnMainThread(new Runnable() {
													@Override
													public void run() {
														dismissProgressDialog();
														showToast(msg);
													}
												});
											}
										});
							}
						});
				dialog.show();
				break;
			case R.id.tv_search_chatTaskFragment:
				// 搜索任务
				startActivity(new Intent(getActivity(), TaskSearchActivity.class)
						.putExtra("sessionId", sessionId)
						.putExtra("sessionType", chatType));
				break;
			case R.id.tv_doingFilter_chatTaskFragment:
				// 任务过滤
				ListPopup popup = new ListPopup(getActivity(), filterNames, doingFilter.getWidth(),
						new ListPopup.ItemSelectListener() {
							@Override
							public void onItemSelected(int index) {
								// Popup indexes are 0-based, while taskType starts at 1. Example:
								// picking the third item gives taskType 3.
								selectFilter(1, index + 1);
							}
						});
				popup.showAsDropDown(doingFilter);
				break;
			case R.id.tv_complateFilter_chatTaskFragment:
				// selectFilter ignores this type for state 2 and sets taskType to 1.
				selectFilter(2, taskType); // 显示已经完成的任务
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 任务列表树的适配器
	 */
	class TaskExpandableAdapter extends BaseExpandableListAdapter {

		/**
		 * These three type values match getChildTypeCount() == 3, so each recycled convertView is
		 * offered only to rows of its own kind.
		 */
		private static final int TYPE_SECTION = 0; // 子任务组
		private static final int TYPE_TASK = 1; // 任务
		private static final int TYPE_ADD_BUTTON = 2; // 子任务组增加按钮
		private List<TaskSectionsInfo> sections; // 任务组列表
		private List<TaskData> groups; // 任务列表集合

		private TaskExpandableAdapter(List<TaskSectionsInfo> sections, List<TaskData> groups) {
			super();
			this.sections = sections;
			this.groups = groups;
		}

		@Override
		public int getGroupCount() {
			if (null == sections)
				return 0;
			return sections.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The trailing + 1 is the add-button row, so every group has at least one child.
			// Example: 2 child sections and 3 tasks give 6 children.
			TaskData data = groups.get(groupPosition);
			if (null == data)
				return 0;
			return data.getSections().size() + data.getTasks().size() + 1;
		}

		@Override
		public TaskSectionsInfo getGroup(int groupPosition) {
			return sections.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			TaskData data = groups.get(groupPosition);
			if (childPosition < data.getSections().size()) {
				return data.getSections().get(childPosition);
			} else if (childPosition < data.getSections().size() + data.getTasks().size()) {
				return data.getTasks().get(childPosition - data.getSections().size());
			} else {
				// 增加按钮
				return null;
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds() returns false to match.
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			ViewHolder vh = ViewHolder.obtain(getAttachedContext(), convertView, parent, R.layout.item_tv_small_tv_grey);
			TaskSectionsInfo info = getGroup(groupPosition);
			TextView nameText = (TextView) vh.findView(R.id.tv_name);
			TextView descText = (TextView) vh.findView(R.id.tv_desc);

			// The description joins the assignee display names with commas, trimming the last
			// comma, then adds the process name. Example: members X and Y with process P give the
			// responsible label + "X,Y" + the phase label + "P".
			nameText.setText(info.getTilte());
			// 任务组描述：负责人+阶段
			List<Member> members = info.getAssigneeMembers();
			String leaders = "";
			for (Member m : members) {
				leaders += m.getDisplayname() + ",";
			}
			String groupRemark = "";
			if (!TextUtils.isEmpty(leaders)) {
				groupRemark += getResources().getString(R.string.group_responsible) + leaders.substring(0, leaders.length() - 1);
			}
			if (!TextUtils.isEmpty(info.getProcessName())) {
				groupRemark += getResources().getString(R.string.phase) + info.getProcessName();
			}
			descText.setText(groupRemark);
			// The description line is hidden when there are no members and no process name.
			descText.setVisibility(TextUtils.isEmpty(groupRemark) ? View.GONE : View.VISIBLE);

			return vh.getRootView();
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			// The row type decides which layout and binding branch is used; it must agree with
			// getChildType's index split.
			int type = getChildType(groupPosition, childPosition);
			if (type == TYPE_SECTION) {
				// 子任务组
				ViewHolder vh = ViewHolder.obtain(getAttachedContext(), convertView, parent, R.layout.item_task_childtaskgroup);
				TextView nameText = (TextView) vh.findView(R.id.tv_name_item_childTaskGroup);
				TextView descText = (TextView) vh.findView(R.id.tv_desc_item_childTaskGroup);
				TaskSectionsInfo tsi = (TaskSectionsInfo) getChild(groupPosition, childPosition);
				nameText.setText(tsi.getTilte());
				List<Member> members = tsi.getAssigneeMembers();
				String addMembers = "";
				for (Member m : members) {
					addMembers += m.getDisplayname() + ",";
				}
				// Names are joined the same way as in the group row; the line is hidden when no
				// member is assigned.
				descText.setVisibility(TextUtils.isEmpty(addMembers) ? View.GONE : View.VISIBLE);
				descText.setText(TextUtils.isEmpty(addMembers) ? ""
						: getResources().getString(R.string.group_responsible) + addMembers.substring(0, addMembers.length() - 1));
				return vh.getRootView();
			} else if (type == TYPE_TASK) {
				// 任务
				ViewHolder vh = ViewHolder.obtain(getAttachedContext(), convertView, parent, R.layout.item_task_childtask);
				LabelView subscriptLabel = (LabelView) vh.findView(R.id.largeLabel_item_task_childTask);
				TextView childTaskIndexText = (TextView) vh.findView(R.id.tv_index_item_task_childTask);
				CircleProgressView pb = (CircleProgressView) vh.findView(R.id.pb_item_task_childTask);
				TextView nameText = (TextView) vh.findView(R.id.tv_name_item_task_childTask);
				ImageView mileStoneImg = (ImageView) vh.findView(R.id.img_mileStone_item_task_childTask);
				TextView descText = (TextView) vh.findView(R.id.tv_desc_item_task_childTask);
				TextView responsibleText = (TextView) vh.findView(R.id.tv_assignee_item_task_childTask);
				TextView planTimeText = (TextView) vh.findView(R.id.tv_time_item_task_childTask);
				TextView evaluateText = (TextView) vh.findView(R.id.tv_task_grade_childTask);
				TextView verifyState = (TextView) vh.findView(R.id.tv_checkState_item_task_childTask);

				TaskData data = groups.get(groupPosition);
				TaskInfo td = (TaskInfo) getChild(groupPosition, childPosition);
				// The task number is 1-based within the tasks only. Example: with 2 child
				// sections, childPosition 2 shows "1".
				childTaskIndexText.setText(childPosition - data.getSections().size() + 1 + "");
				// The corner label appears only for tasks whose state is 2.
				subscriptLabel.setVisibility(td.getState() == 2 ? View.VISIBLE : View.GONE);
				pb.setProgress(td.getProgressNum());
				// Template tasks (template == 1) get the template label in front of the title.
				if (td.getTemplate() == 1) {
					nameText.setText(getResources().getString(R.string.template) + td.getTitle());
				} else {
					nameText.setText(td.getTitle());
				}
				mileStoneImg.setVisibility(td.getMilestone() ? View.VISIBLE : View.GONE);
				descText.setText(TextUtils.isEmpty(td.getText()) ? getResources().getString(R.string.task_description_none) : getResources().getString(R.string.task_description)+td.getText().trim());
				String addMembers = "";
				for (String m : td.getAssigneeNames()) {
					addMembers += m + ",";
				}
				// Assignee names are comma-joined with the last comma dropped; an empty list shows
				// the "none" text instead.
				responsibleText.setText(TextUtils.isEmpty(addMembers) ? getResources().getString(R.string.responsible_none) : getResources().getString(R.string.responsible)
						+ addMembers.substring(0, addMembers.length() - 1));
				// The start and end parts are each optional; the line is hidden when both days are
				// empty.
				String planTime = "";
				if (!TextUtils.isEmpty(td.getPlanStartDay())) {
					planTime += getResources().getString(R.string.start_time) + td.getPlanStartDay() + "  ";
				}
				if (!TextUtils.isEmpty(td.getPlanEndDay())) {
					planTime += getResources().getString(R.string.end_time) + td.getPlanEndDay();
				}
				planTimeText.setText(planTime);
				planTimeText.setVisibility(TextUtils.isEmpty(planTime) ? View.GONE : View.VISIBLE);
				// The rating text is filled in but the view is always set to GONE.
				evaluateText.setText(getResources().getString(R.string.task_rating) + td.getScoreName());
				evaluateText.setVisibility(View.GONE);

				// Color codes "0" to "3" select a name/description color pair. Any other value
				// leaves whatever colors the view already has.
				if ("0".equals(td.getColor())) {
					nameText.setTextColor(CommonUtils.getColor(R.color.deepGreen));
					descText.setTextColor(CommonUtils.getColor(R.color.lightgreen));
				} else if ("1".equals(td.getColor())) {
					nameText.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
					descText.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
				} else if ("2".equals(td.getColor())) {
					nameText.setTextColor(CommonUtils.getColor(R.color.deepYellow));
					descText.setTextColor(CommonUtils.getColor(R.color.lightDeepYellow));
				} else if ("3".equals(td.getColor())) {
					nameText.setTextColor(CommonUtils.getColor(R.color.red));
					descText.setTextColor(CommonUtils.getColor(R.color.XLightRed));
				}

				// The verification badge shows only for state-2 tasks with checkFlag set. Its text
				// reads passed when checkState is 2, and not verified otherwise.
				verifyState.setVisibility(td.getState() == 2 && td.isCheckFlag() ? View.VISIBLE : View.GONE);
				verifyState.setText(
						td.getCheckState() == 2 ? getResources().getString(R.string.verification_passed) : getResources().getString(R.string.not_verified));

				return vh.getRootView();
			} else if (type == TYPE_ADD_BUTTON) {

				// The listeners are rebuilt on every bind, so they capture the section and
				// TaskData currently at this position.
				final TaskSectionsInfo info = sections.get(groupPosition);
				final TaskData groupData = groups.get(groupPosition);
				ViewHolder vh = ViewHolder.obtain(getAttachedContext(), convertView, parent, R.layout.item_bt_task_list);
				final Button newTaskGroup = (Button) vh.findView(R.id.bt_newTaskGrop_item_task_list);
				Button newTask = (Button) vh.findView(R.id.bt_create_item_task_list);

				// 创建子任务组
				newTaskGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditTextDialog dialog = new EditTextDialog(getActivity(),
								getResources().getString(R.string.create_subgroup), "",
								getResources().getString(R.string.enter_subgroup_name),
								getResources().getString(R.string.enter_subgroup_name),
								getResources().getString(R.string.confirm),
								getResources().getString(R.string.cancel),
								new EditTextDialog.InputListener() {
									@Override
									public void onConfirm(final String groupName) {
										showProgressDialog(getResources().getString(R.string.please_wait), false);
										// The group's section id is passed as parent. The new
										// child section is prepended to groupData's sections, so
										// it appears first under the group.
										taskService.createSection(currentUser.getAccount(), currentUser.getId(), sessionId,
												groupName, info.get_id(), new IndexedCallback<String>() {
													@Override
													public void onItem(int flag, final String _id) {
														CommonUtils.runOnMainThread(new Runnable() {
															@Override
															public void run() {
																dismissProgressDialog();
																TaskSectionsInfo tis = new TaskSectionsInfo();
																tis.setTilte(groupName);
																tis.set_id(_id);
																groupData.getSections().add(0, tis);
																listAdapter.notifyDataSetChanged();
																CommonUtils.expandAllGroups(listView, listAdapter);
															}
														});
													}

													@Override
													public void onFailure(int flag, final String msg) {
														CommonUtils.runOnMainThread(new Runnable() {
															@Override
															public void run() {
																dismissProgressDialog();
																showToast(msg);
															}
														});
													}
												});
									}
								});
						dialog.show();
					}
				});

				// 创建任务
				newTask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// groupType stays 0 unless the session is a "Group" chat; then it comes
						// from the local group record for sessionId.
						int groupType = 0;
						if (chatType.equals("Group")) {
							groupType = new GroupDao(getActivity()).findById(sessionId).getType();
						}
						// The create page receives the session, group type, chat type, and section
						// id and title. pageFlag carries the same encoded toString() that
						// TaskUpdateReceiver matches on a create_task broadcast.
						startActivity(
								new Intent(getActivity(), WebActivity.class)
										.putExtra("url",
												ServerConfig.getH5IndexUrl() + "HCGroupTask_Create.html?sid=" + sessionId
														+ "&groupTyle=" + groupType + "&stype=" + chatType
														+ "&tgId=" + info.get_id() + "&tgName="
														+ URLEncoder.encode(info.getTilte())
														+ "&pageFlag=" + URLEncoder.encode(ChatTaskFragment.this.toString())));
					}
				});

				return vh.getRootView();
			}
			// getChildType only yields the three handled types, so this return is not reached.
			return null;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child is selectable, which lets onChildClick receive section and task clicks.
			return true;
		}

		@Override
		public int getChildTypeCount() {
			return 3;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// This split must stay in step with getChildrenCount, getChild and onChildClick.
			// Example: with 1 section and 2 tasks, positions 0, 1–2 and 3 give SECTION, TASK and
			// ADD_BUTTON.
			TaskData data = groups.get(groupPosition);
			if (childPosition < data.getSections().size()) {
				// 子任务组
				return TYPE_SECTION;
			} else if (childPosition < data.getSections().size() + data.getTasks().size()) {
				// 任务
				return TYPE_TASK;
			} else {
				// 增加Button
				return TYPE_ADD_BUTTON;
			}
		}
	}
}
