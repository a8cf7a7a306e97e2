/*
 * Form for booking a meeting room, or for editing or cancelling an existing booking, chosen by the
 * "type" extra. The booking and area extras supply the room, date and initial times. onCreate
 * builds the start and end time choices from one resource array, offset by a slot. A single
 * BookClickListener validates the topic and times, appends seconds, and calls the booking, update
 * or removal method of WorkOrderApi. BookCallback then dismisses progress on the main thread,
 * shows the returned text and, on success, closes the form. A share action is available for
 * existing bookings, and onActivityResult forwards results to the share API.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.resource.MeetRoomBook;
import com.telbetia.android.resource.ReserveMeetRoomArea;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.ShareHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;

public class MeettingRoomBookActivity extends UcBaseActivity {

	/**
	 * 0 means a new booking. Any other value makes bt1 send an update; 1 also pre-fills the topic
	 * and end time and shows the cancel button. The value is -1 when the extra is missing.
	 */
	private int bookType;
	private EditText topicInput;
	private TextView dateView;
	private TextView startTimeView;
	private TextView endTimeView;
	/**
	 * Both lists come from the same array. Start choices drop the last slot and end choices drop
	 * the first: for an array [a, b, c], start is [a, b] and end is [b, c].
	 */
	private ArrayList<String> startTimes = new ArrayList<String>();
	private ArrayList<String> endTimes = new ArrayList<String>();
	private MeetRoomBook roomBook;
	private UserInfo userInfo;
	private ReserveMeetRoomArea area;
	private WorkOrderApi bookingService;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share API, so the share flow started from tv_modify receives
		// its outcome.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetting_room);
		bookType = getIntent().getIntExtra("type", -1);
		roomBook = (MeetRoomBook) getIntent().getSerializableExtra("meetRoomBook");
		area = (ReserveMeetRoomArea) getIntent().getSerializableExtra("meetRoomArea");
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		bookingService = WorkOrderApi.getInstance();
		startTimes.addAll(CommonUtils.getStringList(R.array.times_HH_mm));
		endTimes.addAll(CommonUtils.getStringList(R.array.times_HH_mm));
		// Both removals throw if the resource array is empty.
		startTimes.remove(startTimes.size() - 1);
		endTimes.remove(0);
		initViews();
	}

	private class BookClickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt1_meetRoomBook:
				// The start time is not checked for emptiness, because initViews always fills it
				// from the booking's begin time.
				String meetTopic = topicInput.getText().toString();
				String time = startTimeView.getText().toString();
				String endTime = endTimeView.getText().toString();
				if (TextUtils.isEmpty(meetTopic)) {
					showToast(getResources().getString(R.string.enter_meeting_topic_1));
					return;
				}
				if (TextUtils.isEmpty(endTime)) {
					showToast(getResources().getString(R.string.enter_end_time));
					return;
				}
				// Comparison is lexicographic, which matches time order for same-width zero-padded
				// values: "09:30".compareTo("10:00") is negative, so that pair is accepted. Equal
				// times are rejected too.
				if (time.compareTo(endTime) >= 0) {
					showToast(getResources().getString(R.string.start_time_before_end));
					return;
				}
				// Adds seconds, so "09:30" becomes "09:30:00". The booking's date and a space are
				// prefixed below to form the full timestamp.
				time = time.concat(":00");
				endTime = endTime.concat(":00");
				showProgress(getResources().getString(R.string.please_wait), false);
				// bookType 0 creates a booking. Any other type updates the existing one,
				// identified by roomBook.get_id().
				if (bookType == 0)
					bookingService.bookRoom(userInfo.getId(), userInfo.getAccount(),
						area.get_id(), roomBook.getRoomId(), meetTopic, roomBook.getDate() + " " + time,
						roomBook.getDate() + " " + endTime, new BookCallback());
				else
					bookingService.updateBooking(userInfo.getId(), userInfo.getAccount(), 
						area.get_id(), roomBook.getRoomId(), roomBook.get_id(), meetTopic, roomBook.getDate() + " " + time,
						roomBook.getDate() + " " + endTime, new BookCallback());
				break;
			case R.id.bt2_meetRoomBook:
				showProgress(getResources().getString(R.string.please_wait), false);
				// Cancelling needs only the user and the booking id. bt2 is visible only when
				// bookType is 1.
				bookingService.removeBooking(userInfo.getId(), userInfo.getAccount(), roomBook.get_id(), new BookCallback());
				break;
			case R.id.img_pb_title_back:
				finish();
				break;
			case R.id.tv_modify:
				// Shares a web page using the invite text as title, the user's display name plus
				// the invitation text as description, and a drawable as thumbnail.
				ShareHelper shareHelper = new ShareHelper();
				shareHelper.shareWebPage(
						MeettingRoomBookActivity.this,
						"http://www.baidu.com",
						MeettingRoomBookActivity.this.getResources().getString(R.string.invite_to_fill),
						userInfo.getDisplayname() + MeettingRoomBookActivity.this.getResources().getString(R.string.form_invitation),
						new UMImage(MeettingRoomBookActivity.this, R.drawable.xm));
				break;
			case R.id.tv_startTime_meetRoomBook:
				OptionsPickerView startView = new OptionsPickerBuilder(MeettingRoomBookActivity.this, new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						startTimeView.setText(startTimes.get(options1));
					}
				}).setCyclic(false, false, false)
						.setSubmitText(getResources().getString(R.string.ok_))
						.setCancelText(getResources().getString(R.string.cancel))
						.build();

				startView.setPicker(startTimes);
				// Preselects the slot matching the currently shown start time.
				startView.setSelectOptions(startTimes.indexOf(startTimeView.getText().toString()));
				startView.show();
				break;
			case R.id.tv_endTime_meetRoomBook:
				OptionsPickerView endView = new OptionsPickerBuilder(MeettingRoomBookActivity.this, new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						endTimeView.setText(endTimes.get(options1));
					}
				}).setCyclic(false, false, false)
						.setSubmitText(getResources().getString(R.string.ok_))
						.setCancelText(getResources().getString(R.string.cancel))
						.build();

				endView.setPicker(endTimes);

				String content = endTimeView.getText().toString();
				String content2 = startTimeView.getText().toString();
				// Before an end time is chosen, the picker opens at the slot equal to the start
				// time: with start "09:00" it opens on "09:00" in endTimes, which exists unless
				// that is the first slot.
				endView.setSelectOptions(TextUtils.isEmpty(content) ? endTimes.indexOf(content2) : endTimes.indexOf(content));
				endView.show();
				break;
			}
		}
	}

	/**
	 * Shared by the book, update and remove calls. Both results run their UI work through
	 * runOnMainThread. Failure keeps the form open; onItem treats the item text as the success
	 * message and closes the form.
	 */
	private class BookCallback implements IndexedCallback<String> {
		@Override
		public void onFailure(final int errCode, final String message) {
			CommonUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					showToast(message);
				}
			});
		}

		@Override
		public void onItem(final int index, final String item) {
			CommonUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					showToast(item);
					finish();
				}
			});
		}
	}

	private void initViews() {
		LinearLayout publicTitle = (LinearLayout) findViewById(R.id.publicTitle);
		LinearLayout img_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
		img_back.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
		TextView tv_modify = (TextView) publicTitle.findViewById(R.id.tv_modify);
		tv_modify.setText(getResources().getString(R.string.action_share));
		// The share link appears only for existing bookings.
		if (bookType != 0)
			tv_modify.setVisibility(View.VISIBLE);
		else
			tv_modify.setVisibility(View.GONE);
		tv_title.setText(roomBook.getMeetRoomName());

		topicInput = (EditText) findViewById(R.id.et_meetRoomBook);
		dateView = (TextView) findViewById(R.id.tv_meetDate_meetRoomBook);
		startTimeView = (TextView) findViewById(R.id.tv_startTime_meetRoomBook);
		endTimeView = (TextView) findViewById(R.id.tv_endTime_meetRoomBook);
		dateView.setText(roomBook.getDate());
		// The begin time is stored as the date, a space and then the time. Removing the date
		// prefix leaves only the time: for date D, "D 09:00" becomes "09:00".
		startTimeView.setText(roomBook.getBeginTime().replace(roomBook.getDate() + " ", ""));
		Button bt1 = (Button) findViewById(R.id.bt1_meetRoomBook);
		Button bt2 = (Button) findViewById(R.id.bt2_meetRoomBook);
		// A type other than 0 or 1 leaves bt1 with its layout text and bt2 hidden.
		if (bookType == 0)
			bt1.setText(getResources().getString(R.string.book));
		else if (bookType == 1) {
			topicInput.setText(roomBook.getRemark());
			endTimeView.setText(roomBook.getEndTime().replace(roomBook.getDate() + " ", ""));
			bt1.setText(getResources().getString(R.string.modifyBook));
			bt2.setText(getResources().getString(R.string.cancelBook));
			bt2.setVisibility(View.VISIBLE);
		}
		// One listener serves every clickable view and dispatches by view id.
		BookClickListener bookClickListener = new BookClickListener();
		img_back.setOnClickListener(bookClickListener);
		startTimeView.setOnClickListener(bookClickListener);
		endTimeView.setOnClickListener(bookClickListener);
		bt1.setOnClickListener(bookClickListener);
		bt2.setOnClickListener(bookClickListener);
		tv_modify.setOnClickListener(bookClickListener);
	}
}
