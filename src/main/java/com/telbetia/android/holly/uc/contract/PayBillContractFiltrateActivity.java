/*
 * Filter screen for a list of contract bills, holding twelve filter values such as name, number,
 * state, assignee, type, department, text fields, an amount range and a date range. onCreate calls
 * initData, which reads the current values from the launching intent, then initViews, which puts
 * them into the widgets, and then loadPayTypes, which fetches the type names in the background.
 * Option pickers, date pickers and two child activities change the fields, each updating both the
 * field and its label. Confirm reads the text inputs back, checks both ranges and returns every
 * value as a result extra under the same keys initData reads, so the caller can pass them straight
 * back on the next launch.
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
import app.remote.api.WorkOrderApi;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each String field below holds one filter value; the EditText fields are only copied back into
 * them on confirm, while picker-driven fields are updated as soon as a choice is made.
 */
public class PayBillContractFiltrateActivity extends UcBaseActivity {

    private EditText contractNameInput;

    private EditText contractNoInput;

    private TextView contractStateText;

    private TextView contractPeopleText;

    private TextView receiptTypeText;

    private TextView departmentText;

    private EditText billContentInput;

    private EditText billNoInput;

    private EditText startAmountInput;

    private EditText endAmountInput;

    private TextView beginTimeText;

    private TextView endTimeText;

    private UserInfo userInfo;

    private String contractName = "";

    private String contractNo = "";

    /**
     * "0" means no state filter; "1" to "4" match the unsigned, signed, closed and invalid labels
     * in the order used by initViews and the state picker.
     */
    private String status = "0";

    /**
     * Member id chosen through SearchActivity (request code 31); empty means no assignee filter.
     */
    private String assigneeId = "";

    /**
     * Key into payTypeMap; empty means no type filter.
     */
    private String typeId = "";

    /**
     * Single department id from MultiSelectDepartmentActivity (request code 20); empty means no
     * department filter.
     */
    private String departmentId = "";

    private String billContent = "";

    private String billNo = "";

    /**
     * Lower and upper amount bounds, passed in and returned under the extras "contractAmount1" and
     * "contractAmount2".
     */
    private String startAmount = "";

    private String endAmount = "";

    /**
     * Dates as "yyyy-MM-dd" strings, set only by the date pickers; the zero-padded format lets
     * confirm compare them as plain strings.
     */
    private String beginTime = "";

    private String endTime = "";

    /**
     * Type id to display name, filled by loadPayTypes; it stays empty until the request succeeds,
     * so the type picker only offers its placeholder before then.
     */
    private Map<String, String> payTypeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bill_contract_filtrate);
        initData();
    }

    /**
     * Receives the choices made in the two child activities started by FilterClickListener, told
     * apart by the request codes 31 and 20 used there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Assignee result: the returned id replaces assigneeId and its display name is looked up
        // locally through MemberDao for the label.
        if (resultCode == RESULT_OK && requestCode == 31) {
            if (data != null) {
                assigneeId = data.getStringExtra("id");
                contractPeopleText.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId)
                        .getDisplayname());
            }
        } else if (resultCode == RESULT_OK && requestCode == 20) {
            if (data != null) {
                // The department activity returns its selection as a JSON array string; only the
                // first entry is used because it is opened with selectMaxCount 1.
                List<Department> mDeptList = JSON.parseArray(data.getStringExtra("selectDepartmentIds"),
                        Department.class);
                if (mDeptList.size() != 0) {
                    departmentId = mDeptList.get(0).get_id();
                    departmentText.setText(mDeptList.get(0).getName());
                } else {
                    departmentId = "";
                    departmentText.setText("");
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads every filter value from the intent, with a missing or empty extra falling back to
        // the same defaults that restore uses ("0" for status, "" for the rest). The fields must
        // be set before initViews, which writes them into the widgets, and loadPayTypes comes
        // after initViews because its callback writes into receiptTypeText.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        payTypeMap = new HashMap<>();
        contractName = TextUtils.isEmpty(getIntent().
                getStringExtra("contractName")) ? "" : getIntent().getStringExtra("contractName");
        contractNo = TextUtils.isEmpty(getIntent().
                getStringExtra("contractNo")) ? "" : getIntent().getStringExtra("contractNo");
        status = TextUtils.isEmpty(getIntent().
                getStringExtra("status")) ? "0" : getIntent().getStringExtra("status");
        assigneeId = TextUtils.isEmpty(getIntent().
                getStringExtra("assigneeId")) ? "" : getIntent().getStringExtra("assigneeId");
        typeId = TextUtils.isEmpty(getIntent().
                getStringExtra("typeId")) ? "" : getIntent().getStringExtra("typeId");
        departmentId = TextUtils.isEmpty(getIntent().
                getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        billContent = TextUtils.isEmpty(getIntent().
                getStringExtra("billContent")) ? "" : getIntent().getStringExtra("billContent");
        billNo = TextUtils.isEmpty(getIntent().
                getStringExtra("billNo")) ? "" : getIntent().getStringExtra("billNo");
        startAmount = TextUtils.isEmpty(getIntent().
                getStringExtra("contractAmount1")) ? "" : getIntent().getStringExtra("contractAmount1");
        endAmount = TextUtils.isEmpty(getIntent().
                getStringExtra("contractAmount2")) ? "" : getIntent().getStringExtra("contractAmount2");
        beginTime = TextUtils.isEmpty(getIntent().
                getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().
                getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");

        initViews();
        loadPayTypes();
    }

    /**
     * 获取类型列表
     */
    private void loadPayTypes() {
        // Fetches the type map from the server; the arguments are the account and id of the
        // logged-in user plus the fixed value 2.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTypeAndProject(userInfo.getAccount(), userInfo.getId(), 2,
                new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int index, final Map<String, Object> item) {

                        // The callback switches to the main thread before touching the progress
                        // dialog and views.
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // Merges the "typeMap" entry of the response into payTypeMap; only
                                // now can a typeId passed in by the caller be shown by name, which
                                // is why initViews leaves the type label alone.
                                payTypeMap.putAll((Map<String, String>) item.get("typeMap"));
                                if (!TextUtils.isEmpty(payTypeMap.get(typeId))) {
                                    receiptTypeText.setText(payTypeMap.get(typeId));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        // On failure the dialog is closed and the server message is shown;
                        // payTypeMap stays empty, so the type picker offers only its placeholder.
                        CommonUtils.runOnMainThread(new Runnable() {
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
     * 初始化控件
     */
    private void initViews() {
        // Binds the widgets, fills them from the fields set by initData and attaches one shared
        // click listener.
        View titlebar = findViewById(R.id.publicTitle);
        TextView mTitle = (TextView) titlebar.findViewById(R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.filter_received_invoice_details));
        LinearLayout backIm = (LinearLayout) titlebar.findViewById(R.id.img_pb_title_back);
        backIm.setVisibility(View.VISIBLE);

        contractNameInput = (EditText) findViewById(R.id.et_contractName_payBillContractFiltrateActivity);
        contractNoInput = (EditText) findViewById(R.id.et_contractNo_payBillContractFiltrateActivity);
        LinearLayout contractStateLayout = (LinearLayout) findViewById(R.id.ll_contractState_payBillContractFiltrateActivity);
        contractStateText = (TextView) findViewById(R.id.tv_contractState_payBillContractFiltrateActivity);
        LinearLayout contractPeopleLayout = (LinearLayout) findViewById(R.id.ll_contractPeople_payBillContractFiltrateActivity);
        contractPeopleText = (TextView) findViewById(R.id.tv_contractPeople_payBillContractFiltrateActivity);
        LinearLayout receiptTypeLayout = (LinearLayout) findViewById(R.id.ll_contractReceiptType_payBillContractFiltrateActivity);
        receiptTypeText = (TextView) findViewById(R.id.tv_contractPayType_payBillContractFiltrateActivity);
        LinearLayout departmentLayout = (LinearLayout) findViewById(R.id.ll_contractDepartment_payBillContractFiltrateActivity);
        departmentText = (TextView) findViewById(R.id.tv_contractDepartment_payBillContractFiltrateActivity);
        billContentInput = (EditText) findViewById(R.id.et_billContent_payBillContractFiltrateActivity);
        billNoInput = (EditText) findViewById(R.id.et_billNo_payBillContractFiltrateActivity);
        startAmountInput = (EditText) findViewById(R.id.et_contractStartMoney_payBillContractFiltrateActivity);
        endAmountInput = (EditText) findViewById(R.id.et_contractEndMoney_payBillContractFiltrateActivity);
        beginTimeText = (TextView) findViewById(R.id.tv_contractBeginTime_payBillContractFiltrateActivity);
        endTimeText = (TextView) findViewById(R.id.tv_contractEndTime_payBillContractFiltrateActivity);
        Button comfirm = (Button) findViewById(R.id.bt_comfirm_payBillContractFiltrateActivity);
        Button restore = (Button) findViewById(R.id.bt_restore_payBillContractFiltrateActivity);

        contractNameInput.setText(contractName);
        contractNoInput.setText(contractNo);
        // Maps the status code to its label; "0" or any other value leaves the label as laid out.
        if ("1".equals(status)) {
            contractStateText.setText(getResources().getString(R.string.unsigned));
        } else if ("2".equals(status)) {
            contractStateText.setText(getResources().getString(R.string.signed));
        } else if ("3".equals(status)) {
            contractStateText.setText(getResources().getString(R.string.closed));
        } else if ("4".equals(status)) {
            contractStateText.setText(getResources().getString(R.string.invalid));
        }
        // The department and assignee labels are resolved from their ids through the local DAOs,
        // not taken from the intent.
        departmentText.setText(new DepartmentDao(CommonUtils.getContext()).findById(departmentId).getName());
        contractPeopleText.setText(new MemberDao(CommonUtils.getContext()).getMemberById(assigneeId).getDisplayname());
        billContentInput.setText(billContent);
        billNoInput.setText(billNo);
        startAmountInput.setText(startAmount);
        endAmountInput.setText(endAmount);
        beginTimeText.setText(beginTime);
        endTimeText.setText(endTime);

        // A single listener instance handles every clickable view and tells them apart by view id.
        FilterClickListener clickListener = new FilterClickListener();
        backIm.setOnClickListener(clickListener);
        contractStateLayout.setOnClickListener(clickListener);
        contractPeopleLayout.setOnClickListener(clickListener);
        receiptTypeLayout.setOnClickListener(clickListener);
        departmentLayout.setOnClickListener(clickListener);
        beginTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
        comfirm.setOnClickListener(clickListener);
        restore.setOnClickListener(clickListener);
    }

    /**
     * Dispatches clicks by view id: the back button, state and type pickers, the two child
     * activities, the two date pickers, confirm and restore.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // 合同状态
                case R.id.ll_contractState_payBillContractFiltrateActivity:
                    // Index 0 is the "select" placeholder meaning no filter; the other indices
                    // equal the status codes, e.g. picking the third item (index 2) sets status
                    // "2" and shows the signed label.
                    final ArrayList<String> statusOptions = new ArrayList<>();
                    statusOptions.add(getResources().getString(R.string.select_1));
                    statusOptions.add(getResources().getString(R.string.unsigned));
                    statusOptions.add(getResources().getString(R.string.signed));
                    statusOptions.add(getResources().getString(R.string.closed));
                    statusOptions.add(getResources().getString(R.string.invalid));
                    OptionsPickerView statusPicker = new OptionsPickerBuilder(PayBillContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                status = "0";
                                contractStateText.setText("");
                            } else {
                                status = options1 + "";
                                contractStateText.setText(statusOptions.get(options1));
                            }
                        }
                    }).isCenterLabel(false)
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel)).build();
                    statusPicker.setPicker(statusOptions);
                    statusPicker.show();
                    break;
                // 类型
                case R.id.ll_contractReceiptType_payBillContractFiltrateActivity:
                    // Lists the type names after a placeholder at index 0; names come in the map's
                    // iteration order, and selection maps a name back to its id by searching the
                    // same map.
                    final ArrayList<String> items = new ArrayList<>();
                    items.add(getResources().getString(R.string.select_1));
                    for (Map.Entry<String, String> entry : payTypeMap.entrySet()) {
                        items.add(entry.getValue());
                    }
                    OptionsPickerView receiptPicker = new OptionsPickerBuilder(PayBillContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                typeId = "";
                                receiptTypeText.setText("");
                            } else {
                                // Resolves the chosen name to its key by matching the value; if
                                // two types share a name, the first match in iteration order wins.
                                // For example, choosing index 1 takes items.get(1) and stores the
                                // key of the first entry whose value equals it.
                                String text = items.get(options1);
                                for (Map.Entry<String, String> entry : payTypeMap.entrySet()) {
                                    if (text.equals(entry.getValue())) {
                                        typeId = entry.getKey();
                                        receiptTypeText.setText(entry.getValue());
                                        break;
                                    }
                                }
                            }
                        }
                    }).isCenterLabel(false)
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel)).build();

                    receiptPicker.setPicker(items);
                    receiptPicker.show();
                    break;
                // 选择责任人
                case R.id.ll_contractPeople_payBillContractFiltrateActivity:
                    // Opens the member search; the result comes back under request code 31 and is
                    // handled in onActivityResult.
                    startActivityForResult(new Intent(PayBillContractFiltrateActivity.this, SearchActivity.class).putExtra("searchType", 0).putExtra("clickType", 1).putExtra("memberDataType", 0).putExtra("memberRangIds", new ArrayList<String>()), 31);
                    break;
                // 选择部门
                case R.id.ll_contractDepartment_payBillContractFiltrateActivity:
                    // Passes the current department, if any, so the picker opens with it selected;
                    // an empty departmentId sends an empty list.
                    ArrayList<String> selectDepartmentIds = new ArrayList<>();
                    if (!TextUtils.isEmpty(departmentId)) {
                        selectDepartmentIds.add(departmentId);
                    }
                    startActivityForResult(new Intent(PayBillContractFiltrateActivity.this, MultiSelectDepartmentActivity.class).
                                    putExtra("selectMaxCount", 1).
                                    putExtra("selectDepartmentIds", selectDepartmentIds),
                            20);
                    break;
                // 开始时间
                case R.id.tv_contractBeginTime_payBillContractFiltrateActivity:
                    // Shows only the year, month and day columns; the picker starts at today, not
                    // at the current beginTime.
                    final TimePickerView startTimePickerView = new TimePickerBuilder(PayBillContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Stored as "yyyy-MM-dd" so the range check on confirm can compare
                            // plain strings.
                            beginTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            beginTimeText.setText(beginTime);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year),
                                    getResources().getString(R.string.month),
                                    getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute),
                                    getResources().getString(R.string.second))
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    startTimePickerView.setDate(Calendar.getInstance());
                    startTimePickerView.show();
                    break;
                // 结束时间
                case R.id.tv_contractEndTime_payBillContractFiltrateActivity:
                    // Same picker setup as the begin date, writing endTime instead.
                    final TimePickerView endTimePickerView = new TimePickerBuilder(PayBillContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            endTimeText.setText(endTime);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year),
                                    getResources().getString(R.string.month),
                                    getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute),
                                    getResources().getString(R.string.second))
                            .isCenterLabel(false)
                            .isCyclic(false)
                            .build();
                    endTimePickerView.setDate(Calendar.getInstance());
                    endTimePickerView.show();
                    break;
                // 确定
                case R.id.bt_comfirm_payBillContractFiltrateActivity:
                    // The text inputs are copied back here because their fields are not updated
                    // while typing.
                    contractName = contractNameInput.getText().toString();
                    contractNo = contractNoInput.getText().toString();
                    billContent = billContentInput.getText().toString();
                    billNo = billNoInput.getText().toString();
                    startAmount = startAmountInput.getText().toString();
                    endAmount = endAmountInput.getText().toString();
                    // The amount range is checked only when both bounds are filled; equal bounds
                    // pass. Start 100 with end 50 is rejected, and so is any value that does not
                    // parse as a number, such as "abc", using the same message.
                    if (!TextUtils.isEmpty(startAmount) && !TextUtils.isEmpty(endAmount)) {
                        try {
                            if (Double.parseDouble(startAmount) > Double.parseDouble(endAmount)) {
                                showToast(getResources().getString(R.string.error_invalid_amount_range));
                                return;
                            }
                        } catch (NumberFormatException e) {
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    }
                    // Zero-padded "yyyy-MM-dd" strings sort the same way as the dates, so
                    // compareTo > 0 means the begin date is after the end date; month "09" sorts
                    // before "10" because of the leading zero.
                    if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
                        if (beginTime.compareTo(endTime) > 0) {
                            showToast(getResources().getString(R.string.error_invoice_date_range));
                            return;
                        }
                    }
                    // Returns all twelve values under the keys initData reads, including "0" or ""
                    // for cleared filters, so an unset filter comes back as its default rather
                    // than as a missing extra.
                    setResult(RESULT_OK, new Intent().
                            putExtra("contractName", contractName).
                            putExtra("contractNo", contractNo).
                            putExtra("status", status).
                            putExtra("assigneeId", assigneeId).
                            putExtra("typeId", typeId).
                            putExtra("departmentId", departmentId).
                            putExtra("billContent", billContent).
                            putExtra("billNo", billNo).
                            putExtra("contractAmount1", startAmount).
                            putExtra("contractAmount2", endAmount).
                            putExtra("beginTime", beginTime).
                            putExtra("endTime", endTime));
                    finish();
                    break;
                // 恢复默认
                case R.id.bt_restore_payBillContractFiltrateActivity:
                    // Resets every field to the defaults initData uses and clears every label and
                    // input; the screen stays open and nothing is returned until confirm is
                    // pressed.
                    contractName = "";
                    contractNo = "";
                    status = "0";
                    assigneeId = "";
                    typeId = "";
                    departmentId = "";
                    billContent = "";
                    billNo = "";
                    startAmount = "";
                    endAmount = "";
                    beginTime = "";
                    endTime = "";

                    contractNameInput.setText("");
                    contractNoInput.setText("");
                    contractStateText.setText("");
                    contractPeopleText.setText("");
                    receiptTypeText.setText("");
                    departmentText.setText("");
                    billContentInput.setText("");
                    billNoInput.setText("");
                    startAmountInput.setText("");
                    endAmountInput.setText("");
                    beginTimeText.setText("");
                    endTimeText.setText("");
                    break;
            }
        }

    }

}
