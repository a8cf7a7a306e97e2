package com.telbetia.android.holly.uc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.DateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The attendance rule calendar: a tap on a day of the shown month toggles it as a day off. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCalendarTest {

    @Test
    public void tappingADayTogglesItAndArrowsReportTheNewMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttendanceCalendar calendar = new AttendanceCalendar(activity, Robolectric.buildAttributeSet().build());
        GridView grid = calendar.findViewById(R.id.gv_view_calendar);

        int position = 0;
        while (!calendar.getDateEntities().get(position).isSelfMonthDate) position++;
        DateEntity day = calendar.getDateEntities().get(position);
        assertTrue(day.isNeedAttendance);

        grid.performItemClick(null, position, position);
        assertFalse(day.isNeedAttendance);
        assertTrue(calendar.getUnAttendanceDates().contains(day.date));
        grid.performItemClick(null, position, position);
        assertTrue(calendar.getUnAttendanceDates().isEmpty());

        final Date[] shown = new Date[1];
        calendar.setOnLeftAndRightClickListener(new AttendanceCalendar.OnArrowClickListener() {
            @Override
            public void onPreviousMonth(Date currentDate) {
                shown[0] = currentDate;
            }

            @Override
            public void onNextMonth(Date currentDate) {
                shown[0] = currentDate;
            }
        });
        calendar.findViewById(R.id.rl_right_arrow).performClick();
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MONTH, 1);
        Calendar got = Calendar.getInstance();
        got.setTime(shown[0]);
        assertEquals(expected.get(Calendar.MONTH), got.get(Calendar.MONTH));
    }
}
