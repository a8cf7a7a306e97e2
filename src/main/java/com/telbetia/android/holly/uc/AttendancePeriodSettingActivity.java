/*
 * Shows and edits two attendance settings for the current user: the day an attendance period
 * starts and a lock-day count, both loaded from and saved through WorkOrderApi. onCreate sets the
 * layout and calls initData, which fills the picker lists, wires the views and starts the remote
 * load. The fields periodDay and lockDay are the shared state: the load callback and both pickers
 * write them, refreshViews renders them, and the save button sends them. Each network callback
 * moves to the main thread before touching views, the progress dialog or toasts.
 */
package com.telbetia.android.holly.uc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttendancePeriodSettingActivity extends UcBaseActivity {

    /**
     * Taken from the application at start-up; its account is sent on load and save, and its id on
     * save.
     */
    private UserInfo userInfo;

    private TextView attendanceDateView;

    private TextView periodView;

    private TextView periodLockView;

    private TextView periodDateView;

    /**
     * Period start days 1 to 28, shown by the start-day picker; a picker index maps back to a day
     * by position in dayList.
     */
    private Integer[] dayOptions = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,
            20,21,22,23,24,25,26,27,28};

    /**
     * Lock-day counts 1 to 7 for the lock picker, copied into lockList.
     */
    private Integer[] lockOptions = {1,2,3,4,5,6,7};

    private ArrayList<Integer> dayList = new ArrayList();

    private ArrayList<Integer> lockList = new ArrayList();

    /**
     * Defaults to 1 until loadSettings replaces it, so the first render shows the month-end case.
     */
    private int periodDay = 1;

    private int lockDay = 1;

    private void initData() {
        // Must run before initViews and loadSettings, because loadSettings reads the account from
        // userInfo.
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        // The pickers take lists, so the arrays are copied into the ArrayLists here, before any
        // picker can open.
        dayList.addAll(Arrays.asList(dayOptions));
        lockList.addAll(Arrays.asList(lockOptions));
        // Views are bound first, so refreshViews has targets before the load callback can call it.
        initViews();
        loadSettings();
    }

    /**
     * 拉取考勤锁定日规则
     */
    private void loadSettings() {
        // The dialog stays up until either callback dismisses it.
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryLockRule(userInfo.getAccount(), new IndexedCallback<List<Integer>>() {
            @Override
            public void onItem(int i, List<Integer> list) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first list item is taken as the period start day and the second as
                        // the lock-day count.
                        periodDay = list.get(0);
                        lockDay = list.get(1);
                        // Views are refreshed before the dialog closes, so the loaded values show
                        // as soon as it goes.
                        refreshViews();
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the defaults of 1 and 1 stay on screen.
                        dismissProgress();
                    }
                });
            }
        });
    }

    private void initViews() {
        View view = this.findViewById(R.id.publicTitle);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.set_attendance_cycle));
        LinearLayout leftIcon = (LinearLayout)view.findViewById(R.id.img_pb_title_back);
        leftIcon.setVisibility(View.VISIBLE);
        LinearLayout period = (LinearLayout) findViewById(R.id.ll_period_attendance_period_setting);
        LinearLayout periodLock = (LinearLayout) findViewById(R.id.ll_periodLock_attendance_period_setting);
        attendanceDateView = (TextView) findViewById(R.id.tv_date_attendace_period_setting);
        periodView = (TextView) findViewById(R.id.tv_period_propty);
        periodLockView = (TextView) findViewById(R.id.tv_periodLock_attendace_period_setting);
        periodDateView = (TextView) findViewById(R.id.tv_periodDate_propty);
        // Renders the defaults once at start, before any remote data arrives.
        refreshViews();
        Button button = (Button) findViewById(R.id.bt_period_save);

        // One listener serves the back icon, both setting rows and the save button, switching on
        // the view id.
        SettingClickListener clickListener = new SettingClickListener();
        leftIcon.setOnClickListener(clickListener);
        period.setOnClickListener(clickListener);
        periodLock.setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);
    }

    private void refreshViews() {
        attendanceDateView.setText(periodDay+getResources().getString(R.string.number_1));
        periodLockView.setText(lockDay+getResources().getString(R.string.unit_));
        // Any start day other than 1 runs to the day before it in the next month: start day 15
        // gives 15 in this month to 14 in the next, since periodDay-1 is 14.
        if (periodDay == 1) {
            //起始日为1号时，考勤周期到月末为止
            periodView.setText(getResources().getString(R.string.attendance_cycle_month_end));
        } else {
            periodView.setText(getResources().getString(R.string.attendance_cycle_current_month)+periodDay+getResources().getString(R.string.next_month)+
                    (periodDay-1)+getResources().getString(R.string.number_1));
        }
        // Fixed text that does not depend on either value.
        periodDateView.setText(getResources().getString(R.string.attendance_function_purpose));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_period_setting);
        initData();
    }

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.ll_period_attendance_period_setting:
                    OptionsPickerView opv = new OptionsPickerBuilder(AttendancePeriodSettingActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int i, int i1, int i2, View view) {
                            // The picker returns an index, which dayList turns back into a day, so
                            // index 0 gives day 1.
                            periodDay = dayList.get(i);
                            refreshViews();
                        }
                    }).isCenterLabel(false).setCyclic(false, false, false)
                            .setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).setLabels(getResources().getString(R.string.number_1),"","").build();
                    opv.setPicker(lockList);
                    opv.setPicker(dayList);
                    // Looks up periodDay by value so the wheel opens on the current day.
                    opv.setSelectOptions(dayList.indexOf(periodDay));
                    opv.show();

                    break;
                case R.id.bt_period_save:
                    //提交保存锁定规则
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // Sends both values as they are on screen; on success the message returned is
                    // shown and the page closes.
                    WorkOrderApi.getInstance().saveLockRule(userInfo.getAccount(), userInfo.getId(), periodDay, lockDay, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int i, String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    showToast(s);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    // On failure the page stays open with its values kept, so the
                                    // user can retry.
                                    showToast(s);
                                }
                            });
                        }
                    });
                    break;
                case R.id.ll_periodLock_attendance_period_setting:
                    OptionsPickerView opv1 = new OptionsPickerBuilder(AttendancePeriodSettingActivity.this, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int i, int i1, int i2, View view) {
                            // Index i maps to lockList, so index 2 gives a lock count of 3.
                            lockDay = lockList.get(i);
                            refreshViews();
                        }
                    }).isCenterLabel(false).setCyclic(false, false, false)
                            .setLabels(getResources().getString(R.string.unit_),"","").setSubmitText(getResources().getString(R.string.ok_)).setCancelText(getResources().getString(R.string.cancel)).build();
                    opv1.setPicker(lockList);
                    // Opens the wheel on the current lock count by finding its position in
                    // lockList.
                    opv1.setSelectOptions(lockList.indexOf(lockDay));
                    opv1.show();
                    break;
                default:
                    break;
            }
        }
    }
}
