/*
 * Collects filter criteria for actual-payment contract details and hands them back to the
 * launching screen. onCreate sets the layout and calls readIntentExtras, which copies the incoming
 * extras into fields, lets initViews show them and attach one shared click listener, then starts
 * loadFilterOptions to fetch payment types in the background. The fields are the shared state:
 * date pickers, option pickers, text fields and the department and assignee sub-screens (answered
 * through onActivityResult) each update a field together with its label. Confirm checks the date
 * order and the amount range, then returns every field in a RESULT_OK Intent under the same keys
 * it was read from.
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
 * 实际付款-明细-合同-筛选
 */
public class ActualPayDetailsContractFiltrateActivity extends UcBaseActivity {

    /**
     * Current filter values; "" means no filter for each of them except status, which uses "0".
     * They are read from the Intent, changed by pickers, sub-screens and text fields, and written
     * back on confirm under the same extra keys.
     */
    private String beginTime = "", endTime = "", contractNo = "", departmentId = "", assigneeId = "", contractName = "", status = "0", typeId = "";
    /**
     * Payment-condition choice, stored as the picker index: 0 is no condition and 1 to 3 map to
     * the all, partially and not-invoiced labels.
     */
    private int range = 0;
    private String contractAmountMin = "", contractAmountMax = "", planNo = "";
    /**
     * Logged-in user whose account and id are sent with the payment-type query.
     */
    private UserInfo userInfo;
    /**
     * Payment type id mapped to its display name, filled by loadFilterOptions; the type picker
     * lists the names and maps the chosen name back to its id.
     */
    private Map<String, String> typeMap;
    private TextView beginTimeView, endTimeView, departmentView, assigneeView, statusView, payTypeView, payConditionView;
    private EditText contractNameEdit, contractNoEdit, contractAmountMinEdit, contractAmountMaxEdit, planNoEdit;

    /**
     * 读取Intent
     */
    private void readIntentExtras() {
        // Must be set before loadFilterOptions runs, because the query reads the account and id
        // from it.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Created before the background query starts, so the callback and the type picker always
        // have a map; it stays empty until the query succeeds.
        typeMap = new HashMap<>();
        // A missing or empty extra becomes "", so no filter field is ever null. Status falls back
        // to "0" instead, so a missing or empty status reads as no filter on the next
        // launch.
        beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assigneeId")) ? "" : getIntent().getStringExtra("assigneeId");
        contractName = TextUtils.isEmpty(getIntent().getStringExtra("contractName")) ? "" : getIntent().getStringExtra("contractName");
        contractNo = TextUtils.isEmpty(getIntent().getStringExtra("contractNo")) ? "" : getIntent().getStringExtra("contractNo");
        status = TextUtils.isEmpty(getIntent().getStringExtra("status")) ? "0" : getIntent().getStringExtra("status");
        typeId = TextUtils.isEmpty(getIntent().getStringExtra("typeId")) ? "" : getIntent().getStringExtra("typeId");
        contractAmountMin = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount1")) ? "" : getIntent().getStringExtra("contractAmount1");
        contractAmountMax = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount2")) ? "" : getIntent().getStringExtra("contractAmount2");
        planNo = TextUtils.isEmpty(getIntent().getStringExtra("planNo")) ? "" : getIntent().getStringExtra("planNo");
        // The condition arrives as an int extra, not a string, and defaults to 0 (no condition).
        range = getIntent().getIntExtra("range", 0);
        // initViews copies the fields into the views, so it must run after every field above has
        // been read.
        initViews();
        loadFilterOptions();
    }

    /**
     * 加载筛选选项
     */
    private void loadFilterOptions() {
        // The dialog stays up until one of the two callbacks dismisses it.
        showProgress(getResources().getString(R.string.please_wait), false);
        // The result comes back through IndexedCallback; each branch posts its work to the main
        // thread because it touches the dialog and shows toasts.
        WorkOrderApi.getInstance().queryTypeAndProject(userInfo.getAccount(), userInfo.getId(), 2, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(final int statusCode, final Map<String, Object> map) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Only the "typeMap" entry of the result is used; the picker reads the map
                        // at click time, so opening it before this runs lists only the no-choice
                        // row.
                        typeMap.putAll((Map<String, String>) map.get("typeMap"));
                    }
                });

            }

            @Override
            public void onFailure(final int statusCode, final String error_msg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // On failure the map stays empty and the message from the callback is
                        // shown as is.
                        showToast(error_msg);
                    }
                });

            }
        });

    }

    /**
     * Binds the views, fills them from the fields, and registers a single listener that the click
     * handler tells apart by view id.
     */
    private void initViews() {
        //标题
        View titleView = findViewById(R.id.publicTitle);
        ((TextView) titleView.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.filter_actual_payment_details));
        LinearLayout back = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        back.setVisibility(View.VISIBLE);

        //合同登记开始时间
        beginTimeView = (TextView) findViewById(R.id.tv_contractLoginStartDate_actualPayDetailsContractFiltrateActivity);

        //合同登记结束时间
        endTimeView = (TextView) findViewById(R.id.tv_contractLoginEndDate_actualPayDetailsContractFiltrateActivity);

        //合同所属部门
        LinearLayout department = (LinearLayout) findViewById(R.id.ll_contractDepartment_actualPayDetailsContractFiltrateActivity);
        departmentView = (TextView) findViewById(R.id.tv_contractDepartment_actualPayDetailsContractFiltrateActivity);

        //负责人
        LinearLayout assignee = (LinearLayout) findViewById(R.id.ll_contractPeople_actualPayDetailsContractFiltrateActivity);
        assigneeView = (TextView) findViewById(R.id.tv_contractPeople_actualPayDetailsContractFiltrateActivity);

        //合同名称
        contractNameEdit = (EditText) findViewById(R.id.et_contractName_actualPayDetailsContractFiltrateActivity);

        //合同编号
        contractNoEdit = (EditText) findViewById(R.id.et_contractNo_actualPayDetailsContractFiltrateActivity);

        //合同状态
        LinearLayout status = (LinearLayout) findViewById(R.id.ll_contractState_actualPayDetailsContractFiltrateActivity);
        statusView = (TextView) findViewById(R.id.tv_contractState_actualPayDetailsContractFiltrateActivity);

        //付款类型
        LinearLayout payType = (LinearLayout) findViewById(R.id.ll_contractReceiptType_actualPayDetailsContractFiltrateActivity);
        payTypeView = (TextView) findViewById(R.id.tv_contractPayType_actualPayDetailsContractFiltrateActivity);

        //付款条件
        LinearLayout payCondition = (LinearLayout) findViewById(R.id.ll_contractPayCondition_actualPayDetailsContractFiltrateActivity);
        payConditionView = (TextView) findViewById(R.id.tv_contractPayCondition_actualPayDetailsContractFiltrateActivity);

        //合同金额
        contractAmountMinEdit = (EditText) findViewById(R.id.et_contractStartMoney_actualPayDetailsContractFiltrateActivity);
        contractAmountMaxEdit = (EditText) findViewById(R.id.et_contractEndMoney_actualPayDetailsContractFiltrateActivity);

        //计划编号
        planNoEdit = (EditText) findViewById(R.id.et_planNo_actualPayDetailsContractFiltrateActivity);

        Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_actualPayDetailsContractFiltrateActivity);
        Button restoreButton = (Button) findViewById(R.id.bt_restore_actualPayDetailsContractFiltrateActivity);

        beginTimeView.setText(beginTime);
        endTimeView.setText(endTime);
        // Only ids travel in the Intent, so the department and assignee labels are looked up
        // through the local DAOs.
        departmentView.setText(new DepartmentDao(CommonUtils.getContext()).findById(departmentId).getName());
        assigneeView.setText(new MemberDao(CommonUtils.getContext()).getMemberById(assigneeId).getDisplayname());
        contractNameEdit.setText(contractName);
        contractNoEdit.setText(contractNo);
        //合同状态
        if ("1".equals(this.status)) {
            statusView.setText(getResources().getString(R.string.unsigned));
        } else if ("2".equals(this.status)) {
            statusView.setText(getResources().getString(R.string.signed));
        } else if ("3".equals(this.status)) {
            statusView.setText(getResources().getString(R.string.closed));
        } else if ("4".equals(this.status)) {
            statusView.setText(getResources().getString(R.string.invalid));
        }
        //付款条件
        int _i = this.range;
        if (_i == 1) {
            payConditionView.setText(getResources().getString(R.string.filter_all_invoiced));
        } else if (_i == 2) {
            payConditionView.setText(getResources().getString(R.string.filter_partially_invoiced));
        } else if (_i == 3) {
            payConditionView.setText(getResources().getString(R.string.filter_not_invoiced));
        }
        contractAmountMinEdit.setText(contractAmountMin);
        contractAmountMaxEdit.setText(contractAmountMax);
        planNoEdit.setText(planNo);
        // For department, assignee, status, type and condition the whole row layout is clickable;
        // for the dates the text views themselves are, and the switch in the listener matches
        // these ids.
        FilterClickListener filterClickListener = new FilterClickListener();
        back.setOnClickListener(filterClickListener);
        beginTimeView.setOnClickListener(filterClickListener);
        endTimeView.setOnClickListener(filterClickListener);
        department.setOnClickListener(filterClickListener);
        assignee.setOnClickListener(filterClickListener);
        status.setOnClickListener(filterClickListener);
        payType.setOnClickListener(filterClickListener);
        payCondition.setOnClickListener(filterClickListener);
        comfirmButton.setOnClickListener(filterClickListener);
        restoreButton.setOnClickListener(filterClickListener);
    }

    /**
     * Handles both sub-screens by request code: 31 is the assignee search and 20 is the department
     * selection. Each branch needs RESULT_OK and non-null data, so a cancelled sub-screen keeps
     * the previous choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //负责人选择
        if (resultCode == RESULT_OK && requestCode == 31 && data != null) {
            // The search screen returns the chosen member's id under "id"; the shown name is then
            // resolved through MemberDao.
            assigneeId = data.getStringExtra("id");
            assigneeView.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        }
        //部门选择
        else if (resultCode == RESULT_OK && requestCode == 20 && data != null) {
            // The department screen returns a JSON array of Department under
            // "selectDepartmentIds". Only the first entry is used because the request caps the
            // selection at one; an empty array clears the department filter.
            List<Department> ds = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
            if (ds.size() != 0) {
                departmentId = ds.get(0).get_id();
                departmentView.setText(ds.get(0).getName());
            } else {
                departmentId = "";
                departmentView.setText("");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since readIntentExtras leads to initViews and its
        // findViewById calls.
        setContentView(R.layout.activity_actual_pay_details_contract_filtrate);
        readIntentExtras();
    }

    /**
     * Dispatches every click on the screen by view id; each picker branch updates the matching
     * field and its label.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back://标题-返回
                    finish();
                    break;

                case R.id.bt_comfirm_actualPayDetailsContractFiltrateActivity://确认
                    // Text fields are read only here, so anything typed since the screen opened is
                    // captured right before checking and returning it.
                    contractName = contractNameEdit.getText().toString();
                    contractNo = contractNoEdit.getText().toString();
                    contractAmountMin = contractAmountMinEdit.getText().toString();
                    contractAmountMax = contractAmountMaxEdit.getText().toString();
                    planNo = planNoEdit.getText().toString();

                    //判断登记时间的正确性
                    if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime) &&
                            CommonUtils.parseDate(beginTime, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(endTime, "yyyy-MM-dd").getTime()) {
                        showToast(getResources().getString(R.string.invalid_time_range));
                        return;
                    }

                    //判断合同金额的正确性
                    try {
                        // A value is parsed only when both amounts are filled. For example, min
                        // "500" and max "200" give 500 > 200 and are rejected; "200" and "200"
                        // pass; "abc" with "10" throws and shows the same toast.
                        if (!TextUtils.isEmpty(contractAmountMin) && !TextUtils.isEmpty(contractAmountMax) &&
                                Double.parseDouble(contractAmountMin) > Double.parseDouble(contractAmountMax)) {
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    } catch (NumberFormatException e) {
                        showToast(getResources().getString(R.string.error_invalid_amount_range));
                        return;
                    }
                    // Uses the same keys readIntentExtras reads, amounts as
                    // "contractAmount1"/"contractAmount2" and range as an int, so the caller can
                    // pass this Intent back on the next launch to restore the form.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("beginTime", beginTime)
                            .putExtra("endTime", endTime)
                            .putExtra("departmentId", departmentId)
                            .putExtra("assigneeId", assigneeId)
                            .putExtra("contractName", contractName)
                            .putExtra("contractNo", contractNo)
                            .putExtra("status", status)
                            .putExtra("typeId", typeId)
                            .putExtra("range", range)
                            .putExtra("contractAmount1", contractAmountMin)
                            .putExtra("contractAmount2", contractAmountMax)
                            .putExtra("planNo", planNo)
                    );
                    finish();
                    break;

                // Resets every field to its no-filter value and clears every label; the screen
                // stays open and no result is set until confirm is pressed.
                case R.id.bt_restore_actualPayDetailsContractFiltrateActivity://还原
                    beginTime = "";
                    endTime = "";
                    departmentId = "";
                    assigneeId = "";
                    contractName = "";
                    contractNo = "";
                    status = "0";
                    typeId = "";
                    contractAmountMin = "";
                    contractAmountMax = "";
                    planNo = "";
                    range = 0;
                    //重置控件内容
                    beginTimeView.setText("");
                    endTimeView.setText("");
                    departmentView.setText("");
                    assigneeView.setText("");
                    contractNameEdit.setText("");
                    contractNoEdit.setText("");
                    statusView.setText("");
                    payTypeView.setText("");
                    contractAmountMinEdit.setText("");
                    contractAmountMaxEdit.setText("");
                    planNoEdit.setText("");
                    payConditionView.setText("");
                    break;

                case R.id.tv_contractLoginStartDate_actualPayDetailsContractFiltrateActivity://合同登记开始时间
                    // The picker shows year, month and day only and always opens on today rather
                    // than the current value; the choice is formatted as "yyyy-MM-dd", the format
                    // confirm parses.
                    new TimePickerBuilder(ActualPayDetailsContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String dateStr = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            beginTime = dateStr;
                            beginTimeView.setText(dateStr);
                        }
                    }).isCyclic(false)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCenterLabel(false)
                            .setDate(Calendar.getInstance())
                            .build()
                            .show();
                    break;

                case R.id.tv_contractLoginEndDate_actualPayDetailsContractFiltrateActivity://合同登记截止时间
                    // Same as the begin-date picker, but it writes endTime.
                    new TimePickerBuilder(ActualPayDetailsContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String dateStr = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            endTime = dateStr;
                            endTimeView.setText(dateStr);
                        }
                    }).isCyclic(false)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCenterLabel(false)
                            .setDate(Calendar.getInstance())
                            .build()
                            .show();
                    break;

                case R.id.ll_contractDepartment_actualPayDetailsContractFiltrateActivity://选择部门
                    // Passes the current department as a one-element preselection list, or an
                    // empty list when none is set, and caps the choice at one.
                    ArrayList<String> departmentIds = new ArrayList<>();
                    if (!TextUtils.isEmpty(departmentId)) {
                        departmentIds.add(departmentId);
                    }
                    startActivityForResult(new Intent(ActualPayDetailsContractFiltrateActivity.this, MultiSelectDepartmentActivity.class)
                            .putExtra("selectMaxCount", 1)
                            .putExtra("selectDepartmentIds", departmentIds), 20);
                    break;

                case R.id.ll_contractPeople_actualPayDetailsContractFiltrateActivity://选择负责人
                    // Opens the member search; the choice returns under request code 31 and is
                    // handled in onActivityResult.
                    startActivityForResult(new Intent(ActualPayDetailsContractFiltrateActivity.this, SearchActivity.class)
                            .putExtra("searchType", 0)
                            .putExtra("clickType", 1)
                            .putExtra("memberDataType", 0)
                            .putExtra("memberRangIds", new ArrayList<String>()), 31);
                    break;
                //判断合同状态
                case R.id.ll_contractState_actualPayDetailsContractFiltrateActivity:
                    // List positions are the status codes: position 2 gives "2" and the signed
                    // label, matching the mapping initViews uses to restore the label.
                    final List<String> statusNames = new ArrayList<>();
                    statusNames.add(getResources().getString(R.string.select_1));
                    statusNames.add(getResources().getString(R.string.unsigned));
                    statusNames.add(getResources().getString(R.string.signed));
                    statusNames.add(getResources().getString(R.string.closed));
                    statusNames.add(getResources().getString(R.string.invalid));
                    OptionsPickerView statusPicker = new OptionsPickerBuilder(ActualPayDetailsContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // Position 0 is the no-choice row, so it resets status to its
                            // no-filter "0" and clears the label.
                            if (options1 == 0) {
                                status = "0";
                                statusView.setText("");
                            } else {
                                // The index becomes the code as text; for example, picking
                                // position 3 stores "3", which initViews later shows as closed.
                                status = options1 + "";
                                statusView.setText(statusNames.get(options1));
                            }
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCyclic(false, false, false)
                            .build();
                    statusPicker.setPicker(statusNames);
                    statusPicker.show();
                    break;
                //付款类型
                case R.id.ll_contractReceiptType_actualPayDetailsContractFiltrateActivity:
                    // Position 0 is the no-choice row, followed by the type names in the map's
                    // iteration order. HashMap order is not fixed, so the selection is mapped back
                    // by name rather than by index.
                    final List<String> typeNames = new ArrayList<>();
                    typeNames.add(getResources().getString(R.string.select_1));
                    for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                        typeNames.add(entry.getValue());
                    }
                    OptionsPickerView typePicker = new OptionsPickerBuilder(ActualPayDetailsContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 != 0) {
                                String selectName = typeNames.get(options1);
                                // Finds the id whose name equals the chosen one; when two types
                                // share a name, the first match in iteration order wins.
                                for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                                    if (selectName.equals(entry.getValue())) {
                                        typeId = entry.getKey();
                                        payTypeView.setText(entry.getValue());
                                        break;
                                    }
                                }
                            } else {
                                typeId = "";
                                payTypeView.setText("");
                            }
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCyclic(false, false, false)
                            .build();
                    typePicker.setPicker(typeNames);
                    typePicker.show();
                    break;
                case R.id.ll_contractPayCondition_actualPayDetailsContractFiltrateActivity://付款条件
                    // Positions equal the range codes: 0 none, 1 all invoiced, 2 partially
                    // invoiced, 3 not invoiced.
                    List<String> options = new ArrayList<>();
                    options.add(getResources().getString(R.string.select_1));
                    options.add(getResources().getString(R.string.filter_all_invoiced));
                    options.add(getResources().getString(R.string.filter_partially_invoiced));
                    options.add(getResources().getString(R.string.filter_not_invoiced));
                    OptionsPickerView payConditionPicker = new OptionsPickerBuilder(ActualPayDetailsContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // The picker index is stored directly as the condition code that
                            // confirm returns.
                            range = options1;
                            //开单状态 0全部 1是全部开票 2是部分开票 3是未开票
                            if (range == 0) {
                                payConditionView.setText("");
                            } else if (range == 1) {
                                payConditionView.setText(getResources().getString(R.string.filter_all_invoiced));
                            } else if (range == 2) {
                                payConditionView.setText(getResources().getString(R.string.filter_partially_invoiced));
                            } else if (range == 3) {
                                payConditionView.setText(getResources().getString(R.string.filter_not_invoiced));
                            }
                        }
                    }).setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCyclic(false, false, false)
                            .build();
                    payConditionPicker.setPicker(options);
                    payConditionPicker.show();
                    break;
            }
        }
    }
}
