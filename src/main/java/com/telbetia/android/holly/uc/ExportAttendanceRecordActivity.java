/*
 * Lets the user export attendance records either for a department over one monthly cycle or for
 * one member between two chosen dates, then sends the export request. onCreate binds the views and
 * then fills the cycle range and the department choices, which depend on the user's roles. A
 * single click listener switches modes, moves the cycle a month at a time, opens the date,
 * department and member pickers, and on confirm checks the inputs and builds the time range. The
 * request's callbacks post messages to a main-thread handler, which closes the progress dialog and
 * either shows the error or finishes with a result.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telbetia.android.holly.uc.view.SelectItemDialog;
import com.telbetia.android.resource.Department;
import com.telbetia.android.resource.HandlerConstant;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportAttendanceRecordActivity extends UcBaseActivity {

    private TextView modifyText;
    private TextView weekRangeText;
    /**
     * First instant of the department-mode cycle. initScopeData sets it, and the previous and next
     * arrows shift it by one month. The cycle ends one millisecond before the instant
     * CommonUtils.getNextMonthStart gives for it, both on screen and in the request.
     */
    private Date cycleStart;
    private View departmentScopeView;
    private View memberScopeView;
    private TextView departmentDesc;
    private TextView memberDesc;
    private LinearLayout memberDateSelect;
    private LinearLayout departDateSelect;
    private TextView startTimeText;
    private TextView endTimeText;
    private RadioButton departRadio;
    private RadioButton memberRadio;
    /**
     * Holds the member id returned by the picker and is sent as the member id of every export.
     * Switching to department mode clears it, so a department export always carries an empty
     * member id. Switching to member mode keeps any earlier pick.
     */
    private String selectedMemberId = "";
    /**
     * Selects which checks run on confirm and where the time range comes from: the cycle when
     * false, the two date fields when true.
     */
    private boolean memberMode = false;

    private UserInfo userInfo;
    /**
     * Keyed by the exact text shown in the scope row, so the text the dialog writes there can be
     * looked up on confirm. Two departments with the same name give two list entries but only one
     * map entry, the later one.
     */
    private Map<String, Department> departmentMap;
    /**
     * Names shown by the department dialog, in insertion order; the dialog position indexes this
     * list.
     */
    private List<String> departmentNames;


    /**
     * The handler is created while the activity is being constructed on the main thread. Callbacks
     * from the export request are posted here so that the progress dialog, toast and finish all
     * run on that thread. The what value is the position or error code passed to the callback:
     * EXPROT_ATTENDANCE_RECORD_SUCCESS means success, EXPROT_ATTENDANCE_RECORD_FAILURE means
     * failure with the message in obj, and any other code is ignored, which leaves the progress
     * dialog showing.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerConstant.EXPROT_ATTENDANCE_RECORD_FAILURE:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;

                case HandlerConstant.EXPROT_ATTENDANCE_RECORD_SUCCESS:
                    dismissProgress();
                    // The caller receives 180 as the result code before the activity closes.
                    setResult(180);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_attendance_record);
        // Supplies the role list and creator id that decide the department choices, and the id and
        // account sent with the export.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();

        // bindViews must run first, because initScopeData writes to weekRangeText and
        // departmentDesc, which stay null until bindViews assigns them.
        bindViews();

        initScopeData();
    }


    /**
     * Shared by every clickable view that bindViews wires up. It dispatches on the view id, so a
     * view id not listed here does nothing.
     */
    private class ExportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.startTime:
                    // The start date has no range limit and opens on today. Its text is later
                    // parsed with the same pattern, both for the end picker's lower bound and on
                    // confirm.
                    TimePickerBuilder builder = new TimePickerBuilder(ExportAttendanceRecordActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            startTimeText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    // The type array shows only the year, month and day columns, so only a date is
                    // picked. Labels are still passed for all six columns.
                    builder.isCyclic(false).setDate(Calendar.getInstance())
                            .setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year),
                                    getResources().getString(R.string.month),
                                    getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute),
                                    getResources().getString(R.string.second)).build().show();
                    break;
                // Returning to department mode clears the member text and id. The member-mode
                // check on confirm and the member id sent in the request cannot then use a stale
                // pick.
                case R.id.gb_depart:
                    departmentScopeView.setVisibility(View.VISIBLE);
                    memberScopeView.setVisibility(View.GONE);
                    departDateSelect.setVisibility(View.VISIBLE);
                    memberDateSelect.setVisibility(View.GONE);
                    memberDesc.setText("");
                    selectedMemberId = "";
                    memberMode = false;
                    memberRadio.setTextColor(getResources().getColor(R.color.grey));
                    departRadio.setTextColor(getResources().getColor(R.color.blue));
                    break;
                case R.id.gb_member:
                    departmentScopeView.setVisibility(View.GONE);
                    memberScopeView.setVisibility(View.VISIBLE);
                    departDateSelect.setVisibility(View.GONE);
                    memberDateSelect.setVisibility(View.VISIBLE);
                    departmentDesc.setText("");
                    // The member mode flag is checked when the department is resolved on confirm.
                    // Because of this, no department id from the earlier choice goes out with a
                    // member export.
                    memberMode = true;
                    memberRadio.setTextColor(getResources().getColor(R.color.blue));
                    departRadio.setTextColor(getResources().getColor(R.color.grey));
                    break;
                case R.id.endTime:
                    // The end picker cannot go before the chosen start date or after now. This is
                    // why the start text is parsed each time the end picker opens.
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(CommonUtils.parseDate(startTimeText.getText().toString(), "yyyy-MM-dd"));
                    TimePickerBuilder timePickerBuilder = new TimePickerBuilder(ExportAttendanceRecordActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            endTimeText.setText(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    });
                    timePickerBuilder.isCyclic(false).setDate(Calendar.getInstance())
                            .setRangeDate(startCalendar, Calendar.getInstance())
                            .setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false)
                            .setLabel(getResources().getString(R.string.year),
                                    getResources().getString(R.string.month),
                                    getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour),
                                    getResources().getString(R.string.minute),
                                    getResources().getString(R.string.second)).build().show();
                    break;
                case R.id.bt_confrim:
                    // The scope text is also the key into departmentMap further down.
                    String scopeDesc = departmentDesc.getText().toString();
                    // An empty department text blocks the export only in department mode. In
                    // member mode it is empty by design, because choosing member mode clears it.
                    if (TextUtils.isEmpty(scopeDesc) && !memberMode) {
                        showToast(getResources().getString(R.string.export_range));
                        return;
                    }

                    String memberDescText = memberDesc.getText().toString();
                    if (memberMode && TextUtils.isEmpty(memberDescText)) {
                        showToast(getResources().getString(R.string.select_export_members));
                        return;
                    }

                    long startTimeLong;
                    long endTimeLong;
                    // Department mode ignores the date fields and uses the whole cycle. For a
                    // cycle starting on the 25th, the range runs from midnight on that day to one
                    // millisecond before the next cycle boundary that CommonUtils computes.
                    if (!memberMode) {
                        startTimeLong = cycleStart.getTime();
                        endTimeLong = new Date(CommonUtils.getNextMonthStart(cycleStart).getTime() - 1).getTime();
                    } else {
                        // Member mode uses the two picked days as the range. Because the test
                        // below uses a strict greater-than, equal start and end dates pass.
                        startTimeLong = CommonUtils.parseDate(startTimeText.getText().toString(), "yyyy-MM-dd").getTime();
                        endTimeLong = CommonUtils.parseDate(endTimeText.getText().toString(), "yyyy-MM-dd").getTime();
                        if (startTimeLong > endTimeLong) {
                            showToast(getResources().getString(R.string.start_after_end));
                            return;
                        }
                    }

                    // A fresh Department is the fallback, so get_id() can be called in member mode
                    // or when the map is empty without a lookup. In department mode the text
                    // always comes from departmentNames, so the map lookup finds an entry.
                    Department selectedDepartment = new Department();
                    if (!memberMode && departmentMap.size() > 0){
                        selectedDepartment = departmentMap.get(scopeDesc);
                    }
                    // Only the handler's success and failure cases dismiss this dialog, so a
                    // callback with any other code leaves it on screen.
                    showProgress(getResources().getString(R.string.exporting_attendance), false);
                    // The callbacks may run off the main thread. onItem and onFailure both pass
                    // their integer straight through as the message's what, so the handler tells
                    // success from failure by that value alone.
                    WorkOrderApi.getInstance().exportAttendanceRecord(userInfo.getId(), userInfo.getAccount(), startTimeLong, endTimeLong, selectedDepartment.get_id(), selectedMemberId, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int position, String result) {
                            Message msg = messageHandler.obtainMessage(position, result);
                            messageHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int code, String errorDesc) {
                            Message msg = messageHandler.obtainMessage(code, errorDesc);
                            messageHandler.sendMessage(msg);
                        }
                    });
                    break;
                case R.id.img_pb_title_back:
                    finish();
                    break;
                // The toolbar's modify text and the work time button both open the same screen.
                case R.id.bt_workTime:
                case R.id.tv_modify:
                    startActivity(new Intent(ExportAttendanceRecordActivity.this, ExportWorkTimeActivity.class));
                    break;
                case R.id.ll_last_attendanceWeek:
                    // Steps the cycle back one month with no lower limit. Calendar.add clamps the
                    // day, so a cycle starting on the 31st moves to the 30th when going back into
                    // a 30-day month. It then stays on the 30th when stepping back up.
                    Calendar lastCalender = Calendar.getInstance();
                    lastCalender.setTime(cycleStart);
                    int lastMonth = -1;
                    lastCalender.add(Calendar.MONTH, lastMonth); //得到前一个月
                    cycleStart = lastCalender.getTime();
                    weekRangeText.setText(CommonUtils.formatDate(cycleStart, "yyyy-MM-dd") + " - " +
                            CommonUtils.formatDate(new Date(CommonUtils.getNextMonthStart(cycleStart).getTime() - 1), "yyyy-MM-dd"));
                    break;
                case R.id.ll_next_attendanceWeek:
                    // Steps the cycle forward one month, but only if the new start is not after
                    // today.
                    Calendar nextCalender = Calendar.getInstance();
                    nextCalender.setTime(cycleStart);
                    int nextMonth = 1;
                    nextCalender.add(Calendar.MONTH, nextMonth); //得到后一个月
                    Date nextCycleDay = nextCalender.getTime();
                    String nextCycleStartString = CommonUtils.formatDate(nextCycleDay, "yyyy-MM-dd");
                    Date currentDate = new Date();
                    String currentString = CommonUtils.formatDate(currentDate, "yyyy-MM-dd");
                    // Both dates are formatted as fixed-width yyyy-MM-dd, so comparing the strings
                    // orders them as calendar dates. A new start equal to today is allowed; one
                    // day later is refused with a toast.
                    if (nextCycleStartString.compareTo(currentString) > 0) {
                        showToast(getResources().getString(R.string.latest_attendance_cycle));
                        return;
                    }
                    cycleStart = nextCycleDay;
                    weekRangeText.setText(CommonUtils.formatDate(cycleStart, "yyyy-MM-dd") + " - " +
                            CommonUtils.formatDate(new Date(CommonUtils.getNextMonthStart(cycleStart).getTime() - 1), "yyyy-MM-dd"));
                    break;
                case R.id.view_scope:
                    // The dialog writes the chosen name into the scope row. That text is the only
                    // record of the choice and is looked up in departmentMap on confirm.
                    new SelectItemDialog(ExportAttendanceRecordActivity.this, true,
                            getResources().getString(R.string.export_range), departmentNames, new SelectItemDialog.SelectItemListener() {
                        @Override
                        public void onItemSelected(int position) {
                            departmentDesc.setText(departmentNames.get(position));
                        }
                    }).show();
                    break;
                case R.id.view_scope_member:
                    // Request code 35 is the one onActivityResult checks when it reads the single
                    // selected member id back. The three id lists are sent empty.
                    Intent intent = new Intent(ExportAttendanceRecordActivity.this, MemberSelectCallbackActivity.class);
                    intent.putExtra("selectType", 0);
                    intent.putExtra("isShowDimissionMembers", true);
                    intent.putExtra("totalMemberIds", new ArrayList<String>());
                    intent.putExtra("excludeMemberIds", new ArrayList<String>());
                    intent.putExtra("exitsMemberIds", new ArrayList<String>());
                    startActivityForResult(intent, 35);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Computes the first cycle from the intent's start day, which defaults to 1, and then fills
     * the department choices. It runs once from onCreate.
     */
    private void initScopeData() {
        int cycleStartDay = getIntent().getIntExtra("attendanceFrom", 1);
        Date currentDate = new java.util.Date();

        // getDate() is the day of the month. Example with a start day of 25: on the 10th the
        // current cycle has not begun, so the shown cycle starts on the 25th two months back. On
        // the 26th it starts on the 25th of last month.
        if (currentDate.getDate() < cycleStartDay) {
            // The months are subtracted before the start day is set, so the cycle starts at
            // midnight on the start day, or on the month's last day if the month is shorter.
            Calendar calCurrent = Calendar.getInstance();
            calCurrent.setTime(currentDate);
            int lastMonth = -2;
            calCurrent.set(Calendar.DAY_OF_MONTH, 1);
            calCurrent.set(Calendar.HOUR_OF_DAY, 0);
            calCurrent.set(Calendar.MINUTE, 0);
            calCurrent.set(Calendar.SECOND, 0);
            calCurrent.set(Calendar.MILLISECOND, 0);
            calCurrent.add(Calendar.MONTH, lastMonth); //得到前2个月
            // With a start day of 31 and a February target, Math.min picks the month's last day,
            // either 28 or 29.
            calCurrent.set(Calendar.DAY_OF_MONTH, Math.min(cycleStartDay, calCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));//将日期设定为cycleStartDay号
            cycleStart = calCurrent.getTime();
        } else {
            Calendar calCurrent = Calendar.getInstance();
            calCurrent.setTime(currentDate);
            int lastMonth = -1;
            calCurrent.set(Calendar.DAY_OF_MONTH, 1);
            calCurrent.set(Calendar.HOUR_OF_DAY, 0);
            calCurrent.set(Calendar.MINUTE, 0);
            calCurrent.set(Calendar.SECOND, 0);
            calCurrent.set(Calendar.MILLISECOND, 0);
            calCurrent.add(Calendar.MONTH, lastMonth); //得到前一个月
            calCurrent.set(Calendar.DAY_OF_MONTH, Math.min(cycleStartDay, calCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));//将日期设定为cycleStartDay号
            cycleStart = calCurrent.getTime();
        }
        // The range label is built the same way as the arrow handlers and the confirm step build
        // it, so the shown end matches the end that is sent.
        weekRangeText.setText(CommonUtils.formatDate(cycleStart, "yyyy-MM-dd") + " - " +
                CommonUtils.formatDate(new Date(CommonUtils.getNextMonthStart(cycleStart).getTime() - 1), "yyyy-MM-dd"));


        // Rebuilt from scratch, so the map and list always hold the same entries in step.
        departmentMap = new HashMap<>();
        departmentNames = new ArrayList<>();
        // A role list containing type 2 gets an all-staff entry plus every root department. Every
        // other user gets at most the department they created.
        if (CommonUtils.containsType(userInfo.getRolelist(), 2)) {
            // The all-staff entry is keyed and listed under the same localized string it displays,
            // so selecting it resolves to this object and its empty id is sent.
            Department allStaff = new Department();
            allStaff.set_id("");
            allStaff.setName(getResources().getString(R.string.all_staff));
            departmentMap.put(getResources().getString(R.string.all_staff), allStaff);
            departmentNames.add(getResources().getString(R.string.all_staff));


            DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
            List<Department> departments = departmentDao.findRoots();
            for (Department current : departments) {
                departmentMap.put(current.getName(), current);
                departmentNames.add(current.getName());
            }
            // All staff is the preselected scope, so the department-mode check passes without
            // opening the dialog.
            departmentDesc.setText(getResources().getString(R.string.all_staff));
        } else {
            boolean hasRoot = false;
            DepartmentDao departmentDao = new DepartmentDao(getApplicationContext());
            Department root = departmentDao.findByCreator(userInfo.getId());
            // A department counts only when it exists and has a non-empty id.
            if (root != null && !TextUtils.isEmpty(root.get_id())) {
                hasRoot = true;
            }

            if (hasRoot) {
                departmentMap.put(root.getName(), root);
                departmentNames.add(root.getName());
                departmentDesc.setText(root.getName());
            } else {
                // Without any allowed department, the activity closes only once the dialog is
                // acknowledged. Until then the map and list stay empty, and a department-mode
                // confirm stops at the empty-scope toast.
                showChoiceDialog(getResources().getString(R.string.tip), getResources().getString(R.string.no_export_permission), getResources().getString(R.string.acknowledged), "", 1, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Looks up every view the activity uses and attaches the one shared click listener. Both scope
     * rows reuse one row layout, so their title, description and arrow are found inside each row
     * rather than in the whole activity.
     */
    private void bindViews() {
        View toolbar_layout = findViewById(R.id.publicTitle);
        // The back button and title sit inside the included toolbar, so they are looked up under
        // it.
        LinearLayout left_back_button = toolbar_layout.findViewById(R.id.img_pb_title_back);
        TextView modifyTextView = toolbar_layout.findViewById(R.id.tv_title);

        modifyText = toolbar_layout.findViewById(R.id.tv_modify);
        modifyText.setVisibility(View.VISIBLE);
        left_back_button.setVisibility(View.VISIBLE);
        modifyTextView.setText(getResources().getString(R.string.export_attendance));
        // The toolbar's modify text leads to the overtime screen through the listener's tv_modify
        // case.
        modifyText.setText(getResources().getString(R.string.overtime_hours));

        LinearLayout lastTimeScope = findViewById(R.id.ll_last_attendanceWeek);
        LinearLayout nextTimeScope = findViewById(R.id.ll_next_attendanceWeek);
        weekRangeText = findViewById(R.id.tv_attendanceWeek);
        departmentScopeView = findViewById(R.id.view_scope);
        TextView scopeTitleTv = departmentScopeView.findViewById(R.id.titleTv);
        departmentDesc = departmentScopeView.findViewById(R.id.descTv);
        View scopeArrowImg = departmentScopeView.findViewById(R.id.arrowImg);
        scopeArrowImg.setVisibility(View.VISIBLE);
        scopeTitleTv.setText(getResources().getString(R.string.export_department));

        memberScopeView = findViewById(R.id.view_scope_member);
        TextView memberTitleTv = memberScopeView.findViewById(R.id.titleTv);
        memberDesc = memberScopeView.findViewById(R.id.descTv);
        View memeberArrowImg = memberScopeView.findViewById(R.id.arrowImg);
        memeberArrowImg.setVisibility(View.VISIBLE);
        memberTitleTv.setText(getResources().getString(R.string.export_individual));
        memberDateSelect = findViewById(R.id.member_date_select);
        departDateSelect = findViewById(R.id.depart_date_select);
        // The starting visibility matches department mode, which is the default value of
        // memberMode.
        memberDateSelect.setVisibility(View.GONE);
        departDateSelect.setVisibility(View.VISIBLE);
        startTimeText = findViewById(R.id.startTime);
        endTimeText = findViewById(R.id.endTime);
        departRadio = findViewById(R.id.gb_depart);
        memberRadio = findViewById(R.id.gb_member);

        Button button = findViewById(R.id.bt_confrim);

        ExportClickListener clickListener = new ExportClickListener();
        modifyText.setOnClickListener(clickListener);
        lastTimeScope.setOnClickListener(clickListener);
        nextTimeScope.setOnClickListener(clickListener);
        left_back_button.setOnClickListener(clickListener);
        departmentScopeView.setOnClickListener(clickListener);
        memberScopeView.setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);
        departRadio.setOnClickListener(clickListener);
        memberRadio.setOnClickListener(clickListener);
        startTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
        // The confirm button and each view the listener handles get the same listener instance. It
        // has no state of its own and reads only the activity's fields.
        findViewById(R.id.bt_workTime).setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        if (requestCode == 35) {
            String id = data.getStringExtra("single_select");
            // Only the id comes back from the picker, so the display name is read from the local
            // member store.
            Member member = new MemberDao(this).getMemberOrderedById(id);
            memberDesc.setText(member.getDisplayname());
            // The id that is sent and the name that is shown are updated together, so the
            // member-mode check on the description text also means an id is present.
            selectedMemberId = id;
        }
    }

}
