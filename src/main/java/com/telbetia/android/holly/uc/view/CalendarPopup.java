/*
 * Shows a month calendar in a popup with previous-month and next-month buttons, whose labels name
 * the neighbouring months, and a today button. Clicking a day before the start of today shows a
 * toast and keeps the popup open. Clicking any other day, or the today button, passes the date to
 * the listener and dismisses. The month labels are recomputed from the calendar's current date
 * after each month change.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.calendar.MyCalendar;
import com.telbetia.android.utils.CommonUtils;

import java.util.Date;

public class CalendarPopup extends PopupWindow {

    public interface DateSelectListener {
        void onDateSelected(Date date);
    }

    private MyCalendar calendar;
    private TextView preMonthView;
    private TextView nextMonthView;

    /**
     * Called without a null check when a date is chosen, so a listener must be supplied.
     */
    private DateSelectListener callback;

    public CalendarPopup(Context context, Date date, DateSelectListener listener) {
        callback = listener;
        initView(context, date);
    }

    private void initView(Context context, Date date) {
        View contentView = View.inflate(context, R.layout.popupwindow_calendar, null);
        calendar = (MyCalendar) contentView.findViewById(R.id.calendar_popupwindow); // 日历布局
        LinearLayout preMonthLayout = (LinearLayout) contentView.findViewById(R.id.ll_preMonth); // 上个月
        preMonthView = (TextView) contentView.findViewById(R.id.tv_preMonth);
        TextView currentMonth = (TextView) contentView.findViewById(R.id.tv_today); // 今天
        LinearLayout nextMonthLayout = (LinearLayout) contentView.findViewById(R.id.ll_nextMonth); // 下个月
        nextMonthView = (TextView) contentView.findViewById(R.id.tv_nextMonth);

        // Runs after preMonthView and nextMonthView are looked up above, because it writes into
        // both.
        updateMonthLabels(date);
        // The selected day is passed as a yyyy-MM-dd string, while setCurrentDate gets the Date
        // itself.
        calendar.setSelectDate(CommonUtils.formatDate(date, "yyyy-MM-dd"));
        calendar.setCurrentDate(date);
        calendar.setIsShowOtherMonthDate(true);
        calendar.setOnItemCalendarClickListener(new MyCalendar.OnItemCalendarClickListener() {

            @Override
            public void onDateClick(Date date) {
                // The date is compared with the start of today, not the current moment, so any day
                // from today onward is accepted and only earlier days are rejected.
                if (date.getTime() < CommonUtils.startOfDayMillis(new Date())) {
                    Resources resources = CommonUtils.getContext().getResources();
                    String msg = resources.getString(R.string.cannot_select_past_date);
                    CommonUtils.showShortToast(msg);
                } else {
                    callback.onDateSelected(date);
                    dismiss();
                }
            }

        });

        CalendarClickListener listener = new CalendarClickListener();
        preMonthLayout.setOnClickListener(listener);
        currentMonth.setOnClickListener(listener);
        nextMonthLayout.setOnClickListener(listener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true); // 可获得焦点
        setOutsideTouchable(true); // 点击外部popup消失
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * When a neighbouring month falls in the current year, its label is the month number plus the
     * month suffix; otherwise it is the date formatted with the year-month pattern. getMonth is
     * zero-based, so index 2 becomes "3". Both sides come from Date.getYear, so the comparison is
     * consistent. The offset-0 result labels the previous button and the offset-1 result labels
     * the next button.
     */
    private void updateMonthLabels(Date date) {
        int currentYear = (new Date()).getYear();
        Date preMonth = CommonUtils.getAdjacentMonthFirstDay(date, 0);
        Date nextMonth = CommonUtils.getAdjacentMonthFirstDay(date, 1);
        CharSequence pre = (preMonth.getYear() != currentYear)
                ? CommonUtils.formatDate(CommonUtils.getAdjacentMonthFirstDay(date, 0), CommonUtils.getContext().getResources().getString(R.string.date_format_yyyy_mm))
                : (preMonth.getMonth() + 1) + CommonUtils.getContext().getResources().getString(R.string.month);
        preMonthView.setText(pre);
        CharSequence next = (nextMonth.getYear() != currentYear)
                ? CommonUtils.formatDate(CommonUtils.getAdjacentMonthFirstDay(date, 1), CommonUtils.getContext().getResources().getString(R.string.date_format_yyyy_mm))
                : (nextMonth.getMonth() + 1) + CommonUtils.getContext().getResources().getString(R.string.month);
        nextMonthView.setText(next);
    }

    private class CalendarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.ll_nextMonth) {
                // 下个月
                calendar.nextMonth();
                // The labels are recomputed from calendar.getCurrent after the move, so they
                // follow the month now on screen.
                updateMonthLabels(calendar.getCurrent());
            } else if (id == R.id.ll_preMonth) {
                // 上个月
                calendar.previousMonth();
                updateMonthLabels(calendar.getCurrent());
            } else if (id == R.id.tv_today) {
                // The today button skips the past-date check and passes the current moment, time
                // of day included.
                callback.onDateSelected(new Date());
                dismiss();
            }
        }
    }

}
