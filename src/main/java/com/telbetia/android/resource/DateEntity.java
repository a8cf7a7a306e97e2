/*
 * Holds one calendar cell: the date text, day number, weekday, and flags for own month, attendance
 * and today.
 */
package com.telbetia.android.resource;

public class DateEntity {

    //包含日期和天
    public String date;
    public int day;
    public int weekDay;

    //是否本月日期
    public boolean isSelfMonthDate;
    //是否需要打卡
    public boolean isNeedAttendance;
    //是否今天
    public boolean isNowDate;
}
