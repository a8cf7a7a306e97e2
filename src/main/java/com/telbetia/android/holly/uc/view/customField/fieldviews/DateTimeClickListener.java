/*
 * Opens a bigkoo TimePickerBuilder picker when a CustomDateTimeView's content area is tapped, but
 * only for an editable field. The field's date-type pattern chooses which wheels are shown, and
 * the picker starts at the current time. A field whose id is "estimatedFinishTime" also gets a
 * bounded range. The selection comes back through a DateSelectListener holding this object, which
 * reads contentText and deleteIcon from it.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetia.android.utils.CommonUtils;

import java.util.Calendar;

class DateTimeClickListener implements View.OnClickListener {
    final CustomDateTimeView dateTimeView;
    final Context context;
    final TextView contentText;
    final ImageView deleteIcon;

    DateTimeClickListener(CustomDateTimeView customDateTimeView, Context context, TextView contentText, ImageView deleteIcon) {
        this.dateTimeView = customDateTimeView;
        this.context = context;
        this.contentText = contentText;
        this.deleteIcon = deleteIcon;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.hideKeyboard(view);
        // The keyboard is hidden before the edit check, so it is dismissed even when a read-only
        // field is tapped.
        if (!dateTimeView.fieldData.getIsEdit()) return;
        String timeType = dateTimeView.fieldData.getDateType();
        com.bigkoo.pickerview.builder.TimePickerBuilder builder = new com.bigkoo.pickerview.builder.TimePickerBuilder(context, new DateSelectListener(this));
        // The six flags are year, month, day, hour, minute and second. Any pattern other than the
        // three below keeps all six, and getDateType must not be null for the equals calls. For
        // example, "HH:mm" shows only the hour and minute wheels.
        boolean[] type = new boolean[]{true,true,true,true,true,true};
        if (timeType.equals("yyyy-MM-dd HH:mm")){
            type = new boolean[]{true,true,true,true,true,false};
        } else if (timeType.equals("yyyy-MM-dd")){
            type = new boolean[]{true,true,true,false,false,false};
        } else if (timeType.equals("HH:mm")){
            type = new boolean[]{false,false,false,true,true,false};
        }
        builder.setType(type);
        builder.setDate(Calendar.getInstance());
        // The estimated finish time may range from now until 23:59 seven days later
        if ("estimatedFinishTime".equals(dateTimeView.fieldData.get_id())){
            Calendar calendar = Calendar.getInstance();
            // Zeroing seconds and milliseconds makes the lower bound a whole minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Worked example: opened at 10:15 on day D, the range runs from D 10:15:00 to D+7
            // 23:59:00.
            Calendar calendar2 = (Calendar) calendar.clone();
            calendar2.add(Calendar.DAY_OF_YEAR, 7);
            calendar2.set(Calendar.HOUR_OF_DAY, 23);
            calendar2.set(Calendar.MINUTE, 59);
            calendar2.set(Calendar.SECOND, 0);
            calendar2.set(Calendar.MILLISECOND, 0);
            builder.setRangeDate(calendar, calendar2);
            // This replaces the earlier setDate, so the initial selection uses the same
            // minute-aligned value as the range start.
            builder.setDate(calendar);
        }
        // Non-cyclic wheels stop at their ends instead of wrapping around.
        builder.isCyclic(false);
        builder.build().show();
    }
}
