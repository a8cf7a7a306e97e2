/*
 * A LinearLayout that holds a grid of month days. It inflates the grid layout, feeds a DayAdapter
 * from the days list, and reports taps through OnItemCalendarClickListener. The navigation methods
 * and setCurrentDate rebuild days in place with MonthDayBuilder, using currentDate and the stored
 * selected-date strings, and then notify the adapter. The grid stays empty until one of these is
 * called, and setSelectDate only takes effect on the next rebuild.
 */
package com.telbetia.android.holly.uc.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MyGridView;
import com.telbetia.android.utils.CommonUtils;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCalendar extends LinearLayout {

    /**
     * The list is cleared and refilled rather than replaced, so the list handed to DayAdapter and
     * the click handler's positions stay in step.
     */
    private List<CalendarDay> days = new ArrayList<>();
    private DayAdapter adapter;
    private boolean showOtherMonthDates;
    private MonthDayBuilder dayBuilder = new MonthDayBuilder();
    /**
     * Used when no attributes are given; the attribute constructor overrides both.
     */
    private int selectedBackgroundColor = CommonUtils.getColor(R.color.white);
    private int selectedTextColor = CommonUtils.getColor(R.color.black);

    private OnItemCalendarClickListener itemClickListener;

    private Date currentDate = new Date();

    private List<String> selectDates = new ArrayList<>();

    public MyCalendar(Context context) {
        super(context);
        initView(context);
    }

    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colors are read by position in the MyCalendar styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCalendar);
        selectedBackgroundColor = a.getColor(0, CommonUtils.getColor(R.color.white));
        selectedTextColor = a.getColor(1, CommonUtils.getColor(R.color.black));
        a.recycle();
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_mycalendar, this);
        GridView gridView = (MyGridView) view.findViewById(R.id.gv_view_calendar);

        adapter = new DayAdapter(CommonUtils.getContext(), days, R.layout.item_mycalendar);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (itemClickListener != null) {
                    // The position indexes days directly, which holds because the adapter was
                    // built from this same list.
                    CalendarDay calendarDay = days.get(position);
                    itemClickListener.onDateClick(calendarDay.getDate());
                }
            }
        });
    }

    /**
     * Moves one month back and rebuilds.
     */
    public void previousMonth(){
        currentDate = CommonUtils.getAdjacentMonthFirstDay(currentDate, 0);
        days.clear();
        days.addAll(dayBuilder.buildMonthDays(currentDate, selectDates));
        adapter.notifyDataSetChanged();
    }

    public Date getCurrent(){
        return currentDate;
    }

    public void nextMonth(){
        currentDate = CommonUtils.getAdjacentMonthFirstDay(currentDate, 1);
        // Every rebuild clears, refills from the builder and then notifies, in that order, so the
        // grid never shows a half-built month.
        days.clear();
        days.addAll(dayBuilder.buildMonthDays(currentDate, selectDates));
        adapter.notifyDataSetChanged();
    }

    public void setColors(int selectedBackgroundColor, int selectedTextColor){
        // Both arguments go through CommonUtils.getColor before they are stored, unlike the
        // attribute values, which are colors already. The new colors show on the next bind.
        this.selectedBackgroundColor = CommonUtils.getColor(selectedBackgroundColor);
        this.selectedTextColor = CommonUtils.getColor(selectedTextColor);
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
        days.clear();
        days.addAll(dayBuilder.buildMonthDays(this.currentDate, selectDates));
        adapter.notifyDataSetChanged();
    }

    public void setIsShowOtherMonthDate(boolean showOtherMonthDates) {
        this.showOtherMonthDates = showOtherMonthDates;
    }

    public void setOnItemCalendarClickListener(OnItemCalendarClickListener l) {
        this.itemClickListener = l;
    }

    public void setSelectDate(List<String> dates){
        // Replaces the whole selection, but cells only show it after the next setCurrentDate,
        // nextMonth or previousMonth.
        selectDates.clear();
        selectDates.addAll(dates);
    }

    public void setSelectDate(String dateStrings){
        selectDates.clear();
        selectDates.add(dateStrings);
    }

    private class DayAdapter extends ViewHolderAdapter<CalendarDay>{

        public DayAdapter(Context context, List<CalendarDay> data, int layoutItemID) {
            super(context, data, layoutItemID);
        }

        @Override
        public void bindView(ViewHolder holder, int position, CalendarDay model) {
            CircleTextView textView = (CircleTextView) holder.findView(R.id.tv_calendar_item);
            textView.setText(model.getDayOfMonth() + "");
            // Visibility is set on every bind, so a cell never stays GONE from an earlier bind of
            // the same view.
            textView.setVisibility(View.VISIBLE);
            if (model.inMonth){
                if (model.isSelected()){
                    textView.setBackgroundColor(selectedBackgroundColor);
                    textView.setTextColor(selectedTextColor);
                }else{
                    textView.setBackgroundColor(CommonUtils.getColor(R.color.white));
                    textView.setTextColor(CommonUtils.getColor(R.color.black));
                }
            } else {
                // Out-of-month days appear in light grey only when showOtherMonthDates is enabled.
                // It defaults to false, in which case they are set GONE.
                if (showOtherMonthDates){
                    textView.setBackgroundColor(CommonUtils.getColor(R.color.white));
                    textView.setTextColor(CommonUtils.getColor(R.color.XLightGrey));
                }else{
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives the Date of the tapped cell, including leading or trailing days from the
     * neighbouring months.
     */
    public interface OnItemCalendarClickListener{
        void onDateClick(Date date);
    }
}
