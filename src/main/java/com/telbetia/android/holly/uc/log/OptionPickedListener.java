/*
 * Receives the option picker's choice and stores the value at the first-column position as the
 * field's content. The same text is shown in the row's label, and the other two columns are
 * ignored.
 */
package com.telbetia.android.holly.uc.log;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

class OptionPickedListener implements OnOptionsSelectListener {
    final FieldPickerClickListener picker;

    OptionPickedListener(FieldPickerClickListener picker) {
        this.picker = picker;
    }

    @Override
    public void onOptionsSelect(int optionsPosition, int options2, int options3, View v) {
        picker.fieldView.field.setInfoContent(picker.fieldView.field.getDownPushDatas().get(optionsPosition));
        picker.targetView.setText(picker.fieldView.field.getDownPushDatas().get(optionsPosition));
    }
}
