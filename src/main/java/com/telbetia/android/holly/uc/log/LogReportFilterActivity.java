/*
 * A screen for choosing filter criteria for a log report: a date range, log number, member,
 * department, project, contract, a CRM name and custom fields. It is started with the current
 * criteria as intent extras, shows them, and returns the edited set through setResult under the
 * same extra keys. Member, department, project and contract choices are made in other activities,
 * and their results come back through onActivityResult by request code. The cancel button resets
 * every criterion in place and stays on the screen, while confirm packs the fields into the result
 * and finishes.
 */
package com.telbetia.android.holly.uc.log;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.contract.ContracListActivity;
import com.telbetia.android.holly.uc.project.ProjectListActivity;
import com.telbetia.android.holly.uc.view.autofield.AutoFieldView;
import com.telbetia.android.holly.uc.view.autofield.MyCustomField;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.LogModel;
import com.telbetia.android.resource.Member;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 过滤的页面
 */

public class LogReportFilterActivity extends UcBaseActivity {
    /**
     * View references are assigned once in initViews, and the click listener and onActivityResult
     * read them from then on.
     */
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText logNoEdit;
    private TextView memberView;
    private TextView departmentView;
    private TextView projectView;
    private TextView contractView;
    private EditText crmEdit;
    private TextView moreView;
    private LinearLayout customFieldContainer;

    /**
     * Parsed from the launching intent; initViews reads its open flags to decide which optional
     * rows appear.
     */
    private LogModel logModel;
    /**
     * Epoch milliseconds; 0 when the caller supplies no extra. The pickers and cancel keep
     * startTime at or near the start of a day and endTime at the last millisecond of a day.
     */
    private long startTime;
    private long endTime;
    private String logNo;
    /**
     * An empty string stands for "no selection" in these fields, and they are returned as-is on
     * confirm.
     */
    private String departmentId = "";
    private String memberId = "";
    private String projectId = "";
    private String projectName = "";
    private String contractId = "";
    private String contractName = "";
    private String crmName = "";
    /**
     * Shared with the AutoFieldView instances built from it, so edits made in those views, the
     * reset on cancel and member picks in onActivityResult all change the same objects, which are
     * serialized to JSON on confirm.
     */
    private List<MyCustomField> customFields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_report_filter);
        // initViews calls logModel's getters directly, so the caller must supply a parseable
        // "logModel" extra.
        logModel = JSON.parseObject(getIntent().getStringExtra("logModel"), LogModel.class);
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        // An absent or empty extra becomes "", so later setText and putExtra calls never receive
        // null from these fields.
        logNo = TextUtils.isEmpty(getIntent().getStringExtra("logNo")) ? "" : getIntent().getStringExtra("logNo");
        memberId = TextUtils.isEmpty(getIntent().getStringExtra("selectMemberId")) ? "" : getIntent().getStringExtra("selectMemberId");
        departmentId = TextUtils.isEmpty(getIntent().getStringExtra("departmentId")) ? "" : getIntent().getStringExtra("departmentId");
        projectId = TextUtils.isEmpty(getIntent().getStringExtra("projectId")) ? "" : getIntent().getStringExtra("projectId");
        projectName = TextUtils.isEmpty(getIntent().getStringExtra("projectName")) ? "" : getIntent().getStringExtra("projectName");
        contractId = TextUtils.isEmpty(getIntent().getStringExtra("contractId")) ? "" : getIntent().getStringExtra("contractId");
        contractName = TextUtils.isEmpty(getIntent().getStringExtra("contractName")) ? "" : getIntent().getStringExtra("contractName");
        crmName = TextUtils.isEmpty(getIntent().getStringExtra("crmName")) ? "" : getIntent().getStringExtra("crmName");
        // Custom fields arrive as a JSON array string and are only parsed when that extra is
        // non-empty, so the list otherwise stays empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("myCustomFields"))) {
            customFields.addAll(JSON.parseArray(getIntent().getStringExtra("myCustomFields"), MyCustomField.class));
        }
        // Runs after every field is read, because it renders those values into the views.
        initViews();
    }

    private void initViews() {
        View tilebar = findViewById(R.id.publicTitle);
        ((TextView) tilebar.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.filter));
        LinearLayout backLayout = tilebar.findViewById(R.id.img_pb_title_back);
        backLayout.setVisibility(View.VISIBLE);

        startTimeView = findViewById(R.id.tv_startTime_LogReportFilterActivity);
        endTimeView = findViewById(R.id.tv_endTime_LogReportFilterActivity);
        logNoEdit = findViewById(R.id.et_logNo_LogReportFilterActivity);
        memberView = findViewById(R.id.tv_member_LogReportFilterActivity);
        departmentView = findViewById(R.id.tv_department_LogReportFilterActivity);
        LinearLayout projectLayout = findViewById(R.id.ll_project_LogReportFilterActivity);
        projectView = findViewById(R.id.tv_project_LogReportFilterActivity);
        LinearLayout contractLayout = findViewById(R.id.ll_contract_LogReportFilterActivity);
        contractView = findViewById(R.id.tv_contract_LogReportFilterActivity);
        LinearLayout crmLayout = findViewById(R.id.ll_crm_LogReportFilterActivity);
        crmEdit = findViewById(R.id.et_crm_LogReportFilterActivity);
        moreView = findViewById(R.id.tv_more_LogReportFilterActivity);
        customFieldContainer = findViewById(R.id.ll_field_LogReportFilterActivity);
        Button confirmBtn = findViewById(R.id.bt_comfirm_LogReportFilterActivity);
        Button cancelBtn = findViewById(R.id.bt_cancel_LogReportFilterActivity);

        // A row is shown only when its flag equals exactly 1; any other value hides it.
        projectLayout.setVisibility(logModel.getOpenProject() == 1 ? View.VISIBLE : View.GONE);
        contractLayout.setVisibility(logModel.getOpenContract() == 1 ? View.VISIBLE : View.GONE);
        crmLayout.setVisibility(logModel.getOpenCrm() == 1 ? View.VISIBLE : View.GONE);
        // Only the date part is shown, although endTime usually holds the last millisecond of its
        // day.
        startTimeView.setText(CommonUtils.formatTime(startTime, "yyyy-MM-dd"));
        endTimeView.setText(CommonUtils.formatTime(endTime, "yyyy-MM-dd"));
        logNoEdit.setText(logNo);
        // The member and department names come from local lookups by the stored ids, including the
        // "" default.
        memberView.setText(new MemberDao(this).getMemberById(memberId).getDisplayname());
        departmentView.setText(new DepartmentDao(this).findById(departmentId).getName());
        projectView.setText(projectName);
        contractView.setText(contractName);
        crmEdit.setText(crmName);
        // One view per field, added in list order, so child index i of the container matches
        // customFields.get(i). onActivityResult depends on this match.
        for(MyCustomField customField : customFields) {
            customFieldContainer.addView(new AutoFieldView(this, customField));
        }

        //添加点击事件
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        backLayout.setOnClickListener(buttonClickListener);
        startTimeView.setOnClickListener(buttonClickListener);
        endTimeView.setOnClickListener(buttonClickListener);
        memberView.setOnClickListener(buttonClickListener);
        departmentView.setOnClickListener(buttonClickListener);
        projectView.setOnClickListener(buttonClickListener);
        contractView.setOnClickListener(buttonClickListener);
        moreView.setOnClickListener(buttonClickListener);
        confirmBtn.setOnClickListener(buttonClickListener);
        cancelBtn.setOnClickListener(buttonClickListener);
    }

    /**
     * 点击事件
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard first, so no picker or other screen opens with it still
            // showing.
            CommonUtils.hideKeyboard(getWindow().getDecorView());
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.tv_startTime_LogReportFilterActivity:
                    // The start picker opens on the start of the stored start day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(CommonUtils.startOfDayMillis(new Date(startTime))));
                    TimePickerView pvTime = new TimePickerBuilder(LogReportFilterActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // A picked start date is stored as midnight of that day, so the whole
                            // chosen day falls inside the range.
                            startTime = CommonUtils.startOfDayMillis(date);
                            startTimeView.setText(CommonUtils.formatTime(startTime, "yyyy-MM-dd"));
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false,}) // 只显示年月日
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .build();
                    pvTime.setDate(calendar);//时间选择器显示已选时间
                    pvTime.show();
                    break;
                case R.id.tv_endTime_LogReportFilterActivity:
                    Calendar endCalendar = Calendar.getInstance();
                    // The end picker opens on the stored endTime without normalizing it, because
                    // endTime already falls on the intended day.
                    endCalendar.setTime(new Date(endTime));
                    TimePickerView endPvTime = new TimePickerBuilder(LogReportFilterActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // The end date is stored as the last millisecond of the chosen day.
                            endTime = CommonUtils.addDays(new Date(CommonUtils.startOfDayMillis(date)), 1).getTime() - 1;
                            endTimeView.setText(CommonUtils.formatTime(endTime, "yyyy-MM-dd"));
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false,}) // 只显示年月日
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .build();
                    endPvTime.setDate(endCalendar);//时间选择器显示已选时间
                    endPvTime.show();
                    break;
                case R.id.tv_member_LogReportFilterActivity:
                    // The current member id is passed as the existing selection. The reply arrives
                    // under request code 31 and is read from "single_select".
                    List<String> memberIds = new ArrayList<>();
                    memberIds.add(memberId);
                    startActivityForResult(new Intent(LogReportFilterActivity.this, MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 0)
                            .putExtra("isShowDimissionMembers", true)
                            .putExtra("totalMemberIds", new ArrayList<String>())
                            .putExtra("excludeMemberIds", new ArrayList<String>())
                            .putExtra("exitsMemberIds", (ArrayList)memberIds), 31);
                    break;
                case R.id.tv_department_LogReportFilterActivity:
                    // The department picker always opens with an empty preselection, whatever
                    // departmentId holds. Its reply comes back under request code 20.
                    startActivityForResult(new Intent(LogReportFilterActivity.this, MultiSelectDepartmentActivity.class)
                            .putExtra("selectDepartmentIds", (ArrayList)new ArrayList<String>()), 20);
                    break;
                case R.id.tv_project_LogReportFilterActivity:
                    // The project picker replies under request code 27 and the contract picker
                    // under 26, both sending id and name extras.
                    startActivityForResult(new Intent(LogReportFilterActivity.this, ProjectListActivity.class).putExtra("type", 0), 27);
                    break;
                case R.id.tv_contract_LogReportFilterActivity:
                    startActivityForResult(new Intent(LogReportFilterActivity.this, ContracListActivity.class).putExtra("type", 0), 26);
                    break;
                case R.id.tv_more_LogReportFilterActivity:
                    // Only shows or hides the custom field views; it changes no filter value.
                    if (customFieldContainer.getVisibility() == View.VISIBLE) {
                        customFieldContainer.setVisibility(View.GONE);
                    } else {
                        customFieldContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.bt_comfirm_LogReportFilterActivity:
                    // Typed text is read only here, so the log number and CRM name take effect
                    // only when confirm is pressed.
                    logNo = logNoEdit.getText().toString().trim();
                    crmName = crmEdit.getText().toString().trim();
                    // The result keys match the keys read in onCreate, so the caller can pass this
                    // result straight into the next launch of this screen.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("startTime", startTime)
                            .putExtra("endTime", endTime)
                            .putExtra("logNo", logNo)
                            .putExtra("selectMemberId", memberId)
                            .putExtra("departmentId", departmentId)
                            .putExtra("projectId", projectId)
                            .putExtra("projectName", projectName)
                            .putExtra("contractId", contractId)
                            .putExtra("contractName", contractName)
                            .putExtra("crmName", crmName)
                            .putExtra("myCustomFields", JSON.toJSONString(customFields)));
                    finish();
                    break;
                case R.id.bt_cancel_LogReportFilterActivity:
                    // Cancel resets the criteria but neither finishes nor sets a result; the user
                    // still has to confirm or go back. As an example, a reset on day D gives
                    // endTime as the start of D+1 minus 1 ms.
                    endTime = CommonUtils.addDays(new Date(CommonUtils.startOfDayMillis(new Date())), 1).getTime() - 1;
                    // startTime is one month before that end, plus 1 ms. A picked date, by
                    // contrast, is stored as the start of its day when picked as the start.
                    startTime = CommonUtils.addMonths(new Date(endTime), -1).getTime() + 1;
                    // Every id and name goes back to the "" no-selection default, which matches
                    // how onCreate treats absent extras.
                    logNo = "";
                    memberId = "";
                    departmentId = "";
                    projectId = "";
                    projectName = "";
                    contractId = "";
                    contractName = "";
                    crmName = "";
                    startTimeView.setText(CommonUtils.formatTime(startTime, "yyyy-MM-dd"));
                    endTimeView.setText(CommonUtils.formatTime(endTime, "yyyy-MM-dd"));
                    logNoEdit.setText("");
                    memberView.setText("");
                    departmentView.setText("");
                    projectView.setText("");
                    contractView.setText("");
                    crmEdit.setText("");
                    // The views are rebuilt after the field objects are cleared in place, so each
                    // new AutoFieldView shows the emptied value and list.
                    customFieldContainer.removeAllViews();
                    for(MyCustomField customField : customFields) {
                        customField.setFieldValue("");
                        customField.getFieldListValue().clear();
                        customFieldContainer.addView(new AutoFieldView(LogReportFilterActivity.this, customField));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes pair with the launches in the click listener: 31 member, 27 project, 26
        // contract, 20 department, and 0xFFFF for a member picked for a custom field.
        if (requestCode == 31 && resultCode == RESULT_OK) {
            if (null != data) {
                //选人
                memberId = data.getStringExtra("single_select");
                // The display name comes from a fresh lookup of the returned id in the local
                // member store.
                Member member = new MemberDao(getApplicationContext()).getMemberOrderedById(memberId);
                memberView.setText(member.getDisplayname());
            }
        } else if (requestCode == 27 && resultCode == RESULT_OK && null != data) {
            //项目选择
            projectId = data.getStringExtra("projectId");
            projectName = data.getStringExtra("projectName");
            projectView.setText(projectName);
        } else if (requestCode == 26 && resultCode == RESULT_OK && null != data) {
            //合同选择
            contractId = data.getStringExtra("contractId");
            contractName = data.getStringExtra("contractName");
            contractView.setText(contractName);
        } else if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
            //多选部门
            List<Department> departments = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
            if (departments.size() != 0) {
                Department department = departments.get(0);
                departmentId = department.get_id();
                departmentView.setText(department.getName());
            } else {
                departmentId = "";
                departmentView.setText("");
            }
        } else if(requestCode == 0XFFFF && resultCode == RESULT_OK && data != null) {//单选成员回调
            String flag = data.getStringExtra("flag");
            String singleMemberId = data.getStringExtra("single_select");
            List<String> newMemberIds = new ArrayList<>();
            newMemberIds.add(singleMemberId);
            // The single returned id is wrapped in a list to use the batch lookup, which supplies
            // the Member objects put into the field.
            ArrayList<Member> newMembers = new MemberDao(getApplicationContext()).getEnabledMembersIn(newMemberIds);
            // Loop index i also addresses the container child, relying on the views having been
            // added in list order.
            for(int i=0; i<customFields.size(); i++) {
                MyCustomField customField = customFields.get(i);
                // Only fields of type 6 whose _id equals flag are updated; their member list is
                // replaced, not appended to.
                if(customField.getType()==6 && customField.get_id().equals(flag)) {
                    customField.getMembers().clear();
                    customField.getMembers().addAll(newMembers);
                    ((RecyclerView)customFieldContainer.getChildAt(i).findViewById(R.id.mRecyclerView_view_myCustomField)).getAdapter().notifyDataSetChanged();
                }
            }
        }
    }
}
