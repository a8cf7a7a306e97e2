/*
 * Lets the user edit the payment forecast filter and returns the values to the list screen. The
 * values arrive as intent extras, get normalised, and fill the form. The department and the
 * assignee are chosen in other activities under request codes 20 and 31, and the month is chosen
 * from a picker of six months. Confirm reads the text fields, checks that the lower amount is not
 * above the upper, and returns all eight values with RESULT_OK. Restore resets the form to
 * defaults without closing it, and back closes without a result.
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

public class PayForecastContractFiltrateActivity extends UcBaseActivity {

    private EditText contractNameEdit;
    private EditText contractNoEdit;
    private TextView departmentText;
    private TextView peopleText;
    private TextView timeText;
    private EditText startMoneyEdit;
    private EditText endMoneyEdit;
    private EditText planNoEdit;

    /**
     * Working copy of the filter values: department, assignee and month change as soon as they are
     * picked, while the text fields are read back only on confirm.
     */
    private String contractName="";
    private String contractNo="";
    private String departmentId="";
    private String datetime="";
    private String assigneeId="";
    private String contractAmount1="";
    private String contractAmount2="";
    private String planNo="";

    /**
     * A missing or empty extra becomes an empty string, except datetime, which defaults to the
     * current month; initViews then fills the form from these values.
     */
    private void loadIntentParams(){

        contractName=TextUtils.isEmpty(getIntent().getStringExtra("contractName"))?"":getIntent().getStringExtra("contractName");
        contractNo=TextUtils.isEmpty(getIntent().getStringExtra("contractNo"))?"":getIntent().getStringExtra("contractNo");
        departmentId=TextUtils.isEmpty(getIntent().getStringExtra("departmentId"))?"":getIntent().getStringExtra("departmentId");
        datetime=TextUtils.isEmpty(getIntent().getStringExtra("datetime"))? CommonUtils.formatDate(new Date(),"yyyy-MM"):getIntent().getStringExtra("datetime");
        assigneeId=TextUtils.isEmpty(getIntent().getStringExtra("assigneeId"))?"":getIntent().getStringExtra("assigneeId");
        contractAmount1=TextUtils.isEmpty(getIntent().getStringExtra("contractAmount1"))?"":getIntent().getStringExtra("contractAmount1");
        contractAmount2=TextUtils.isEmpty(getIntent().getStringExtra("contractAmount2"))?"":getIntent().getStringExtra("contractAmount2");
        planNo=TextUtils.isEmpty(getIntent().getStringExtra("planNo"))?"":getIntent().getStringExtra("planNo");

        initViews();
    }


    private void initViews() {

        View topBar=findViewById(R.id.publicTitle);
        TextView textTitle=(TextView)topBar.findViewById(R.id.tv_title);
        textTitle.setText(getResources().getString(R.string.filter_payment_forecast));
        LinearLayout imgBack=(LinearLayout)topBar.findViewById(R.id.img_pb_title_back);
        imgBack.setVisibility(View.VISIBLE);

        contractNameEdit=(EditText)findViewById(R.id.et_contractName_payForecastContractFiltrateActivity);
        contractNoEdit=(EditText)findViewById(R.id.et_contractNo_payForecastContractFiltrateActivity);
        LinearLayout layout2=(LinearLayout)findViewById(R.id.ll_contractDepartment_payForecastContractFiltrateActivity);
        departmentText=(TextView)findViewById(R.id.tv_contractDepartment_payForecastContractFiltrateActivity);
        LinearLayout layout3=(LinearLayout)findViewById(R.id.ll_contractPeople_payForecastContractFiltrateActivity);
        peopleText=(TextView)findViewById(R.id.tv_contractPeople_payForecastContractFiltrateActivity);
        LinearLayout layout4=(LinearLayout)findViewById(R.id.ll_contractTime_payForecastContractFiltrateActivity);
        timeText=(TextView)findViewById(R.id.tv_contractTime_payForecastContractFiltrateActivity);
        startMoneyEdit=(EditText)findViewById(R.id.et_contractStartMoney_payForecastContractFiltrateActivity);
        endMoneyEdit=(EditText)findViewById(R.id.et_contractEndMoney_payForecastContractFiltrateActivity);
        planNoEdit=(EditText)findViewById(R.id.et_planNo_payForecastContractFiltrateActivity);
        Button btComfirm=(Button)findViewById(R.id.bt_comfirm_payForecastContractFiltrateActivity);
        Button btRestore=(Button)findViewById(R.id.bt_restore_payForecastContractFiltrateActivity);

        contractNameEdit.setText(contractName);
        contractNoEdit.setText(contractNo);
        // Department and assignee labels show names looked up through the DAOs by the stored ids,
        // not the ids themselves.
        departmentText.setText(new DepartmentDao(getApplicationContext()).findById(departmentId).getName());
        peopleText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        timeText.setText(datetime);
        startMoneyEdit.setText(contractAmount1);
        endMoneyEdit.setText(contractAmount2);
        planNoEdit.setText(planNo);

        // One listener serves all six clickable views and dispatches on the view id.
        FilterClickListener listener=new FilterClickListener();
        imgBack.setOnClickListener(listener);
        layout2.setOnClickListener(listener);
        layout3.setOnClickListener(listener);
        layout4.setOnClickListener(listener);
        btComfirm.setOnClickListener(listener);
        btRestore.setOnClickListener(listener);

    }

    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.ll_contractDepartment_payForecastContractFiltrateActivity:
                    // The current department is pre-selected when set, and selectMaxCount limits
                    // the choice to one; the selection returns under request code 20.
                    ArrayList<String> departmentIds=new ArrayList<String>();
                    if(!TextUtils.isEmpty(departmentId)){
                        departmentIds.add(departmentId);
                    }
                    startActivityForResult(new Intent(PayForecastContractFiltrateActivity.this, MultiSelectDepartmentActivity.class).putExtra("selectMaxCount",1).putExtra("selectDepartmentIds",departmentIds), 20);
                    break;
                case R.id.ll_contractPeople_payForecastContractFiltrateActivity:
                    // The member search result returns under request code 31 and supplies the
                    // assignee id.
                    startActivityForResult(new Intent(PayForecastContractFiltrateActivity.this, SearchActivity.class).putExtra("searchType",0).putExtra("clickType",1).putExtra("memberDataType",0).putExtra("memberRangIds",new ArrayList()), 31);
                    break;
                case R.id.ll_contractTime_payForecastContractFiltrateActivity:
                    // the current month and the five following ones
                    final List<String> dates=new ArrayList<String>();
                    dates.add(CommonUtils.formatDate(new Date(),"yyyy-MM"));
                    dates.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(),1),"yyyy-MM"));
                    dates.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(),2),"yyyy-MM"));
                    dates.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(),3),"yyyy-MM"));
                    dates.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(),4),"yyyy-MM"));
                    dates.add(CommonUtils.formatDate(CommonUtils.addMonths(new Date(),5),"yyyy-MM"));
                    OptionsPickerView pickerOptions= new OptionsPickerBuilder(PayForecastContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3,View v) {
                            // The chosen row index maps straight onto the dates list: row 2 gives
                            // the month two after the current one.
                            datetime=dates.get(options1);
                            timeText.setText(datetime);
                        }
                    }).isCenterLabel(false).setCyclic(false, false, false).setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                    pickerOptions.setPicker(dates);
                    pickerOptions.show();
                    break;
                case R.id.bt_comfirm_payForecastContractFiltrateActivity:
                    // Text fields are read only here; picked values are already stored in the
                    // fields of this class.
                    contractName=contractNameEdit.getText().toString();
                    contractNo=contractNoEdit.getText().toString();
                    contractAmount1=startMoneyEdit.getText().toString();
                    contractAmount2=endMoneyEdit.getText().toString();
                    planNo=planNoEdit.getText().toString();

                    try {
                        // Bounds are compared only when both are filled: 500 and 100 is rejected,
                        // 100 and 100 passes, and non-numeric text in either makes parseDouble
                        // throw, which shows the same message. With one bound filled, that bound
                        // is returned without parsing.
                        if(!TextUtils.isEmpty(contractAmount1)&&!TextUtils.isEmpty(contractAmount2)&&Double.parseDouble(contractAmount1)>Double.parseDouble(contractAmount2)){
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        showToast(getResources().getString(R.string.error_invalid_amount_range));
                        return;
                    }

                    // These extra keys match the ones PayForecastContractActivity reads under
                    // request code 42; all eight values are sent, including unchanged ones.
                    Intent intent=new Intent();
                    intent.putExtra("contractName",contractName);
                    intent.putExtra("contractNo",contractNo);
                    intent.putExtra("departmentId",departmentId);
                    intent.putExtra("datetime",datetime);
                    intent.putExtra("assigneeId",assigneeId);
                    intent.putExtra("contractAmount1",contractAmount1);
                    intent.putExtra("contractAmount2",contractAmount2);
                    intent.putExtra("planNo",planNo);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case R.id.bt_restore_payForecastContractFiltrateActivity:
                    // Restore sets datetime to the month after today's, like the list screen's
                    // initial value, and keeps this screen open; the list changes only after a
                    // later confirm.
                    contractName="";
                    contractNo="";
                    departmentId="";
                    datetime=CommonUtils.formatDate(CommonUtils.getNextMonthStart(new Date()),"yyyy-MM");
                    assigneeId="";
                    contractAmount1="";
                    contractAmount2="";
                    planNo="";
                    contractNameEdit.setText(contractName);
                    contractNoEdit.setText(contractNo);
                    departmentText.setText("");
                    peopleText.setText("");
                    timeText.setText(datetime);
                    startMoneyEdit.setText(contractAmount1);
                    endMoneyEdit.setText(contractAmount2);
                    planNoEdit.setText(planNo);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==RESULT_OK&&requestCode==31&&data!=null){
            // The assignee comes from the id extra, and its display name is looked up again for
            // the label.
            assigneeId=data.getStringExtra("id");
            peopleText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        }else if(resultCode==RESULT_OK&&requestCode==20&&data!=null){
            // The department picker returns its selection as a JSON array of Department objects;
            // only the first is used, and an empty array clears the department filter.
            List<Department> departments=JSON.parseArray(data.getStringExtra("selectDepartmentIds"),Department.class);
            if(departments.size()!=0){
                departmentId=departments.get(0).get_id();
                departmentText.setText(departments.get(0).getName());
            }else{
                departmentId="";
                departmentText.setText("");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before loadIntentParams, whose initViews call looks the views up by
        // id.
        setContentView(R.layout.activity_pay_forecast_contract_filtrate);
        loadIntentParams();
    }
}
