/*
 * Displays one office area's meeting-room bookings for one day as a grid, with a column of room
 * names beside a horizontally scrolled 24-hour timeline. onResume starts AreaQueryTask on a worker
 * thread, which fills areas and messages the handler. The handler then picks an area (none, the
 * only one, the remembered one, or via a picker) and calls selectArea. selectArea starts
 * BookingQueryTask, which turns each room's bookings for the current date into half-hour slots
 * with buildRoomBookings. The handler then copies the results into the lists the two adapters
 * hold. areas, currentArea and date are shared between the worker threads and the main thread with
 * no locking.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.telbetia.android.holly.uc.view.CalendarPopup;
import com.telbetia.android.holly.uc.view.MeetRoomTimeBar;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.holly.uc.view.SelectItemDialog;
import com.telbetia.android.holly.uc.view.SyncScrollView;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.MeetRoomBook;
import com.telbetia.android.resource.ReserveMeetRoom;
import com.telbetia.android.resource.ReserveMeetRoomArea;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.ServerDataSync;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import app.remote.api.UserRequestParams;
import app.remote.api.ServerConfig;
import app.net.request.ApiKeys;
import app.net.request.RequestParams;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** 会议室详情界面 */
public class MeetingRoomShowActivity extends UcBaseActivity {
	/** 1dp对应的像素值 */
	private int hourWidth = CommonUtils.dpToPxRounded(1.0F);
	/** 首次加载页面标识 */
	private boolean firstLoad = true;

	/** 当前用户 */
	private UserInfo currentUser;
	/** 当前查看的日期 */
	private Date date = new Date();
	/** 预订时间列表 */
	private List<String> timeKeys = CommonUtils.getStringList(R.array.times_HH_mm);
	/** 时刻列表 */
	private List<String> hourLabels = CommonUtils.getStringList(R.array.times_hour_min);

	/** 区域列表 */
	private List<ReserveMeetRoomArea> areas = new ArrayList<>();
	/** 当前的区域（办公地） */
	private ReserveMeetRoomArea currentArea;
	/** 会议室名称列表 */
	private List<String> roomNames = new ArrayList<>();
	/** 会议室名称适配器 */
	private RoomNameAdapter roomNameAdapter;
	/** 会议室预订列表 */
	private List<List<MeetRoomBook>> roomBookings = new ArrayList<List<MeetRoomBook>>();
	/** 会议室预订信息适配器 */
	private BookingAdapter bookingAdapter;

	/** 日期标题 */
	private TextView dateText;
	/** 切换区域 */
	private TextView modifyView;
	/** 日期布局 */
	private LinearLayout dayLayout;
	/** 时间区域 */
	private SyncScrollView timeScrollView;

	/** 加载办公地线程 */
	private Thread areaLoadThread;
	/** 加载预订信息线程 */
	private Thread bookingLoadThread;

	/** 消息处理器 */
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that builds the activity, so
		// messages sent from both worker tasks are handled here on that thread, where touching
		// views is allowed.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 加载地点成功，如果仅有一个就无法切换，直接加载；如果有多个，先切换；
				case HandlerConstant.REQUEST_MEETTINGROOMAREA_SUCCESS:
					// With no areas, the switch button is hidden and the load ends here. Users
					// whose role list contains type 4 (the same check that shows the manager
					// button) get a notice only. Everyone else is offered ManagerShowActivity with
					// managerType 4.
					if (areas.size() == 0) {
						modifyView.setVisibility(View.GONE);
						dismissProgress();

						if (CommonUtils.containsType(currentUser.getRolelist(), 4)) {
							showChoiceDialog("", getResources().getString(R.string.no_meeting_room_reservations), getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
								@Override
								public void onConfirm() {
								}
							});
						} else {
							showChoiceDialog(getResources().getString(R.string.no_meeting_room_info), getResources().getString(R.string.contact_admin_administrator), getResources().getString(R.string.go_to), getResources().getString(R.string.cancel), 0, new DialogHelper.ConfirmListener() {
								@Override
								public void onConfirm() {
									Intent intent = new Intent(MeetingRoomShowActivity.this, ManagerShowActivity.class);
									intent.putExtra("managerType", 4);
									startActivity(intent);
								}
							});
						}
					} else if (areas.size() == 1) {
						// A single area needs no choice, so it is loaded at once and the switch
						// button stays hidden.
						modifyView.setVisibility(View.GONE);
						selectArea(areas.get(0));
					} else {
						modifyView.setVisibility(View.VISIBLE);
						// The remembered area id is stored per user under the account joined with
						// the username. It is written by the picker and by onCreate, and is ""
						// when nothing was saved.
						String lastId = CommonUtils.getSharedPrefString(getApplicationContext(), currentUser.getAccount() + currentUser.getUsername(), BroadcastConstant.BOOKMEETTINGPLACE, "");
						// A saved id that no longer matches any loaded area makes findAreaById
						// return null, so the user is sent to the picker instead.
						if (!TextUtils.isEmpty(lastId) && findAreaById(areas, lastId) != null) {
							ReserveMeetRoomArea area = findAreaById(areas, lastId);
							modifyView.setText(area.getAreaName());
							selectArea(area);
						} else {
							// Passing false makes the picker non-cancelable, because no area is
							// selected yet and nothing could be shown without one.
							showAreaPicker(false);
						}
					}
					break;
				// 加载地点失败
				case HandlerConstant.REQUEST_MEETTINGROOMAREA_FAILURE:
					// 加载预订信息失败
				case HandlerConstant.REQUEST_MEETTINGROOMBOOKINFO_FAILURE:
					dismissProgress();
					showToast((String) msg.obj);
					break;
				// 加载预订信息成功
				case HandlerConstant.REQUEST_MEETTINGROOMBOOKINFO_SUCCESS:
					// The lists are cleared and refilled in place, not replaced, because both
					// adapters hold these exact list objects. Both lists are filled in the same
					// loop, so row i of the names column and row i of the timeline describe the
					// same room.
					roomNames.clear();
					roomBookings.clear();
					for (ReserveMeetRoom room : currentArea.getRoomList()) {
						roomNames.add(room.getRoomName());
						roomBookings.add(room.getMeetRoomBooks());
					}
					roomNameAdapter.notifyDataSetChanged();
					bookingAdapter.notifyDataSetChanged();
					// Posting defers the scroll and the progress dismissal to a later message,
					// after this one has finished handling the adapter changes.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (firstLoad) {
								// Each hour is 100 dp wide, matching the header labels built in
								// bindViews. For example, at 14:20 the view scrolls to 14 * 100 *
								// hourWidth pixels, the start of the 14:00 column. This happens
								// only on the first successful load, so later date or area changes
								// keep the user's scroll position.
								timeScrollView.scrollTo(new Date().getHours() * 100 * hourWidth, 0);
							}
							firstLoad = false;
							dismissProgress();
						}
					});
					break;
			}
		}
	};

	/** 选择区域（办公地） */
	private void selectArea(ReserveMeetRoomArea area) {
		// A null area is replaced by an empty ReserveMeetRoomArea, so BookingQueryTask always has
		// an object to read from.
		this.currentArea = area == null ? new ReserveMeetRoomArea() : area;
		// Only one booking load runs at a time. While one is alive, this call just changes
		// currentArea and starts nothing, and the running task reads currentArea as it proceeds.
		if (bookingLoadThread == null || !bookingLoadThread.isAlive()) {
			showProgress(getResources().getString(R.string.please_wait), false);
			bookingLoadThread = new Thread(new BookingQueryTask());
			bookingLoadThread.start();
		}
	}

	/** 切换区域（办公地） */
	private void showAreaPicker(boolean isAbletoCancel) {
		// The names are added in the same order as areas, so the position the dialog returns
		// indexes straight back into areas.
		List<String> items = new ArrayList<>();
		for (ReserveMeetRoomArea area : areas) {
			items.add(area.getAreaName());
		}
		SelectItemDialog sid = new SelectItemDialog(this, isAbletoCancel, getResources().getString(R.string.select_office_location), items, new SelectItemDialog.SelectItemListener() {
			@Override
			public void onItemSelected(int position) {
				ReserveMeetRoomArea newArea = areas.get(position);
				modifyView.setText(newArea.getAreaName());
				// The chosen id is saved under the same per-user key read by the handler, so the
				// next area load reselects this area without asking.
				CommonUtils.putStringPreference(getApplicationContext(), currentUser.getAccount() + currentUser.getUsername(), BroadcastConstant.BOOKMEETTINGPLACE, newArea.get_id());
				selectArea(newArea);
			}
		});
		sid.show();
	}

	/** 选择日期 */
	private void setDate(Date newDate) {
		// date is set before reloading because BookingQueryTask and buildRoomBookings read the
		// field directly instead of taking a parameter.
		this.date = newDate;
		dateText.setText(CommonUtils.formatDate(date, "yyyy-M-d") + "(" + CommonUtils.getWeekdayName(date) + ")");
		selectArea(this.currentArea);
	}

	/** 根据办公地的id查找对应的办公地 */
	private ReserveMeetRoomArea findAreaById(List<ReserveMeetRoomArea> areas, String id) {
		// Returns the first area whose id equals the given id, or null when there is none,
		// including when the list is empty.
		ReserveMeetRoomArea area = null;
		for (ReserveMeetRoomArea item : areas) {
			if (item.get_id().equals(id)) {
				area = item;
				break;
			}
		}
		return area;
	}

	/**
	 * All view setup is delegated to bindViews.
	 */
	private void setupViews() {
		bindViews();
	}

	/** 加载办公地信息 */
	private void loadAreas() {
		// The same single-thread guard as selectArea applies here. Because this runs on every
		// onResume, returning from the manager screens reloads the areas and the bookings.
		if (areaLoadThread == null || !areaLoadThread.isAlive()) {
			showProgress(getResources().getString(R.string.please_wait), false);
			areaLoadThread = new Thread(new AreaQueryTask());
			areaLoadThread.start();
		}
	}

	/** 构造预订信息 */
	private void buildRoomBookings(ReserveMeetRoom room, List<MeetRoomBook> bookings) {
		// Every room starts as 48 blank half-hour slots, so timeKeys must hold at least 48
		// entries. Booking type 0 is blank, 1 is someone else's booking and 2 is the current
		// user's own. function alternates 0 and 1 between even and odd slots.
		List<MeetRoomBook> itemBookings = new ArrayList<>();
		String dateKey = CommonUtils.formatDate(date, "yyyy-MM-dd");
		// 构造每半小时的条
		for (int i = 0; i < 48; i++) {
			MeetRoomBook blankBooking = new MeetRoomBook();
			blankBooking.setType(0);
			blankBooking.setFunction(i % 2);
			blankBooking.setCount(1);
			blankBooking.setMeetRoomName(room.getRoomName());
			blankBooking.setAccountId(currentUser.getAccount());
			blankBooking.setBeginTime(dateKey + " " + timeKeys.get(i));
			blankBooking.setDate(dateKey);
			blankBooking.setRoomId(room.get_id());
			itemBookings.add(blankBooking);
		}
		// 构造预订数据；被预订覆盖的空白条不显示
		List<MeetRoomBook> removedBookings = new ArrayList<>();
		for (MeetRoomBook booking : bookings) {
			// 截取到分钟
			booking.setBeginTime(booking.getBeginTime().substring(0, 16));
			booking.setEndTime(booking.getEndTime().substring(0, 16));
			// A begin time that is not in timeKeys gives -1, and the get call in the loop below
			// then throws. BookingQueryTask's catch reports that as a failed reservation load.
			int begin = timeKeys.indexOf(booking.getBeginTime().replace(booking.getDate() + " ", ""));
			int end = timeKeys.indexOf(booking.getEndTime().replace(booking.getDate() + " ", ""));
			booking.setType(booking.getCreate_user().equals(currentUser.getId()) ? 2 : 1);
			// count is the number of half-hour slots the booking spans. For example, a begin index
			// of 18 and an end index of 21 give a count of 3.
			booking.setCount(end - begin);
			booking.setMeetRoomName(room.getRoomName());
			// The covered blanks are only collected here. Removing them now would shift the
			// indices that later bookings in this loop still rely on. In the example, blanks 18,
			// 19 and 20 are collected.
			for (int i = begin; i < end; i++) {
				removedBookings.add(itemBookings.get(i));
			}
			// The booking replaces the blank at its begin index, so the list stays 48 long for the
			// whole loop.
			itemBookings.remove(begin);
			itemBookings.add(begin, booking);
		}
		// After the loop, the collected blanks are removed together. In the example, blanks 19 and
		// 20 leave the list; blank 18 was already replaced, so removing it changes nothing. The
		// booking object then spans three slots' worth of width.
		itemBookings.removeAll(removedBookings);
		room.setMeetRoomBooks(itemBookings);
	}

	/** 预订信息适配器 */
	private class BookingAdapter extends BaseAdapter {
		/**
		 * Each row is one room's full slot list. The outer list is the activity's roomBookings,
		 * shared by reference.
		 */
		private List<List<MeetRoomBook>> bookingRows;

		public BookingAdapter(List<List<MeetRoomBook>> bookings) {
			super();
			this.bookingRows = bookings;
		}

		/** 返回某一行的所有数据 */
		@Override
		public List<MeetRoomBook> getItem(int position) {
			return bookingRows.get(position);
		}

		@Override
		public int getCount() {
			return bookingRows == null ? 0 : bookingRows.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new MeetRoomTimeBar is built on every call and convertView is never reused. It is
			// given currentArea together with the row's slots.
			return new MeetRoomTimeBar(getApplicationContext(), currentArea, bookingRows.get(position));
		}
	}

	/** 会议室名称适配器 */
	private class RoomNameAdapter extends ViewHolderAdapter<String> {
		public RoomNameAdapter(Context context, List<String> data, int layoutId) {
			super(context, data, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, String room) {
			// Each row shows only the room name, in the tv_roomName view of item_mycolumn.
			TextView roomNameText = (TextView) holder.findView(R.id.tv_roomName);
			roomNameText.setText(room);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_room_show);
		// currentUser must be set before setupViews, because bindViews reads its role list.
		this.currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

		// 默认办公地
		String areaId = getIntent().getStringExtra("areaId");
		// An areaId extra overwrites the remembered area, so the first area load selects it, as
		// long as it is among the loaded areas and there is more than one area.
		if (!TextUtils.isEmpty(areaId)) {
			CommonUtils.putStringPreference(UCApplication.getAppContext(), currentUser.getAccount() + currentUser.getUsername(), BroadcastConstant.BOOKMEETTINGPLACE, areaId);
		}

		setupViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Areas are loaded on resume rather than in onCreate, so the data is refreshed each time
		// the screen comes back into view.
		loadAreas();
	}

	/** 加载办公地线程 */
	private class AreaQueryTask implements Runnable {
		@Override
		public void run() {
			// The action and account go into the JSON body. That JSON string is then sent under
			// the "json" parameter together with a callback name.
			RequestParams params = new RequestParams("");
			params.put(ApiKeys.ACTION, "QueryAreaAndRoom");
			params.put("Account", currentUser.getAccount());
			UserRequestParams ajaxParams = new UserRequestParams();
			ajaxParams.put("json", params.toJson());
			ajaxParams.put("callbackName", "whCallback");
			try {
				// 获取服务器完整内容
				String result = ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, ajaxParams);
				// 取出中间的json字符串
				result = result.substring(result.indexOf("(") + 1, result.length() - 1);

				// The response is treated as callback-wrapped JSON: the text between the first "("
				// and the final character is kept. For example, whCallback({"Succeed":"true"})
				// becomes {"Succeed":"true"}.
				JSONObject object = JSON.parseObject(result);
				// Succeed is compared as the string "true". Any other value, including a missing
				// one, counts as failure.
				if ("true".equals(object.getString("Succeed"))) {
					List<ReserveMeetRoomArea> areaList = JSON.parseArray(ServerDataSync.getStringOrEmpty(object, "list"), ReserveMeetRoomArea.class);
					// areas is changed on this worker thread before the success message is sent,
					// so the handler sees the new list.
					areas.clear();
					areas.addAll(areaList);
					handler.sendEmptyMessage(HandlerConstant.REQUEST_MEETTINGROOMAREA_SUCCESS);
				} else {
					Message msg = handler.obtainMessage(HandlerConstant.REQUEST_MEETTINGROOMAREA_FAILURE, getResources().getString(R.string.failed_get_area_info));
					// failed
					handler.sendMessage(msg);
				}
			} catch (Exception ex) {
				// Any exception, whether from the network, the substring or parsing, is reported
				// with the same message as a server-side failure.
				Message msg = handler.obtainMessage(HandlerConstant.REQUEST_MEETTINGROOMAREA_FAILURE, getResources().getString(R.string.failed_get_area_info));
				// failed
				handler.sendMessage(msg);
			}
		}
	}

	/** 加载预订信息线程 */
	private class BookingQueryTask implements Runnable {
		@Override
		public void run() {
			// The request covers the current user, the currentArea id and date as yyyy-MM-dd, all
			// read when this task starts.
			RequestParams params = new RequestParams("");
			params.put(ApiKeys.ACTION, "queryBooking");
			params.put("Account", currentUser.getAccount());
			params.put("User", currentUser.getId());
			params.put("Area", currentArea.get_id());
			params.put("Datetime", CommonUtils.formatDate(date, "yyyy-MM-dd"));

			UserRequestParams ajaxParams = new UserRequestParams();
			ajaxParams.put("json", params.toJson());
			ajaxParams.put("callbackName", "whCallback");
			try {
				// 获取服务器完整内容
				String result = ServerConfig.getInstance().sendSignedRequest(ServerConfig.API_KEY_PARAMS, ajaxParams);
				// 取出中间的json字符串
				result = result.substring(result.indexOf("(") + 1, result.length() - 1);

				JSONObject object = JSON.parseObject(result);
				if ("true".equals(object.getString("Succeed"))) {
					// 读会议室的预订信息
					Map<String, List<MeetRoomBook>> bookings = JSON.parseObject(ServerDataSync.getStringOrEmpty(object, "list"), new TypeReference<Map<String, List<MeetRoomBook>>>() {
					});
					// Every room in the area gets a slot list. A room missing from the map gets an
					// empty list and so ends up with 48 blank slots.
					for (ReserveMeetRoom room : currentArea.getRoomList()) {
						if (bookings.containsKey(room.get_id()))
							buildRoomBookings(room, bookings.get(room.get_id()));
						else
							buildRoomBookings(room, new ArrayList<MeetRoomBook>());
					}
					// The success message is sent only after every room's slots are built, because
					// the handler reads them all at once.
					handler.sendEmptyMessage(HandlerConstant.REQUEST_MEETTINGROOMBOOKINFO_SUCCESS);
				} else {
					Message msg = handler.obtainMessage(HandlerConstant.REQUEST_MEETTINGROOMBOOKINFO_FAILURE, getResources().getString(R.string.failed_get_reservation_info));
					// failed
					handler.sendMessage(msg);
				}
			} catch (Exception ex) {
				// A failure leaves the existing grid in place, and the handler only shows the
				// message.
				Message msg = handler.obtainMessage(HandlerConstant.REQUEST_MEETTINGROOMBOOKINFO_FAILURE, getResources().getString(R.string.failed_get_reservation_info));
				// failed
				handler.sendMessage(msg);
			}
		}
	}

	private void bindViews() {
		View titleView = findViewById(R.id.publicTitle);
		LinearLayout icon_back = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
		TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
		modifyView = (TextView) titleView.findViewById(R.id.tv_modify);
		Drawable arrow = getResources().getDrawable(R.drawable.down_arrow_white);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// the drawable's minimum size first.
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		modifyView.setCompoundDrawables(null, null, arrow, null);
		String title = getIntent().getStringExtra("title");
		titleText.setText(title);
		icon_back.setVisibility(View.VISIBLE);

		TextView preDayText = (TextView) findViewById(R.id.tv_reserveMeetingRoom_preDay);

		dayLayout = (LinearLayout) findViewById(R.id.ll_reserveMeetingRoom_day);
		dateText = (TextView) findViewById(R.id.tv_reserveMeetingRoom_day);

		TextView nextDayText = (TextView) findViewById(R.id.tv_reserveMeetingRoom_nextDay);

		timeScrollView = (SyncScrollView) findViewById(R.id.syncScrollView_time);
		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.ll_meetRoom_time);
		// Builds 24 hour labels, each 100 dp wide (100 * hourWidth pixels), which sets the scale
		// the handler's initial scroll relies on. hourLabels must hold at least 24 entries.
		for (int i = 0; i < 24; i++) {
			TextView hourText = new TextView(getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100 * hourWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			hourText.setLayoutParams(params);
			hourText.setText(hourLabels.get(i));
			hourText.setGravity(Gravity.CENTER);
			hourText.setTextSize(16);
			hourText.setTextColor(CommonUtils.getColor(R.color.XXXDeepGrey));
			timeLayout.addView(hourText);
		}

		SyncScrollView contentScrollView = (SyncScrollView) findViewById(R.id.syncScrollView_meettingInfo);

		// Each scroll view is given the other so the header and the booking grid are tied together
		// in both directions.
		timeScrollView.setScrollView(contentScrollView);
		contentScrollView.setScrollView(timeScrollView);

		MyListView contentListView = (MyListView) findViewById(R.id.mListView_reserveInfo);

		MyListView roomNameListView = (MyListView) findViewById(R.id.mListView_meetRoomName);
		roomNameAdapter = new RoomNameAdapter(getApplicationContext(), roomNames, R.layout.item_mycolumn);
		roomNameListView.setAdapter(roomNameAdapter);

		bookingAdapter = new BookingAdapter(roomBookings);
		contentListView.setAdapter(bookingAdapter);

		dateText.setText(CommonUtils.formatDate(date, "yyyy-M-d") + "(" + CommonUtils.getWeekdayName(date) + ")");

		TextView managerView = (TextView) findViewById(R.id.tv_manager);
		// 如果不是管理员，就不显示按钮
		if (CommonUtils.containsType(currentUser.getRolelist(), 4)) {
			managerView.setVisibility(View.VISIBLE);
		} else {
			managerView.setVisibility(View.GONE);
		}

		ClickHandler clickHandler = new ClickHandler();
		icon_back.setOnClickListener(clickHandler);
		modifyView.setOnClickListener(clickHandler);
		preDayText.setOnClickListener(clickHandler);
		dayLayout.setOnClickListener(clickHandler);
		nextDayText.setOnClickListener(clickHandler);
		managerView.setOnClickListener(clickHandler);
	}

	private class ClickHandler implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				// 返回
				case R.id.img_pb_title_back:
					MeetingRoomShowActivity.this.finish();
					break;
				// 切换办公地
				case R.id.tv_modify:
					showAreaPicker(true);
					break;
				case R.id.tv_reserveMeetingRoom_preDay:
					Date preDay = CommonUtils.addDays(date, -1);
					// The earlier day is rejected if it falls before the start of today. date
					// keeps the time of day it was created with, so from today at 10:00, yesterday
					// at 10:00 is earlier than today at 00:00 and shows the toast.
					if (preDay.getTime() < (CommonUtils.startOfDayMillis(new Date()))) {
						showToast(getResources().getString(R.string.cannot_select_past_date));
						return;
					}
					setDate(preDay);
					break;
				case R.id.tv_reserveMeetingRoom_nextDay:
					// Moving forward has no upper limit.
					setDate(CommonUtils.addDays(date, 1));
					break;
				case R.id.ll_reserveMeetingRoom_day:
					// A date picked in the popup goes straight to setDate, which reloads the
					// bookings for currentArea.
					CalendarPopup cp = new CalendarPopup(MeetingRoomShowActivity.this, date, new CalendarPopup.DateSelectListener() {
						@Override
						public void onDateSelected(Date newDate) {
							setDate(newDate);
						}
					});
					cp.showAsDropDown(dayLayout, 0, 0);
					break;
				// 管理
				case R.id.tv_manager:
					// The manager screen opens on top of this one, and onResume reloads the areas
					// when the user returns.
					Intent intent = new Intent(MeetingRoomShowActivity.this, MeettingRoomAreaManagerActivity.class);
					startActivity(intent);
					break;

			}
		}
	}
}
