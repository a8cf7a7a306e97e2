/*
 * Receives the date chosen in the picker and writes it back through the DateTimeClickListener that
 * opened it. The date is formatted with the field's date type and stored as both content and field
 * value. It is then shown in the content TextView, and the delete icon's visibility is updated.
 */
package com.telbetia.android.holly.uc.view.customField.fieldviews;

import android.text.TextUtils;
import android.view.View;

import com.telbetia.android.utils.CommonUtils;

import java.util.Date;

class DateSelectListener implements com.bigkoo.pickerview.listener.OnTimeSelectListener {
    final DateTimeClickListener clickListener;

    DateSelectListener(DateTimeClickListener dateTimeClickListener) {
        this.clickListener = dateTimeClickListener;
    }

    @Override
    public void onTimeSelect(Date date, View view) {
        // The pattern from getDateType is the same string DateTimeClickListener compared to choose
        // the picker's columns, so the text matches the parts the user could pick.
        clickListener.dateTimeView.fieldData.setContent(CommonUtils.formatDate(date, clickListener.dateTimeView.fieldData.getDateType()));
        clickListener.dateTimeView.fieldData.setFieldValue(clickListener.dateTimeView.fieldData.getContent());
        clickListener.contentText.setText(clickListener.dateTimeView.fieldData.getContent());
        clickListener.deleteIcon.setVisibility(TextUtils.isEmpty(clickListener.dateTimeView.fieldData.getContent()) ? View.GONE : View.VISIBLE);
    }
}
