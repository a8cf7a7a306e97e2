/*
 * Shows a paged, filterable list of logs for the current user, in one of three views picked by the
 * "type" extra: submitted by me, received by me, or related to me. Filter values sit in fields
 * that the pull-to-refresh listener reads on every query. Refresh replaces the list and load-more
 * appends to it, using the last item's id as the cursor. Templates for the filter are fetched on
 * first use and cached in logModels. Broadcasts for created, uploaded or deleted logs start a
 * fresh refresh, and tapping a row opens the detail screen by log id.
 */
package com.telbetia.android.holly.uc.log;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogInfo;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogMySendActivity extends UcBaseActivity {
	private LogListAdapter adapter;
	private List<LogInfo> logInfos;
	private LinearLayout filterPanel;
	private TextView filterToggleView;
	private EditText logNoEdit;
	private TextView logModelView;
	private LinearLayout creatorLayout;
	private TextView creatorView;
	private TextView startTimeView;
	private TextView endTimeView;
	private XRefreshView refreshView;
	private TextView emptyView;

	/**
	 * Filter values sent with each query; an empty string means that filter is off. Reset empties
	 * all five, and confirm sets logNo and the two dates.
	 */
	private String logNo = "";
	private String logModelId = "";
	private String creatorId = "";
	private String startTime = "";
	private String endTime = "";
	/**
	 * View mode from the "type" extra: 1, 2 or 3 set the title, the template query kind and
	 * whether creator data is shown; it is also sent with every log query.
	 */
	private int formType;
	private UserInfo userInfo;
	/**
	 * Null until templates are first requested, and set back to null after a failed request so
	 * that the next tap retries.
	 */
	private List<LogModel> logModels;
	private LogChangeReceiver receiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_my_send);
		initData();

		// Registered here and unregistered in onDestroy, so list refreshes from broadcasts stop
		// with the activity.
		receiver = new LogChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("log_create");
		filter.addAction(BroadcastConstant.LOG_UPLOAD);
		filter.addAction("log_delete");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep unregisterReceiver from running twice on the same
		// receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void hideKeyboard(){
		// peekDecorView gives null when the window has no decor view yet, and then there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) CommonUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private class LogChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("log_create".equals(intent.getAction()) || BroadcastConstant.LOG_UPLOAD.equals(intent.getAction()) || "log_delete".equals(intent.getAction())) {
				refreshList();
			}
		}
	}


	private void initData(){
		// Missing extra defaults to 1, the submitted-forms view.
		formType = getIntent().getIntExtra("type",1);
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		logInfos = new ArrayList<>();
		// Order matters: logInfos must exist before initViews hands it to the adapter, and
		// refreshView must be bound before refreshList calls startRefresh on it.
		initViews();
		refreshList();
	}

	/**
	 * Every caller relies on this to reach the onRefresh callback set in initViews, which is where
	 * the first-page query is sent.
	 */
	private void refreshList() {
		refreshView.startRefresh();
	}

	private void initViews(){
		View topBar = findViewById(R.id.publicTitle);
		TextView titleView = (TextView) topBar.findViewById(R.id.tv_title);
		LinearLayout backBtn = (LinearLayout)topBar.findViewById(R.id.img_pb_title_back);
		if(formType == 1){
			titleView.setText(getResources().getString(R.string.my_submitted_forms));
		}else if(formType == 2){
			titleView.setText(getResources().getString(R.string.received_by_me));
		}else if(formType == 3){
			titleView.setText(getResources().getString(R.string.related_to_me));
		}
		backBtn.setVisibility(View.VISIBLE);
		filterToggleView = (TextView)findViewById(R.id.tv_fliter_logMySendActivity);
		filterPanel = (LinearLayout)findViewById(R.id.ll_fliter_logMySendActivity);
		logNoEdit = (EditText)findViewById(R.id.et_logNo_logMySendActivity);
		logModelView = (TextView)findViewById(R.id.tv_logModel_logMySendActivity);
		creatorLayout = (LinearLayout)findViewById(R.id.ll_crator_logMySendActivity);
		creatorView = (TextView)findViewById(R.id.tv_crator_logMySendActivity);
		startTimeView = (TextView)findViewById(R.id.tv_startTime_logMySendActivity);
		endTimeView = (TextView)findViewById(R.id.tv_endTime_logMySendActivity);
		Button okBt = (Button)findViewById(R.id.bt_comfirm_logMySendActivity);
		Button reBt = (Button)findViewById(R.id.bt_restore_logMySendActivity);
		refreshView = (XRefreshView)findViewById(R.id.xRefreshView_logMySendActivity);
		ListView mListView = (ListView)findViewById(R.id.mListView_logMySendActivity);

		// 8 and 0 are View.GONE and View.VISIBLE; the creator filter is hidden in the
		// submitted-forms view, where the user is the creator.
		creatorLayout.setVisibility(formType==1?8:0);

		adapter = new LogListAdapter(this.getApplicationContext(), logInfos, R.layout.item_mysendlog) ;
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes logInfos directly, so it matches the adapter only while both
				// share the same list.
				startActivity(new Intent(LogMySendActivity.this, LogDetailActivity.class).putExtra("logId", logInfos.get(position).get_id()));
			}
		});
		refreshView.setPinnedTime(1000);
		refreshView.setPullLoadEnable(true);
		refreshView.setMoveForHorizontal(true);
		refreshView.setAutoLoadMore(true);
		refreshView.J(false);
		// The empty view shows "no data" by default; onFailure changes its text to a failure
		// message, and the next refresh sets it back.
		final View empty = LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_top_tv, refreshView, false);
		emptyView = (TextView) empty.findViewById(R.id.tv_empty_top);
		emptyView.setText(getResources().getString(R.string.no_data));
		emptyView.setTextSize(18);
		refreshView.setEmptyView(empty);
		refreshView.enableEmptyView(true);
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){

			@Override
			public void onRefresh(boolean isPullDown) {

				emptyView.setText(getResources().getString(R.string.no_data));
				// Dates are stored as "yyyy-MM-dd" text and turned into epoch milliseconds via
				// getTime; 0 stands for an open bound when no date is set.
				long sLong = TextUtils.isEmpty(startTime)? 0 : CommonUtils.parseDate(startTime, "yyyy-MM-dd").getTime();
				long eLong = TextUtils.isEmpty(endTime)? 0 : CommonUtils.parseDate(endTime, "yyyy-MM-dd").getTime();
				// First page: size 10 with an empty cursor, so the server starts from the top of
				// the filtered results.
				WorkOrderApi.getInstance().queryLogsByOwner(creatorId, userInfo.getAccount(), userInfo.getId(),
						formType, null, sLong, eLong, logModelId, logNo, 10, "", new IndexedCallback<List<LogInfo>>() {

							@Override
							public void onItem(int index, final List<LogInfo> infos) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										// Clearing before adding makes refresh a full replace, so
										// entries from an older filter never stay in the list.
										logInfos.clear();
										logInfos.addAll(infos);
										adapter.notifyDataSetChanged();
										refreshView.stopRefresh();
										// A short page means no more data. For example, 7 results
										// disable load-more, while exactly 10 keep it on.
										refreshView.setLoadComplete(infos.size() < 10);
										// The empty view shows only when the replaced list has no
										// items.
										refreshView.enableEmptyView(logInfos.size()==0);
									}
								});
							}

							@Override
							public void onFailure(int errorCode, String errorDesc) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										emptyView.setText(getResources().getString(R.string.data_failure));
										refreshView.stopRefresh();
									}
								});
							}
						});
			}
			@Override
			public void onLoadMore(boolean isLoadMore){

				long sLong = TextUtils.isEmpty(startTime)? 0 : CommonUtils.parseDate(startTime, "yyyy-MM-dd").getTime();
				long eLong = TextUtils.isEmpty(endTime)? 0 : CommonUtils.parseDate(endTime, "yyyy-MM-dd").getTime();
				// Load-more sends the id of the last shown log as the cursor, or "" when the list
				// is empty, which asks again for the first page.
				WorkOrderApi.getInstance().queryLogsByOwner(creatorId, userInfo.getAccount(), userInfo.getId(),
						formType, null, sLong, eLong, logModelId, logNo, 10
						, logInfos.isEmpty() ? "" : logInfos.get(logInfos.size() - 1).get_id(), new IndexedCallback<List<LogInfo>>() {

							@Override
							public void onItem(int index, final List<LogInfo> infos) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										// Appends without clearing. With 23 matching logs, refresh
										// gives 10, a load gives 10 more, and a third load gives
										// 3, which ends paging.
										logInfos.addAll(infos);
										adapter.notifyDataSetChanged();
										if(infos.size() < 10){
											refreshView.setLoadComplete(true);
										}else{
											refreshView.stopLoadMore();
										}
									}
								});
							}

							@Override
							public void onFailure(int errorCode, String errorDesc) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										// On failure the list is left as it was and the footer is
										// only stopped, so the user can try loading more again.
										showToast(getResources().getString(R.string.load_more_failure));
										refreshView.stopLoadMore();
									}
								});
							}
						});
			}


		});
		OnClickHandler handler = new OnClickHandler();
		backBtn.setOnClickListener(handler);
		filterToggleView.setOnClickListener(handler);
		logModelView.setOnClickListener(handler);
		creatorView.setOnClickListener(handler);
		startTimeView.setOnClickListener(handler);
		endTimeView.setOnClickListener(handler);
		okBt.setOnClickListener(handler);
		reBt.setOnClickListener(handler);
	}

	private class OnClickHandler implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.img_pb_title_back){
				finish();
			}else if(id == R.id.tv_fliter_logMySendActivity){
				// The filter panel and the list swap visibility, so only one of them is on screen
				// at a time.
				if(filterPanel.getVisibility() == View.VISIBLE){
					filterToggleView.setText(getResources().getString(R.string.filter_close));
					filterPanel.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
				}else{
					filterToggleView.setText(getResources().getString(R.string.filter_open));
					filterPanel.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				}
			}else if(id == R.id.tv_logModel_logMySendActivity){
				hideKeyboard();
				// A null list means the models were never requested or the last request failed. The list is created before
				// the request goes out, so a tap made while it is pending reaches showModelPicker
				// and sees an empty list.
				if (logModels == null) {
					showProgress(getResources().getString(R.string.please_wait), false);
					logModels = new ArrayList<>();
					// Adds "All" to the user's department ids before the template query.
					List<String> roleDepartments = CommonUtils.getDepartmentIds(userInfo.getId());
					roleDepartments.add("All");
					String showWhat = "";
					// Maps the view mode to the kind of template the server should return: fill,
					// received or associated.
					if(formType==1){
						showWhat = "fill";
					}else if(formType==2){
						showWhat = "received";
					}else if(formType==3){
						showWhat = "associated";
					}
					WorkOrderApi.getInstance().queryModelName(userInfo.getAccount(), userInfo.getId(), roleDepartments, showWhat, new IndexedCallback<List<LogModel>>() {
						@Override
						public void onItem(int index, final List<LogModel> models) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									logModels.addAll(models);
									showModelPicker();
								}
							});
						}

						@Override
						public void onFailure(int errorCode, String errorDesc) {
							CommonUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									dismissProgress();
									// Undoes the empty list made above, so the next tap sends the
									// request again instead of showing "no templates".
									logModels = null;
									showToast(getResources().getString(R.string.template_request_failure));
								}
							});
						}
					});
				} else {
					showModelPicker();
				}
			}else if(id == R.id.tv_crator_logMySendActivity){
				// Request code 31 must match the check in onActivityResult; selectType 0 and an
				// empty id list are passed on to the member picker.
				startActivityForResult(new Intent(LogMySendActivity.this, MemberSelectCallbackActivity.class)
						.putExtra("selectType", 0)
						.putExtra("totalMemberIds", new ArrayList<String>()),
						31);
			}else if(id == R.id.tv_startTime_logMySendActivity){
				CommonUtils.showTimePicker(LogMySendActivity.this, "yyyy-MM-dd", new DateCallback() {
					@Override
					public void onDateSelected(Date date, View v) {
						// Only the view text changes here; the filter value itself is copied into
						// startTime when confirm is pressed.
						startTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
					}
				});
			}else if(id == R.id.tv_endTime_logMySendActivity){
				CommonUtils.showTimePicker(LogMySendActivity.this, "yyyy-MM-dd", new DateCallback() {
					@Override
					public void onDateSelected(Date date, View v) {
						endTimeView.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
					}
				});
			}else if(id == R.id.bt_comfirm_logMySendActivity){
				String stStr = startTimeView.getText().toString();
				String enStr = endTimeView.getText().toString();
				// Fixed-width, zero-padded "yyyy-MM-dd" text sorts the same way as the dates do,
				// so a plain string compare finds a start after the end; a month of 09 sorts
				// before 10.
				if(!TextUtils.isEmpty(stStr) && !TextUtils.isEmpty(enStr) && stStr.compareTo(enStr) > 0){
					showToast(getResources().getString(R.string.invalid_time_range));
					return;
				}
				// Template and creator are not read here because their pickers already write
				// logModelId and creatorId directly.
				logNo = logNoEdit.getText().toString();
				startTime = stStr;
				endTime = enStr;
				filterToggleView.setText(getResources().getString(R.string.filter_close));
				filterPanel.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				refreshView.startRefresh();
			}else if(id == R.id.bt_restore_logMySendActivity){
				// Clears the values and fields without refreshing, so the list keeps its current
				// results until the next confirm or refresh.
				logNo = "";
				creatorId = "";
				logModelId = "";
				startTime = "";
				endTime = "";
				logNoEdit.setText("");
				creatorView.setText("");
				logModelView.setText("");
				startTimeView.setText("");
				endTimeView.setText("");
			}
		}
	}

	private void showModelPicker(){

		// An empty list also covers a tap made while the first template request is still pending.
		if(logModels.size() == 0){
			showToast(getResources().getString(R.string.no_filterable_templates));
			return;
		}
		List<String> options1Items = new ArrayList<>();
		for (LogModel model : logModels) {
			options1Items.add(model.getLogName());
		}
		// The "all templates" entry is put at index 0, which moves every template one place down
		// in the picker.
		options1Items.add(0,getResources().getString(R.string.all_templates));
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				if(options1 == 0){
					logModelId = "";
					logModelView.setText(getResources().getString(R.string.all_templates));
				}else{
					// Undoes that offset: picker option 2 maps to logModels.get(1).
					LogModel model = logModels.get(options1 - 1);
					logModelView.setText(model.getLogName());
					logModelId = model.get_id();
				}
				// Picking a template refreshes at once with the new logModelId, with no need to
				// press confirm.
				refreshList();
			}
		}).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
		pvOptions.setPicker(options1Items);
		pvOptions.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the member picker started with code 31 updates the creator
		// filter; the list does not refresh until confirm or another refresh.
		if (requestCode == 31 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				creatorId = data.getStringExtra("single_select");
				creatorView.setText(new MemberDao(this).getMemberById(creatorId).getDisplayname());
			}
		}
	}

	private class LogListAdapter extends ViewHolderAdapter<LogInfo> {

		public LogListAdapter(Context context, List<LogInfo> aDataSource, int layoutId) {
			super(context, aDataSource, layoutId);
		}

		@Override
		public void bindView(ViewHolder viewHolder, int position, LogInfo logInfo) {
			TextView logName = (TextView) viewHolder.findView(R.id.tv_name_item_mySendLog);
			TextView createTime = (TextView) viewHolder.findView(R.id.tv_data_item_mySendLog);
			TextView formNo = (TextView) viewHolder.findView(R.id.tv_formNo_item_mySendLog);
			TextView creater = (TextView) viewHolder.findView(R.id.tv_creater_item_mySendLog);
			TextView content = (TextView) viewHolder.findView(R.id.tv_content_item_mySendLog);

			logName.setText(logInfo.getLogModel());
			createTime.setText(CommonUtils.formatTime(logInfo.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			// The form number row is hidden (8) when the log has none, but its text is still set
			// either way.
			formNo.setVisibility(TextUtils.isEmpty(logInfo.getBiaoDanNO()) ? 8 : 0);
			formNo.setText(LogMySendActivity.this.getResources().getString(R.string.form_number_label) + logInfo.getBiaoDanNO());
			creater.setText(LogMySendActivity.this.getResources().getString(R.string.filler_1) + logInfo.getMember().getDisplayname());
			// The creator line shows only outside the submitted-forms view, where the creator is
			// always the current user.
			creater.setVisibility(formType != 1 ? 0 : 8);

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			for (LogEditableFields field : logInfo.getInfoList()) {
				SpannableStringBuilder builder = new SpannableStringBuilder(field.getInfoName() + "：" + field.getInfoContent() + "\n");
				// The grey span covers the field name plus one char, the full-width colon, so only
				// the label is tinted and the content keeps the default color.
				builder.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.XDeepGrey)), 0, field.getInfoName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(builder);
			}
			// Each field adds a trailing newline, so the last one is removed; for two fields,
			// "A：x\nB：y\n" becomes "A：x\nB：y". A log with no fields shows an empty string.
			content.setText(ssb.length() == 0 ? "" : ssb.delete(ssb.length() - 1, ssb.length()));
		}
	}
}
