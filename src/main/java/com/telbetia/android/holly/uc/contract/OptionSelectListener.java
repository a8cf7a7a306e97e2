/*
 * Receives a single-choice pick for a custom field. Only the first wheel's index is used, and it
 * indexes straight into getFieldSource(), the same list the picker was filled with, so index and
 * value stay aligned.
 */
package com.telbetia.android.holly.uc.contract;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

class OptionSelectListener implements OnOptionsSelectListener {

    final CustomFieldClickListener listener;

    OptionSelectListener(CustomFieldClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        listener.customFieldView.customField.setFieldValue(listener.customFieldView.customField.getFieldSource().get(options1));
        listener.textView.setText(listener.customFieldView.customField.getFieldValue());
    }
}
