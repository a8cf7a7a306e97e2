/*
 * One cell of a month grid: a date plus flags for whether the day is selected and whether it falls
 * in the displayed month. The date-based getters return an empty string or -1 when the date is
 * null.
 */
package com.telbetia.android.holly.uc.view.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarDay {
    public Date date;
    public boolean selected;
    public boolean inMonth;

    /**
     * @param date 时间
     * @param selected 是否被选中
     * @param inMonth 是否在当月内
     */
    public CalendarDay(Date date, boolean selected, boolean inMonth) {
        this.date = date;
        this.selected = selected;
        this.inMonth = inMonth;
    }

    public Date getDate() {
        return date;
    }

    public String formatDate(String format){
        if (date == null){
            return "";
        }
        // Creates a new formatter on each call, using the default locale; MonthDayBuilder compares
        // its yyyy-MM-dd output with the selected date strings.
        return new SimpleDateFormat(format).format(date);
    }

    public int getDayOfMonth(){
        if (date == null){
            return -1;
        }
        // Date.getDate gives the day of the month, from 1 to 31.
        return date.getDate();
    }

    public int getWeekDay() {
        if (date == null){
            return -1;
        }
        // Date.getDay gives the weekday, from 0 for Sunday to 6 for Saturday.
        return date.getDay();
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }
}
