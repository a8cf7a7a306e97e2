/*
 * Lets the user edit a set of filters for contracts with issued invoices and hands them back to
 * the calling screen. The current filter arrives as intent extras, is copied into string and int
 * fields, shown in the views, and then edited through text boxes, option and date pickers, and two
 * child screens for the person in charge and the department. Picker callbacks and onActivityResult
 * write straight into the fields, while the text boxes are read only when confirm is pressed.
 * Confirm checks the amount and date ranges and returns every value under the same extra keys it
 * read, so the caller can pass the result back in next time. Receipt types are fetched from the
 * server once on start and kept in a map from type id to name.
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
import java.util.List;
import java.util.Map;

/**
 * 封装已开发票的合同筛选条件activity类
 */
public class ReceiptBillContractFiltrateActivity extends UcBaseActivity{
    /**
     * The string fields hold the filter values that confirm returns; they start empty, and
     * readIntentArgs replaces them with the caller's values, so they are never null when the views
     * and checks use them.
     */
    private String contractName = "";
    private String contractNo = "";
    /**
     * Contract status as a string: "0" means no status filter, and "1" to "4" match the unsigned,
     * signed, closed and invalid entries, which are also the positions of those entries in the
     * state picker list.
     */
    private String status = "0";
    private String assigneeId = "";
    private String typeId = "";
    private EditText contractNameEdit;
    private EditText contractNoEdit;
    private TextView stateText;
    private TextView peopleText;
    private TextView receiptTypeText;
    private TextView departmentText;
    private EditText billContentEdit;
    private EditText billNoEdit;
    private TextView conditionText;
    private EditText startAmountEdit;
    private EditText endAmountEdit;
    private TextView beginTimeText;
    private TextView endTimeText;
    /**
     * Id of the one chosen department, or empty when none is chosen; it is passed to the
     * department screen as the preselection.
     */
    private String departmentId = "";
    private String billContent = "";
    private String billNo = "";
    private String startAmount = "";
    private String endAmount = "";
    private String beginTime = "";
    private String endTime = "";
    private UserInfo userInfo;
    /**
     * Condition filter: 0 means none, and 1 to 3 are the positions of the three non-empty entries
     * in the condition picker list.
     */
    private int filterRange;
    /**
     * Receipt type id mapped to its display name, filled from the server reply in
     * loadReceiptTypes; the receipt type picker lists its values and maps a choice back to a key.
     */
    private Map<String, String> receiptTypeMap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 31 is the one used when opening SearchActivity for the person in charge;
        // the data null check keeps getStringExtra from being called on a missing result.
        if (resultCode==RESULT_OK &&requestCode==31 && data != null) {
            //选择的负责人
            assigneeId = data.getStringExtra("id");
            // Only the id travels back from the search screen, so the display name is looked up
            // locally through MemberDao.
            peopleText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        }else if (resultCode == RESULT_OK && requestCode == 20) {
            if (data != null) {
                //返回的是部门列表，json格式
                String selectDepartmentIds = data.getStringExtra("selectDepartmentIds");
                // The department screen returns its picks as a JSON array string, which fastjson
                // turns into Department objects.
                List<Department> otherDepartments = JSON.parseArray(selectDepartmentIds, Department.class);
                //多选选中的部门列表为空
                if (otherDepartments.size() == 0) {
                    departmentId = "";
                    departmentText.setText("");
                } else {//有选择
                    // The department screen is opened with a maximum of one pick, so only the
                    // first entry is kept.
                    departmentId = otherDepartments.get(0).get_id();
                    departmentText.setText(otherDepartments.get(0).getName());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before readIntentArgs, because that method goes on to initViews,
        // which looks up every view with findViewById.
        setContentView(R.layout.activity_recepit_bill_contract_filtrate);
        readIntentArgs();
    }
    //从意图读取参数
    private void readIntentArgs() {
        // The logged-in user's account and id are needed later by loadReceiptTypes for the server
        // query.
        UCApplication ucApplication = (UCApplication) UCApplication.getAppContext();
        userInfo = ucApplication.getUserInfo();
        receiptTypeMap = new HashMap<>();

        // Each string extra falls back to "" when absent or empty, so later setText, equals and
        // isEmpty calls always get a non-null value; status falls back to "0" instead, meaning no
        // status filter.
        contractName = TextUtils.isEmpty(getIntent().getStringExtra("contractName")) ? "" : getIntent().getStringExtra("contractName");
        contractNo = TextUtils.isEmpty(getIntent().getStringExtra("contractNo")) ? "" : getIntent().getStringExtra("contractNo");
        status = TextUtils.isEmpty(getIntent().getStringExtra("status")) ? "0" : getIntent().getStringExtra("status");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assigneeId")) ? "" : getIntent().getStringExtra("assigneeId");
        typeId = TextUtils.isEmpty(getIntent().getStringExtra("typeId")) ? "" : getIntent().getStringExtra("typeId");
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        billContent = TextUtils.isEmpty(getIntent().getStringExtra("billContent")) ? "" : getIntent().getStringExtra("billContent");
        billNo = TextUtils.isEmpty(getIntent().getStringExtra("billNo")) ? "" : getIntent().getStringExtra("billNo");
        // The condition is read as an int under the key "range", the same key and type confirm
        // writes it back with.
        filterRange = getIntent().getIntExtra("range",0);
        // The amount range arrives under the keys "contractAmount1" and "contractAmount2" and is
        // kept as raw text so it can go back into the edit boxes unchanged.
        startAmount = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount1")) ? "" : getIntent().getStringExtra("contractAmount1");
        endAmount = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount2")) ? "" : getIntent().getStringExtra("contractAmount2");
        beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");
        // Views are set up before the type request, because the request's callback writes into
        // receiptTypeText.
        initViews();
        loadReceiptTypes();
    }
    //加载收入类型
    private void loadReceiptTypes() {
        // The progress dialog stays up until the type reply or the failure arrives; each callback
        // dismisses it.
        showProgress(getResources().getString(R.string.please_wait),false);
        WorkOrderApi.getInstance().queryTypeAndProject(userInfo.getAccount(), userInfo.getId(),
                1, new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, final Map<String, Object> result) {
                        // The callback may run off the main thread, so the map update and view
                        // change are posted to it.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The reply's "typeMap" entry is cast to a string-to-string map
                                // and merged into receiptTypeMap, which the type picker reads
                                // later.
                                receiptTypeMap.putAll((Map<String, String>)result.get("typeMap"));
                                // The type name from the incoming filter can only be shown now,
                                // once the map holds it; if typeId is empty or unknown, the lookup
                                // gives null and the label stays blank.
                                if(!TextUtils.isEmpty(receiptTypeMap.get(typeId))){
                                    receiptTypeText.setText(receiptTypeMap.get(typeId));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int error, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // On failure the map stays empty, so the type picker offers only
                                // the leading "select" entry.
                                showToast(msg);
                            }
                        });
                    }
                });

    }
    //初始化视图
    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        // The shared title bar is reused; only its text and the visibility of its back button are
        // set here.
        titleText.setText(getResources().getString(R.string.filter_issued_invoice_details));
        LinearLayout titleBackLayout = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        titleBackLayout.setVisibility(View.VISIBLE);
        contractNameEdit = (EditText) findViewById(R.id.et_contractName_recepitBillContractFiltrateActivity);
        contractNoEdit = (EditText) findViewById(R.id.et_contractNo_recepitBillContractFiltrateActivity);
        LinearLayout stateLayout = (LinearLayout) findViewById(R.id.ll_contractState_recepitBillContractFiltrateActivity);
        stateText = (TextView) findViewById(R.id.tv_contractState_recepitBillContractFiltrateActivity);
        LinearLayout peopleLayout = (LinearLayout) findViewById(R.id.ll_contractPeople_recepitBillContractFiltrateActivity);
        peopleText = (TextView) findViewById(R.id.tv_contractPeople_recepitBillContractFiltrateActivity);
        LinearLayout receiptTypeLayout = (LinearLayout) findViewById(R.id.ll_contractReceiptType_recepitBillContractFiltrateActivity);
        receiptTypeText = (TextView) findViewById(R.id.tv_contractReceiptType_recepitBillContractFiltrateActivity);
        LinearLayout departmentLayout = (LinearLayout) findViewById(R.id.ll_contractDepartment_recepitBillContractFiltrateActivity);
        departmentText = (TextView) findViewById(R.id.tv_contractDepartment_recepitBillContractFiltrateActivity);
        billContentEdit = (EditText) findViewById(R.id.et_billContent_recepitBillContractFiltrateActivity);
        billNoEdit = (EditText) findViewById(R.id.et_billNo_recepitBillContractFiltrateActivity);
        LinearLayout conditionLayout = (LinearLayout) findViewById(R.id.ll_contractCondition_recepitBillContractFiltrateActivity);
        conditionText = (TextView) findViewById(R.id.tv_contractCondition_recepitBillContractFiltrateActivity);
        startAmountEdit = (EditText) findViewById(R.id.et_contractStartMoney_recepitBillContractFiltrateActivity);
        endAmountEdit = (EditText) findViewById(R.id.et_contractEndMoney_recepitBillContractFiltrateActivity);
        beginTimeText = (TextView) findViewById(R.id.tv_contractBeginTime_recepitBillContractFiltrateActivity);
        endTimeText = (TextView) findViewById(R.id.tv_contractEndTime_recepitBillContractFiltrateActivity);
        Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_recepitBillContractFiltrateActivity);
        Button resoreButton = (Button) findViewById(R.id.bt_restore_recepitBillContractFiltrateActivity);
        //数据显示
        contractNameEdit.setText(contractName);
        contractNoEdit.setText(contractNo);
        // Status codes "1" to "4" get their labels here; "0" or any other value leaves the label
        // blank, meaning no status filter.
        if ("1".equals(status)){
            stateText.setText(getResources().getString(R.string.unsigned));
        }else if ("2".equals(status)){
            stateText.setText(getResources().getString(R.string.signed));
        }else if ("3".equals(status)){
            stateText.setText(getResources().getString(R.string.closed));
        }else if ("4".equals(status)){
            stateText.setText(getResources().getString(R.string.invalid));
        }
        // The department and person labels are resolved from their ids through the local DAOs
        // rather than taken from the intent.
        departmentText.setText(new DepartmentDao(CommonUtils.getContext()).findById(departmentId).getName());
        peopleText.setText(new MemberDao(CommonUtils.getContext()).getMemberById(assigneeId).getDisplayname());
        billContentEdit.setText(billContent);
        billNoEdit.setText(billNo);
        // A filterRange of 0 or any value above 3 leaves the condition label blank.
        if(filterRange == 1){
            conditionText.setText(getResources().getString(R.string.filter_all_repaid));
        }else if (filterRange == 2){
            conditionText.setText(getResources().getString(R.string.filter_partially_repaid));
        }else if (filterRange == 3){
            conditionText.setText(getResources().getString(R.string.filter_unrepaid));
        }
        startAmountEdit.setText(startAmount);
        endAmountEdit.setText(endAmount);
        beginTimeText.setText(beginTime);
        endTimeText.setText(endTime);

        // One listener serves every clickable view and picks the action by view id in onClick.
        ClickListener clickListener = new ClickListener();
        titleBackLayout.setOnClickListener(clickListener);
        stateLayout.setOnClickListener(clickListener);
        peopleLayout.setOnClickListener(clickListener);
        receiptTypeLayout.setOnClickListener(clickListener);
        departmentLayout.setOnClickListener(clickListener);
        conditionLayout.setOnClickListener(clickListener);
        beginTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
        comfirmButton.setOnClickListener(clickListener);
        resoreButton.setOnClickListener(clickListener);


    }

    /**
     * 点击监听器
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    // Leaving through the back button never calls setResult, so the caller gets
                    // RESULT_CANCELED and keeps its old filter.
                    finish();
                    break;
                case R.id.bt_comfirm_recepitBillContractFiltrateActivity://确定
                    //先将相应数据读进来
                    contractName = contractNameEdit.getText().toString();
                    contractNo = contractNoEdit.getText().toString();
                    billContent = billContentEdit.getText().toString();
                    billNo = billNoEdit.getText().toString();
                    startAmount = startAmountEdit.getText().toString();
                    endAmount = endAmountEdit.getText().toString();
                    //校验金额范围
                    if(!TextUtils.isEmpty(startAmount)&& !TextUtils.isEmpty(endAmount)){
                        try {
                            if(Double.parseDouble(startAmount)>Double.parseDouble(endAmount)){
                                showToast(getResources().getString(R.string.error_amount_range));
                                return;
                            }
                        } catch (NumberFormatException e) {
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    }
                    //校验时间范围
                    if(!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)){
                        if(beginTime.compareTo(endTime)>0){
                            showToast(getResources().getString(R.string.error_invoice_date_range));
                            return;
                        }
                    }
                    //校验金额范围合法性
                    if(!TextUtils.isEmpty(startAmount) && !TextUtils.isEmpty(endAmount)){
                        if(Double.parseDouble(startAmount)>Double.parseDouble(endAmount)){
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    }
                    // Every value goes back under the same key readIntentArgs reads, with range as
                    // an int, so the caller can store this intent's extras and reopen the screen
                    // with them.
                    setResult(RESULT_OK, new Intent()
                    .putExtra("contractName",contractName)
                    .putExtra("contractNo",contractNo)
                    .putExtra("status",status)
                    .putExtra("assigneeId",assigneeId)
                    .putExtra("typeId",typeId)
                    .putExtra("departmentId",departmentId)
                    .putExtra("billContent",billContent)
                    .putExtra("billNo",billNo)
                    .putExtra("range",filterRange)
                    .putExtra("contractAmount1",startAmount)
                    .putExtra("contractAmount2",endAmount)
                    .putExtra("beginTime",beginTime)
                    .putExtra("endTime",endTime));
                    finish();
                    break;
                case R.id.bt_restore_recepitBillContractFiltrateActivity://重置
                    // Reset puts the fields back to the same defaults readIntentArgs uses when
                    // extras are missing, with "0" for status and 0 for the condition, and blanks
                    // every view.
                    contractName = "";
                    contractNo = "";
                    status = "0";
                    assigneeId = "";
                    typeId = "";
                    departmentId = "";
                    billContent = "";
                    billNo = "";
                    filterRange = 0;
                    startAmount = "";
                    endAmount = "";
                    beginTime = "";
                    endTime = "";
                    //数据显示
                    contractNameEdit.setText("");
                    contractNoEdit.setText("");
                    stateText.setText("");
                    peopleText.setText("");
                    receiptTypeText.setText("");
                    departmentText.setText("");
                    billContentEdit.setText("");
                    billNoEdit.setText("");
                    conditionText.setText("");
                    startAmountEdit.setText("");
                    endAmountEdit.setText("");
                    beginTimeText.setText("");
                    endTimeText.setText("");
                    // Reset does not return anything by itself; the cleared filter reaches the
                    // caller only after confirm is pressed.
                    break;
                case R.id.ll_contractState_recepitBillContractFiltrateActivity://合同状态
                    // The list is rebuilt on each click; position 0 is the "select" entry, and
                    // positions 1 to 4 match status codes "1" to "4".
                    final ArrayList<String> stateItems = new ArrayList<String> ();
                    stateItems.add(getResources().getString(R.string.select_1));
                    stateItems.add(getResources().getString(R.string.unsigned));
                    stateItems.add(getResources().getString(R.string.signed));
                    stateItems.add(getResources().getString(R.string.closed));
                    stateItems.add(getResources().getString(R.string.invalid));
                    //条件选择器
                    OptionsPickerView statePicker = new OptionsPickerBuilder(ReceiptBillContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (options1==0){
                                status = "0";
                                stateText.setText("");
                            }else {
                                status = options1+"";
                                stateText.setText(stateItems.get(options1));
                            }
                        }
                    }).isCenterLabel(false)
                            //设置是否循环滚动,设置false，3个转轮都不可以循环滚动
                            .setCyclic(false,false,false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    statePicker.setPicker(stateItems);
                    statePicker.show();
                    break;
                case R.id.ll_contractPeople_recepitBillContractFiltrateActivity://负责人
                    //负责人
                    startActivityForResult(new Intent(ReceiptBillContractFiltrateActivity.this, SearchActivity.class)
                            .putExtra("searchType", 0)
                            .putExtra("clickType", 1)
                            .putExtra("memberDataType", 0).putExtra("memberRangIds", new ArrayList<String>()), 31);
                    break;
                case R.id.ll_contractReceiptType_recepitBillContractFiltrateActivity://收入类型
                    // The type list is built from receiptTypeMap each time, after a leading
                    // "select" entry; its order follows the HashMap's iteration order.
                    final ArrayList<String> receiptTypes = new ArrayList<String>();
                    receiptTypes.add(getResources().getString(R.string.select_1));
                    for(Map.Entry<String,String> entry : receiptTypeMap.entrySet()){
                        receiptTypes.add(entry.getValue());
                    }
                    //条件选择器
                    OptionsPickerView receiptTypePicker = new OptionsPickerBuilder(ReceiptBillContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            if(options1!=0){
                                // Only the chosen name is known here, so the id is found by
                                // scanning the map for an equal value; if two types share a name,
                                // the first entry in iteration order wins.
                                String contractType = receiptTypes.get(options1);
                                for(Map.Entry<String,String> entry : receiptTypeMap.entrySet()){
                                    if(contractType.equals(entry.getValue())){
                                        typeId = entry.getKey();
                                        receiptTypeText.setText(entry.getValue());
                                        break;
                                    }
                                }
                            }else {
                                // The leading entry clears the type filter.
                                typeId = "";
                                receiptTypeText.setText("");
                            }
                        }
                    }).isCenterLabel(false)
                            //设置是否循环滚动,设置false，3个转轮都不可以循环滚动
                            .setCyclic(false,false,false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    receiptTypePicker.setPicker(receiptTypes);
                    receiptTypePicker.show();
                    break;
                case R.id.ll_contractDepartment_recepitBillContractFiltrateActivity://所属部门
                    // The current department, if any, is sent as the preselection; the limit of
                    // one pick is why onActivityResult keeps only the first department.
                    ArrayList<String> selectDepartmentIdList = new ArrayList<>();
                    if (!TextUtils.isEmpty(departmentId)) {
                        selectDepartmentIdList.add(departmentId);
                    }
                    startActivityForResult(new Intent(ReceiptBillContractFiltrateActivity.this, MultiSelectDepartmentActivity.class)
                            .putExtra("selectMaxCount", 1)
                            .putExtra("selectDepartmentIds", selectDepartmentIdList), 20);

                    break;
                case R.id.ll_contractCondition_recepitBillContractFiltrateActivity://回款条件
                    final List<String> receiptItems = new ArrayList<String> ();
                    receiptItems.add(getResources().getString(R.string.select_1));
                    receiptItems.add(getResources().getString(R.string.filter_all_repaid));
                    receiptItems.add(getResources().getString(R.string.filter_partially_repaid));
                    receiptItems.add(getResources().getString(R.string.filter_unrepaid));
                    //条件选择器
                    OptionsPickerView conditionPicker = new OptionsPickerBuilder(ReceiptBillContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            filterRange = options1;
                            // The labels set here come from the "invoiced" strings, while
                            // initViews labels the same codes with the "repaid" strings, so the
                            // label can change wording after the first pick.
                            if (filterRange==0){
                                conditionText.setText("");
                            }else if (filterRange==1){
                                conditionText.setText(getResources().getString(R.string.filter_all_invoiced));
                            }else if (filterRange==2){
                                conditionText.setText(getResources().getString(R.string.filter_partially_invoiced));
                            }else if (filterRange==3){
                                conditionText.setText(getResources().getString(R.string.filter_not_invoiced));
                            }
                        }
                    }).isCenterLabel(false)
                            //设置是否循环滚动,设置false，3个转轮都不可以循环滚动
                            .setCyclic(false,false,false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    conditionPicker.setPicker(receiptItems);
                    conditionPicker.show();
                    break;
                case R.id.tv_contractBeginTime_recepitBillContractFiltrateActivity:
                    //时间选择器
                    TimePickerView beginTimePicker = new TimePickerBuilder(ReceiptBillContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The picked date is saved as yyyy-MM-dd text, the format the confirm
                            // check depends on when it compares strings.
                            beginTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            beginTimeText.setText(beginTime);
                        }
                    }).setType(new boolean[]{true, true, true,false,false,false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false).isCenterLabel(false)
                            .build();
                    // The picker always opens at the current date, not at the begin date already
                    // chosen.
                    beginTimePicker.setDate(Calendar.getInstance());
                    beginTimePicker.show();
                    break;
                case R.id.tv_contractEndTime_recepitBillContractFiltrateActivity:
                    //时间选择器
                    TimePickerView endTimePicker = new TimePickerBuilder(ReceiptBillContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Stored in the same yyyy-MM-dd format as the begin date so the two
                            // compare correctly on confirm.
                            endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            endTimeText.setText(endTime);
                        }
                    }).setType(new boolean[]{true, true, true,false,false,false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false)
                            .build();
                    // Like the begin picker, this opens at today rather than at the end date
                    // already chosen.
                    endTimePicker.setDate(Calendar.getInstance());
                    endTimePicker.show();
                    break;
                default:
                    break;
            }
        }
    }
}
