/*
 * Month calendar grid for marking which days need attendance. The constructor builds the views and
 * adapter first, then fills the grid for the month of currentDate through MonthGridBuilder. Arrow
 * taps shift currentDate by one month, rebuild the grid and then notify the optional
 * OnArrowClickListener. Day taps move a day into or out of the unAttendanceDates set. dateEntities
 * is one list shared with the adapter, so every rebuild clears and refills it in place instead of
 * replacing it.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.DateEntity;
import com.telbetia.android.utils.MonthGridBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 显示考勤日期的日历
 */

public class AttendanceCalendar extends RelativeLayout {
    private TextView dateText;
    private MonthGridBuilder calendarHelper;
    /**
     * The adapter receives this exact list in initViews, so it must only be mutated, never
     * reassigned, or the grid would stop showing reloads.
     */
    private List<DateEntity> dateEntities = new ArrayList<>();
    /**
     * Holds the date strings of days marked as not needing attendance. It is the same instance
     * handed to MonthGridBuilder and is only cleared and refilled, never replaced.
     */
    private HashSet<String> unAttendanceDates = new HashSet<>();
    private Date currentDate = new Date();

    private DateAdapter adapter;

    public AttendanceCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first: it creates the adapter that reloadDates in initData notifies,
        // and the title TextView that updateTitle writes.
        initViews(context);
        initData();
    }

    // ------------------------- 接口定义 -------------------------
    public interface OnArrowClickListener {
        void onPreviousMonth(Date currentDate);
        void onNextMonth(Date currentDate);
    }

    // ------------------------- 成员变量 -------------------------
    private OnArrowClickListener clickListener;

    // ------------------------- 核心工具方法 -------------------------
    /**
     * 切换月份方法
     * @param type 0=上个月，1=下个月
     */
    private void shiftMonth(int type) {
        // Calendar.add keeps the day of month where it can and clamps it otherwise, so day 31
        // moved into a 30-day month becomes day 30. A type other than 0 or 1 leaves the date
        // unchanged but still refreshes the title.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        if (type == 0) {
            calendar.add(Calendar.MONTH, -1);
        } else if (type == 1) {
            calendar.add(Calendar.MONTH, 1);
        }

        // 更新当前日期和UI
        currentDate = calendar.getTime();
        // Only the title is refreshed here; ArrowClickListener rebuilds the grid right after.
        updateTitle();
    }

    /**
     * Both callers pass currentDate.getYear() and getMonth() unchanged, so the year arrives as
     * years since 1900 and the month as 0-based.
     */
    private void reloadDates(int year, int month) {
        // 通过工具类获取当月的日期数据
        List<DateEntity> newDates = calendarHelper.buildMonthGrid(year, month);
        // Clearing and refilling the shared list keeps the adapter's reference valid;
        // notifyDataSetChanged then redraws every cell.
        dateEntities.clear();
        dateEntities.addAll(newDates);
        // 通知适配器数据已更改，刷新视图
        adapter.notifyDataSetChanged();
    }

    /**
     * The builder is created with the unAttendanceDates set before the first reloadDates call,
     * which would otherwise dereference a null calendarHelper.
     */
    private void initData() {
        // 传入无需考勤的日期集合
        calendarHelper = new MonthGridBuilder(unAttendanceDates);

        // 获取当前日期所在月份的日期数据
        reloadDates(currentDate.getYear(), currentDate.getMonth());
    }

    // ------------------------- UI初始化 -------------------------
    private void initViews(Context context) {
        // 加载布局文件（父容器为当前View）
        View rootView = inflate(context, R.layout.view_attendance_calendar, this);

        // 获取左右箭头容器
        RelativeLayout leftArrowContainer = rootView.findViewById(R.id.rl_left_arrow);
        RelativeLayout rightArrowContainer = rootView.findViewById(R.id.rl_right_arrow);
        // 初始化显示当前日期
        dateText = rootView.findViewById(R.id.tv_date);
        // 初始化UI显示
        updateTitle();
        MyGridView dateGridView = rootView.findViewById(R.id.gv_view_calendar);
        adapter = new DateAdapter(getContext(), dateEntities, R.layout.item_calendar);
        dateGridView.setAdapter(adapter);

        // 设置日期点击事件
        dateGridView.setOnItemClickListener(new DayClickListener());

        // 统一设置点击监听
        ArrowClickListener clickListener =
                new ArrowClickListener();
        // Both arrows share one listener that tells them apart by view id. The local clickListener
        // here is this ArrowClickListener, not the OnArrowClickListener field of the same name.
        leftArrowContainer.setOnClickListener(clickListener);
        rightArrowContainer.setOnClickListener(clickListener);
    }

    /**
     * 更新标题方法（统一处理日期显示）
     */
    private void updateTitle() {
        // 直接在 currentDate 上进行年月操作，获取年月
        // 年份（1900 + getYear()）
        int year = currentDate.getYear() + 1900;
        // 月份（从 0 开始，需要 +1 调整）
        int month = currentDate.getMonth() + 1;
        // 日期部分不需要
        // 格式化显示文本
        String dateStr = year + getResources().getString(R.string.year) + month + getResources().getString(R.string.month);
        // getYear() counts from 1900 and getMonth() from 0, so a month value of 0 is shown as 1.
        // The label joins the year, the year string resource, the month and the month string
        // resource without spaces.
        dateText.setText(dateStr);
    }
    // ------------------------- 数据获取方法 -------------------------
    public List<DateEntity> getDateEntities() {
        // Returns the live list, so isNeedAttendance changes from day taps are visible to callers,
        // and their edits reach the grid.
        return dateEntities;
    }

    public HashSet<String> getUnAttendanceDates() {
        // Returns the same instance, including toggles from day taps, not a snapshot.
        return unAttendanceDates;
    }

    // ------------------------- 点击监听处理 -------------------------
    public void setOnLeftAndRightClickListener(OnArrowClickListener listener) {
        clickListener = listener;
    }
    /**
     * Replaces the set's contents in place and rebuilds the current month. A null list makes
     * addAll throw a NullPointerException, and duplicate strings collapse into one entry.
     */
    public void setUnAttendanceDates(List<String> dates) {
        unAttendanceDates.clear();
        unAttendanceDates.addAll(dates);
        reloadDates(currentDate.getYear(), currentDate.getMonth());
    }
    // ------------------------- 适配器类 -------------------------
    private class DateAdapter extends ViewHolderAdapter<DateEntity> {

        public DateAdapter(Context context, List<DateEntity> dataList, int itemLayoutId) {
            super(context, dataList, itemLayoutId);
        }

        @Override
        public void bindView(ViewHolder viewHolder, int position, DateEntity item) {
            // 绑定背景图和文本
            ImageView bgView = (ImageView) viewHolder.findView(R.id.img_item_calendar_bg);
            TextView dayText = (TextView) viewHolder.findView(R.id.tv_item_calendar);
            // Cells outside the displayed month are blanked. INVISIBLE rather than GONE keeps the
            // background image's layout space.
            if (!item.isSelfMonthDate){
                bgView.setVisibility(View.INVISIBLE);
                dayText.setText("");
            } else {

                dayText.setText(item.day + "");
                if (item.isNeedAttendance) {
                    // 显示考勤背景
                    bgView.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏考勤背景
                    bgView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // ------------------------- 日期点击监听 -------------------------
    private class DayClickListener implements AdapterView.OnItemClickListener {
        /**
         * position indexes dateEntities directly because the adapter shows that same list in the
         * same order.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 获取点击的日期数据
            DateEntity clickedDate = dateEntities.get(position);

            // 仅处理当月日期点击
            if (clickedDate.isSelfMonthDate) {
                // 切换需要考勤状态
                if (clickedDate.isNeedAttendance) {
                    // 当前需要考勤 → 改为无需考勤
                    clickedDate.isNeedAttendance = false;
                    // The entity flag and the set membership change together, so
                    // getUnAttendanceDates matches what the grid shows. A second tap on the same
                    // day reverses both.
                    unAttendanceDates.add(clickedDate.date);
                } else {
                    // 当前无需考勤 → 改为需要考勤
                    clickedDate.isNeedAttendance = true;
                    unAttendanceDates.remove(clickedDate.date);
                }
                // 刷新界面
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 箭头点击事件监听器
     */
    private class ArrowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            // Each branch shifts, rebuilds, then notifies, so the listener receives the new
            // month's date after the grid already shows it.
            if (viewId == R.id.rl_left_arrow) {
                // 上个月点击事件
                shiftMonth(0);
                reloadDates(currentDate.getYear(), currentDate.getMonth());
                if (clickListener != null) {
                    clickListener.onPreviousMonth(currentDate);
                }
            } else if (viewId == R.id.rl_right_arrow) {
                // 下个月点击事件
                shiftMonth(1);
                reloadDates(currentDate.getYear(), currentDate.getMonth());
                if (clickListener != null) {
                    clickListener.onNextMonth(currentDate);
                }
            }
        }
    }
}
