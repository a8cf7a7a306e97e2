/*
 * Screen that either starts delegating the current user's work orders to another member (type 0)
 * or ends the active delegation (type 1). onCreate sets the layout, then initData reads the
 * logged-in user and the type, wires the views and loads remote data. For type 0 it loads the
 * members the user may delegate to; for type 1 it loads the existing delegation and shows it
 * read-only. The member and work-order pickers report back through onActivityResult. A shared
 * click listener handles the time pickers, clearing and submit, and returns an entrustState result
 * to the caller. Remote callbacks move all view updates onto the main thread.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.InsideImageView;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.WatermarkDrawable;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.DateCallback;
import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @描述 工单委托页面
 */
public class WorkSheetEntrustActivity extends UcBaseActivity {
    /**
     * Read from the intent extra "type" with default 0: 0 starts a delegation, 1 cancels one; any
     * other value loads nothing and gives the submit button no action.
     */
    private int entrustType;
    /**
     * Candidate delegate ids from queryDelegateEngineerList, handed to the member picker as
     * "totalMemberIds"; only the type 0 query fills it.
     */
    private ArrayList<String> memberIds;
    /**
     * Work-order ids sent with startDelegate; each update clears the list and refills it from the
     * picker result or the loaded delegation.
     */
    private ArrayList<String> selectedSheetIds;
    /**
     * Member id of the chosen delegate; while it is empty, submitting a new delegation is refused.
     */
    private String acceptUser = "";
    /**
     * Start and end bounds held as "yyyy-MM-dd HH:mm" strings; an empty string means no bound and
     * is sent to the server as 0 milliseconds.
     */
    private String beginTime = "";
    private String endTime = "";

    private TextView memberView;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Clear icon that resets both the start and end times, not only the end.
     */
    private InsideImageView deleteEndTimeView;
    private EditText remarkEdit;
    private TextView sheetDescView;

    /**
     * Logged-in user whose account, id and session id go into every WorkOrderApi call.
     */
    private UserInfo userInfo;

    /**
     * The order matters: entrustType must be set before initViews, because the title and the
     * disabled fields depend on it. The views must exist before loadEntrustData, because its
     * callbacks write into them.
     */
    private void initData() {
        UCApplication ap = (UCApplication) UCApplication.getAppContext();
        userInfo = ap.getUserInfo();
        entrustType = getIntent().getIntExtra("type", 0);
        memberIds = new ArrayList<>();
        selectedSheetIds = new ArrayList<>();
        initViews();
        loadEntrustData();
    }

    /**
     * Shows a progress dialog that cannot be cancelled and queries the server according to
     * entrustType; each callback dismisses the dialog on the main thread.
     */
    private void loadEntrustData() {
        if (entrustType == 0) {
            showProgress(getResources().getString(R.string.Please_Wait1), false);
            WorkOrderApi.getInstance().queryDelegateEngineerList(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), new IndexedCallback<List<String>>() {
                @Override
                public void onItem(int index, List<String> item) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // Ids are appended, not replaced, so every successful call adds to
                            // whatever memberIds already holds.
                            memberIds.addAll(item);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // On failure the user chooses between retrying, which reruns this
                            // whole method with a fresh progress dialog, and leaving the screen.
                            showConfirmDialog(getResources().getString(R.string.Prompt), getResources().getString(R.string.Query_Delegate_Failure_Retry),
                                    getResources().getString(R.string.Query), getResources().getString(R.string.Exit), new DialogHelper.UpdateListener() {
                                        @Override
                                        public void onPositive() {
                                            loadEntrustData();
                                        }

                                        @Override
                                        public void onNegative() {
                                            finish();
                                        }
                                    });
                        }
                    });
                }
            });
        } else if (entrustType == 1) {
            showProgress(getResources().getString(R.string.Please_Wait1), false);
            // Cancel mode: loads the active delegation so the user can see what they are about to
            // end.
            WorkOrderApi.getInstance().getDelegateInfo(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), new IndexedCallback<Map<String, Object>>() {
                @Override
                public void onItem(int index, Map<String, Object> item) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // The delegate's display name is looked up in the local member store
                            // by id, and the lookup result is used directly.
                            acceptUser = (String) item.get("delegateAcceptUser");
                            MemberDao memberDao = new MemberDao(WorkSheetEntrustActivity.this);
                            String name = memberDao.getMemberById(acceptUser).getDisplayname();
                            memberView.setText(name);
                            // A timestamp of 0 means the delegation has no bound and is shown as
                            // an empty field, matching the 0 that startDelegate sends for an empty
                            // time.
                            long start = (Long) item.get("delegateBeginTime");
                            beginTime = (start == 0) ? "" : CommonUtils.formatTime(start, "yyyy-MM-dd HH:mm");
                            startTimeView.setText(beginTime);
                            long end = (Long) item.get("delegateEndTime");
                            endTime = (end == 0) ? "" : CommonUtils.formatTime(end, "yyyy-MM-dd HH:mm");
                            endTimeView.setText(endTime);
                            remarkEdit.setText((String) item.get("delegateReason"));

                            // The loaded sheet ids replace the current selection; the description
                            // is still updated even though initViews hides it in cancel mode.
                            List<String> list = (List<String>) item.get("delegateSheetList");
                            selectedSheetIds.clear();
                            selectedSheetIds.addAll(list);
                            if (selectedSheetIds.size() == 0) {
                                sheetDescView.setText(getResources().getString(R.string.No_Pending_Work_Order_Selected));
                            } else {
                                // The text is prefix + count + suffix. The span starts at the
                                // fixed offset 5 and is as long as the count's digits, so with 12
                                // sheets it colours characters 5 to 7. It lines up with the count
                                // only while the Currently_Selected text is five characters long.
                                SpannableStringBuilder spanSteakAry = new SpannableStringBuilder(getResources().getString(R.string.Currently_Selected) + selectedSheetIds.size() + getResources().getString(R.string.Pending_Work_Orders));
                                int color = CommonUtils.getColor(R.color.LightRed);
                                ForegroundColorSpan foregroundColor = new ForegroundColorSpan(color);
                                spanSteakAry.setSpan(foregroundColor, 5, (selectedSheetIds.size() + "").length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sheetDescView.setText(spanSteakAry);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            showToast(errorMessage);
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds the form views, attaches one shared click listener to every interactive view, then
     * adjusts the form for the mode.
     */
    private void initViews() {
        LinearLayout layout = findViewById(R.id.ll_worksheet_entrust);
        // Draws a watermark over the root layout of the form.
        WatermarkDrawable.applyWatermark(layout);
        View title = findViewById(R.id.publicTitle);
        LinearLayout backLayout = title.findViewById(R.id.img_pb_title_back);
        TextView titleView = title.findViewById(R.id.tv_title);
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText(entrustType == 0 ? getResources().getString(R.string.Initiate_Entrustment) : getResources().getString(R.string.Cancel_Entrustment));

        memberView = findViewById(R.id.tv_entrust_member_WorkSheetEntrustActivity);
        startTimeView = findViewById(R.id.tv_entrust_startTime_WorkSheetEntrustActivity);
        endTimeView = findViewById(R.id.tv_entrust_endTime_WorkSheetEntrustActivity);
        deleteEndTimeView = findViewById(R.id.img_delete_endTime_WorkSheetEntrustActivity);
        remarkEdit = findViewById(R.id.et_entrust_remark_WorkSheetEntrustActivity);
        TextView selectSheetView = findViewById(R.id.tv_selectWorksheet_WorkSheetEntrustActivity);
        sheetDescView = findViewById(R.id.tv_selectWorksheetDesc_WorkSheetEntrustActivity);
        Button entrustBtn = findViewById(R.id.bt_entrust_WorkSheetEntrustActivity);

        LinearLayout selectSheetLayout = findViewById(R.id.ll_selectSheet);
        selectSheetLayout.setVisibility(View.VISIBLE);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // turned back on afterwards.
        selectSheetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        selectSheetView.getPaint().setAntiAlias(true);

        EntrustClickListener entrustClickListener = new EntrustClickListener();
        backLayout.setOnClickListener(entrustClickListener);
        memberView.setOnClickListener(entrustClickListener);
        startTimeView.setOnClickListener(entrustClickListener);
        endTimeView.setOnClickListener(entrustClickListener);
        deleteEndTimeView.setOnClickListener(entrustClickListener);
        selectSheetView.setOnClickListener(entrustClickListener);
        entrustBtn.setOnClickListener(entrustClickListener);

        // Start mode shows the selection summary. Cancel mode disables the member, time, remark
        // and sheet inputs and hides the sheet section, which leaves the button to do the
        // cancelling.
        if (entrustType == 0) {
            sheetDescView.setVisibility(View.VISIBLE);
            entrustBtn.setText(getResources().getString(R.string.Initiate_Entrustment));
        } else if (entrustType == 1) {
            memberView.setClickable(false);
            startTimeView.setClickable(false);
            endTimeView.setClickable(false);
            remarkEdit.setEnabled(false);
            selectSheetView.setClickable(false);
            selectSheetLayout.setVisibility(View.GONE);
            sheetDescView.setVisibility(View.GONE);
            entrustBtn.setText(getResources().getString(R.string.Cancel_Entrustment));
        }
    }

    /**
     * Request code 31 is the member picker, whose chosen id arrives as "single_select"; 100 is the
     * work-order picker, whose ids arrive as "selectWorksheetIds". Cancelled results and other
     * codes leave the current values unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 31 && resultCode == RESULT_OK && data != null) {
            acceptUser = data.getStringExtra("single_select");
            MemberDao memberDao = new MemberDao(this);
            String name = memberDao.getMemberById(acceptUser).getDisplayname();
            memberView.setText(name);
        } else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            selectedSheetIds.clear();
            // Replaces the selection and rebuilds the summary in the same way as the
            // loaded-delegation path.
            selectedSheetIds.addAll(data.getStringArrayListExtra("selectWorksheetIds"));
            if (selectedSheetIds.size() == 0) {
                sheetDescView.setText(getResources().getString(R.string.No_Pending_Work_Order_Selected));
            } else {
                SpannableStringBuilder spanSteakAry = new SpannableStringBuilder(getResources().getString(R.string.Currently_Selected) + selectedSheetIds.size() + getResources().getString(R.string.Pending_Work_Orders));
                int color = CommonUtils.getColor(R.color.LightRed);
                ForegroundColorSpan foregroundColor = new ForegroundColorSpan(color);
                spanSteakAry.setSpan(foregroundColor, 5, (selectedSheetIds.size() + "").length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sheetDescView.setText(spanSteakAry);
            }
        }
    }

    /**
     * Sends each click to its action by comparing the clicked view's id.
     */
    private class EntrustClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.img_pb_title_back) {
                finish();

            } else if (i == R.id.tv_entrust_member_WorkSheetEntrustActivity) {
                // Request code 31 here must match the first branch of onActivityResult.
                startActivityForResult(new Intent(WorkSheetEntrustActivity.this, MemberSelectCallbackActivity.class).putExtra("totalMemberIds", memberIds), 31);

            } else if (i == R.id.tv_entrust_startTime_WorkSheetEntrustActivity) {
                CommonUtils.showTimePicker(WorkSheetEntrustActivity.this, "yyyy-MM-dd HH:mm", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View formItem) {
                        // A new start time must be later than the current time, and if an end time
                        // is set it must be strictly earlier than that end. With the end at 10:00,
                        // choosing 10:00 as the start is rejected because of the <= test.
                        if (new Date().getTime() > date.getTime()) {
                            showToast(getResources().getString(R.string.Entrustment_Start_Time_Must_Be_Greater_Than_Current_Time));
                            return;
                        }
                        if (!TextUtils.isEmpty(endTime) && CommonUtils.parseDate(endTime, "yyyy-MM-dd HH:mm").getTime() <= date.getTime()) {
                            showToast(getResources().getString(R.string.Entrustment_End_Time_Must_Be_Greater_Than_Current_Time));
                            return;
                        }
                        beginTime = CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm");
                        startTimeView.setText(beginTime);
                        // beginTime is never empty after formatting, so choosing a start always
                        // shows the clear icon.
                        deleteEndTimeView.setVisibility((TextUtils.isEmpty(beginTime)) ? View.GONE : View.VISIBLE);
                    }
                });

            } else if (i == R.id.tv_entrust_endTime_WorkSheetEntrustActivity) {
                CommonUtils.showTimePicker(WorkSheetEntrustActivity.this, "yyyy-MM-dd HH:mm", new DateCallback() {
                    @Override
                    public void onDateSelected(Date date, View formItem) {
                        // The end is rejected only when it is strictly earlier than the start, so
                        // an end equal to the start is accepted, unlike the start check above.
                        if (CommonUtils.parseDate(beginTime, "yyyy-MM-dd HH:mm").getTime() > date.getTime()) {
                            showToast(getResources().getString(R.string.Entrustment_End_Time_Must_Be_Greater_Than_Current_Time));
                            return;
                        }
                        endTime = CommonUtils.formatDate(date, "yyyy-MM-dd HH:mm");
                        endTimeView.setText(endTime);
                        deleteEndTimeView.setVisibility((TextUtils.isEmpty(endTime)) ? View.GONE : View.VISIBLE);
                    }
                });

            } else if (i == R.id.img_delete_endTime_WorkSheetEntrustActivity) {
                // Clears both bounds so the delegation is sent with 0 for start and end.
                beginTime = "";
                endTime = "";
                startTimeView.setText(beginTime);
                endTimeView.setText(endTime);
                deleteEndTimeView.setVisibility(View.GONE);

            } else if (i == R.id.tv_selectWorksheet_WorkSheetEntrustActivity) {
                // The current selection goes out under the same key the result is read back from,
                // with request code 100.
                startActivityForResult(new Intent(WorkSheetEntrustActivity.this, WorkSheetSelectActivity.class).putExtra("selectWorksheetIds", selectedSheetIds), 100);

            } else if (i == R.id.bt_entrust_WorkSheetEntrustActivity) {
                // Starting needs a delegate and a non-empty trimmed reason; the times are
                // optional. Each time is parsed back from its display string into epoch
                // milliseconds, and an empty field stays 0.
                if (entrustType == 0) {
                    /**开启委托**/
                    String reason = remarkEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(acceptUser)) {
                        showToast(getResources().getString(R.string.Please_Select_Entrusted_Person));
                        return;
                    }
                    if (TextUtils.isEmpty(reason)) {
                        showToast(getResources().getString(R.string.Please_Enter_Entrustment_Reason));
                        return;
                    }

                    showProgress(getResources().getString(R.string.Please_Wait1), false);
                    long startTime = 0, endTime2 = 0;
                    if (!TextUtils.isEmpty(beginTime)) {
                        startTime = CommonUtils.parseDate(beginTime, "yyyy-MM-dd HH:mm").getTime();
                    }
                    if (!TextUtils.isEmpty(endTime)) {
                        endTime2 = CommonUtils.parseDate(endTime, "yyyy-MM-dd HH:mm").getTime();
                    }
                    WorkOrderApi.getInstance().startDelegate(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), userInfo.getDisplayname(), acceptUser, startTime, endTime2, reason, selectedSheetIds, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int index, String message) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(message);
                                    // The caller receives state 1, the delegate's name as shown on
                                    // screen, and the end-time string, which may be empty.
                                    setResult(RESULT_OK, new Intent().putExtra("entrustState", 1).putExtra("entrustName", memberView.getText()).putExtra("entrustEndTime", endTime));
                                    finish();
                                }
                            });
                        }

                        // On failure the screen stays open with the user's entries intact so they
                        // can resubmit.
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(errorMessage);
                                }
                            });
                        }
                    });

                } else if (entrustType == 1) {
                    /**结束委托**/
                    showProgress(getResources().getString(R.string.Please_Wait1), false);
                    // Ending a delegation needs only the current user's identity; on success the
                    // caller receives state 0.
                    WorkOrderApi.getInstance().cancelDelegate(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), userInfo.getDisplayname(), new IndexedCallback<String>() {
                        @Override
                        public void onItem(int index, String message) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(message);
                                    setResult(RESULT_OK, new Intent().putExtra("entrustState", 0));
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(errorMessage);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * setContentView must come before initData, because initViews looks up views in this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet_entrust);
        initData();
    }
}
