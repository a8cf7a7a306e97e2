/*
 * Collects project filter criteria on one screen and hands them back to the caller as result
 * extras. onCreate calls readIntentArgs, which copies the incoming extras into fields, then
 * bindViews fills every view from those fields and wires one shared FiltrateClickListener, and
 * loadFilterOptions fetches type, process and custom-field data asynchronously. Pickers, dialogs
 * and child activities write both a field and its label, so the fields hold the state. The confirm
 * button validates the ranges, packs the fields under the same keys readIntentArgs reads, and
 * finishes. CustomFieldView rows and the neighbouring listener classes edit CustomField objects
 * shared with customFields.
 */
package com.telbetia.android.holly.uc.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SearchActivity;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.resource.CustomField;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectFiltrateActivity extends UcBaseActivity {
	/**需要查询的关键字**/
	private String searchContent = "";
	private EditText searchEdit;
	/***需要筛选的部门的部门ID***/
	private ArrayList<String> departmentIds = new ArrayList<String>();
	/***需要筛选的部门***/
	private TextView departmentView;
	private TextView renderView;
	/**
	 * An empty string means no choice. Otherwise the render picker stores its option index minus
	 * one, so "0" is shown as yes and "1" as no.
	 */
	private String renderFlag = "";
	/***时间（起）****/
	private TextView startTimeView;
	private String beginTime = "";
	/***时间（止）****/
	private TextView endTimeView;
	private String endTime = "";
	/***项目经理****/
	private TextView managerView;
	private String projectManager ="" ;
	/***项目成员****/
	private TextView memberView;
	private String projectMember = "";
	/***是否报销****/
	private TextView reimbursementView;
	/**
	 * An empty string means no choice; otherwise the value is "true" or "false", as set by the
	 * reimbursement picker and read back in bindViews.
	 */
	private String reimbursement = "";
	/***项目状态****/
	private TextView stateView;
	/**
	 * Holds status codes "1" to "7" as strings. bindViews, the reset branch and the status dialog
	 * each translate between these codes and R.string labels, so a new code needs a branch in all
	 * three.
	 */
	private ArrayList<String> statusList = new ArrayList<String>();
	/***项目类型****/
	private TextView typeView;
	/**
	 * Maps type id to display name and is filled by loadFilterOptions. typeIds holds the selected
	 * ids and may contain ids missing from the map; those are left out of the label.
	 */
	private Map<String, String> typeMap;
	private ArrayList<String> typeIds = new ArrayList<String>();
	/***项目当前流程****/
	private LinearLayout processLayout;
	private TextView processView;
	/**
	 * Only used when exactly one type is selected; any confirmed change of types empties it.
	 */
	private String processName = "";
	/***工时预算（起）****/
	private EditText startHoursEdit;
	/**
	 * -1 marks an empty bound, here and in every other int range field. bindViews shows it as an
	 * empty box, and the confirm branch turns an empty box back into -1.
	 */
	private int startHours = -1;
	/***工时预算（止）****/
	private EditText endHoursEdit;
	private int endHours = -1;
	/***流程跟踪****/
	private LinearLayout processLookLayout;
	private TextView processLookView;
	/**
	 * Holds "", "0", "1" or "2" from the progress-tracking picker; only "2" shows
	 * processLookLayout, where monitorValue is entered.
	 */
	private String deviate;
	private EditText processLookEdit;
	private String monitorValue = "";
	/***收款进度****/
	private EditText progressStartEdit;
	private int progressStart = -1;
	private EditText progressEndEdit;
	private int progressEnd = -1;
	/***费用预算（起）****/
	private EditText expenseStartEdit;
	private int expenseStart = -1;
	/***费用预算（止）****/
	private EditText expenseEndEdit;
	private int expenseEnd = -1;
	/***所属合同****/
	private TextView belongTypeView;
	/**
	 * 0 means no choice. 1 keeps belongTime and shows the year row, while 2 and 3 clear
	 * belongTime.
	 */
	private int belongType;
	/***所属合同年份****/
	private TextView belongTimeView;
	private String belongTime = "";
	/****筛选布局区****/
	private LinearLayout filtrateLayout;
	private LinearLayout customFieldsLayout;
	/**
	 * customFields holds the server's field definitions and is what gets edited and returned.
	 * savedCustomFields only carries values from the previous launch, which loadFilterOptions
	 * copies onto matching ids.
	 */
	private List<CustomField> customFields = new ArrayList<CustomField>();
	private List<CustomField> savedCustomFields = new ArrayList<CustomField>();
	
	/**
	 * Maps type id to its list of process names; a non-empty list for the single selected type is
	 * what makes processLayout visible.
	 */
	private Map<String,List<String>> processMap;
	
	private UserInfo currentUser;

	/**
	 * peekDecorView returns null before the window's decor exists, and the call is then skipped.
	 */
	final void hideKeyboard() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			((InputMethodManager) CommonUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Copies every launch extra into its field: missing or empty strings become "", list extras
	 * are appended only when present, int ranges default to -1 and belongType to 0. It then calls
	 * bindViews and loadFilterOptions, so it must run after setContentView and set every field
	 * before those calls.
	 */
	private void readIntentArgs() {
		// 获取上一个页面传递过来的参数
		searchContent = TextUtils.isEmpty(getIntent().getStringExtra("searchContent")) ? "" :  getIntent().getStringExtra("searchContent");
		if (getIntent().getStringArrayListExtra("departmentIds") != null)
			departmentIds.addAll(getIntent().getStringArrayListExtra("departmentIds"));
		renderFlag = TextUtils.isEmpty(getIntent().getStringExtra("flag")) ? "" :  getIntent().getStringExtra("flag");
		beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" :  getIntent().getStringExtra("beginTime");
		endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" :  getIntent().getStringExtra("endTime");
		projectManager = TextUtils.isEmpty(getIntent().getStringExtra("projectManager")) ? "" :  getIntent().getStringExtra("projectManager");
		projectMember = TextUtils.isEmpty(getIntent().getStringExtra("projectMember")) ? "" :  getIntent().getStringExtra("projectMember");
		reimbursement = TextUtils.isEmpty(getIntent().getStringExtra("reimbursement")) ? "" :  getIntent().getStringExtra("reimbursement");
		if (getIntent().getStringArrayListExtra("status") != null)
			statusList.addAll(getIntent().getStringArrayListExtra("status")) ;
		if (getIntent().getStringArrayListExtra("typeIDs") != null)
			typeIds.addAll(getIntent().getStringArrayListExtra("typeIDs"));
		processName = TextUtils.isEmpty(getIntent().getStringExtra("processName")) ? "" :  getIntent().getStringExtra("processName");
		startHours = getIntent().getIntExtra("gonshiStart",-1);
		endHours = getIntent().getIntExtra("gonshiEnd",-1);
		deviate = TextUtils.isEmpty(getIntent().getStringExtra("isDeviate")) ? "" :  getIntent().getStringExtra("isDeviate");
		monitorValue = TextUtils.isEmpty(getIntent().getStringExtra("ProjectMonitor")) ? "" :  getIntent().getStringExtra("ProjectMonitor");
		progressStart = getIntent().getIntExtra("skStartProcess",-1);
		progressEnd = getIntent().getIntExtra("skEndProcess",-1);
		expenseStart = getIntent().getIntExtra("moneyStart",-1);
		expenseEnd = getIntent().getIntExtra("moneyEnd",-1);
		belongType = getIntent().getIntExtra("belongType",0);
		belongTime = TextUtils.isEmpty(getIntent().getStringExtra("belongTime")) ? "" :  getIntent().getStringExtra("belongTime");
		if (!TextUtils.isEmpty(getIntent().getStringExtra("customFields"))) {
			// Custom field values from a previous confirm arrive as the JSON array that the
			// confirm branch writes with JSON.toJSONString.
			savedCustomFields.addAll(JSON.parseArray(getIntent().getStringExtra("customFields"), CustomField.class));
		}
		// Its account is the one loadFilterOptions sends with the query.
		currentUser = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
		// Both maps are created before loadFilterOptions, so its callback has maps to putAll into.
		typeMap = new HashMap<String, String>();
		processMap = new HashMap<String, List<String>>();
		
		bindViews(); // 绑定view
		
		loadFilterOptions();
	}

	/**
	 * Shows a progress indicator and asks WorkOrderApi for types, processes and custom field
	 * configs. On success or on failure it switches to the main thread before dismissing the
	 * indicator and touching views.
	 */
	private void loadFilterOptions(){
		showProgress(getResources().getString(R.string.please_wait),false);
		WorkOrderApi.getInstance().queryTypeAndProcess(currentUser.getAccount(),
				new IndexedCallback<Map<String, Object>>(){

					@Override
					public void onItem(int i, final Map<String, Object> data) {
						CommonUtils.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								dismissProgress();
								// The reply map is read under the keys typeMap, processMap and
								// configList. The type and process labels can only be built after
								// this step, which is why bindViews leaves them alone.
								typeMap.putAll((Map<String, String>) data.get("typeMap"));
								processMap.putAll((Map<String, List<String>>) data.get("processMap"));
								customFields.addAll((List<CustomField>)data.get("configList"));
								// 绑定初始值
								String fields = "";//项目类型
								for (String typeID : typeIds) {
									if (typeMap.containsKey(typeID)) {
										fields += typeMap.get(typeID) + ",";
									}
								}
								typeView.setText(TextUtils.isEmpty(fields) ? "" : fields.substring(0, fields.length() - 1));
								// The process row appears only when exactly one type is selected
								// and that type has processes. The restored processName is shown
								// only if it appears in that type's list.
								if (typeIds.size() == 1 &&
										processMap.containsKey(typeIds.get(0)) &&
										processMap.get(typeIds.get(0)).size() != 0) {
									processLayout.setVisibility(View.VISIBLE);
									processView.setText(processMap.get(typeIds.get(0)).contains(processName) ? processName : "");
								}
								// Copies the previous launch's value onto each server field with
								// the same id. break stops at the first saved match, and fields
								// with no match keep the value the server sent.
								for (CustomField customField : customFields){
									for (CustomField customField2 : savedCustomFields){
										if (customField.get_id().equals(customField2.get_id())) {
											String value = customField2.getFieldValue();
											customField.setFieldValue(value);
											break;
										}
									}
								}
								
								// Only fields with isQuery set get a row. The custom section is
								// hidden when no field qualifies, and is left as laid out when the
								// server sent no fields at all.
								if (customFields.size() != 0){
									for (CustomField customField : customFields){
										if (customField.isQuery())
											customFieldsLayout.addView(new CustomFieldView(getApplicationContext(), customField));
									}
									filtrateLayout.setVisibility(customFieldsLayout.getChildCount() == 0?View.GONE:View.VISIBLE);
								}
							}
						});
						
					}

					@Override
					public void onFailure(int code, String desc){
						final String message = desc;
						CommonUtils.runOnMainThread(new Runnable(){

							@Override
							public void run() {
								dismissProgress();
								showToast(message);								
							}
							
						});
						
					}
				});	
	}
	
	/**
	 * Finds every view, fills each from the fields readIntentArgs set, and registers one
	 * FiltrateClickListener on all tappable views. The type and process labels are filled later by
	 * loadFilterOptions because they need server data.
	 */
	private void bindViews() {
		View titleView = findViewById(R.id.publicTitle);
		TextView titleNameView = (TextView) titleView.findViewById(R.id.tv_title);
		titleNameView.setText(getResources().getString(R.string.project_filter_criteria));
		LinearLayout backLayout = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);  
		backLayout.setVisibility(View.VISIBLE);
		searchEdit = (EditText) findViewById(R.id.et_search_myProjectFiltrate);
		LinearLayout departmentLayout = (LinearLayout) findViewById(R.id.ll_projectDepartment_myProjectFiltrate);
		departmentView = (TextView) findViewById(R.id.tv_projectDepartment_myProjectFiltrate);
		LinearLayout renderLayout = (LinearLayout) findViewById(R.id.ll_projectRender_myProjectFiltrate);
		renderView = (TextView) findViewById(R.id.tv_projectRender_myProjectFiltrate);
		startTimeView = (TextView) findViewById(R.id.tv_projectStartTime_myProjectFiltrate);
		endTimeView = (TextView) findViewById(R.id.tv_projectEndTime_myProjectFiltrate);
		LinearLayout managerLayout = (LinearLayout) findViewById(R.id.ll_projectManager_myProjectFiltrate);
		managerView = (TextView) findViewById(R.id.tv_projectManager_myProjectFiltrate);
		LinearLayout memberLayout = (LinearLayout) findViewById(R.id.ll_projectMember_myProjectFiltrate);
		memberView = (TextView) findViewById(R.id.tv_projectMember_myProjectFiltrate);
		LinearLayout reimbursementLayout = (LinearLayout) findViewById(R.id.ll_projectReimbursementr_myProjectFiltrate);
		reimbursementView = (TextView) findViewById(R.id.tv_projectReimbursementr_myProjectFiltrate);
		LinearLayout stateLayout = (LinearLayout) findViewById(R.id.ll_projectState_myProjectFiltrate);
		stateView = (TextView) findViewById(R.id.tv_projectState_myProjectFiltrate);
		LinearLayout typeLayout = (LinearLayout) findViewById(R.id.ll_projectType_myProjectFiltrate);
		typeView = (TextView) findViewById(R.id.tv_projectType_myProjectFiltrate);
		processLayout = (LinearLayout) findViewById(R.id.ll_projectProcess_myProjectFiltrate);
		processView = (TextView) findViewById(R.id.tv_projectProcess_myProjectFiltrate);
		startHoursEdit = (EditText) findViewById(R.id.et_startProcess_myProjectFiltrate);
		endHoursEdit = (EditText) findViewById(R.id.et_endProcess_myProjectFiltrate);
		processLookLayout = (LinearLayout) findViewById(R.id.ll_et_processLook_myProjectFiltrate);
		processLookView = (TextView) findViewById(R.id.tv_processLook_myProjectFiltrate);
		processLookEdit = (EditText) findViewById(R.id.et_processLook_myProjectFiltrate);
		progressStartEdit = (EditText) findViewById(R.id.et_skStartProcess_myProjectFiltrate);
		progressEndEdit = (EditText) findViewById(R.id.et_skEndProcess_myProjectFiltrate);
		expenseStartEdit = (EditText) findViewById(R.id.et_moneyStartProcess_myProjectFiltrate);
		expenseEndEdit = (EditText) findViewById(R.id.et_moneyEndProcess_myProjectFiltrate);
		belongTypeView = (TextView) findViewById(R.id.tv_belongType_myProjectFiltrate);
		belongTimeView = (TextView) findViewById(R.id.tv_belongTime_myProjectFiltrate);
		filtrateLayout = (LinearLayout) findViewById(R.id.ll_filtrate_myProjectFiltrate);
		TextView filtrateView = (TextView) findViewById(R.id.tv_filtrate_myProjectFiltrate);
		customFieldsLayout = (LinearLayout) findViewById(R.id.ll_containFiltrate_myProjectFiltrate);
		Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_myProjectFiltrate);
		Button restoreButton = (Button) findViewById(R.id.bt_restore_myProjectFiltrate);
		
		searchEdit.setText(searchContent);
		// Department names come from a local DepartmentDao lookup of the quoted, joined ids. They
		// are then comma-joined with the trailing comma removed, and an empty id list gives an
		// empty label.
		List<Department> departments = new DepartmentDao(this.getApplicationContext()).findByIds(CommonUtils.joinQuoted(departmentIds));
		String depNames = "";
		for (Department department : departments){
			depNames +=department.getName() + ",";
		}
		departmentView.setText(TextUtils.isEmpty(depNames)?"":depNames.substring(0, depNames.length()-1));
		// Manager and member labels come from a MemberDao lookup of the stored id;
		// onActivityResult uses the same lookup after a new pick.
		managerView.setText(new MemberDao(this.getApplicationContext()).getMemberById(projectManager).getDisplayname());
		memberView.setText(new MemberDao(this.getApplicationContext()).getMemberById(projectMember).getDisplayname());
		// Mirrors the render picker, which writes "0" for yes and "1" for no; any other value
		// shows blank.
		if ("0".equals(renderFlag)){
			renderView.setText(getResources().getString(R.string.yes));
		}else if ("1".equals(renderFlag)){
			renderView.setText(getResources().getString(R.string.no));
		}else{ 
			renderView.setText("");
		}
		startTimeView.setText(beginTime);
		endTimeView.setText(endTime);
		// Unknown codes are skipped. For ["1","3"] the label is the project_initiation and
		// status_paused strings joined by a comma, with the trailing comma cut.
		String status = "";
		for (String string : statusList){
			if ("1".equals(string)){
				status += getResources().getString(R.string.project_initiation) + ",";
			}else if ("2".equals(string)){
				status += getResources().getString(R.string.in_progress_1) + ",";
			}else if ("3".equals(string)){
				status += getResources().getString(R.string.status_paused) + ",";
			}else if ("4".equals(string)){
				status += getResources().getString(R.string.status_completed_1) + ",";
			}else if ("5".equals(string)){
				status += getResources().getString(R.string.voided_work_order) + ",";
			}else if ("6".equals(string)){
				status += getResources().getString(R.string.archived_1) + ",";
			}else if ("7".equals(string)){
				status += getResources().getString(R.string.closing_in_progress) + ",";
			}
		}
		stateView.setText(TextUtils.isEmpty(status)?"":status.substring(0, status.length()-1));
		if ("true".equals(reimbursement)){
			reimbursementView.setText(getResources().getString(R.string.yes));
		}else if ("false".equals(reimbursement)){
			reimbursementView.setText(getResources().getString(R.string.no));
		}else{
			reimbursementView.setText("");
		}
		// -1 means unset and shows as an empty box; any other value is shown as its decimal text.
		if (startHours != -1){
			startHoursEdit.setText(startHours+"");
		}else{
			startHoursEdit.setText("");
		}
		if (endHours != -1){
			endHoursEdit.setText(endHours+"");
		}else{
			endHoursEdit.setText("");
		}
		// Only deviate "2" shows the monitor row and puts monitorValue back into it; "", "0" and
		// "1" hide the row and blank the box.
		if ("".equals(deviate)){
			processLookView.setText("");
			processLookLayout.setVisibility(View.GONE);
			processLookEdit.setText("");
		}else if ("0".equals(deviate)){
			processLookView.setText(getResources().getString(R.string.progress_normal));
			processLookLayout.setVisibility(View.GONE);
			processLookEdit.setText("");
		}else if ("1".equals(deviate)){
			processLookView.setText(getResources().getString(R.string.progress_warning));
			processLookLayout.setVisibility(View.GONE);
			processLookEdit.setText("");
		}else if ("2".equals(deviate)){
			processLookView.setText(getResources().getString(R.string.progress_alert));
			processLookLayout.setVisibility(View.VISIBLE);
			processLookEdit.setText(monitorValue);
		}
		if (progressStart != -1){
			progressStartEdit.setText(progressStart+"");
		}else{
			progressStartEdit.setText("");
		}
		if (progressEnd != -1){
			progressEndEdit.setText(progressEnd+"");
		}else{
			progressEndEdit.setText("");
		}
		if (expenseStart != -1){
			expenseStartEdit.setText(expenseStart+"");
		}else{
			expenseStartEdit.setText("");
		}
		if (expenseEnd != -1){
			expenseEndEdit.setText(expenseEnd+"");
		}else{
			expenseEndEdit.setText("");
		}
		// Only belongType 1 shows belongTimeView with the stored year; 0, 2 and 3 hide it.
		if (belongType == 0){
			belongTypeView.setText("");
			belongTimeView.setVisibility(View.GONE);
		}else if (belongType == 1){
			belongTypeView.setText(getResources().getString(R.string.contract_year_1));
			belongTimeView.setVisibility(View.VISIBLE);
			belongTimeView.setText(belongTime);
		}else if (belongType == 2){
			belongTypeView.setText(getResources().getString(R.string.no_contract));
			belongTimeView.setVisibility(View.GONE);
		}else if (belongType == 3){
			belongTypeView.setText(getResources().getString(R.string.contract_no_year));
			belongTimeView.setVisibility(View.GONE);
		}
		// One listener serves every tappable view and dispatches on the view id, so a new
		// clickable view needs both a registration here and a case in FiltrateClickListener.
		FiltrateClickListener filtrateClickListener = new FiltrateClickListener();
		backLayout.setOnClickListener(filtrateClickListener);
		departmentLayout.setOnClickListener(filtrateClickListener);
		renderLayout.setOnClickListener(filtrateClickListener);
		managerLayout.setOnClickListener(filtrateClickListener);
		memberLayout.setOnClickListener(filtrateClickListener);
		reimbursementLayout.setOnClickListener(filtrateClickListener);
		stateLayout.setOnClickListener(filtrateClickListener);
		typeLayout.setOnClickListener(filtrateClickListener);
		processView.setOnClickListener(filtrateClickListener);
		startTimeView.setOnClickListener(filtrateClickListener);
		endTimeView.setOnClickListener(filtrateClickListener);
		processLookView.setOnClickListener(filtrateClickListener);
		belongTypeView.setOnClickListener(filtrateClickListener);
		belongTimeView.setOnClickListener(filtrateClickListener);
		filtrateView.setOnClickListener(filtrateClickListener);
		comfirmButton.setOnClickListener(filtrateClickListener);
		restoreButton.setOnClickListener(filtrateClickListener);
	}
	
	/**
	 * Each request code matches a launch in FiltrateClickListener: 31 for the manager, 9 for the
	 * member and 20 for departments. A result other than RESULT_OK, or a null intent, leaves
	 * everything as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 31 && data != null){//项目经理
			projectManager = data.getStringExtra("id");
			managerView.setText(new MemberDao(this.getApplicationContext()).getMemberById(projectManager).getDisplayname());
		} else if (resultCode == RESULT_OK && requestCode == 9 && data != null){//请选择参加该项目的人员
			projectMember = data.getStringExtra("id");
			memberView.setText(new MemberDao(this.getApplicationContext()).getMemberById(projectMember).getDisplayname());
		} else if (resultCode == RESULT_OK && requestCode == 20 && data != null) {//所属部门
    		// The department screen returns its whole selection as a JSON array, so departmentIds
    		// is cleared and rebuilt rather than added to; an empty array gives an empty label.
    		List<Department> departmentList = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
    		String depNames = "";
    		departmentIds.clear();
			for (Department department : departmentList) {
				departmentIds.add(department.get_id());
				depNames += department.getName() + ",";
			}
			departmentView.setText(TextUtils.isEmpty(depNames) ? "" : depNames.substring(0, depNames.length() - 1));
    	}
	}

	/**
	 * setContentView must come first, because readIntentArgs goes on to bindViews, which finds its
	 * views in this layout.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_project_filtrate);
		readIntentArgs();
	}
	
	/**
	 * One row for a custom field, bound to the shared CustomField object. Edits made here change
	 * the same entry in customFields that the confirm branch serializes.
	 */
	class CustomFieldView extends LinearLayout {
		CustomField customField;
		
		public CustomFieldView(Context context, CustomField customField) {
			super(context);
			this.customField = customField;
			setupView();
		}
		
		/**
		 * Types 1, 2 and 11 show the editable box, and types 3 to 6 show the read-only label with
		 * an arrow for CustomFieldClickListener's pickers. Each branch falls back to a default
		 * hint when the field has no tip, and any other type leaves the inflated layout unchanged.
		 */
		private void setupView() {
			// Inflating with this as root attaches the layout directly to the row.
			View itemView = View.inflate(getApplicationContext(), R.layout.view_customfield, this);
			TextView fieldNameView = (TextView) itemView.findViewById(R.id.tv_name_viewCustomField);
			EditText fieldDescView = (EditText) itemView.findViewById(R.id.et_desc_viewCustomField);
			TextView fieldDescView2 = (TextView) itemView.findViewById(R.id.tv_desc_viewCustomField);
			ImageView imgArrow = (ImageView) itemView.findViewById(R.id.img_arrow_viewCustomField);
			
			fieldNameView.setText(customField.getFieldName());
			int fieldType = customField.getType();
			if(fieldType == 1){ // 文本
				fieldDescView.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_empty_text) : customField.getFieldTip());
				fieldDescView.setText(customField.getFieldValue());
				fieldDescView.setVisibility(View.VISIBLE);
				fieldDescView2.setVisibility(View.GONE);
				imgArrow.setVisibility(View.GONE);
				fieldDescView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
			}else if(fieldType == 2){ // 数字
				fieldDescView.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_not_number) : customField.getFieldTip());
				fieldDescView.setText(customField.getFieldValue());
				fieldDescView.setVisibility(View.VISIBLE);
				fieldDescView2.setVisibility(View.GONE);
				imgArrow.setVisibility(View.GONE);
				fieldDescView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}else if (fieldType == 3){ // 选项单选
				fieldDescView2.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
				fieldDescView2.setText(customField.getFieldValue());
				fieldDescView.setVisibility(View.GONE);
				fieldDescView2.setVisibility(View.VISIBLE);
				imgArrow.setVisibility(View.VISIBLE);
			}else if (fieldType == 4){ // 下拉选单
				fieldDescView2.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
				fieldDescView2.setText(customField.getFieldValue());
				fieldDescView2.setVisibility(View.VISIBLE);
				fieldDescView.setVisibility(View.GONE);
				imgArrow.setVisibility(View.VISIBLE);
			}else if (fieldType == 5){ // 选项多选
				fieldDescView2.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
				fieldDescView2.setText(customField.getFieldValue());
				fieldDescView2.setVisibility(View.VISIBLE);
				fieldDescView.setVisibility(View.GONE);
				imgArrow.setVisibility(View.VISIBLE);
			}else if (fieldType == 6){ // 日期选择
				fieldDescView2.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_time) : customField.getFieldTip());
				fieldDescView2.setText(customField.getFieldValue());
				imgArrow.setVisibility(View.VISIBLE);
				fieldDescView.setVisibility(View.GONE);
				fieldDescView2.setVisibility(View.VISIBLE);
			}else if (fieldType == 11){
				fieldDescView.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_empty_text) : customField.getFieldTip());
				fieldDescView.setText(customField.getFieldValue());
				fieldDescView.setVisibility(View.VISIBLE);
				fieldDescView2.setVisibility(View.GONE);
				imgArrow.setVisibility(View.GONE);
				fieldDescView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
			}
			// Registered after the initial setText, so filling the box does not write back; every
			// later edit stores the whole text in the field. For picker types the box is hidden,
			// so typing never reaches this watcher.
			fieldDescView.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable s) {
					customField.setFieldValue(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
			});
			// The whole row is clickable, and fieldDescView2 is passed so picker results land in
			// the visible label. For types 1, 2 and 11 the listener has no branch, so a tap does
			// nothing.
			setOnClickListener(new CustomFieldClickListener(ProjectFiltrateActivity.this, this, fieldType, fieldDescView2));
		}
		
	}
	
	/**
	 * Handles every tap registered in bindViews, switching on the view id.
	 */
	private class FiltrateClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:// 返回上一层
				finish();
				break;
			case R.id.bt_comfirm_myProjectFiltrate://确定
				// Each empty range box becomes -1; otherwise its text is parsed as an int.
				searchContent = searchEdit.getText().toString();
				if (TextUtils.isEmpty(startHoursEdit.getText().toString())){
					startHours = -1;
				}else{
					startHours = Integer.parseInt(startHoursEdit.getText().toString());
				}
				if (TextUtils.isEmpty(endHoursEdit.getText().toString())){
					endHours = -1;
				}else{
					endHours = Integer.parseInt(endHoursEdit.getText().toString());
				}
				if (TextUtils.isEmpty(progressStartEdit.getText().toString())){
					progressStart = -1;
				}else{
					progressStart = Integer.parseInt(progressStartEdit.getText().toString());
				}
				if (TextUtils.isEmpty(progressEndEdit.getText().toString())){
					progressEnd = -1;
				}else{
					progressEnd = Integer.parseInt(progressEndEdit.getText().toString());
				}
				if (TextUtils.isEmpty(expenseStartEdit.getText().toString())){
					expenseStart = -1;
				}else{
					expenseStart = Integer.parseInt(expenseStartEdit.getText().toString());
				}
				if (TextUtils.isEmpty(expenseEndEdit.getText().toString())){
					expenseEnd = -1;
				}else{
					expenseEnd = Integer.parseInt(expenseEndEdit.getText().toString());
				}
				// Dates are compared only when both are set. The same day on both ends passes,
				// because only a strictly later start is refused. Every refusal shows a toast and
				// returns without finishing, so the form stays open.
				if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)){
					if (CommonUtils.parseDate(beginTime,"yyyy-MM-dd").getTime() > CommonUtils.parseDate(endTime,"yyyy-MM-dd").getTime()){
						showToast(getResources().getString(R.string.invalid_time_range));
						return;
					}
				}
				// A range is checked only when its upper bound is set, so an empty box (-1) on
				// either side passes.
				if (endHours != -1 && startHours > endHours){
					showToast(getResources().getString(R.string.error_hours_budget_range));
					return;
				}
				if (progressEnd != -1 && progressStart > progressEnd){
					showToast(getResources().getString(R.string.error_payment_progress_range));
					return;
				}
				if (expenseEnd != -1 && expenseStart > expenseEnd){
					showToast(getResources().getString(R.string.error_expense_budget_range));
					return;
				}
				// monitorValue is read from the box at this point, so text typed after choosing
				// deviate "2" is what gets sent.
				monitorValue = processLookEdit.getText().toString();
				// Each key is one that readIntentArgs reads, so these extras can seed the next
				// launch and restore the form. Custom fields go out as the same JSON string that
				// readIntentArgs parses.
				setResult(RESULT_OK,new Intent()
						.putExtra("searchContent", searchContent)
						.putExtra("departmentIds", departmentIds)
						.putExtra("flag", renderFlag)
						.putExtra("beginTime", beginTime)
						.putExtra("endTime", endTime)
						.putExtra("projectManager", projectManager)
						.putExtra("projectMember", projectMember)
						.putExtra("reimbursement", reimbursement)
						.putExtra("status", statusList)
						.putExtra("typeIDs", typeIds)
						.putExtra("processName", processName)
						.putExtra("gonshiStart", startHours)
						.putExtra("gonshiEnd", endHours)
						.putExtra("isDeviate", deviate)
						.putExtra("ProjectMonitor", monitorValue)
						.putExtra("skStartProcess", progressStart)
						.putExtra("skEndProcess", progressEnd)
						.putExtra("moneyStart", expenseStart)
						.putExtra("moneyEnd", expenseEnd)
						.putExtra("belongType", belongType)
						.putExtra("belongTime", belongTime)
						.putExtra("customFields", JSON.toJSONString(customFields)));
				finish();
				break;
			// Clears every criterion, sets statusList to the default codes 1, 2, 3 and 7, and
			// rebuilds the views from that state.
			case R.id.bt_restore_myProjectFiltrate://重置
				//清空所有全局变量值
				searchContent = "";
				departmentIds.clear();
				renderFlag = "";
				beginTime = "";
				endTime = "";
				projectManager = "";
				projectMember = "";
				reimbursement = "";
				statusList = new ArrayList<String>();
				typeIds = new ArrayList<String>();
				processName = "";
				startHours = -1;
				endHours = -1;
				deviate = "";
				monitorValue = "";
				progressStart = -1;
				progressEnd = -1;
				expenseStart = -1;
				expenseEnd = -1;
				belongType = 0;
				belongTime = "";
				// The reset state is not empty: these four codes become the selected statuses, and
				// their labels are rebuilt below with the same mapping bindViews uses.
				statusList.add("1");//项目启动
				statusList.add("2");//进行中
				statusList.add("3");//暂停
				statusList.add("7");//关闭中
				//清空所有视图
				searchEdit.setText("");
				departmentView.setText("");
				renderView.setText("");
				startTimeView.setText("");
				endTimeView.setText("");
				managerView.setText("");
				memberView.setText("");
				reimbursementView.setText("");
				stateView.setText("");
				typeView.setText("");
				processView.setText("");
				// 类型已清空，隐藏当前流程
				processLayout.setVisibility(View.GONE);
				startHoursEdit.setText("");
				endHoursEdit.setText("");
				processLookView.setText("");
				processLookLayout.setVisibility(View.GONE);
				processLookEdit.setText("");
				progressStartEdit.setText("");
				progressEndEdit.setText("");
				expenseStartEdit.setText("");
				expenseEndEdit.setText("");
				belongTypeView.setText("");
				belongTimeView.setText("");
				belongTimeView.setVisibility(View.GONE);
				String status = "";
				for (String string : statusList){
					if ("1".equals(string)){
						status += getResources().getString(R.string.project_initiation) + ",";
					}else if ("2".equals(string)){
						status += getResources().getString(R.string.in_progress_1) + ",";
					}else if ("3".equals(string)){
						status += getResources().getString(R.string.status_paused) + ",";
					}else if ("4".equals(string)){
						status += getResources().getString(R.string.status_completed_1) + ",";
					}else if ("5".equals(string)){
						status += getResources().getString(R.string.voided_work_order) + ",";
					}else if ("6".equals(string)){
						status += getResources().getString(R.string.archived_1) + ",";
					}else if ("7".equals(string)){
						status += getResources().getString(R.string.closing_in_progress) + ",";
					}
				}
				stateView.setText(TextUtils.isEmpty(status)?"":status.substring(0, status.length()-1));
				// Rows are removed, and each field value is set to "" before its row is rebuilt,
				// so every row shows empty and none is duplicated.
				customFieldsLayout.removeAllViews();
				for (CustomField customField : customFields){
					customField.setFieldValue("");
					if (customField.isQuery())
						customFieldsLayout.addView(new CustomFieldView(getApplicationContext(), customField));
				}
				break;
			case R.id.ll_projectDepartment_myProjectFiltrate://选择部门
				// Sends the current ids so the department screen can preselect them; its JSON
				// reply arrives in onActivityResult under request code 20.
				startActivityForResult(new Intent(ProjectFiltrateActivity.this, MultiSelectDepartmentActivity.class)
				.putExtra("selectMaxCount", 1000)
				.putExtra("selectDepartmentIds", departmentIds), 20);
				break;
			case R.id.ll_projectManager_myProjectFiltrate://项目经理
				// The manager and member branches launch SearchActivity with the same extras and
				// differ only in request code, which is how onActivityResult tells the two replies
				// apart.
				startActivityForResult(new Intent(ProjectFiltrateActivity.this, SearchActivity.class)
				.putExtra("searchType", 0)
				.putExtra("clickType", 1)
				.putExtra("memberDataType", 0)
				.putExtra("memberRangIds", new ArrayList<String>()), 31);
				break;
			case R.id.ll_projectMember_myProjectFiltrate://请选择参加该项目的人员
				startActivityForResult(new Intent(ProjectFiltrateActivity.this, SearchActivity.class)
				.putExtra("searchType", 0)
				.putExtra("clickType", 1)
				.putExtra("memberDataType", 0)
				.putExtra("memberRangIds", new ArrayList<String>()), 9);
				break;
			case R.id.ll_projectReimbursementr_myProjectFiltrate://是否报销
				// Index 0 is the select_1 entry and clears the choice. Index 1 stores "true" and
				// index 2 stores "false", and the label shows the chosen item.
				final ArrayList<String> reimbursements = new ArrayList<String>();
				reimbursements.add(getResources().getString(R.string.select_1));
				reimbursements.add(getResources().getString(R.string.yes));
				reimbursements.add(getResources().getString(R.string.no));
				OptionsPickerView reimbursementPick = new OptionsPickerBuilder(ProjectFiltrateActivity.this, new OnOptionsSelectListener() {
					
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						if (options1 == 0){
							reimbursement = "";
							reimbursementView.setText("");
						}else {
							reimbursement = options1 == 1 ? "true" : "false";
							reimbursementView.setText(reimbursements.get(options1));
						}
					}
				}).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
				reimbursementPick.setPicker(reimbursements);
				reimbursementPick.show();
				break;
			case R.id.ll_projectRender_myProjectFiltrate:
				final ArrayList<String> renders = new ArrayList<String>();
				renders.add(getResources().getString(R.string.select_1));
				renders.add(getResources().getString(R.string.yes));
				renders.add(getResources().getString(R.string.no));
				OptionsPickerView renderPick = new OptionsPickerBuilder(ProjectFiltrateActivity.this, new OnOptionsSelectListener() {
					
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						if (options1 == 0){
							renderFlag = "";
							renderView.setText("");
						}else {
							// Stores the option index minus one: yes at index 1 becomes "0" and no
							// at index 2 becomes "1", the codes bindViews maps back to yes and no.
							renderFlag = (options1-1) + ""; 
							renderView.setText(renders.get(options1));
						}
					}
				}).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
				renderPick.setPicker(renders);
				renderPick.show();
				break;
			case R.id.ll_projectState_myProjectFiltrate://项目状态
				// The dialog lists states in code order 1, 2, 7, 4, 6, 3, 5 and matches them by
				// label, so the preselected labels built below must use the same strings.
				List<String> states = new ArrayList<String>();
				states.add(getResources().getString(R.string.project_initiation));
				states.add(getResources().getString(R.string.in_progress_1));
				states.add(getResources().getString(R.string.closing_in_progress));
				states.add(getResources().getString(R.string.status_completed_1));
				states.add(getResources().getString(R.string.archived_1));
				states.add(getResources().getString(R.string.status_paused));
				states.add(getResources().getString(R.string.voided_work_order));
				List<String> curStates = new ArrayList<String>();
				for (String string : statusList){
					if (string.equals("1")){
						curStates.add(getResources().getString(R.string.project_initiation));
					}else if (string.equals("2")){
						curStates.add(getResources().getString(R.string.in_progress_1));
					}else if (string.equals("3")){
						curStates.add(getResources().getString(R.string.status_paused));
					}else if (string.equals("4")){
						curStates.add(getResources().getString(R.string.status_completed_1));
					}else if (string.equals("5")){
						curStates.add(getResources().getString(R.string.voided_work_order));
					}else if (string.equals("6")){
						curStates.add(getResources().getString(R.string.archived_1));
					}else if (string.equals("7")){
						curStates.add(getResources().getString(R.string.closing_in_progress));
					}
				}
				MultiSelectDialog.Builder stateBuilder = new MultiSelectDialog.Builder(ProjectFiltrateActivity.this);
				stateBuilder.setTitle(getResources().getString(R.string.select_status))
				.setItems(states)
				.setSelectedItems(curStates)
				.setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
					@Override
					public void onConfirm(List<String> selectedItems) {
						// Rebuilds statusList from the confirmed labels by comparing each one
						// against the resource strings. Both the codes and the label text follow
						// the order of selectedItems.
						statusList.clear();
						String filStatusName = "";
						for (String string : selectedItems){
							if (getResources().getString(R.string.project_initiation).equals(string)){
								statusList.add("1");
								filStatusName += getResources().getString(R.string.project_initiation) + ",";
							}else if (getResources().getString(R.string.in_progress_1).equals(string)){
								statusList.add("2");
								filStatusName += getResources().getString(R.string.in_progress_1) + ",";
							}else if (getResources().getString(R.string.closing_in_progress).equals(string)){
								statusList.add("7");
								filStatusName += getResources().getString(R.string.closing_in_progress) + ",";
							}else if (getResources().getString(R.string.status_completed_1).equals(string)){
								statusList.add("4");
								filStatusName += getResources().getString(R.string.status_completed_1) + ",";
							}else if (getResources().getString(R.string.archived_1).equals(string)){
								statusList.add("6");
								filStatusName += getResources().getString(R.string.archived_1) + ",";
							}else if (getResources().getString(R.string.status_paused).equals(string)){
								statusList.add("3");
								filStatusName += getResources().getString(R.string.status_paused) + ",";
							}else if (getResources().getString(R.string.voided_work_order).equals(string)){
								statusList.add("5");
								filStatusName += getResources().getString(R.string.voided_work_order) + ",";
							}
						}
						stateView.setText(TextUtils.isEmpty(filStatusName)?"":filStatusName.substring(0, filStatusName.length()-1));
					}
				});
				stateBuilder.create().show();
				break;
			case R.id.ll_projectType_myProjectFiltrate://项目类型
				// Items are typeMap's display names in its iteration order, and the selected ids
				// found in typeMap are preselected.
				final List<String> types1 = new ArrayList<String>();
				List<String> curTypes = new ArrayList<String>();
				for (Map.Entry<String, String> typeEntry : typeMap.entrySet()) {
					types1.add(typeEntry.getValue());
					if (typeIds.contains(typeEntry.getKey())) {
						curTypes.add(typeEntry.getValue());
					}
				}
				MultiSelectDialog.Builder typeBuilder = new MultiSelectDialog.Builder(ProjectFiltrateActivity.this);
				typeBuilder.setTitle(getResources().getString(R.string.select_type))
				.setItems(types1)
				.setSelectedItems(curTypes)
				.setListener(new MultiSelectDialog.Builder.OnConfirmListener() {
					
					@Override
					public void onConfirm(List<String> selectedItems) {
						// Ids are recovered by matching display names against typeMap, so two
						// types that share one name are both selected when that name is checked.
						typeIds.clear();
						String filTypeName = "";
						for (Map.Entry<String, String> typeEntry : typeMap.entrySet()) {
							if (selectedItems.contains(typeEntry.getValue())) {
								typeIds.add(typeEntry.getKey());
								filTypeName += typeEntry.getValue() + ",";
							}
						}
						typeView.setText(TextUtils.isEmpty(filTypeName)?"":filTypeName.substring(0, filTypeName.length()-1));
						// Any confirmed change of types clears processName. The process row is
						// shown only when exactly one type is selected and that type has a
						// non-empty process list.
						if (typeIds.size() == 1) {
							if (processMap.containsKey(typeIds.get(0)) &&
									processMap.get(typeIds.get(0)).size() != 0){
								processName = "";
								processView.setText("");
								processLayout.setVisibility(View.VISIBLE);
							}else{
								processName = "";
								processView.setText("");
								processLayout.setVisibility(View.GONE);
							}
						}else{
							processName = "";
							processView.setText("");
							processLayout.setVisibility(View.GONE);
						}
					}
				});
				typeBuilder.create().show();
				break;
			case R.id.tv_projectProcess_myProjectFiltrate://当前流程
				// A select_1 entry at index 0 clears the choice, so real processes start at index
				// 1 and processes.get(options1) reads the matching name. The list is looked up for
				// the first id in typeIds; the row holding this view is made visible only when
				// exactly one type with processes is selected.
				final List<String> processes = new ArrayList<String>();
				processes.add(0, getResources().getString(R.string.select_1));
				processes.addAll(processMap.get(typeIds.get(0)));
				OptionsPickerView processPick = new OptionsPickerBuilder(ProjectFiltrateActivity.this, new OnOptionsSelectListener() {
					
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						if (options1 == 0){
							processName = "";
							processView.setText("");
						}else {
							processName = processes.get(options1); 
							processView.setText(processName);
						}
					}
				}).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
				processPick.setPicker(processes);
				processPick.show();
				break;
			case R.id.tv_processLook_myProjectFiltrate://流程跟踪
				// Option indexes 1 to 3 set deviate to "0" to "2". Choices 0 to 2 clear
				// monitorValue, while choice 3 keeps it and puts it back into the revealed box.
				final ArrayList<String> processLooks = new ArrayList<String>();
				processLooks.add(getResources().getString(R.string.select_1));
				processLooks.add(getResources().getString(R.string.progress_normal));
				processLooks.add(getResources().getString(R.string.progress_warning));
				processLooks.add(getResources().getString(R.string.progress_alert));
				OptionsPickerView processLookPick = new OptionsPickerBuilder(ProjectFiltrateActivity.this, new OnOptionsSelectListener() {
					
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						if (options1 == 0){
							deviate = "";
							monitorValue = "";
							processLookView.setText("");
							processLookLayout.setVisibility(View.GONE);
							processLookEdit.setText("");
						}else if (options1 == 1){
							deviate = "0";
							monitorValue = "";
							processLookView.setText(getResources().getString(R.string.progress_normal));
							processLookLayout.setVisibility(View.GONE);
							processLookEdit.setText("");
						}else if (options1 == 2){
							deviate = "1"; 
							monitorValue = "";
							processLookView.setText(getResources().getString(R.string.progress_warning));
							processLookLayout.setVisibility(View.GONE);
							processLookEdit.setText("");
						}else if (options1 == 3){
							deviate = "2"; 
							processLookView.setText(getResources().getString(R.string.progress_alert));
							processLookLayout.setVisibility(View.VISIBLE);
							processLookEdit.setText(monitorValue);
						}
					}
				}).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
				processLookPick.setPicker(processLooks);
				processLookPick.show();
				break;
			case R.id.tv_belongType_myProjectFiltrate:
				// Choosing 1 keeps any earlier belongTime and reveals the year row; choosing 0, 2
				// or 3 clears belongTime and hides the row.
				final List<String> belongTypes = new ArrayList<String>();
				belongTypes.add(getResources().getString(R.string.select_1));
				belongTypes.add(getResources().getString(R.string.contract_year_1));
				belongTypes.add(getResources().getString(R.string.no_contract));
				belongTypes.add(getResources().getString(R.string.contract_no_year));
				OptionsPickerView belongTypePick = new OptionsPickerBuilder(ProjectFiltrateActivity.this, new OnOptionsSelectListener() {
					
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						if (options1 == 0){
							belongType = 0;
							belongTime = "";
							belongTypeView.setText("");
							belongTimeView.setText("");
							belongTimeView.setVisibility(View.GONE);
						}else if (options1 == 1){
							belongType = 1;
							belongTypeView.setText(getResources().getString(R.string.contract_year_1));
							belongTimeView.setVisibility(View.VISIBLE);
						}else if (options1 == 2){
							belongType = 2; 
							belongTypeView.setText(getResources().getString(R.string.no_contract));
							belongTime = "";
							belongTimeView.setText("");
							belongTimeView.setVisibility(View.GONE);
						}else if (options1 == 3){
							belongType = 3; 
							belongTypeView.setText(getResources().getString(R.string.contract_no_year));
							belongTime = "";
							belongTimeView.setText("");
							belongTimeView.setVisibility(View.GONE);
						}
					}
				}).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
				belongTypePick.setPicker(belongTypes);
				belongTypePick.show();
				break;
			case R.id.tv_belongTime_myProjectFiltrate:
				// A year-only picker: only the year of the chosen date is kept, as yyyy text.
				TimePickerView pvTime = new TimePickerBuilder(ProjectFiltrateActivity.this, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {//选中事件回调
						belongTime = CommonUtils.formatDate(date, "yyyy");
						belongTimeView.setText(belongTime);
					}
				}).setType(new boolean[] { true, false, false, false, false, false }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).isCenterLabel(false).isCyclic(false).build();
				pvTime.setDate(Calendar.getInstance());
				pvTime.show();
				break;
			case R.id.tv_projectStartTime_myProjectFiltrate://开始日期
				// Start and end dates are stored as yyyy-MM-dd strings, the format the confirm
				// branch parses to compare them, and each picker opens on today.
				TimePickerView startTimePV = new TimePickerBuilder(ProjectFiltrateActivity.this, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {//选中事件回调
						beginTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
						startTimeView.setText(beginTime);
					}
				}).setType(new boolean[] { true, true, true, false, false, false }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).isCenterLabel(false).isCyclic(false).build();
				startTimePV.setDate(Calendar.getInstance());
				startTimePV.show();
				break;
			case R.id.tv_projectEndTime_myProjectFiltrate://结束时间
				TimePickerView endTimePV = new TimePickerBuilder(ProjectFiltrateActivity.this, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {//选中事件回调
						endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
						endTimeView.setText(endTime);
					}
				}).setType(new boolean[] { true, true, true, false, false, false }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).isCenterLabel(false).isCyclic(false).build();
				endTimePV.setDate(Calendar.getInstance());
				endTimePV.show();
				break;
			case R.id.tv_filtrate_myProjectFiltrate:
				// Toggles the custom-field rows between shown and hidden.
				customFieldsLayout.setVisibility(customFieldsLayout.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
				break;
			default:
				break;
			}
		}
		
	}
}
