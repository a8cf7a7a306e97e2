/*
 * Builds a fixed 42-cell month grid of DateEntity objects for a calendar view: six rows of seven
 * columns, with column 0 as Sunday. buildMonthGrid first adds blank cells up to the weekday of the
 * 1st. It then adds one cell per day carrying its yyyy-MM-dd date, its weekday and an attendance
 * flag looked up in the holiday set, and finally pads the tail with blanks up to 42. The same list
 * object is cleared and refilled on every call.
 */
package com.telbetia.android.utils;

import com.telbetia.android.resource.DateEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 描述：用于生成月日历，每格对应一个 DateEntity 实体
 */

public class MonthGridBuilder
{
    private Date currentMonthStart;
    /**
     * Reused output list: each buildMonthGrid call clears it and returns this same object, so a
     * list obtained from an earlier call changes when the next month is built.
     */
    private List<DateEntity> days;
    private int[] weekDays;
    private String today;
    private SimpleDateFormat sdf;
    /**
     * Dates in yyyy-MM-dd form that need no attendance; the set passed to the constructor is kept
     * by reference.
     */
    private HashSet<String> holidays;

    public MonthGridBuilder(HashSet<String> holidays)
    {
        days = new ArrayList<>();
        weekDays = new int[]{0,1,2,3,4,5,6};
        this.holidays=holidays;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        today=sdf.format(new Date());
    }

    /**
     * 计算某年某月的最大值
     * @param year
     * @param month
     * @return
     */
    private int getMaxDayOfMonth(int year,int month){
        Calendar monthCal=Calendar.getInstance();
        monthCal.clear();
        monthCal.set(Calendar.YEAR, year);
        monthCal.set(Calendar.MONTH, month);
        // Month is 0-based, as Calendar.MONTH expects; getActualMaximum gives 28 to 31, for
        // example 29 for February of a leap year.
        return monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 该月包含的实体
     * @param year
     * @param month
     * @return
     */
    public List<DateEntity> buildMonthGrid(int year, int month)
    {
        days.clear();
        // 当前月第一天
        currentMonthStart =new Date(year,month,1);
        // 当前月第一天在星期中的位置
        int firstDayPosition=currentMonthStart.getDay();
        // 本月最大的天
        int maxDay=getMaxDayOfMonth(year,month);

        // int weekDay,总会和数组中的下标对应（因为数组中的下标始终是连续的）
        DateEntity item;
        // getDay() is 0 for Sunday through 6 for Saturday, so a month starting on a Wednesday gets
        // 3 blank leading cells.
        for(int i=0; i < firstDayPosition; i++)
        {
            item = new DateEntity();
            item.isSelfMonthDate=false;
            days.add(item);
        }

        for(int i=1;i<=maxDay;i++){
            item=new DateEntity();
            item.isSelfMonthDate=true;
            item.day=i;

            // weekDays holds its own indexes, so this yields the column. With the 1st on Wednesday
            // (3), day 5 gives (3+5-1)%7 = 0, which is Sunday.
            item.weekDay = weekDays[(firstDayPosition+i-1)%7];
            item.date=sdf.format(new Date(year,month,i));
            item.isNeedAttendance=true;
            // 节假日不需要考勤，其他一定要
            if(holidays.contains(item.date)){
                item.isNeedAttendance=false;
            }
            days.add(item);
        }

        // 补足 42 格，防止月份少一行的情况
        for(int i=0;i<42-maxDay-firstDayPosition;i++){
            item=new DateEntity();
            item.isSelfMonthDate=false;
            days.add(item);
        }

        // maxDay+firstDayPosition is between 28 and 31+6 = 37, so the tail loop adds 5 to 14
        // blanks and the list always holds 42 entries; for example, 30 days starting at position 2
        // get 10 trailing blanks.
        return days;
    }

}
