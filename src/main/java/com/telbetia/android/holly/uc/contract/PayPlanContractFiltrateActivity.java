/*
 * Shows a filter form for payment-plan contracts, prefills it from the launching Intent's extras,
 * and returns the edited criteria to the caller as result extras under the same keys. onCreate
 * sets the layout. loadIntentExtras then copies each extra into a field, initViews binds the views
 * and displays those values, and loadFilterTypes fetches the receipt-type map in the background.
 * The fields hold the current criteria. Pickers and the two child screens (department selection
 * and member search) update them as the user chooses. The confirm button reads the text boxes,
 * checks each range and only then sets RESULT_OK and finishes, while the reset button clears
 * fields and views in place.
 */
package com.telbetia.android.holly.uc.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SearchActivity;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps every criterion both in a field and in its view. Each picker callback updates the two
 * together so they stay in step, and only the free-text boxes are copied into fields later, at
 * confirm time.
 */
public class PayPlanContractFiltrateActivity extends UcBaseActivity {

	/**
	 * Date strings in yyyy-MM-dd form, or empty for no bound; confirm parses them with that same
	 * pattern to compare them.
	 */
	private String beginTime = "";
	private String endTime = "";
	private TextView tv_contractLoginStartDate_payPlanContractFiltrateActivity;
	private TextView tv_contractLoginEndDate_payPlanContractFiltrateActivity;
	private TextView tv_contractDepartment_payPlanContractFiltrateActivity;
	/**
	 * Empty means no department; onActivityResult keeps at most one id here.
	 */
	private String departmentId = "";
	private TextView tv_contractPeople_payPlanContractFiltrateActivity;
	private String assigneeId = "";
	private EditText et_contractName_payPlanContractFiltrateActivity;
	private EditText et_contractNo_payPlanContractFiltrateActivity;
	private String contractName = "";
	private String contractNo = "";
	private TextView tv_contractState_payPlanContractFiltrateActivity;
	/**
	 * "0" means no state filter, and "1" to "4" stand for unsigned, signed, closed and invalid.
	 * These codes equal the index of the label in the state picker's list.
	 */
	private String status = "0";
	private TextView tv_contractReceiptType_payPlanContractFiltrateActivity;
	private String typeId = "";
	private EditText et_planNo_payPlanContractFiltrateActivity;
	private String planNo = "";
	/**
	 * 0 is no pay-condition filter, 1 is unpaid and 2 is paid, matching the index in the
	 * pay-condition picker.
	 */
	private int range = 0;
	private TextView tv_contractPayCondition_payPlanContractFiltrateActivity;
	private EditText et_contractStartMoney_payPlanContractFiltrateActivity;
	/**
	 * Travels in and out under the extra key "contractAmount1", while the maximum uses
	 * "contractAmount2".
	 */
	private String contractAmountMin = "";
	private EditText et_contractEndMoney_payPlanContractFiltrateActivity;
	private String contractAmountMax = "";
	private TextView tv_contractBalanceBeginMonth_payPlanContractFiltrateActivity;
	/**
	 * Month strings in yyyy-MM form, compared at confirm when both are set.
	 */
	private String balanceBeginMonth = "";
	private TextView tv_contractBalanceEndMonth_payPlanContractFiltrateActivity;
	private String balanceEndMonth = "";
	private TextView tv_contractPayQualifiedTime_payPlanContractFiltrateActivity;
	/**
	 * 0 is none, 1 uses the "yellowLimit" day count, 2 uses "redLimit" and 3 means today; it is
	 * also the index in the qualified-time picker.
	 */
	private int qualifiedType;
	/**
	 * Day limits keyed "yellowLimit" and "redLimit", read from the Intent only; they feed labels
	 * and end-date arithmetic but are not returned in the result.
	 */
	private Map<String, Integer> qualifiedConfig = new HashMap<>();
	private TextView tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity;
	private String qualifiedStartTime = "";
	private TextView tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity;
	private String qualifiedEndTime = "";
	private UserInfo userInfo;
	/**
	 * Receipt type id to display label, filled asynchronously by loadFilterTypes; it stays empty
	 * until the request succeeds.
	 */
	private Map<String, String> typeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_plan_contract_filtrate);
		// loadIntentExtras also builds the views and starts the type request, so all setup runs
		// from this one call.
		loadIntentExtras();
    }

	private void loadIntentExtras() {
		// The account and id are needed by loadFilterTypes for the type request.
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

		typeMap = new HashMap<>();
		// TextUtils.isEmpty is true for null as well as "", so a missing extra becomes "" and
		// later isEmpty checks and setText calls get a string rather than null.
		beginTime = (TextUtils.isEmpty(getIntent().getStringExtra("beginTime"))) ? ""
				: getIntent().getStringExtra("beginTime");
		endTime = (TextUtils.isEmpty(getIntent().getStringExtra("endTime"))) ? ""
				: getIntent().getStringExtra("endTime");
		departmentId = (TextUtils.isEmpty(getIntent().getStringExtra("departmentId"))) ? ""
				: getIntent().getStringExtra("departmentId");
		assigneeId = (TextUtils.isEmpty(getIntent().getStringExtra("assigneeId"))) ? ""
				: getIntent().getStringExtra("assigneeId");
		contractName = (TextUtils.isEmpty(getIntent().getStringExtra("contractName"))) ? ""
				: getIntent().getStringExtra("contractName");
		contractNo = (TextUtils.isEmpty(getIntent().getStringExtra("contractNo"))) ? ""
				: getIntent().getStringExtra("contractNo");
		// A missing status falls back to "0", the no-filter code, instead of "".
		status = (TextUtils.isEmpty(getIntent().getStringExtra("status"))) ? "0"
				: getIntent().getStringExtra("status");
		typeId = (TextUtils.isEmpty(getIntent().getStringExtra("typeId"))) ? ""
				: getIntent().getStringExtra("typeId");
		planNo = (TextUtils.isEmpty(getIntent().getStringExtra("planNo"))) ? ""
				: getIntent().getStringExtra("planNo");
		// Integer extras default to 0, the no-filter value for both range and qualifiedType.
		range = getIntent().getIntExtra("range", 0);
		contractAmountMin = (TextUtils.isEmpty(getIntent().getStringExtra("contractAmount1"))) ? ""
				: getIntent().getStringExtra("contractAmount1");
		contractAmountMax = (TextUtils.isEmpty(getIntent().getStringExtra("contractAmount2"))) ? ""
				: getIntent().getStringExtra("contractAmount2");
		balanceBeginMonth = (TextUtils.isEmpty(getIntent().getStringExtra("balanceBeginMonth"))) ? ""
				: getIntent().getStringExtra("balanceBeginMonth");
		balanceEndMonth = (TextUtils.isEmpty(getIntent().getStringExtra("balanceEndMonth"))) ? ""
				: getIntent().getStringExtra("balanceEndMonth");
		qualifiedType = getIntent().getIntExtra("qualified", 0);
		// A value made only of digits gives an empty map; any other value is parsed as a JSON
		// object of string keys to integer values, for example yellowLimit and redLimit day
		// counts.
		qualifiedConfig = TextUtils.isDigitsOnly(getIntent().getStringExtra("qualifiedConfig")) ? new HashMap<String, Integer>() : JSON.parseObject(getIntent().getStringExtra("qualifiedConfig"), new TypeReference<Map<String, Integer>>() {});
		qualifiedStartTime = (TextUtils.isEmpty(getIntent().getStringExtra("qualifiedStartTime"))) ? ""
				: getIntent().getStringExtra("qualifiedStartTime");
		qualifiedEndTime = (TextUtils.isEmpty(getIntent().getStringExtra("qualifiedEndTime"))) ? ""
				: getIntent().getStringExtra("qualifiedEndTime");

		// initViews must run before loadFilterTypes, because the type callback writes to the
		// receipt-type TextView that initViews looks up.
		initViews();
		loadFilterTypes();
	}

	private void loadFilterTypes() {
		showProgress(getResources().getString(R.string.please_wait), false);
		// Both callback branches hand their work to the main thread through
		// CommonUtils.runOnMainThread before dismissing the progress or touching any view.
		WorkOrderApi.getInstance().queryTypeAndProject(userInfo.getAccount(), userInfo.getId(), 2, new IndexedCallback<Map<String, Object>>(){
			@Override
			public void onItem(int index, final Map<String, Object> data) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// putAll adds the server entries to the map created in loadIntentExtras;
						// the value is cast unchecked to a string-to-string map.
						typeMap.putAll((Map<String, String>) data.get("typeMap"));
						// An incoming typeId gets its label only once the map arrives; an id
						// absent from the map leaves the field blank while typeId itself is kept.
						if( !TextUtils.isEmpty(typeId) ) {
							if( typeMap.containsKey(typeId) ) {
								tv_contractReceiptType_payPlanContractFiltrateActivity.setText(typeMap.get(typeId));
							}
						}
					}
				});
			}

			@Override
			public void onFailure(int errorCode, final String message) {
				CommonUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						// On failure typeMap stays empty, so the receipt-type picker offers only
						// its placeholder row.
						PayPlanContractFiltrateActivity.this.showToast(message);
					}
				});
			}
		});
	}

	private void initViews() {
		// The title text and back button live inside the shared publicTitle include, so they are
		// found through that view.
		View publicTitle = findViewById(R.id.publicTitle);
		TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.filter_payment_plan_details));
		LinearLayout img_pb_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
		img_pb_title_back.setVisibility(View.VISIBLE);


		tv_contractLoginStartDate_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractLoginStartDate_payPlanContractFiltrateActivity);
		tv_contractLoginEndDate_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractLoginEndDate_payPlanContractFiltrateActivity);
		LinearLayout ll_contractDepartment_payPlanContractFiltrateActivity = (LinearLayout) findViewById(R.id.ll_contractDepartment_payPlanContractFiltrateActivity);
		tv_contractDepartment_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractDepartment_payPlanContractFiltrateActivity);
		LinearLayout ll_contractPeople_payPlanContractFiltrateActivity = (LinearLayout) findViewById(R.id.ll_contractPeople_payPlanContractFiltrateActivity);
		tv_contractPeople_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractPeople_payPlanContractFiltrateActivity);
		et_contractName_payPlanContractFiltrateActivity = (EditText) findViewById(R.id.et_contractName_payPlanContractFiltrateActivity);
		et_contractNo_payPlanContractFiltrateActivity = (EditText) findViewById(R.id.et_contractNo_payPlanContractFiltrateActivity);
		LinearLayout ll_contractState_payPlanContractFiltrateActivity = (LinearLayout) findViewById(R.id.ll_contractState_payPlanContractFiltrateActivity);
		tv_contractState_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractState_payPlanContractFiltrateActivity);
		LinearLayout ll_contractPayType_payPlanContractFiltrateActivity = (LinearLayout) findViewById(R.id.ll_contractPayType_payPlanContractFiltrateActivity);
		tv_contractReceiptType_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractReceiptType_payPlanContractFiltrateActivity);
		et_planNo_payPlanContractFiltrateActivity = (EditText) findViewById(R.id.et_planNo_payPlanContractFiltrateActivity);
		LinearLayout ll_contractPayCondition_payPlanContractFiltrateActivity = (LinearLayout) findViewById(R.id.ll_contractPayCondition_payPlanContractFiltrateActivity);
		tv_contractPayCondition_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractPayCondition_payPlanContractFiltrateActivity);
		et_contractStartMoney_payPlanContractFiltrateActivity = (EditText) findViewById(R.id.et_contractStartMoney_payPlanContractFiltrateActivity);
		et_contractEndMoney_payPlanContractFiltrateActivity = (EditText) findViewById(R.id.et_contractEndMoney_payPlanContractFiltrateActivity);
		tv_contractBalanceBeginMonth_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractBalanceBeginMonth_payPlanContractFiltrateActivity);
		tv_contractBalanceEndMonth_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractBalanceEndMonth_payPlanContractFiltrateActivity);
		tv_contractPayQualifiedTime_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractPayQualifiedTime_payPlanContractFiltrateActivity);
		tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity);
		tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity = (TextView) findViewById(R.id.tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity);
		Button bt_comfirm_payPlanContractFiltrateActivity = (Button) findViewById(R.id.bt_comfirm_payPlanContractFiltrateActivity);
		Button bt_restore_payPlanContractFiltrateActivity = (Button) findViewById(R.id.bt_restore_payPlanContractFiltrateActivity);

		// Each view shows the value restored from the Intent; ids are turned into names below.
		tv_contractLoginStartDate_payPlanContractFiltrateActivity.setText(beginTime);
		tv_contractLoginEndDate_payPlanContractFiltrateActivity.setText(endTime);
		// The department name and the member display name are looked up by id in the local DAOs
		// rather than taken from the Intent.
		tv_contractDepartment_payPlanContractFiltrateActivity.setText(new DepartmentDao(CommonUtils.getContext()).findById(departmentId).getName());
		tv_contractPeople_payPlanContractFiltrateActivity.setText(new MemberDao(CommonUtils.getContext()).getMemberById(assigneeId).getDisplayname());
		et_contractName_payPlanContractFiltrateActivity.setText(contractName);
		et_contractNo_payPlanContractFiltrateActivity.setText(contractNo);
		// Status codes map to labels here in the same order as the state picker list; "0" or any
		// other code leaves the view as the layout set it.
		if( "1".equals(status) ) {
			tv_contractState_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.unsigned));
		} else if( "2".equals(status) ) {
			tv_contractState_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.signed));
		} else if( "3".equals(status) ) {
			tv_contractState_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.closed));
		} else if( "4".equals(status) ) {
			tv_contractState_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.invalid));
		}
		et_planNo_payPlanContractFiltrateActivity.setText(planNo);
		// Range 0 is shown as an empty text, 1 as unpaid and 2 as paid, the same labels the
		// pay-condition picker uses.
		if( range == 0 ) {
			tv_contractPayCondition_payPlanContractFiltrateActivity.setText("");
		} else if( range == 1 ) {
			tv_contractPayCondition_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.filter_unpaid));
		} else if( range == 2 ) {
			tv_contractPayCondition_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.filter_paid));
		}
		et_contractStartMoney_payPlanContractFiltrateActivity.setText(contractAmountMin);
		et_contractEndMoney_payPlanContractFiltrateActivity.setText(contractAmountMax);
		tv_contractBalanceBeginMonth_payPlanContractFiltrateActivity.setText(balanceBeginMonth);
		tv_contractBalanceEndMonth_payPlanContractFiltrateActivity.setText(balanceEndMonth);
		// The label is built from the configured limit. For example, yellowLimit 7 gives the
		// filter_overdue text, then "7", then the days text.
		if( qualifiedType == 1 ) {
			tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.filter_overdue) + String.valueOf(qualifiedConfig.get("yellowLimit")) + getResources().getString(R.string.days));
		} else if( qualifiedType == 2 ) {
			tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.filter_overdue) + String.valueOf(qualifiedConfig.get("redLimit")) + getResources().getString(R.string.days));
		} else if( qualifiedType == 3 ) {
			tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.today));
		}
		tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity.setText(qualifiedStartTime);
		tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity.setText(qualifiedEndTime);

		// A single listener instance serves every clickable view and dispatches on the view id.
		FilterClickListener clickListener = new FilterClickListener();
		img_pb_title_back.setOnClickListener(clickListener);
		tv_contractLoginStartDate_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		tv_contractLoginEndDate_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		ll_contractDepartment_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		ll_contractPeople_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		ll_contractState_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		ll_contractPayType_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		ll_contractPayCondition_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		tv_contractBalanceBeginMonth_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		tv_contractBalanceEndMonth_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		bt_comfirm_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
		bt_restore_payPlanContractFiltrateActivity.setOnClickListener(clickListener);
	}

	/**
	 * Dispatches each click by view id. Date and month pickers write formatted strings, option
	 * pickers write codes equal to the chosen list index, and two rows open child screens. The
	 * confirm and reset buttons end the flow.
	 */
	private class FilterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Leaves without calling setResult, so the caller receives RESULT_CANCELED and
				// keeps its previous filter.
				case R.id.img_pb_title_back:
					finish();
					break;
                case R.id.tv_contractLoginStartDate_payPlanContractFiltrateActivity:
                    // Only the year, month and day columns are enabled by setType; labels are
                    // passed for all six columns, but the hidden ones are not shown.
                    TimePickerView loginStartDate = new TimePickerBuilder(PayPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							// Stored as yyyy-MM-dd, the pattern the confirm check parses.
							beginTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
							tv_contractLoginStartDate_payPlanContractFiltrateActivity.setText(beginTime);
						}
					}).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false).isCenterLabel(false)
                            .build();
                    // The picker opens on today's date, not on the date already chosen.
                    loginStartDate.setDate(Calendar.getInstance());
                    loginStartDate.show();
                    break;
                case R.id.tv_contractLoginEndDate_payPlanContractFiltrateActivity:
                    TimePickerView loginEndDate = new TimePickerBuilder(PayPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							endTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
							tv_contractLoginEndDate_payPlanContractFiltrateActivity.setText(endTime);
						}
					}).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false)
                            .build();
                    loginEndDate.setDate(Calendar.getInstance());
                    loginEndDate.show();
                    break;
				case R.id.ll_contractDepartment_payPlanContractFiltrateActivity:
				{
					// The current department is passed so the selection screen can preselect it;
					// with no department an empty list is sent.
					ArrayList<String> selectDepartmentIds = new ArrayList<>();
					if( !TextUtils.isEmpty(departmentId) ) {
						selectDepartmentIds.add(departmentId);
					}
					// selectMaxCount 1 limits the choice to one department, and request code 20 is
					// matched in onActivityResult.
					startActivityForResult(new Intent(PayPlanContractFiltrateActivity.this, MultiSelectDepartmentActivity.class)
							.putExtra("selectMaxCount", 1)
							.putExtra("selectDepartmentIds", selectDepartmentIds)
							, 20);
				}
					break;
				case R.id.ll_contractPeople_payPlanContractFiltrateActivity:
					// Request code 31 routes the chosen member back to onActivityResult; an empty
					// range list is passed under memberRangIds.
					startActivityForResult(new Intent(PayPlanContractFiltrateActivity.this, SearchActivity.class)
							.putExtra("searchType", 0)
							.putExtra("clickType", 1)
							.putExtra("memberDataType", 0)
							.putExtra("memberRangIds", new ArrayList<String>())
							, 31);
					break;
				case R.id.ll_contractState_payPlanContractFiltrateActivity:
				{
					// List positions double as status codes: index 0 is the placeholder and 1 to 4
					// match the codes initViews decodes.
					final List<String> labels = new ArrayList<>();
					labels.add(getResources().getString(R.string.select_1));
					labels.add(getResources().getString(R.string.unsigned));
					labels.add(getResources().getString(R.string.signed));
					labels.add(getResources().getString(R.string.closed));
					labels.add(getResources().getString(R.string.invalid));
					final OptionsPickerView levelPicker = new OptionsPickerBuilder(PayPlanContractFiltrateActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							// Choosing the placeholder resets status to the no-filter code "0" and
							// clears the label.
							if( options1 == 0 ) {
								status = 0 + "";
								tv_contractState_payPlanContractFiltrateActivity.setText("");
							} else {
								// For example, picking the closed label at index 3 stores "3", the
								// same code initViews turns back into the closed text.
								status = options1 + "";
								tv_contractState_payPlanContractFiltrateActivity.setText(labels.get(options1));
							}
						}
					}).isCenterLabel(false).setCyclic(false, false, false)
							.setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel))
							.build();
					levelPicker.setPicker(labels);
					levelPicker.show();
				}
					break;
				case R.id.ll_contractPayType_payPlanContractFiltrateActivity:
				{
					// The placeholder takes index 0, and the type labels follow in the map's
					// iteration order, which a HashMap does not fix.
					final List<String> labels = new ArrayList<>();
					labels.add(getResources().getString(R.string.select_1));
					Iterator<Map.Entry<String, String>> iterator = typeMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						labels.add(entry.getValue());
					}
					final OptionsPickerView levelPicker = new OptionsPickerBuilder(PayPlanContractFiltrateActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							if( options1 != 0 ) {
								// Map the chosen label back to its type id
								String label = labels.get(options1);
								Iterator<Map.Entry<String, String>> iterator = typeMap.entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry<String, String> entry = iterator.next();
									if( label.equals(entry.getValue()) ) {
										typeId = entry.getKey();
										tv_contractReceiptType_payPlanContractFiltrateActivity.setText(entry.getValue());
										return;
									}
								}
							} else {
								// The placeholder clears the type filter entirely.
								typeId = "";
								tv_contractReceiptType_payPlanContractFiltrateActivity.setText("");
							}
							
						}
					}).setCyclic(false, false, false).isCenterLabel(false)
							.setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel))
							.build();
					levelPicker.setPicker(labels);
					levelPicker.show();
				}
					break;
				case R.id.ll_contractPayCondition_payPlanContractFiltrateActivity:
				{
					// Index 0 is the placeholder, 1 is unpaid and 2 is paid, so the chosen index
					// is stored directly as range.
					final List<String> labels = new ArrayList<>();
					labels.add(getResources().getString(R.string.select_1));
					labels.add(getResources().getString(R.string.filter_unpaid));
					labels.add(getResources().getString(R.string.filter_paid));
					final OptionsPickerView levelPicker = new OptionsPickerBuilder(PayPlanContractFiltrateActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							if( options1 == 0 ) {
								range = 0;
								tv_contractPayCondition_payPlanContractFiltrateActivity.setText("");
							} else {
								range = options1;
								tv_contractPayCondition_payPlanContractFiltrateActivity.setText(labels.get(options1));
							}
						}
					}).setCyclic(false, false, false).isCenterLabel(false)
							.setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel))
							.build();
					levelPicker.setPicker(labels);
					levelPicker.show();
				}
					break;
				case R.id.tv_contractBalanceBeginMonth_payPlanContractFiltrateActivity:
					// Month pickers enable only the year and month columns and store yyyy-MM, the
					// pattern confirm parses for balance months.
					TimePickerView startMonthPicker = new TimePickerBuilder(PayPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							balanceBeginMonth = CommonUtils.formatDate(date,"yyyy-MM");
							tv_contractBalanceBeginMonth_payPlanContractFiltrateActivity.setText(balanceBeginMonth);
						}
					}).setType(new boolean[]{true, true, false, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false).isCenterLabel(false)
							.build();
					// Like the date pickers, this opens on the current month, not on the stored
					// value.
					startMonthPicker.setDate(Calendar.getInstance());
					startMonthPicker.show();
					break;
				case R.id.tv_contractBalanceEndMonth_payPlanContractFiltrateActivity:
					TimePickerView endMonthPicker = new TimePickerBuilder(PayPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							balanceEndMonth = CommonUtils.formatDate(date,"yyyy-MM");
							tv_contractBalanceEndMonth_payPlanContractFiltrateActivity.setText(balanceEndMonth);
						}
					}).setType(new boolean[]{true, true, false, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false)
							.build();
					endMonthPicker.setDate(Calendar.getInstance());
					endMonthPicker.show();
					break;
				case R.id.tv_contractPayQualifiedTime_payPlanContractFiltrateActivity:
				{
					// Labels are rebuilt on every opening from qualifiedConfig, so they use the
					// limits loaded from the Intent.
					final List<String> labels = new ArrayList<>();
					labels.add(getResources().getString(R.string.select_1));
					labels.add(getResources().getString(R.string.filter_overdue) + String.valueOf(qualifiedConfig.get("yellowLimit")) + getResources().getString(R.string.days));
					labels.add(getResources().getString(R.string.filter_overdue) + String.valueOf(qualifiedConfig.get("redLimit")) + getResources().getString(R.string.days));
					labels.add(getResources().getString(R.string.today));
					final OptionsPickerView levelPicker = new OptionsPickerBuilder(PayPlanContractFiltrateActivity.this, new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2, int options3, View v) {
							// The index becomes qualifiedType even for the placeholder. Choosing
							// index 0 clears only the label and leaves the start and end times as
							// they were.
							qualifiedType = options1;
							// Overdue options move the end date back by the configured number of days
							if( options1 == 0 ) {
								tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setText("");
							} else if( options1 == 1 ) {
								tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setText(labels.get(options1));
								qualifiedStartTime = "";
								// With yellowLimit 7, the end date becomes seven days before today
								// as yyyy-MM-dd. A missing limit gives an empty end date, and the
								// start date is cleared either way.
								qualifiedEndTime = qualifiedConfig.get("yellowLimit") == null ? "" : CommonUtils.formatDate(CommonUtils.addDays(new Date(), -qualifiedConfig.get("yellowLimit")), "yyyy-MM-dd");
								tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity.setText(qualifiedStartTime);
								tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity.setText(qualifiedEndTime);
							} else if( options1 == 2 ) {
								tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setText(labels.get(options1));
								qualifiedStartTime = "";
								// Same as the yellow case, but using the redLimit day count.
								qualifiedEndTime = qualifiedConfig.get("redLimit") == null ? "" : CommonUtils.formatDate(CommonUtils.addDays(new Date(), -qualifiedConfig.get("redLimit")), "yyyy-MM-dd");
								tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity.setText(qualifiedStartTime);
								tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity.setText(qualifiedEndTime);
							} else if( options1 == 3 ) {
								tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setText(labels.get(options1));
								qualifiedStartTime = "";
								// The today option sets the end date to the current date and
								// clears the start date.
								qualifiedEndTime = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
								tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity.setText(qualifiedStartTime);
								tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity.setText(qualifiedEndTime);
							}
						}
					}).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel))
							.setCyclic(false, false, false).build();
					levelPicker.setPicker(labels);
					levelPicker.show();
				}
					break;
				case R.id.tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity:
					// A manual start date can be chosen after a preset; it does not change
					// qualifiedType.
					TimePickerView startTimePicker = new TimePickerBuilder(PayPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							qualifiedStartTime = CommonUtils.formatDate(date,"yyy-MM-dd");
							tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity.setText(qualifiedStartTime);
						}
					}).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false)
							.build();
					startTimePicker.setDate(Calendar.getInstance());
					startTimePicker.show();
					break;
				case R.id.tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity:
					// A manual end date replaces any end date computed by the qualified-time
					// picker, while qualifiedType keeps its value.
					TimePickerView endTimePicker = new TimePickerBuilder(PayPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date, View v) {
							qualifiedEndTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
							tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity.setText(qualifiedEndTime);
						}
					}).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false)
							.build();
					endTimePicker.setDate(Calendar.getInstance());
					endTimePicker.show();
					break;
				case R.id.bt_comfirm_payPlanContractFiltrateActivity:
					// The text boxes are read only here, so typed text reaches the fields and the
					// result only when confirm is pressed.
					contractName = et_contractName_payPlanContractFiltrateActivity.getText().toString();
					contractNo = et_contractNo_payPlanContractFiltrateActivity.getText().toString();
					contractAmountMin = et_contractStartMoney_payPlanContractFiltrateActivity.getText().toString();
					contractAmountMax = et_contractEndMoney_payPlanContractFiltrateActivity.getText().toString();
					planNo = et_planNo_payPlanContractFiltrateActivity.getText().toString();
					// Each range check runs only when both ends are set. A later start shows its
					// own toast and returns, leaving the screen open, while equal values pass
					// because the comparison is strict.
					if( !TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)
							&& CommonUtils.parseDate(beginTime, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(endTime, "yyyy-MM-dd").getTime()) {
						showToast(getResources().getString(R.string.error_payment_date_range));
						return;
					}
					try {
						// Parsing happens only when both bounds are filled. For example, min "500"
						// and max "100" is rejected because 500 > 100, and non-numeric text such
						// as "abc" throws NumberFormatException, which shows the same toast.
						if( !TextUtils.isEmpty(contractAmountMin) && !TextUtils.isEmpty(contractAmountMax)
								&& Double.parseDouble(contractAmountMin) > Double.parseDouble(contractAmountMax)) {
							showToast(getResources().getString(R.string.error_invalid_amount_range));
							return;
						}
					} catch (NumberFormatException e) {
						showToast(getResources().getString(R.string.error_invalid_amount_range));
						return;
					}
					// Months parse with yyyy-MM, the pattern the month pickers produce.
					if( !TextUtils.isEmpty(balanceBeginMonth) && !TextUtils.isEmpty(balanceEndMonth)
							&& CommonUtils.parseDate(balanceBeginMonth, "yyyy-MM").getTime() > CommonUtils.parseDate(balanceEndMonth, "yyyy-MM").getTime()) {
						showToast(getResources().getString(R.string.error_settlement_month_range));
						return;
					}
					// Checked last, so an earlier failing range is reported first and only one
					// toast appears per press.
					if( !TextUtils.isEmpty(qualifiedStartTime) && !TextUtils.isEmpty(qualifiedEndTime)
							&& CommonUtils.parseDate(qualifiedStartTime, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(qualifiedEndTime, "yyyy-MM-dd").getTime()) {
						showToast(getResources().getString(R.string.error_payment_condition_date_range));
						return;
					}
					// The result uses the same keys that loadIntentExtras reads, so the caller can
					// pass them back unchanged to reopen the form with these values;
					// qualifiedConfig is not included.
					setResult(RESULT_OK, new Intent()
									.putExtra("beginTime", beginTime)
									.putExtra("endTime", endTime)
									.putExtra("departmentId", departmentId)
									.putExtra("assigneeId", assigneeId)
									.putExtra("contractName", contractName)
									.putExtra("contractNo", contractNo)
									.putExtra("status", status)
									.putExtra("typeId", typeId)
									.putExtra("planNo", planNo)
									.putExtra("range", range)
									.putExtra("contractAmount1", contractAmountMin)
									.putExtra("contractAmount2", contractAmountMax)
									.putExtra("balanceBeginMonth", balanceBeginMonth)
									.putExtra("balanceEndMonth", balanceEndMonth)
									.putExtra("qualified", qualifiedType)
									.putExtra("qualifiedStartTime", qualifiedStartTime)
									.putExtra("qualifiedEndTime", qualifiedEndTime)
					);
					finish();
					break;
				case R.id.bt_restore_payPlanContractFiltrateActivity:
					// Reset clears fields and views without finishing, and nothing reaches the
					// caller until confirm.
					beginTime = "";
					endTime = "";
					departmentId = "";
					assigneeId = "";
					contractName = "";
					contractNo = "";
					status = "0";
					typeId = "";
					planNo = "";
					// Range is reset to 1 and shown as unpaid, so a reset form keeps the unpaid
					// condition rather than the 0 no-filter value a bare launch gets.
					range = 1;
					contractAmountMin = "";
					contractAmountMax = "";
					balanceBeginMonth = "";
					balanceEndMonth = "";
					// qualifiedType returns to 0 together with its dates, while qualifiedConfig
					// keeps the limits from the Intent.
					qualifiedType = 0;
					qualifiedStartTime = "";
					qualifiedEndTime = "";
					tv_contractLoginStartDate_payPlanContractFiltrateActivity.setText("");
					tv_contractLoginEndDate_payPlanContractFiltrateActivity.setText("");
					tv_contractDepartment_payPlanContractFiltrateActivity.setText("");
					tv_contractPeople_payPlanContractFiltrateActivity.setText("");
					et_contractName_payPlanContractFiltrateActivity.setText("");
					et_contractNo_payPlanContractFiltrateActivity.setText("");
					tv_contractState_payPlanContractFiltrateActivity.setText("");
					tv_contractReceiptType_payPlanContractFiltrateActivity.setText("");
					et_planNo_payPlanContractFiltrateActivity.setText("");
					tv_contractPayCondition_payPlanContractFiltrateActivity.setText(getResources().getString(R.string.filter_unpaid));
					et_contractStartMoney_payPlanContractFiltrateActivity.setText("");
					et_contractEndMoney_payPlanContractFiltrateActivity.setText("");
					tv_contractBalanceBeginMonth_payPlanContractFiltrateActivity.setText("");
					tv_contractBalanceEndMonth_payPlanContractFiltrateActivity.setText("");
					tv_contractPayQualifiedTime_payPlanContractFiltrateActivity.setText("");
					tv_contractPayQualifiedStartTime_payPlanContractFiltrateActivity.setText("");
					tv_contractPayQualifiedEndTime_payPlanContractFiltrateActivity.setText("");
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only RESULT_OK with data; a cancelled child screen leaves the current selection
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		// 31: member search, 20: department selection
		if (resultCode == RESULT_OK && requestCode == 31 && data != null) {
			// The member id comes from the "id" extra, and the name shown is looked up again
			// through MemberDao.
			assigneeId = data.getStringExtra("id");
			tv_contractPeople_payPlanContractFiltrateActivity.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
		} else if(resultCode == RESULT_OK && requestCode == 20 && data != null) {
			// The department screen returns a JSON array of Department objects. Only the first
			// entry is used, which matches the selectMaxCount of 1 sent earlier, and an empty
			// array clears the department filter.
			List<Department> selectDepartmentList = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
			if( selectDepartmentList.size() != 0 ) {
				departmentId = selectDepartmentList.get(0).get_id();
				tv_contractDepartment_payPlanContractFiltrateActivity.setText(selectDepartmentList.get(0).getName());
			} else {
				departmentId = "";
				tv_contractDepartment_payPlanContractFiltrateActivity.setText("");
			}
		}
	}
}
