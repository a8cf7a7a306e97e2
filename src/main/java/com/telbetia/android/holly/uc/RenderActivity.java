/*
 * Runs a form for creating or editing a work-time report for a project, then submits it, or
 * deletes it, through WorkOrderApi. On start, the intent extras and the logged-in user are read,
 * the views are bound, and loadReportData fetches the project's work types, stages, day limit and
 * time unit, then pre-fills the form. Picking a date calls loadRemainingHours, which stores the
 * remaining amount used by the commit check. Picking a task returns through onActivityResult and
 * may change the stage. Each server callback hops to the main thread before touching views or
 * shared fields.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.resource.ProjectProcess;
import com.telbetia.android.resource.ProjectWorksInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RenderActivity extends UcBaseActivity {
	/**
	 * Choices for the work-type picker, filled from the "workType" entry of the project config
	 * response.
	 */
	private ArrayList<String> workTypes;
	/**
	 * Stages from the config response's "processList"; the stage picker, the task result and the
	 * current-process lookup all match ids against this list.
	 */
	private List<ProjectProcess> processes;

	private String sessionId = "";//项目ID
	private String workId = "";//报工ID(新增为空)
	private String taskId = "";//任务ID
	private String processId = "";//阶段ID
	private String processName="";//阶段名称
	/**
	 * Remaining amount for the chosen date, parsed in loadRemainingHours; it stays 0 until a check
	 * succeeds, and commit compares the entered hours against it.
	 */
	private double remainingHours;
	/**
	 * Time unit from the project config: "1" means days and uses the fixed picker, "2" means hours
	 * and uses free text input.
	 */
	private String workTimeType;
	/**
	 * Number of days back a report may be dated; it sets the date picker's start and the prompt
	 * and hint texts.
	 */
	private int workDays;
	private int decimalPlaces = 1;  //设置小数位数控制
	/**
	 * Creator id from the intent; the delete button is shown only when it equals the current
	 * user's id.
	 */
	private String creator;

	private TextView dateView;
	private EditText hoursInput;
	private TextView hoursView;
	private TextView workTypeView;
	private TextView taskView;
	private TextView processView;
	private EditText contentInput;
	private TextView promptView;
	private UserInfo user;
	/**
	 * Intent "type": 0 opens a new report, optionally with a preset date; 1 opens an existing
	 * report for editing from the "projectWorkInfo" JSON.
	 */
	private int reportType;
	private LinearLayout processLayout;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 19 matches the startActivityForResult call made when the task row is
		// tapped.
		if (requestCode == 19 && resultCode == RESULT_OK && data != null) {
			taskId = data.getStringExtra("taskId");
			String taskName = data.getStringExtra("taskName");
			taskView.setText(taskName);
			showProgress(getResources().getString(R.string.please_wait),false);
			// Asks the server for the stage tied to the chosen task; the reply text is treated as
			// a stage id.
			WorkOrderApi.getInstance().queryWorkTimeProjectProcess(user.getAccount(),user.getId(),taskId, new IndexedCallback<String>() {
				@Override
				public void onItem(final int what, final String responseText) {
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							if (!TextUtils.isEmpty(responseText)) {
								// The returned id is applied only if it matches a loaded stage; an
								// empty or unknown id leaves the current stage as it is.
								for(ProjectProcess projectProcess : processes){
									if(responseText.equals(projectProcess.get_id())){
										processId = responseText;
										processName = projectProcess.getProcessName();
										processView.setText(processName);
										break;
									}
								}
							}

						}
					});
				}

				@Override
				public void onFailure(int i, final String responseText) {
					CommonUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							showToast(responseText);
						}
					});
				}
			});
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// peekDecorView returns null if the window has no decor view yet, in which case there is
		// nothing to hide.
		View view = this.getWindow().peekDecorView();
		if (view != null) {//隐藏软键盘
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_render);
		initData();
	}

	private void initData() {
		// Extras must be read before initViews, because initViews uses creator to decide whether
		// the delete button is shown.
		reportType = getIntent().getIntExtra("type", 0);
		sessionId = getIntent().getStringExtra("sessionId");
		creator = getIntent().getStringExtra("creater");
		user = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		workTypes = new ArrayList<>();
		processes = new ArrayList<>();
		initViews();
		// Views are bound first because the config callback writes to dateView, promptView,
		// processView and the hour views.
		loadReportData();
	}

	/**
	 * 获取报工信息
	 */
	private void loadReportData(){
		// The progress dialog is dismissed in both callbacks; on failure the user is asked whether
		// to retry this same call.
		showProgress(getResources().getString(R.string.please_wait),false);
		WorkOrderApi.getInstance().getProjectConfigData(user.getAccount(), user.getId(),sessionId, new IndexedCallback<Map<String, Object>>() {
			@Override
			public void onItem(final int what, final Map<String, Object> data) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						workDays = (Integer) data.get("workDay");
						workTypes.addAll((List<String>)data.get("workType"));
						workTimeType = (String) data.get("workTimeType");
						// The stage list is cleared before the refill, so a retried load does not
						// repeat stages.
						processes.clear();
						processes.addAll((List<ProjectProcess>)data.get("processList"));
						String currentProcessId = (String) data.get("currentProcessId");
						promptView.setText(getResources().getString(R.string.work_report_days_limit_prefix) + workDays
								+ getResources().getString(R.string.work_report_days_limit_suffix));
						promptView.setVisibility(View.VISIBLE);
						dateView.setHint(getResources().getString(R.string.select_within_prefix) + workDays + getResources().getString(R.string.select_within_suffix));
						// With no processes the stage reads as not set, processId is blank and the
						// stage row stops taking clicks.
						if(processes.size()==0){  //阶段为空，不允许摘取并且清空阶段信息
							processId = "";
							processName = getResources().getString(R.string.current_stage_not_set);
							processView.setText( getResources().getString(R.string.current_stage_not_set));
							processLayout.setClickable(false);
						}else if(!TextUtils.isEmpty(currentProcessId)){
							for(ProjectProcess projectProcess : processes){
								if(currentProcessId.equals(projectProcess.get_id())){
									processId = projectProcess.get_id();
									processName = projectProcess.getProcessName();
									processView.setText(processName);
									break;
								}
							}
						}
						// Any other value of workTimeType leaves both hour views as the layout
						// defines them.
						if("1".equals(workTimeType)){//天
							hoursView.setVisibility(View.VISIBLE);
							hoursInput.setVisibility(View.GONE);
						}else if("2".equals(workTimeType)){//小时
							hoursView.setVisibility(View.GONE);
							hoursInput.setVisibility(View.VISIBLE);
						}
						// A new report with a preset date fills the date and queries the remaining
						// amount right away; an edit does not query it, so remainingHours stays at
						// its previous value.
						if (reportType==0 && !TextUtils.isEmpty(getIntent().getStringExtra("date"))) {
							dateView.setText(getIntent().getStringExtra("date"));
							loadRemainingHours(getIntent().getStringExtra("date"));
						} else if(reportType==1){
							// Edit mode runs after the stage matching above, so the saved report's
							// stage id and name overwrite any preselected stage, and workId
							// becomes non-empty.
							ProjectWorksInfo projectWorksInfo = JSON.parseObject(getIntent().getStringExtra("projectWorkInfo"), ProjectWorksInfo.class);
							dateView.setText(projectWorksInfo.getDay());
							hoursInput.setText(String.valueOf(projectWorksInfo.getTime()));
							hoursView.setText(String.valueOf(projectWorksInfo.getTime()));
							workTypeView.setText(projectWorksInfo.getWorkType());
							taskView.setText(projectWorksInfo.getTaskTitle());
							processView.setText((projectWorksInfo.getCurrentProcessName()));
							contentInput.setText(projectWorksInfo.getWorkInfo());
							sessionId = projectWorksInfo.getProjectID();//项目ID
							workId = projectWorksInfo.get_id();//报工ID(新增为空)
							processName = projectWorksInfo.getCurrentProcessName();
							processId = projectWorksInfo.getCurrentProcessId();
							taskId = projectWorksInfo.getTaskID();
						}
					}
				});


			}

			@Override
			public void onFailure(int what, final String responseText) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// Confirming calls loadReportData again, which repeats the whole load.
						showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.initialization_failed_prompt),getResources().getString(R.string.ok_),getResources().getString(R.string.cancel),0,new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
								loadReportData();
							}
						});
					}
				});

			}
		});
	}
	/**
	 * Binds the views, installs the decimal filter on the hour input and wires every clickable row
	 * to one shared listener.
	 */
	private void initViews() {

		View view = findViewById(R.id.publicTitle);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.work_reporting));
		LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
		backLayout.setVisibility(View.VISIBLE);
		promptView = (TextView) findViewById(R.id.tv_prompty_renderActivity);
		LinearLayout date_layout = (LinearLayout) findViewById(R.id.ll_date_renderActivity);
		dateView = (TextView) findViewById(R.id.tv_date_renderActivity);
		TextView projectNameView = (TextView) findViewById(R.id.tv_projectName_renderActivity);
		hoursInput = (EditText) findViewById(R.id.et_man_work_renderActivity);
		hoursView = (TextView) findViewById(R.id.tv_man_work_renderActivity);
		LinearLayout workTypeLayout = (LinearLayout) findViewById(R.id.ll_workType_renderActivity);
		workTypeView = (TextView) findViewById(R.id.tv_workType_renderActivity);
		LinearLayout taskTypeLayout = (LinearLayout)findViewById(R.id.ll_taskType_renderActivity);
		taskView = (TextView)findViewById(R.id.tv_taskType_renderActivity);
		processLayout = (LinearLayout) findViewById(R.id.ll_process_renderActivity);
		processView = (TextView) findViewById(R.id.tv_process_renderActivity);
		contentInput = (EditText) findViewById(R.id.et_content_renderActivity);
		Button commit = (Button) findViewById(R.id.bt_commit_renderActivity);
		projectNameView.setText(getIntent().getStringExtra("groupName"));
		//此处设置小数位数控制
		hoursInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Limits the fraction to decimalPlaces digits: with decimalPlaces 1, "1.25" has
				// 4-1-1=2 fraction digits, so it is cut to substring(0, 1+1+1) = "1.2" and the
				// caret moves to the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > decimalPlaces) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + decimalPlaces + 1);
						// setText here fires the watcher again, but the shortened text is within
						// the limit, so the second pass changes nothing.
						hoursInput.setText(s);
						hoursInput.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the caret after the dot.
				if (s.toString().equals(".")) {
					s = "0" + s;
					hoursInput.setText(s);
					hoursInput.setSelection(2);
				}

				// Blocks leading zeros: "05" starts with 0, has more than one character and its
				// second character is not '.', so it is reset to "0"; "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						hoursInput.setText(s.subSequence(0, 1));
						hoursInput.setSelection(1);
					}

				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		Button delButton = (Button) findViewById(R.id.bt_del_bohui);
		// The delete button is visible only for the report's creator; a null creator hides it.
		if (creator != null && creator.equals(user.getId())) {
			delButton.setVisibility(View.VISIBLE);
		} else {
			delButton.setVisibility(View.GONE);
		}



		// One listener serves all rows and buttons and picks its action from the clicked view's
		// id.
		ReportClickListener listener = new ReportClickListener();
		backLayout.setOnClickListener(listener);
		date_layout.setOnClickListener(listener);
		hoursView.setOnClickListener(listener);
		workTypeLayout.setOnClickListener(listener);
		processLayout.setOnClickListener(listener);
		taskTypeLayout.setOnClickListener(listener);
		commit.setOnClickListener(listener);
		delButton.setOnClickListener(listener);
	}
	/**
	 * Dispatches clicks by view id: back, date, day picker, work type, stage, task selection,
	 * commit and delete.
	 */
	private class ReportClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_pb_title_back:
					finish();
					break;
				case R.id.ll_date_renderActivity:
					hideKeyboard();

					Calendar startDate = Calendar.getInstance();
					// The picker range runs from workDays before now to now; for example, workDays
					// 7 allows only the last seven days up to today.
					startDate.setTime(CommonUtils.addDays( new Date(),-workDays));
					Calendar endDate = Calendar.getInstance();

					TimePickerView pvTime = new TimePickerBuilder(RenderActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {//选中事件回调
							RenderActivity.this.dateView.setText(CommonUtils.formatDate( date, "yyyy-MM-dd"));
							loadRemainingHours(CommonUtils.formatDate( date, "yyyy-MM-dd"));
						}
					}).isCenterLabel(false).isCyclic(false).
							setType(new boolean[]{true, true, true, false, false, false}).
							setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).setRangeDate(startDate,endDate).
							build();

					// Opens the picker on today, the end of the allowed range.
					pvTime.setDate(Calendar.getInstance());
					pvTime.show();
					break;
				case R.id.tv_man_work_renderActivity://工时
					hideKeyboard();

					// Day mode offers ten fixed values from 0.1 to 1.0; the chosen string is
					// written to hoursView and read back on commit.
					List<String> workhous = new ArrayList<>();
					workhous.add("0.1");
					workhous.add("0.2");
					workhous.add("0.3");
					workhous.add("0.4");
					workhous.add("0.5");
					workhous.add("0.6");
					workhous.add("0.7");
					workhous.add("0.8");
					workhous.add("0.9");
					workhous.add("1.0");
					OptionsPickerView pvWorkhous = new OptionsPickerBuilder(RenderActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int options2, int options3, View v) {
							if (workhous.size() > 0) {
								RenderActivity.this.hoursView.setText(workhous.get(options1));
							}
						}
					}).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(RenderActivity.this.getResources().getString(R.string.ok_)).setCancelText(RenderActivity.this.getResources().getString(R.string.cancel)).build();
					pvWorkhous.setPicker(workhous);
					pvWorkhous.show();
					break;
				case R.id.ll_workType_renderActivity:
					//条件选择器
					hideKeyboard();

					OptionsPickerView pvOptions = new OptionsPickerBuilder(RenderActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int options2, int options3, View v) {
							//返回的分别是三个级别的选中位置

							if (workTypes.size() > 0) {
								String opt1tx = workTypes.get(options1);
								RenderActivity.this.workTypeView.setText(opt1tx);
							}
						}
					}).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(RenderActivity.this.getResources().getString(R.string.ok_)).setCancelText(RenderActivity.this.getResources().getString(R.string.cancel)).build();
					pvOptions.setPicker(workTypes);
					pvOptions.show();


					break;
				case R.id.ll_process_renderActivity:
					hideKeyboard();
					// Names are built in the same order as processes, so the picker index options1
					// maps straight back to the matching ProjectProcess.
					List<String> processName_strs = new ArrayList<>();
					for(ProjectProcess projectProcess : processes){
						processName_strs.add(projectProcess.getProcessName());
					}
					OptionsPickerView pvOption = new OptionsPickerBuilder(RenderActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int options2, int options3, View v) {

							//返回的分别是三个级别的选中位置
							if (processes.size() > 0) {
								ProjectProcess projectProcess = processes.get(options1);
								processId = projectProcess.get_id();
								processName = projectProcess.getProcessName();
								processView.setText(processName);
							}
						}
					}).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(RenderActivity.this.getResources().getString(R.string.ok_)).setCancelText(RenderActivity.this.getResources().getString(R.string.cancel)).build();
					pvOption.setPicker(processName_strs);
					pvOption.show();

					break;
				case R.id.ll_taskType_renderActivity:
					hideKeyboard();
					// Opens the task list for this project with type 2; the choice comes back
					// under request code 19.
					startActivityForResult(new Intent(RenderActivity.this, TaskListActivity.class).
									putExtra("type", 2).
									putExtra("sessionId", sessionId), 19);

					break;
				case R.id.bt_commit_renderActivity:
					// Each check shows a toast and stops at the first failure, in order: date,
					// hours, unit-specific hours, work type, content.
					final String date = dateView.getText().toString().trim();
					String workHours = "";
					// Hours are read from the day picker's text or from the typed input, depending
					// on the unit; with any other unit they stay empty and the hours check rejects
					// them.
					if("1".equals(workTimeType)){
						workHours = hoursView.getText().toString();
					}else if("2".equals(workTimeType)){
						workHours = hoursInput.getText().toString().trim();
					}

					final String workType = workTypeView.getText().toString().trim();
					String workContent = contentInput.getText().toString().trim();
					// Every '%' in the content is replaced by the character given in the escape
					// before URL encoding, and the encoded text is what gets sent.
					final String sendContent = URLEncoder.encode(workContent.replaceAll("%", "\uff05"));
				

					if (TextUtils.isEmpty(date)) {
						showToast(getResources().getString(R.string.select_work_report_date));
						return;
					}
					if (TextUtils.isEmpty(workHours)) {
						showToast(getResources().getString(R.string.enter_work_hours));
						return;
					}
					if ("1".equals(workTimeType) && TextUtils.isEmpty(workHours)) {
						showToast(getResources().getString(R.string.select_work_hours));
						return;
					}
					// In hour mode, a parsed value of zero or less is rejected; for example, "0"
					// or "0.0" shows the valid-hours toast.
					if("2".equals(workTimeType) && Double.parseDouble(workHours) <= 0){
						showToast(getResources().getString(R.string.enter_valid_work_hours));
						return;
					}
					if (TextUtils.isEmpty(workType)) {
						showToast(getResources().getString(R.string.select_work_type));
						return;
					}
					// The emptiness check runs on the encoded content; content that is empty after
					// trimming encodes to an empty string and is rejected.
					if (TextUtils.isEmpty(sendContent)) {
						showToast(getResources().getString(R.string.enter_work_content));
						return;
					}
					final double workHoursDouble = Double.parseDouble(workHours);
					// Entering less than the remaining amount asks for confirmation and shows the
					// difference from CommonUtils.subtractPrecise, for example remaining 8 and
					// entered 6; otherwise the report is sent at once.
					if (workHoursDouble < remainingHours) {
						String message = "";
						if("1".equals(workTimeType)){
							message = getResources().getString(R.string.work_report_remaining_prefix) + CommonUtils.subtractPrecise(remainingHours,workHoursDouble) + getResources().getString(R.string.days_continue_work_report_suffix);
						}else{
							message = getResources().getString(R.string.work_report_remaining_prefix) + CommonUtils.subtractPrecise(remainingHours,workHoursDouble) + getResources().getString(R.string.hours_continue_work_report_suffix);
						}

						showChoiceDialog(getResources().getString(R.string.tip), message,getResources().getString(R.string.continue_reporting),getResources().getString(R.string.cancel),0,new DialogHelper.ConfirmListener() {
							@Override
							public void onConfirm() {
								showProgress(getResources().getString(R.string.please_wait),false);
								// This path sends the parsed double as text, so "3" goes out as
								// "3.0"; an empty workId is passed for a new report, and the saved
								// id is passed for an edit.
								WorkOrderApi.getInstance().createWorkTime(user.getAccount(), user.getId(),user.getMepSessionID(),user.getDisplayname(), sessionId, "Group", workId, date, workHoursDouble + "", workType, sendContent, taskId, processId,processName, new IndexedCallback<String>() {
									@Override
									public void onItem(final int what, final String responseText) {
										CommonUtils.runOnMainThread(new Runnable() {
											@Override
											public void run() {
												dismissProgress();
												CommonUtils.showShortToast(getResources().getString(R.string.report_work_success));
												// The "add_projectwork" broadcast is sent before
												// finish so that listening screens can refresh their
												// report lists.
												sendBroadcast(new Intent("add_projectwork"));
												finish();
											}
										});

									}

									@Override
									public void onFailure(int what, final String responseText) {
										CommonUtils.runOnMainThread(new Runnable() {
											@Override
											public void run() {
												dismissProgress();
												showToast(responseText);
											}
										});

									}
								});
							}
						});


					} else {
						showProgress(getResources().getString(R.string.please_wait),false);
						// The direct path sends the hours string exactly as it was entered or
						// picked.
						WorkOrderApi.getInstance().createWorkTime(user.getAccount(), user.getId(),user.getMepSessionID(),user.getDisplayname(), sessionId, "Group", workId, date, workHours, workType, sendContent, taskId, processId,processName, new IndexedCallback<String>() {
							@Override
							public void onItem(final int what, final String responseText) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										CommonUtils.showShortToast(getResources().getString(R.string.report_work_success));
										sendBroadcast(new Intent("add_projectwork"));
										finish();
									}
								});
							}

							@Override
							public void onFailure(int what, final String responseText) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgress();
										showToast(responseText);
									}
								});
							}
						});
					}

					break;
				case R.id.bt_del_bohui:
					deleteReport();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 删除报工
	 */
	private void deleteReport() {
		// Deletes the report identified by workId; on success it shows the server's reply,
		// broadcasts "del_render_success" and closes.
		showProgress(getResources().getString(R.string.please_wait_short),false);
		WorkOrderApi.getInstance().deleteWorkTime(user.getAccount(), user.getId(),workId, new IndexedCallback<String>() {
			@Override
			public void onItem(final int what, final String responseText) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						showToast(responseText);
						sendBroadcast(new Intent("del_render_success"));
						finish();
					}
				});
			}

			@Override
			public void onFailure(int what, final String responseText) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						showToast(responseText);
					}
				});
			}
		});
	}
	/**
	 * Asks the server for the remaining amount on workDate and shows it as a hint in the active
	 * unit; the value is keyed by account, user id and date only.
	 */
	public void loadRemainingHours(String workDate){
		showProgress(getResources().getString(R.string.please_wait),false);
		WorkOrderApi.getInstance().checkWorkTime(user.getAccount(), user.getId(), workDate, new IndexedCallback<String>() {
			@Override
			public void onItem(final int what, final String responseText) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// The reply must parse as a number; it is stored as the threshold for the
						// commit comparison.
						remainingHours = Double.parseDouble(responseText);
						if("1".equals(workTimeType)){
							hoursView.setHint(getResources().getString(R.string.work_report_remaining_prefix) + responseText + getResources().getString(R.string.days));
						}else if("2".equals(workTimeType)){
							hoursInput.setHint(getResources().getString(R.string.work_report_remaining_prefix) + responseText + getResources().getString(R.string.hour_suffix2));
						}

					}
				});

			}

			@Override
			public void onFailure(int what, String responseText) {
				// On failure only the progress dialog is dismissed, so remainingHours and the
				// hints keep their earlier values.
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();

					}
				});
			}
		});
	}

}
