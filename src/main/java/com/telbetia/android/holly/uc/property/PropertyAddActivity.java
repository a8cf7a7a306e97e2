/*
 * Builds a form for adding one asset record, in one of two layouts chosen by the "classType" extra
 * (1 or 2), and submits it to the server. onCreate reads the signed-in user, then loadIntentArgs
 * reads the extras, wires every view in initViews and asks WorkOrderApi for templates, accounting
 * units and category types. Every server answer is posted to responseHandler, which fills the
 * template picker and may apply a template straight away. Applying a template rebuilds the
 * custom-field views and sets which preset fields are shown and required. Pickers and child
 * activities fill the fields and the id state, and the title's OK button checks the required
 * fields before sending one product map through saveProduct.
 */
package com.telbetia.android.holly.uc.property;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.AttendanceLocationActivity;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.PropertyTypeActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.crm.CrmSelectActivity;
import com.telbetia.android.holly.uc.view.LocationPopup;
import com.telbetia.android.holly.uc.view.autofield.AutoFieldView;
import com.telbetia.android.holly.uc.view.autofield.CustomField;
import com.telbetia.android.holly.uc.view.autofield.LinkageSource;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.holly.uc.view.flowlayout.FlowLayout;
import com.telbetia.android.holly.uc.view.flowlayout.TagAdapter;
import com.telbetia.android.holly.uc.view.flowlayout.TagFlowLayout;
import com.telbetia.android.holly.uc.worksheet.AppointSelectMemberActivity;
import com.telbetia.android.resource.AreaLocation;
import com.telbetia.android.resource.AssetFieldData;
import com.telbetia.android.resource.AssetTemplate;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.CRMClient;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.PropertyType;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every selectable field and for the title's OK button, so all of
 * them pass through the template check at the top of onClick.
 */
public class PropertyAddActivity extends UcBaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returned pickers apart
	 * by these values, so each must stay distinct from the others and from the literal codes used
	 * there.
	 */
	private final int requestMember = 52428;
	private final int requestCrm = 52429;
	private final int requestLocation = 52430;
	private final int requestDepartment = 52431;// 选择部门的请求码

	/**
	 * Required flags for the preset fields. applyFieldRules sets them each time a template is
	 * applied, and the save branch of onClick reads them; a flag only blocks saving while its row
	 * is also visible.
	 */
	private boolean needProductName,
			needProductNo,
			needDutyDepart,
			needArriveTime,
			needLocationName,
			needSource,
			needProductModel,
			needStatus,
			needRemark,
			needSerialNo,
			needTag,
			needUsesDepart,
			needServiceEngineer,
			needAssignee,
			needFixedCycle,
			needServiceTime,
			needContract,
			needCategory,
			needFinancialUnit,
			needOriginalValue,
			needStartDate;
	/**
	 * Id of the first department chosen in the department picker, or "" if that picker returned
	 * none; sent as "department" for both asset classes.
	 */
	private String departmentId;

	/**
	 * Required-field markers; applyFieldRules shows a marker exactly when its matching need flag
	 * becomes true.
	 */
	TextView mustTypeText, mustNameText, mustProductNoText,
			mustSheetNoText, mustResponseTimeText, mustRepairDayText,
			mustAddressText, mustSourceText, mustMemberText,
			mustMaintainMemberText, mustTagText, mustStateText, mustRemarkText,
			mustFixedDayText, mustDutyDepartText, mustUnitTypeText,
			mustUnitSortText, mustOriginalValueText, mustContractText,
			mustStorageText, mustAccountingText, mustUsesDepartText,mustStartTimeText; // 预置字段必填标记*

	/**
	 * Free-text inputs whose text is read directly when saving.
	 */
	EditText nameEdit, productNoEdit, serialNoEdit,
			maintenanceCycleEdit, responseTimeEdit, addressDetailEdit,
			unitTypeEdit,  remarkEdit; // 预置字段

	/**
	 * Display and selector views; the selectors are wired to onClick in initViews, and most
	 * pickers write their chosen label back into one of them.
	 */
	TextView assigneeText, typeText,  typeSelectText,
			memberSelectText, tagNameSelectText, deleteText,  sourceText,
			 unitSortText, accountingText,
			originalValueText,  maintainMemberText, contractText,
			approvalText, workOrderText, recordText,usesDepartText, dutyDepartText, mapSelectText,
			repairBeginText, repairEndText, startTimeText, stateText, storageLocationText;
	private RadioButton locationRadio1, locationRadio2;
	private LinearLayout tagInfoLayout, memberInfoLayout, typeLayout,
			nameLayout, productNoLayout, sheetNoLayout, getTimeLayout,
			repairDayLayout, fixedDayLayout, stateLayout,
			addressLayout, fromLayout, unitTypeLayout, memberLayout,
			tagLayout, remarkLayout, usesDepartLayout, dutyDepartLayout,
			fieldsLayout, unitSortLayout, accountingLayout,
			originalValueLayout, maintainMemberLayout, contractLayout,
			startTimeLayout;
	LinearLayout deleteLayout;
	TagFlowLayout assigneeFlowLayout, tagFlowLayout; // 人员列表、客户标签列表
	
	private ImageView modelNextIcon; // 模板右边图标
	private MemberTagAdapter memberAdapter;
	private CustomerTagAdapter customerAdapter;
	/**
	 * Its checked button decides which of the two location maps is copied into locationParams at
	 * save time.
	 */
	private RadioGroup locationRadioGroup; // 所在位置是定位还是输入
	/**
	 * Last attendance point returned by AttendanceLocationActivity; its name and coordinates are
	 * also copied into attendanceLocationParams.
	 */
	private AttendanceLocation attendanceLocation;
	private String locationType = "0"; // 位置类型：0 考勤点，1 自定义
	/**
	 * Remembered display names, so switching the radio buttons can put the matching text back into
	 * mapSelectText.
	 */
	private String attendanceLocationName = "", customLocationName = "";
	/**
	 * Category id returned by PropertyTypeActivity (request 85), sent as "equipmentCategoryId".
	 */
	private String unitSortId;
	/**
	 * Single maintenance person id; when set it is sent as a one-element "serviceEngineer" list,
	 * when empty the list is sent empty.
	 */
	private String maintainMemberId;

	/**
	 * Filled in onCreate before any request, since both WorkOrderApi calls read its account, id
	 * and session fields.
	 */
	private UserInfo userInfo;
	/**
	 * sourceType and statusType stay 0 until a picker choice sets them to the codes assigned in
	 * onClick; 0 is sent if nothing was picked.
	 */
	private int classType, sourceType, statusType = 0;
	/**
	 * templateId is sent with saveProduct; accountingId and storageLocationId are keys taken from
	 * the matching maps by picker index.
	 */
	private String templateId, accountingId, storageLocationId;
	/**
	 * Id of the chosen CRM client, sent as "tagId"; it starts as "" and is also passed back to
	 * CrmSelectActivity as the current selection.
	 */
	private String crmClientId = "";
	
	/**
	 * Category tree from the "productClassList" response entry, handed to PropertyTypeActivity as
	 * a Serializable extra.
	 */
	private List<PropertyType> propertyTypes = new ArrayList<>();
	private final int requestPropertyType = 52426;
	/**
	 * templateNames and templates are kept index-aligned: the template picker shows templateNames
	 * and looks up templates at the same index.
	 */
	private List<String> templateNames = new ArrayList<>();
	private List<AssetTemplate> templates = new ArrayList<>();
	/**
	 * Shared with MemberTagAdapter, so changing this list and calling notifyDataChanged redraws
	 * the tags; the save branch sends the user ids of its members as "assignee".
	 */
	private List<Member> members;

	/**
	 * Shared with CustomerTagAdapter; its size is what the required-tag check tests.
	 */
	private List<String> customerTagNames;
	/**
	 * Holds at most one contract id, because the contract result clears it before adding.
	 */
	private List<String> contractIds;
	/**
	 * Replaced by showCustomFields with one entry per field view, in the same order as the
	 * children of fieldsLayout.
	 */
	private List<MyCustomField> customFields;
	/**
	 * Template id from the "modelId" extra; a loaded template with this id is applied as soon as
	 * the list arrives.
	 */
	private String presetTemplateId = "";

	private List<AreaLocation> areaLocations = new ArrayList<>();
	/**
	 * Both maps go from id to display name; the key lists below fix the order that picker indexes
	 * map back to.
	 */
	private Map<String, String> storageLocationMap = new HashMap<>(), accountingMap = new HashMap<>();
	List<String> accountingKeys; // 核算单位
	List<String> storageLocationKeys; // 存放位置
	
	/**
	 * locationParams is rebuilt from one of the other two maps at save time, so the attendance and
	 * custom choices are both kept while the user switches between the radio buttons.
	 */
	private Map<String, String> locationParams = new HashMap<>(), attendanceLocationParams = new HashMap<>(),
			customLocationParams = new HashMap<>();

	/**
	 * Hides the soft keyboard before a picker opens; nothing is done when no view has focus or the
	 * focused view has no window token.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Reads classType before initViews, because initViews picks the title and visible rows from
	 * it, and before the request, which sends it too.
	 */
	private void loadIntentArgs() {
		classType = getIntent().getIntExtra("classType", 0);
		presetTemplateId = getIntent().getStringExtra("modelId");
		initViews();
		requestTemplates();
	}

	/**
	 * Shows a blocking progress dialog that only responseHandler dismisses; both callbacks forward
	 * the result code and payload as a Message so the handler decides what to do from msg.what.
	 */
	private void requestTemplates() {
		showProgress(getResources().getString(R.string.please_wait), false);
		WorkOrderApi.getInstance().initAddProduct(userInfo.getAccount(),
				userInfo.getId(), userInfo.getMepSessionID(), classType,
				new IndexedCallback<Map<String, Object>>() {
					@Override
					public void onItem(int nKey, Map<String, Object> obj) {
						Message msg = new Message();
						msg.obj = obj;
						msg.what = nKey;
						responseHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(int nKey, String failureInfor) {
						Message msg = new Message();
						msg.obj = failureInfor;
						msg.what = nKey;
						responseHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Binds every view, sets the visibility that depends on classType, and attaches the listeners;
	 * it needs setContentView to have run and classType to be read already.
	 */
	private void initViews() {
		View include = findViewById(R.id.publicTitle);
		TextView titleText = (TextView) include.findViewById(R.id.tv_title);
		LinearLayout backView = (LinearLayout) include.findViewById(R.id.img_pb_title_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title's right-hand button doubles as the save button; its id tv_modify selects the
		// save branch in onClick.
		TextView modifyView = (TextView) include.findViewById(R.id.tv_modify);
		modifyView.setText(getResources().getString(R.string.ok_));
		modifyView.setVisibility(View.VISIBLE);
		modifyView.setOnClickListener(this);

		typeLayout = (LinearLayout) findViewById(R.id.ll_asset_type);
		typeText = (TextView) findViewById(R.id.property_detail_type);
		typeSelectText = (TextView) findViewById(R.id.property_detail_type_select);
		modelNextIcon = (ImageView) findViewById(R.id.model_next);
		typeText.setVisibility(View.GONE); // 隐藏模板名称
		typeSelectText.setVisibility(View.VISIBLE); // 显示模板名称下拉
		modelNextIcon.setVisibility(View.VISIBLE); // 显示箭头

		nameLayout = (LinearLayout) findViewById(R.id.ll_asset_name);
		nameEdit = (EditText) findViewById(R.id.property_detail_name);
		productNoLayout = (LinearLayout) findViewById(R.id.ll_asset_productNo);
		productNoEdit = (EditText) findViewById(R.id.et_productNo);
		sheetNoLayout = (LinearLayout) findViewById(R.id.ll_asset_sheetNo);
		serialNoEdit = (EditText) findViewById(R.id.property_detail_silno);
		getTimeLayout = (LinearLayout) findViewById(R.id.ll_asset_getTime);
		mustResponseTimeText = (TextView) (findViewById(R.id.must_asset_getTime));
		responseTimeEdit = (EditText) findViewById(R.id.et_getTime);
		responseTimeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("SetTextI18n")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 只允许整数或以 .5 结尾的数字
				String text = s.toString();
				// Accepts digits only, digits ending in a dot, or digits ending in exactly ".5"
				// (for example "3", "3." and "3.5"); anything else is rewritten. Typing "3.7"
				// splits into "3" and "7" and is replaced by "3.5"; "3.55" also becomes "3.5".
				boolean flag = text.matches("^[0-9]*|[0-9]*\\.|[0-9]*(\\.[5]{1})$");
				if (!flag) {
					String[] parts = text.split("\\.");
					// The rewritten text matches the pattern, so the setText below triggers this
					// watcher once more without changing the text again.
					text = (parts.length > 0 ? parts[0] : "") + ".5";
					responseTimeEdit.setText(text);
					responseTimeEdit.setSelection(text.length());
					showToast(getResources().getString(
							R.string.half_integer_multiple));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		// Runs a stricter check when focus leaves: a trailing dot is no longer accepted, so "3."
		// shows the invalid-time toast while "3" and "3.5" pass. The text is left as entered.
		responseTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					boolean flag = ((EditText) v).getText().toString()
							.matches("^[0-9]*|[0-9][0-9]*(\\.[5]{1})$");
					if (!flag) {
						showToast(getResources().getString(
								R.string.invalid_response_time));
					}
				}
			}

		});
		startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
		mustStartTimeText = (TextView) findViewById(R.id.must_start_time);
		startTimeText = (TextView) findViewById(R.id.property_start_time);

		repairDayLayout = (LinearLayout) findViewById(R.id.ll_day_repair);
		repairBeginText = (TextView) findViewById(R.id.property_detail_repair_date_begin);
		repairEndText = (TextView) findViewById(R.id.property_detail_repair_date_over);

		fixedDayLayout = (LinearLayout) findViewById(R.id.ll_day_fixed);
		maintenanceCycleEdit = (EditText) findViewById(R.id.property_detail_repair_date);

		memberLayout = (LinearLayout) findViewById(R.id.ll_asset_member);
		memberInfoLayout = (LinearLayout) findViewById(R.id.ll_asset_member_info);
		assigneeText = (TextView) findViewById(R.id.tv_assginee_createAssetActivity); // 负责人标签
		memberSelectText = (TextView) findViewById(R.id.tv_member_select);
		assigneeFlowLayout = (TagFlowLayout) findViewById(R.id.property_detail_assgine);

		tagLayout = (LinearLayout) findViewById(R.id.ll_asset_tag);
		tagInfoLayout = (LinearLayout) findViewById(R.id.ll_asset_tag_info);
		tagNameSelectText = (TextView) findViewById(R.id.tv_tagname_select);
		tagFlowLayout = (TagFlowLayout) findViewById(R.id.property_detail_tagname);

		deleteText = (TextView) findViewById(R.id.delete_property);

		remarkLayout = (LinearLayout) findViewById(R.id.ll_asset_remark);
		remarkEdit = (EditText) findViewById(R.id.property_remark);

		locationRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_details);
		// The location mode starts as the attendance point, which agrees with locationType's
		// initial value "0".
		locationRadioGroup.check(R.id.radiobt_location1); // 默认定位
		locationRadio1 = (RadioButton) findViewById(R.id.radiobt_location1);
		locationRadio2 = (RadioButton) findViewById(R.id.radiobt_location2);
		addressLayout = (LinearLayout) findViewById(R.id.ll_asset_address);
		mapSelectText = (TextView) findViewById(R.id.tv_map_select);
		addressDetailEdit = (EditText) findViewById(R.id.et_address_detil);
		// Changing mode only switches locationType and the text shown; the parameters stored for
		// the other mode are kept until they are replaced.
		locationRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (R.id.radiobt_location1 == checkedId) {
							locationType = "0";
							mapSelectText.setText(attendanceLocationName);
						}

						if (R.id.radiobt_location2 == checkedId) {
							locationType = "1";
							mapSelectText.setText(customLocationName);
						}
					}
				});

		fromLayout = (LinearLayout) findViewById(R.id.ll_asset_from);
		sourceText = (TextView) findViewById(R.id.tv_from);
		unitTypeLayout = (LinearLayout) findViewById(R.id.ll_unit_type);
		unitTypeEdit = (EditText) findViewById(R.id.tv_unit_type);
		unitSortLayout = (LinearLayout) findViewById(R.id.ll_unit_sort);
		unitSortText = (TextView) findViewById(R.id.tv_unit_sort);
		
		accountingLayout = (LinearLayout) findViewById(R.id.ll_accounting);
		accountingText = (TextView) findViewById(R.id.tv_accounting);
		originalValueLayout = (LinearLayout) findViewById(R.id.ll_original_value);
		originalValueText = (TextView) findViewById(R.id.tv_original_value);
		maintainMemberLayout = (LinearLayout) findViewById(R.id.ll_maintainMember_propertyActivity);
		maintainMemberText = (TextView) findViewById(R.id.tv_maintainMember_propertyActivity);
		contractLayout = (LinearLayout) findViewById(R.id.ll_contract_propertyActivity);
		contractText = (TextView) findViewById(R.id.tv_contract_propertyActivity);

		deleteLayout = (LinearLayout) findViewById(R.id.rl_delete);
		deleteLayout.setVisibility(View.GONE);

		LinearLayout approveLayout = (LinearLayout) findViewById(R.id.ll_approve);
		approveLayout.setVisibility(View.GONE);
		approvalText = (TextView) findViewById(R.id.tv_approval);
		LinearLayout sheetLayout = (LinearLayout) findViewById(R.id.ll_sheet);
		sheetLayout.setVisibility(View.GONE);
		workOrderText = (TextView) findViewById(R.id.tv_workorder);
		LinearLayout recordLayout = (LinearLayout) findViewById(R.id.ll_record);
		recordLayout.setVisibility(View.GONE);
		recordText = (TextView) findViewById(R.id.tv_record);

		mustProductNoText = (TextView) findViewById(R.id.must_asset_productNo);
		mustAddressText = (TextView) findViewById(R.id.must_asset_address);
		mustSourceText = (TextView) findViewById(R.id.must_asset_from);
		mustMemberText = (TextView) findViewById(R.id.must_asset_member);
		mustNameText = (TextView) findViewById(R.id.must_asset_name);
		mustRemarkText = (TextView) findViewById(R.id.must_asset_remark);
		mustSheetNoText = (TextView) findViewById(R.id.must_asset_sheetNo);
		mustStateText = (TextView) findViewById(R.id.must_asset_state);
		mustTagText = (TextView) findViewById(R.id.must_asset_tag);
		mustTypeText = (TextView) findViewById(R.id.must_asset_type);
		mustTypeText.setVisibility(View.VISIBLE); // 显示模板类型必填标记
		mustFixedDayText = (TextView) findViewById(R.id.must_day_fixed);
		mustDutyDepartText = (TextView) findViewById(R.id.must_duty_depart);
		mustRepairDayText = (TextView) findViewById(R.id.must_day_repair);

		mustUnitTypeText = (TextView) findViewById(R.id.must_unit_type);
		mustUsesDepartText=(TextView)findViewById(R.id.must_user_depart);
		
		mustUnitSortText = (TextView) findViewById(R.id.must_unit_sort);
		mustStorageText = (TextView) findViewById(R.id.must_storage_location);
		mustAccountingText = (TextView) findViewById(R.id.must_accounting);
		mustOriginalValueText = (TextView) findViewById(R.id.must_original_value);
		
		mustMaintainMemberText = (TextView) findViewById(R.id.must_maintainMember);
		mustContractText = (TextView) findViewById(R.id.must_contract);

		stateLayout = (LinearLayout) findViewById(R.id.ll_property_state);
		stateText = (TextView) findViewById(R.id.tv_state_property);

		usesDepartLayout = (LinearLayout) findViewById(R.id.ll_property_usesdepart);
		usesDepartText = (TextView) findViewById(R.id.tv_usesdepart);
		dutyDepartLayout = (LinearLayout) findViewById(R.id.ll_duty_depart);
		dutyDepartText = (TextView) findViewById(R.id.tv_duty_depart);
		// classType 1 hides the start date, department and member rows and shows the assignee
		// label as responsible engineer; classType 2 shows start date, using department and
		// members. Any other value keeps the layout defaults.
		if (classType == 1) {
			titleText.setText(getResources().getString(R.string.add_customer_asset));
			startTimeLayout.setVisibility(View.GONE);
			assigneeText.setText(getResources().getString(R.string.responsible_engineer));
			usesDepartLayout.setVisibility(View.GONE);
			dutyDepartLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			memberInfoLayout.setVisibility(View.GONE);
		} else if (classType == 2) {
			titleText.setText(getResources().getString(R.string.add_fixed_asset));
			startTimeLayout.setVisibility(View.VISIBLE);
			assigneeText.setText(getResources().getString(R.string.using_personnel));
			usesDepartLayout.setVisibility(View.VISIBLE);
			dutyDepartLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.VISIBLE);
			memberInfoLayout.setVisibility(View.VISIBLE);
		}

		// Clears the scroll view's bottom margin in this screen.
		ScrollView sv = (ScrollView) findViewById(R.id.scroll_all);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sv.getLayoutParams();
		params.bottomMargin = 0;
		sv.setLayoutParams(params);

		mapSelectText.setOnClickListener(this);
		sourceText.setOnClickListener(this);
		tagFlowLayout.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		memberSelectText.setOnClickListener(this);
		tagNameSelectText.setOnClickListener(this);
		repairBeginText.setOnClickListener(this);
		repairEndText.setOnClickListener(this);
		approvalText.setOnClickListener(this);
		workOrderText.setOnClickListener(this);
		recordText.setOnClickListener(this);
		stateText.setOnClickListener(this);
		usesDepartText.setOnClickListener(this);
		dutyDepartText.setOnClickListener(this);
		unitSortText.setOnClickListener(this);
		accountingText.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		contractLayout.setOnClickListener(this);
		maintainMemberLayout.setOnClickListener(this);
		// Opens a single-column picker over templateNames; the chosen index reads templates at the
		// same position, so both lists must be filled together.
		typeSelectText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OptionsPickerView<String> singleTypePicker = new OptionsPickerBuilder(
						PropertyAddActivity.this,
						new OnOptionsSelectListener() {

							@Override
							public void onOptionsSelect(int options1, int option2,
									int options3, View v) {
								// Applies the chosen template; this clears and rebuilds the custom
								// fields, so values already entered in them are lost.
								AssetTemplate asset = templates.get(options1);
								applyTemplate(asset);
							}
						}).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();

				singleTypePicker.setPicker(templateNames);
				singleTypePicker.show();
			}
		});

		// Caps the maintenance cycle at 10000 by dropping the last typed character: "10001"
		// becomes "1000". The value 10000 itself is accepted.
		maintenanceCycleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				if (TextUtils.isEmpty(text.toString())) {
					return;
				}
				double number = Double.parseDouble(text.toString());
				if (number > 10000) {
					showToast(getResources().getString(
							R.string.maintenance_cycle_limit));
					// setText calls this watcher again; the shorter text is then under the limit,
					// so no further change happens.
					maintenanceCycleEdit.setText(text.toString().substring(0,
							text.toString().length() - 1));
					// This puts the cursor at the end of the current text.
					maintenanceCycleEdit.setSelection(maintenanceCycleEdit.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// 主要负责人和客户标签
		memberAdapter = new MemberTagAdapter(members);
		// Tapping a member tag removes it from the shared list and redraws the layout.
		assigneeFlowLayout.setAdapter(memberAdapter);
		assigneeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				members.remove(position);
				memberAdapter.notifyDataChanged();
				return true;
			}
		});
		// Tapping a tag removes its name from customerTagNames; crmClientId is left unchanged.
		customerAdapter = new CustomerTagAdapter(customerTagNames);
		tagFlowLayout.setAdapter(customerAdapter);
		tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				customerTagNames.remove(position);
				customerAdapter.notifyDataChanged();
				return true;
			}
		});

		// Container that showCustomFields fills with one AutoFieldView per custom field.
		fieldsLayout = (LinearLayout) findViewById(R.id.ll_fields_propertydetails);
	}

	/**
	 * Maps a template flag to marker visibility and a required result: 1 shows the view and
	 * returns true; 0 hides it and returns false; null or any other value returns false and leaves
	 * the visibility unchanged.
	 */
	private boolean setFieldShown(View view, Integer flag){
		if(flag == null){
			return false;
		}else{
			if(flag == 1){
				view.setVisibility(View.VISIBLE);
				return true;
			}else if(flag == 0){
				view.setVisibility(View.GONE);
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Reads the "isNeed" flag of each preset field into its need flag and marker. Department feeds
	 * the duty marker for classType 1 and the using marker for classType 2, and the accounting,
	 * original value and start date flags are only updated for classType 2, so for classType 1
	 * they keep their previous values.
	 */
	private void applyFieldRules(AssetFieldData assetField) {
		if (assetField == null) {
			return;
		}
		
		needProductNo = setFieldShown(mustProductNoText,assetField.getProductNo().get("isNeed"));
		needAssignee = setFieldShown(mustMemberText,assetField.getAssignee().get("isNeed"));
		needLocationName = setFieldShown(mustAddressText,assetField.getLocationName().get("isNeed"));
		needSource = setFieldShown(mustSourceText,assetField.getSource().get("isNeed"));
		needProductName = setFieldShown(mustNameText,assetField.getProductName().get("isNeed"));
		needRemark = setFieldShown(mustRemarkText,assetField.getRemark().get("isNeed"));
		needSerialNo = setFieldShown(mustSheetNoText,assetField.getSeriNo().get("isNeed"));
		needArriveTime = setFieldShown(mustResponseTimeText,assetField.getArriveTimeHour().get("isNeed"));
		needStatus = setFieldShown(mustStateText,assetField.getStatus().get("isNeed"));
		needTag = setFieldShown(mustTagText,assetField.getTagId().get("isNeed"));
		needFixedCycle = setFieldShown(mustFixedDayText,assetField.getFixedServiceCycle().get("isNeed"));
		needServiceTime = setFieldShown(mustRepairDayText,assetField.getServiceTime().get("isNeed"));
		needProductModel = setFieldShown(mustUnitTypeText,assetField.getProductModel().get("isNeed"));
		needServiceEngineer = setFieldShown(mustMaintainMemberText,assetField.getServiceEngineer().get("isNeed"));
		needContract = setFieldShown(mustContractText,assetField.getContractIds().get("isNeed"));
		needCategory = setFieldShown(mustUnitSortText,assetField.getEquipmentCategoryId().get("isNeed"));

		if(classType == 1){
			needDutyDepart = setFieldShown(mustDutyDepartText,assetField.getDepartment().get("isNeed"));
		}else if(classType == 2){
			needUsesDepart = setFieldShown(mustUsesDepartText,assetField.getDepartment().get("isNeed"));
			needFinancialUnit = setFieldShown(mustAccountingText,assetField.getFinancialUnitId().get("isNeed"));
			needOriginalValue = setFieldShown(mustOriginalValueText,assetField.getOriginalValue().get("isNeed"));
			needStartDate = setFieldShown(mustStartTimeText,assetField.getStartDateTime().get("isNeed"));
		}
	}
	
	/**
	 * Built when the activity is created, so messages from the WorkOrderApi callbacks are handled
	 * on that thread's looper and can change views here.
	 */
	@SuppressLint("HandlerLeak")
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HandlerConstant.COMMON_REQUEST_SUCCESS:
				// 模板、核算单位和设备分类加载完成
				dismissProgress();
				// The success payload carries "templateMap", "unitMap" and "productClassList";
				// each is cast here without a type check.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				templateNames.clear();
				templates.clear();
				// The template list is replaced by the response list, and templateNames is
				// refilled from it in the same order below.
				templates = (List<AssetTemplate>) map.get("templateMap");
				for (int i = 0; i<templates.size(); i++) {
					templateNames.add(templates.get(i).getTemplateName());
					// When the preset id matches a template, that template is applied while the
					// list is being filled.
					if (!TextUtils.isEmpty(presetTemplateId)
							&& presetTemplateId.equals(templates.get(i).get_id())) {
						applyTemplate(templates.get(i));
					}
				}
				// A single template is applied automatically, so the template check in onClick
				// passes without the user opening the picker; with a single template matching the
				// preset id it is applied twice.
				if (templates.size() == 1) {
					applyTemplate(templates.get(0));

				}
				// Entries are added to accountingMap without clearing it; accountingKeys is then
				// rebuilt from the map, in the map's own iteration order.
				accountingMap.putAll((Map<String, String>) map.get("unitMap"));
				accountingKeys.clear();
				for (Map.Entry<String, String> entry : accountingMap.entrySet()) {
					accountingKeys.add(entry.getKey());
				}

				// Replaces the category list that is later handed to PropertyTypeActivity.
				propertyTypes.clear();
				propertyTypes.addAll((List<PropertyType>) map.get("productClassList"));
				break;
			// On a successful save, the server message is shown, a broadcast lets other screens
			// react to the new asset, and this screen closes.
			case HandlerConstant.ADD_PROPERTY_SUCCESS:
				// 添加成功
				dismissProgress();
				String successMessage = (String) msg.obj;
				showToast(successMessage);
				sendBroadcast(new Intent().setAction(BroadcastConstant.ADD_PROPERTY_SUCCESS));
				finish();
				break;
			// Template-loading and saving failures share this branch: the progress dialog closes
			// and the failure text is shown, and the form stays open.
			case HandlerConstant.QUERY_PROPERTYTYPE_FAILD:
			case HandlerConstant.ADD_PROPERTY_FAILED:
				// 请求失败
				dismissProgress();
				String message = (String) msg.obj;
				showToast(message);
				break;
			}
		}
	};

	/**
	 * Makes a template current: records its id, rebuilds the custom fields, applies the required
	 * rules, then sets the visibility of each preset row.
	 */
	private void applyTemplate(AssetTemplate asset) {
		typeSelectText.setText(asset.getTemplateName());
		templateId = asset.get_id();
		showCustomFields(asset.getProductFields());
		AssetFieldData assetField = asset.getFixedFieldData();
		// For classType 1 the department and assignee flags are set to 0 before the rules are
		// read, so those rows are neither shown nor required. This writes into the template's own
		// field data object.
		if (classType == 1) {
			assetField.getDepartment().put("isShow", 0);
			assetField.getDepartment().put("isNeed", 0);
			assetField.getAssignee().put("isShow", 0);
			assetField.getAssignee().put("isNeed", 0);
		}
		// The rules must be applied first, so the need flags and markers are set before the rows
		// are shown or hidden.
		applyFieldRules(assetField);
		// Row layouts go to CommonUtils.setAssetFieldVisibility by position, so their order must
		// match that method's parameter order.
		new CommonUtils().setAssetFieldVisibility(assetField,
				typeLayout,
				nameLayout,
				sheetNoLayout,
				getTimeLayout, 
				repairDayLayout,
				// 所在地址
				addressLayout,
				// 来源
				fromLayout,
				// 型号
				unitTypeLayout, memberLayout,
				// 客户标签
				tagLayout,
				// 备注
				remarkLayout,
				// 定期维保
				fixedDayLayout,
				// 设备状态
				stateLayout,
				// 使用部门
				usesDepartLayout,
				// 责任部门
				dutyDepartLayout,
				// 设备分类
				unitSortLayout,
				// 核算单位
				accountingLayout,
				// 原值
				originalValueLayout,
				// 维保人员
				maintainMemberLayout,
				// 签约合同
				contractLayout,
				// 主要负责人和客户标签对应的值
				memberInfoLayout, tagInfoLayout,
				// 备注对应的值
				remarkEdit, classType,
				// 设备编号
				productNoLayout,
				// 启用日期
				startTimeLayout);
	}

	/**
	 * A null list leaves the current custom fields as they are; an empty list clears them;
	 * otherwise the list is converted with CommonUtils.toMyCustomFieldList and one view is added
	 * per field, in order.
	 */
	private void showCustomFields(List<CustomField> fields) {
		if (fields == null) {
			return;
		} else if (fields.size() == 0) {
			// Clearing both the list and the views keeps child index i in fieldsLayout equal to
			// index i in customFields.
			customFields.clear();
			fieldsLayout.removeAllViews();
		} else {
			customFields.clear();
			// Converted fields replace the list instead of being added to it; the member-selection
			// result later finds each field's view by this index.
			customFields = CommonUtils.toMyCustomFieldList(fields, true);
			fieldsLayout.removeAllViews();
			for (MyCustomField field : customFields) {
				AutoFieldView view = new AutoFieldView(this, field);
				fieldsLayout.addView(view);
			}
		}
	}

	/**
	 * Every branch runs only for RESULT_OK and the branches are tried in order by request code.
	 * The first three branches and the member-field branch use data without a null check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Single member selection: the list is replaced by the one member looked up by id, so
			// at most one assignee is sent.
			if (requestCode == requestMember) {
				String memberId = data.getStringExtra("single_select");
				members.clear();
				members.add(new MemberDao(getApplicationContext())
						.getMemberById(memberId));
				memberAdapter.notifyDataChanged();
			} else if (requestCode == requestCrm) {
				// Turns the returned JSON into clients, then rebuilds the tag names; crmClientId
				// ends as the id of the last client in the array, or "" when the array is empty.
				List<CRMClient> clients = JSON.parseArray(data .getStringExtra("crmClient"), CRMClient.class);
				customerTagNames.clear();
				crmClientId = "";
				for (CRMClient client : clients) {
					customerTagNames.add(client.getTagName());
					crmClientId = client.get_id();
				}
				customerAdapter.notifyDataChanged();
			} else if (requestCode == requestLocation) {
				// Stores the attendance point and its name, longitude and latitude; the latter are
				// sent as strings inside "locationName" when the attendance mode is checked.
				attendanceLocation = (AttendanceLocation) data
						.getSerializableExtra("location");
				mapSelectText.setText(attendanceLocation.getLocationName());
				attendanceLocationName = attendanceLocation.getLocationName();
				attendanceLocationParams.clear();
				attendanceLocationParams.put("locationName", attendanceLocation.getLocationName());
				attendanceLocationParams.put("longitude", "" + attendanceLocation.getLongitude());
				attendanceLocationParams.put("latitude", "" + attendanceLocation.getLatitude());
			} else if (requestCode == 65535) {
				// 自定义字段人员选择
				String fieldId = data.getStringExtra("flag");
				// Result of a member picker opened by a type 6 custom field; the "flag" extra
				// holds that field's id.
				ArrayList<String> memberids = data.getStringArrayListExtra("multiple_select");
				MemberDao memberDao = new MemberDao(getApplicationContext());
				ArrayList<Member> selectedMembers = memberDao.getEnabledMembersIn(memberids);
				// Finds the type 6 field with the returned id, replaces its members with the
				// enabled members from MemberDao, and refreshes the RecyclerView in the view at
				// the same index, relying on the order showCustomFields kept.
				for (int i = 0; i < customFields.size(); i++) {
					MyCustomField field = customFields.get(i);
					if (field.getType() == 6) {
						if (field.get_id().equals(fieldId)) {
							field.getMembers().clear();
							field.getMembers().addAll(selectedMembers);
							View v = fieldsLayout.getChildAt(i);
							RecyclerView fieldListView = (RecyclerView) v.findViewById(R.id.mRecyclerView_view_myCustomField);
							fieldListView.getAdapter().notifyDataSetChanged();
						}
					}
				}
			} else if (requestCode == requestPropertyType) {
				// Sets the visible type text and templateId from a type picker result.
				String typeId = data.getStringExtra("id");
				String typeName = data.getStringExtra("name");
				typeText.setText(typeName);
				templateId = typeId;
			} else if (requestCode == requestDepartment) {
				// The department picker returns a JSON array; only its first entry is kept, and an
				// empty array resets both id and name to "".
				String departmentName = "";
				List<Department>departList=JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
				departmentId=departList.size()>0?departList.get(0).get_id():"";
				departmentName=departList.size()>0?departList.get(0).getName():"";
				// One request code serves both department rows; classType decides which text shows
				// the name, while departmentId is the value sent either way.
				if (classType == 1) {
					dutyDepartText.setText(departmentName);
				} else if (classType == 2) {
					usesDepartText.setText(departmentName);
				}
			} else if (requestCode == 26 && data != null) {
				// 签约合同
				String id = data.getStringExtra("contractId");
				String name = data.getStringExtra("contractName");
				// A contract result replaces any earlier one, so contractIds holds at most the one
				// id.
				contractIds.clear();
				contractIds.add(id);
				contractText.setText(name);
			} else if (requestCode == 85 && data != null) {
				// 设备分类
				unitSortText.setText(data.getStringExtra("paths"));
				// The category text shows the "paths" extra while unitSortId keeps the id that is
				// sent.
				unitSortId = data.getStringExtra("id");
			} else if (requestCode == R.id.ll_maintainMember_propertyActivity
					&& data != null) {
				// 维保人员
				String id = data.getStringExtra("_id");
				String title = data.getStringExtra("title");
				maintainMemberText.setText(title);
				// The maintenance picker was started with the row's view id as its request code,
				// which is why that id is matched here.
				maintainMemberId = id;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click, including the save button, is refused with a prompt until a template name is
		// showing.
		if (TextUtils.isEmpty(typeSelectText.getText().toString())) {
			showToast(getResources().getString(R.string.select_template_prompt));
			return;
		}
		switch (v.getId()) {
		case R.id.tv_map_select:
			// Attendance mode opens AttendanceLocationActivity and its result comes back under
			// requestLocation; custom mode opens LocationPopup at the bottom of the screen.
			if (locationRadio1.isChecked()) {
				Intent intent = new Intent();
				intent.setClass(this, AttendanceLocationActivity.class);
				startActivityForResult(intent, requestLocation);
			} 
			if (locationRadio2.isChecked()) {
				new LocationPopup(this, new LocationPopup.PathSelectListener() {
							@Override
							public void onPathChanged(List<LinkageSource> lists) {
								String path = "";
								String provinceId = "";
								String cityId = "";
								String areaId = "";
								String provinceName = "";
								String cityName = "";
								String areaName = "";
								// With two levels the second item goes into the area fields and
								// the city fields stay empty, giving the path "A/B"; three levels
								// fill province, city and area, giving "A/B/C". Any other count
								// leaves all values and the path as "".
								if (lists.size() == 2) {
									LinkageSource province = lists.get(0);
									LinkageSource city = lists.get(1);
									provinceId = province.get_id();
									provinceName = province.getName();
									areaId = city.get_id();
									areaName = city.getName();
									path = provinceName + "/" + areaName;
								} else if (lists.size() == 3) {
									LinkageSource province = lists.get(0);
									LinkageSource city = lists.get(1);
									LinkageSource area = lists.get(2);
									provinceId = province.get_id();
									provinceName = province.getName();
									cityId = city.get_id();
									cityName = city.getName();
									areaId = area.get_id();
									areaName = area.getName();
									path = provinceName + "/" + cityName + "/"
											+ areaName;
								}
								// Overwrites the custom location map each time the popup reports a
								// new path; it is sent only while the custom radio is checked.
								customLocationParams.clear();
								customLocationParams.put("provinceCode", provinceId);
								customLocationParams.put("province", provinceName);
								customLocationParams.put("cityCode", cityId);
								customLocationParams.put("city", cityName);
								customLocationParams.put("areaCode", areaId);
								customLocationParams.put("area", areaName);
								mapSelectText.setText(path);
							}

						}).showAtLocation(getWindow().getDecorView(),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.ll_contract_propertyActivity:
			// The contract list gets type 3 for classType 1 and 2 otherwise; request code 26 is
			// matched in onActivityResult.
			startActivityForResult(
					new Intent(this, ContracListActivity.class).putExtra(
              "type", (classType == 1 ? 3 : 2)), 26);
			break;
		case R.id.ll_maintainMember_propertyActivity:
			// Uses this row's view id as the request code, with the pool option turned off.
			startActivityForResult(new Intent(this,
          AppointSelectMemberActivity.class).putExtra("title",
          getResources().getString(
              R.string.select_maintenance_personnel))
          .putExtra("isShowPool", false), v.getId());
			break;
		// The status names are built for every class, but the picker only opens for classType 2;
		// for classType 1 the click does nothing.
		case R.id.tv_state_property:
			List<String> statusNames = new ArrayList<>();
			statusNames.add(getResources().getString(R.string.idle_status));
			statusNames.add(getResources().getString(R.string.in_use_status));
			statusNames.add(getResources().getString(R.string.borrowed_status));
			statusNames.add(getResources().getString(R.string.under_repair_status));
			statusNames.add(getResources().getString(R.string.pending_disposal_status));
			statusNames.add(getResources().getString(R.string.disposed_status));
			if (classType == 2) {
				OptionsPickerView<String> typePicker = new OptionsPickerBuilder(
						this, new OnOptionsSelectListener() {

							@Override
							public void onOptionsSelect(int options1, int option2,
									int options3, View v) {
								stateText.setText(statusNames.get(options1));
								// Maps picker index to the status code sent to the server: indexes
								// 0 to 5 become statusType 1 to 6, so picking the third entry
								// sends 3.
								if (options1 == 0) {
									statusType = 1;
								} else if (options1 == 1) {
									statusType = 2;
								} else if (options1 == 2) {
									statusType = 3;
								} else if (options1 == 3) {
									statusType = 4;
								} else if (options1 == 4) {
									statusType = 5;
								} else if (options1 == 5) {
									statusType = 6;
								}
							}
						}).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_))
						.setCancelText(getResources().getString(R.string.cancel)).build();
				typePicker.setPicker(statusNames);
				typePicker.show();
			}
			break;
		case R.id.tv_usesdepart:
		case R.id.tv_duty_depart:
			// Both department rows open the same picker with an empty preselection; the result is
			// routed by classType.
			Intent intent = new Intent(this,
					MultiSelectDepartmentActivity.class);
			intent.putExtra("selectDepartmentIds", new ArrayList<String>());
			startActivityForResult(intent, requestDepartment);
			break;
		case R.id.tv_unit_sort:
			// 设备分类
			startActivityForResult(new Intent(this, PropertyTypeActivity.class)
              .putExtra("typeList", (Serializable) propertyTypes), 85);
			break;

		case R.id.tv_accounting:
			// 核算单位
				final List<String> items = new ArrayList<>();
				// Builds names in accountingKeys order so the chosen index maps to the same key,
				// which becomes accountingId.
				for (String id:accountingKeys) {
					items.add(accountingMap.get(id));
				}
				OptionsPickerView<String> accountPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						accountingText.setText(items.get(options1));
						accountingId = accountingKeys.get(options1);
					}
				}).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
				accountPicker.setPicker(items);
				accountPicker.show();
			break;

		case R.id.tv_from:
			// 添加来源
			hideKeyboard();
			// Source options depend on classType; with any other classType the picker opens with
			// no items.
			List<String> sources = new ArrayList<String>();
			if (classType == 1) {
				sources.add(getResources().getString(R.string.purchased_from_us));
				sources.add(getResources().getString(R.string.not_purchased_from_us));
			} else if (classType == 2) {
				sources.add(getResources().getString(R.string.purchase_source));
				sources.add(getResources().getString(R.string.donation_source));
				sources.add(getResources().getString(R.string.self_built_source));
				sources.add(getResources().getString(R.string.other_source));
			}
			OptionsPickerView<String> sourcePicker = new OptionsPickerBuilder(
					this, new OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3, View v) {
							// Stores the source code for the chosen index: classType 1 uses codes
							// 1 and 2, classType 2 uses 3 to 6. For example, picking the donation
							// entry in classType 2 sets sourceType to 4.
							if (classType == 1) {
								if (options1 == 0) {
									sourceType = 1;
									sourceText.setText(getResources().getString(
											R.string.purchased_from_us));
								} else if (options1 == 1) {
									sourceType = 2;
									sourceText.setText(getResources().getString(
											R.string.not_purchased_from_us));
								}
							} else if (classType == 2) {
								if (options1 == 0) {
									sourceType = 3;
									sourceText.setText(getResources().getString(
											R.string.purchase_source));
								} else if (options1 == 1) {
									sourceType = 4;
									sourceText.setText(getResources().getString(
											R.string.donation_source));
								} else if (options1 == 2) {
									sourceType = 5;
									sourceText.setText(getResources().getString(
											R.string.self_built_source));
								} else if (options1 == 3) {
									sourceType = 6;
									sourceText.setText(getResources().getString(
											R.string.other_source));
								}
							}
						}
					}).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
			sourcePicker.setPicker(sources);
			sourcePicker.show();
			break;

		case R.id.tv_member_select:
			// 主要负责人
			Intent intent1 = new Intent();
			intent1.setClass(this,
					MemberSelectCallbackActivity.class);
			// Starts member selection with empty id lists, so nothing is preselected or excluded;
			// the chosen id comes back as "single_select".
			intent1.putExtra("selectType", 0);
			intent1.putExtra("totalMemberIds", new ArrayList<String>());
			intent1.putExtra("excludeMemberIds", new ArrayList<String>());
			intent1.putExtra("exitsMemberIds", new ArrayList<String>());
			startActivityForResult(intent1, requestMember);
			break;
		case R.id.tv_tagname_select:
			// 客户标签
			List<String> crmClientIds = new ArrayList<String>();
			// Passes the current client id as the selection; before any choice this is a one-item
			// list holding "".
			crmClientIds.add(crmClientId);
			Intent intent2 = new Intent(this,
					CrmSelectActivity.class);
			intent2.putExtra("selectType", 1); // 单选
			intent2.putExtra("maxSelectCount", 1);
			intent2.putExtra("crmClientIds",
					(ArrayList<String>) crmClientIds);
			intent2.putExtra("type", 9);

			startActivityForResult(intent2, requestCrm);
			break;
		case R.id.property_detail_repair_date_begin:
			// 质保期开始时间
			hideKeyboard();
			// Day-only picker opened on today's date; the chosen date is written as yyyy-MM-dd
			// into the warranty start text.
			TimePickerView pickBegin = new TimePickerBuilder(this, new OnTimeSelectListener() {

						@Override
						public void onTimeSelect(Date date, View v) {
							String time = CommonUtils.formatDate(date,
									"yyyy-MM-dd");
							repairBeginText.setText(time);
						}
					}).setType(new boolean[] { true, true, true, false,
							false, false })
					.setLabel(getResources().getString(R.string.year),
							getResources().getString(R.string.month),
							getResources().getString(R.string.day), "",
							"", "").isCenterLabel(false).isCyclic(false).build();
			Calendar calendarBegin = Calendar.getInstance();
			pickBegin.setDate(calendarBegin);
			pickBegin.show();
			break;
		// Same day-only picker for the start date row, which only the classType 2 layout shows.
		case R.id.property_start_time:
			// 启用时间
			hideKeyboard();
			TimePickerView pickerStart = new TimePickerBuilder(this, new OnTimeSelectListener() {

						@Override
						public void onTimeSelect(Date date, View v) {
							String time = CommonUtils.formatDate(date,"yyyy-MM-dd");
							startTimeText.setText(time);
						}
					}).setType(new boolean[] { true, true, true, false,false, false })
					.setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
							getResources().getString(R.string.day), "","", "").isCenterLabel(false).isCyclic(false).build();
			Calendar calendarStart = Calendar.getInstance();
			pickerStart.setDate(calendarStart);
			pickerStart.show();
			break;
		// Same picker for the warranty end; start and end are not compared with each other.
		case R.id.property_detail_repair_date_over:
			// 质保期结束时间
			hideKeyboard();
			TimePickerView pickOver = new TimePickerBuilder(this, new OnTimeSelectListener() {

						@Override
						public void onTimeSelect(Date date, View v) {
							String time = CommonUtils.formatDate(date,"yyyy-MM-dd");
							repairEndText.setText(time);
						}
					}).setType(new boolean[] { true, true, true, false,false, false })
					.setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
							getResources().getString(R.string.day), "","", "").isCenterLabel(false).isCyclic(false).build();
			Calendar calendarOver = Calendar.getInstance();
			pickOver.setDate(calendarOver);
			pickOver.show();
			break;
		// Uses the same index mapping as the accounting picker, over storageLocationKeys and
		// storageLocationMap.
		case R.id.tv_storage_location:
			// 存放位置
			final ArrayList<String> itemIds = new ArrayList<>();
			for (String key:storageLocationKeys) {
				itemIds.add(storageLocationMap.get(key));
			}
			OptionsPickerView storagePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

				@Override
				public void onOptionsSelect(int options1, int option2,
						int options3, View v) {
					storageLocationText.setText(itemIds.get(options1));
					storageLocationId = storageLocationKeys.get(options1);
				}
			}).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
			storagePicker.setPicker(itemIds);
			storagePicker.show();
			break;
		// Save: reads every input, runs the checks in a fixed order and stops at the first failure
		// with a toast, then builds the product map and sends it.
		case R.id.tv_modify:
			// save
			String name = nameEdit.getText().toString();
			String productNo = productNoEdit.getText().toString();
			String sheetNo = serialNoEdit.getText().toString();
			// The warranty texts are cast straight to String rather than converted with toString.
			String repairTimeBegin = (String) repairBeginText.getText();
			String repairTimeOver = (String) repairEndText.getText();
			String fixedCycle = maintenanceCycleEdit.getText().toString();
			String responseTime = responseTimeEdit.getText().toString();
			String startTime = startTimeText.getText().toString();
			String address = mapSelectText.getText().toString();
			String detailAddress = addressDetailEdit.getText().toString();
			String source = sourceText.getText().toString();
			String productModel = unitTypeEdit.getText().toString();
			String status = "";
			// Status text is only read for classType 2; for other classes it stays "".
			if (classType == 2) {
				status = stateText.getText().toString();
			}
			String contact = addressDetailEdit.getText().toString();
			// The department text comes from the duty row for classType 1 and from the using row
			// otherwise.
			String department = (classType == 1 ? dutyDepartText : usesDepartText).getText().toString();
			String category = unitSortText.getText().toString();
			String financialUnit = accountingText.getText().toString();
			String originalValue = originalValueText.getText().toString();
			// tag ends up holding the remark text and is sent as "remark"; the chain also
			// overwrites contact with that same text.
			String tag = contact = remarkEdit.getText().toString();
			String completedCycle = maintenanceCycleEdit.getText().toString();
			// Each preset check requires its row to be visible and its need flag set, so a hidden
			// row never blocks saving even if the template marks it required.
			if (nameLayout.getVisibility() == View.VISIBLE && needProductName
					&& TextUtils.isEmpty(name)) {
				// 名称
				showToast(getResources().getString(R.string.enter_asset_name));
				return;
			}
			if (productNoLayout.getVisibility() == View.VISIBLE
					&& needProductNo && TextUtils.isEmpty(productNo)) {
				// 设备编号
				showToast(getResources().getString(R.string.asset_id_required));
				return;
			}
			if (unitSortLayout.getVisibility() == View.VISIBLE
					&& needCategory && TextUtils.isEmpty(category)) {
				// 设备分类
				showToast(getResources().getString(R.string.asset_category_required));
				return;
			}
			if (sheetNoLayout.getVisibility() == View.VISIBLE
					&& needSerialNo && TextUtils.isEmpty(sheetNo)) {
				// 序列号
				showToast(getResources().getString(R.string.serial_name_required));
				return;
			}
			if (getTimeLayout.getVisibility() == View.VISIBLE && needArriveTime && TextUtils.isEmpty(responseTime)) {
				// 最晚响应时间
				showToast(getResources().getString(R.string.response_time_required));
				return;
			}
			if (startTimeLayout.getVisibility() == View.VISIBLE&& needStartDate&& TextUtils.isEmpty(startTime)) {
				// 启用日期
				showToast(getResources().getString(R.string.activation_date_required));
				return;
			}
			// The warranty period counts as missing when either the start or the end date is
			// empty.
			if (repairDayLayout.getVisibility() == View.VISIBLE
					&& needServiceTime&&(TextUtils.isEmpty(repairTimeBegin)|| TextUtils.isEmpty(repairTimeOver))) {
				// 质保期
				showToast(getResources().getString(R.string.warranty_date_required));
				return;
			}
			if (addressLayout.getVisibility() == View.VISIBLE && needLocationName && TextUtils.isEmpty(address)) {
				// 所在位置
				showToast(getResources().getString(R.string.asset_address_required));
				return;
			}
			if (fromLayout.getVisibility() == View.VISIBLE && needSource
					&& TextUtils.isEmpty(source)) {
				// 来源
				showToast(getResources().getString(R.string.asset_source_required));
				return;
			}
			if (unitTypeLayout.getVisibility() == View.VISIBLE&& needProductModel && TextUtils.isEmpty(productModel)) {
				// 设备型号
				showToast(getResources().getString(R.string.device_model_required));
				return;
			}
			// Status is only checked for classType 2, matching the class check on the status
			// picker.
			if (stateLayout.getVisibility() == View.VISIBLE
					&& needStatus && TextUtils.isEmpty(status)&&classType==2) {
				// 设备状态
				showToast(getResources().getString(R.string.asset_status_required));
				return;
			}
			if (dutyDepartLayout.getVisibility() == View.VISIBLE&&classType==1&&needDutyDepart&& TextUtils.isEmpty(department)) {
				// 责任部门
				showToast(getResources().getString(R.string.responsible_dept_required));
				return;
			}
			if (usesDepartLayout.getVisibility() == View.VISIBLE&&classType==2&&needUsesDepart&& TextUtils.isEmpty(department)) {
				// 使用部门
				showToast(getResources().getString(R.string.using_dept_required));
				return;
			}
			if (accountingLayout.getVisibility() == View.VISIBLE&&classType==2&&needFinancialUnit&& TextUtils.isEmpty(financialUnit)) {
				// 核算单位
				showToast(getResources().getString(R.string.company_required));
				return;
			}
			if (originalValueLayout.getVisibility() == View.VISIBLE&&classType==2&&needOriginalValue&& TextUtils.isEmpty(originalValueText.getText().toString())) {
				// 原值
				showToast(getResources().getString(R.string.original_value_required));
				return;
			}
			if (maintainMemberLayout.getVisibility() == View.VISIBLE
					&& needServiceEngineer && TextUtils.isEmpty(maintainMemberId)) {
				// 维保人员
				showToast(getResources().getString(R.string.select_maintenance_members));
				return;
			}
			// Contract and member checks test the stored selections, not the displayed texts.
			if (contractLayout.getVisibility() == View.VISIBLE&& needContract && contractIds.size() == 0) {
				// 签约合同
				showToast(getResources().getString(R.string.select_contract));
				return;
			}
			if (memberLayout.getVisibility() == View.VISIBLE && needAssignee&&members.size()==0) {
				// 主要负责人
				showToast(classType==1?getResources().getString(R.string.engineer_required):getResources().getString(R.string.user_required));
				return;
			}
			// The customer tag check tests the tag name list, which tag taps can empty while
			// crmClientId keeps its value.
			if (tagLayout.getVisibility() == View.VISIBLE
					&& needTag && customerTagNames.size() <= 0) {
				// 客户标签
				showToast(getResources().getString(R.string.customer_required));
				return;
			}
			if (remarkLayout.getVisibility() == View.VISIBLE&& needRemark && TextUtils.isEmpty(tag)) {
				// 备注
				showToast(getResources().getString(R.string.enter_remark));
				return;
			}
			// The cycle counts as missing when empty or exactly "0"; a value such as "0.0" passes
			// this check.
			if (fixedDayLayout.getVisibility() == View.VISIBLE
					&& needFixedCycle&&(TextUtils.isEmpty(completedCycle) ||completedCycle.equals("0"))) {
				// 定期维保
				showToast(getResources().getString(R.string.maintenance_date_required));
				return;
			}
			// Repeats the 10000 limit only when the cycle is required; the text watcher already
			// keeps the field under the limit while typing.
			if (needFixedCycle&&!TextUtils.isEmpty(fixedCycle) && Double.parseDouble(fixedCycle) > 10000) {
				showToast(getResources().getString(R.string.maintenance_cycle_limit));
				return;
			}

			// Checks required custom fields by type: types 4 and 7 need a non-empty list, type 6
			// needs at least one member, and types 0, 1, 2, 3, 5, 8 and 11 need a non-empty value.
			// Types 0, 1 and 11 use the "please enter" prompt and the others the "select" prompt.
			for (MyCustomField field : customFields) {
				if (field.getIsNeed()) {
					if (field.getType() == 0) {
						if (TextUtils.isEmpty(field.getFieldValue())) {
							showToast(getResources().getString(R.string.please_enter)+ field.getFieldName());
							return;
						}
					}
					if (field.getType() == 1) {
						if (TextUtils.isEmpty(field.getFieldValue())) {
							showToast(getResources().getString(R.string.please_enter) + field.getFieldName());
							return;
						}
					}
					if (field.getType() == 2) {
						if (TextUtils.isEmpty(field .getFieldValue())) {
							showToast(getResources().getString(R.string.select_1) + field.getFieldName());
							return;
						}
					}
					if (field.getType() == 3) {
						if (TextUtils.isEmpty(field.getFieldValue())) {
							showToast(getResources().getString(R.string.select_1) + field.getFieldName());
							return;
						}
					}
					if (field.getType() == 4) {
						if (field.getFieldListValue().size() == 0) {
							showToast(getResources().getString(R.string.select_1) + field.getFieldName());
							return;
						}
					}
					if (field.getType() == 5) {
						if (TextUtils.isEmpty(field.getFieldValue())) {
							showToast(getResources().getString(R.string.select_1) + field.getFieldName());
							return;
						}
					}
					if (field.getType() == 6) {
						if (field.getMembers().size() == 0) {
							showToast(getResources().getString(R.string.select_1) + field.getFieldName());
							return;
						}
					}
					if (field.getType() == 7) {
						if (field.getFieldListValue().size() == 0) {
							showToast(getResources().getString(R.string.select_1) + field.getFieldName());
							return;
						}
					}
					if (field.getType() == 8) {
						if (TextUtils.isEmpty(field.getFieldValue())) {
							showToast(getResources().getString(R.string.select_1) + field.getFieldName());
							return;
						}
					}
					if (field.getType() == 11) {
                        if (TextUtils.isEmpty(field.getFieldValue())) {
                            showToast(getResources().getString(R.string.please_enter)
                                + field.getFieldName());
                            return;
                        }
                    }
				}
			}
			// Builds the custom field payload keyed by field id; a field of a type not listed
			// below is neither checked nor sent.
			Map<String, Object> fields = new HashMap<>();
			for (MyCustomField field : customFields) {
				if (field.getType() == 0) {
					fields.put(field.get_id(), field.getFieldValue());
				}
				if (field.getType() == 1) {
					fields.put(field.get_id(), field.getFieldValue());
				}
				if (field.getType() == 2) {
					fields.put(field.get_id(), field.getFieldValue());
				}
				if (field.getType() == 3) {
					fields.put(field.get_id(), field.getFieldValue());
				}
				// Type 4 sends its value list as a list, whereas type 7 below sends the same kind
				// of list joined into one comma-separated string.
				if (field.getType() == 4) {
					fields.put(field.get_id(), field.getFieldListValue());
				}
				if (field.getType() == 5) {
					fields.put(field.get_id(), field.getFieldValue());
				}
				// Type 6 sends the user ids of its members, not the Member objects.
				if (field.getType() == 6) {
					List<String> memberids = new ArrayList<>();
					for (Member member : field.getMembers()) {
						memberids.add(member.getUserid());
					}
					fields.put(field.get_id(), memberids);
				}
				if (field.getType() == 7) {
					fields.put(field.get_id(),
							CommonUtils.joinWithComma(field
									.getFieldListValue()));
				}
				if (field.getType() == 8) {
					fields.put(field.get_id(), field.getFieldValue());
				}
				if (field.getType() == 11) {
                    fields.put(field.get_id(), field.getFieldValue());
                }
			}
			// Assignees are sent as user ids taken from the shared members list.
			List<String> memberIds = new ArrayList<>();
			for (Member member : members) {
				memberIds.add(member.getUserid());
			}
			locationParams.clear();
			// 位置信息
			if (locationType.equals("0")) {
				// Only the map for the checked mode is sent; with nothing chosen for that mode an
				// empty map is sent.
				locationParams.putAll(attendanceLocationParams);
			} else if (locationType.equals("1")) {
				locationParams.putAll(customLocationParams);
			}
			// 添加资产: the keys saveProduct reads; its answer reaches responseHandler as
			// ADD_PROPERTY_SUCCESS or ADD_PROPERTY_FAILED.
			List<String> serviceEngineers = new ArrayList<>();
			// An empty maintenance id sends an empty "serviceEngineer" list instead of a list
			// holding "".
			if (!TextUtils.isEmpty(maintainMemberId)) {
				serviceEngineers.add(maintainMemberId);
			}
			Map<String, Object> product = new HashMap<>();
			product.put("method", "AddProduct");
			product.put("productName", name);
			product.put("productNo", productNo);
			product.put("seriNo", sheetNo);
			product.put("ServiceBeginTime", repairTimeBegin);
			product.put("ServiceOverTime", repairTimeOver);
			product.put("fixedServiceCycle", fixedCycle);
			product.put("arriveTimeHour", responseTime);
			product.put("startDateTime", startTime);
			product.put("assignee", memberIds);
			product.put("tagId", crmClientId);
			product.put("remark", tag);
			// "locationName" carries the whole location map and "addressType" carries the mode, so
			// the server gets the mode together with its fields.
			product.put("locationName", locationParams);
			product.put("addressDetail", detailAddress);
			product.put("addressType", locationType);
			// Sends the numeric codes set by the pickers; both are 0 if the user never picked.
			product.put("source", sourceType);
			product.put("status", statusType);
			// The department id is null until the department picker has returned a result.
			product.put("department", departmentId);
			product.put("productModel", productModel);
			product.put("financialUnitId", accountingId);
			product.put("equipmentCategoryId", unitSortId);
			product.put("originalValue", originalValue);
			product.put("serviceEngineer", serviceEngineers);
			product.put("contractIds", contractIds);
			product.put("configMap", fields);
			// The progress dialog stays until responseHandler receives the save result.
			showProgress(getResources().getString(R.string.please_wait), false);
			// The template id is sent beside the product map, so a template must have been
			// applied; the template check at the top of onClick already requires that.
			WorkOrderApi.getInstance().saveProduct(userInfo.getAccount(), userInfo.getId(), templateId, classType, product,
					new IndexedCallback<String>() {
						@Override
						public void onItem(int nKey, String obj) {
							Message msg = new Message();
							msg.obj = obj;
							msg.what = nKey;
							responseHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(int nKey, String failureInfor) {
							Message msg = new Message();
							msg.obj = failureInfor;
							msg.what = nKey;
							responseHandler.sendMessage(msg);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadIntentArgs, because initViews looks up its views with
		// findViewById.
		setContentView(R.layout.activity_property_detail);
		// Read from the application object before any request is made.
		userInfo = ((UCApplication) UCApplication.getAppContext())
				.getUserInfo();
		loadIntentArgs();
	}

	/**
	 * Draws each member as a deletable tag showing its display name, reading from the list it
	 * shares with the activity.
	 */
	private class MemberTagAdapter extends TagAdapter<Member> {

		public MemberTagAdapter(List<Member> datas) {
			super(datas);
		}

		@Override
		public View getView(FlowLayout parent, int position, Member value) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_tv_delete_margin5, parent, false);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_title_item_tv_delete);
			textView.setText(value.getDisplayname());
			return view;
		}

	}

	/**
	 * Reads the label from customerTagNames by position instead of using the value it is handed;
	 * both come from the same list.
	 */
	private class CustomerTagAdapter extends TagAdapter<String> {

		public CustomerTagAdapter(List<String> datas) {
			super(datas);
		}

		@Override
		public View getView(FlowLayout parent, int position, String value) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_tv_delete_margin5, parent, false);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_title_item_tv_delete);
			textView.setText(customerTagNames.get(position));
			return view;
		}

	}

	/**
	 * Creates the shared lists before onCreate runs, since initViews hands members and
	 * customerTagNames to the tag adapters and later code only clears and refills them.
	 */
	public PropertyAddActivity() {
		members = new ArrayList<>();
		customerTagNames = new ArrayList<>();
		contractIds = new ArrayList<>();
		customFields = new ArrayList<>();
		accountingKeys = new ArrayList<>();
		storageLocationKeys = new ArrayList<>();
	}

}
