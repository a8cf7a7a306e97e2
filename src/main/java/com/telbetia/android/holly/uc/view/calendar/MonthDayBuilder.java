/*
 * Builds the 42 cells (six weeks of seven days) for the month that holds the given date. The cells
 * run from trailing days of the previous month, through every day of the month, to days of the
 * next month until the grid is full. Only in-month days can be selected, by matching their
 * yyyy-MM-dd text against selectDates.
 */
package com.telbetia.android.holly.uc.view.calendar;

import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonthDayBuilder {
    public List<CalendarDay> buildMonthDays(Date date, List<String> selectDates){
        int i;
        Date firstDate = CommonUtils.getFirstDayOfMonth(date);
        // Because 0 means Sunday, this value is also the number of leading cells before day 1.
        int firstDayOfWeek = firstDate.getDay();
        int daysOfMonth = CommonUtils.getDaysOfMonth(date);
        List<CalendarDay> days = new ArrayList<>();
        //补前段日期
        for (i = firstDayOfWeek; i > 0; i--) {
            Date duplicateDate = CommonUtils.addDays(firstDate, -i);
            CalendarDay calendarDay = new CalendarDay(duplicateDate, false, false);
            days.add(calendarDay);
        }

        //当月的
        for (i = 0; i < daysOfMonth; i++) {
            Date currentDate = CommonUtils.addDays(firstDate, i);
            CalendarDay currentCalendarDay = new CalendarDay(currentDate, false, true);
            if (selectDates.contains(currentCalendarDay.formatDate("yyyy-MM-dd"))){
                currentCalendarDay.setSelected(true);
            }
            days.add(currentCalendarDay);
        }

        //补后半段日期
        Date nextMonthFirstDate = CommonUtils.getAdjacentMonthFirstDay(date, 1);
        // For example, a 31-day month starting on Saturday (6) fills 37 cells, so 5 are added.
        for (i = 0; i < 42 - daysOfMonth - firstDayOfWeek; i++) {
            Date duplicateDate = CommonUtils.addDays(nextMonthFirstDate, i);
            CalendarDay calendarDay = new CalendarDay(duplicateDate, false, false);
            days.add(calendarDay);
        }

        return days;
    }
}
