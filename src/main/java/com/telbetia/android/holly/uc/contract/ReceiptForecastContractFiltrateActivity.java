/*
 * Lets the user edit a set of contract filter values and returns them to the calling screen.
 * onCreate inflates the layout, then readIntentExtras copies the incoming extras into string
 * fields and hands off to initViews, which fills the widgets and attaches one shared click
 * listener. The department and person rows open other screens for a result, which onActivityResult
 * writes back into the same fields, and the month row opens an in-place picker. Confirm checks the
 * amount range and sends every field back as result extras; restore only clears the fields and
 * widgets.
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SearchActivity;
import com.telbetia.android.resource.Department;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiptForecastContractFiltrateActivity extends UcBaseActivity {
	/**
	 * Input widgets whose text is read back into the matching string fields only when confirm is
	 * pressed.
	 */
	private EditText contractNameEditText, contractNoEditText, startAmountEditText, endAmountEditText, planNoEditText;
	private TextView departmentText, assigneeText, timeText ;
	/**
	 * Filter state shared by the intent reader, both result handlers, the month picker and the
	 * confirm and restore actions; each starts as an empty string so a missing value is never
	 * null.
	 */
	private String contractName="", contractNo="", departmentId="", datetime="", assigneeId="", startAmount="", endAmount="", planNo="";

	/**
	 * Missing or empty extras become empty strings, except the month, which falls back to the
	 * current month.
	 */
	private void readIntentExtras() {
		contractName = TextUtils.isEmpty(this.getIntent().getStringExtra("contractName")) ? "" : this.getIntent().getStringExtra("contractName");
		contractNo = TextUtils.isEmpty(this.getIntent().getStringExtra("contractNo")) ? "" : this.getIntent().getStringExtra("contractNo");
		departmentId = TextUtils.isEmpty(this.getIntent().getStringExtra("departmentId")) ? "" : this.getIntent().getStringExtra("departmentId");
		// The "yyyy-MM" pattern gives a four-digit year, a dash and a two-digit month, the same
		// form the month picker offers.
		datetime = TextUtils.isEmpty(this.getIntent().getStringExtra("datetime")) ? CommonUtils.formatDate(new Date(), "yyyy-MM") : this.getIntent().getStringExtra("datetime");
		assigneeId = TextUtils.isEmpty(this.getIntent().getStringExtra("assigneeId")) ? "" : this.getIntent().getStringExtra("assigneeId");
		startAmount = TextUtils.isEmpty(this.getIntent().getStringExtra("contractAmount1")) ? "" : this.getIntent().getStringExtra("contractAmount1");
		endAmount = TextUtils.isEmpty(this.getIntent().getStringExtra("contractAmount2")) ? "" : this.getIntent().getStringExtra("contractAmount2");
		planNo = TextUtils.isEmpty(this.getIntent().getStringExtra("planNo")) ? "" : this.getIntent().getStringExtra("planNo");

		// Runs after the fields are set so the widgets show the incoming values; it must also
		// follow setContentView in onCreate, or the findViewById lookups would find nothing.
		initViews();
	}

	private void initViews() {
		View titleView = findViewById(R.id.publicTitle);
		((TextView)titleView.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.filter_receivable_forecast));
		// The back row is made visible here; pressing it finishes without setResult, so the caller
		// gets the default cancelled result.
		LinearLayout backLayout = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
		backLayout.setVisibility(View.VISIBLE);
		
		contractNameEditText = (EditText) findViewById(R.id.et_contractName_receiptForecastContractFiltrateActivity);
		contractNoEditText = (EditText) findViewById(R.id.et_contractNo_receiptForecastContractFiltrateActivity);
		LinearLayout departmentLayout = (LinearLayout) findViewById(R.id.ll_contractDepartment_receiptForecastContractFiltrateActivity);
		departmentText = (TextView) findViewById(R.id.tv_contractDepartment_receiptForecastContractFiltrateActivity);
		LinearLayout assigneeLayout = (LinearLayout) findViewById(R.id.ll_contractPeople_receiptForecastContractFiltrateActivity);
		assigneeText = (TextView) findViewById(R.id.tv_contractPeople_receiptForecastContractFiltrateActivity);
		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.ll_contractTime_receiptForecastContractFiltrateActivity);
		timeText = (TextView) findViewById(R.id.tv_contractTime_receiptForecastContractFiltrateActivity);
		startAmountEditText = (EditText) findViewById(R.id.et_contractStartMoney_receiptForecastContractFiltrateActivity);
		endAmountEditText = (EditText) findViewById(R.id.et_contractEndMoney_receiptForecastContractFiltrateActivity);
		planNoEditText = (EditText) findViewById(R.id.et_planNo_receiptForecastContractFiltrateActivity);
		Button confirmButton = (Button) findViewById(R.id.bt_comfirm_receiptForecastContractFiltrateActivity);
		Button restoreButton = (Button) findViewById(R.id.bt_restore_receiptForecastContractFiltrateActivity);

		contractNameEditText.setText(contractName);
		contractNoEditText.setText(contractNo);
		// Department and person rows keep only ids in the fields, so the visible names are looked
		// up through the DAOs, both for incoming ids and for ids chosen later.
		departmentText.setText(new DepartmentDao(getApplicationContext()).findById(departmentId).getName());
		assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
		timeText.setText(datetime);
		startAmountEditText.setText(startAmount);
		endAmountEditText.setText(endAmount);
		planNoEditText.setText(planNo);

		// One listener instance serves all six clickable views and tells them apart by view id.
		ButtonClickListener listener = new ButtonClickListener();
		backLayout.setOnClickListener(listener);
		departmentLayout.setOnClickListener(listener);
		assigneeLayout.setOnClickListener(listener);
		timeLayout.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
		restoreButton.setOnClickListener(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 31 is the person search started from the person row; its result carries the
		// chosen member id under "id".
		if(resultCode==RESULT_OK && requestCode== 31 && data!=null){
			assigneeId = data.getStringExtra("id");
			assigneeText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
		} else if (resultCode == RESULT_OK && requestCode == 20 && data != null) {
			// The selector returns a JSON array; only the first entry is used, matching the limit
			// of one passed as selectMaxCount, and an empty array clears the department.
			List<Department> selectDepartmentList = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
			if (selectDepartmentList.size() != 0) {
				departmentId = selectDepartmentList.get(0).get_id();
				departmentText.setText(selectDepartmentList.get(0).getName());
			} else {
				departmentId = "";
				departmentText.setText("");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_forecast_contract_filtrate);
		readIntentExtras();
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				finish();
				break;
			// The current department, if any, is passed in so the selector opens with it already
			// chosen.
			case R.id.ll_contractDepartment_receiptForecastContractFiltrateActivity:
				ArrayList<String> selectDepartmentIds = new ArrayList<>();
				if (!TextUtils.isEmpty(departmentId))
					selectDepartmentIds.add(departmentId);
				startActivityForResult(new Intent(ReceiptForecastContractFiltrateActivity.this, MultiSelectDepartmentActivity.class)
						.putExtra("selectMaxCount", 1)
						.putExtra("selectDepartmentIds", selectDepartmentIds),
						20);
				break;
			case R.id.ll_contractPeople_receiptForecastContractFiltrateActivity:
				// Starts the person search with an empty member range list; the chosen id comes
				// back through onActivityResult under request code 31.
				startActivityForResult(new Intent(ReceiptForecastContractFiltrateActivity.this, SearchActivity.class).
						putExtra("searchType", 0).putExtra("clickType", 1).putExtra("memberDataType", 0)
						.putExtra("memberRangIds", new ArrayList<String>()), 31);
				break;
			case R.id.ll_contractTime_receiptForecastContractFiltrateActivity:
				// current month and the five following months
				final List<String> dateList = new ArrayList<>();
				dateList.add(CommonUtils.formatDate(new Date(), "yyyy-MM"));
				dateList.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(), 1), "yyyy-MM"));
				dateList.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(), 2), "yyyy-MM"));
				dateList.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(), 3), "yyyy-MM"));
				dateList.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(), 4), "yyyy-MM"));
				dateList.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(), 5), "yyyy-MM"));
				// The list is final so the anonymous listener can read it; options1 indexes it
				// directly, so choosing index 2 gives the month two after the current one.
				OptionsPickerView pvOptions = new OptionsPickerBuilder(ReceiptForecastContractFiltrateActivity.this, new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						datetime = dateList.get(options1);
						timeText.setText(datetime);
					}
				}).isCenterLabel(false).setCyclic(false, false, false)
				.setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
				pvOptions.setPicker(dateList);
				pvOptions.show();
				break;
			// Text fields are read only here, so typed text counts only when confirm is pressed.
			case R.id.bt_comfirm_receiptForecastContractFiltrateActivity:
				contractName = contractNameEditText.getText().toString();
				contractNo = contractNoEditText.getText().toString();
				startAmount = startAmountEditText.getText().toString();
				endAmount = endAmountEditText.getText().toString();
				planNo = planNoEditText.getText().toString();
				try {
					// The range is checked only when both bounds are filled, because a single
					// bound is valid; for example, start 500 and end 100 shows the toast and keeps
					// the screen open.
					if (!TextUtils.isEmpty(startAmount) && !TextUtils.isEmpty(endAmount)
							&& Double.parseDouble(startAmount) > Double.parseDouble(endAmount)) {
						showToast(getResources().getString(R.string.error_invalid_amount_range));
						return;
					}
				} catch (NumberFormatException e) {
					showToast(getResources().getString(R.string.error_invalid_amount_range));
					return;
				}
				// The result keys are the same ones readIntentExtras reads, so passing these
				// extras back when starting this screen again shows the same values.
				setResult(RESULT_OK, new Intent().putExtra("contractName", contractName)
						.putExtra("contractNo", contractNo).putExtra("departmentId", departmentId)
						.putExtra("datetime", datetime).putExtra("assigneeId", assigneeId)
						.putExtra("contractAmount1", startAmount).putExtra("contractAmount2", endAmount)
						.putExtra("planNo", planNo));
				finish();
				break;
			// Restore sets no result and does not finish; the cleared values reach the caller only
			// if confirm is pressed afterwards.
			case R.id.bt_restore_receiptForecastContractFiltrateActivity:
				contractName = "";
				contractNo = "";
				departmentId = "";
				// Unlike the default applied in readIntentExtras, restore sets the month to the
				// start of the next month, formatted the same way.
				datetime = CommonUtils.formatDate(CommonUtils.getNextMonthStart(new Date()), "yyyy-MM");
				assigneeId = "";
				startAmount = "";
				endAmount = "";
				planNo = "";
				contractNameEditText.setText("");
				contractNoEditText.setText("");
				departmentText.setText("");
				assigneeText.setText("");
				timeText.setText(datetime);
				startAmountEditText.setText("");
				endAmountEditText.setText("");
				planNoEditText.setText("");
				break;
			default:
				break;
			}
		}
	}
}
