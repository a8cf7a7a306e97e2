/*
 * Lists the current user's work reports returned by one fixed query and shows each report's
 * project, date, hours and rejection reason. The list and its adapter share one ArrayList that
 * every load clears and refills in place. Tapping a row opens RenderActivity with the report's
 * fields and the whole report as JSON. A receiver registered in onCreate and removed in onDestroy
 * reloads the list when "add_projectwork" or "del_render_success" is broadcast.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 驳回列表
 */
public class RenderListActivity extends UcBaseActivity {

	private UserInfo userInfo;
	private List<ProjectWorksInfo> projectWorks;
	private ProjectWorkAdapter adapter;
	private RefreshReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_render_list);
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		// Must exist before initViews, because the adapter is built on this same list object.
		projectWorks = new ArrayList<>();
		initViews();
		loadProjectWorks();
		receiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_projectwork");
		filter.addAction("del_render_success");
		// Registered after the first load starts, so the broadcasts it listens for only trigger
		// later reloads.
		this.registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if registration was reached, so no receiver outlives the activity.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
	private void loadProjectWorks(){
		showProgress(getResources().getString(R.string.please_wait), false);
		// All arguments are constants apart from the user's account and id, so each reload repeats
		// exactly the same query.
		WorkOrderApi.getInstance().queryWorkTime(userInfo.getAccount(), 
				userInfo.getId(), 
				"",
				"",
				"",
				0,
				100,
				2,
				"myWork", 
				new IndexedCallback<List<ProjectWorksInfo>>() {

					@Override
					public void onItem(int index, final List<ProjectWorksInfo> item) {
						CommonUtils.runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								dismissProgress();
								// Refilling the existing list, instead of assigning a new one,
								// keeps the object the adapter was given in step with projectWorks
								// before notifying it.
								projectWorks.clear();
								projectWorks.addAll(item);
								adapter.notifyDataSetChanged();
							}
						});						
					}

					@Override
					public void onFailure(int code, final String info) {
						CommonUtils.runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								dismissProgress();
								// Failure shows the server's message and leaves the previous rows
								// in place.
								showToast(info);
							}
						});
						
					}
				});
		
	}
	
	private void initViews(){
		View mTitle = findViewById(R.id.publicTitle);
		((TextView)mTitle.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.rejected_work_report));
		LinearLayout backlinearLayout = (LinearLayout)mTitle.findViewById(R.id.img_pb_title_back);
		backlinearLayout.setVisibility(View.VISIBLE);
		backlinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ListView mListView = (ListView) findViewById(R.id.mListView_renderListActivity);
		View headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, mListView, false);
		((TextView)headView.findViewById(R.id.tv_empty_top)).setText(getResources().getString(R.string.no_rejected_work_reports));	
		// The inflated header carries the text for an empty list.
		CommonUtils.addEmptyView(mListView, headView, 2);
		
		adapter = new ProjectWorkAdapter(getApplicationContext(), projectWorks, R.layout.item_render);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is used directly as an index into projectWorks.
				final ProjectWorksInfo info = projectWorks.get(position);
				Intent intent = new Intent(RenderListActivity.this, RenderActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("sessionId", info.getProjectID());
				intent.putExtra("groupName", info.getProjectName());
				intent.putExtra("creater", info.getCreater());
				// Besides the separate extras, the full report is serialized to JSON so the next
				// screen receives every field.
				intent.putExtra("projectWorkInfo", JSON.toJSONString(info));
				startActivity(intent);		
			}
		});
	}
	
	
	private class ProjectWorkAdapter extends ViewHolderAdapter<ProjectWorksInfo>{

		public ProjectWorkAdapter(Context context, List<ProjectWorksInfo> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, ProjectWorksInfo item) {
			TextView nameView = (TextView) holder.findView(R.id.tv_name_item_render);
			TextView reasonView = (TextView) holder.findView(R.id.tv_reason_item_render);
			TextView dateView = (TextView) holder.findView(R.id.tv_date_item_render);
			TextView workTimeView = (TextView) holder.findView(R.id.tv_workTime_item_render);
			
			nameView.setText(item.getProjectName());
			dateView.setText(item.getDay());
			// Builds the hours line as the localized label, then the time, then "h", for example
			// the label followed by "8h".
			workTimeView.setText(RenderListActivity.this.getResources().getString(R.string.man_hours)+ item.getTime() + "h");
			reasonView.setText(RenderListActivity.this.getResources().getString(R.string.rejection_reason_prefix)+ item.getRejectInfo());
		}
		
	}
	
	private class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only for the two actions this receiver was registered for.
			if ("add_projectwork".equals(intent.getAction())||"del_render_success".equals(intent.getAction())) {
				loadProjectWorks();
			}
		}
	}
}
