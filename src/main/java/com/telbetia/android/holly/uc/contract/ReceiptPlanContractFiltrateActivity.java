/*
 * Lets the user edit filters for contract receipt plans and hands them back to the calling screen
 * as intent extras. onCreate inflates the layout and reads the incoming extras into string and int
 * fields. bindViews then wires the views and shows those values, and loadReceiptTypes fetches the
 * type names asynchronously. One FilterClickListener drives all pickers, the department and
 * assignee sub-screens, confirm and restore, and each of these writes to the same fields the views
 * display. Confirm checks the ranges, copies the fields into a result intent under the keys that
 * were read, and finishes; onActivityResult folds the sub-screen choices back into the fields.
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
import java.util.List;
import java.util.Map;

/**
 * 合同和回款计划过滤页面
 */
public class ReceiptPlanContractFiltrateActivity extends UcBaseActivity {
    //开始录入日期
    private String beginTime;
    //结束录入日期
    private String endTime;
    //录入人所属部门
    private String departmentId;
    //录入人id
    private String assigneeId;
    //合同名称
    private String contractName;
    //合同编号
    private String contractNo;
    //合同状态
    private String status;
    //合同类型ID
    private String typeId;
    //合同类型map
    private Map<String,String> receiptTypeMap;
    //回款计划编号
    private String planNo;
    //状态范围
    private int filterRange;
    //合同金额下限
    private String minAmount;
    //合同金额上限
    private String maxAmount;
    //结算下限月份
    private String balanceBeginMonth;
    //结算上限月份
    private String balanceEndMonth;
    //限期类型
    private int qualifiedType;
    //限期配置（yellowLimit、redLimit）
    private Map<String,Integer> qualifiedLimits = new HashMap<>();
    //时间范围开始时间
    private String qualifiedStartTime;
    //时间范围结束时间
    private String qualifiedEndTime;
    //归属开始时间
    private String belongStartTime;
    //归属结束时间
    private String belongEndTime;

    //当前登录用户
    private UserInfo currentUser;

    //录入日期控件
    private TextView beginDateText;
    /**
     * Paired with beginDateText. Both show a yyyy-MM-dd string and change only through their date
     * pickers or restore, never by typing.
     */
    private TextView endDateText;
    //录入部门控件
    private TextView departmentText;
    //录入人控件
    private TextView assigneeText;
    //合同名称控件
    private EditText contractNameInput;
    //合同编号控件
    private EditText contractNoInput;
    //合同状态控件
    private TextView statusText;
    //合同类型控件
    private TextView receiptTypeText;
    //回款计划编号
    private EditText planNoInput;
    //回款状态
    private TextView receiptConditionText;
    //合同金额控件
    private EditText minAmountInput;
    /**
     * The two amount inputs are free text. Their contents are copied into minAmount and maxAmount
     * only when confirm is pressed, so until then the fields can differ from what the inputs show.
     */
    private EditText maxAmountInput;
    //结算月份控件
    private TextView balanceBeginMonthText;
    /**
     * The settlement month labels hold yyyy-MM strings written by the month-only pickers.
     */
    private TextView balanceEndMonthText;
    //限期与归属时间控件
    private TextView qualifiedTimeText;
    /**
     * Start of the deadline range. Deadline presets 1 to 3 clear it, and its own date picker lets
     * the user set it by hand afterwards.
     */
    private TextView qualifiedStartTimeText;
    /**
     * End of the deadline range. Presets 1 to 3 overwrite it with a computed cutoff date, and its
     * date picker can replace that date later.
     */
    private TextView qualifiedEndTimeText;
    /**
     * The attribution range labels are set only through their own date pickers and are cleared by
     * restore.
     */
    private TextView belongStartTimeText;
    private TextView belongEndTimeText;
    /**
     * The content view must be set before readIntentExtras runs, because that method ends by
     * calling bindViews. Without a layout, bindViews' findViewById calls would return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_plan_contract_filtrate);
        // 读取搜索设置
        readIntentExtras();
    }

    /**
     * 读取搜索设置
     */
    private void readIntentExtras(){
        // Normalises each incoming extra before anything is displayed. String extras that are
        // missing or empty become "", except status, which becomes "0" to mean no status filter.
        // The int extras default to 0; "range" falls back to the field's own value, which is still
        // 0 here. The deadline limits come from "qualifiedConfig": a digits-only value, including
        // an empty one, gives an empty map. Anything else is parsed by fastjson as a JSON object
        // of string keys to integers, such as yellowLimit and redLimit. The current user is
        // captured first because loadReceiptTypes needs its account and id.
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Created fresh here and filled only by putAll in the type load callback. Until the server
        // answers, the type picker offers only its placeholder.
        receiptTypeMap = new HashMap<>();
        // 日期
        beginTime = TextUtils.isEmpty(this.getIntent().getStringExtra("beginTime")) ? "" : this.getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(this.getIntent().getStringExtra("endTime")) ? "" : this.getIntent().getStringExtra("endTime");
        // 部门
        departmentId = TextUtils.isEmpty(this.getIntent().getStringExtra("departmentId")) ? "" : this.getIntent().getStringExtra("departmentId");
        // 录入人
        assigneeId = TextUtils.isEmpty(this.getIntent().getStringExtra("assigneeId")) ? "" : this.getIntent().getStringExtra("assigneeId");
        //合同名称
        contractName = TextUtils.isEmpty(this.getIntent().getStringExtra("contractName")) ? "" : this.getIntent().getStringExtra("contractName");
        //合同编号
        contractNo = TextUtils.isEmpty(this.getIntent().getStringExtra("contractNo")) ? "" : this.getIntent().getStringExtra("contractNo");
        //合同状态
        status = TextUtils.isEmpty(this.getIntent().getStringExtra("status")) ? "0" : this.getIntent().getStringExtra("status");
        //合同类型
        typeId = TextUtils.isEmpty(this.getIntent().getStringExtra("typeId")) ? "" : this.getIntent().getStringExtra("typeId");
        //回款计划编号
        planNo = TextUtils.isEmpty(this.getIntent().getStringExtra("planNo")) ? "" : this.getIntent().getStringExtra("planNo");
        //回款状态
        filterRange = this.getIntent().getIntExtra("range", filterRange);
        // 合同金额
        minAmount = TextUtils.isEmpty(this.getIntent().getStringExtra("contractAmount1")) ? "" : this.getIntent().getStringExtra("contractAmount1");
        // The amount bounds travel under contractAmount1 and contractAmount2 rather than under
        // names matching the fields. The result intent writes the same keys back.
        maxAmount = TextUtils.isEmpty(this.getIntent().getStringExtra("contractAmount2")) ? "" : this.getIntent().getStringExtra("contractAmount2");
        // 结算月份
        balanceBeginMonth = TextUtils.isEmpty(this.getIntent().getStringExtra("balanceBeginMonth")) ? "" : this.getIntent().getStringExtra("balanceBeginMonth");
        balanceEndMonth = TextUtils.isEmpty(this.getIntent().getStringExtra("balanceEndMonth")) ? "" : this.getIntent().getStringExtra("balanceEndMonth");
        // 限期类型
        qualifiedType = this.getIntent().getIntExtra("qualified", 0);
        // 限期配置
        qualifiedLimits = TextUtils.isDigitsOnly(this.getIntent().getStringExtra("qualifiedConfig")) ? new HashMap<String, Integer>() :
                JSON.parseObject(this.getIntent().getStringExtra("qualifiedConfig"), new TypeReference<Map<String, Integer>>() {});
        // 预计回款限期
        qualifiedStartTime = TextUtils.isEmpty(this.getIntent().getStringExtra("qualifiedStartTime")) ? "" : this.getIntent().getStringExtra("qualifiedStartTime");
        // Deadline range dates read here may already hold a preset's computed dates from an
        // earlier visit, since confirm returns them under these keys along with the "qualified"
        // type.
        qualifiedEndTime = TextUtils.isEmpty(this.getIntent().getStringExtra("qualifiedEndTime")) ? "" : this.getIntent().getStringExtra("qualifiedEndTime");
        // 归属时间
        belongStartTime = TextUtils.isEmpty(this.getIntent().getStringExtra("belongStartTime")) ? "" : this.getIntent().getStringExtra("belongStartTime");
        // Once this last field is read, bindViews can copy every field into the views.
        // loadReceiptTypes has to follow bindViews because its callback writes into
        // receiptTypeText.
        belongEndTime = TextUtils.isEmpty(this.getIntent().getStringExtra("belongEndTime")) ? "" : this.getIntent().getStringExtra("belongEndTime");
        //初始化控件
        bindViews();
        //加载回款类型
        loadReceiptTypes();
    }

    /**
     * 加载回款类型
     */
    private void loadReceiptTypes(){
        // Shows a progress dialog with the wait text. Both the item callback and the failure
        // callback dismiss it, so either outcome of the request ends it.
        showProgress(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.please_wait),false);
        // Requests type data for the current user's account and id. The result arrives through
        // IndexedCallback, and each callback posts its work through runOnMainThread before it
        // touches any view.
        WorkOrderApi.getInstance().queryTypeAndProject(
                currentUser.getAccount(),
                currentUser.getId(),
                1,
                new IndexedCallback<Map<String, Object>>() {

                    // Receives one delivered item with its index. The index is not used, and each
                    // call merges its typeMap into the shared map.
                    @Override
                    public void onItem(int index, Map<String, Object> data) {
                        // Views may only be changed on the main thread, so the dismissal and the
                        // label update are posted there.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The response carries the types under "typeMap" as id to display
                                // name. The unchecked cast treats both keys and values as strings.
                                Map<String,String> typeMap = (Map<String, String>) data.get("typeMap");
                                // putAll merges into the shared map rather than replacing it. The
                                // type picker reads and searches this map when the user chooses a
                                // type.
                                receiptTypeMap.putAll(typeMap);
                                // A typeId passed in by the caller can only be shown by name once
                                // the names are known, which is why the label is filled here and
                                // not in bindViews. If the id is not in the map, the label stays
                                // blank while typeId keeps its value.
                                if (!TextUtils.isEmpty(typeId) && receiptTypeMap.containsKey(typeId)){
                                    receiptTypeText.setText(receiptTypeMap.get(typeId));
                                }

                            }
                        });
                    }

                    // The failure path leaves receiptTypeMap as it was and only reports the error.
                    @Override
                    public void onFailure(int index, String err) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // The API's error text is shown as a toast. With the map still
                                // empty, the type picker lists only the placeholder.
                                showToast(err);
                            }
                        });
                    }
                }
        );
    }

    /**
     * 初始化控件
     */
    private void bindViews(){
        // 标题
        View view = this.findViewById(R.id.publicTitle);
        // Finds the title bar and every filter view, paints the values read from the intent, and
        // finally attaches one listener to all clickable views. The title text and back arrow sit
        // inside the publicTitle view, so they are looked up through it.
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(this.getResources().getString(R.string.filter_receivable_plan_details));
        // 左箭头
        LinearLayout backImage = (LinearLayout) view.findViewById(R.id.img_pb_title_back);
        // The back arrow is made visible here; tapping it finishes the screen without a result.
        backImage.setVisibility(View.VISIBLE);
        // 开始时间
        beginDateText = (TextView) this.findViewById(R.id.tv_contractLoginStartDate_recepitPlanContractFiltrate);
        // 结束时间
        endDateText = (TextView) this.findViewById(R.id.tv_contractLoginEndDate_recepitPlanContractFiltrate);
        // 录入部门
        LinearLayout departmentTextLayout = (LinearLayout) this.findViewById(R.id.ll_contractDepartment_recepitPlanContractFiltrate);
        // The department and assignee rows take clicks on their whole LinearLayout. The text views
        // inside them only display the chosen name.
        departmentText = (TextView) this.findViewById(R.id.tv_contractDepartment_recepitPlanContractFiltrate);
        // 录入人
        LinearLayout assigneeTextLayout = (LinearLayout) this.findViewById(R.id.ll_contractPeople_recepitPlanContractFiltrate);
        assigneeText = (TextView) this.findViewById(R.id.tv_contractPeople_recepitPlanContractFiltrate);
        // 合同名称
        contractNameInput = (EditText) this.findViewById(R.id.et_contractName_recepitPlanContractFiltrate);
        // 合同编号
        contractNoInput = (EditText) this.findViewById(R.id.et_contractNo_recepitPlanContractFiltrate);
        // 状态
        LinearLayout statusTextLayout = (LinearLayout) this.findViewById(R.id.ll_contractState_recepitPlanContractFiltrate);
        // Status, type and repayment condition also listen on their row layouts, and each opens an
        // options picker.
        statusText = (TextView) this.findViewById(R.id.tv_contractState_recepitPlanContractFiltrate);
        // 类型
        LinearLayout receiptTypeTextLayout = (LinearLayout) this.findViewById(R.id.ll_contractReceiptType_recepitPlanContractFiltrate);
        receiptTypeText = (TextView) this.findViewById(R.id.tv_contractReceiptType_recepitPlanContractFiltrate);
        //回款计划编号
        planNoInput = (EditText) this.findViewById(R.id.et_planNo_recepitPlanContractFiltrate);
        //回款条件
        LinearLayout receiptConditionLayout = (LinearLayout) this.findViewById(R.id.ll_contractReceiptCondition_recepitPlanContractFiltrate);
        receiptConditionText = (TextView) this.findViewById(R.id.tv_contractReceiptCondition_recepitPlanContractFiltrate);
        // 合同金额下限
        minAmountInput = (EditText) this.findViewById(R.id.et_contractStartMoney_recepitPlanContractFiltrate);
        // 合同金额上限
        maxAmountInput = (EditText) this.findViewById(R.id.et_contractEndMoney_recepitPlanContractFiltrate);
        // 结算月份下限
        balanceBeginMonthText = (TextView) this.findViewById(R.id.tv_contractBalanceBeginMonth_recepitPlanContractFiltrate);
        // 结算月份上限
        balanceEndMonthText = (TextView) this.findViewById(R.id.tv_contractBalanceEndMonth_recepitPlanContractFiltrate);

        //限期
        qualifiedTimeText = (TextView)this.findViewById(R.id.tv_contractReceiptQualifiedTime_recepitPlanContractFiltrate);
        //自定义限期范围
        qualifiedStartTimeText = (TextView)this.findViewById(R.id.tv_contractReceiptQualifiedStartTime_recepitPlanContractFiltrate);
        qualifiedEndTimeText = (TextView)this.findViewById(R.id.tv_contractReceiptQualifiedEndTime_recepitPlanContractFiltrate);
        //归属时间范围
        belongStartTimeText = (TextView)this.findViewById(R.id.tv_contractReceiptBelongStartTime_recepitPlanContractFiltrate);
        belongEndTimeText = (TextView)this.findViewById(R.id.tv_contractReceiptBelongEndTime_recepitPlanContractFiltrate);

        // Confirm and restore buttons. Confirm is the only path that sets a result.
        Button confirmButton = (Button) this.findViewById(R.id.bt_comfirm_recepitPlanContractFiltrate);
        Button restoreButton = (Button) this.findViewById(R.id.bt_restore_recepitPlanContractFiltrate);
        // 初始化呈现
        beginDateText.setText(beginTime);
        endDateText.setText(endTime);
        // Department and assignee names are looked up in the local DAOs by id. Only ids travel
        // through the intents, and the names are rebuilt on every visit.
        departmentText.setText(new DepartmentDao(CommonUtils.getContext()).findById(departmentId).getName());
        assigneeText.setText(new MemberDao(CommonUtils.getContext()).getMemberById(assigneeId).getDisplayname());
        contractNameInput.setText(contractName);
        contractNoInput.setText(contractNo);
        // Status codes "1" to "4" map to unsigned, signed, closed and invalid, matching picker
        // positions 1 to 4 below. For "0" or any other code, the label keeps its layout text.
        if ("1".equals(status)){
            statusText.setText(this.getResources().getString(R.string.unsigned));
        }else if ("2".equals(status)){
            statusText.setText(this.getResources().getString(R.string.signed));
        }else if ("3".equals(status)){
            statusText.setText(this.getResources().getString(R.string.closed));
        }else if ("4".equals(status)){
            statusText.setText(this.getResources().getString(R.string.invalid));
        }
        planNoInput.setText(planNo);
        // filterRange 0 means no repayment filter and shows nothing; 1 means unrepaid and 2 means
        // repaid, matching the condition picker positions. Other values leave the label untouched.
        if(filterRange == 0){
            receiptConditionText.setText("");
        }else if(filterRange == 1){
            receiptConditionText.setText(this.getResources().getString(R.string.filter_unrepaid));
        }else if(filterRange == 2){
            receiptConditionText.setText(this.getResources().getString(R.string.filter_repaid));
        }
        // The amount inputs and month labels are filled from the raw strings read from the intent,
        // with no reformatting.
        minAmountInput.setText(minAmount);
        maxAmountInput.setText(maxAmount);
        balanceBeginMonthText.setText(balanceBeginMonth);
        balanceEndMonthText.setText(balanceEndMonth);
        // Types 1 and 2 show the overdue text with the yellowLimit or redLimit day count, built
        // the same way as the picker entries. With a yellowLimit of 30, the label reads the
        // overdue text, 30, then the days text. String.valueOf renders a missing key as the word
        // null. Type 3 shows today, and 0 leaves the label blank.
        if (qualifiedType == 1){
            qualifiedTimeText.setText(this.getResources().getString(R.string.filter_overdue) +
                    String.valueOf(qualifiedLimits.get("yellowLimit")) + this.getResources().getString(R.string.days));
        }else if(qualifiedType == 2){
            qualifiedTimeText.setText(this.getResources().getString(R.string.filter_overdue) +
                    String.valueOf(qualifiedLimits.get("redLimit")) + this.getResources().getString(R.string.days));
        }else if(qualifiedType == 3){
            qualifiedTimeText.setText(this.getResources().getString(R.string.today));
        }
        // The preset label and the start and end dates are shown independently of one another, so
        // a caller can pass a custom range with type 0.
        qualifiedStartTimeText.setText(qualifiedStartTime);
        qualifiedEndTimeText.setText(qualifiedEndTime);
        belongStartTimeText.setText(belongStartTime);
        belongEndTimeText.setText(belongEndTime);

        // 监听
        FilterClickListener listener = new FilterClickListener();
        // One listener instance handles every tap and tells views apart by id in its switch.
        backImage.setOnClickListener(listener);
        beginDateText.setOnClickListener(listener);
        endDateText.setOnClickListener(listener);
        departmentTextLayout.setOnClickListener(listener);
        assigneeTextLayout.setOnClickListener(listener);
        statusTextLayout.setOnClickListener(listener);
        receiptTypeTextLayout.setOnClickListener(listener);
        receiptConditionLayout.setOnClickListener(listener);
        balanceBeginMonthText.setOnClickListener(listener);
        balanceEndMonthText.setOnClickListener(listener);
        qualifiedTimeText.setOnClickListener(listener);
        qualifiedStartTimeText.setOnClickListener(listener);
        qualifiedEndTimeText.setOnClickListener(listener);
        belongStartTimeText.setOnClickListener(listener);
        belongEndTimeText.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        restoreButton.setOnClickListener(listener);
    }

    /**
     * 监听内部类
     */
    private class FilterClickListener implements View.OnClickListener{
        /**
         * Dispatches each tap by view id. Date and month labels open a TimePickerView. The status,
         * type, condition and deadline rows open an OptionsPickerView built from a fresh list on
         * each tap. The department and assignee rows start sub-screens for a result, and the two
         * buttons confirm or reset. Picker callbacks store the chosen value in its field and
         * update the matching label in the same step. Confirm returns the fields, not the label
         * texts.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Finishing here sets no result, so the caller receives the platform's default
                // canceled result.
                case R.id.img_pb_title_back:
                    //返回
                    finish();
                    break;
                // Entry start date picker. The boolean array shows only the year, month and day
                // wheels, so six labels are supplied but only the first three appear.
                case R.id.tv_contractLoginStartDate_recepitPlanContractFiltrate:
                    TimePickerView pvTime = new TimePickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // The chosen day is stored as yyyy-MM-dd, the same pattern confirm
                            // uses to parse it when checking the range.
                            beginTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
                            beginDateText.setText(beginTime);
                        }
                    })
                            .setType(new boolean[]{true, true, true, false,false,false})
                            .setLabel(
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.year),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.month),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.day),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.hour),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.minute),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.second)
                            )
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    // Each picker opens on the current date rather than on the value already
                    // chosen, because a new Calendar is passed every time.
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                // End date picker, the same as the start picker except that it writes endTime.
                // Whether start and end are in order is checked only on confirm.
                case R.id.tv_contractLoginEndDate_recepitPlanContractFiltrate:
                    TimePickerView pvEndTime = new TimePickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            endTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
                            endDateText.setText(endTime);
                        }
                    })
                            .setType(new boolean[]{true, true, true, false,false,false})
                            .setLabel(
                            ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.year),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.month),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.day),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.hour),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.minute),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.second)
                            )
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    pvEndTime.setDate(Calendar.getInstance());
                    pvEndTime.show();
                    break;
                // Department selection reuses the multi-select screen, limited to one entry and
                // preselecting the current id if there is one. The answer returns to
                // onActivityResult with request code 20.
                case R.id.ll_contractDepartment_recepitPlanContractFiltrate:
                    //部门
                    ArrayList<String> guids = new ArrayList<>();
                    // An empty departmentId means no department filter, so nothing is preselected.
                    if (!TextUtils.isEmpty(departmentId)){
                        guids.add(departmentId);
                    }
                    // The selected ids go out as a string list. The answer comes back as a JSON
                    // string under the same key.
                    startActivityForResult(new Intent(ReceiptPlanContractFiltrateActivity.this, MultiSelectDepartmentActivity.class)
                                    .putExtra("selectMaxCount",1)
                                    .putExtra("selectDepartmentIds",guids),
                            20);
                    break;
                // Assignee selection starts SearchActivity with the shown extras and an empty
                // memberRangIds list. Its answer returns to onActivityResult under request code
                // 31, which reads the member id.
                case R.id.ll_contractPeople_recepitPlanContractFiltrate:
                    //录入人
                    startActivityForResult(new Intent(ReceiptPlanContractFiltrateActivity.this, SearchActivity.class)
                                    .putExtra("searchType",0)
                                    .putExtra("clickType",1)
                                    .putExtra("memberDataType",0)
                                    .putExtra("memberRangIds",new ArrayList<String>()),
                            31);
                    break;
                // Status options: position 0 is the placeholder, and positions 1 to 4 line up with
                // status codes "1" to "4", so the code is simply the position as a string.
                case R.id.ll_contractState_recepitPlanContractFiltrate:
                    //状态
                    final List<String> stateList = new ArrayList<>();
                    stateList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.select_1));
                    stateList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.unsigned));
                    stateList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.signed));
                    stateList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.closed));
                    stateList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.invalid));
                    OptionsPickerView stateView = new OptionsPickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // Picking the placeholder resets status to "0", the value that
                            // readIntentExtras and restore also use for no status.
                            if (options1 == 0){
                                status = "0";
                                statusText.setText("");
                            }else{
                                // For example, choosing the third entry, signed, gives options1 =
                                // 2 and status "2".
                                status = "" + options1;
                                statusText.setText(stateList.get(options1));
                            }
                        }
                    })
                            .isCenterLabel(false)
                            .setCyclic(
                            false,
                            false,
                            false)//是否循环滚动
                            .setSubmitText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.ok_))//确认
                            .setCancelText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.cancel))//取消
                            .build();//创建选项选择器
                    // Passing a single list makes a one-level picker, so only options1 carries
                    // meaning in the callback.
                    stateView.setPicker(stateList);
                    stateView.show();
                    break;
                // Type options come from the loaded map: the placeholder first, then the names in
                // HashMap iteration order. Positions therefore do not map to ids, and the id is
                // recovered by name.
                case R.id.ll_contractReceiptType_recepitPlanContractFiltrate:
                    //回款类型
                    final List<String> typeList = new ArrayList<>();
                    typeList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.select_1));
                    // Index 0 is reserved for the placeholder, so type names start at index 1.
                    for (Map.Entry<String,String> m:receiptTypeMap.entrySet()) {
                        typeList.add(m.getValue());
                    }
                    OptionsPickerView tv = new OptionsPickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            String type;
                            // Choosing the placeholder clears both the type filter and its label.
                            if (options1 == 0){
                                typeId = "";
                                receiptTypeText.setText("");
                            }else{
                                type = typeList.get(options1);
                                // Reverse lookup: the first entry whose name equals the chosen
                                // text supplies typeId, and the break stops there. If two ids
                                // share a name, whichever the map yields first wins.
                                for (Map.Entry<String,String> m: receiptTypeMap.entrySet()) {
                                    if (type.equals(m.getValue())){
                                        typeId = m.getKey();
                                        receiptTypeText.setText(m.getValue());
                                        break;
                                    }
                                }
                            }
                        }
                    })
                            .setCyclic(
                            false,
                            false,
                            false)//是否循环滚动
                            .isCenterLabel(false)
                            .setSubmitText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.ok_))//确认
                            .setCancelText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.cancel))//取消
                            .build();//创建选项选择器
                    tv.setPicker(typeList);
                    tv.show();
                    break;
                // Repayment condition options are placeholder, unrepaid and repaid. The position
                // is therefore the filterRange value directly (0, 1 or 2), which bindViews maps
                // back to labels.
                case R.id.ll_contractReceiptCondition_recepitPlanContractFiltrate:
                    //回款条件范围
                    final List<String> conditionList = new ArrayList<>();
                    conditionList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.select_1));
                    conditionList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.filter_unrepaid));
                    conditionList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.filter_repaid));
                    OptionsPickerView condition = new OptionsPickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            if (options1 == 0){
                                // Position 0 stores 0 and blanks the label instead of showing the
                                // placeholder text.
                                filterRange = 0;
                                receiptConditionText.setText("");
                            }else {
                                filterRange = options1;
                                receiptConditionText.setText(conditionList.get(options1));
                            }
                        }
                    })
                            .setCyclic(
                            false,
                            false,
                            false)//是否循环滚动
                            .isCenterLabel(false)
                            .setSubmitText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.ok_))//确认
                            .setCancelText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.cancel))//取消
                            .build();//创建选项选择器
                    // A single list, so this is a one-level picker and only options1 is read.
                    condition.setPicker(conditionList);
                    condition.show();
                    break;
                // Settlement start month picker. Only the year and month wheels are shown, and the
                // value is stored as yyyy-MM, the pattern confirm uses to parse it.
                case R.id.tv_contractBalanceBeginMonth_recepitPlanContractFiltrate:
                    //结算月份选择
                    TimePickerView pvBalanceBeginMonth = new TimePickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // The day of the chosen date is dropped by the format, so any day in a
                            // month gives the same string.
                            balanceBeginMonth = CommonUtils.formatDate(date,"yyyy-MM");
                            balanceBeginMonthText.setText(balanceBeginMonth);
                        }
                    })
                            .setType(new boolean[]{true, true, false, false,false,false})
                            .setLabel(
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.year),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.month),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.day),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.hour),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.minute),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.second)
                            )
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    pvBalanceBeginMonth.setDate(Calendar.getInstance());
                    pvBalanceBeginMonth.show();
                    break;
                // Settlement end month picker, the mirror of the start picker, writing
                // balanceEndMonth.
                case R.id.tv_contractBalanceEndMonth_recepitPlanContractFiltrate:
                    //结算月份选择
                    TimePickerView pvBalanceEndMonth = new TimePickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            balanceEndMonth = CommonUtils.formatDate(date,"yyyy-MM");
                            balanceEndMonthText.setText(balanceEndMonth);
                        }
                    })
                            .setType(new boolean[]{true, true, false, false,false,false})
                            .setLabel(
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.year),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.month),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.day),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.hour),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.minute),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.second)
                            )
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    pvBalanceEndMonth.setDate(Calendar.getInstance());
                    pvBalanceEndMonth.show();
                    break;
                // Deadline presets are placeholder, overdue by yellowLimit days, overdue by
                // redLimit days, and today. The entry texts are rebuilt from qualifiedLimits on
                // each open, in the same form bindViews uses for its label.
                case R.id.tv_contractReceiptQualifiedTime_recepitPlanContractFiltrate:
                    //限期范围
                    final List<String> qualifiedList = new ArrayList<>();
                    qualifiedList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.select_1));
                    qualifiedList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.filter_overdue)
                            + String.valueOf(qualifiedLimits.get("yellowLimit")) + ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.days));
                    qualifiedList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.filter_overdue)
                            + String.valueOf(qualifiedLimits.get("redLimit")) + ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.days));
                    qualifiedList.add(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.today));
                    OptionsPickerView qualified = new OptionsPickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            qualifiedType = options1;
                            // qualifiedType is the picker position itself, 0 to 3. Position 0
                            // clears only the preset label; the start and end dates keep whatever
                            // they held.
                            if (options1 == 0){
                                qualifiedTimeText.setText("");
                            }else if(options1 == 1){
                                qualifiedTimeText.setText(qualifiedList.get(options1));
                                qualifiedStartTime = "";
                                // Option 1 filters up to a cutoff date: today moved back by
                                // yellowLimit days and formatted as yyyy-MM-dd. With yellowLimit
                                // 30, the end date is the day 30 days before today and the start
                                // is cleared. When qualifiedLimits has no "yellowLimit" key, the
                                // end date is left empty.
                                Integer yellowDays = qualifiedLimits.get("yellowLimit");
                                qualifiedEndTime = yellowDays == null ? "" : CommonUtils.formatDate(CommonUtils.addDays(new Date(), -yellowDays), "yyyy-MM-dd");
                                qualifiedStartTimeText.setText(qualifiedStartTime);
                                qualifiedEndTimeText.setText(qualifiedEndTime);
                            }else if(options1 == 2){
                                // Same as option 1 but using redLimit. With a redLimit of 60, the
                                // end date is the day 60 days before today and the start is
                                // cleared; a missing key leaves the end date empty.
                                qualifiedTimeText.setText(qualifiedList.get(options1));
                                qualifiedStartTime = "";
                                Integer redDays = qualifiedLimits.get("redLimit");
                                qualifiedEndTime = redDays == null ? "" : CommonUtils.formatDate(CommonUtils.addDays(new Date(), -redDays), "yyyy-MM-dd");
                                qualifiedStartTimeText.setText(qualifiedStartTime);
                                qualifiedEndTimeText.setText(qualifiedEndTime);
                            }else if (options1 == 3){
                                // Today preset: the start is cleared and the end date becomes
                                // today as yyyy-MM-dd.
                                qualifiedTimeText.setText(qualifiedList.get(options1));
                                qualifiedStartTime = "";
                                qualifiedEndTime = CommonUtils.formatDate(new Date(), "yyyy-MM-dd");
                                qualifiedStartTimeText.setText(qualifiedStartTime);
                                qualifiedEndTimeText.setText(qualifiedEndTime);
                            }
                        }
                    })
                            .setSubmitText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.ok_))//确认
                            .setCancelText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.cancel))//取消
                            .setCyclic(
                            false,
                            false,
                            false)//是否循环滚动
                            .build();//创建
                    // One level again, so the callback's position is the deadline type.
                    qualified.setPicker(qualifiedList);
                    qualified.show();
                    break;
                // Manual deadline start date. Picking it does not change qualifiedType, so a
                // preset label can stay on screen beside a hand-edited range.
                case R.id.tv_contractReceiptQualifiedStartTime_recepitPlanContractFiltrate:
                    TimePickerView pvQualifiedStartTime = new TimePickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            qualifiedStartTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
                            qualifiedStartTimeText.setText(qualifiedStartTime);
                        }
                    })
                            .setType(new boolean[]{true, true, true, false,false,false})
                            .setLabel(
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.year),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.month),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.day),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.hour),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.minute),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.second)
                            )
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    pvQualifiedStartTime.setDate(Calendar.getInstance());
                    pvQualifiedStartTime.show();
                    break;
                // Manual deadline end date. It overwrites any date a preset computed.
                case R.id.tv_contractReceiptQualifiedEndTime_recepitPlanContractFiltrate:
                    TimePickerView pvQualifiedEndTime = new TimePickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            qualifiedEndTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
                            qualifiedEndTimeText.setText(qualifiedEndTime);
                        }
                    })
                            .setType(new boolean[]{true, true, true, false,false,false})
                            .setLabel(
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.year),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.month),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.day),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.hour),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.minute),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.second)
                            )
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    pvQualifiedEndTime.setDate(Calendar.getInstance());
                    pvQualifiedEndTime.show();
                    break;
                // Attribution start date picker, stored as yyyy-MM-dd.
                case R.id.tv_contractReceiptBelongStartTime_recepitPlanContractFiltrate:
                    TimePickerView pvBelongStartTime = new TimePickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            belongStartTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
                            belongStartTimeText.setText(belongStartTime);
                        }
                    })
                            .setType(new boolean[]{true, true, true, false,false,false})
                            .setLabel(
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.year),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.month),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.day),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.hour),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.minute),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.second)
                            )
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    pvBelongStartTime.setDate(Calendar.getInstance());
                    pvBelongStartTime.show();
                    break;
                // Attribution end date picker, stored in the same format.
                case R.id.tv_contractReceiptBelongEndTime_recepitPlanContractFiltrate:
                    TimePickerView pvBelongEndTime = new TimePickerBuilder(ReceiptPlanContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            belongEndTime = CommonUtils.formatDate(date,"yyyy-MM-dd");
                            belongEndTimeText.setText(belongEndTime);
                        }
                    })
                            .setType(new boolean[]{true, true, true, false,false,false})
                            .setLabel(
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.year),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.month),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.day),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.hour),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.minute),
                                    ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.second)
                            )
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    pvBelongEndTime.setDate(Calendar.getInstance());
                    pvBelongEndTime.show();
                    break;
                case R.id.bt_comfirm_recepitPlanContractFiltrate:
                    //确定
                    contractName = contractNameInput.getText().toString();
                    // Confirm first copies the five text inputs into their fields, because typing
                    // does not update them; pickers and sub-screens already have. Four range
                    // checks then run in order. Each failing check shows its own toast and returns
                    // without finishing, so the screen stays open for correction.
                    contractNo = contractNoInput.getText().toString();
                    minAmount = minAmountInput.getText().toString();
                    maxAmount = maxAmountInput.getText().toString();
                    planNo = planNoInput.getText().toString();
                    //合法性判断
                    if(!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)
                            && CommonUtils.parseDate(beginTime,"yyyy-MM-dd").getTime() >
                            CommonUtils.parseDate(endTime,"yyyy-MM-dd").getTime()){
                        // Entry dates are compared as parsed milliseconds. A start later than the
                        // end is rejected, equal dates pass because the test is strictly greater,
                        // and an empty side skips the check.
                        ReceiptPlanContractFiltrateActivity.this.showToast(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.error_receivable_date_range));
                        return;
                    }
                    // Amounts are compared as doubles only when both are filled. A minimum of 500
                    // with a maximum of 100 is rejected, while 100 and 100 passes.
                    try {
                        if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount)
                                && Double.parseDouble(minAmount) > Double.parseDouble(maxAmount)){
                            ReceiptPlanContractFiltrateActivity.this.showToast(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        // Text that Double.parseDouble cannot read throws NumberFormatException
                        // and shows the same amount toast. This only happens when both amounts are
                        // filled, since a single filled amount is not parsed here.
                        ReceiptPlanContractFiltrateActivity.this.showToast(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.error_invalid_amount_range));
                        return;
                    }
                    // Settlement months are parsed with yyyy-MM, so they are compared at month
                    // granularity.
                    if (!TextUtils.isEmpty(balanceBeginMonth) && !TextUtils.isEmpty(balanceEndMonth)
                            && CommonUtils.parseDate(balanceBeginMonth,"yyyy-MM").getTime() > CommonUtils.parseDate(balanceEndMonth,"yyyy-MM").getTime()){
                        ReceiptPlanContractFiltrateActivity.this.showToast(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.error_settlement_month_range));
                        return;
                    }
                    // The deadline range is checked the same way. Presets 1 to 3 leave the start
                    // empty, so this check only applies after a start date is picked by hand.
                    if (!TextUtils.isEmpty(qualifiedStartTime) && !TextUtils.isEmpty(qualifiedEndTime) &&
                            CommonUtils.parseDate(qualifiedStartTime,"yyyy-MM-dd").getTime() > CommonUtils.parseDate(qualifiedEndTime,"yyyy-MM-dd").getTime()){
                        ReceiptPlanContractFiltrateActivity.this.showToast(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.error_receivable_condition_date_range));
                        return;
                    }
                    // The extra keys mirror those read in
                    // readIntentExtras ("range", "contractAmount1/2", "qualified"), so the caller
                    // can pass this result straight back in next time.
                    ReceiptPlanContractFiltrateActivity.this.setResult(RESULT_OK,new Intent().
                            putExtra("beginTime",beginTime)
                            .putExtra("endTime",endTime)
                            .putExtra("departmentId", departmentId)
                            .putExtra("assigneeId",assigneeId)
                            .putExtra("contractName",contractName)
                            .putExtra("contractNo",contractNo)
                            .putExtra("status",status)
                            .putExtra("typeId",typeId)
                            .putExtra("planNo",planNo)
                            .putExtra("range",filterRange)
                            .putExtra("contractAmount1",minAmount)
                            .putExtra("contractAmount2",maxAmount)
                            .putExtra("balanceBeginMonth",balanceBeginMonth)
                            .putExtra("balanceEndMonth",balanceEndMonth)
                            .putExtra("qualified", qualifiedType)
                            .putExtra("qualifiedStartTime", qualifiedStartTime)
                            .putExtra("qualifiedEndTime", qualifiedEndTime)
                            .putExtra("belongStartTime", belongStartTime)
                            .putExtra("belongEndTime", belongEndTime)
                    );
                    // Finishing right after setResult delivers the filled intent to the caller's
                    // onActivityResult.
                    ReceiptPlanContractFiltrateActivity.this.finish();
                    break;
                // Restore resets every field and label to its default but neither sets a result
                // nor finishes, so the defaults reach the caller only after confirm.
                // qualifiedLimits and receiptTypeMap are kept, so the presets and type picker
                // still work.
                case R.id.bt_restore_recepitPlanContractFiltrate:
                    //恢复默认
                    beginTime = "";
                    endTime = "";
                    departmentId = "";
                    assigneeId = "";
                    contractName = "";
                    contractNo = "";
                    // "0" is the no-status value, as in readIntentExtras and the status picker.
                    status = "0";
                    typeId = "";
                    planNo = "";
                    // The repayment condition defaults to 1, unrepaid, matching the label set
                    // below. This differs from the 0 used when the caller sends no "range".
                    filterRange = 1;
                    minAmount = "";
                    maxAmount = "";
                    balanceBeginMonth = "";
                    balanceEndMonth = "";
                    qualifiedType = 0;
                    qualifiedStartTime = "";
                    qualifiedEndTime = "";
                    belongStartTime = "";
                    belongEndTime = "";
                    beginDateText.setText("");
                    endDateText.setText("");
                    departmentText.setText("");
                    assigneeText.setText("");
                    contractNameInput.setText("");
                    contractNoInput.setText("");
                    statusText.setText("");
                    receiptTypeText.setText("");
                    planNoInput.setText("");
                    receiptConditionText.setText(ReceiptPlanContractFiltrateActivity.this.getResources().getString(R.string.filter_unrepaid));
                    minAmountInput.setText("");
                    maxAmountInput.setText("");
                    balanceBeginMonthText.setText("");
                    balanceEndMonthText.setText("");
                    qualifiedTimeText.setText("");
                    qualifiedStartTimeText.setText("");
                    qualifiedEndTimeText.setText("");
                    belongStartTimeText.setText("");
                    belongEndTimeText.setText("");
                    break;
                // Taps on any other view id are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Applies results from the two sub-screens. Other request codes, non-OK results and null data
     * are ignored, leaving the fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择界面返回的数据
        if (resultCode == RESULT_OK && requestCode == 31 && data != null){
            // Request 31 returns the member id under "id". The display name is then looked up in
            // MemberDao, as bindViews does.
            assigneeId = data.getStringExtra("id");
            assigneeText.setText(new MemberDao(this.getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        }else if(resultCode == RESULT_OK && requestCode == 20 && data != null){
            // Request 20 returns the selection as a JSON array string under the
            // "selectDepartmentIds" key, parsed into Department objects. Only the first is used,
            // since the screen was limited to one.
            List<Department> departments = JSON.parseArray(data.getStringExtra("selectDepartmentIds"),Department.class);
            if (departments.size() != 0){
                departmentId = departments.get(0).get_id();
                departmentText.setText(departments.get(0).getName());
            }else{
                // An empty selection clears the department filter and its label.
                departmentId = "";
                departmentText.setText("");
            }
        }
    }
}
