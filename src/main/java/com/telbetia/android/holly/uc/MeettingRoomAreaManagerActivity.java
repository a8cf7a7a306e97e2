/*
 * Shows one list that holds either meeting-room areas or the rooms of a single area, chosen by
 * whether the launching intent carried an area object. Each onResume starts a background load on
 * the shared thread pool. The worker sends a signed request whose reply is wrapped in a JSONP
 * callback, strips the wrapper, parses the "list" array into area or room objects and posts them
 * to the handler. The handler runs on the main thread, replaces the contents of items and
 * refreshes the adapter, so items is only changed there. Row and button clicks open the detail
 * screen, or this same screen again for a chosen area, passing the picked item as a serializable
 * extra.
 */
package com.telbetia.android.holly.uc;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.ReserveMeetRoom;
import com.telbetia.android.resource.ReserveMeetRoomArea;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.remote.api.UserRequestParams;
import app.remote.api.ServerConfig;
import app.net.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MeettingRoomAreaManagerActivity extends UcBaseActivity implements View.OnClickListener {

	/**
	 * Backing list that the adapter reads directly. It holds ReserveMeetRoomArea objects when area
	 * is null and ReserveMeetRoom objects otherwise; getView and the click listener cast by that
	 * same rule, so the two kinds must never be mixed.
	 */
	private List<Object> items = new ArrayList<Object>();
	private MeetingRoomAdapter adapter;
	private UserInfo userInfo;
	private BroadcastReceiver receiver;
	private boolean pendingRefresh = false;
	/**
	 * The area whose rooms are listed, read from the "room" extra in onCreate; null puts the
	 * screen in area-list mode, and every mode branch below tests it.
	 */
	private ReserveMeetRoomArea area;
	private TextView titleView;
	private int selectedIndex = 0;
	/**
	 * Built as a field while the activity is constructed on the main thread, so the no-argument
	 * Handler binds to that thread's looper and its messages may touch views and items.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Progress is dismissed before the switch, so it closes for every outcome, including
			// failure.
			dismissProgress();
			switch (msg.what) {
			case HandlerConstant.QUERY_MEETTINGROOM_SUCCSS: // rooms loaded
				dismissProgress();
				// Clearing first makes each load replace the list rather than append, so the
				// reload on every resume does not duplicate rows.
				items.clear();
				items.addAll((List<Object>) msg.obj);
				break;
			case HandlerConstant.QUERY_MEETTINGROOMAREA_SUCCSS: // areas loaded
				dismissProgress();
				items.clear();
				items.addAll((List<Object>) msg.obj);
				break;
			case HandlerConstant.REQUEST_MEETTING_FAILD: // query failed
				// On failure, items keeps whatever the previous load left, and the notify below
				// still runs.
				showToast(getResources().getString(R.string.operation_failed_1));
				break;
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meettingroommanager);
		// The "room" extra carries a ReserveMeetRoomArea; it is the one put by the change_tv
		// branch of ItemClickListener. Without the extra, area stays null and the screen lists
		// areas.
		area = (ReserveMeetRoomArea) getIntent().getSerializableExtra("room");
		userInfo = ((UCApplication) getApplicationContext()).getUserInfo();
		initViews();
	}

	/**
	 * Shows progress on the main thread, then does the network work on the pool. The worker sends
	 * exactly one message on every path, success, server failure or exception, so the handler
	 * always gets to dismiss the progress.
	 */
	private void loadAreas() {
		showProgress(getResources().getString(R.string.search_area), false);
		UCApplication.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					String result = queryAreaAndRooms();
					// strip the JSONP callback wrapper
					String json = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
					JSONObject jsonObject = JSON.parseObject(json);
					String success = jsonObject.getString("Succeed");
					// "Succeed" is compared as a string. A missing key returns null, which takes
					// the failure branch.
					if ("true".equals(success)) {
						JSONArray jsonArr = jsonObject.getJSONArray("list");
						List<Object> areas = new ArrayList<Object>();
						for (int i = 0; i < jsonArr.size(); i++) {
							// Each element is re-serialized and parsed again, this time into the
							// bean class, so the handler receives typed objects.
							String jsonString = jsonArr.getJSONObject(i).toJSONString();
							ReserveMeetRoomArea area = JSON.parseObject(jsonString, ReserveMeetRoomArea.class);
							areas.add(area);
						}
						message.what = HandlerConstant.QUERY_MEETTINGROOMAREA_SUCCSS;
						message.obj = areas;
					} else {
						message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
				}
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Same flow as loadAreas, but it sends the room query. That query reads area.get_id(), so it
	 * may only run in room mode; onResume guarantees this.
	 */
	private void loadRooms() {
		showProgress(getResources().getString(R.string.search_meeting_room), false);
		UCApplication.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					String result = queryRooms();
					// strip the JSONP callback wrapper
					String json = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
					JSONObject jsonObject = JSON.parseObject(json);
					String success = jsonObject.getString("Succeed");
					if ("true".equals(success)) {
						JSONArray jsonArr = jsonObject.getJSONArray("list");
						List<Object> rooms = new ArrayList<Object>();
						for (int i = 0; i < jsonArr.size(); i++) {
							String jsonString = jsonArr.getJSONObject(i).toJSONString();
							ReserveMeetRoom room = JSON.parseObject(jsonString, ReserveMeetRoom.class);
							rooms.add(room);
						}
						message.what = HandlerConstant.QUERY_MEETTINGROOM_SUCCSS;
						message.obj = rooms;
					} else {
						message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = HandlerConstant.REQUEST_MEETTING_FAILD;
				}
				handler.sendMessage(message);
			}
		});
	}

	private class MeetingRoomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled with a view holder kept in the tag, so findViewById runs only once for
		 * each inflated row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.meettingmanager_item, null);
				holder.areaNameView = (TextView) convertView.findViewById(R.id.area_tv);
				holder.areaTimeView = (TextView) convertView.findViewById(R.id.area_time_tv);
				holder.areaLayout = (RelativeLayout) convertView.findViewById(R.id.area_rl);
				holder.changeView = (TextView) convertView.findViewById(R.id.change_tv);
				holder.changeLayout = (LinearLayout) convertView.findViewById(R.id.change_ll);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Area mode shows the change link and the formatted creation time. Room mode hides the
			// link and shows the room's remark instead.
			if (area == null) {
				holder.changeLayout.setVisibility(View.VISIBLE);
				holder.areaNameView.setText(((ReserveMeetRoomArea) items.get(position)).getAreaName());
				// getCreateTime must be a numeric string. Any other value throws
				// NumberFormatException here on the main thread, because this parse is not
				// guarded.
				long l = Long.parseLong(((ReserveMeetRoomArea) items.get(position)).getCreateTime());
				holder.areaTimeView.setText(CommonUtils.formatDateTime(l) + "");
			} else {
				holder.changeLayout.setVisibility(View.GONE);
				holder.areaNameView.setText(((ReserveMeetRoom) items.get(position)).getRoomName());
				holder.areaTimeView.setText(((ReserveMeetRoom) items.get(position)).getRemark());
			}
			// A new listener is made on every bind, so a recycled row's clicks carry its current
			// position and not the one it was first built for.
			ItemClickListener clickListener = new ItemClickListener(position);
			holder.areaLayout.setOnClickListener(clickListener);
			holder.changeView.setOnClickListener(clickListener);
			return convertView;
		}
	}

	class ItemViewHolder {
		TextView areaNameView;
		TextView areaTimeView;
		RelativeLayout areaLayout;
		TextView changeView;
		LinearLayout changeLayout;
	}

	/**
	 * Sets the title and the add-button text by mode. The Settings link (tv_modify) is made
	 * visible and clickable only in area mode, where it opens the time-limit screen.
	 */
	private void initViews() {
		View publicTitle = findViewById(R.id.publicTitle);
		TextView title = (TextView) publicTitle.findViewById(R.id.tv_title);
		TextView back = (TextView) publicTitle.findViewById(R.id.tv_modify);
		back.setText(getResources().getString(R.string.Settings));
		Button addAreaBt = (Button) findViewById(R.id.area_room_bt);
		addAreaBt.setOnClickListener(this);
		if (area == null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
			title.setText(getResources().getString(R.string.area_list));
			addAreaBt.setText(getResources().getString(R.string.add_area));
		} else {
			title.setText(area.getAreaName());
			addAreaBt.setText(getResources().getString(R.string.add_meeting_room));
		}
		LinearLayout pb_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
		pb_back.setVisibility(View.VISIBLE);
		pb_back.setOnClickListener(this);
		ListView meetingListView = (ListView) findViewById(R.id.meetting_manager_lv);
		adapter = new MeetingRoomAdapter();
		meetingListView.setAdapter(adapter);
		meetingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReserveMeetRoomArea currentArea = area;
			}
		});
		TextView emptyView = (TextView) findViewById(R.id.empty_tv_area);
		if (area == null) {
			emptyView.setText(getResources().getString(R.string.no_area_please_add));
		} else {
			emptyView.setText(getResources().getString(R.string.no_meeting_rooms));
		}
		// The ListView shows this view in place of the list whenever the adapter's count is 0,
		// including before the first load finishes.
		meetingListView.setEmptyView(emptyView);
	}

	/**
	 * Blocks on the network, so it is called only from the pool workers. The inner parameters are
	 * serialized to JSON under "json", and callbackName names the JSONP wrapper that the loaders
	 * strip.
	 */
	private String queryAreaAndRooms() throws Exception {
		RequestParams requestParams = new RequestParams("");
		requestParams.put("Method", "QueryAreaAndRoom");
		requestParams.put("Account", userInfo.getAccount());
		UserRequestParams params = new UserRequestParams();
		params.put("json", requestParams.toJson());
		params.put("callbackName", "whCallback");
		return ServerConfig.getInstance().sendSignedRequest(ServerConfig.webServiceUrl, params);
	}

	private String queryRooms() throws Exception {
		RequestParams requestParams = new RequestParams("");
		requestParams.put("Method", "queryRoom");
		requestParams.put("Account", userInfo.getAccount());
		// Dereferences area, so this query requires room mode.
		requestParams.put("Area", area.get_id());
		UserRequestParams params = new UserRequestParams();
		params.put("json", requestParams.toJson());
		params.put("callbackName", "whCallback");
		return ServerConfig.getInstance().sendSignedRequest(ServerConfig.webServiceUrl, params);
	}

	/**
	 * Holds the position captured at bind time, and resolves it against items only when clicked.
	 */
	private class ItemClickListener implements android.view.View.OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_rl:
				selectedIndex = position;
				Intent intent = new Intent(MeettingRoomAreaManagerActivity.this,
						AreaRoomDetaillActivity.class);
				// The detail screen gets the item under "area" in area mode and under "room" in
				// room mode, matching what items holds.
				if (area == null)
					intent.putExtra("area", (ReserveMeetRoomArea) items.get(position));
				else
					intent.putExtra("room", (ReserveMeetRoom) items.get(position));
				startActivity(intent);
				break;
			case R.id.change_tv:
				// In area mode this reopens this activity with the chosen area under "room", which
				// puts the new instance into room mode. In room mode the change row is GONE, but
				// the branch still opens the room's detail.
				if (area == null) {
					Intent in = new Intent(getApplicationContext(),
							MeettingRoomAreaManagerActivity.class);
					in.putExtra("room", (ReserveMeetRoomArea) items.get(position));
					startActivity(in);
				} else {
					Intent in = new Intent(getApplicationContext(),
							AreaRoomDetaillActivity.class);
					in.putExtra("room", (ReserveMeetRoom) items.get(position));
					startActivity(in);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means changes made in the detail or add screens appear when
		// the user returns.
		if (area == null) {
			loadAreas();
		} else {
			loadRooms();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles the title back button, the add button and the Settings link; row clicks go to
	 * ItemClickListener instead.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_pb_title_back:
			finish();
			break;
		case R.id.area_room_bt:
			Intent intent = new Intent(this, AreaRoomDetaillActivity.class);
			// The flag tells the detail screen which add form to show. Adding a room also passes
			// the parent area.
			if (area == null)
				intent.putExtra("isAddArea", true);
			else {
				intent.putExtra("isAddRoom", true);
				intent.putExtra("area", area);
			}
			startActivity(intent);
			break;
		case R.id.tv_modify:
			startActivity(new Intent(this, MeetLimitTimeActivity.class));
			break;
		}
	}

}
