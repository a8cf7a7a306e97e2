/*
 * Lets the user edit a set of filters for a contract receipt list and hands them back to the
 * calling screen. Filter values arrive as intent extras, are copied into string fields, and are
 * shown in the views. Clicks then change those fields through date pickers, option pickers, or a
 * department or member screen whose answers come back in onActivityResult. The confirm button
 * reads the text boxes, checks the login date range and the amount range, and returns every field
 * as extras under the same keys it read. Receipt types are fetched in the background into a shared
 * map that the type picker reads.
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
 * Each filter is held twice: a string field that holds the value returned on confirm, and a view
 * that shows it. Every handler that changes a filter updates both.
 */
public class ActualReceiptDetailsContractFiltrateActivity extends UcBaseActivity {

    /**
     * Current user, read once in readIntentExtras. Its account and id are sent with the receipt
     * type query.
     */
    private UserInfo userInfo;
    /**
     * Filters that default to an empty string use "" to mean no filter. The four dates use the
     * yyyy-MM-dd text that the pickers produce.
     */
    private String beginTime = "";
    private String endTime = "";
    private String departmentId = "";
    private String assigneeId = "";
    private String contractName = "";
    private String contractNo = "";
    /**
     * Contract state code from "0" to "4". "0" means no state is chosen; "1" to "4" line up with
     * the unsigned, signed, closed and invalid labels, both here and in the state picker.
     */
    private String status = "0";
    private String typeId = "";
    /**
     * Receipt type id mapped to its display name. It starts empty and is filled in asynchronously
     * by loadTypeMap.
     */
    private Map<String, String> typeMap;
    /**
     * Kept as raw text from the edit boxes and compared as doubles only on confirm.
     */
    private String minAmount = "";
    private String maxAmount = "";
    private String planNo = "";
    private String belongStartTime = "";
    private String belongEndTime = "";

    private TextView beginTimeView;
    private TextView endTimeView;
    private TextView departmentView;
    private TextView peopleView;
    private EditText contractNameEdit;
    private EditText contractNoEdit;
    private TextView stateView;
    private TextView receiptTypeView;
    private EditText minAmountEdit;
    private EditText maxAmountEdit;
    private EditText planNoEdit;
    private TextView belongStartView;
    private TextView belongEndView;

    /**
     * Handles the two pickers this screen starts: 31 for the member search and 20 for the
     * department choice. Results that are not RESULT_OK, or that have no data, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 31 && data != null) {
            assigneeId = data.getStringExtra("id");
            // The returned member id is looked up in the local member store to get the name shown
            // in the view.
            peopleView.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        } else if (resultCode == RESULT_OK && requestCode == 20 && data != null) {
            // The department screen answers with a JSON array of departments. It was opened with
            // selectMaxCount 1, so only the first entry is used.
            List<Department> departments = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
            if (departments.size() != 0) {
                departmentId = departments.get(0).get_id();
                departmentView.setText(departments.get(0).getName());
            } else {
                departmentId = "";
                departmentView.setText("");
            }
        }
    }

    /**
     * Setting the content view must come before readIntentExtras, because that method goes on to
     * bind views that look themselves up in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_actual_receipt_details_contract_filtrate);

        //读取意图附加项
        readIntentExtras();
    }

    /**
     * Copies the incoming filters into the fields, then binds the views, then starts the type
     * query. The fields have to be set first, because bindViews writes them into the views.
     */
    private void readIntentExtras() {

        //获取用户信息
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        //实例化数据集合
        typeMap = new HashMap<>();

        // An absent or empty extra becomes "" for most filters and "0" for status, so no field is
        // left null. For example, a missing beginTime extra gives "", and the date view stays
        // blank.
        beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assigneeId")) ? "" : getIntent().getStringExtra("assigneeId");
        contractName = TextUtils.isEmpty(getIntent().getStringExtra("contractName")) ? "" : getIntent().getStringExtra("contractName");
        contractNo = TextUtils.isEmpty(getIntent().getStringExtra("contractNo")) ? "" : getIntent().getStringExtra("contractNo");
        status = TextUtils.isEmpty(getIntent().getStringExtra("status")) ? "0" : getIntent().getStringExtra("status");
        typeId = TextUtils.isEmpty(getIntent().getStringExtra("typeId")) ? "" : getIntent().getStringExtra("typeId");
        // The extras named contractAmount1 and contractAmount2 carry the minimum and maximum
        // amounts, and confirm writes them back under the same names.
        minAmount = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount1")) ? "" : getIntent().getStringExtra("contractAmount1");
        maxAmount = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount2")) ? "" : getIntent().getStringExtra("contractAmount2");
        planNo = TextUtils.isEmpty(getIntent().getStringExtra("planNo")) ? "" : getIntent().getStringExtra("planNo");
        belongStartTime = TextUtils.isEmpty(getIntent().getStringExtra("belongStartTime")) ? "" : getIntent().getStringExtra("belongStartTime");
        belongEndTime = TextUtils.isEmpty(getIntent().getStringExtra("belongEndTime")) ? "" : getIntent().getStringExtra("belongEndTime");

        //初始化控件
        bindViews();

        //加载种类数据集合
        loadTypeMap();
    }

    /**
     * Shows a progress dialog and asks WorkOrderApi for types. The map fills in later, on the main
     * thread, so the type picker only lists the entries that have already arrived.
     */
    private void loadTypeMap() {

        //显示“请稍候”
        showProgress(getResources().getString(R.string.please_wait), false);

        //执行查询
        WorkOrderApi.getInstance().queryTypeAndProject(userInfo.getAccount(), userInfo.getId(), 1, new IndexedCallback<Map<String, Object>>() {
            // Called by the API with the result item. The item's typeMap entry holds id-to-name
            // pairs, which are merged into the field.
            @Override
            public void onItem(int index, final Map<String, Object> item) {
                // The callback may arrive off the main thread, so the dialog and the map are
                // handled through runOnMainThread. This way the map is only ever touched on the UI
                // thread, the same thread as the click handler that reads it.
                CommonUtils.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {

                        //隐藏“请稍候”
                        dismissProgress();

                        //获取数据
                        Map<String, String> _typeMap = (Map) item.get("typeMap");
                        // putAll merges into the existing map, so a key that arrives twice keeps
                        // its latest name.
                        typeMap.putAll(_typeMap);
                    }
                });
            }

            // On failure the dialog is closed and the server message is shown. typeMap stays as it
            // was, so the type picker then offers only the placeholder entry.
            @Override
            public void onFailure(final int code, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {

                        //隐藏“请稍候”
                        dismissProgress();

                        //提示错误信息
                        showToast(message);
                    }
                });
            }
        });

    }

    /**
     * Finds every view, writes the current field values into them, and sends all clickable views
     * to a single ClickHandler. The text boxes get no listener: their values are read only when
     * the user confirms.
     */
    private void bindViews() {

        //标题
        View pageTitle = findViewById(R.id.publicTitle);
        TextView title = (TextView) pageTitle.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.filter_actual_repayment_details));
        LinearLayout backBtn = (LinearLayout) pageTitle.findViewById(R.id.img_pb_title_back);
        backBtn.setVisibility(View.VISIBLE);

        beginTimeView = (TextView) findViewById(R.id.tv_contractLoginStartDate_actualReceiptDetailsContractFiltrateActivity);
        endTimeView = (TextView) findViewById(R.id.tv_contractLoginEndDate_actualReceiptDetailsContractFiltrateActivity);
        LinearLayout departmentLl = (LinearLayout) findViewById(R.id.ll_contractDepartment_actualReceiptDetailsContractFiltrateActivity);
        departmentView = (TextView) findViewById(R.id.tv_contractDepartment_actualReceiptDetailsContractFiltrateActivity);
        LinearLayout peopleLl = (LinearLayout) findViewById(R.id.ll_contractPeople_actualReceiptDetailsContractFiltrateActivity);
        peopleView = (TextView) findViewById(R.id.tv_contractPeople_actualReceiptDetailsContractFiltrateActivity);
        contractNameEdit = (EditText) findViewById(R.id.et_contractName_actualReceiptDetailsContractFiltrateActivity);
        contractNoEdit = (EditText) findViewById(R.id.et_contractNo_actualReceiptDetailsContractFiltrateActivity);
        LinearLayout stateLl = (LinearLayout) findViewById(R.id.ll_contractState_actualReceiptDetailsContractFiltrateActivity);
        stateView = (TextView) findViewById(R.id.tv_contractState_actualReceiptDetailsContractFiltrateActivity);
        LinearLayout receiptTypeLl = (LinearLayout) findViewById(R.id.ll_contractReceiptType_actualReceiptDetailsContractFiltrateActivity);
        receiptTypeView = (TextView) findViewById(R.id.tv_contractReceiptType_actualReceiptDetailsContractFiltrateActivity);
        minAmountEdit = (EditText) findViewById(R.id.et_contractStartMoney_actualReceiptDetailsContractFiltrateActivity);
        maxAmountEdit = (EditText) findViewById(R.id.et_contractEndMoney_actualReceiptDetailsContractFiltrateActivity);
        planNoEdit = (EditText) findViewById(R.id.et_planNo_actualReceiptDetailsContractFiltrateActivity);
        belongStartView = (TextView) findViewById(R.id.tv_contractBelongStartDate_actualReceiptDetailsContractFiltrateActivity);
        belongEndView = (TextView) findViewById(R.id.tv_contractBelongEndDate_actualReceiptDetailsContractFiltrateActivity);
        Button comfirmBtn = (Button) findViewById(R.id.bt_comfirm_actualReceiptDetailsContractFiltrateActivity);
        Button restoreBtn = (Button) findViewById(R.id.bt_restore_actualReceiptDetailsContractFiltrateActivity);

        //设置原有筛选信息
        beginTimeView.setText(beginTime);
        endTimeView.setText(endTime);
        // Department and member names are shown by looking their ids up in the local stores, using
        // the ids read from the intent.
        departmentView.setText(new DepartmentDao(CommonUtils.getContext()).findById(departmentId).getName());
        peopleView.setText(new MemberDao(CommonUtils.getContext()).getMemberById(assigneeId).getDisplayname());
        contractNameEdit.setText(contractName);
        contractNoEdit.setText(contractNo);
        // Turns the status code back into its label. Status "0", or any other value, leaves the
        // state view with its layout text.
        if ("1".equals(status)) {
            stateView.setText(getResources().getString(R.string.unsigned));
        } else if ("2".equals(status)) {
            stateView.setText(getResources().getString(R.string.signed));
        } else if ("3".equals(status)) {
            stateView.setText(getResources().getString(R.string.closed));
        } else if ("4".equals(status)) {
            stateView.setText(getResources().getString(R.string.invalid));
        }
        minAmountEdit.setText(minAmount);
        maxAmountEdit.setText(maxAmount);
        planNoEdit.setText(planNo);
        belongStartView.setText(belongStartTime);
        belongEndView.setText(belongEndTime);

        //绑定事件处理器
        ClickHandler clickHandler = new ClickHandler();
        // One handler serves all eleven listeners and tells them apart by view id in onClick.
        backBtn.setOnClickListener(clickHandler);
        beginTimeView.setOnClickListener(clickHandler);
        endTimeView.setOnClickListener(clickHandler);
        departmentLl.setOnClickListener(clickHandler);
        peopleLl.setOnClickListener(clickHandler);
        stateLl.setOnClickListener(clickHandler);
        receiptTypeLl.setOnClickListener(clickHandler);
        belongStartView.setOnClickListener(clickHandler);
        belongEndView.setOnClickListener(clickHandler);
        comfirmBtn.setOnClickListener(clickHandler);
        restoreBtn.setOnClickListener(clickHandler);
    }

    //按钮事件处理器类
    private class ClickHandler implements View.OnClickListener {

        /**
         * Sends each click to its action by view id. Pickers change fields at once, confirm
         * returns the result and closes the screen, and restore clears the filters but stays open.
         */
        @Override
        public void onClick(View v) {

            // Picker-based choices take effect at once. The typed values are read only in the
            // confirm case.
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    //返回
                    finish();
                    break;
                // The three-flag setType shows year, month and day only, and the picker always
                // opens on today's date rather than on the current beginTime.
                case R.id.tv_contractLoginStartDate_actualReceiptDetailsContractFiltrateActivity:
                    //登录开始时间
                    TimePickerView pvTimeStart = new TimePickerBuilder(ActualReceiptDetailsContractFiltrateActivity.this, new OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date, View view) {
                            // Formatting as yyyy-MM-dd matters because confirm parses beginTime
                            // and endTime back with the same pattern to compare them.
                            beginTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            beginTimeView.setText(beginTime);
                        }
                    })
                            .isCyclic(false)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCenterLabel(false)
                            .setDate(Calendar.getInstance())
                            .build();
                    pvTimeStart.show();
                    break;
                case R.id.tv_contractLoginEndDate_actualReceiptDetailsContractFiltrateActivity:
                    //登录结束时间
                    TimePickerView pvTimeEnd = new TimePickerBuilder(ActualReceiptDetailsContractFiltrateActivity.this, new OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date, View view) {
                            endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            endTimeView.setText(endTime);
                        }
                    })
                            .isCyclic(false)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCenterLabel(false)
                            .setDate(Calendar.getInstance())
                            .build();
                    pvTimeEnd.show();
                    break;
                // Passes the current department id, if there is one, so the department screen can
                // show it as chosen. It allows one selection and answers with request code 20.
                case R.id.ll_contractDepartment_actualReceiptDetailsContractFiltrateActivity:
                    //部门

                    ArrayList<String> selectDepartmentIds = new ArrayList<>();
                    // An empty departmentId sends an empty list, so nothing shows as chosen.
                    if (!TextUtils.isEmpty(departmentId)) {
                        selectDepartmentIds.add(departmentId);
                    }

                    Intent departmentIntent = new Intent(ActualReceiptDetailsContractFiltrateActivity.this, MultiSelectDepartmentActivity.class)
                            .putExtra("selectMaxCount", 1)
                            .putExtra("selectDepartmentIds", selectDepartmentIds);
                    startActivityForResult(departmentIntent, 20);
                    break;
                // Opens the member search with request code 31. onActivityResult reads the chosen
                // member's id from its "id" extra.
                case R.id.ll_contractPeople_actualReceiptDetailsContractFiltrateActivity:
                    //经办人
                    Intent peopleIntent = new Intent(ActualReceiptDetailsContractFiltrateActivity.this, SearchActivity.class)
                            .putExtra("searchType", 0)
                            .putExtra("clickType", 1)
                            .putExtra("memberDataType", 0)
                            .putExtra("memberRangIds", new ArrayList<String>());
                    startActivityForResult(peopleIntent, 31);
                    break;
                // The list index doubles as the status code. Index 0 is the placeholder, and
                // indexes 1 to 4 follow the same order as the labels in bindViews.
                case R.id.ll_contractState_actualReceiptDetailsContractFiltrateActivity:
                    //合同状态
                    final List<String> stateNames = new ArrayList<>();
                    stateNames.add(getResources().getString(R.string.select_1));
                    stateNames.add(getResources().getString(R.string.unsigned));
                    stateNames.add(getResources().getString(R.string.signed));
                    stateNames.add(getResources().getString(R.string.closed));
                    stateNames.add(getResources().getString(R.string.invalid));

                    // 创建option数据
                    OptionsPickerView opvState = new OptionsPickerBuilder(ActualReceiptDetailsContractFiltrateActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // Picking the placeholder resets status to "0" and blanks the view, so
                            // no state filter is sent.
                            if (options1 == 0) {
                                status = "0";
                                stateView.setText("");
                            } else {
                                // Any other index becomes the code itself. For example, picking
                                // the third entry (index 2, signed) sets status to "2".
                                status = options1 + "";
                                stateView.setText(stateNames.get(options1));
                            }
                        }
                    })

                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))

                            .setCyclic(false, false, false)

                            .build();
                    opvState.setPicker(stateNames);
                    opvState.show();
                    break;
                // The type list is rebuilt from typeMap on every click, so types that arrive after
                // the screen opens show up the next time the picker is opened.
                case R.id.ll_contractReceiptType_actualReceiptDetailsContractFiltrateActivity:
                    //回款类型

                    List<String> typeNames = new ArrayList<>();
                    // Index 0 is a placeholder that clears the type filter. The type names follow
                    // it in typeMap's iteration order.
                    typeNames.add(getResources().getString(R.string.select_1));
                    // Only names are listed. The chosen id is found later by matching the name.
                    for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                        typeNames.add(entry.getValue());
                    }

                    // 创建option数据
                    final OptionsPickerView opvType = new OptionsPickerBuilder(ActualReceiptDetailsContractFiltrateActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // The chosen index gives a name, and the map is searched for the first
                            // entry with that name. If two types share a name, the id of the first
                            // one found by iteration is kept.
                            if (options1 != 0) {
                                String name = typeNames.get(options1);
                                for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                                    if (name.equals(entry.getValue())) {
                                        typeId = entry.getKey();
                                        receiptTypeView.setText(entry.getValue());
                                        break;
                                    }
                                }
                            } else {
                                // Picking the placeholder resets typeId to "" and blanks the view.
                                typeId = "";
                                receiptTypeView.setText("");
                            }
                        }
                    })

                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))

                            .setCyclic(false, false, false)

                            .build();
                    // Only one column is set, so the picker shows a single list, and
                    // onOptionsSelect uses only options1.
                    opvType.setPicker(typeNames);
                    opvType.show();
                    break;
                // The belong start and end pickers work like the login date pickers but write
                // belongStartTime and belongEndTime.
                case R.id.tv_contractBelongStartDate_actualReceiptDetailsContractFiltrateActivity:
                    //归属起始时间
                    TimePickerView pvTimeBelongStart = new TimePickerBuilder(ActualReceiptDetailsContractFiltrateActivity.this, new OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date, View view) {
                            belongStartTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            belongStartView.setText(belongStartTime);
                        }
                    })
                            .isCyclic(false)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCenterLabel(false)
                            .setDate(Calendar.getInstance())
                            .build();
                    pvTimeBelongStart.show();
                    break;
                case R.id.tv_contractBelongEndDate_actualReceiptDetailsContractFiltrateActivity:
                    //归属结束时间
                    TimePickerView pvTimeBelongEnd = new TimePickerBuilder(ActualReceiptDetailsContractFiltrateActivity.this, new OnTimeSelectListener() {

                        @Override
                        public void onTimeSelect(Date date, View view) {
                            belongEndTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            belongEndView.setText(belongEndTime);
                        }
                    })
                            .isCyclic(false)
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCenterLabel(false)
                            .setDate(Calendar.getInstance())
                            .build();
                    pvTimeBelongEnd.show();
                    break;
                // Reads the typed fields, checks the ranges, and only then returns every field,
                // including those set by pickers, to the caller.
                case R.id.bt_comfirm_actualReceiptDetailsContractFiltrateActivity:
                    //确定

                    //合同名称
                    contractName = contractNameEdit.getText().toString();
                    //合同编号
                    contractNo = contractNoEdit.getText().toString();
                    //合同最小金额
                    minAmount = minAmountEdit.getText().toString();
                    //合同最大金额
                    maxAmount = maxAmountEdit.getText().toString();
                    //计划编号
                    planNo = planNoEdit.getText().toString();

                    //合法性校验
                    if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {

                        // Both dates come from the yyyy-MM-dd pickers or from the incoming extras,
                        // and they are parsed with that same pattern.
                        Date date1 = CommonUtils.parseDate(beginTime, "yyyy-MM-dd");
                        Date date2 = CommonUtils.parseDate(endTime, "yyyy-MM-dd");

                        // Equal dates pass. A begin date later than the end date shows a toast and
                        // returns without a result, so the screen stays open for the user to fix
                        // it.
                        if (date1.getTime() > date2.getTime()) {

                            //登录时间范围有误
                            showToast(getResources().getString(R.string.invalid_time_range));
                            return;
                        }
                    }
                    // The amount check runs only when both bounds are filled in. A single bound is
                    // passed through unchecked.
                    if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount)) {
                        try {
                            // Amounts are compared as numbers, not as text. For example, min "500"
                            // and max "100" gives 500.0 > 100.0, so the range error is shown.
                            if (Double.parseDouble(minAmount) > Double.parseDouble(maxAmount)) {

                                //合同金额范围有误
                                showToast(getResources().getString(R.string.error_invalid_amount_range));
                                return;
                            }
                        } catch (NumberFormatException e) {
                            // Text that is not a number, such as "abc", shows the same range error
                            // instead of throwing.
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    }

                    // The extra keys match those read in readIntentExtras, so passing this result
                    // back in as the next launch's extras reopens the screen with the same
                    // filters.
                    Intent okIntent = new Intent()
                            .putExtra("beginTime", beginTime)
                            .putExtra("endTime", endTime)
                            .putExtra("departmentId", departmentId)
                            .putExtra("assigneeId", assigneeId)
                            .putExtra("contractName", contractName)
                            .putExtra("contractNo", contractNo)
                            .putExtra("status", status)
                            .putExtra("typeId", typeId)
                            .putExtra("contractAmount1", minAmount)
                            .putExtra("contractAmount2", maxAmount)
                            .putExtra("planNo", planNo)
                            .putExtra("belongStartTime", belongStartTime)
                            .putExtra("belongEndTime", belongEndTime);
                    setResult(RESULT_OK, okIntent);
                    finish();
                    break;
                // Resets each field to the same default readIntentExtras would give it and blanks
                // each view. It neither finishes nor sets a result, so the cleared filters take
                // effect only after confirm.
                case R.id.bt_restore_actualReceiptDetailsContractFiltrateActivity:
                    //置空筛选信息
                    beginTime = "";
                    endTime = "";
                    departmentId = "";
                    assigneeId = "";
                    contractName = "";
                    contractNo = "";
                    status = "0";
                    typeId = "";
                    minAmount = "";
                    maxAmount = "";
                    planNo = "";
                    belongStartTime = "";
                    belongEndTime = "";

                    //恢复页面
                    beginTimeView.setText("");
                    endTimeView.setText("");
                    departmentView.setText("");
                    peopleView.setText("");
                    contractNameEdit.setText("");
                    contractNoEdit.setText("");
                    stateView.setText("");
                    receiptTypeView.setText("");
                    minAmountEdit.setText("");
                    maxAmountEdit.setText("");
                    planNoEdit.setText("");
                    belongStartView.setText("");
                    belongEndView.setText("");
                    break;
                // Clicks from any other view are ignored.
                default:
                    break;
            }
        }
    }

}
