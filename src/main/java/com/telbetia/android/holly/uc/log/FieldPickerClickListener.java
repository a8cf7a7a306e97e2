/*
 * Opens a picker when a form field row is tapped, for the two field types that need one. Type 2
 * opens an option picker over the field's dropdown values, and type 3 opens a time picker whose
 * columns follow the field's date format. Any other type does nothing here. Both pickers hand
 * their result to a listener that keeps this object, so the listener can write back into the same
 * field and label.
 */
package com.telbetia.android.holly.uc.log;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.Calendar;

class FieldPickerClickListener implements View.OnClickListener {
    final LogCreateActivity.EditableFieldView fieldView;
    final int infoType;
    final TextView targetView;

    FieldPickerClickListener(LogCreateActivity.EditableFieldView fieldView, int infoType, TextView targetView) {
        this.fieldView = fieldView;
        this.infoType = infoType;
        this.targetView = targetView;
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is closed first so that it does not cover the picker that slides up
        // from below.
        fieldView.getHostActivity().hideKeyboard();
        if (infoType == 2) {//单选项
            // The picker runs without wrap-around. OptionPickedListener receives the chosen index
            // and maps it back into the field's dropdown values.
            OptionsPickerView pvOptions = new OptionsPickerBuilder(fieldView.getHostActivity(), new OptionPickedListener(this)).setCyclic(false, false, false).isCenterLabel(false).build();
            pvOptions.setPicker(fieldView.field.getDownPushDatas());
            pvOptions.show();
        } else if (infoType == 3) {//日期
            String dateStr = fieldView.field.getDateType();
            //时间选择器
            com.bigkoo.pickerview.builder.TimePickerBuilder pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(fieldView.getHostActivity(), new DatePickedListener(this));
            // The array enables the picker's year, month, day, hour, minute and second columns in
            // that order. For example, "yyyy-MM-dd" turns on only the first three. A format not
            // listed here leaves the builder's default columns.
            if (dateStr.equals("yyyy-MM-dd HH:mm")) {
                pvTime.setType(new boolean[]{true, true, true, true, true, false});
            } else if (dateStr.equals("yyyy-MM-dd")) {
                pvTime.setType(new boolean[]{true, true, true, false, false, false});
            } else if (dateStr.equals("HH:mm")) {
                pvTime.setType(new boolean[]{false, false, false, true, true, false});
            }
            // The picker opens on the current moment, not on any value already in the field.
            pvTime.setDate(Calendar.getInstance());
            pvTime.isCyclic(false);
            pvTime.build().show();
        }
    }


}
