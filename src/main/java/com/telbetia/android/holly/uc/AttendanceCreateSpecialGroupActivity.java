/*
 * Shows a form for creating or editing a special attendance group, chosen by the intent's "type"
 * extra: 0 starts empty and 1 fills the form from a serialized group. Work hours and members are
 * picked in child activities whose results come back through onActivityResult, and field check-in
 * is a local toggle. Save and remove call WorkOrderApi, whose callbacks post to resultHandler,
 * which shows the toast, broadcasts a refresh and closes the screen on success. The fields
 * hasChanges and originalName decide whether leaving asks before discarding edits. onCreate must
 * set the layout before loadIntentData runs initViews.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.resource.AttendanceSpecialGroup;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;

public class AttendanceCreateSpecialGroupActivity extends UcBaseActivity {
    private EditText nameInput;
    private TextView workHoursView;
    private TextView memberCountView;
    private TextView fieldCheckView;
    private ImageView fieldSwitchImage;
    /**
     * Stays empty in create mode, so any typed name counts as a change on back; in edit mode it
     * holds the loaded name for that comparison.
     */
    private String originalName = "";
    /**
     * Start and end are kept as display text from formatMillisToTime and turned back into millis
     * with parseTimeToMillis on save; in create mode they stay null until the time screen returns.
     */
    private String startTime;
    private String endTime;
    /**
     * Empty unless editing; sent unchanged to saveSpecial and removeSpecial.
     */
    private String groupId = "";
    /**
     * Kept as text and parsed with Double.valueOf on save. The save check on the work-hours text
     * means it has been set by then, either from the edited group or from the time screen.
     */
    private String flexTime;

    private int operationType = -1; // 0 - create, 1 - edit
    /**
     * Members of this group, handed to the member picker and sent on save.
     */
    private ArrayList<String> selectedMembers = new ArrayList();
    /**
     * Pool of members across special groups, passed to the member picker; onActivityResult swaps
     * this group's old members for the new ones.
     */
    private ArrayList<String> allMembers = new ArrayList();
    private WorkOrderApi groupService;
    /**
     * Covers only time, member and field check-in edits; name edits are found by comparing with
     * originalName.
     */
    private boolean hasChanges = false;
    private UserInfo currentUser;
    /**
     * Sent to the server as 1 for on and 0 for off.
     */
    private boolean isFieldStaff = false;
    /**
     * Callbacks hand their result id and text to this handler so the toast, broadcast and finish()
     * run on the thread that built the activity. The create and remove SUCCESS codes take the
     * success path and their FAILURE codes the failure path; any other id is ignored.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HandlerConstant.ATTENDANCE_CREATE_SPECIAL_GROUP_FAILURE:
                case HandlerConstant.ATTENDANCE_REMOVE_SPECIAL_GROUP_FAILURE:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                case HandlerConstant.ATTENDANCE_CREATE_SPECIAL_GROUP_SUCCESS:
                case HandlerConstant.ATTENDANCE_REMOVE_SPECIAL_GROUP_SUCCESS:
                    sendBroadcast(new Intent(BroadcastConstant.REFRESH_SPECIAL_GROUP_ACTIVITY)); // 告知考勤特殊分组活动
                    dismissProgress();
                    showToast((String) msg.obj);
                    finish();
                    break;
            }
        }
    };

    /**
     * operationType must be read before initViews, which branches on it to pick the create or edit
     * layout.
     */
    private void loadIntentData() {
        operationType = getIntent().getIntExtra("type", -1);
        allMembers.addAll(getIntent().getStringArrayListExtra("totalSpecialGroupMembers"));
        currentUser = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        groupService = WorkOrderApi.getInstance();
        initViews();
    }


    /**
     * The time, member and field rows reuse one row layout, so titleTv, descTv and arrowImg are
     * looked up inside each row's container rather than the whole screen. A type other than 0 or 1
     * leaves the title, button text and fields at their layout defaults.
     */
    private void initViews() {
        LinearLayout backBtn = findViewById(R.id.publicTitle).findViewById(R.id.img_pb_title_back);
        TextView titleText = findViewById(R.id.tv_title);
        backBtn.setVisibility(View.VISIBLE);

        nameInput = findViewById(R.id.et_special_name);

        View timeView = findViewById(R.id.view_addAttendanceSpecialGroup_time);
        TextView timeTitle = timeView.findViewById(R.id.titleTv);
        timeView.findViewById(R.id.arrowImg).setVisibility(View.VISIBLE);
        timeTitle.setText(getResources().getString(R.string.work_hours));
        workHoursView = timeView.findViewById(R.id.descTv);

        View memberView = findViewById(R.id.view_addAttendanceSpecialGroup_member);
        TextView memberTitle = memberView.findViewById(R.id.titleTv);
        memberCountView = memberView.findViewById(R.id.descTv);
        memberView.findViewById(R.id.arrowImg).setVisibility(View.VISIBLE);
        memberTitle.setText(getResources().getString(R.string.set_attendance_members));

        View fieldView = findViewById(R.id.view_addAttendanceSpecialGroup_field);
        TextView fieldDescIcon = (TextView) fieldView.findViewById(R.id.text_desc);
        fieldDescIcon.setVisibility(View.VISIBLE);
        fieldDescIcon.setText("?");
        TextView fieldTitle = fieldView.findViewById(R.id.titleTv);
        fieldTitle.setText(getResources().getString(R.string.field_check_in));
        fieldCheckView = fieldView.findViewById(R.id.descTv);
        fieldSwitchImage = fieldView.findViewById(R.id.switch_img);
        fieldSwitchImage.setImageResource(R.drawable.guanbi);
        fieldSwitchImage.setVisibility(View.VISIBLE);

        Button confirmBtn = (Button) findViewById(R.id.bt_attendanceSpecialGroup_save);
        // Removal is offered only in edit mode; create mode hides this button.
        Button removeButton = findViewById(R.id.bt_attendanceSpecialGroup_remove);
        if (operationType == 0) {
            titleText.setText(getResources().getString(R.string.add_special_attendance_group));
            removeButton.setVisibility(View.GONE);
            confirmBtn.setText(getResources().getString(R.string.save));
        } else if (operationType == 1) {
            titleText.setText(getResources().getString(R.string.modify_special_attendance_group));
            confirmBtn.setText(getResources().getString(R.string.modify));
            memberCountView.setVisibility(View.VISIBLE);
            AttendanceSpecialGroup group = (AttendanceSpecialGroup) getIntent().getSerializableExtra("attendanceSpecialGroup");
            groupId = group.get_id();
            selectedMembers.addAll(group.getMembers());
            memberCountView.setText(selectedMembers.size() + getResources().getString(R.string.people));
            originalName = group.getName();
            nameInput.setText(originalName);
            // Puts the cursor after the loaded name so typing continues at its end.
            nameInput.setSelection(originalName.length());
            startTime = CommonUtils.formatMillisToTime(group.getOnWorkTimeLimit());
            endTime = CommonUtils.formatMillisToTime(group.getOffWorkTimeLimit());
            flexTime = group.getFlexTimeValue() + "";
            workHoursView.setText(startTime + "~" + endTime);
            // A stored value of 1 means field check-in is on; anything else reads as off.
            isFieldStaff = group.getIsFieldStaff() == 1 ? true : false;
            fieldSwitchImage.setImageResource(isFieldStaff ? R.drawable.kaiqi : R.drawable.guanbi);
        }

        ButtonClickListener clickListener = new ButtonClickListener();
        backBtn.setOnClickListener(clickListener);
        timeView.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
        removeButton.setOnClickListener(clickListener);
        memberView.setOnClickListener(clickListener);
        fieldDescIcon.setOnClickListener(clickListener);
        fieldSwitchImage.setOnClickListener(clickListener);
    }

    /**
     * One listener serves every clickable view and dispatches on the clicked view's id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    onBackPressed();
                    break;
                case R.id.view_addAttendanceSpecialGroup_time:
                    Intent timeIntent = new Intent(AttendanceCreateSpecialGroupActivity.this, AttendanceWorkTiemSettingActivity.class)
                            .putExtra("type", 1);
                    timeIntent.putExtra("startTime", startTime);
                    timeIntent.putExtra("endTime", endTime);
                    timeIntent.putExtra("flexTime", flexTime);
                    // The row's view id doubles as the request code, which onActivityResult
                    // matches to tell the time result from the member result.
                    startActivityForResult(timeIntent, R.id.view_addAttendanceSpecialGroup_time);
                    break;
                case R.id.view_addAttendanceSpecialGroup_member:
                    Intent memberIntent = new Intent(AttendanceCreateSpecialGroupActivity.this, AttendanceAdminSetttingActivity.class);
                    memberIntent.putExtra("type", 2);
                    memberIntent.putStringArrayListExtra("attendanceMembers", selectedMembers);
                    memberIntent.putStringArrayListExtra("totalAttendanceMembers", allMembers);
                    startActivityForResult(memberIntent, R.id.view_addAttendanceSpecialGroup_member);
                    break;
                // The "?" label only opens an information dialog; its confirm action does nothing.
                case R.id.text_desc:
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.showOptionDialog(AttendanceCreateSpecialGroupActivity.this, "",
                            getResources().getString(R.string.field_clock_message),
                            getResources().getString(R.string.got_it),
                            "", 1, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }
                            });
                    break;
                case R.id.switch_img:
                    isFieldStaff = !isFieldStaff;
                    // The flag stays set even if the switch is toggled back, so back still asks
                    // after a round trip.
                    hasChanges = true;
                    fieldSwitchImage.setImageResource(isFieldStaff ? R.drawable.kaiqi : R.drawable.guanbi);
                    break;
                // Checks run in order: name, then work-hours text, then members. An empty member
                // list is refused only when creating, so an edit may save with no members.
                case R.id.bt_attendanceSpecialGroup_save:
                    String name = nameInput.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        showToast(getResources().getString(R.string.enter_attendance_group_name));
                        return;
                    }
                    if (TextUtils.isEmpty(workHoursView.getText().toString())) {
                        showToast(getResources().getString(R.string.set_attendance_time));
                        return;
                    }
                    if (selectedMembers.size() == 0 && operationType == 0) {
                        showToast(getResources().getString(R.string.select_attendance_members_prompt));
                        return;
                    }
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // The times go back to millis, flexTime is parsed as a double and the field
                    // flag becomes 1 or 0; groupId is empty when creating.
                    groupService.saveSpecial(currentUser.getAccount(), currentUser.getId(), name, groupId,
                            CommonUtils.parseTimeToMillis(startTime), CommonUtils.parseTimeToMillis(endTime),
                            selectedMembers, Double.valueOf(flexTime), isFieldStaff ? 1 : 0, new IndexedCallback<String>() {

                        @Override
                        public void onItem(int id, String data) {
                            // Both callbacks forward the id and text unchanged, and resultHandler
                            // uses the id to pick the success or failure path.
                            Message msg = resultHandler.obtainMessage(id, data);
                            resultHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int id, String errMsg) {
                            Message msg = resultHandler.obtainMessage(id, errMsg);
                            resultHandler.sendMessage(msg);
                        }
                    });
                    break;
                case R.id.bt_attendanceSpecialGroup_remove:
                    // No progress dialog is shown before removal, though the handler's
                    // dismissProgress still runs on the result.
                    groupService.removeSpecial(currentUser.getAccount(), currentUser.getId(), groupId, new IndexedCallback<String>() {

                        @Override
                        public void onItem(int id, String data) {
                            Message msg = resultHandler.obtainMessage(id, data);
                            resultHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int id, String errMsg) {
                            Message msg = resultHandler.obtainMessage(id, errMsg);
                            resultHandler.sendMessage(msg);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A time result marks a change only when the start or end text differs; a change to the
        // flex value alone does not set hasChanges.
        if (requestCode == R.id.view_addAttendanceSpecialGroup_time && resultCode == RESULT_OK && data != null) {
            String s = data.getStringExtra("startTime");
            String e = data.getStringExtra("endTime");
            String f = data.getStringExtra("elastic");
            if (!s.equals(startTime) || !e.equals(endTime)) {
                hasChanges = true;
            }
            startTime = s;
            endTime = e;
            // Drops the last two characters of the returned elastic text, so only the leading part
            // reaches Double.valueOf at save time.
            flexTime = f.substring(0, f.length() - 2);
            workHoursView.setText(startTime + "~" + endTime);
        } else if (requestCode == R.id.view_addAttendanceSpecialGroup_member && resultCode == RESULT_OK && data != null) {
            ArrayList<String> memberList = data.getStringArrayListExtra("specialGroupMembers");
            // Testing containment both ways compares the lists as sets, ignoring order: [a, b]
            // against [b, a] counts as unchanged.
            if (!memberList.containsAll(selectedMembers)
                    || !selectedMembers.containsAll(memberList)) {
                hasChanges = true;
            }
            // Swaps the old selection for the new one in the pool: with all [a, b, c], selected
            // [a] and new [d], the pool becomes [b, c, d].
            allMembers.removeAll(selectedMembers);
            allMembers.addAll(memberList);
            selectedMembers.clear();
            selectedMembers.addAll(memberList);
            memberCountView.setVisibility(View.VISIBLE);
            memberCountView.setText(selectedMembers.size() + getResources().getString(R.string.people));
        }
    }

    @Override
    public void onBackPressed() {
        String name = nameInput.getText().toString();
        // Closes at once only when the name matches its loaded value and no time, member or field
        // check-in change was recorded. Otherwise it asks before discarding.
        if (originalName.equals(name) && hasChanges == false) {
            finish();
        } else {
            // Confirming finishes without saving; otherwise the screen stays open with its edits.
            showChoiceDialog(getResources().getString(R.string.special_attendance_group),
                    getResources().getString(R.string.confirm_discard_changes),
                    getResources().getString(R.string.ok_),
                    getResources().getString(R.string.cancel),
                    0, new DialogHelper.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_attendance_create_special_group);
        loadIntentData();
    }
}
