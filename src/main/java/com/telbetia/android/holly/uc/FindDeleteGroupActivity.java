/*
 * Lists the current user's archived groups and refreshes that list when a group is restored.
 * onCreate builds the views, shows progress and starts LoadGroupsTask on a new thread, and the
 * task reports back through handler on the main thread. The task puts group titles into groupData
 * for display and keeps the raw JSON objects in historyGroups, in the same order, so one row
 * position indexes both. Tapping a row opens RestoreGroupActivity with that group's JSON. A
 * RESTORE_GROUP broadcast removes the matching entry from both lists.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ContactListAdapter;
import adapter.ContactSelection;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class FindDeleteGroupActivity extends UcBaseActivity {
	private ContactListAdapter adapter;
	private ContactSelection groupData;
	private JSONArray historyGroups;
	private BroadcastReceiver receiver;
	/**
	 * Created with no Looper argument while the activity is being built on the main thread, so
	 * handleMessage runs there and can touch views and the adapter.
	 */
	private Handler handler = new Handler() {

		// UN_NET: error message in obj, FIND_DELETE_GROUP_SUCCESS: groups loaded,
		// FIND_DELETE_GROUP_FAILURE: loading failed
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerConstant.UN_NET: {
				dismissProgress();
				String toast = (String) msg.obj;
				showToast(toast);
			}
				break;
			case HandlerConstant.FIND_DELETE_GROUP_SUCCESS: {
				dismissProgress();
				adapter.notifyDataSetChanged();
			}
				break;
			case HandlerConstant.FIND_DELETE_GROUP_FAILURE: {
				dismissProgress();
				showToast(getResources().getString(R.string.get_group_info_failed));
			}
				break;
			}

		}
	};

	private void initViews() {

		View view = findViewById(R.id.publicTitle);
		LinearLayout backBtn = (LinearLayout) view
				.findViewById(R.id.img_pb_title_back);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		backBtn.setVisibility(View.VISIBLE);
		tvTitle.setText(getResources().getString(R.string.archived_group));
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.list);
		groupData = new ContactSelection(0);
		listView.setAdapter(adapter = new ContactListAdapter(getApplicationContext(),groupData));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(FindDeleteGroupActivity.this,
						RestoreGroupActivity.class);
				// This position maps into historyGroups because LoadGroupsTask adds the titles in
				// array order.
				intent.putExtra("GroupObject", historyGroups.getJSONObject(position).toJSONString());
				startActivity(intent);
			}

		});

		View emptyTopView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, listView,false);
		TextView tvEmpty = (TextView) emptyTopView.findViewById(R.id.tv_empty_top);
		tvEmpty.setText(getResources().getString(R.string.no_archived_groups));
		CommonUtils.addEmptyView(listView, emptyTopView,2);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_delete_group);
		initViews();
		// Every handler case dismisses this dialog, so each outcome of LoadGroupsTask closes it.
		showProgress(getResources().getString(R.string.please_wait),false);
		new Thread(new LoadGroupsTask()).start();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.RESTORE_GROUP);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (groupData != null) {
					// a row's position reads historyGroups too, so both lose the same entry
					int index = groupData.getNames().indexOf(intent.getStringExtra("title"));
					// A title that is not in the list gives -1 and is ignored. If two groups share
					// a title, only the first one is removed.
					if (index >= 0) {
						groupData.getNames().remove(index);
						historyGroups.remove(index);
					}
				}
				adapter.notifyDataSetChanged();

			}
		};
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// There is no null check, because onCreate always registers receiver.
		unregisterReceiver(receiver);
	}

	private class LoadGroupsTask implements Runnable{

		@Override
		public void run(){
			UserInfo user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
			RequestParams rp = new RequestParams(
					"", ""+Math.random());
			rp.put("Account", user.getAccount());
			rp.put("User", user.getId());
			try {
				String json = ServerConfig.getInstance().sendRequest(rp,
						ServerConfig.serverUrl);
				
				JSONObject jsonObject = JSON.parseObject(json);
				String flag = jsonObject.getString("Succeed");
				
				// The flag is compared as the string "true". A missing or any other value counts
				// as failure.
				if ("true".equals(flag)) {
					List<String> list = new ArrayList<String>();
					// historyGroups is assigned before the success message is sent, so the main
					// thread can read it when it handles the message or a tap.
					historyGroups = jsonObject.getJSONArray("HistoryGroups");
					for (int i = 0; i < historyGroups.size(); i++) {
						list.add(historyGroups.getJSONObject(i).getString("title"));
					}
					// Titles are appended, not replaced, because the task runs only once per
					// onCreate.
					groupData.getNames().addAll(list);
					handler.sendEmptyMessage(HandlerConstant.FIND_DELETE_GROUP_SUCCESS);
				} else
					handler.sendEmptyMessage(HandlerConstant.FIND_DELETE_GROUP_FAILURE);
			} catch (XMException e) {
				// The exception message is carried in obj, which the UN_NET case casts to a String
				// and shows as a toast.
				Message message = handler.obtainMessage(HandlerConstant.UN_NET, e.getMessage());
				handler.sendMessage(message);
			}catch (Exception e) {
				handler.sendEmptyMessage(HandlerConstant.FIND_DELETE_GROUP_FAILURE);
			}
		}
		
	}

}
