/*
 * Formats the date chosen in the time picker with the field's own date format. It stores the
 * result as the field's content and shows the same text in the row's label.
 */
package com.telbetia.android.holly.uc.log;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telbetia.android.utils.CommonUtils;

import java.util.Date;

class DatePickedListener implements OnTimeSelectListener {
    final FieldPickerClickListener picker;

    DatePickedListener(FieldPickerClickListener picker) {
        this.picker = picker;
    }

    @Override
    public void onTimeSelect(Date date, View view) {
        picker.fieldView.field.setInfoContent(CommonUtils.formatDate(date, picker.fieldView.field.getDateType()));
        picker.targetView.setText(CommonUtils.formatDate(date, picker.fieldView.field.getDateType()));
    }
}
