/*
 * Builds a filter form for a list of receivable contracts: criteria arrive as intent extras, are
 * shown through date pickers, option pickers, text inputs and server-defined custom field rows,
 * and go back to the caller as extras of a RESULT_OK intent once the confirm button passes its
 * range checks. onCreate inflates the layout, then loadIntentArgs copies the extras into fields,
 * initViews binds the views to those fields, and loadFilterData fetches lookup data to finish the
 * labels and build the custom rows. Every picker and sub-activity writes both a field and its
 * label, so fields and screen stay in step until confirm reads them or restore clears them.
 */
package com.telbetia.android.holly.uc.contract;

import android.app.Activity;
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
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiptContractFiltrateActivity extends UcBaseActivity {

    /**
     * Labels and inputs of the standard criteria; each TextView shows the text for a value held in
     * the fields below, while the EditText contents are copied into fields only when confirm is
     * pressed.
     */
    private TextView signStartDateView;
    private TextView signEndDateView;
    private TextView contractStateView;
    private TextView departmentView;
    private TextView createStartDateView;
    private TextView createEndDateView;
    private TextView contractTypeView;
    private EditText contractNoInput;
    private EditText contractNameInput;
    private TextView contractPeopleView;
    private TextView signCompanyView;
    private TextView billView;
    private EditText customNameInput;
    private EditText startMoneyInput;
    private EditText endMoneyInput;
    private TextView delayDayView;
    private TextView payTypeView;
    private TextView archivedStartDateView;
    private TextView archivedEndDateView;
    private TextView totalPriceTypeView;
    /**
     * filtrateLayout wraps the custom field section and is hidden when no queryable field exists;
     * containFiltrateLayout holds one CustomFieldView per queryable field and is shown or hidden
     * by tapping the section title.
     */
    private LinearLayout filtrateLayout;
    private LinearLayout containFiltrateLayout;

    /**
     * Current user taken from the application object; its account and id are the arguments of the
     * type and project query.
     */
    private UserInfo userInfo;
    /**
     * String criteria use the empty string for no filter, except status, which uses "0"; the sign,
     * archive and delayDay values hold yyyy-MM-dd text, while the create range holds yyyy-MM text.
     */
    private String beginTime, endTime, status, departmentId, createStartTime, createEndTime;
    private String typeId, contractNo, contractName, assigneeId, signCompany, tagName;
    private String contractAmount1, contractAmount2, delayDay;
    private String archivedStartDate, archivedEndDate;
    /**
     * Picker-index criteria: 0 means no filter and 1 upward is the position chosen in the matching
     * option list, so the same number picks the label again in initViews.
     */
    private int rangeType,paymentType, totalPriceType;

    /**
     * Lookup data filled by loadFilterData; typeList and unitList entries carry an _id plus a
     * display name under typeName or name, and the type and company pickers index into them.
     */
    private List<Map<String, String>> projectList, typeList, unitList;
    private Map<String, String> typeMap;
    /**
     * selectedCustomFields holds the custom values passed in and is used only to seed
     * fieldConfigs; fieldConfigs is created up front so restore and confirm can iterate it before
     * the query returns, when it is still empty.
     */
    private List<CustomField> selectedCustomFields;
    private List<CustomField> fieldConfigs = new ArrayList<>();

    /**
     * 隐藏软键盘
     */
    final void hideKeyboard() {
        // peekDecorView does not create the window decor, so before the decor exists it returns
        // null and nothing is hidden; otherwise the soft keyboard is dismissed for the decor's
        // window token.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) CommonUtils.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Copies each filter extra into its field, then builds the views and starts the query. The
     * lists must exist and the fields must be set before initViews and loadFilterData run, since
     * initViews reads the fields and the query callback appends to the lists.
     */
    private void loadIntentArgs() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        projectList = new ArrayList<>();
        typeList = new ArrayList<>();
        typeMap = new HashMap<>();
        unitList = new ArrayList<>();

        // TextUtils.isEmpty treats null and "" alike, so an absent extra and an empty one both end
        // up as the default, "" here and "0" for status.
        beginTime = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");
        status = TextUtils.isEmpty(getIntent().getStringExtra("status")) ? "0" : getIntent().getStringExtra("status");
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        createStartTime = TextUtils.isEmpty(getIntent().getStringExtra("createStartTime")) ? "" : getIntent().getStringExtra("createStartTime");
        createEndTime = TextUtils.isEmpty(getIntent().getStringExtra("createEndTime")) ? "" : getIntent().getStringExtra("createEndTime");
        typeId = TextUtils.isEmpty(getIntent().getStringExtra("typeId")) ? "" : getIntent().getStringExtra("typeId");
        contractNo = TextUtils.isEmpty(getIntent().getStringExtra("contractNo")) ? "" : getIntent().getStringExtra("contractNo");
        contractName = TextUtils.isEmpty(getIntent().getStringExtra("contractName")) ? "" : getIntent().getStringExtra("contractName");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assigneeId")) ? "" : getIntent().getStringExtra("assigneeId");
        signCompany = TextUtils.isEmpty(getIntent().getStringExtra("signCompany")) ? "" : getIntent().getStringExtra("signCompany");
        // The range criterion travels under the key "rang", the same key the confirm intent
        // writes; a missing int extra gives 0, meaning no filter.
        rangeType = getIntent().getIntExtra("rang", 0);
        tagName = TextUtils.isEmpty(getIntent().getStringExtra("tagName")) ? "" : getIntent().getStringExtra("tagName");
        contractAmount1 = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount1")) ? "" : getIntent().getStringExtra("contractAmount1");
        contractAmount2 = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount2")) ? "" : getIntent().getStringExtra("contractAmount2");
        delayDay = TextUtils.isEmpty(getIntent().getStringExtra("delayDay")) ? "" : getIntent().getStringExtra("delayDay");
        paymentType = getIntent().getIntExtra("paymentType",0);
        archivedStartDate = TextUtils.isEmpty(getIntent().getStringExtra("archivedStartDate")) ? "" : getIntent().getStringExtra("archivedStartDate");
        archivedEndDate = TextUtils.isEmpty(getIntent().getStringExtra("archivedEndDate")) ? "" : getIntent().getStringExtra("archivedEndDate");
        totalPriceType = getIntent().getIntExtra("totalPriceType",0);
        // customFields is a JSON array of CustomField objects in the form confirm writes; an
        // absent or empty extra gives an empty list, so no custom value is restored.
        selectedCustomFields = TextUtils.isEmpty(getIntent().getStringExtra("customFields")) ?
                new ArrayList<CustomField>() :
                JSON.parseArray(getIntent().getStringExtra("customFields"), CustomField.class);
        initViews();
        // Runs after initViews because its callback writes into contractTypeView, signCompanyView
        // and containFiltrateLayout.
        loadFilterData();
    }

    /**
     * Shows a progress dialog and asks WorkOrderApi for types, units and custom field configs.
     * Both callbacks move to the main thread before touching views, and both dismiss the progress;
     * on failure only the message is shown, so the type and company pickers offer just the empty
     * choice and no custom rows appear.
     */
    private void loadFilterData() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryTypeAndProject(userInfo.getAccount(), userInfo.getId(), 1, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int position, Map<String, Object> data) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The casts are unchecked: the response map must hold lists and a map
                        // under exactly these keys, and the results are appended to what the
                        // collections already hold.
                        projectList.addAll((List<Map<String, String>>) data.get("projectlist"));
                        typeList.addAll((List<Map<String, String>>) data.get("typeList"));
                        typeMap.putAll((Map<String, String>) data.get("typeMap"));
                        unitList.addAll((List<Map<String, String>>) data.get("unitList"));
                        fieldConfigs.addAll((List<CustomField>) data.get("configList"));
                        // The type label can be filled only now, because initViews knows typeId
                        // but not the names; the first entry whose _id matches gives the label,
                        // and with no match the label stays empty.
                        for (Map<String, String> item : typeList) {
                            if (item.get("_id").equals(typeId)) {
                                contractTypeView.setText(item.get("typeName"));
                                break;
                            }
                        }
                        // Same lookup for the signing company, matching signCompany against each
                        // unit's _id and showing its name.
                        for (Map<String, String> unitItem : unitList) {
                            if (unitItem.get("_id").equals(signCompany)) {
                                signCompanyView.setText(unitItem.get("name"));
                                break;
                            }
                        }
                        // restore the values passed in for matching custom fields
                        for (CustomField config : fieldConfigs) {
                            // Matching is by _id; for each config only the first passed-in field
                            // with that id is used, and configs with no match keep the value the
                            // server sent.
                            for (CustomField selectedField : selectedCustomFields) {
                                if (config.get_id().equals(selectedField.get_id())) {
                                    config.setFieldValue(selectedField.getFieldValue());
                                    break;
                                }
                            }
                        }
                        // Only configs with isQuery set get a row, and the section is hidden when
                        // none does; with an empty config list the section keeps the visibility
                        // the layout gives it.
                        if (fieldConfigs.size() != 0) {
                            for (CustomField item : fieldConfigs) {
                                if (!item.isQuery()) {
                                    continue;
                                }
                                // Each row holds the same CustomField object that sits in
                                // fieldConfigs, so edits in the row change the list that confirm
                                // serializes.
                                containFiltrateLayout.addView(new CustomFieldView(getApplicationContext(), item));
                            }
                            filtrateLayout.setVisibility(containFiltrateLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                });
            }

            // errorCode is not used; only the message reaches the user.
            @Override
            public void onFailure(final int errorCode, final String extMsg) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(extMsg);
                    }
                });
            }
        });
    }

    /**
     * Finds every view, writes the loaded criteria into them and wires one FiltrateClickListener
     * to all tappable rows and buttons. Type and signing company labels stay empty here, because
     * their names are known only after loadFilterData returns.
     */
    private void initViews() {
        // The shared title bar gets this screen's title, and its back layout is made visible so it
        // can finish the activity.
        View pbTitleView = findViewById(R.id.publicTitle);
        TextView titleView = (TextView) pbTitleView.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.filter_receivable_contract_list));
        LinearLayout backLayout = (LinearLayout) pbTitleView.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);

        signStartDateView = (TextView) findViewById(R.id.tv_contractSignStartDate_myRecepitContractFiltrate);
        signEndDateView = (TextView) findViewById(R.id.tv_contractSignEndDate_myRecepitContractFiltrate);
        LinearLayout stateLayout = (LinearLayout) findViewById(R.id.ll_contractState_myRecepitContractFiltrate);
        contractStateView = (TextView) findViewById(R.id.tv_contractState_myRecepitContractFiltrate);
        LinearLayout departmentLayout = (LinearLayout) findViewById(R.id.ll_contractDepartment_myRecepitContractFiltrate);
        departmentView = (TextView) findViewById(R.id.tv_contractDepartment_myRecepitContractFiltrate);
        createStartDateView = (TextView) findViewById(R.id.tv_contractCreateStartDate_myRecepitContractFiltrate);
        createEndDateView = (TextView) findViewById(R.id.tv_contractCreateEndDate_myRecepitContractFiltrate);
        LinearLayout typeLayout = (LinearLayout) findViewById(R.id.ll_contractType_myRecepitContractFiltrate);
        contractTypeView = (TextView) findViewById(R.id.tv_contractType_myRecepitContractFiltrate);
        contractNoInput = (EditText) findViewById(R.id.et_contractNo_myRecepitContractFiltrate);
        contractNameInput = (EditText) findViewById(R.id.et_contractName_myRecepitContractFiltrate);
        LinearLayout peopleLayout = (LinearLayout) findViewById(R.id.ll_contractPeople_myRecepitContractFiltrate);
        contractPeopleView = (TextView) findViewById(R.id.tv_contractPeople_myRecepitContractFiltrate);
        LinearLayout signCompanyLayout = (LinearLayout) findViewById(R.id.ll_signCompany_myRecepitContractFiltrate);
        signCompanyView = (TextView) findViewById(R.id.tv_signCompany_myRecepitContractFiltrate);
        customNameInput = (EditText) findViewById(R.id.et_customName_myRecepitContractFiltrate);
        startMoneyInput = (EditText) findViewById(R.id.et_contractStartMoney_myRecepitContractFiltrate);
        endMoneyInput = (EditText) findViewById(R.id.et_contractEndMoney_myRecepitContractFiltrate);
        LinearLayout billLayout = (LinearLayout) findViewById(R.id.ll_contractBill_myRecepitContractFiltrate);
        billView = (TextView) findViewById(R.id.tv_contractBill_myRecepitContractFiltrate);
        LinearLayout delayDayLayout = (LinearLayout) findViewById(R.id.ll_contractDelayDay_myRecepitContractFiltrate);
        delayDayView = (TextView) findViewById(R.id.tv_contractDelayDay_myRecepitContractFiltrate);
        LinearLayout payTypeLayout = (LinearLayout) findViewById(R.id.ll_contractPayType_myRecepitContractFiltrate);
        payTypeView = (TextView) findViewById(R.id.tv_contractPayType_myRecepitContractFiltrate);
        archivedStartDateView = (TextView) findViewById(R.id.tv_contractArchivedStartDate_myRecepitContractFiltrate);
        archivedEndDateView = (TextView) findViewById(R.id.tv_contractArchivedEndDate_myRecepitContractFiltrate);
        totalPriceTypeView = (TextView) findViewById(R.id.tv_contractTotalPriceType_myRecepitContractFiltrate);
        filtrateLayout = (LinearLayout) findViewById(R.id.ll_filtrate_myRecepitContractFiltrate);
        TextView filtrateTitle = (TextView) findViewById(R.id.tv_filtrate_myRecepitContractFiltrate);
        containFiltrateLayout = (LinearLayout) findViewById(R.id.ll_containFiltrate_myRecepitContractFiltrate);
        Button comfirmBt = (Button) findViewById(R.id.bt_comfirm_myRecepitContractFiltrate);
        Button restoreBt = (Button) findViewById(R.id.bt_restore_myRecepitContractFiltrate);

        signStartDateView.setText(beginTime);
        signEndDateView.setText(endTime);
        // Status codes "1" to "4" line up with positions 1 to 4 of the state picker list; "0" or
        // any other value leaves the label empty.
        if ("1".equals(status)) {
            contractStateView.setText(getResources().getString(R.string.unsigned));
        } else if ("2".equals(status)) {
            contractStateView.setText(getResources().getString(R.string.signed));
        } else if ("3".equals(status)) {
            contractStateView.setText(getResources().getString(R.string.closed));
        } else if ("4".equals(status)) {
            contractStateView.setText(getResources().getString(R.string.invalid));
        }
        // Department and assignee names are read from the local DAOs by id, not from the server
        // query.
        departmentView.setText(new DepartmentDao(getApplicationContext()).findById(departmentId).getName());
        createStartDateView.setText(createStartTime);
        createEndDateView.setText(createEndTime);
        contractNoInput.setText(contractNo);
        contractNameInput.setText(contractName);
        contractPeopleView.setText(new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
        // rangeType 1 to 7 matches the positions of the bill picker list; for example 5 shows the
        // same label as picking the fifth real option, and other values leave the label empty.
        if (rangeType == 1) {
            billView.setText(getResources().getString(R.string.filter_all_invoiced_2));
        } else if (rangeType == 2) {
            billView.setText(getResources().getString(R.string.filter_all_repaid));
        } else if (rangeType == 3) {
            billView.setText(getResources().getString(R.string.filter_partially_invoiced_2));
        } else if (rangeType == 4) {
            billView.setText(getResources().getString(R.string.filter_partially_repaid));
        } else if (rangeType == 5) {
            billView.setText(getResources().getString(R.string.filter_invoiced_gt_repayment));
        } else if (rangeType == 6) {
            billView.setText(getResources().getString(R.string.filter_invoiced_eq_repayment));
        } else if (rangeType == 7) {
            billView.setText(getResources().getString(R.string.filter_invoiced_lt_repayment));
        }
        customNameInput.setText(tagName);
        startMoneyInput.setText(contractAmount1);
        endMoneyInput.setText(contractAmount2);
        delayDayView.setText(delayDay);
        // paymentType 0 clears the label; 1 and 2 match positions in the pay type picker list.
        if (paymentType == 0){
            payTypeView.setText("");
        } else if (paymentType == 1) {
            payTypeView.setText(getResources().getString(R.string.label_prepaid));
        } else if (paymentType == 2) {
            payTypeView.setText(getResources().getString(R.string.label_postpaid));
        }
        archivedStartDateView.setText(archivedStartDate);
        archivedEndDateView.setText(archivedEndDate);
        // totalPriceType 1 and 2 match positions in the price picker list; any other value leaves
        // the label empty.
        if (totalPriceType == 1) {
            totalPriceTypeView.setText(getResources().getString(R.string.label_fixed_price));
        } else if (totalPriceType == 2) {
            totalPriceTypeView.setText(getResources().getString(R.string.label_non_fixed_price));
        }

        // One listener instance serves all these views and dispatches on the view id, so each id
        // registered here needs a case in onClick or a tap on it does nothing.
        FiltrateClickListener listener = new FiltrateClickListener();
        backLayout.setOnClickListener(listener);
        signStartDateView.setOnClickListener(listener);
        signEndDateView.setOnClickListener(listener);
        stateLayout.setOnClickListener(listener);
        departmentLayout.setOnClickListener(listener);
        createStartDateView.setOnClickListener(listener);
        createEndDateView.setOnClickListener(listener);
        typeLayout.setOnClickListener(listener);
        peopleLayout.setOnClickListener(listener);
        signCompanyLayout.setOnClickListener(listener);
        billLayout.setOnClickListener(listener);
        delayDayLayout.setOnClickListener(listener);
        payTypeLayout.setOnClickListener(listener);
        archivedStartDateView.setOnClickListener(listener);
        archivedEndDateView.setOnClickListener(listener);
        totalPriceTypeView.setOnClickListener(listener);
        filtrateTitle.setOnClickListener(listener);
        comfirmBt.setOnClickListener(listener);
        restoreBt.setOnClickListener(listener);
    }

    /**
     * Handles the two sub-activities started from the listener: request 31 is the member search
     * for the assignee, request 20 the department picker. Results other than RESULT_OK, or without
     * data, leave the criteria untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 31) {
            if (data != null) {
                // The chosen member id replaces assigneeId, and the name shown is read back from
                // MemberDao.
                assigneeId = data.getStringExtra("id");
                contractPeopleView.setText(
                        new MemberDao(getApplicationContext()).getMemberById(assigneeId).getDisplayname());
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            if (data != null) {
                // The department picker answers with a JSON array of Department under
                // selectDepartmentIds; it was started with selectMaxCount 1, so only the first
                // entry is used, and an empty array clears the department filter.
                List<Department> selectDepartments = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
                if (selectDepartments.size() == 0) {
                    departmentId = "";
                    departmentView.setText("");
                } else {
                    departmentId = selectDepartments.get(0).get_id();
                    departmentView.setText(selectDepartments.get(0).getName());
                }
            }
        }
    }

    /**
     * The layout must be set before loadIntentArgs, since initViews, which it calls, looks every
     * view up by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_contract_filtrate);
        loadIntentArgs();
    }

    /**
     * Single click handler for the whole form. Pickers and sub-activities only update fields and
     * labels; nothing goes back to the caller until the confirm case sets the result, and the back
     * case finishes without setting one, which gives the caller RESULT_CANCELED.
     */
    private class FiltrateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;

                // Each date picker shows year, month and day columns only and opens on today's
                // date rather than on the value already chosen; the selection is stored as
                // yyyy-MM-dd text and shown at once.
                case R.id.tv_contractSignStartDate_myRecepitContractFiltrate: 
                    TimePickerView startPicker = new TimePickerBuilder(ReceiptContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            beginTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            signStartDateView.setText(beginTime);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false).isCenterLabel(false).build();
                    startPicker.setDate(Calendar.getInstance());
                    startPicker.show();
                    break;
                case R.id.tv_contractSignEndDate_myRecepitContractFiltrate: 
                    TimePickerView endPicker = new TimePickerBuilder(ReceiptContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            signEndDateView.setText(endTime);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false).isCenterLabel(false).build();
                    endPicker.setDate(Calendar.getInstance());
                    endPicker.show();
                    break;
                // Position 0 is the empty choice and resets status to "0"; any other position is
                // stored as its own number, so picking index 2 stores "2", which initViews maps
                // back to the signed label.
                case R.id.ll_contractState_myRecepitContractFiltrate: 
                    final List<String> stateList = new ArrayList<>();
                    stateList.add(getResources().getString(R.string.select_1));
                    stateList.add(getResources().getString(R.string.unsigned));
                    stateList.add(getResources().getString(R.string.signed));
                    stateList.add(getResources().getString(R.string.closed));
                    stateList.add(getResources().getString(R.string.invalid));
                    com.bigkoo.pickerview.view.OptionsPickerView stateOpv = new OptionsPickerBuilder(ReceiptContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                status = "0";
                                contractStateView.setText("");
                            } else {
                                status = options1 + "";
                                contractStateView.setText(stateList.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    stateOpv.setPicker(stateList);
                    stateOpv.show();
                    break;
                // The department picker opens with the current id preselected, or none when no
                // department is set, and allows a single choice; the answer arrives in
                // onActivityResult with request code 20.
                case R.id.ll_contractDepartment_myRecepitContractFiltrate:
                    ArrayList<String> selectDepartmentIds = new ArrayList<>();
                    if (!TextUtils.isEmpty(departmentId)) {
                        selectDepartmentIds.add(departmentId);
                    }
                    startActivityForResult(new Intent(ReceiptContractFiltrateActivity.this, MultiSelectDepartmentActivity.class)
                            .putExtra("selectMaxCount", 1)
                            .putExtra("selectDepartmentIds", selectDepartmentIds), 20);
                    break;
                // The create range pickers show only year and month columns, so these values are
                // yyyy-MM text and the confirm check compares whole months.
                case R.id.tv_contractCreateStartDate_myRecepitContractFiltrate:
                    TimePickerView createStartPicker = new TimePickerBuilder(ReceiptContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            createStartTime = CommonUtils.formatDate(date, "yyyy-MM");
                            createStartDateView.setText(createStartTime);
                        }
                    }).setType(new boolean[]{true, true, false, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false).build();
                    createStartPicker.setDate(Calendar.getInstance());
                    createStartPicker.show();
                    break;
                case R.id.tv_contractCreateEndDate_myRecepitContractFiltrate: 
                    TimePickerView createEndPicker = new TimePickerBuilder(ReceiptContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            createEndTime = CommonUtils.formatDate(date, "yyyy-MM");
                            createEndDateView.setText(createEndTime);
                        }
                    }).setType(new boolean[]{true, true, false, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false).build();
                    createEndPicker.setDate(Calendar.getInstance());
                    createEndPicker.show();
                    break;
                // The list is rebuilt on each tap from typeList, so before the query returns it
                // holds only the empty choice.
                case R.id.ll_contractType_myRecepitContractFiltrate: 
                    final List<String> list = new ArrayList<>();
                    list.add(getResources().getString(R.string.select_1));
                    for (Map<String, String> map : typeList) {
                        list.add(map.get("typeName"));
                    }
                    com.bigkoo.pickerview.view.OptionsPickerView typeOpv = new OptionsPickerBuilder(ReceiptContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                typeId = "";
                                contractTypeView.setText("");
                            } else {
                                // the first entry is the empty choice, so shift by one
                                typeId = typeList.get(options1 - 1).get("_id");
                                // Example: with two types loaded, choosing index 2 reads
                                // typeList.get(1), the second type, and stores its _id.
                                contractTypeView.setText(typeList.get(options1 - 1).get("typeName"));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    typeOpv.setPicker(list);
                    typeOpv.show();
                    break;
                // Opens the member search for one assignee with the extras SearchActivity expects;
                // the chosen id comes back with request code 31.
                case R.id.ll_contractPeople_myRecepitContractFiltrate: 
                    startActivityForResult(new Intent(ReceiptContractFiltrateActivity.this, SearchActivity.class)
                            .putExtra("searchType", 0)
                            .putExtra("clickType", 1)
                            .putExtra("memberDataType", 0)
                            .putExtra("memberRangIds", new ArrayList<String>()), 31);
                    break;
                // Works like the type picker: index 0 clears signCompany, and index n selects
                // unitList entry n - 1, storing its _id and showing its name.
                case R.id.ll_signCompany_myRecepitContractFiltrate: 
                    final List<String> unitNameList = new ArrayList<>();
                    unitNameList.add(getResources().getString(R.string.select_1));
                    for (Map<String, String> unitItem : unitList) {
                        unitNameList.add(unitItem.get("name"));
                    }
                    com.bigkoo.pickerview.view.OptionsPickerView unitOpv = new OptionsPickerBuilder(ReceiptContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                signCompany = "";
                                signCompanyView.setText("");
                            } else {
                                signCompany = unitList.get(options1 - 1).get("_id");
                                signCompanyView.setText(unitList.get(options1 - 1).get("name"));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    unitOpv.setPicker(unitNameList);
                    unitOpv.show();
                    break;
                // Index 0 clears the criterion; indices 1 to 7 go straight into rangeType, so the
                // order of these entries must match the checks in initViews.
                case R.id.ll_contractBill_myRecepitContractFiltrate:
                    final List<String> options = new ArrayList<>();
                    options.add(getResources().getString(R.string.select_1));
                    options.add(getResources().getString(R.string.filter_all_invoiced_2));
                    options.add(getResources().getString(R.string.filter_all_repaid));
                    options.add(getResources().getString(R.string.filter_partially_invoiced_2));
                    options.add(getResources().getString(R.string.filter_partially_repaid));
                    options.add(getResources().getString(R.string.filter_invoiced_gt_repayment));
                    options.add(getResources().getString(R.string.filter_invoiced_eq_repayment));
                    options.add(getResources().getString(R.string.filter_invoiced_lt_repayment));
                    com.bigkoo.pickerview.view.OptionsPickerView billOpv = new OptionsPickerBuilder(ReceiptContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            if (option1 == 0) {
                                rangeType = 0;
                                billView.setText("");
                            } else {
                                rangeType = option1;
                                billView.setText(options.get(option1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    billOpv.setPicker(options);
                    billOpv.show();
                    break;
                // delayDay is chosen with the same year-month-day picker as the sign dates and
                // stored as yyyy-MM-dd text; confirm applies no range check to it.
                case R.id.ll_contractDelayDay_myRecepitContractFiltrate: 
                    TimePickerView delayPicker = new TimePickerBuilder(ReceiptContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            delayDay = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            delayDayView.setText(delayDay);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false).build();
                    delayPicker.setDate(Calendar.getInstance());
                    delayPicker.show();
                    break;
                // Index 0 clears paymentType and index 1 or 2 is stored as is, so this list order
                // must stay in step with the label mapping in initViews.
                case R.id.ll_contractPayType_myRecepitContractFiltrate: 
                    final List<String> payTypeList = new ArrayList<>();
                    payTypeList.add(getResources().getString(R.string.select_1));
                    payTypeList.add(getResources().getString(R.string.label_prepaid));
                    payTypeList.add(getResources().getString(R.string.label_postpaid));
                    com.bigkoo.pickerview.view.OptionsPickerView payTypeOpv = new OptionsPickerBuilder(ReceiptContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                paymentType = 0;
                                payTypeView.setText("");
                            } else {
                                paymentType = options1;
                                payTypeView.setText(payTypeList.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    payTypeOpv.setPicker(payTypeList);
                    payTypeOpv.show();
                    break;
                // Archive dates use the same picker settings as the sign dates; the pair is
                // range-checked on confirm.
                case R.id.tv_contractArchivedStartDate_myRecepitContractFiltrate: 
                    TimePickerView archivedStartPicker = new TimePickerBuilder(ReceiptContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            archivedStartDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            archivedStartDateView.setText(archivedStartDate);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false).build();
                    archivedStartPicker.setDate(Calendar.getInstance());
                    archivedStartPicker.show();
                    break;
                case R.id.tv_contractArchivedEndDate_myRecepitContractFiltrate: 
                    TimePickerView archivedEndPicker = new TimePickerBuilder(ReceiptContractFiltrateActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            archivedEndDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            archivedEndDateView.setText(archivedEndDate);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                                    getResources().getString(R.string.day), getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCenterLabel(false).isCyclic(false).build();
                    archivedEndPicker.setDate(Calendar.getInstance());
                    archivedEndPicker.show();
                    break;
                // Index 0 clears totalPriceType and index 1 or 2 is stored as is, matching the
                // fixed and non-fixed labels in initViews.
                case R.id.tv_contractTotalPriceType_myRecepitContractFiltrate: 
                    final List<String> priceList = new ArrayList<>();
                    priceList.add(getResources().getString(R.string.select_1));
                    priceList.add(getResources().getString(R.string.label_fixed_price));
                    priceList.add(getResources().getString(R.string.label_non_fixed_price));
                    com.bigkoo.pickerview.view.OptionsPickerView priceOpv = new OptionsPickerBuilder(ReceiptContractFiltrateActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                totalPriceType = 0;
                                totalPriceTypeView.setText("");
                            } else {
                                totalPriceType = options1;
                                totalPriceTypeView.setText(priceList.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .build();
                    priceOpv.setPicker(priceList);
                    priceOpv.show();
                    break;
                // Tapping the custom field title only toggles the rows' container; filtrateLayout
                // itself stays as loadFilterData left it.
                case R.id.tv_filtrate_myRecepitContractFiltrate: 
                    containFiltrateLayout.setVisibility(containFiltrateLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                // Reads the five text inputs into their fields, checks four ranges and, only if
                // all pass, returns every criterion to the caller. A failed check shows a toast
                // and returns with the activity still open; the text fields have been updated from
                // the inputs even then.
                case R.id.bt_comfirm_myRecepitContractFiltrate:
                    contractNo = contractNoInput.getText().toString();
                    contractName = contractNameInput.getText().toString();
                    tagName = customNameInput.getText().toString();
                    contractAmount1 = startMoneyInput.getText().toString();
                    contractAmount2 = endMoneyInput.getText().toString();
                    // A range is checked only when both ends are set, and equal ends pass because
                    // the test is strictly greater. For example, a sign start on the 10th and an
                    // end on the 1st of the same month give t1 > t2, so the sign date toast is
                    // shown.
                    if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
                        long t1 = CommonUtils.parseDate(beginTime, "yyyy-MM-dd").getTime();
                        long t2 = CommonUtils.parseDate(endTime, "yyyy-MM-dd").getTime();
                        if (t1 > t2) {
                            showToast(getResources().getString(R.string.error_sign_date_range));
                            return;
                        }
                    }
                    // Compared at month precision, since both values are yyyy-MM text; a start and
                    // end in the same month pass.
                    if (!TextUtils.isEmpty(createStartTime) && !TextUtils.isEmpty(createEndTime)) {
                        long t3 = CommonUtils.parseDate(createStartTime, "yyyy-MM").getTime();
                        long t4 = CommonUtils.parseDate(createEndTime, "yyyy-MM").getTime();
                        if (t3 > t4) {
                            showToast(getResources().getString(R.string.error_belonging_date_range));
                            return;
                        }
                    }
                    // Amounts are parsed only when both are given. Text that is not a number, or a
                    // pair such as 100 and 50 where 100 > 50, shows the invalid amount toast; a
                    // single bound is passed on without parsing.
                    if (!TextUtils.isEmpty(contractAmount1) && !TextUtils.isEmpty(contractAmount2)) {
                        double t5, t6;
                        try {
                            t5 = Double.parseDouble(contractAmount1);
                            t6 = Double.parseDouble(contractAmount2);
                        } catch (NumberFormatException e) {
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                        if (t5 > t6) {
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    }
                    // Same strict check for the archive dates, with its own toast.
                    if (!TextUtils.isEmpty(archivedStartDate) && !TextUtils.isEmpty(archivedEndDate)) {
                        long t1 = CommonUtils.parseDate(archivedStartDate, "yyyy-MM-dd").getTime();
                        long t2 = CommonUtils.parseDate(archivedEndDate, "yyyy-MM-dd").getTime();
                        if (t1 > t2) {
                            showToast(getResources().getString(R.string.error_archive_date_range));
                            return;
                        }
                    }
                    // The keys mirror those read in loadIntentArgs, including "rang" for
                    // rangeType, so a caller that passes these extras back reopens the form in the
                    // same state. customFields holds every config, queryable or not, with the
                    // values the rows wrote into them.
                    Intent intent = new Intent()
                            .putExtra("beginTime", beginTime)
                            .putExtra("endTime", endTime)
                            .putExtra("status", status)
                            .putExtra("departmentId", departmentId)
                            .putExtra("createStartTime", createStartTime)
                            .putExtra("createEndTime", createEndTime)
                            .putExtra("typeId", typeId)
                            .putExtra("contractNo", contractNo)
                            .putExtra("contractName", contractName)
                            .putExtra("assigneeId", assigneeId)
                            .putExtra("signCompany", signCompany)
                            .putExtra("rang", rangeType)
                            .putExtra("tagName", tagName)
                            .putExtra("contractAmount1", contractAmount1)
                            .putExtra("contractAmount2", contractAmount2)
                            .putExtra("delayDay", delayDay)
                            .putExtra("paymentType", paymentType)
                            .putExtra("archivedStartDate", archivedStartDate)
                            .putExtra("archivedEndDate", archivedEndDate)
                            .putExtra("totalPriceType", totalPriceType)
                            .putExtra("customFields", JSON.toJSONString(fieldConfigs));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                // Resets every criterion to its unset value (status "0", ints 0, strings ""),
                // blanks every label and input, then rebuilds the custom rows from fieldConfigs.
                // The rows are rebuilt rather than edited because a row reads its CustomField only
                // when it is created. Nothing is returned until confirm is pressed.
                case R.id.bt_restore_myRecepitContractFiltrate: 
                    beginTime = "";
                    endTime = "";
                    departmentId = "";
                    status = "0";
                    createStartTime = "";
                    createEndTime = "";
                    typeId = "";
                    contractNo = "";
                    contractName = "";
                    assigneeId = "";
                    signCompany = "";
                    rangeType = 0;
                    tagName = "";
                    contractAmount1 = "";
                    contractAmount2 = "";
                    delayDay = "";
                    paymentType = 0;
                    archivedStartDate = "";
                    archivedEndDate = "";
                    totalPriceType = 0;
                    signStartDateView.setText("");
                    signEndDateView.setText("");
                    departmentView.setText("");
                    contractStateView.setText("");
                    createStartDateView.setText("");
                    createEndDateView.setText("");
                    contractTypeView.setText("");
                    contractNoInput.setText("");
                    contractNameInput.setText("");
                    contractPeopleView.setText("");
                    signCompanyView.setText("");
                    billView.setText("");
                    customNameInput.setText("");
                    startMoneyInput.setText("");
                    endMoneyInput.setText("");
                    delayDayView.setText("");
                    payTypeView.setText("");
                    archivedStartDateView.setText("");
                    archivedEndDateView.setText("");
                    totalPriceTypeView.setText("");
                    containFiltrateLayout.removeAllViews();
                    // Values are cleared on every config, including non-queryable ones that get no
                    // row, so the next confirm carries no old value for them.
                    for (CustomField item : fieldConfigs) {
                        item.setFieldValue("");
                        if (!item.isQuery()) {
                            continue;
                        }
                        containFiltrateLayout.addView(new CustomFieldView(getApplicationContext(), item));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One row for a custom field: shows the field name and, by type, either an editable input or a
     * read-only value with an arrow that opens a picker. The row keeps the CustomField from
     * fieldConfigs and writes each change into it.
     */
    class CustomFieldView extends LinearLayout {
        CustomField customField;

        /**
         * The view tree is built in the constructor, so customField must be assigned before
         * inflateView runs.
         */
        public CustomFieldView(Context context, CustomField customField) {
            super(context);
            this.customField = customField;
            inflateView();
        }

        /**
         * Inflates view_customfield with this row as parent, so its children become children of
         * the row, then sets them up by type: 1 and 11 give a multi-line text input, 2 a decimal
         * number input, 3 to 5 a value text with arrow and a select hint, 6 the same with a time
         * hint. A non-empty field tip replaces the default hint; for any other type only the name
         * is set.
         */
        private void inflateView() {
            View convertView = View.inflate(getApplicationContext(), R.layout.view_customfield, this);
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_name_viewCustomField);
            EditText input = (EditText) convertView.findViewById(R.id.et_desc_viewCustomField);
            TextView value = (TextView) convertView.findViewById(R.id.tv_desc_viewCustomField);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.img_arrow_viewCustomField);

            nameView.setText(customField.getFieldName());
            int type = customField.getType();
            if (type == 1) {
                input.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_empty_text) : customField.getFieldTip());
                input.setText(customField.getFieldValue());
                input.setVisibility(View.VISIBLE);
                value.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            } else if (type == 2) {
                input.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_not_number) : customField.getFieldTip());
                input.setText(customField.getFieldValue());
                input.setVisibility(View.VISIBLE);
                value.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (type == 3) {
                value.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
                value.setText(customField.getFieldValue());
                input.setVisibility(View.GONE);
                value.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.VISIBLE);
            } else if (type == 4) {
                value.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
                value.setText(customField.getFieldValue());
                value.setVisibility(View.VISIBLE);
                input.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else if (type == 5) {
                value.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
                value.setText(customField.getFieldValue());
                value.setVisibility(View.VISIBLE);
                input.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            } else if (type == 6) {
                value.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_time) : customField.getFieldTip());
                value.setText(customField.getFieldValue());
                arrow.setVisibility(View.VISIBLE);
                input.setVisibility(View.GONE);
                value.setVisibility(View.VISIBLE);
            } else if (type == 11) {
                input.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_empty_text) : customField.getFieldTip());
                input.setText(customField.getFieldValue());
                input.setVisibility(View.VISIBLE);
                value.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            }

            // Added after setText, so filling in the restored value does not fire it; afterwards
            // each edit is copied into customField at once, so confirm needs no read of the rows.
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    customField.setFieldValue(s.toString());
                }
            });
            // The whole row is clickable; valueView is passed so the pickers can show the value
            // they write.
            setOnClickListener(new CustomFieldClickListener(this, type, value));
        }

        /**
         * Opens the picker that fits the field type and hands itself to the selection listeners,
         * which reach the row, its CustomField and the value text through it. Types without a case
         * here, such as the text inputs, only hide the keyboard on tap.
         */
        class CustomFieldClickListener implements View.OnClickListener {
            final CustomFieldView customView;
            final int fieldType;
            final TextView valueView;

            CustomFieldClickListener(CustomFieldView customView, int fieldType, TextView valueView) {
                this.customView = customView;
                this.fieldType = fieldType;
                this.valueView = valueView;
            }

            /**
             * The keyboard is hidden for every type before any picker opens.
             */
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Types 3 and 4 both use a single-column option picker over the field's source
                // list.
                if (fieldType == 3 || fieldType == 4) {
                    com.bigkoo.pickerview.view.OptionsPickerView optionsPickerView = new OptionsPickerBuilder(
                            ReceiptContractFiltrateActivity.this,
                            new PickerOptionsListener(this))
                            .setSubmitText(customView.getResources().getString(R.string.ok_))
                            .setCancelText(customView.getResources().getString(R.string.cancel))
                            .setCyclic(false, false, false)
                            .build();
                    // The picker's index refers to this same source list, which
                    // PickerOptionsListener reads again to get the chosen text.
                    optionsPickerView.setPicker(customView.customField.getFieldSource());
                    optionsPickerView.show();
                } else if (fieldType == 5) {
                    // the stored value is a comma separated list, wrap it to parse as an array
                    new MultiSelectDialog.Builder(ReceiptContractFiltrateActivity.this)
                            .setTitle(customView.getResources().getString(R.string.multiple_select))
                            .setItems(customView.customField.getFieldSource())
                            .setSelectedItems(CommonUtils.parseStringList("[" + customView.customField.getFieldValue() + "]"))
                            .setListener(new MultiChoiceListener(this)).create().show();
                } else if (fieldType == 6) {
                    // Type 6 uses a year-month-day picker opened on today's date; no column labels
                    // are set here.
                    new TimePickerBuilder(ReceiptContractFiltrateActivity.this, new DateSelectListener(this))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .setDate(Calendar.getInstance()).isCyclic(false)
                            .build().show();
                }
            }

            /**
             * Stores the source entry at the chosen index as the field value and mirrors it in the
             * value text; for example, index 1 of a three-entry source list stores the second
             * entry.
             */
            class PickerOptionsListener implements OnOptionsSelectListener {
                final CustomFieldClickListener clickListener;

                PickerOptionsListener(CustomFieldClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void onOptionsSelect(int options, int i1, int i2, View v) {
                    clickListener.customView.customField.setFieldValue(clickListener.customView.customField.getFieldSource().get(options));
                    clickListener.valueView.setText(clickListener.customView.customField.getFieldValue());
                }
            }

            /**
             * Stores the chosen day as yyyy-MM-dd text, the same format the fixed date criteria
             * use, and shows it in the value text.
             */
            class DateSelectListener implements OnTimeSelectListener {
                final CustomFieldClickListener clickListener;

                DateSelectListener(CustomFieldClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void onTimeSelect(Date date, View v) {
                    clickListener.customView.customField.setFieldValue(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                    clickListener.valueView.setText(clickListener.customView.customField.getFieldValue());
                }
            }

            /**
             * Joins the confirmed selection with commas, the form the type 5 click handler wraps
             * in brackets to preselect items when the dialog opens again.
             */
            class MultiChoiceListener implements MultiSelectDialog.Builder.OnConfirmListener {
                final CustomFieldClickListener clickListener;

                MultiChoiceListener(CustomFieldClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public void onConfirm(List<String> selectedItems) {
                    clickListener.customView.customField.setFieldValue(CommonUtils.joinWithComma(selectedItems));
                    clickListener.valueView.setText(clickListener.customView.customField.getFieldValue());
                }
            }
        }
    }
}
