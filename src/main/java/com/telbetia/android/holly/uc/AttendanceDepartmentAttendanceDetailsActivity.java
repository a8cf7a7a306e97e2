/*
 * Shows a form for creating or editing a department rule that exempts chosen members from punching
 * in over a date range. The launching intent supplies the mode, the department id and the title;
 * in edit mode (1) it also carries a DepartmentUnAttendanceInfo that pre-fills the form. The start
 * date, end date, exemption type and range are picked through wheel pickers and a dialog. Choosing
 * a range opens a member selection screen, and its result fills the member strip. Confirm checks
 * every field and sends them all with WorkOrderApi.saveDeptFreeRule; success returns RESULT_OK and
 * closes the screen, while failure only shows the message.
 */
package com.telbetia.android.holly.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.telbetia.android.holly.uc.view.CommonItem;
import com.telbetia.android.holly.uc.view.SelectItemDialog;
import com.telbetia.android.holly.uc.view.recycleview.HorizontalContainer;
import com.telbetia.android.resource.DepartmentUnAttendanceInfo;
import com.telbetia.android.resource.Member;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceDepartmentAttendanceDetailsActivity extends UcBaseActivity {

    /**
     * These form rows hold the form state in their description text, and the save handler reads
     * the dates and type back from the rows rather than from separate fields.
     */
    private CommonItem startDateItem, endDateItem, punchTypeItem, rangeItem;
    private EditText reasonEdit;
    private HorizontalContainer memberContainer;
    //1: 编辑 0:新增
    private int operationType;
    //免打卡类型
    private List<String> punchTypes = CommonUtils.getStringList(R.array.departmentUnAttendanceType);
    /**
     * Index into rangeOptions of the picked range, or -1 while none is picked. Only the range
     * picker sets it, so even an edited rule needs a range chosen in this session before confirm
     * passes its check.
     */
    private int selectedRangeIndex = -1;
    /**
     * initData fills this list in a fixed order, so index 0 is by department, 1 is by region and 2
     * is by office location; that index is what the member selection screen receives as its type.
     */
    private List<String> rangeOptions = new ArrayList<>();
    /**
     * Department id from the intent, sent unchanged with the save request.
     */
    private String departmentId;
    /**
     * Logged-in user, taken from the application in initData; its account and id identify the
     * caller in the save request.
     */
    private UserInfo userInfo;

    /**
     * Reads the intent extras and builds rangeOptions before calling initViews, because the views
     * and their listeners depend on operationType and the range list.
     */
    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // Defaults to -1 when the extra is absent. The pre-fill in initViews only runs for 1,
        // while the save handler treats every value other than 0 like an edit.
        operationType = getIntent().getIntExtra("type", -1);
        departmentId = getIntent().getStringExtra("departmentId");
        rangeOptions.add(getResources().getString(R.string.by_department));
        rangeOptions.add(getResources().getString(R.string.by_region));
        rangeOptions.add(getResources().getString(R.string.by_office_location));
        initViews();
    }

    /**
     * Binds and styles the four picker rows the same way and wires the range row. It then
     * pre-fills the form in edit mode and only afterwards attaches the shared click listener.
     */
    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tv_title = (TextView) publicTitle.findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        LinearLayout img_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        img_back.setVisibility(View.VISIBLE);
        startDateItem = (CommonItem) findViewById(R.id.view_date_departmentAttendanceDetails);
        startDateItem.setTv_title(getResources().getString(R.string.start_date_));
        startDateItem.setTv_descTextColor(CommonUtils.getColor(R.color.XDeepGrey));
        startDateItem.setBackgroundColor(CommonUtils.getColor(R.color.white));
        startDateItem.setArrowVisible(true);
        startDateItem.setLineVisible(true);
        endDateItem = (CommonItem) findViewById(R.id.view_date_end);
        endDateItem.setTv_title(getResources().getString(R.string.end_date_));
        endDateItem.setTv_descTextColor(CommonUtils.getColor(R.color.XDeepGrey));
        endDateItem.setBackgroundColor(CommonUtils.getColor(R.color.white));
        endDateItem.setArrowVisible(true);
        endDateItem.setLineVisible(true);
        punchTypeItem = (CommonItem) findViewById(R.id.view_time_departmentAttendanceDetails);
        punchTypeItem.setTv_title(getResources().getString(R.string.no_punch_type));
        punchTypeItem.setTv_descTextColor(CommonUtils.getColor(R.color.XDeepGrey));
        punchTypeItem.setBackgroundColor(CommonUtils.getColor(R.color.white));
        punchTypeItem.setArrowVisible(true);
        punchTypeItem.setLineVisible(true);
        rangeItem = (CommonItem) findViewById(R.id.view_area_departmentAttendanceDetails);
        rangeItem.setTv_title(getResources().getString(R.string.select_range));
        rangeItem.setTv_descTextColor(CommonUtils.getColor(R.color.XDeepGrey));
        rangeItem.setBackgroundColor(CommonUtils.getColor(R.color.white));
        rangeItem.setArrowVisible(true);
        rangeItem.setLineVisible(true);

        //选择范围
        rangeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker keeps the chosen range and at once opens member selection with
                // request code 103, so picking a range and picking members happen in one step.
                final com.bigkoo.pickerview.view.OptionsPickerView rangePickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(AttendanceDepartmentAttendanceDetailsActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        rangeItem.setTv_desc(rangeOptions.get(options1));
                        selectedRangeIndex = options1;
                        Intent intent = new Intent(AttendanceDepartmentAttendanceDetailsActivity.this, SelectIItemActivity.class);
                        intent.putExtra("type", selectedRangeIndex);
                        startActivityForResult(intent, 103);
                    }
                }).isCenterLabel(false).setCyclic(false, false, false).build();
                // The picker gets a fresh copy of rangeOptions rather than the field list itself.
                List<String> copyData = new ArrayList<>();
                copyData.addAll(rangeOptions);
                rangePickerView.setPicker(copyData);
                rangePickerView.show();
            }
        });
        // The arrow reopens member selection for the range already chosen; an empty description
        // means no range has been picked yet, so a prompt is shown instead.
        rangeItem.setImgArrowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(rangeItem.gettv_des())) {
                    Intent intent = new Intent(AttendanceDepartmentAttendanceDetailsActivity.this, SelectIItemActivity.class);
                    intent.putExtra("type", selectedRangeIndex);
                    startActivityForResult(intent, 103);
                } else {
                    showToast(getResources().getString(R.string.select_range_prompt));
                }
            }
        });

        Button confirmBtn = (Button) findViewById(R.id.bt_departmentAttendanceDetails);
        reasonEdit = (EditText) findViewById(R.id.et_reason_departmentAttendanceDetails);
        memberContainer = (HorizontalContainer) findViewById(R.id.view_horizontalContainer);
        // Edit mode: the rule to edit arrives serialized in the intent, and its values are copied
        // into the rows.
        if (operationType == 1) {
            DepartmentUnAttendanceInfo info = (DepartmentUnAttendanceInfo) getIntent().getSerializableExtra("DepartmentUnAttendanceInfo");
            confirmBtn.setText(getResources().getString(R.string.modify));
            // Begin and end days are millisecond timestamps shown as yyyy-MM-dd text, the same
            // format the date pickers write and the save request sends.
            startDateItem.setTv_desc(CommonUtils.formatDate(new Date(info.getFreeAttendanceBeginDay()), "yyyy-MM-dd"));
            endDateItem.setTv_desc(CommonUtils.formatDate(new Date(info.getFreeAttendanceEndDay()), "yyyy-MM-dd"));
            // The stored type is an index into punchTypes, and save maps the text back with
            // indexOf, so type 2 shows punchTypes[2] and is sent again as 2.
            punchTypeItem.setTv_desc(punchTypes.get(info.getType()));
            reasonEdit.setText(info.getReason());
            // Places the cursor after the existing reason so typing appends to it.
            reasonEdit.setSelection(info.getReason().length());

            // Only the members the DAO returns for the stored user ids are shown; an empty result
            // leaves the strip untouched.
            List<Member> members = new MemberDao(this).getEnabledMembersIn(info.getUserList());
            if (members.size() != 0) {
                memberContainer.setMembers(members);
            }
        }
        //设置监听
        ClickListener listener = new ClickListener();
        img_back.setOnClickListener(listener);
        startDateItem.setOnClickListener(listener);
        punchTypeItem.setOnClickListener(listener);
        confirmBtn.setOnClickListener(listener);
        endDateItem.setOnClickListener(listener);
    }

    /**
     * Handles the member selection result (request 103). A cancelled selection keeps the current
     * members, while an accepted one replaces them entirely.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            ArrayList<Member> members = (ArrayList<Member>) data.getSerializableExtra("memberList");
            for (Member member : members) {
                // Members without a display name fall back to their name, so each one has text in
                // the strip.
                if (TextUtils.isEmpty(member.getDisplayname())) {
                    member.setDisplayname(member.getName());
                }
            }
            memberContainer.setMembers(members);
        }
    }

    /**
     * One listener serves the back button, both date rows, the type row and the confirm button,
     * and it dispatches on the view id.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.view_date_departmentAttendanceDetails:
                    Calendar endDate = Calendar.getInstance();
                    endDate.set(endDate.get(Calendar.YEAR) + 20, 11, 30);
                    // The wheel shows only year, month and day, and the chosen date is written
                    // back to the row as yyyy-MM-dd text.
                    com.bigkoo.pickerview.view.TimePickerView pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(AttendanceDepartmentAttendanceDetailsActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            startDateItem.setTv_desc(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).isCyclic(false).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    // The wheel opens on today when the row is empty, otherwise on the date parsed
                    // back from the row's text.
                    if (TextUtils.isEmpty(startDateItem.gettv_des())) {
                        pvTime.setDate(Calendar.getInstance());
                    } else {
                        Calendar date = Calendar.getInstance();
                        date.setTime(CommonUtils.parseDate(startDateItem.gettv_des(), "yyyy-MM-dd"));
                        pvTime.setDate(date);
                    }
                    pvTime.show();
                    break;
                case R.id.view_date_end:
                    Calendar endDates = Calendar.getInstance();
                    endDates.set(endDates.get(Calendar.YEAR) + 20, 11, 30);
                    // Same picker as for the start date, but it writes to the end date row.
                    com.bigkoo.pickerview.view.TimePickerView endPvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(AttendanceDepartmentAttendanceDetailsActivity.this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            endDateItem.setTv_desc(CommonUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    }).isCyclic(false).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).build();
                    if (TextUtils.isEmpty(endDateItem.gettv_des())) {
                        endPvTime.setDate(Calendar.getInstance());
                    } else {
                        Calendar date = Calendar.getInstance();
                        date.setTime(CommonUtils.parseDate(endDateItem.gettv_des(), "yyyy-MM-dd"));
                        endPvTime.setDate(date);
                    }
                    endPvTime.show();
                    break;
                case R.id.bt_departmentAttendanceDetails:
                    // Checks run in a fixed order and stop at the first missing field with its
                    // prompt: start date, end date, type, range, then at least one member.
                    final String startDate = startDateItem.gettv_des();
                    String endDateText = endDateItem.gettv_des();
                    final String punchType = punchTypeItem.gettv_des();
                    if (TextUtils.isEmpty(startDate)) {
                        showToast(getResources().getString(R.string.select_no_punch_start_date));
                        return;
                    }
                    if (TextUtils.isEmpty(endDateText)) {
                        showToast(getResources().getString(R.string.select_no_punch_start_date));
                        return;
                    }
                    if (TextUtils.isEmpty(punchType)) {
                        showToast(getResources().getString(R.string.select_no_punch_type_prompt));
                        return;
                    }
                    if (selectedRangeIndex == -1) {
                        showToast(getResources().getString(R.string.select_no_punch_range_prompt));
                        return;
                    }
                    if (memberContainer.getMembers().size() == 0) {
                        showToast(getResources().getString(R.string.select_no_punch_members_prompt));
                        return;
                    }
                    // Only the user ids of the selected members are sent.
                    final List<String> memberIds = new ArrayList<>();
                    for (Member member : memberContainer.getMembers()) {
                        memberIds.add(member.getUserid());
                    }
                    // An empty id with operationType 0 creates a new rule; any other mode takes
                    // the id of the rule passed in the intent.
                    String id;
                    if (operationType == 0) {
                        id = "";
                    } else {
                        DepartmentUnAttendanceInfo info = (DepartmentUnAttendanceInfo) getIntent().getSerializableExtra("DepartmentUnAttendanceInfo");
                        id = info.get_id();
                    }
                    // The progress indicator stays up until one of the callbacks below dismisses
                    // it.
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // The type is sent as its position in punchTypes, and the dates as the
                    // yyyy-MM-dd texts from the rows; the reason is not checked and may be empty.
                    WorkOrderApi.getInstance().saveDeptFreeRule(userInfo.getAccount(), userInfo.getId(), departmentId, startDate, endDateText, punchTypes.indexOf(punchType), reasonEdit.getText().toString(), id, memberIds, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int index, String result) {
                            // Callbacks are posted with runOnMainThread before they touch views.
                            // Success ignores the result string, returns RESULT_OK to the caller
                            // and closes the screen.
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, final String description) {
                            // On failure the screen stays open with its input, so the user can
                            // read the message and try again.
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(description);
                                }
                            });
                        }
                    });
                    break;
                case R.id.view_time_departmentAttendanceDetails:
                    // The dialog lists punchTypes and stores the chosen index as its text in the
                    // row, which the save handler converts back to an index.
                    SelectItemDialog itemDialog = new SelectItemDialog(
                            AttendanceDepartmentAttendanceDetailsActivity.this, true,
                            getResources().getString(R.string.select_no_punch_type), punchTypes,
                            new SelectItemDialog.SelectItemListener() {
                                @Override
                                public void onItemSelected(int i) {
                                    punchTypeItem.setTv_desc(punchTypes.get(i));
                                }
                            });
                    itemDialog.show();
                    break;
            }
        }
    }

    /**
     * The layout must be set before initData, since initViews looks up every view from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_department_attendance_details);
        initData();
    }
}
