/*
 * Lets the user choose an optional root department, an optional member and a start and end day,
 * then asks the server to generate an overtime report for that range. onCreate fetches the current
 * user, creates the two department lists, wires the views and fills the lists on a worker thread.
 * The department picker shows departmentNames, whose first entry is a placeholder, so picker index
 * n maps to departments.get(n - 1). The chosen member comes back through onActivityResult under
 * request code 31. The export button sends the current filters and both days; success shows an
 * information dialog and failure shows the server message as a toast.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 导出加班时长
 */
public class ExportWorkTimeActivity extends UcBaseActivity{

    private UserInfo userInfo;
    private List<Department> departments;
    private List<String> departmentNames;
    /**
     * An empty string means no filter was chosen, and it is sent to the export query in that form.
     */
    private String departmentId = "",memberId = "";
    /**
     * Both dates start as the creation moment, so the initial range is today to today.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();
    private TextView tvDepartment, tvPeople,tvStartTime,tvEndTime;

    /**
     * One instance handles every clickable view, and onClick dispatches on the view id.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.ll_department_exportWorkTimeActivity:
                    com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(ExportWorkTimeActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // Index 0 is the placeholder added first in loadDepartments, so
                            // choosing it clears the filter. Other indexes are shifted by one:
                            // option 3 selects departments.get(2).
                            if(options1 == 0){
                                departmentId = "";
                                tvDepartment.setText("");
                            }else{
                                Department department = departments.get(options1-1);
                                departmentId = department.get_id();
                                tvDepartment.setText(department.getName());
                            }
                        }
                    })
                            .setSubmitText(getResources().getString(R.string.ok_))
                            .setCancelText(getResources().getString(R.string.cancel))
                            .setCyclic(false, false, false)
                            .build();
                    // The picker shows whatever departmentNames holds at click time, and that list
                    // is filled by the worker thread in loadDepartments.
                    pvOptions.setPicker(departmentNames);
                    pvOptions.show();
                    break;
                case R.id.ll_people_exportWorkTimeActivity:
                    // Request code 31 is the one matched in onActivityResult. Empty ID lists are
                    // passed for the total, excluded and existing member extras.
                    startActivityForResult(new Intent(ExportWorkTimeActivity.this, MemberSelectCallbackActivity.class)
                            .putExtra("selectType",0)
                            .putExtra("totalMemberIds",new ArrayList<String>())
                            .putExtra("excludeMemberIds",new ArrayList<String>())
                            .putExtra("exitsMemberIds", new ArrayList<String>()),31);
                    break;
                case R.id.tv_startTime_exportWorkTimeActivity:
                    Calendar startCalendar = Calendar.getInstance();
                    // The picker opens on the currently chosen start day, normalised by
                    // CommonUtils.startOfDayMillis.
                    startCalendar.setTime(new Date(CommonUtils.startOfDayMillis(startDate)));
                    TimePickerView startView = new com.bigkoo.pickerview.builder.TimePickerBuilder(ExportWorkTimeActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The picked Date replaces startDate, and only its day part is used
                            // later because every use formats it as yyyy-MM-dd.
                            startDate = date;
                            tvStartTime.setText(CommonUtils.formatDate(startDate, "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    startView.setDate(startCalendar);
                    startView.show();
                    break;
                case R.id.tv_endTime_exportWorkTimeActivity:
                    Calendar endCalendar = Calendar.getInstance();
                    // The end picker mirrors the start picker and opens on the currently chosen
                    // end day.
                    endCalendar.setTime(new Date(CommonUtils.startOfDayMillis(endDate)));
                    TimePickerView endView = new com.bigkoo.pickerview.builder.TimePickerBuilder(ExportWorkTimeActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            endDate = date;
                            tvEndTime.setText(CommonUtils.formatDate(endDate, "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    endView.setDate(endCalendar);
                    endView.show();
                    break;
                case R.id.bt_export_exportWorkTimeActivity:
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // Both days are sent as yyyy-MM-dd strings, so the time of day is dropped.
                    // departmentId and memberId are sent as empty strings when nothing was picked.
                    WorkOrderApi.getInstance().querySheetWorkTime(userInfo.getAccount(),userInfo.getId(),departmentId, CommonUtils.formatDate(startDate, "yyyy-MM-dd"), CommonUtils.formatDate(endDate, "yyyy-MM-dd"), memberId,
                            new IndexedCallback<String>() {
                                @Override
                                public void onItem(int code, final String result) {
                                    // The callback's UI work (dismissing progress, showing the
                                    // dialog) is posted to the main thread before it touches any
                                    // views.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            // The returned result string is not read. The dialog
                                            // only tells the user the report is being generated,
                                            // has an empty second button label, and does nothing
                                            // on confirm.
                                            showChoiceDialog(getResources().getString(R.string.friendly_reminder), getResources().getString(R.string.generating_overtime_report), getResources().getString(R.string.ok_1), "", 1, new DialogHelper.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // The dialog only informs the user; nothing to do on confirm.
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int code, final String message) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            showToast(message);
                                        }
                                    });
                                }
                            });
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the member picker started with code 31, carrying data, is
        // handled; cancelling leaves the previous member in place.
        if(requestCode == 31 && resultCode == Activity.RESULT_OK && data != null){
            String member = data.getStringExtra("single_select");
            // The returned ID is looked up in the local member store only to show its display
            // name, while the raw ID is what the export sends.
            Member mMember = new MemberDao(getApplicationContext()).getMemberById(member);
            memberId = member;
            tvPeople.setText(mMember.getDisplayname());
        }
    }

    private void initViews(){
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tvTitle = (TextView)publicTitle.findViewById(R.id.tv_title);
        LinearLayout llReturn = (LinearLayout)publicTitle.findViewById(R.id.img_pb_title_back);
        tvTitle.setText(getResources().getString(R.string.export_overtime_hours));
        llReturn.setVisibility(View.VISIBLE);

        LinearLayout llDepartment = (LinearLayout)findViewById(R.id.ll_department_exportWorkTimeActivity);
        tvDepartment = (TextView)findViewById(R.id.tv_department_exportWorkTimeActivity);
        LinearLayout llPeople = (LinearLayout)findViewById(R.id.ll_people_exportWorkTimeActivity);
        tvPeople = (TextView)findViewById(R.id.tv_people_exportWorkTimeActivity);
        tvStartTime = (TextView)findViewById(R.id.tv_startTime_exportWorkTimeActivity);
        tvEndTime = (TextView)findViewById(R.id.tv_endTime_exportWorkTimeActivity);
        Button btExport = (Button)findViewById(R.id.bt_export_exportWorkTimeActivity);

        // Both date labels initially show today's date, matching the default field values.
        tvStartTime.setText(CommonUtils.formatDate(startDate, "yyyy-MM-dd"));
        tvEndTime.setText(CommonUtils.formatDate(endDate, "yyyy-MM-dd"));

        ClickHandler clickHandler = new ClickHandler();
        llReturn.setOnClickListener(clickHandler);
        llDepartment.setOnClickListener(clickHandler);
        llPeople.setOnClickListener(clickHandler);
        tvStartTime.setOnClickListener(clickHandler);
        tvEndTime.setOnClickListener(clickHandler);
        btExport.setOnClickListener(clickHandler);
    }

    /**
     * Reads root departments from the local DAO off the main thread and rebuilds both lists so
     * that names stay offset by one from departments. The progress dialog is dismissed back on the
     * main thread.
     */
    private void loadDepartments() {
        showProgress(getResources().getString(R.string.please_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DepartmentDao dao = new DepartmentDao(getApplicationContext());
                final ArrayList<Department> rootDs = dao.findRoots();
                // Clearing before refilling keeps repeated loads from duplicating entries.
                departments.clear();
                departmentNames.clear();
                // The placeholder must come first, because the picker callback treats index 0 as
                // "no department".
                departmentNames.add(getResources().getString(R.string.select_1));
                for (Department d : rootDs) {
                    departmentNames.add(d.getName());
                }
                // Departments are added in the same order as their names, which keeps the n to n -
                // 1 mapping exact.
                departments.addAll(rootDs);
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_work_time);
        userInfo = ((UCApplication)UCApplication.getAppContext()).getUserInfo();
        // Both lists must exist before loadDepartments fills them and before the picker reads
        // them.
        departments = new ArrayList<>();
        departmentNames = new ArrayList<>();
        initViews();
        loadDepartments();
    }
}
