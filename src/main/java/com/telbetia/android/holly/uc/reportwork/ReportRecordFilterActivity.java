/*
 * Lets the user edit a set of report-record filter criteria and returns them to the calling screen
 * as an activity result. onCreate reads each criterion from the launching intent and falls back to
 * empty values. initViews shows the criteria, turning the creator id and the department ids into
 * display names through the DAOs. A single shared click listener opens the date pickers, the
 * work-type picker, or the member and department selection screens; each picker callback or
 * onActivityResult branch overwrites one field and its text view. Confirm checks the date range
 * and returns every field under the same extra keys it was read from, so the caller can pass the
 * returned extras straight back in.
 */
package com.telbetia.android.holly.uc.reportwork;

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
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.MultiSelectDepartmentActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.Department;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.chat.dao.DepartmentDao;
import app.chat.dao.MemberDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fields hold the working criteria and the text views only mirror them. Confirm returns the
 * fields, except the free-text input, which it reads from its EditText at that moment.
 */
public class ReportRecordFilterActivity extends UcBaseActivity {

    private EditText inputEditText;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView creatorView;
    private TextView workTypeView;
    private TextView departmentView;
    private TextView userDepartmentView;

    /**
     * Dates are kept as yyyy-MM-dd strings, the form the pickers write. Year, month and day are
     * zero-padded and fixed width, so plain string order matches calendar order, and the confirm
     * check relies on that.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * An empty string means no filter. A non-empty work type is the text of the chosen picker
     * label itself, not an index.
     */
    private String workType = "";
    private String creator = "";
    /**
     * This list is refilled in place by the multi-select result, cleared on cancel, and sent to
     * the department screen as the preselection.
     */
    private ArrayList<String> departmentIds = new ArrayList<>();   // 部门id
    /**
     * At most one id, because its picker is opened with a max count of 1. The value is empty when
     * nothing is chosen.
     */
    private String userDepartmentId = "";  // 汇报人时部门id
    private String inputValue =""; //头部输入框的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_record_filter);

        // Each string extra becomes "" when it is absent or empty, so every field starts non-null
        // and can be tested with TextUtils.isEmpty.
        inputValue = TextUtils.isEmpty(getIntent().getStringExtra("inputVal"))?"":getIntent().getStringExtra("inputVal");
        //传递过来的值
        this.startTime = TextUtils.isEmpty(getIntent().getStringExtra("startTime"))?"":getIntent().getStringExtra("startTime");
        this.endTime = TextUtils.isEmpty(getIntent().getStringExtra("endTime"))?"":getIntent().getStringExtra("endTime");
        this.workType = TextUtils.isEmpty(getIntent().getStringExtra("workType"))?"":getIntent().getStringExtra("workType");
        this.creator = TextUtils.isEmpty(getIntent().getStringExtra("creator"))?"":getIntent().getStringExtra("creator");
        // A missing list becomes a new empty list. Otherwise the list read from the intent is the
        // one later mutated by clear and add.
        this.departmentIds = getIntent().getStringArrayListExtra("departmentIds")==null?new ArrayList<String>():getIntent().getStringArrayListExtra("departmentIds");
        this.userDepartmentId = !TextUtils.isEmpty(getIntent().getStringExtra("userDepartmentId"))?getIntent().getStringExtra("userDepartmentId"):"";

        // Must run after the fields are set, because initViews copies them into the views.
        initViews();
    }

    private void initViews() {

        // The title bar is an included layout, so its title and back button are found inside it
        // rather than on the activity root. The back button is made visible here.
        View publicTitle = findViewById(R.id.publicTitle);
        TextView tvTitle = (TextView) publicTitle.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.work_report_filter));
        LinearLayout backImg = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        backImg.setVisibility(View.VISIBLE);

        inputEditText = (EditText) findViewById(R.id.et_input_reportRecordFilterActivity);
        startTimeView = (TextView) findViewById(R.id.tv_startTime_ReportRecordFilterActivity);
        endTimeView = (TextView) findViewById(R.id.tv_endTime_ReportRecordFilterActivity);
        creatorView = (TextView) findViewById(R.id.tv_creater_ReportRecordFilterActivity);
        workTypeView = (TextView) findViewById(R.id.tv_workType_ReportRecordFilterActivity);
        departmentView = (TextView) findViewById(R.id.tv_department_ReportRecordFilterActivity);
        userDepartmentView = (TextView) findViewById(R.id.tv_userDepartment_ReportRecordFilterActivity);
        Button bt_comfirm = (Button) findViewById(R.id.bt_comfirm_ReportRecordFilterActivity);
        Button bt_concel = (Button) findViewById(R.id.bt_concel_ReportRecordFilterActivity);

        // These views start with the values passed in. All of them stay empty strings when nothing
        // was passed.
        inputEditText.setText(inputValue);
        startTimeView.setText(this.startTime);
        endTimeView.setText(this.endTime);
        workTypeView.setText(this.workType);
        // The creator is held as a member id, and the view shows that member's display name looked
        // up by id.
        creatorView.setText(new MemberDao(getApplicationContext()).getMemberById(creator).getDisplayname());
        String selectDepartmentNames = "";
        // All selected ids are joined into one quoted list for a single lookup. Each name gets a
        // trailing comma, which is stripped afterwards: names A and B build "A,B," and end as
        // "A,B". With no departments the string stays "" and nothing is cut.
        List<Department> departments = new DepartmentDao(getApplicationContext()).findByIds(CommonUtils.joinQuoted(departmentIds));
        for (Department d : departments) {
            selectDepartmentNames += d.getName() + ",";
        }
        selectDepartmentNames = TextUtils.isEmpty(selectDepartmentNames) ? "" : selectDepartmentNames.substring(0, selectDepartmentNames.length() - 1);
        departmentView.setText(selectDepartmentNames);
        // The user department is likewise stored as an id and shown by name.
        userDepartmentView.setText(new DepartmentDao(getApplicationContext()).findById(userDepartmentId).getName());

        // One listener serves every clickable view and tells them apart by view id.
        FilterClickListener listener = new FilterClickListener();
        backImg.setOnClickListener(listener);
        startTimeView.setOnClickListener(listener);
        endTimeView.setOnClickListener(listener);
        creatorView.setOnClickListener(listener);
        workTypeView.setOnClickListener(listener);
        departmentView.setOnClickListener(listener);
        userDepartmentView.setOnClickListener(listener);
        bt_comfirm.setOnClickListener(listener);
        bt_concel.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 31 is the member picker opened from the creator view. A cancelled result or null
        // data in any branch leaves the current criteria unchanged.
        if (requestCode == 31 && resultCode == RESULT_OK && data != null) {
            creator =  data.getStringExtra("single_select");
            creatorView.setText(new MemberDao(getApplicationContext()).getMemberById(creator).getDisplayname());

        } else if (requestCode == 32 && resultCode == RESULT_OK && data != null) {

            // The department screen returns a JSON array of Department objects under the same key
            // the ids were sent in. The ids are cleared and rebuilt from that array so they always
            // match the names shown. An empty selection leaves both the list and the text empty.
            List<Department> selectDepartments = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
            departmentIds.clear();

            String selectDepartmentNames = "";
            for (Department d : selectDepartments) {
                departmentIds.add(d.get_id());
                selectDepartmentNames += d.getName() + ",";
            }
            selectDepartmentNames = TextUtils.isEmpty(selectDepartmentNames) ? "" : selectDepartmentNames.substring(0, selectDepartmentNames.length() - 1);
            departmentView.setText(selectDepartmentNames);

        } else if (requestCode == 20 && resultCode == RESULT_OK && data != null) {

            // Request 20 opens the same department screen with a max count of 1, so only the first
            // entry is used. An empty selection clears the user department.
            List<Department> selectDepartments = JSON.parseArray(data.getStringExtra("selectDepartmentIds"), Department.class);
            if (selectDepartments.size() == 0) {
                userDepartmentId = "";
                userDepartmentView.setText("");
            } else {
                userDepartmentId = selectDepartments.get(0).get_id();
                userDepartmentView.setText(selectDepartments.get(0).getName());
            }

        }
    }

    /**
     * Handles every click on the screen. Each view id runs an action right away or starts a picker
     * whose result comes back later.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Hides the soft keyboard on every click before any branch runs.
            CommonUtils.hideKeyboard(ReportRecordFilterActivity.this.getWindow().getDecorView());

            switch (view.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.bt_concel_ReportRecordFilterActivity:

                    // Cancel resets every field and its view but neither finishes nor sets a
                    // result. The cleared criteria reach the caller only if the user then presses
                    // confirm.
                    inputValue = "";
                    startTime = "";
                    endTime = "";
                    creator = "";
                    workType = "";
                    departmentIds.clear();
                    userDepartmentId = "";

                    inputEditText.setText("");
                    startTimeView.setText("");
                    endTimeView.setText("");
                    creatorView.setText("");
                    workTypeView.setText("");
                    departmentView.setText("");
                    userDepartmentView.setText("");

                    break;
                case R.id.bt_comfirm_ReportRecordFilterActivity:
                    // The free-text input is read only at this point, trimmed.
                    inputValue = inputEditText.getText().toString().trim();

                    // The range is checked only when both ends are set. Because both strings share
                    // the yyyy-MM-dd form, compareTo > 0 means the start date lies after the end
                    // date. Returning early keeps the screen open with its values intact.
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && startTime.compareTo(endTime) > 0) {
                        showToast(getResources().getString(R.string.date_range_error));
                        return;
                    }
                    // The keys match those read in onCreate, so the caller can pass this result
                    // back in unchanged on the next launch.
                    setResult(RESULT_OK, new Intent()
                            .putExtra("inputVal",inputValue)
                            .putExtra("startTime", startTime)
                            .putExtra("endTime", endTime)
                            .putExtra("creator", creator)
                            .putExtra("workType", workType)
                            .putStringArrayListExtra("departmentIds", departmentIds)
                            .putExtra("userDepartmentId", userDepartmentId)
                    );
                    finish();
                    break;
                case R.id.tv_startTime_ReportRecordFilterActivity:

                    // The six-entry type array turns on year, month and day and turns off hour,
                    // minute and second, so only a date is picked. Labels are still given for all
                    // six columns.
                    TimePickerView startTimePicker = new TimePickerBuilder(ReportRecordFilterActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            startTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            startTimeView.setText(startTime);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();

                    // The picker always opens on today's date, not on the stored start time.
                    startTimePicker.setDate(Calendar.getInstance());
                    startTimePicker.show();

                    break;
                case R.id.tv_endTime_ReportRecordFilterActivity:

                    // This mirrors the start-time picker but writes endTime and its view.
                    TimePickerView endTimePicker = new TimePickerBuilder(ReportRecordFilterActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            endTime = CommonUtils.formatDate(date, "yyyy-MM-dd");
                            endTimeView.setText(endTime);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                            .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),getResources().getString(R.string.day),
                                    getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                            .isCyclic(false)
                            .isCenterLabel(false)
                            .build();

                    endTimePicker.setDate(Calendar.getInstance());
                    endTimePicker.show();
                    break;
                case R.id.tv_creater_ReportRecordFilterActivity:

                    // selectType 0 is passed to the member screen. The single selected id comes
                    // back under "single_select" in the request-31 branch.
                    startActivityForResult(new Intent(ReportRecordFilterActivity.this, MemberSelectCallbackActivity.class)
                            .putExtra("selectType", 0), 31);
                    break;
                case R.id.tv_department_ReportRecordFilterActivity:

                    // Integer.MAX_VALUE leaves the selection count effectively unlimited. The
                    // current ids are sent so they appear preselected, and the reply is handled as
                    // request 32.
                    startActivityForResult(new Intent(ReportRecordFilterActivity.this, MultiSelectDepartmentActivity.class)
                            .putExtra("selectMaxCount", Integer.MAX_VALUE)
                            .putStringArrayListExtra("selectDepartmentIds", departmentIds), 32);
                    break;
                case R.id.tv_userDepartment_ReportRecordFilterActivity:
                    // The department screen takes a list, so the single id is wrapped in one. An
                    // empty id sends an empty list, meaning no preselection.
                    ArrayList<String> selectDepartmentIds = new ArrayList<>();

                    if(!TextUtils.isEmpty(userDepartmentId))
                        selectDepartmentIds.add(userDepartmentId);

                    startActivityForResult(new Intent(ReportRecordFilterActivity.this, MultiSelectDepartmentActivity.class)
                            .putExtra("selectMaxCount", 1)
                            .putStringArrayListExtra("selectDepartmentIds", selectDepartmentIds), 20);
                    break;
                case R.id.tv_workType_ReportRecordFilterActivity:

                    // Index 0 is the select_1 entry, which the callback maps to "" to mean no
                    // work-type filter. For example, choosing index 2 stores the development label
                    // text.
                    List<String> workTypes = new ArrayList<>();
                    workTypes.add(getResources().getString(R.string.select_1));
                    workTypes.add(getResources().getString(R.string.pre_sales));
                    workTypes.add(getResources().getString(R.string.development));
                    workTypes.add(getResources().getString(R.string.test));
                    
                    // Only options1 matters because the picker is given a single list, so the
                    // other two indices are unused.
                    OptionsPickerView workTypePickerView = new OptionsPickerBuilder(ReportRecordFilterActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (options1 == 0) {
                                workType = "";
                            } else {
                                workType = workTypes.get(options1);
                            }
                            workTypeView.setText(workType);
                        }
                    })
                            .isCenterLabel(false)
                            .setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_)) // 确定按钮文字
                            .setCancelText(getResources().getString(R.string.cancel)) // 取消按钮文字
                            .build();

                    // The list must be set before show so the picker has options to display.
                    workTypePickerView.setPicker(workTypes);
                    workTypePickerView.show();

                    break;
            }
        }
    }
}
