/*
 * Edits the filter for the payment-contract list and returns it to the caller. loadIntentArgs
 * reads the incoming values from intent extras and initViews shows them. loadConfigData then
 * fetches contract types, signing companies and custom field configs, fills in their labels and
 * adds the extra rows. Each row opens a picker or a child screen through FiltrateClickListener,
 * onActivityResult or CustomFieldClickListener, and every choice updates a state field and its
 * label together. Confirm checks the ranges and returns each value under the extra key it was read
 * from; reset clears everything in place.
 */
package com.telbetia.android.holly.uc.contract;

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
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.SearchActivity;
import com.telbetia.android.resource.CustomField;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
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
 * The filter state lives in the fields below and the views only mirror it. The EditText inputs are
 * the exception: confirm copies them into their fields.
 */
public class PayContractFiltrateActivity extends UcBaseActivity {

    /**
     * 收款合同列表筛选
     */

    private UserInfo currentUser; //当前用户对象

    /**
     * The date TextViews and the total-price TextView are click targets themselves. The other
     * pickers are opened by tapping their enclosing LinearLayout rows.
     */
    private TextView signStartDateView; //合同签约开始日期
    private TextView signEndDateView; //合同签约结束日期
    private TextView statusView; //合同状态
    private TextView departmentView; //合同所属部门
    private TextView createStartDateView; //创建开始时间
    private TextView createEndDateView; //创建结束时间
    private TextView typeView; //合同类型
    private EditText contractNoInput; //合同编号
    private EditText contractNameInput; //合同名称
    private TextView contractPeopleView; //合同负责人
    private TextView signCompanyView; //签单公司
    private TextView billView; //开票状态
    private EditText customNameInput; //项目名称
    private EditText startAmountInput;//起始金额
    private EditText endAmountInput; //结束金额
    private TextView delayDayView; //交付日期
    private TextView paymentTypeView; //收款类型
    private TextView archivedStartDateView; //归档开始时间
    private TextView archivedEndDateView; //归档结束时间
    private TextView totalPriceTypeView; //合同总价类型
    private LinearLayout filterContainer;//扩展筛选布局
    private LinearLayout filterLayout; //自定义字段筛选控件

    /**
     * The day pickers store their value as yyyy-MM-dd text, and confirm parses it to compare. An
     * empty string means no bound.
     */
    private String beginDate; // 合同签约开始日期
    private String endDate; //合同签约结束日期
    /**
     * Holds the status picker index as text: "0" means any, then "1" unsigned, "2" signed, "3"
     * closed and "4" invalid. initViews maps the same codes back to labels.
     */
    private String statusCode; // 合同状态编号
    private String departmentId; // 合同所属部门
    /**
     * Uses month precision in yyyy-MM form, unlike the day-based dates.
     */
    private String createStartTime; //创建开始时间
    private String createEndTime; //创建结束时间
    /**
     * Holds the _id of the chosen typeList entry, or an empty string for any type.
     */
    private String typeId; //合同类型
    private String contractNo;// 合同编号
    private String contractName;// 合同名称
    /**
     * Set from the "id" extra that SearchActivity returns.
     */
    private String assigneeId; //合同负责人id
    private String signCompanyId; //签单公司
    /**
     * A value of 0 means no invoice filter. The picker index is stored here directly.
     */
    private int rang; //开票状态  1-全部开票,2-全部回款,3-部分开票,4-部分回款,5-开票大于回款,6-开票等于回款,7-开票小于回款
    private String tagName; //合同自定义标签

    /**
     * Each entry has _id and typeName keys. The list stays empty until loadConfigData's reply
     * arrives, so a tap before then shows only the select-all row.
     */
    private List<Map<String, String>> typeList; //合同类型列表
    /**
     * Each entry has _id and name keys, used like typeList for the signing-company picker.
     */
    private List<Map<String, String>> unitList; //签单公司列表
    /**
     * Shared with the CustomFieldView rows, whose listeners write values straight into these
     * objects. Confirm sends the whole list, including fields that get no row because isQuery is
     * false.
     */
    private List<CustomField> configList = new ArrayList<CustomField>(); //自定义字段配置列表
    /**
     * The custom fields that came with the launch intent. They are used only to copy saved values
     * onto configList by matching _id after the configs load.
     */
    private List<CustomField> selectedCustomFields; //已选择的自定义字段
    private List<Map<String, String>> projectList;
    private String amountMin; //起始金额
    private String amountMax; //结束金额
    private String delayDay; //交付日期
    /**
     * 0 means any, 1 prepaid and 2 postpaid, the same as the picker index.
     */
    private int paymentType; //收款类型
    private String archivedStartDate; //归档开始时间
    private String archivedEndDate; //归档结束时间
    /**
     * 0 means any, 1 fixed total and 2 non-fixed total, the same as the picker index.
     */
    private int totalPriceType; //合同总价类型


    /**
     * 通用Listener
     */
    private class FiltrateClickListener implements View.OnClickListener {
        /**
         * One listener serves every fixed row and button, branching on the clicked view's id. Each
         * picker is built fresh on every click.
         */
        @Override
        public void onClick(View v) {
            com.bigkoo.pickerview.view.OptionsPickerView pvCustomOptions; //条件选择器
            com.bigkoo.pickerview.view.TimePickerView pvTime; //时间选择器
            Intent intent; //页面跳转Intent
            switch (v.getId()) {
                case R.id.img_pb_title_back://头部返回
                    finish();
                    break;
                // The day pickers show only year, month and day wheels, with no wrap-around. The
                // sign-end, delivery and archive cases repeat this same pattern with their own
                // field and label.
                case R.id.tv_contractSignStartDate_payContractFiltrateActivity://选择合同签约开始日期
                    pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            beginDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            signStartDateView.setText(beginDate);
                        }
                    }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    // Setting the date after build puts the wheels on today each time, not on the
                    // date chosen earlier.
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                case R.id.tv_contractSignEndDate_payContractFiltrateActivity://选择合同签约结束日期
                    pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            endDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            signEndDateView.setText(endDate);
                        }
                    }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                case R.id.ll_contractState_payContractFiltrateActivity://选择合同状态
                    List<String> statusList = new ArrayList<String>();
                    statusList.add(getResources().getString(R.string.select_1));
                    statusList.add(getResources().getString(R.string.unsigned));
                    statusList.add(getResources().getString(R.string.signed));
                    statusList.add(getResources().getString(R.string.closed));
                    statusList.add(getResources().getString(R.string.invalid));
                    // The labels are listed in code order, so the picker index is the status code.
                    pvCustomOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // Index 0 is the select-all entry, which stores "0" and blanks the
                            // label. Otherwise the index becomes the code: the third entry gives
                            // options1 2, so statusCode is "2" (signed).
                            if (options1 == 0) {
                                statusCode = "0";
                                statusView.setText("");
                            } else {
                                statusCode = options1 + "";
                                statusView.setText(statusList.get(options1));
                            }
                        }

                    }).setCyclic(false, false, false)
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .build();
                    pvCustomOptions.setPicker(statusList);
                    pvCustomOptions.show();
                    break;
                case R.id.ll_contractDepartment_payContractFiltrateActivity://选择合同所属部门
                    // The current department, if any, is passed in as the preselection.
                    // selectMaxCount 1 limits the pick to one, and the answer comes back to
                    // onActivityResult under request code 20.
                    ArrayList<String> selectDepartmentIds = new ArrayList<>();
                    if (!TextUtils.isEmpty(departmentId)) {
                        selectDepartmentIds.add(departmentId);
                    }
                    startActivityForResult(new Intent(PayContractFiltrateActivity.this, MultiSelectDepartmentActivity.class)
                            .putExtra("selectMaxCount", 1)
                            .putExtra("selectDepartmentIds", selectDepartmentIds), 20);
                    break;
                // Creation bounds use month precision: only year and month wheels are shown and
                // the value is formatted yyyy-MM. Confirm parses it with that same pattern.
                case R.id.tv_contractCreateStartDate_payContractFiltrateActivity://选择创建开始时间
                    pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            createStartTime = CommonUtils.formatDate(date, "yyyy-MM");
                            createStartDateView.setText(createStartTime);
                        }
                    }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .setType(new boolean[]{true, true, false, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                case R.id.tv_contractCreateEndDate_payContractFiltrateActivity://选择创建结束时间
                    pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            createEndTime = CommonUtils.formatDate(date, "yyyy-MM");
                            createEndDateView.setText(createEndTime);
                        }
                    }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .setType(new boolean[]{true, true, false, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                case R.id.ll_contractType_payContractFiltrateActivity://选择合同类型
                    // A select-all row is put first, so each picker index is one ahead of its
                    // typeList position, and index 0 clears the filter.
                    List<String> typeNameList = new ArrayList<String>();
                    typeNameList.add(getResources().getString(R.string.select_1));
                    for (Map<String, String> type : typeList) {
                        typeNameList.add(type.get("typeName"));
                    }
                    pvCustomOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            if (options1 == 0) {
                                typeId = "";
                                typeView.setText("");
                            } else {
                                // For example, options1 2 reads typeList.get(1), the second type
                                // returned by the server.
                                typeId = typeList.get(options1 - 1).get("_id");
                                typeView.setText(typeList.get(options1 - 1).get("typeName"));
                            }
                        }

                    }).setCyclic(false, false, false)
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .build();
                    pvCustomOptions.setPicker(typeNameList);
                    pvCustomOptions.show();
                    break;
                case R.id.ll_contractPeople_payContractFiltrateActivity://选择合同负责人
                    ArrayList<String> selectedPerson = new ArrayList<>();
                    // The member range list passed here is always a new empty list. The chosen
                    // member's id returns under request code 31.
                    intent = new Intent(PayContractFiltrateActivity.this, SearchActivity.class)
                            .putExtra("searchType", 0)
                            .putExtra("clickType", 1)
                            .putExtra("memberDataType", 0)
                            .putExtra("memberRangIds", selectedPerson);
                    startActivityForResult(intent, 31);
                    break;
                case R.id.ll_signCompany_payContractFiltrateActivity://选择签单公司
                    // Uses the same one-ahead index scheme as the type picker, over unitList and
                    // its name key.
                    List<String> unitNameList = new ArrayList<String>();
                    unitNameList.add(getResources().getString(R.string.select_1));
                    for (Map<String, String> type : unitList) {
                        unitNameList.add(type.get("name"));
                    }
                    pvCustomOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            if (options1 == 0) {
                                signCompanyId = "";
                                signCompanyView.setText("");
                            } else {
                                signCompanyId = unitList.get(options1 - 1).get("_id");
                                signCompanyView.setText(unitList.get(options1 - 1).get("name"));
                            }
                        }

                    }).setCyclic(false, false, false)
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .build();
                    pvCustomOptions.setPicker(unitNameList);
                    pvCustomOptions.show();
                    break;
                case R.id.ll_contractBill_payContractFiltrateActivity://开票状态
                    // The labels follow rang order, so the index becomes rang directly. The fifth
                    // entry, index 4, gives rang 4, partially paid.
                    final List<String> billStatusList = new ArrayList<String>();
                    billStatusList.add(getResources().getString(R.string.select_1));
                    billStatusList.add(getResources().getString(R.string.filter_all_invoiced_2));
                    billStatusList.add(getResources().getString(R.string.filter_all_paid));
                    billStatusList.add(getResources().getString(R.string.filter_partially_invoiced_2));
                    billStatusList.add(getResources().getString(R.string.filter_partially_paid));
                    billStatusList.add(getResources().getString(R.string.filter_invoiced_gt_paid));
                    billStatusList.add(getResources().getString(R.string.filter_invoiced_eq_paid));
                    billStatusList.add(getResources().getString(R.string.filter_invoiced_lt_paid));
                    com.bigkoo.pickerview.view.OptionsPickerView  pvCustomOptions1 = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            /**
                             * rang:开票状态
                             *  1 全部开票
                             *  2 全部回款
                             *  3 部分开票
                             *  4 部分回款
                             *  5 开票大于回款
                             *  6 开票等于回款
                             *  7 开票小于回款
                             * */
                            if (options1 == 0) {
                                rang = 0;
                                billView.setText("");

                            } else {
                                rang = options1;
                                billView.setText(billStatusList.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .build();
                    pvCustomOptions1.setPicker(billStatusList);
                    pvCustomOptions1.show();
                    break;
                case R.id.ll_contractDelayDay_payContractFiltrateActivity://交付日期
                    pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            // The delivery date is a single day, not a range, and confirm applies
                            // no check to it.
                            delayDay = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            delayDayView.setText(delayDay);
                        }
                    }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                case R.id.ll_contractPayType_payContractFiltrateActivity://收款类型
                    // The picker index is stored directly as paymentType, using the same codes
                    // that initViews turns back into labels.
                    final List<String> paymentTypeList = new ArrayList<String>();
                    paymentTypeList.add(getResources().getString(R.string.select_1));
                    paymentTypeList.add(getResources().getString(R.string.label_prepaid));
                    paymentTypeList.add(getResources().getString(R.string.label_postpaid));
                    pvCustomOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            /**
                             * 付款类型:
                             *  0. 全部
                             *  1. 预收
                             *  2. 后收
                             * */
                            if (options1 == 0) {
                                paymentType = 0;
                                paymentTypeView.setText("");
                            } else {
                                paymentType = options1;
                                paymentTypeView.setText(paymentTypeList.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .build();
                    pvCustomOptions.setPicker(paymentTypeList);
                    pvCustomOptions.show();
                    break;
                case R.id.tv_contractArchivedStartDate_payContractFiltrateActivity://归档开始时间
                    pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            archivedStartDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            archivedStartDateView.setText(archivedStartDate);
                        }
                    }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                case R.id.tv_contractArchivedEndDate_payContractFiltrateActivity://归档结束时间
                    pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View view) {
                            archivedEndDate = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            archivedEndDateView.setText(archivedEndDate);
                        }
                    }).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();
                    pvTime.setDate(Calendar.getInstance());
                    pvTime.show();
                    break;
                case R.id.tv_contractTotalPriceType_payContractFiltrateActivity://合同总价类型
                    // The picker index is stored directly as totalPriceType, using the same codes
                    // that initViews displays.
                    final List<String> totalPriceTypeList = new ArrayList<String>();
                    totalPriceTypeList.add(getResources().getString(R.string.select_1));
                    totalPriceTypeList.add(getResources().getString(R.string.label_fixed_price));
                    totalPriceTypeList.add(getResources().getString(R.string.label_non_fixed_price));
                    pvCustomOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PayContractFiltrateActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            /**
                             * 合同价格类型:
                             * 0. 全部
                             * 1. 固定总价
                             * 2. 非固定总价
                             * */
                            if (options1 == 0) {
                                totalPriceType = 0;
                                totalPriceTypeView.setText("");
                            } else {
                                totalPriceType = options1;
                                totalPriceTypeView.setText(totalPriceTypeList.get(options1));
                            }
                        }
                    }).setCyclic(false, false, false)
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .build();
                    pvCustomOptions.setPicker(totalPriceTypeList);
                    pvCustomOptions.show();
                    break;
                case R.id.tv_filtrate_payContractFiltrateActivity://筛选更多
                    // Shows or hides the custom-field container. filterLayout is left as it is;
                    // loadConfigData decides its visibility.
                    filterContainer.setVisibility(filterContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.bt_comfirm_payContractFiltrateActivity://确认
                    // No watcher tracks these inputs, so their text is copied into the fields only
                    // here, just before the checks and the result use them.
                    contractNo = contractNoInput.getText().toString();
                    contractName = contractNameInput.getText().toString();
                    tagName = customNameInput.getText().toString();
                    amountMin = startAmountInput.getText().toString();
                    amountMax = endAmountInput.getText().toString();
                    // Each range is checked only when both ends are set. The start must not be
                    // later than the end, so equal bounds pass. The first failing check shows a
                    // toast and returns, leaving the screen open with no result set.
                    if (!TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate)) {
                        if (CommonUtils.parseDate(beginDate, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(endDate, "yyyy-MM-dd").getTime()) {
                            showToast(getResources().getString(R.string.error_sign_date_range));
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(createStartTime) && !TextUtils.isEmpty(createEndTime)) {
                        // Compared with the yyyy-MM pattern, the format that the create pickers
                        // and the incoming extras use.
                        if (CommonUtils.parseDate(createStartTime, "yyyy-MM").getTime() > CommonUtils.parseDate(createEndTime, "yyyy-MM").getTime()) {
                            showToast(getResources().getString(R.string.error_belonging_date_range));
                            return;
                        }
                    }
                    // Amounts are free text. Both must parse as doubles and min must not exceed
                    // max. For example, 500 to 100 fails and 100 to 100 passes, and non-numeric
                    // input gets the same range toast.
                    if (!TextUtils.isEmpty(amountMin) && !TextUtils.isEmpty(amountMax)) {
                        try {
                            if (Double.parseDouble(amountMin) > Double.parseDouble(amountMax)) {
                                showToast(getResources().getString(R.string.error_invalid_amount_range));
                                return;
                            }
                        } catch (NumberFormatException e) {
                            showToast(getResources().getString(R.string.error_invalid_amount_range));
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(archivedStartDate) && !TextUtils.isEmpty(archivedEndDate)) {
                        if (CommonUtils.parseDate(archivedStartDate, "yyyy-MM-dd").getTime() > CommonUtils.parseDate(archivedEndDate, "yyyy-MM-dd").getTime()) {
                            showToast(getResources().getString(R.string.error_archive_date_range));
                            return;
                        }
                    }

                    // Extra keys match the ones loadIntentArgs reads, not the field names:
                    // beginDate goes out as beginTime and amountMin as contractAmount1. Passing
                    // this result back as a launch intent therefore reopens the screen as it was.
                    // customFields carries configList as JSON with each field's current value.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("beginTime", beginDate)
                            .putExtra("endTime", endDate)
                            .putExtra("departmentId", departmentId)
                            .putExtra("status", statusCode)
                            .putExtra("createStartTime", createStartTime)
                            .putExtra("createEndTime", createEndTime)
                            .putExtra("typeId", typeId)
                            .putExtra("contractNo", contractNo)
                            .putExtra("contractName", contractName)
                            .putExtra("assigneeId", assigneeId)
                            .putExtra("signCompany", signCompanyId)
                            .putExtra("rang", rang)
                            .putExtra("tagName", tagName)
                            .putExtra("contractAmount1", amountMin)
                            .putExtra("contractAmount2", amountMax)
                            .putExtra("delayDay", delayDay)
                            .putExtra("paymentType", paymentType)
                            .putExtra("archivedStartDate", archivedStartDate)
                            .putExtra("archivedEndDate", archivedEndDate)
                            .putExtra("totalPriceType", totalPriceType)
                            .putExtra("customFields", JSON.toJSONString(configList)));
                    finish();
                    break;
                case R.id.bt_restore_payContractFiltrateActivity://重置
                    // Reset clears every state field and label in place. It neither sets a result
                    // nor closes the screen, so confirm must still be pressed to apply it.
                    beginDate = ""; //合同签约开始时间
                    endDate = ""; //合同签约结束时间
                    statusCode = ""; //合同状态
                    departmentId = ""; //合同所属部门
                    createStartTime = ""; //创建时间
                    createEndTime = ""; //合同创建结束时间
                    typeId = ""; //合同类型
                    contractNo = ""; //合同编号
                    contractName = ""; //合同名称
                    assigneeId = ""; //合同负责人
                    signCompanyId = ""; //签单公司
                    rang = 0; //开票状态
                    tagName = ""; //合同自定义标签
                    amountMin = ""; //起始金额
                    amountMax = ""; //结束金额
                    delayDay = ""; //交付日期
                    paymentType = 0; //收款类型
                    archivedStartDate = ""; //归档开始时间
                    archivedEndDate = ""; //归档结束时间
                    totalPriceType = 0; //合同总价类型


                    signStartDateView.setText("");
                    signEndDateView.setText("");
                    departmentView.setText("");
                    statusView.setText("");
                    createStartDateView.setText("");
                    createEndDateView.setText("");
                    typeView.setText("");
                    contractNoInput.setText("");
                    contractNameInput.setText("");
                    contractPeopleView.setText("");
                    signCompanyView.setText("");
                    billView.setText("");
                    customNameInput.setText("");
                    startAmountInput.setText("");
                    endAmountInput.setText("");
                    delayDayView.setText("");
                    paymentTypeView.setText("");
                    archivedStartDateView.setText("");
                    archivedEndDateView.setText("");
                    totalPriceTypeView.setText("");

                    // The custom rows are rebuilt rather than edited, because a row reads its
                    // CustomField only when it is created. Clearing each value first makes the new
                    // rows show empty.
                    filterContainer.removeAllViews();
                    for (CustomField item : configList) {
                        item.setFieldValue("");
                        // Only fields marked isQuery get a row, the same rule loadConfigData
                        // applies.
                        if (item.isQuery()) {
                            filterContainer.addView(new CustomFieldView(getApplicationContext(), item));
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * One row for a custom filter field. It inflates view_customfield into itself and shows either
     * the EditText for typed input or the TextView with an arrow for picked input, depending on
     * the field type.
     */
    class CustomFieldView extends LinearLayout {

        /**
         * The same object held in configList, so edits made through this row change what confirm
         * sends.
         */
        CustomField customField;

        public CustomFieldView(Context context, CustomField customField) {
            super(context);
            this.customField = customField;
            initView();
        }

        private void initView() {
            View view = View.inflate(PayContractFiltrateActivity.this.getApplicationContext(), R.layout.view_customfield, this);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name_viewCustomField);
            EditText etDesc = (EditText) view.findViewById(R.id.et_desc_viewCustomField);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc_viewCustomField);
            ImageView imgArrow = (ImageView) view.findViewById(R.id.img_arrow_viewCustomField);
            tvName.setText(customField.getFieldName());
            // Types 1 and 11 take multi-line text, 2 takes a decimal number, 3 and 4 a single
            // choice, 5 several choices and 6 a date. Any other type matches no case and keeps the
            // layout's default visibility.
            int type = customField.getType();
            switch (type) {
                case 1:
                    // When the field has no tip of its own, a generic hint string is used instead.
                    etDesc.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_empty_text) : customField.getFieldTip());//提示语
                    etDesc.setText(customField.getFieldValue());
                    etDesc.setVisibility(View.VISIBLE);
                    tvDesc.setVisibility(View.GONE);
                    imgArrow.setVisibility(View.GONE);
                    etDesc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
                    break;
                case 2:
                    etDesc.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_not_number) : customField.getFieldTip());//提示语
                    etDesc.setText(customField.getFieldValue());
                    etDesc.setVisibility(View.VISIBLE);
                    tvDesc.setVisibility(View.GONE);
                    imgArrow.setVisibility(View.GONE);
                    // Accepts digits with a decimal point.
                    etDesc.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case 3:
                    tvDesc.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
                    tvDesc.setText(customField.getFieldValue());
                    etDesc.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.VISIBLE);
                    imgArrow.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvDesc.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
                    tvDesc.setText(customField.getFieldValue());
                    tvDesc.setVisibility(View.VISIBLE);
                    etDesc.setVisibility(View.GONE);
                    imgArrow.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tvDesc.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.select_1) : customField.getFieldTip());
                    tvDesc.setText(customField.getFieldValue());
                    tvDesc.setVisibility(View.VISIBLE);
                    etDesc.setVisibility(View.GONE);
                    imgArrow.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    tvDesc.setHint(TextUtils.isEmpty(customField.getFieldTip())?getResources().getString(R.string.select_time):customField.getFieldTip());
                    tvDesc.setText(customField.getFieldValue());
                    imgArrow.setVisibility(View.VISIBLE);
                    etDesc.setVisibility(View.GONE);
                    tvDesc.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    etDesc.setHint(TextUtils.isEmpty(customField.getFieldTip()) ? getResources().getString(R.string.error_empty_text) : customField.getFieldTip());//提示语
                    etDesc.setText(customField.getFieldValue());
                    etDesc.setVisibility(View.VISIBLE);
                    tvDesc.setVisibility(View.GONE);
                    imgArrow.setVisibility(View.GONE);
                    etDesc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
                    break;
            }

            // Added after the initial setText, so filling in the stored value does not trigger it;
            // every later edit is written straight to the CustomField. It is attached for all
            // types, but only the text and number types show the EditText.
            etDesc.addTextChangedListener(new TextWatcher() {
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

            // The whole row is the click target. For the text and number types the listener only
            // hides the keyboard, because it opens no picker for them.
            setOnClickListener(new CustomFieldClickListener(PayContractFiltrateActivity.this,CustomFieldView.this,type,tvDesc));

        }
    }

    /**
     * Reads the incoming filter into fields, builds the views, then starts the config request.
     * This order matters: initViews displays these fields, and the request's callback reads
     * typeId, signCompanyId and selectedCustomFields.
     */
    private void loadIntentArgs() {
        // Supplies the account and id sent with the config request.
        currentUser =  ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        projectList = new ArrayList<>();
        // These lists start empty and are filled in when the request returns.
        typeList = new ArrayList<>();
        typeMap = new HashMap<>();
        unitList = new ArrayList<>();

        // A missing or empty string extra becomes "", so later isEmpty checks and setText calls
        // never receive null.
        beginDate = TextUtils.isEmpty(getIntent().getStringExtra("beginTime")) ? "" : getIntent().getStringExtra("beginTime");
        endDate = TextUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");
        // Status alone defaults to "0", the same code the status picker stores for no filter.
        statusCode = TextUtils.isEmpty(getIntent().getStringExtra("status")) ? "0" : getIntent().getStringExtra("status");
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        createStartTime = TextUtils.isEmpty(getIntent().getStringExtra("createStartTime")) ? "" : getIntent().getStringExtra("createStartTime");
        createEndTime = TextUtils.isEmpty(getIntent().getStringExtra("createEndTime")) ? "" : getIntent().getStringExtra("createEndTime");
        typeId = TextUtils.isEmpty(getIntent().getStringExtra("typeId")) ? "" : getIntent().getStringExtra("typeId");
        contractNo = TextUtils.isEmpty(getIntent().getStringExtra("contractNo")) ? "" : getIntent().getStringExtra("contractNo");
        contractName = TextUtils.isEmpty(getIntent().getStringExtra("contractName")) ? "" : getIntent().getStringExtra("contractName");
        assigneeId = TextUtils.isEmpty(getIntent().getStringExtra("assigneeId")) ? "" : getIntent().getStringExtra("assigneeId");
        signCompanyId = TextUtils.isEmpty(getIntent().getStringExtra("signCompany")) ? "" : getIntent().getStringExtra("signCompany");
        // Int extras default to 0, which is the no-filter value for rang, paymentType and
        // totalPriceType.
        rang = getIntent().getIntExtra("rang", 0);
        tagName = TextUtils.isEmpty(getIntent().getStringExtra("tagName")) ? "" : getIntent().getStringExtra("tagName");
        amountMin = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount1")) ? "" : getIntent().getStringExtra("contractAmount1");
        amountMax = TextUtils.isEmpty(getIntent().getStringExtra("contractAmount2")) ? "" : getIntent().getStringExtra("contractAmount2");
        delayDay = TextUtils.isEmpty(getIntent().getStringExtra("delayDay")) ? "" : getIntent().getStringExtra("delayDay");
        paymentType = getIntent().getIntExtra("paymentType", 0);
        archivedStartDate = TextUtils.isEmpty(getIntent().getStringExtra("archivedStartDate")) ? "" : getIntent().getStringExtra("archivedStartDate");
        archivedEndDate = TextUtils.isEmpty(getIntent().getStringExtra("archivedEndDate")) ? "" : getIntent().getStringExtra("archivedEndDate");
        totalPriceType = getIntent().getIntExtra("totalPriceType", 0);
        // customFields is a JSON array of CustomField. It supplies only saved values, because
        // configList itself comes from the server.
        selectedCustomFields = TextUtils.isEmpty(getIntent().getStringExtra("customFields")) ? new ArrayList<CustomField>() : JSON.parseArray(getIntent().getStringExtra("customFields"), CustomField.class);

        initViews();
        loadConfigData();
    }

    /**
     * Filled from the typeMap entry of the config response.
     */
    private Map<String, String> typeMap; //合同类型数据

    /**
     * 加载配置数据
     */
    private void loadConfigData() {
        // A progress dialog covers the screen until one of the two callbacks dismisses it.
        showProgress(getResources().getString(R.string.please_wait),false);
        // Requests types, projects, signing companies and custom field configs with the current
        // user's account and id. The third argument is fixed at 2 for this screen.
        WorkOrderApi.getInstance().queryTypeAndProject(currentUser.getAccount(), currentUser.getId(), 2, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> result) {
                // All list and view updates are posted to the main thread, because they touch
                // views from the request callback.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // The reply is a map keyed projectlist, typeList, typeMap, unitList and
                        // configList. addAll appends to the lists created in loadIntentArgs.
                        projectList.addAll((List<Map<String, String>>) result.get("projectlist"));
                        typeList.addAll((List<Map<String, String>>) result.get("typeList"));
                        typeMap.putAll((Map<String, String>) result.get("typeMap"));
                        unitList.addAll((List<Map<String, String>>) result.get("unitList"));
                        configList.addAll((List<CustomField>) result.get("configList"));
                        // Fills in the type name for the typeId that came in the intent, which
                        // initViews could not do before the list existed. The next loop does the
                        // same for signCompanyId.
                        for (Map<String,String> type : typeList) {
                            if (type.get("_id").equals(typeId)) {
                                typeView.setText(type.get("typeName"));
                                break;
                            }
                        }
                        for (Map<String,String> unit : unitList) {
                            if (unit.get("_id").equals(signCompanyId)) {
                                signCompanyView.setText(unit.get("name"));
                                break;
                            }
                        }
                        // Copies saved values onto the fresh configs by matching _id. A config
                        // with no saved match keeps the value the server sent, and a saved field
                        // with no matching config is not copied anywhere.
                        for (CustomField item : configList) {
                            for (CustomField selectedField : selectedCustomFields) {
                                if (item.get_id().equals(selectedField.get_id())) {
                                    item.setFieldValue(selectedField.getFieldValue());
                                    break;
                                }
                            }

                        }
                        // Only fields marked isQuery get a row. filterLayout is hidden when none
                        // qualify; with an empty config list its visibility is left as the layout
                        // sets it.
                        if(configList.size() != 0){
                            for(CustomField item : configList){
                                if (item.isQuery()) {
                                    filterContainer.addView(new CustomFieldView(getApplicationContext(), item));
                                }
                            }
                            filterLayout.setVisibility(filterContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                });

            }

            @Override
            public void onFailure(int code, final String message) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the progress dialog is closed and the server message is
                        // shown. The lists stay empty, so the pickers offer only their select-all
                        // rows.
                        dismissProgress();
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Finds all views, shows the incoming filter values in them, and connects one shared
     * FiltrateClickListener. setContentView must already have run for the lookups to work.
     */
    private void initViews() {
        View titleView = findViewById(R.id.publicTitle);
        ((TextView) titleView.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.filter_payment_contract_list));
        LinearLayout titleViewBack = (LinearLayout) titleView.findViewById(R.id.img_pb_title_back);
        titleViewBack.setVisibility(View.VISIBLE);

        signStartDateView = (TextView) findViewById(R.id.tv_contractSignStartDate_payContractFiltrateActivity);
        signEndDateView = (TextView) findViewById(R.id.tv_contractSignEndDate_payContractFiltrateActivity);
        // Status, department, type, people, company, bill, delivery and payment type are opened
        // through their row LinearLayouts, whose ids match the switch cases.
        LinearLayout stateView = (LinearLayout) findViewById(R.id.ll_contractState_payContractFiltrateActivity);
        statusView = (TextView) findViewById(R.id.tv_contractState_payContractFiltrateActivity);
        LinearLayout departmentLayout = (LinearLayout) findViewById(R.id.ll_contractDepartment_payContractFiltrateActivity);
        departmentView = (TextView) findViewById(R.id.tv_contractDepartment_payContractFiltrateActivity);
        createStartDateView = (TextView) findViewById(R.id.tv_contractCreateStartDate_payContractFiltrateActivity);
        createEndDateView = (TextView) findViewById(R.id.tv_contractCreateEndDate_payContractFiltrateActivity);
        // This local row layout hides the typeView field, which is why the label is assigned
        // through this.typeView. The listener set later on typeView therefore goes on the row.
        LinearLayout typeView = (LinearLayout) findViewById(R.id.ll_contractType_payContractFiltrateActivity);
        this.typeView = (TextView) findViewById(R.id.tv_contractType_payContractFiltrateActivity);
        contractNoInput = (EditText) findViewById(R.id.et_contractNo_payContractFiltrateActivity);
        contractNameInput = (EditText) findViewById(R.id.et_contractName_payContractFiltrateActivity);
        LinearLayout peopleLayout = (LinearLayout) findViewById(R.id.ll_contractPeople_payContractFiltrateActivity);
        contractPeopleView = (TextView) findViewById(R.id.tv_contractPeople_payContractFiltrateActivity);
        LinearLayout signCompanyLayout = (LinearLayout) findViewById(R.id.ll_signCompany_payContractFiltrateActivity);
        signCompanyView = (TextView) findViewById(R.id.tv_signCompany_payContractFiltrateActivity);
        customNameInput = (EditText) findViewById(R.id.et_customName_payContractFiltrateActivity);
        startAmountInput = (EditText) findViewById(R.id.et_contractStartMoney_payContractFiltrateActivity);
        endAmountInput = (EditText) findViewById(R.id.et_contractEndMoney_payContractFiltrateActivity);
        LinearLayout billLayout = (LinearLayout) findViewById(R.id.ll_contractBill_payContractFiltrateActivity);
        billView = (TextView) findViewById(R.id.tv_contractBill_payContractFiltrateActivity);
        LinearLayout delayDayLayout = (LinearLayout) findViewById(R.id.ll_contractDelayDay_payContractFiltrateActivity);
        delayDayView = (TextView) findViewById(R.id.tv_contractDelayDay_payContractFiltrateActivity);
        LinearLayout paymentTypeLayout = (LinearLayout) findViewById(R.id.ll_contractPayType_payContractFiltrateActivity);
        paymentTypeView = (TextView) findViewById(R.id.tv_contractPayType_payContractFiltrateActivity);
        archivedStartDateView = (TextView) findViewById(R.id.tv_contractArchivedStartDate_payContractFiltrateActivity);
        archivedEndDateView = (TextView) findViewById(R.id.tv_contractArchivedEndDate_payContractFiltrateActivity);
        totalPriceTypeView = (TextView) findViewById(R.id.tv_contractTotalPriceType_payContractFiltrateActivity);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filtrate_payContractFiltrateActivity);
        TextView filtrateView = (TextView) findViewById(R.id.tv_filtrate_payContractFiltrateActivity);
        filterContainer = (LinearLayout) findViewById(R.id.ll_containFiltrate_payContractFiltrateActivity);
        Button comfirmButton = (Button) findViewById(R.id.bt_comfirm_payContractFiltrateActivity);
        Button restoreButton = (Button) findViewById(R.id.bt_restore_payContractFiltrateActivity);

        signStartDateView.setText(beginDate);
        signEndDateView.setText(endDate);
        // Codes "1" to "4" get their labels; "0" or any other value leaves the status blank.
        if (("1").equals(statusCode)) {
            statusView.setText(getResources().getString(R.string.unsigned));
        } else if(("2").equals(statusCode)){
            statusView.setText(getResources().getString(R.string.signed));
        } else if(("3").equals(statusCode)){
            statusView.setText(getResources().getString(R.string.closed));
        } else if(("4").equals(statusCode)){
            statusView.setText(getResources().getString(R.string.invalid));
        }
        // The department name and assignee name are looked up through the DAOs by the stored id,
        // because the intent carries only ids.
        Department department = new DepartmentDao(getApplicationContext()).findById(departmentId);
        departmentView.setText(department.getName());
        createStartDateView.setText(createStartTime);
        createEndDateView.setText(createEndTime);
        contractNoInput.setText(contractNo);
        contractNameInput.setText(contractName);
        Member onceUser = new MemberDao(getApplicationContext()).getMemberById(assigneeId);
        contractPeopleView.setText(onceUser.getDisplayname());
        // rang values 1 to 7 map to the same labels, in the same order, as the invoice picker. A
        // value of 0 leaves the label blank.
        if (rang == 1) {
            billView.setText(getResources().getString(R.string.filter_all_invoiced_2));
        } else if (rang == 2) {
            billView.setText(getResources().getString(R.string.filter_all_paid));
        } else if (rang == 3) {
            billView.setText(getResources().getString(R.string.filter_partially_invoiced_2));
        } else if (rang == 4) {
            billView.setText(getResources().getString(R.string.filter_partially_paid));
        } else if (rang == 5) {
            billView.setText(getResources().getString(R.string.filter_invoiced_gt_paid));
        } else if (rang == 6) {
            billView.setText(getResources().getString(R.string.filter_invoiced_eq_paid));
        } else if (rang == 7) {
            billView.setText(getResources().getString(R.string.filter_invoiced_lt_paid));
        }
        customNameInput.setText(tagName);
        startAmountInput.setText(amountMin);
        endAmountInput.setText(amountMax);
        delayDayView.setText(delayDay);
        // Uses the same codes as the payment-type picker, where 0 shows an empty label.
        if (paymentType == 0) {
            paymentTypeView.setText("");
        } else if (paymentType == 1) {
            paymentTypeView.setText(getResources().getString(R.string.label_prepaid));
        } else if (paymentType == 2) {
            paymentTypeView.setText(getResources().getString(R.string.label_postpaid));
        }
        archivedStartDateView.setText(archivedStartDate);
        archivedEndDateView.setText(archivedEndDate);
        // Uses the same codes as the total-price picker. A value of 0 matches no branch and leaves
        // the label unchanged.
        if (totalPriceType == 1) {
            totalPriceTypeView.setText(getResources().getString(R.string.label_fixed_price));
        } else if (totalPriceType == 2) {
            totalPriceTypeView.setText(getResources().getString(R.string.label_non_fixed_price));
        }

        //事件添加
        FiltrateClickListener filtrateClickListener = new FiltrateClickListener();

        // Each view registered here has its own case in FiltrateClickListener.onClick. A view
        // whose id had no case would fall to the default branch and do nothing.
        titleViewBack.setOnClickListener(filtrateClickListener);
        signStartDateView.setOnClickListener(filtrateClickListener);
        signEndDateView.setOnClickListener(filtrateClickListener);
        stateView.setOnClickListener(filtrateClickListener);
        departmentLayout.setOnClickListener(filtrateClickListener);
        createStartDateView.setOnClickListener(filtrateClickListener);
        createEndDateView.setOnClickListener(filtrateClickListener);
        typeView.setOnClickListener(filtrateClickListener);
        peopleLayout.setOnClickListener(filtrateClickListener);
        signCompanyLayout.setOnClickListener(filtrateClickListener);
        billLayout.setOnClickListener(filtrateClickListener);
        delayDayLayout.setOnClickListener(filtrateClickListener);
        paymentTypeLayout.setOnClickListener(filtrateClickListener);
        archivedStartDateView.setOnClickListener(filtrateClickListener);
        archivedEndDateView.setOnClickListener(filtrateClickListener);
        totalPriceTypeView.setOnClickListener(filtrateClickListener);
        filtrateView.setOnClickListener(filtrateClickListener);
        comfirmButton.setOnClickListener(filtrateClickListener);
        restoreButton.setOnClickListener(filtrateClickListener);
    }

    /**
     * Handles the two child screens started from FiltrateClickListener: code 31 returns the chosen
     * assignee id and code 20 returns the chosen departments as JSON. A result that is not OK, or
     * has no data, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 31 && data != null) {
            assigneeId = data.getStringExtra("id");
            // The display name is looked up again from the returned id, so the label always
            // matches assigneeId.
            Member onceUser = new MemberDao(getApplicationContext()).getMemberById(assigneeId);
            contractPeopleView.setText(onceUser.getDisplayname());
        } else if (resultCode == RESULT_OK && requestCode == 20 && data != null) {
            // Only the first department is used, which matches the selectMaxCount of 1. An empty
            // list clears the department filter and its label.
            List<Department> list = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
            if (list.size() != 0) {
                departmentId = list.get(0).get_id();
                departmentView.setText(list.get(0).getName());
            } else {
                departmentId = "";
                departmentView.setText("");
            }
        }
    }

    /**
     * Package-private so that CustomFieldClickListener can close the keyboard before opening a
     * picker. peekDecorView returns null when the window has no decor view yet, and then nothing
     * happens.
     */
    final void hideSoftInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) CommonUtils.getContext().getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with the forced flag on screen.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * The layout must be set before loadIntentArgs runs, because that method calls initViews,
     * which finds every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_contract_filtrate);
        loadIntentArgs();
    }

}
