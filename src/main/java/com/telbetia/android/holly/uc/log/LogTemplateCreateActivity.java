/*
 * Lets the user build a new log template or edit an existing one, then sends it to WorkOrderApi.
 * The "type" extra picks the mode: 1 preloads the controls from the "logModel" extra, and on
 * confirm 0 creates while any other value updates that model. Switch flags, the delete state and
 * time, and the logFields list are activity fields shared by the click listener, the drag
 * callback, onActivityResult and the row adapter. The confirm handler turns the visible labels
 * back into delState, delTime and a share deadline, and on success broadcasts and finishes.
 */
package com.telbetia.android.holly.uc.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.EditLogFieldsActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.recycleview.LayoutManager.FullyLinearLayoutManager;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.DividerItemDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;
import com.telbetia.android.resource.LogEditableFields;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Screen state is held in plain fields rather than a model object, so every handler reads and
 * writes the same flags; the confirm handler sends whatever they hold at that moment.
 */
public class LogTemplateCreateActivity extends UcBaseActivity {

	EditText logNameEdit;
	TextView formNoText;
	private RecyclerView fieldsRecyclerView;
	private LogFieldsAdapter fieldsAdapter;

	private ImageView formSwitch;
	private ImageView contractSwitch;
	private ImageView projectSwitch;
	private ImageView crmSwitch;
	private ImageView locationSwitch;
	private ImageView pictureSwitch;
	private ImageView fileSwitch;
	private ImageView senderSwitch;
	private TextView managerTimeLimitText, shareTimeLimitText;
	private EditText remarkEdit;

	// Built in onCreate: the resources are there only once the activity is attached.
	private String[] timeLimitOptions;

	/**
	 * Builds 26 labels in a fixed order: index 0 means deleting is not allowed, index 1 means no
	 * limit, and indexes 2 to 25 stand for 1 to 24 hours. hoursOf and the confirm handler depend
	 * on this order, so inserting or reordering entries shifts every hour mapping.
	 */
	private String[] timeLimitOptions() {
		return new String[]{getResources().getString(R.string.operation_not_allowed),
			getResources().getString(R.string.unlimited_time),
			getResources().getString(R.string.one_hour), getResources().getString(R.string.two_hours),
			getResources().getString(R.string.three_hours), getResources().getString(R.string.four_hours),
			getResources().getString(R.string.five_hours), getResources().getString(R.string.six_hours),
			getResources().getString(R.string.seven_hours), getResources().getString(R.string.eight_hours),
			getResources().getString(R.string.nine_hours), getResources().getString(R.string.ten_hours),
			getResources().getString(R.string.eleven_hours), getResources().getString(R.string.twelve_hours),
			getResources().getString(R.string.thirteen_hours), getResources().getString(R.string.fourteen_hours),
			getResources().getString(R.string.fifteen_hours), getResources().getString(R.string.sixteen_hours),
			getResources().getString(R.string.seventeen_hours), getResources().getString(R.string.eighteen_hours),
			getResources().getString(R.string.nineteen_hours), getResources().getString(R.string.twenty_hours),
			getResources().getString(R.string.twenty_one_hours), getResources().getString(R.string.twenty_two_hours),
			getResources().getString(R.string.twenty_three_hours), getResources().getString(R.string.twenty_four_hours)};
	}
	/**
	 * Recovers an hour count from a manager time limit label. A label found at index 2 or above
	 * maps to index minus one, so index 2 gives 1 and index 25 gives 24. Any other label, such as
	 * one built in initViews from a stored delTime, is read by its leading run of digits, so "3"
	 * plus the hours suffix gives 3. Callers handle the labels at indexes 0 and 1 before calling.
	 */
	private long hoursOf(String label) {
		int index = Arrays.asList(timeLimitOptions).indexOf(label);
		if (index >= 2) {
			return index - 1;
		}
		int end = 0;
		while (end < label.length() && Character.isDigit(label.charAt(end))) {
			end++;
		}
		return Long.parseLong(label.substring(0, end));
	}
	/**
	 * Choices for the form number rule picker; the first letter is the default shown for new
	 * templates and for models with an empty rule.
	 */
	private String[] alphabet = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

	private UserInfo userInfo;
	/**
	 * Template fields in display order. The adapter shows this same list, so drags, deletes and
	 * editor results change it in place and then notify the adapter.
	 */
	ArrayList<LogEditableFields> logFields;
	private ArrayList<String> formNoItems;

	/**
	 * Each switch flag is 0 for off and any other value for on; openForm starts on and the rest
	 * start off. delState is 0 when deleting is not allowed, -1 when it is unlimited and 1 when
	 * limited, in which case delTime holds the limit in milliseconds.
	 */
	int openContract = 0, openProject = 0, openCrm = 0, openLocal = 0, openImg = 0, openFile = 0, openSender = 0;
	int openForm = 1, delState = 1;
	long delTime = 0;

	/**
	 * Mode taken from the "type" extra, -1 when absent: 0 shows the create title and creates on
	 * confirm, 1 preloads from "logModel", and any non-zero value updates on confirm.
	 */
	private int activityType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_template_create);
		// Must run before initData, because initViews and the confirm handler index into this
		// array.
		timeLimitOptions = timeLimitOptions();
		initData();
	}

	private void initData() {
		activityType = this.getIntent().getIntExtra("type", -1);

		// The account and id of this user are sent with both the create and the update request.
		userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();

		logFields = new ArrayList<>();
		// A mutable list copy of the letters, as the options picker takes a list.
		formNoItems = new ArrayList<>(Arrays.asList(alphabet));

		initViews();
	}

	private void initViews() {

		View viewTitle = findViewById(R.id.publicTitle);

		TextView tv_title = (TextView) viewTitle.findViewById(R.id.tv_title);
		tv_title.setText(activityType == 0 ? getResources().getString(R.string.create_template) : getResources().getString(R.string.edit_template));

		LinearLayout img_back = (LinearLayout) viewTitle.findViewById(R.id.img_pb_title_back);
		img_back.setVisibility(View.VISIBLE);

		logNameEdit = (EditText) findViewById(R.id.et_createLogTemplateActivity);
		formNoText = (TextView) findViewById(R.id.tv_formNo_createLogTemplateActivity);
		// New templates start with the first letter; edit mode may replace it below.
		formNoText.setText(formNoItems.get(0));
		formSwitch = (ImageView) findViewById(R.id.img_form_switch_createLogTemplateActivity);
		contractSwitch = (ImageView) findViewById(R.id.img_contract_switch_createLogTemplateActivity);
		projectSwitch = (ImageView) findViewById(R.id.img_project_switch_createLogTemplateActivity);
		crmSwitch = (ImageView) findViewById(R.id.img_crm_switch_createLogTemplateActivity);
		locationSwitch = (ImageView) findViewById(R.id.img_location_switch_createLogTemplateActivity);
		pictureSwitch = (ImageView) findViewById(R.id.img_picture_switch_createLogTemplateActivity);
		fileSwitch = (ImageView) findViewById(R.id.img_file_switch_createLogTemplateActivity);
		senderSwitch = (ImageView) findViewById(R.id.img_sender_switch_createLogTemplateActivity);
		LinearLayout managerTimeLimmitLayout = (LinearLayout) findViewById(R.id.ll_manager_time_limit_createLogTemplateActivity);
		managerTimeLimitText = (TextView) findViewById(R.id.tv_manager_time_limit_createLogTemplateActivity);
		// Defaults for a new template: a one hour manager limit and an unlimited share limit. The
		// confirm handler maps these labels back to values, so they must match the strings it
		// compares against.
		managerTimeLimitText.setText(getResources().getString(R.string.one_hour));
		LinearLayout shareTimeLimitLayout = (LinearLayout) findViewById(R.id.ll_share_time_limit_createLogTemplateActivity);
		shareTimeLimitText = (TextView) findViewById(R.id.tv_share_time_limit_createLogTemplateActivity);
		shareTimeLimitText.setText(getResources().getString(R.string.unlimited));
		fieldsRecyclerView = (RecyclerView) findViewById(R.id.recycleView_createLogTemplateActivity);
		LinearLayout addFiledsLayout = (LinearLayout) findViewById(R.id.ll_addFileds_createLogTemplateActivity);
		remarkEdit = (EditText) findViewById(R.id.et_remrk_createLogTemplateActivity);
		Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_createLogActivity);

		fieldsRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getApplicationContext())); // 布局管理器。
		fieldsRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(),
				1, 1, CommonUtils.getColor(R.color.XXDeepGrey))); // 分隔线。
		fieldsRecyclerView.setHasFixedSize(true); // 设置固定大小。
		// The adapter is given logFields itself, not a copy, which is why later changes to that
		// list only need a notify call.
		fieldsAdapter = new LogFieldsAdapter(getApplicationContext(), R.layout.item_logfields, logFields);
		fieldsRecyclerView.setAdapter(fieldsAdapter);
		fieldsAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Request code 11 marks an edit; the position travels with the field so
				// onActivityResult can replace the entry at the same index.
				startActivityForResult(new Intent(LogTemplateCreateActivity.this, EditLogFieldsActivity.class).putExtra("logEditableFields", logFields.get(position))
						.putExtra("position", position), 11);
			}
		});
		// 仅支持上下拖动排序
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragSwipeCallback(
				3,
				0));
		// Drag flags 3 are ItemTouchHelper UP and DOWN combined, and swipe flags 0 disable
		// swiping, so rows can only be reordered.
		itemTouchHelper.attachToRecyclerView(fieldsRecyclerView);

		if (activityType == 1) {
			// Edit mode copies every stored setting into the switches and labels, so confirming
			// unchanged sends back the same values.
			LogModel logModel = (LogModel) getIntent().getSerializableExtra("logModel");
			logNameEdit.setText(logModel.getLogName());
			formNoText.setText(TextUtils.isEmpty(logModel.getBiaoDanNORule()) ? formNoItems.get(0) : logModel.getBiaoDanNORule());
			openLocal = logModel.getOpenLocal();
			openImg = logModel.getOpenImg();
			openFile = logModel.getOpenFile();
			openSender = logModel.getOpenSender();
			openForm = logModel.getOpenForm();
			openProject = logModel.getOpenProject();
			openContract = logModel.getOpenContract();
			openCrm = logModel.getOpenCrm();
			formSwitch.setBackgroundResource(openForm == 0 ? R.drawable.switch_close : R.drawable.switch_open);
			contractSwitch.setBackgroundResource(openContract == 0 ? R.drawable.switch_close : R.drawable.switch_open);
			projectSwitch.setBackgroundResource(openProject == 0 ? R.drawable.switch_close : R.drawable.switch_open);
			crmSwitch.setBackgroundResource(openCrm == 0 ? R.drawable.switch_close : R.drawable.switch_open);
			// The stored remark is URL-decoded before display, so percent sequences and plus signs
			// show as plain characters.
			remarkEdit.setText(URLDecoder.decode(logModel.getDesc()));
			locationSwitch.setBackgroundResource(openLocal == 0 ? R.drawable.switch_close : R.drawable.switch_open);
			pictureSwitch.setBackgroundResource(openImg == 0 ? R.drawable.switch_close : R.drawable.switch_open);
			fileSwitch.setBackgroundResource(openFile == 0 ? R.drawable.switch_close : R.drawable.switch_open);
			senderSwitch.setBackgroundResource(openSender == 0 ? R.drawable.switch_close : R.drawable.switch_open);
			// Mirrors the delState mapping used on confirm: -1 shows the unlimited label, 0 shows
			// the not allowed label, and anything else shows whole hours. Integer division drops
			// minutes, so a delTime of 5400000 displays as 1 hour.
			if (logModel.getDelState() == -1) {
				managerTimeLimitText.setText(timeLimitOptions[1]);
			} else if (logModel.getDelState() == 0) {
				managerTimeLimitText.setText(timeLimitOptions[0]);
			} else {
				managerTimeLimitText.setText((logModel.getDelTime() / 3600000) + getResources().getString(R.string.hours_suffix) );
			}
			// A stored timeLimit of 0 means unlimited; other values are shown in the same pattern
			// the confirm handler parses back.
			shareTimeLimitText.setText(logModel.getTimeLimit() == 0 ? getResources().getString(R.string.unlimited) : CommonUtils.formatTime(logModel.getTimeLimit(),"yyyy-MM-dd HH:mm"));
			logFields.addAll(logModel.getInfoList());
			fieldsAdapter.notifyDataSetChanged();
		}

		// One listener serves every clickable view and dispatches on the view id.
		ViewClickListener listener = new ViewClickListener();
		img_back.setOnClickListener(listener);
		formNoText.setOnClickListener(listener);
		formSwitch.setOnClickListener(listener);
		contractSwitch.setOnClickListener(listener);
		projectSwitch.setOnClickListener(listener);
		crmSwitch.setOnClickListener(listener);
		locationSwitch.setOnClickListener(listener);
		pictureSwitch.setOnClickListener(listener);
		fileSwitch.setOnClickListener(listener);
		senderSwitch.setOnClickListener(listener);
		managerTimeLimmitLayout.setOnClickListener(listener);
		shareTimeLimitLayout.setOnClickListener(listener);
		addFiledsLayout.setOnClickListener(listener);
		comfirmButton.setOnClickListener(listener);
	}

	class ViewClickListener implements View.OnClickListener{

		private ViewClickListener() {}

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.img_pb_title_back:
					finish();
					break;
				case R.id.img_form_switch_createLogTemplateActivity:
					// Any non-zero flag counts as on, so a click from any on value sets 0 and a
					// click from 0 sets 1; the same pattern repeats for each switch below.
					openForm = (openForm == 0) ? 1 : 0;
					formSwitch.setBackgroundResource((openForm != 0) ? R.drawable.switch_open : R.drawable.switch_close);
					break;
				case R.id.img_contract_switch_createLogTemplateActivity:
					openContract = (openContract == 0) ? 1 : 0;
					contractSwitch.setBackgroundResource((openContract != 0) ? R.drawable.switch_open : R.drawable.switch_close);
					break;
				case R.id.img_project_switch_createLogTemplateActivity:
					openProject = (openProject == 0) ? 1 : 0;
					projectSwitch.setBackgroundResource((openProject != 0) ? R.drawable.switch_open : R.drawable.switch_close);
					break;
				case R.id.img_crm_switch_createLogTemplateActivity:
					openCrm = (openCrm == 0) ? 1 : 0;
					crmSwitch.setBackgroundResource((openCrm != 0) ? R.drawable.switch_open : R.drawable.switch_close);
					break;
				case R.id.img_location_switch_createLogTemplateActivity:
					openLocal = (openLocal == 0) ? 1 : 0;
					locationSwitch.setBackgroundResource((openLocal != 0) ? R.drawable.switch_open : R.drawable.switch_close);
					break;
				case R.id.img_picture_switch_createLogTemplateActivity:
					openImg = (openImg == 0) ? 1 : 0;
					pictureSwitch.setBackgroundResource((openImg != 0) ? R.drawable.switch_open : R.drawable.switch_close);
					break;
				case R.id.img_file_switch_createLogTemplateActivity:
					openFile = (openFile == 0) ? 1 : 0;
					fileSwitch.setBackgroundResource((openFile != 0) ? R.drawable.switch_open : R.drawable.switch_close);
					break;
				case R.id.img_sender_switch_createLogTemplateActivity:
					openSender = (openSender == 0) ? 1 : 0;
					senderSwitch.setBackgroundResource((openSender != 0) ? R.drawable.switch_open : R.drawable.switch_close);
					break;
				case R.id.ll_manager_time_limit_createLogTemplateActivity:
					// The picker fills from this list and its callback reads the chosen label from
					// it by index, so both must keep the option order.
					final ArrayList<String> timeLimitList = new ArrayList<>();
					timeLimitList.addAll(Arrays.asList(timeLimitOptions));
					OptionsPickerView timeLimitOptionPV = new OptionsPickerBuilder(LogTemplateCreateActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int options2, int options3, View v) {
							managerTimeLimitText.setText(timeLimitList.get(options1));
						}
					}).setCyclic(false, false, false)
							.setSubmitText(getResources().getString(R.string.ok_))
							.setCancelText(getResources().getString(R.string.cancel))
							.isCenterLabel(false)
							.build();
					timeLimitOptionPV.setPicker(timeLimitList);
					timeLimitOptionPV.show();
					break;
				case R.id.ll_share_time_limit_createLogTemplateActivity:
					//时间选择器
					TimePickerView timePickerView = new TimePickerBuilder(LogTemplateCreateActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							shareTimeLimitText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
						}
					}).setType(new boolean[]{true, true, true, true, true, false})
							.setLabel(getResources().getString(R.string.year),
									getResources().getString(R.string.month),
									getResources().getString(R.string.day),
									getResources().getString(R.string.hour),
									getResources().getString(R.string.minute),
									getResources().getString(R.string.second))
							.isCyclic(false)
							.isCenterLabel(false)
							.build();
					// The picker opens on the current time, not on the deadline already shown.
					timePickerView.setDate(Calendar.getInstance());
					timePickerView.show();
					break;
				case R.id.ll_addFileds_createLogTemplateActivity:
					// Request code 10 marks a new field; onActivityResult appends it to the end,
					// so the position extra passed here is not used on return.
					startActivityForResult(new Intent(LogTemplateCreateActivity.this, EditLogFieldsActivity.class).putExtra("logEditableFields", new LogEditableFields())
							.putExtra("position", 0), 10);
					break;
				case R.id.tv_formNo_createLogTemplateActivity:
					OptionsPickerView formNoOpv = new OptionsPickerBuilder(LogTemplateCreateActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							// The chosen letter is shown and later sent as formNo exactly as
							// displayed.
							formNoText.setText(formNoItems.get(options1));
						}
					}).setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.ok_)).setCyclic(false, false, false).build();
					formNoOpv.setPicker(formNoItems);
					formNoOpv.show();
					break;
				case R.id.bt_comfirm_createLogActivity:
					final String logName = logNameEdit.getText().toString().trim();
					// The trimmed name must be non-empty and at most 8 characters; either failure
					// shows a toast and sends nothing.
					if (TextUtils.isEmpty(logName)) {
						showToast(getResources().getString(R.string.enter_template_name));
					} else if (logName.length() > 8) {
						showToast(getResources().getString(R.string.template_name_limit));
					} else {
						if (activityType == 0) {
							showProgress(getResources().getString(R.string.please_wait), false);
							final String formNo = formNoText.getText().toString();

							// The delete limit is rebuilt from the visible label: the not allowed
							// label gives delState 0, the unlimited label gives -1, and any hour
							// label gives 1 with delTime set. In the first two cases delTime keeps
							// the value it already had.
							if (managerTimeLimitText.getText().toString().equals(timeLimitOptions[0])) {
								delState = 0;
							} else if (managerTimeLimitText.getText().toString().equals(timeLimitOptions[1])) {
								delState = -1;
							} else {
								delState = 1;
								// The hour count is read from the label's position in the options,
								// or else from its leading digits, and converted to milliseconds.
								// For example, 3 hours gives 3 * 3600000 = 10800000.
								delTime = hoursOf(managerTimeLimitText.getText().toString()) * 3600000;
							}
							final long timeLimitDate;
							// The share deadline is sent as 0 when the label reads unlimited,
							// otherwise as the epoch milliseconds parsed from the displayed text.
							if (shareTimeLimitText.getText().toString().equals(getResources().getString(R.string.unlimited))) {
								timeLimitDate = 0;
							} else {
								timeLimitDate = CommonUtils.parseDate(shareTimeLimitText.getText().toString(), "yyyy-MM-dd HH:mm").getTime();
							}
							final String desc = remarkEdit.getText().toString().trim();
							// The server call receives the flags, limits and the current field
							// order; the outcome arrives through the callback below.
							WorkOrderApi.getInstance().createLogModel(userInfo.getAccount(), userInfo.getId(), logName, formNo,
									openForm, openContract, openProject, openCrm, openLocal, openImg, openFile, openSender, delState, delTime,
									timeLimitDate, desc, logFields, new IndexedCallback<String>() {
										@Override
										public void onItem(int index, String arg) {
											// UI work in the callback is posted to the main
											// thread, since views, toasts and finish must be
											// handled there.
											CommonUtils.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													dismissProgress();
													// Other screens can listen for this action to learn
													// a template was created.
													sendBroadcast(new Intent("log_template_create"));
													finish();
												}
											});
										}

										@Override
										public void onFailure(int errcode, final String errmsg) {
											CommonUtils.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													dismissProgress();
													showToast(errmsg);
												}
											});
										}
									});
						} else {
							showProgress(getResources().getString(R.string.please_wait), false);
							// The original model is read again from the intent; its id identifies
							// the template to update and it is filled below to carry the new
							// values.
							final LogModel logModel1 = (LogModel) getIntent().getSerializableExtra("logModel");
							final String formNo = formNoText.getText().toString();

							if (managerTimeLimitText.getText().toString().equals(timeLimitOptions[0])) {
								delState = 0;
							} else if (managerTimeLimitText.getText().toString().equals(timeLimitOptions[1])) {
								delState = -1;
							} else {
								delState = 1;
								delTime = hoursOf(managerTimeLimitText.getText().toString()) * 3600000;
							}
							final long timeLimitDate;
							if (shareTimeLimitText.getText().toString().equals(getResources().getString(R.string.unlimited))) {
								timeLimitDate = 0;
							} else {
								timeLimitDate = CommonUtils.parseDate(shareTimeLimitText.getText().toString(), "yyyy-MM-dd HH:mm").getTime();
							}
							final String desc = remarkEdit.getText().toString().trim();

							// Sends the same values as the create path plus the id of the model
							// being edited.
							WorkOrderApi.getInstance().updateLogModel(logModel1.get_id(), userInfo.getAccount(), userInfo.getId(), logName, formNo,
									openForm, openContract, openProject, openCrm, openLocal, openImg, openFile, openSender, delState, delTime,
									timeLimitDate, desc, logFields, new IndexedCallback<String>() {
										@Override
										public void onItem(int errcode, String errmsg) {
											CommonUtils.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													dismissProgress();
													//保存更新数据
													logModel1.setLogName(logNameEdit.getText().toString().trim());
													logModel1.setBiaoDanNORule(formNoText.getText().toString());
													logModel1.setInfoList(logFields);
													logModel1.setOpenForm(openForm);
													logModel1.setOpenContract(openContract);
													logModel1.setOpenProject(openProject);
													logModel1.setOpenCrm(openCrm);
													logModel1.setOpenFile(openFile);
													logModel1.setOpenImg(openImg);
													logModel1.setOpenLocal(openLocal);
													logModel1.setDelState(delState);
													logModel1.setDelTime(delTime);
													logModel1.setOpenSender(openSender);
													logModel1.setTimeLimit(timeLimitDate);
													logModel1.setDesc(desc);
													// Listeners receive the updated model in the
													// "logModel" extra of this broadcast.
													sendBroadcast(new Intent("log_template_edit").putExtra("logModel", logModel1));
													finish();
												}
											});
										}

										@Override
										public void onFailure(int errcode, final String errmsg) {
											CommonUtils.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													dismissProgress();
													showToast(errmsg);
												}
											});
										}
									});
						}
					}
					break;
			}

		}
	}

	/**
	 * Reorders rows by drag and changes logFields to match, so the list order sent on confirm is
	 * the order on screen.
	 */
	private class DragSwipeCallback extends ItemTouchHelper.SimpleCallback {

		public DragSwipeCallback(int dragDirs, int swipeDirs) {
			super(dragDirs, swipeDirs);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

			// Adapter positions are read at the time of the move, so repeated onMove calls during
			// one drag each shift the item by the latest step.
			int fromPos = viewHolder.getAdapterPosition();
			int toPos = target.getAdapterPosition();

			// 更新数据
			if (fromPos < toPos) {
				for (int i = fromPos; i < toPos; i++) {
					Collections.swap(logFields, i, i + 1);
				}
			} else {
				for (int i = fromPos; i > toPos; i--) {
					Collections.swap(logFields, i, i - 1);
				}
			}

			// Only the moved range is notified, so the row animates instead of the whole list
			// rebinding.
			recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);

			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			// A non-zero state is an active drag or swipe; the row is dimmed and tinted until
			// clearView restores it.
			if (actionState != 0) {
				viewHolder.itemView.setAlpha(0.6f);
				viewHolder.itemView.setBackgroundColor(CommonUtils.getColor(R.color.XLightGrey));
			}
			super.onSelectedChanged(viewHolder, actionState);
		}

		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Restores the idle look after the row is released, undoing the tint set in
			// onSelectedChanged.
			super.clearView(recyclerView, viewHolder);
			viewHolder.itemView.setAlpha(1f);// 还原
			viewHolder.itemView.setBackgroundColor(CommonUtils.getColor(R.color.white));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor, or one returning no intent, leaves the list untouched.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
			LogEditableFields logEditableFields = (LogEditableFields) data.getSerializableExtra("logEditableFields");
			// New fields always go to the end of the list.
			logFields.add(logEditableFields);
			fieldsAdapter.notifyDataSetChanged();
		} else if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
			LogEditableFields logEditableFields = (LogEditableFields) data.getSerializableExtra("logEditableFields");
			// The position comes back from the editor and defaults to 0; removing then inserting
			// at that index replaces the field in place.
			int position = data.getIntExtra("position", 0);
			logFields.remove(position);
			logFields.add(position, logEditableFields);
			fieldsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds each row to one entry of logFields, showing its name and type and offering a delete
	 * button.
	 */
	private class LogFieldsAdapter extends SingleTypeAdapter<LogEditableFields> {

		public LogFieldsAdapter(Context context, int layoutResId, List<LogEditableFields> list) {
			super(context, layoutResId, list);
		}

		@Override
		public void convert(CommonViewHolder2 holder, final LogEditableFields item, final int position) {

			ImageView img_delete = (ImageView) holder.getView(R.id.img_delete_viewAddFields);
			TextView tv_fieldName = (TextView) holder.getView(R.id.tv_fieldsName_viewAddFields);
			TextView tv_fielddesc = (TextView) holder.getView(R.id.tv_fields_desc_viewAddFields);

			img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is removed by object instead of by the bound position, so the right
					// entry goes even after drags have moved it since binding.
					logFields.remove(item);
					fieldsAdapter.notifyDataSetChanged();
				}
			});

			tv_fieldName.setText(item.getInfoName());
			// The type label is looked up by infoType used as an index into logInfoTypes.
			tv_fielddesc.setText(LogEditableFields.logInfoTypes[item.getInfoType()]);

		}

	}
}
