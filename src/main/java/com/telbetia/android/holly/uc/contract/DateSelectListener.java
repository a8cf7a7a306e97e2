/*
 * Receives the date picked for a custom field, stores it on the row's CustomField as yyyy-MM-dd
 * text, and shows that stored string in the row's TextView so the label and value stay the same.
 */
package com.telbetia.android.holly.uc.contract;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telbetia.android.utils.CommonUtils;

import java.util.Date;

class DateSelectListener implements OnTimeSelectListener {

    final CustomFieldClickListener listener;

    DateSelectListener(CustomFieldClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        listener.customFieldView.customField.setFieldValue(CommonUtils.formatDate(date, "yyyy-MM-dd"));
        listener.textView.setText(listener.customFieldView.customField.getFieldValue());
    }
}
