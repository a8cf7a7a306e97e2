/*
 * Shows the attendance times passed in the "info_zc" string-list extra, one formatted date per
 * row. onCreate reads the list before initViews installs the adapter, which reads infoList on
 * every call. An empty list makes the ListView show tv_empty, and the title bar back button
 * finishes the activity.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import java.util.ArrayList;

public class ZCAttendanceActivity extends UcBaseActivity implements View.OnClickListener{

	private ArrayList<String> infoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zcattendance);
		infoList = this.getIntent().getStringArrayListExtra("info_zc");
		initViews();
	}
	
	private void initViews() {
		View titleView = findViewById(R.id.publicTitle);
		LinearLayout back = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
		TextView product = (TextView) titleView.findViewById(R.id.tv_title);
		product.setText(getResources().getString(R.string.normal_attendance_1));
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(this);
		
		ListView lv = (ListView) findViewById(R.id.lv_zc);
		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		// setEmptyView makes tv_empty visible whenever the adapter's getCount returns 0.
		lv.setEmptyView(tv_empty);
		lv.setAdapter(new AttendanceAdapter());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.img_pb_title_back){
			finish();
		}
	}

	/**
	 * 
	 * @category 考勤Adapter
	 *
	 */
	private class AttendanceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int i) {
			return infoList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the id, since the strings carry no id of their own.
			return i;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View v = null;
			// Rows are recycled. A new view gets a ViewHolder stored as its tag, and a reused view
			// takes its holder back from the tag, which avoids repeated findViewById calls.
			if (null == convertView) {
				v = View.inflate(getApplicationContext(), R.layout.item_zcattendance, null);
				holder = new ViewHolder();
				holder.timeView = (TextView) v.findViewById(R.id.time_zc);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			holder.timeView.setText("");
			String time = infoList.get(index);
			// Each entry must be a decimal long string, because Long.valueOf throws
			// NumberFormatException otherwise. The number is formatted with the localized
			// month-day-week pattern.
			String formatTime =  CommonUtils.formatDateTimeWithPattern(Long.valueOf(time), 
					getResources().getString(R.string.date_format_month_day_week));
			holder.timeView.setText(formatTime);
			return v;
		}
	}
	
	class ViewHolder {
	    TextView timeView;
	}
}
