/*
 * Loads a month's attendance rules for the current user, lets the user change them, and saves them
 * back through WorkOrderApi. Each month load clears local state, queries the server, and hands the
 * result to a main-thread Handler, which marks rest weekdays in the week list and shows
 * free-attendance dates on the calendar. Tapping a weekday toggles it between attendance day and
 * rest day and updates every date with that weekday in the shown month. The holiday toggle adds or
 * removes the loaded holiday dates. Saving sends the calendar's current unattended dates, the
 * workday numbers and the holiday flag for currentMonth.
 */
package com.telbetia.android.holly.uc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.android.holly.uc.view.AttendanceCalendar;
import com.telbetia.android.holly.uc.view.MyListView;
import com.telbetia.android.resource.FuncItem;
import com.telbetia.android.resource.HandlerConstant;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AttendanceRuleTimeSettingActivity extends UcBaseActivity {

    /**
     * Adapter over dayItems; it must be notified after any change to dayItems before the list
     * redraws.
     */
    private WeekDayAdapter weekAdapter;
    /**
     * Index 0 is Monday through index 6 Sunday, and a position maps to a day number by (i + 2) > 7
     * ? 1 : i + 2, so Monday gives 2, Saturday 7 and Sunday 1.
     */
    private List<FuncItem> dayItems = new ArrayList<>(); // 星期列表

    private TextView autoHolidayText;
    private AttendanceCalendar calendar;

    /**
     * Month on screen as "yyyy-MM", set by loadMonth before its query; saving and weekday toggles
     * both use it.
     */
    private String currentMonth;

    /**
     * Loaded from the server, flipped by the holiday toggle and sent back on save.
     */
    private boolean autoHoliday = false;
    private List<String> freeAttendanceDays = new ArrayList<>();                     // 免签日
    private List<String> holidays = new ArrayList<>();                               // 法定假日
    /**
     * Numbering follows the dayItems mapping: 1 is Sunday, 2 Monday, up to 7 Saturday. Filled from
     * the server on load and rebuilt from dayItems on each weekday toggle.
     */
    private List<Integer> workdayOfWeek = new ArrayList<>();                         // 工作日 [1-7]

    /**
     * Both limits are only assigned from the query result and are sent back unchanged on save.
     */
    private long onWorkTimeLimit;
    private long offWorkTimeLimit;

    private UserInfo userInfo;
    private WorkOrderApi dataService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_time_setting);

        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        dataService = WorkOrderApi.getInstance();

        // Must run after setContentView, because initViews looks up the views inside this layout.
        loadCurrentMonth();
    }

    /**
     * 获取不签到的日期
     */
    private HashSet<String> getUnAttendanceDateSet() {
        // Callers copy this set into a new list before changing it, then pass the list back with
        // setUnAttendanceDates.
        return calendar.getUnAttendanceDates();
    }

    /**
     * 获取指定日期所在月份中，星期几为给定值的所有日期
     * @param date 日期
     * @param weekday 周日-周六 [0-6]
     */
    private List<String> getWeekdayDates(Date date, int weekday) {
        // Moves to midnight on the first day of the month, so the bounds below and every step of
        // the loop fall on exact day starts.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Start of the next month; it is the exclusive end of the loop.
        Calendar nextCal = (Calendar)cal.clone();
        nextCal.add(Calendar.MONTH, 1);

        Calendar lastCal = (Calendar)cal.clone();

        // Sunday becomes 7 so that both the requested day and the first day of the month use
        // Monday = 1 through Sunday = 7.
        if (weekday == 0) {
            weekday = 7;
        }

        int nowDay;
        // Calendar.DAY_OF_WEEK runs Sunday = 1 to Saturday = 7; subtracting 1 and mapping Sunday
        // to 7 gives Monday = 1 through Sunday = 7.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            nowDay = 7;
        } else {
            nowDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        }

        // Days from the 1st to the first matching weekday. Example: the 1st is a Wednesday (3) and
        // Monday (1) is wanted, so diff = -2 becomes 5, and the 6th is the first Monday.
        int diff = weekday - nowDay;
        if (diff < 0) {
            diff = 7 + diff;
        }
        cal.add(Calendar.DATE, diff);

        long nextMills = nextCal.getTimeInMillis();
        long lastMills = lastCal.getTimeInMillis();

        List<String> dates = new ArrayList<>();
        // Steps a week at a time until the next month starts. In the example this collects the
        // 6th, 13th, 20th and 27th, so a month yields four or five dates.
        while (cal.getTimeInMillis() < nextMills && cal.getTimeInMillis() >= lastMills) {
            dates.add(CommonUtils.formatDate(cal.getTime(), "yyyy-MM-dd"));
            cal.add(Calendar.DATE, 7);
        }

        return dates;
    }

    /**
     * 更新其他日期的考勤日期选中状态
     * 点击某天 "周一", 改变当月所有 "周一" 的考勤状态与当前一致
     */
    private void updateUnAttendanceDates(String month, Integer weekday) {
        // Rebuilt from dayItems because the tap that triggered this call has just flipped one
        // item's state.
        workdayOfWeek.clear();
        for (int i = 0; i < dayItems.size(); i++) {
            if (dayItems.get(i).getDescTextColor() == 2) {
                int day = (i + 2) > 7 ? 1 : i + 2;
                workdayOfWeek.add(day);
            }
        }

        // Copied into a list so the calendar's own set is not changed in place.
        ArrayList<String> unAttendanceDates = new ArrayList<>();
        unAttendanceDates.addAll(calendar.getUnAttendanceDates());

        // weekday here uses Sunday = 1; subtracting 1 gives the Sunday = 0 range that
        // getWeekdayDates takes. Example: Sunday 1 becomes 0, which that method then treats as 7.
        List<String> args = getWeekdayDates(CommonUtils.parseDate(month, "yyyy-MM"), weekday-1);

        // An attendance day needs check-in, so all of that weekday's dates in the month leave the
        // unattended list.
        if (workdayOfWeek.contains(weekday)) {
            // 工作日，需要签到
            unAttendanceDates.removeAll(args);
        } else {
            // Removing before adding keeps dates that were already in the list from appearing
            // twice.
            unAttendanceDates.removeAll(args);
            unAttendanceDates.addAll(args);
        }

        calendar.setUnAttendanceDates(unAttendanceDates);
    }

    /**
     * 刷新 "法定节假日休息"状态
     */
    private void refreshAutoHolidayText() {
        // Called by resetState, by the toggle and after a successful load, so the label always
        // follows the current autoHoliday value.
        if (autoHoliday) {
            autoHolidayText.setText(getResources().getString(R.string.enabled));
            autoHolidayText.setTextColor(getResources().getColor(R.color.blue));
        } else {
            autoHolidayText.setText(getResources().getString(R.string.disabled));
            autoHolidayText.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    /**
     * 初始化星期列表, 默认全部为工作日
     * (descTextColor: 2 为考勤日, 0 为休息日)
     */
    private void resetWeekItems() {
        // Clearing first stops repeated month loads from stacking items. Every day starts as an
        // attendance day, and a successful load flips the days not found in workdayOfWeek.
        dayItems.clear();
        dayItems.add(new FuncItem(0, 2, getResources().getString(R.string.monday_week), getResources().getString(R.string.attendance_day)));
        dayItems.add(new FuncItem(0, 2, getResources().getString(R.string.tuesday_week), getResources().getString(R.string.attendance_day)));
        dayItems.add(new FuncItem(0, 2, getResources().getString(R.string.wednesday_week), getResources().getString(R.string.attendance_day)));
        dayItems.add(new FuncItem(0, 2, getResources().getString(R.string.thursday_week), getResources().getString(R.string.attendance_day)));
        dayItems.add(new FuncItem(0, 2, getResources().getString(R.string.friday_week), getResources().getString(R.string.attendance_day)));
        dayItems.add(new FuncItem(0, 2, getResources().getString(R.string.saturday_week), getResources().getString(R.string.attendance_day)));
        dayItems.add(new FuncItem(0, 2, getResources().getString(R.string.sunday), getResources().getString(R.string.attendance_day)));
    }

    private void initViews() {

        View topView = findViewById(R.id.publicTitle);
        TextView titleTv = (TextView) topView.findViewById(R.id.tv_title);
        LinearLayout backimg = (LinearLayout) topView.findViewById(R.id.img_pb_title_back);
        titleTv.setText(getResources().getString(R.string.attendance_time_settings));
        backimg.setVisibility(View.VISIBLE);

        // 星期列表
        MyListView timeSettingListView = (MyListView) findViewById(R.id.lv_attendance_time_setting);
        // The adapter holds the same dayItems list, so resetWeekItems and item toggles show up
        // after notifyDataSetChanged.
        weekAdapter = new WeekDayAdapter(getApplicationContext(), dayItems, R.layout.item_attendance_tiem_set);
        timeSettingListView.setAdapter(weekAdapter);

        // [法定节假日休息] 视图
        View autoHolidayView = findViewById(R.id.view_vacation);
        TextView vacationText = (TextView) autoHolidayView.findViewById(R.id.titleTv);
        // This label is the holiday toggle; ButtonClickListener recognises it by its R.id.descTv
        // id.
        autoHolidayText = (TextView) autoHolidayView.findViewById(R.id.descTv);
        vacationText.setText(getResources().getString(R.string.holiday_auto_rest));

        // 日历
        calendar = (AttendanceCalendar) findViewById(R.id.kCaklendar);
        // Both arrows format the new month as "yyyy-MM" and reload it. loadMonth resets state, so
        // unsaved changes for the previous month are dropped.
        calendar.setOnLeftAndRightClickListener(new AttendanceCalendar.OnArrowClickListener() {

            @Override
            public void onPreviousMonth(Date date) {
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM");
                String currentDate = simpleDateFormat.format(date);
                loadMonth(currentDate);
            }

            @Override
            public void onNextMonth(Date date) {
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM");
                String currentDate = simpleDateFormat.format(date);
                loadMonth(currentDate);
            }
        });

        Button saveButton = (Button) findViewById(R.id.bt_attendance_time_save);

        // 按钮监听事件
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        backimg.setOnClickListener(buttonClickListener);
        autoHolidayText.setOnClickListener(buttonClickListener);
        saveButton.setOnClickListener(buttonClickListener);
    }

    /**
     * 切换 [法定节假日休息 按钮]
     */
    private void toggleAutoHoliday() {
        // Flipped first so that both the label and the branch below see the new value.
        autoHoliday = !autoHoliday;

        refreshAutoHolidayText();

        List<String> unAttendanceDates = new ArrayList<>();
        // Enabling adds the loaded holiday dates to the calendar's set. Disabling removes every
        // listed holiday date from it, however the date got there.
        if (autoHoliday) {
            unAttendanceDates.addAll(getUnAttendanceDateSet());
            unAttendanceDates.addAll(holidays);
        } else {
            unAttendanceDates.addAll(getUnAttendanceDateSet());
            unAttendanceDates.removeAll(holidays);
        }

        calendar.setUnAttendanceDates(unAttendanceDates);
    }

    /**
     * 重置初始化状态
     */
    private void resetState() {

        // Runs at the start of each month load, so the query callback's addAll calls append to
        // empty lists.
        resetWeekItems();
        // The adapter must be notified because dayItems was just rebuilt.
        weekAdapter.notifyDataSetChanged();

        autoHoliday = false;
        freeAttendanceDays.clear();
        holidays.clear();
        workdayOfWeek.clear();

        refreshAutoHolidayText();
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.img_pb_title_back:
                    finish();
                    break;
                case R.id.descTv:
                    toggleAutoHoliday();
                    break;
                case R.id.bt_attendance_time_save:
                    // The calendar's current set is saved as-is, including weekday rest dates and
                    // any holidays that were toggled in.
                    freeAttendanceDays.clear();
                    freeAttendanceDays.addAll(getUnAttendanceDateSet());

                    // Workday numbers go to the server as strings, for example Monday to Friday
                    // become "2" to "6".
                    List<String> workWeekList = new ArrayList<>();
                    for (Integer aWorkdayOfWeek : workdayOfWeek) {
                        workWeekList.add("" + aWorkdayOfWeek.intValue());
                    }
                    showProgress(getResources().getString(R.string.please_wait), false);
                    // Both outcomes forward the callback's ret code and message text to the
                    // handler, and the ret code chooses which case runs there.
                    dataService.saveWorkTime(userInfo.getId(), userInfo.getAccount(), currentMonth, onWorkTimeLimit, offWorkTimeLimit, workWeekList, autoHoliday, freeAttendanceDays, new IndexedCallback<String>() {
                        @Override
                        public void onItem(int ret, String value) {
                            Message msg = handler.obtainMessage(ret, value);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int ret, String value) {
                            Message msg = handler.obtainMessage(ret, value);
                            handler.sendMessage(msg);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Created on the main thread, so callback results reach the views there.
     * SET_ATTENDANCE_DATA_SUCCESS closes the screen after the toast. SET_ATTENDANCE_DATA_FAILURE
     * and GET_ATTENDANCE_DATA_FAILURE leave it open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerConstant.SET_ATTENDANCE_DATA_FAILURE:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                case HandlerConstant.SET_ATTENDANCE_DATA_SUCCESS:
                    dismissProgress();
                    showToast((String) msg.obj);
                    finish();
                    break;
                case HandlerConstant.GET_ATTENDANCE_DATA_SUCCESS:
                    dismissProgress();

                    // Shows the autoHoliday value that the query callback just stored.
                    refreshAutoHolidayText();
                    for (int i = 0; i < dayItems.size(); i++) {

                        int day = (i+2) > 7 ? 1 : (i+2);

                        // resetState has already marked every item as an attendance day, so only
                        // days missing from the loaded workday list need changing here.
                        if (!workdayOfWeek.contains(day)) {
                            FuncItem item = dayItems.get(i);
                            item.setDescTextColor(0);
                            item.setDescString(getResources().getString(R.string.rest_day));
                        }
                    }

                    // The calendar starts from the server's free-attendance dates; holidays are
                    // only merged in when the toggle is switched on.
                    calendar.setUnAttendanceDates(freeAttendanceDays);
                    weekAdapter.notifyDataSetChanged();
                    break;
                case HandlerConstant.GET_ATTENDANCE_DATA_FAILURE:
                    dismissProgress();
                    break;
            }
        }
    };

    private class WeekDayAdapter extends ViewHolderAdapter<FuncItem> {

        public WeekDayAdapter(Context context, List<FuncItem> data, int resource) {
            super(context, data, resource);
        }

        @Override
        public void bindView(ViewHolder holder, int du, final FuncItem item) {
            TextView titleTV = (TextView) holder.findView(R.id.titleTv);
            TextView descTV = (TextView) holder.findView(R.id.descTv);

            titleTV.setText(item.getNameString());
            descTV.setText(item.getDescString());

            // Colour codes other than 0 and 2 leave the text colour unchanged.
            if(item.getDescTextColor()==0){
                descTV.setTextColor(getResources().getColor(R.color.grey));
            }else if(item.getDescTextColor() == 2){
                descTV.setTextColor(getResources().getColor(R.color.blue));
            }

            //切换考勤日/休息日
            descTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches between the two states, using the same codes that
                    // updateUnAttendanceDates reads back from dayItems.
                    if (item.getDescTextColor() == 0) {
                        item.setDescString(getResources().getString(R.string.attendance_day));
                        item.setDescTextColor(2);
                    } else if (item.getDescTextColor() == 2) {
                        item.setDescString(getResources().getString(R.string.rest_day));
                        item.setDescTextColor(0);
                    }
                    //获取点击条目对应的星期
                    int index = dayItems.indexOf(item);
                    Integer day = (index + 2) > 7 ? 1 : (index + 2);

                    // Applies the change to every date with this weekday in the shown month before
                    // the list is redrawn.
                    updateUnAttendanceDates(currentMonth, day);

                    weekAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void loadCurrentMonth() {
        // Runs once, before the first load, because loadMonth and the handler rely on weekAdapter
        // and calendar being set.
        initViews();

        loadMonth(CommonUtils.formatDate(new Date(), "yyyy-MM"));
    }

    private void loadMonth(String month) {
        // Set before the query, so later edits and the save use the month now on screen.
        currentMonth = month;

        resetState();

        showProgress(getResources().getString(R.string.please_wait), false);
        // The progress dialog shown above stays up until the handler dismisses it on success or on
        // failure.
        dataService.queryWorkTime(userInfo.getAccount(), month, new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int ret, Map<String, Object> item) {
                // The map must hold a Boolean under "autoHoliday" and Long values under both time
                // limits, or these casts throw.
                autoHoliday = (boolean) item.get("autoHoliday");
                freeAttendanceDays.addAll((List<String>) item.get("freeAttendanceDay"));
                holidays.addAll((List<String>) item.get("holiday"));

                onWorkTimeLimit = (long) item.get("onWorkTimeLimit");
                offWorkTimeLimit = (long) item.get("offWorkTimeLimit");

                // The values must be Integers numbered Sunday = 1 to Saturday = 7, because the
                // handler checks them against that mapping.
                List<Integer> workdays = (List<Integer>) item.get("workdayOfWeek");
                workdayOfWeek.addAll(workdays);
                // The ret code chooses the handler case, which applies the loaded data to the
                // views.
                handler.sendEmptyMessage(ret);
            }

            @Override
            public void onFailure(int ret, String value) {
                handler.sendEmptyMessage(ret);
            }
        });
    }
}
