/*
 * Shows one user's attendance for a period of about a month that begins on a configurable day,
 * with a count of normal days, a list of abnormal days, and ways to appeal each one.
 * loadAttendance works out the period from cycleDate and startDay and asks WorkOrderApi for the
 * statistics. TemplateFetchTask fetches the appeal templates on a worker thread. Both results come
 * back as Messages to the main-thread handler, which fills the shared fields (attendance,
 * abnormals, locked, appealTypes) that the adapter and the click handlers read. onCreate must set
 * userInfo and startDay before initViews and refreshData run.
 */
package com.telbetia.android.holly.uc;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telbetia.android.resource.AllAttendance;
import com.telbetia.android.resource.AllAttendance.Abnormal;
import com.telbetia.android.resource.AppealType;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.resource.XMException;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.net.request.RequestParams;
import app.remote.api.ServerConfig;
import app.remote.api.WorkOrderApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AttendanceStatisticsActivity extends UcBaseActivity implements OnClickListener{
	private TextView zcTv ;   //正常
	private TextView ycNumberTv ;//异常天数
	private TextView appealTv ;
	private ArrayList<AppealType> appealTypes = new ArrayList<AppealType>();
	private TextView currentPeriod;
	/**
	 * Copied from the server's lock flag on each successful load; when true, rows still showing
	 * the plain appeal label switch to the expired label and refuse clicks.
	 */
	private boolean locked = false;
	private WorkOrderApi attendanceService;
	private UserInfo userInfo ;
	private AllAttendance attendance ;
	private AbnormalAdapter adapter ;
	
	/**
	 * Built in a field initializer, so it binds to the thread that creates the activity, the main
	 * thread; worker and callback code post Messages here so that all view and field updates
	 * happen on that thread.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reached through IndexedCallback.onItem, which puts the callback index into msg.what,
			// so this case runs only when the service reports this constant as the index.
			case HandlerConstant.GET_ALLATTENDANCE_SUCCESS://获取员工考勤统计
				attendance = (AllAttendance) msg.obj;
				dismissProgress();
				// Replaces the list object the adapter reads, which is why notifyDataSetChanged
				// below is enough to redraw the rows.
				abnormals = attendance.getYc();
				ycNumberTv.setText(abnormals.size()+getResources().getString(R.string.days));
				locked = attendance.getLock();
				if(locked){
					appealTv.setText(getResources().getString(R.string.expired));
				}else{
					appealTv.setText(getResources().getString(R.string.appeal));
				}
				
				// Sorts the abnormal days in place by ascending datetime, so the earliest day is
				// the first row.
				Collections.sort(abnormals, new Comparator<Abnormal>() {
					public int compare(Abnormal arg0, Abnormal arg1) {
						int i = 0;
						if (arg0.getDatetime() > arg1.getDatetime()) {
							i = 1;
						} else if (arg0.getDatetime() == arg1.getDatetime()) {
							i = 0;
						} else if (arg0.getDatetime() < arg1.getDatetime()) {
							i = -1;
						} else {
							i = -1;
						}
						return i;
					}
				});
				// The span starts one character past the last occurrence of the days string; for
				// example, with 20 normal days and a one-character days string at index 2, the
				// span runs from index 3 to the end, covering only the details prompt.
				String detailsQuestion = getResources().getString(R.string.details_question);
				String text = attendance.getZc().size()+getResources().getString(R.string.days)+detailsQuestion;
				int startIndex = text.lastIndexOf(getResources().getString(R.string.days))+1;
				zcTv.setText(buildClickableText(text, startIndex));
				adapter.notifyDataSetChanged();
				break;
			// Numeric codes that can come from onFailure, whose code becomes msg.what; both only
			// close the progress dialog and show the load-failed toast.
			case 65511://获取员工考勤统计
			case 65512://获取员工考勤统计
				dismissProgress();
				showToast(getResources().getString(R.string.load_failed));
				break;
			// Needs selectedIndex to point at a valid row, which is set only when a row's appeal
			// label is clicked; with -1 the get call would throw.
			case HandlerConstant.SAVE_REMARK_SUCCESS:
				dismissProgress();
				abnormals.get(selectedIndex).setRemark(remark);
				adapter.notifyDataSetChanged();
				break;
			// Replaces the template list; the row appeal click does nothing while this list is
			// empty, so row appeals stay inert until the fetch succeeds.
			case HandlerConstant.APPEALTYPE:
				ArrayList<AppealType> templates = (ArrayList<AppealType>)msg.obj;
				appealTypes = templates;
				break;
			case HandlerConstant.NET_COLLECT_FAIL:
				dismissProgress();
				showToast(getResources().getString(R.string.no_network_1));
				break;
			case HandlerConstant.GETFAIL://请求失败
				dismissProgress();
				showToast(getResources().getString(R.string.get_info_failed)) ;
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * Blocking network call that sends the QueryAttendanceTemplate method with the user's account;
	 * TemplateFetchTask parses the returned string as JSON, so it must run off the main thread.
	 */
	private String queryAttendanceTemplate() throws XMException, IOException{
		RequestParams params = new RequestParams("");
		params.put("Method", "QueryAttendanceTemplate");
		params.put("Account", userInfo.getAccount());
		String url = ServerConfig.getInstance().sendRequest(params,
				ServerConfig.API_KEY_PARAMS);
		return url;
	}
	/**
	 * Abnormal days for the shown period, replaced on each successful load and kept sorted by
	 * datetime.
	 */
	private List<Abnormal> abnormals = new ArrayList<Abnormal>();
	/**
	 * Row index of the last appeal click, read when a remark save succeeds; -1 means no row has
	 * been clicked yet.
	 */
	private int selectedIndex = -1;
	/**
	 * Reads userInfo, so onCreate must assign it before calling this method.
	 */
	private void initViews(){
		//头部标题
		View centerTitle = findViewById(R.id.publicTitle);
		LinearLayout publicBackLinearLayout = (LinearLayout)centerTitle.findViewById(R.id.img_pb_title_back);
		TextView titleTv = (TextView)centerTitle.findViewById(R.id.tv_title);
		titleTv.setText(getResources().getString(R.string.attendance_statistics));
		//返回
		publicBackLinearLayout.setVisibility(View.VISIBLE);
		publicBackLinearLayout.setOnClickListener(this);
		//导出
		TextView export = (TextView)centerTitle.findViewById(R.id.tv_modify);
		export.setText(getResources().getString(R.string.export));
		//如果是超级管理员、或该人员有归属小组显示
		DepartmentDao dao = new DepartmentDao(getApplicationContext());
		Department group1 = dao.findByCreator(userInfo.getId());
		boolean superAdmin = CommonUtils.containsType(userInfo.getRolelist(), 2);
		// Role type 2 is read here as super admin; the role check at the end of this method sets
		// the visibility again, so in the end only role type 2 decides whether export shows.
		if(superAdmin || group1!=null){
			export.setVisibility(View.VISIBLE);
		}
		export.setOnClickListener(this);
		
		//上一个 ，下一个
		LinearLayout lastDateLayout = (LinearLayout)findViewById(R.id.ll_lastDate);
		LinearLayout nextDateLayout = (LinearLayout)findViewById(R.id.ll_nextDate);
		currentPeriod = (TextView)findViewById(R.id.tv_attendancePeriod);
		lastDateLayout.setOnClickListener(this);
		nextDateLayout.setOnClickListener(this);
		
		zcTv = (TextView)findViewById(R.id.tv_zc);
		// Without LinkMovementMethod, the ClickableSpan set on this text by buildClickableText
		// would not receive touches.
		zcTv.setMovementMethod(LinkMovementMethod.getInstance());
		ycNumberTv = (TextView)findViewById(R.id.tv_yc_number);
		
		appealTv = (TextView)findViewById(R.id.tv_appeal);
		appealTv.setOnClickListener(this);
		appealTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		ListView abnormalLV = (ListView)findViewById(R.id.lv_statics);
		adapter = new AbnormalAdapter();
		abnormalLV.setAdapter(adapter);
		boolean superAdmin1 = CommonUtils.containsType(userInfo.getRolelist(), 2);
		if(superAdmin1){
			export.setVisibility(View.VISIBLE);
		}else{
			export.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs on a plain Thread started by refreshData, and reports every outcome as one Message to
	 * the handler.
	 */
	class TemplateFetchTask implements Runnable{
		@Override
		public void run() {
			Message msg = new Message();
			try {
				String json = queryAttendanceTemplate();
				JSONObject dataObj = JSON.parseObject(json);
				String succeed = dataObj.getString("Succeed");
				// The response flag is compared as the string "true", so a boolean-typed or
				// missing Succeed field counts as failure and leads to GETFAIL.
				if ("true".equals(succeed)) {
					String arrayStr = dataObj.getJSONArray("Result")
							.toJSONString();
					List<AppealType> list = JSON.parseArray(arrayStr,
							AppealType.class);
					msg.what = HandlerConstant.APPEALTYPE;
					msg.obj = list;
				} else {
					msg.what = HandlerConstant.GETFAIL;
				}
			} catch (XMException e1) {
				msg.what = HandlerConstant.NET_COLLECT_FAIL;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 65518;
			}
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Reads the activity's abnormals field on each call, so it always reflects the most recent
	 * list the handler installed.
	 */
	private class AbnormalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return abnormals.size();
		}

		@Override
		public Object getItem(int position) {
			return abnormals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Reuses row views through the tag; reused rows keep old text and listeners, which is
			// why every field is reset or rewritten below.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.attendance_item, null);
				holder.timeView = (TextView) convertView.findViewById(R.id.attendance_remarktime);
				holder.onWorkView = (TextView) convertView.findViewById(R.id.remark_onwork);
				holder.offWorkView = (TextView) convertView.findViewById(R.id.remark_offwork);
				holder.appealView = (TextView) convertView.findViewById(R.id.remark_appeal);
				holder.appealView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.onWorkView.setText("");
			holder.offWorkView.setText("");
			holder.timeView.setText("");
			
			holder.appealView.setText(getResources().getString(R.string.appeal));
			holder.appealView.setTextColor(Color.RED) ;
			final Abnormal abnormal = abnormals.get(position);
			final String timeText = CommonUtils.formatDateTimeWithPattern(
					abnormal.getDatetime(), getResources().getString(R.string.month_day_format));
			holder.timeView.setText(timeText);
			// Both columns default to normal and are then overwritten in order, so later checks
			// win: state 0, 5 or -1 marks both missed, 2 marks on-work late, 3 marks off-work
			// early, 4 marks both, and 1 leaves on-work normal.
			int key = abnormal.getState();
			String normalClockIn = getResources().getString(R.string.normal_clock_in);
			String missedPunch = getResources().getString(R.string.missed_punch);
			String late = getResources().getString(R.string.late);
			String earlyDeparture = getResources().getString(R.string.early_departure);
			holder.onWorkView.setText(normalClockIn);
			holder.offWorkView.setText(normalClockIn);
			
			//根据state给出相关文案
			if(key == 0 || key == 5 || key == -1){
				holder.onWorkView.setText(missedPunch);
				holder.offWorkView.setText(missedPunch);
			}
			if(key == 1){
				holder.onWorkView.setText(normalClockIn);
			}
			if(key == 2){
				holder.onWorkView.setText(late);
			}
			if(key == 3 ){
				holder.offWorkView.setText(earlyDeparture);
			}
			if(key == 4){
				holder.onWorkView.setText(late);
				holder.offWorkView.setText(earlyDeparture);
			}
			// A lost-punch value of 1 overrides only the on-work column and 2 overrides only the
			// off-work column, on top of whatever the state chose.
			if(abnormal.isLostPunch() == 1){
				holder.onWorkView.setText(missedPunch);
			}
			if(abnormal.isLostPunch() == 2){
				holder.offWorkView.setText(missedPunch);
			}
			// A row with no record id is shown as missed on both sides no matter what the state or
			// lost-punch values were.
			if(TextUtils.isEmpty(abnormal.get_id())){
				holder.onWorkView.setText(missedPunch);
				holder.offWorkView.setText(missedPunch);
			}
			
			// A non-empty remark type replaces the appeal label, and the locked check below then
			// leaves it alone, because it converts only the plain appeal label to expired.
			String remarkType = abnormal.getRemarkType() ;
			if (!TextUtils.isEmpty(remarkType)) {
				holder.appealView.setText(remarkType);
			}
			
			if(locked){
				if(holder.appealView.getText().toString().equals(getResources().getString(R.string.appeal))){
					holder.appealView.setText(getResources().getString(R.string.expired));
				}
			}
			
			holder.appealView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.appealView.getPaint().setAntiAlias(true);
			final ViewHolder boundHolder = holder;
			
			holder.appealView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the period is locked, only rows labelled expired are blocked; a row
					// showing a remark type still goes on to open its sheet or the template
					// dialog.
					if(locked){
						if(boundHolder.appealView.getText().toString().equals(getResources().getString(R.string.expired))){
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									showToast(getResources().getString(R.string.appeal_period_expired));
								}
							});
							return;
						}
					}
					selectedIndex = position;
					//申诉请求
					if (appealTypes.size() > 0) {
						final String sheetId = abnormal.getSheetId() ;
						// A row that already has a sheet id opens that approval's detail page in
						// WebActivity instead of offering a new appeal.
						if (!TextUtils.isEmpty(sheetId)) {
							Intent intent = new Intent(AttendanceStatisticsActivity.this,WebActivity.class);
							intent.putExtra("url",
									ServerConfig.getH5IndexUrl()+ "HCApproval_Detail.html?sid="
											+ sheetId);
							startActivity(intent);
						}else{
							//申诉类型选择
							DialogHelper helper = new DialogHelper();
							// The template picker is three quarters of the screen width; it lists
							// template names and is rebuilt on each click.
							final Dialog dialog = helper.createDialog(AttendanceStatisticsActivity.this,
									R.layout.attendance_dialogtoapproval, true,
									false,
									UCApplication.screenWidth * 3 / 4);
							ListView lv = (ListView) dialog
									.findViewById(R.id.lv_dialog_appealtype);
							lv.setAdapter(new BaseAdapter() {
								@Override
								public int getCount() {
									return appealTypes.size();
								}

								@Override
								public Object getItem(int position) {
									return appealTypes.get(position);
								}

								@Override
								public long getItemId(int position) {
									return position;
								}

								@Override
								public View getView(int position,
										View convertView, ViewGroup parent) {
									ViewHolder holder = null;
									if (convertView == null) {
										holder = new ViewHolder();
										convertView = View.inflate(getApplicationContext(),
												R.layout.appealtype_dialog_item, null);
										holder.itemText = (TextView) convertView.findViewById(R.id.tv_approval_item);
										convertView.setTag(holder);
									} else {
										holder = (ViewHolder) convertView.getTag();
									}
									holder.itemText.setText(appealTypes.get(position).getTemplateName());
									return convertView;
								}
							});
							lv.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									// The request page gets the template's class type and the
									// clicked row's date formatted as yyyy-MM-dd, then the dialog
									// closes.
									String classType = appealTypes.get(position)
											.getClassType();
									String id1 = appealTypes.get(position).get_id();
									Intent intent = new Intent(AttendanceStatisticsActivity.this,WebActivity.class);
									intent.putExtra("url",
											ServerConfig.getH5IndexUrl()+ "HCApproval_Request.html?ctype="
													+ classType + "&q_date="
													+ CommonUtils.formatDateTimeWithPattern(abnormal.getDatetime(),"yyyy-MM-dd") + ""+ id1);
									startActivity(intent);
									dialog.dismiss();
								}
							});
							
						}
						
					}			
				}
			});

			return convertView;
		}
		
	}
	/**
	 * Shared by the abnormal rows, which use the first four views, and the template dialog rows,
	 * which use only itemText.
	 */
	class ViewHolder{
		TextView appealView;
		TextView onWorkView;
		TextView offWorkView;
		TextView timeView;
		TextView itemText;
	}
	
	/**
	 * Any day inside the month to show; the previous and next buttons move it one calendar month
	 * at a time.
	 */
	private Date cycleDate = new Date();
	/**
	 * Day of the month on which a period starts, taken from the attendanceFrom intent extra.
	 */
	private int startDay = 1 ;
	/**
	 * Works out the period start from cycleDate and startDay, shows the range, then requests the
	 * stats; results come back through the handler.
	 */
	private void loadAttendance(){
		Date date = null ;
		showProgress(getResources().getString(R.string.init_attendance_info), false);
		// When cycleDate falls before the start day, the period began in an earlier month; for
		// example, with startDay 26 and cycleDate on the 10th, this branch is taken, while with
		// the default startDay of 1 it never is.
		if(cycleDate.getDate()<startDay){
			//获取上个月的
			Date date2 = CommonUtils.getAdjacentMonthFirstDay(cycleDate, 0);
			// Date.getYear counts from 1900, hence the +1900; the month is passed on as Date
			// numbers it, starting at zero.
			date = CommonUtils.createDate(date2.getYear()+1900, date2.getMonth(), startDay);
		}else{
			date = CommonUtils.createDate(cycleDate.getYear()+1900, cycleDate.getMonth(), startDay);
		}
		
		// The end label is one millisecond before the start of the following month's period, so it
		// shows the last day that belongs to this period.
		currentPeriod.setText(CommonUtils.formatDate(date , "yyyy-MM-dd")+" -- "+CommonUtils.formatDate(new Date(CommonUtils.getNextMonthStart(date).getTime()-1), "yyyy-MM-dd"));
		attendanceService.getUserAttendanceStats(date, userInfo.getAccount(), userInfo.getId(), new IndexedCallback<AllAttendance>() {
			@Override
			public void onItem(int index, AllAttendance item) {
				Message msg = new Message() ;
				// The callback index becomes the message code, matching the handler's success
				// case; on failure the server code becomes msg.what with the info text as the
				// object.
				msg.what = index ;
				msg.obj = item ;
				handler.sendMessage(msg) ;
			}
			@Override
			public void onFailure(int code, String info) {
				Message msg = new Message() ;
				msg.what = code ;
				msg.obj = info ;
				handler.sendMessage(msg) ;
			}
		});
	}
	private String remark = "" ;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0xbe is the request code used when the export screen is started; when it returns 0xb4, a
		// notice says the report is being generated, and its confirm does nothing.
		if (requestCode == 0xbe && resultCode == 0xb4) {
			showChoiceDialog(getResources().getString(R.string.friendly_reminder),
							getResources().getString(R.string.generating_report),
							getResources().getString(R.string.ok_1), "", 1,
							new DialogHelper.ConfirmListener() {
								@Override
								public void onConfirm() {
								}
					});
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_lastDate :
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(cycleDate);
				// Calendar.add clamps the day, so stepping from the 31st into a 30-day month lands
				// on the 30th; the period is then recomputed from the new day.
				calendar.add(Calendar.MONTH, -1);
				cycleDate = calendar.getTime();
				loadAttendance();
				break ;
			case R.id.ll_nextDate :
				//已是当前月份则不再往后翻
				String currentMonth = CommonUtils.formatDate(new Date(), "yyyy-MM");
				String startMonth = CommonUtils.formatDate(cycleDate , "yyyy-MM") ;
				if(currentMonth.equals(startMonth)){
					showToast(getResources().getString(R.string.latest_attendance_cycle));
					return ;
				}
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime(cycleDate);
				calendar1.add(Calendar.MONTH, 1);
				cycleDate = calendar1.getTime();
				loadAttendance();
				break;
			case R.id.tv_modify :
				Intent exportIntent = new Intent(this, ExportAttendanceRecordActivity.class);
				// Sent as an int extra, while onCreate here reads this same key with
				// getStringExtra.
				exportIntent.putExtra("attendanceFrom", startDay);
				startActivityForResult(exportIntent, 0xbe);
				break;
			case R.id.img_pb_title_back://返回
				finish();
				break;
			case R.id.tv_appeal :
				// This header appeal does not check appealTypes, so with no templates loaded it
				// opens an empty picker.
				if(locked){
					showToast(getResources().getString(R.string.appeal_period_expired));
					return;
				}
				DialogHelper helper = new DialogHelper();
				final Dialog dialog = helper.createDialog(this,
						R.layout.attendance_dialogtoapproval, true,
						false,
						UCApplication.screenWidth * 3 / 4);
				ListView lv = (ListView) dialog
						.findViewById(R.id.lv_dialog_appealtype);
				lv.setAdapter(new BaseAdapter() {
					@Override
					public int getCount() {
						return appealTypes.size();
					}

					@Override
					public Object getItem(int position) {
						return appealTypes.get(position);
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(int position,
							View convertView, ViewGroup parent) {
						ViewHolder holder = null;
						if (convertView == null) {
							holder = new ViewHolder();
							convertView = View.inflate(getApplicationContext(),
									R.layout.appealtype_dialog_item, null);
							holder.itemText = (TextView) convertView.findViewById(R.id.tv_approval_item);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						holder.itemText.setText(appealTypes.get(position).getTemplateName());
						return convertView;
					}
				});
				lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parent, View view,
							int position, long id) {
						String classType = appealTypes.get(position)
								.getClassType();
						String id1 = appealTypes.get(position).get_id();
						Intent intent = new Intent(AttendanceStatisticsActivity.this,WebActivity.class);
						// Unlike a row appeal, this request uses today's date for q_date rather
						// than a particular abnormal day.
						intent.putExtra("url",
								ServerConfig.getH5IndexUrl()+ "HCApproval_Request.html?ctype="
										+ classType + "&q_date="
										+ CommonUtils.formatDateTimeWithPattern(System.currentTimeMillis(),"yyyy-MM-dd") + ""+ id1);
						startActivity(intent);
						dialog.dismiss();
					}
				});
				break ;
			
			default :
				break ;
		}
	}
	/**
	 * Sets up the service and user, reads startDay, builds the views, then loads; initViews must
	 * come before refreshData because loading writes to currentPeriod and the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendancestatistics);
		attendanceService = WorkOrderApi.getInstance();
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		// Integer.parseInt throws NumberFormatException when the extra is missing or not a number,
		// which ends the launch.
		startDay = Integer.parseInt(getIntent().getStringExtra("attendanceFrom")) ;
		
		initViews() ;
		refreshData() ;
		IntentFilter filter = new IntentFilter();
        filter.addAction("exprotattendancerecord") ;
	}
	/**
	 * Starts both loads at once; onResume also calls this, so every return to the screen reloads
	 * the current period and the templates.
	 */
	private void refreshData(){
		loadAttendance() ;
		new Thread(new TemplateFetchTask()).start();
			
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//设置点击查询的跳转
	private SpannableString buildClickableText(String source,int sindex){
		// The click handler sorts the normal-day strings in place by numeric value, so a value
		// that is not a number throws NumberFormatException, and then passes the list to
		// ZCAttendanceActivity as info_zc.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> zcs = attendance.getZc();
				Collections.sort(zcs, new Comparator<String>() {
					public int compare(String arg0, String arg1) {
						int i = 0;
						if (Double.parseDouble(arg0) > Double.parseDouble(arg1)) {
							i = 1;
						} else if (Double.parseDouble(arg0) == Double.parseDouble(arg1)) {
							i = 0;
						} else if (Double.parseDouble(arg0) < Double.parseDouble(arg1)) {
							i = -1;
						} else {
							i = 1;
						}
						return i;
					}
				});
				Intent zcIntent = new Intent(AttendanceStatisticsActivity.this,ZCAttendanceActivity.class);
				zcIntent.putStringArrayListExtra("info_zc", zcs);
				startActivity(zcIntent);
			}
		};
		SpannableString span = new SpannableString(source);
		
		// The click span is inclusive at its start and the gray span exclusive, so only the click
		// span grows over text inserted at sindex; both end at the end of the source.
		span.setSpan(new ListenerSpan(listener), sindex, source.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.GRAY), sindex, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	/**
	 * Lets a plain OnClickListener serve as a ClickableSpan; the single onClick(View) satisfies
	 * both types and forwards to the wrapped listener.
	 */
	class ListenerSpan extends ClickableSpan implements OnClickListener{
		private OnClickListener listener ;
		public ListenerSpan(OnClickListener clicker){
			this.listener = clicker ;
		}
		@Override
		public void onClick(View widget) {
			this.listener.onClick(widget);
		}
		
	}
	/**
	 * Reloads on each resume so that results from screens opened here, such as appeals, show up on
	 * return.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }
}
