/*
 * Shows the tasks of a chat session as an expandable list grouped by name, with a search box, a
 * state filter and pull-to-refresh. onCreateContent sets the layout and calls initData, which
 * reads the user and session id and builds the views before loadTasks queries WorkOrderApi with
 * the current search text and stateFilter. The callbacks move to the main thread and refill the
 * shared groupNames and taskGroups lists that TaskAdapter reads. A broadcast receiver is
 * registered in onCreateContent and unregistered in onDestroyContent. It reloads the list when a
 * task is created from this page, or patches one task in place when a task is updated.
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.WebActivity;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.CircleProgressView;
import com.telbetia.android.holly.uc.view.avatarLabelView.LabelView;
import com.telbetia.android.resource.TaskInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.widget.PullToRefreshView;

import adapter.GroupedListAdapter;
import adapter.ViewHolder;
import app.callback.IndexedCallback;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面下的任务列表界面
 */
public class TaskListFragment extends BaseFragment {

	private EditText searchInput;
	private TextView searchStateView;
	private PullToRefreshView refreshView;
	private ExpandableListView taskListView;
	private TextView emptyView;
	
	private UserInfo user;
	
	// 声明界面数据
	private String sessionId;// 会话id
	/**
	 * Parallel lists handed to TaskAdapter by reference: group i is named groupNames[i] and holds
	 * taskGroups[i]. They are cleared and refilled in place so the adapter keeps seeing the same
	 * instances.
	 */
	private List<String> groupNames;
	private List<ArrayList<TaskInfo>> taskGroups;
	
	/**
	 * Task state sent to queryP2PTaskList: 1 means in progress and 2 means completed. The picker
	 * sets it as the chosen option index plus one.
	 */
	private int stateFilter = 1;// 默认显示正在进行中的任务
	
	private TaskAdapter adapter;
	private TaskRefreshReceiver taskReceiver;
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		this.user =((UCApplication)UCApplication.getAppContext()).getUserInfo();
		this.sessionId = getArguments().getString("sessionId");// 获取会话id
		// The lists must exist before initViews, because TaskAdapter is built around these same
		// instances.
		groupNames = new ArrayList<String>();
		taskGroups = new ArrayList<ArrayList<TaskInfo>>();
		initViews();
		// Either callback of loadTasks dismisses this dialog.
		showProgressDialog(getResources().getString(R.string.please_wait),false);
		loadTasks();// 加载任务列表
	}
	
	/**
	 * 加载任务列表
	 */
	private void loadTasks(){
		// The search text is read at call time, so a pull refresh also applies whatever is typed
		// in the box.
		String search = searchInput.getText().toString();
		WorkOrderApi.getInstance().queryP2PTaskList(user.getAccount(), user.getId(), 
				sessionId, stateFilter, search,new IndexedCallback<Map<String,Object>>(){
					
			@Override
			public void onItem(int index, final Map<String,Object> result) {
				// View updates are posted to the main thread, and isAdded drops results that
				// arrive after the fragment has been detached.
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						if(!isAdded()){// 已离开界面，不再更新
							return;
						}
						// The result map must carry groupNames and taskInfos as parallel lists of
						// the shapes cast here.
						List<String> names = (List<String>)result.get("groupNames");
						List<ArrayList<TaskInfo>> tasks =(List<ArrayList<TaskInfo>>)result.get("taskInfos");
						groupNames.clear();
						taskGroups.clear();
						groupNames.addAll(names);
						taskGroups.addAll(tasks);
						adapter.notifyDataSetChanged();
						// Expanding after notifyDataSetChanged includes newly added groups; group
						// clicks are consumed, so the groups stay open.
						CommonUtils.expandAllGroups(taskListView, adapter);// 分组列表默认展开
						// The empty text changes from the loading message to the no-tasks message
						// only once data has arrived. It is therefore seen only when the result
						// has no groups.
						emptyView.setText(getResources().getString(R.string.no_tasks));
						refreshView.onRefreshComplete(getResources()
								.getString(R.string.last_update_time)
								+ CommonUtils.formatDate(new Date(),
										"yyyy-MM-dd HH:mm:ss"));// 下拉刷新界面
						dismissProgressDialog();
					}
				});
			}
			
			@Override
			public void onFailure(int code, final String detail) {
				CommonUtils.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						if(!isAdded()){// 已离开界面，不再更新
							return;
						}
						// On failure the old lists are kept, so earlier tasks stay visible while
						// the empty view carries the failure text.
						emptyView.setText(getResources().getString(R.string.task_info_failed));
						// 列表刷新失败
						refreshView.onRefreshComplete(getResources()
								.getString(R.string.last_update_time)
								+ CommonUtils.formatDate(new Date(),
										"yyyy-MM-dd HH:mm:ss"));// 下拉刷新界面
						dismissProgressDialog();
						showToast(detail);// 失败提示信息
					}
				});
			}
		});
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		searchInput =(EditText)findViewById(R.id.et_search_personTaskFragment);
		searchStateView = (TextView)findViewById(R.id.tv_search_state_personTaskFragment);
		TextView searchView = (TextView)findViewById(R.id.tv_search_personTaskFragment);
		refreshView = (PullToRefreshView)findViewById(R.id.pullToRefresh_personTaskFragment);
		taskListView = (ExpandableListView)findViewById(R.id.expandableList_personTaskFragment);
		// 处理搜索栏
		searchStateView.setText(getResources().getString(R.string.in_progress));// 默认显示正在进行中的任务
		// Group rows use item_tv_grey_35 and task rows use item_task_childtask; the adapter
		// renders the shared lists directly.
		adapter = new TaskAdapter(getActivity(), groupNames, taskGroups, R.layout.item_tv_grey_35, R.layout.item_task_childtask);
		taskListView.setAdapter(adapter);
		// Returning true consumes the click, so groups cannot be collapsed after expandAllGroups
		// opens them.
		taskListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// 禁掉分组的点击事件
				return true;
			}
		});
		taskListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions index straight into taskGroups because the adapter renders those same
				// lists. The detail page gets the task id, plus this fragment's toString
				// URL-encoded as pageFlag. TaskRefreshReceiver later matches a decoded create_task
				// flag against that same string.
				TaskInfo task = taskGroups.get(groupPosition).get(childPosition);
				// 跳转到任务详细信息界面
				startActivity(new Intent(getActivity(), WebActivity.class)
				.putExtra("url", ServerConfig.getH5IndexUrl() + 
				"HCGroupTask_Desc.html?tid="+task.get_id() + "&pageFlag=" +
				URLEncoder.encode(TaskListFragment.this.toString())));
				return true;
			}
		});
		// 处理空视图
		View emptyTopView = LayoutInflater.from(getHostContext()).inflate(R.layout.empty_scrollview_tv, taskListView,false);
		emptyView = (TextView) emptyTopView
				.findViewById(R.id.tv_empty_top);
		emptyView.setTextSize(18);
		emptyView.setTextColor(CommonUtils.getColor(R.color.green));
		emptyView.setText(getResources().getString(R.string.pullToRefresh_loading));
		CommonUtils.addEmptyView(taskListView,
				emptyTopView, 1);
		// 设置刷新事件监听器
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(final PullToRefreshView view) {
				// 延时0.2秒钟再执行刷新
				view.postDelayed(new Runnable() {
					public void run() {
						loadTasks();// 加载列表信息
					}	
				}, 200);
			}
		});
		// 设置事件监听器
		TaskClickListener taskListener = new TaskClickListener();
		searchStateView.setOnClickListener(taskListener);
		searchView.setOnClickListener(taskListener);
	}
	
	/**
	 * Binds rows of GroupedListAdapter: group rows show their name, and child rows show one
	 * TaskInfo.
	 */
	private class TaskAdapter extends
			GroupedListAdapter<String, TaskInfo> {

		public TaskAdapter(Context context, List<String> groupList,
				List<ArrayList<TaskInfo>> childList,
				int parentItemLayoutId, int childItemLayoutId) {
			super(context, groupList, childList, parentItemLayoutId, childItemLayoutId);
		}
		@Override
		public void bindChildView(ViewHolder holder, TaskInfo obj, int groupPosition, int childPosition) {
			// 获取视图
			LabelView isFinish = (LabelView)holder.findView(R.id.largeLabel_item_task_childTask);// 是否完成
			TextView taskIndex = (TextView)holder.findView(R.id.tv_index_item_task_childTask);// 任务序号
			CircleProgressView taskProgress = (CircleProgressView)holder.findView(R.id.pb_item_task_childTask);// 任务完成进度
			TextView taskName = (TextView)holder.findView(R.id.tv_name_item_task_childTask);// 任务名称
			ImageView isMileImgView = (ImageView)holder.findView(R.id.img_mileStone_item_task_childTask);// 是否里程碑
			TextView taskDesc = (TextView)holder.findView(R.id.tv_desc_item_task_childTask);// 任务描述
			TextView taskAssignee = (TextView)holder.findView(R.id.tv_assignee_item_task_childTask);// 分配者
			TextView taskTimeView = (TextView) holder.findView(R.id.tv_time_item_task_childTask);// 任务时间，包含任务开始时间和结束时间
			TextView taskGradeView = (TextView)holder.findView(R.id.tv_task_grade_childTask);// 任务评级
			TextView checkStateView = (TextView)holder.findView(R.id.tv_checkState_item_task_childTask);// 验收状态
			// 填充数据
			taskIndex.setText(""+(childPosition + 1));// 任务编号
			// 根据实施完成状态，设置不同是否完成显示状态
			if(obj.getState() == 2){// 已完成
				isFinish.setVisibility(View.VISIBLE);
			}else{
				isFinish.setVisibility(View.GONE);
			}
			taskProgress.setProgress(obj.getProgressNum());// 任务完成量
			// 显示任务名称，模板任务添加前缀
			int taskTemplate = obj.getTemplate();
			// A template value of 1 puts the template label before the title; any other value
			// shows the title alone.
			if(taskTemplate == 1){
				taskName.setText(getResources().getString(R.string.template)+obj.getTitle());
			}else{
				taskName.setText(obj.getTitle());
			}
			// 根据是否里程碑修改显示样式
			boolean isMile = obj.getMilestone();
			isMileImgView.setVisibility(isMile?View.VISIBLE:View.GONE);
			String str = obj.getText();
			// An empty or null description shows the none text; otherwise the description label is
			// followed by the trimmed text.
			taskDesc.setText(TextUtils.isEmpty(str)?
					getResources().getString(R.string.task_description_none):
						getResources().getString(R.string.task_description)+
						str.trim());
			taskAssignee.setVisibility(View.GONE);
			// 处理任务时间显示
			CharSequence timeSeq = "";
			String startTime = obj.getPlanStartDay();
			if(!TextUtils.isEmpty(startTime)){// 开始时间非空
				timeSeq = getResources().getString(R.string.start_time)+startTime+"  ";// 任务开始时间
			}
			String endTime = obj.getPlanEndDay();
			if(!TextUtils.isEmpty(endTime)){// 结束时间非空
				timeSeq = timeSeq+getResources().getString(R.string.end_time)+endTime;// 任务完成时间
			}
			taskTimeView.setText(timeSeq);
			taskTimeView.setVisibility(TextUtils.isEmpty(timeSeq)?View.GONE:View.VISIBLE);
			// 处理任务评级
			StringBuilder gradeContent = new StringBuilder();
			String scoreStr = getResources().getString(R.string.task_rating)+obj.getScoreName();// 任务评级
			gradeContent.append(scoreStr);
			taskGradeView.setText(gradeContent.toString());
			taskGradeView.setVisibility(View.GONE);
			// 设置任务颜色0-绿色  1-灰色 2-金色 3-红色
			String color_num = obj.getColor();
			if("0".equals(color_num)){// 绿色
				taskName.setTextColor(CommonUtils.getColor(R.color.deepGreen));
				taskDesc.setTextColor(CommonUtils.getColor(R.color.lightgreen));
			}else if("1".equals(color_num)){// 灰色
				taskName.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
				taskDesc.setTextColor(CommonUtils.getColor(R.color.XDeepGrey));
			}else if("2".equals(color_num)){//金色
				taskName.setTextColor(CommonUtils.getColor(R.color.deepYellow));
				taskDesc.setTextColor(CommonUtils.getColor(R.color.lightDeepYellow));
			}else if("3".equals(color_num)){// 红色
				taskName.setTextColor(CommonUtils.getColor(R.color.red));
				taskDesc.setTextColor(CommonUtils.getColor(R.color.XLightRed));
			}
			// 设置验收状态是否显示
			checkStateView.setVisibility(obj.getState() == 2 && obj.isCheckFlag()?View.VISIBLE:View.GONE);
			checkStateView.setText(obj.getCheckState() == 2 ?
					getResources().getString(R.string.verification_passed):getResources().getString(R.string.not_verified));
		}

		@Override
		public void bindGroupView(ViewHolder holder, boolean isExpanded, final String obj, int groupPosition) {
			// Group rows show only the name; isExpanded is not used because groups are kept open.
			TextView groupTv = (TextView) holder.findView(R.id.tv_item_grey);// 任务组
			groupTv.setText(obj);
		}

	}
	
	private class TaskClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int _id = v.getId();
			// The search button reloads with the current text and filter behind a progress dialog.
			if(_id == R.id.tv_search_personTaskFragment){// 搜索按钮
				showProgressDialog(getResources().getString(R.string.please_wait),false);
				loadTasks();
			}else if(_id == R.id.tv_search_state_personTaskFragment){// 筛选状态
				// Option order matters: index 0 maps to stateFilter 1 (in progress) and index 1
				// maps to 2 (completed).
				final List<String> searchStateOptions = new ArrayList<String>();
				searchStateOptions.add(getResources().getString(R.string.in_progress));
				searchStateOptions.add(getResources().getString(R.string.completed));
				//条件选择器
				OptionsPickerView pvOptions = new OptionsPickerBuilder(TaskListFragment.this.getActivity(), new OnOptionsSelectListener() {
					
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						//返回的分别是三个级别的选中位置
						stateFilter = options1+1;// 存储选中的条件：1-进行中 2-已完成
						searchStateView.setText(searchStateOptions.get(options1));
					}
				}).setSubmitText(getResources().getString(R.string.confirm)).setCancelText(getResources().getString(R.string.cancel)).//取消按钮文字
				setCyclic(false, false, false).  build();

				// A single-level picker, so only options1 is read in the listener.
				pvOptions.setPicker(searchStateOptions);
				
				pvOptions.show();
			}
		}
		
	}
	
	/**
	 * 内部类，定义创建任务和任务刷新的广播接受者
	 */
	private class TaskRefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// 创建任务，刷新列表
			if("create_task".equals(intent.getAction())){
				// The flag is URL-decoded to undo the encoding applied when the detail page was
				// opened. A broadcast carrying another instance's toString does not match and is
				// ignored.
				String tag  =URLDecoder.decode(intent.getStringExtra("flag"));
				if(TaskListFragment.this.toString().equals(tag)){
					loadTasks();
				}
			}else if ("refresh_task".equals(intent.getAction())){// 更新任务信息
				// refresh_task patches the task with the matching id in place and redraws. The
				// loops stop at the first match, and no match changes nothing.
				String taskId = intent.getStringExtra("taskId");
				for (List<TaskInfo> list : taskGroups) {
					for (TaskInfo taskInfo : list) {
						if(taskInfo.get_id().equals(taskId)){
							String taskUpdateMap = intent.getStringExtra("taskUpdateMap");// 获取任务更新数据
							// taskUpdateMap is a JSON object of string fields. It is parsed into a
							// map and copied onto the matching TaskInfo by
							// CommonUtils.fillTaskInfo.
							CommonUtils.fillTaskInfo(JSON.parseObject(taskUpdateMap, new TypeReference<Map<String,String>>(){}), taskInfo);
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
		}
		
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentView(R.layout.fragment_persontask_chat);
		// initData must follow setContentView, since initViews looks up views in that layout.
		initData();
		// 注册创建任务广播接受者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("create_task");// 任务创建动作
		intentFilter.addAction("refresh_task");// 任务刷新动作
		taskReceiver = new TaskRefreshReceiver();
		// Registering after initData means the adapter and lists already exist when a broadcast
		// arrives.
		registerReceiver(taskReceiver, intentFilter);
	}

	@Override
	protected void onDestroyContent() {
		super.onDestroyContent();
		// The null check and reset make a repeated destroy skip unregistering.
		if(taskReceiver != null){
			unregisterReceiver(taskReceiver);// 注销广播接受者
			taskReceiver = null;
		}
	}
}
