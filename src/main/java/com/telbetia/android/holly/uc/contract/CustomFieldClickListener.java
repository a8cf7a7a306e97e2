/*
 * Opens the input widget for one custom filter row when it is tapped, chosen by the field's type:
 * a single-choice options picker for types 3 and 4, a multi-select dialog for type 5, and a day
 * picker for type 6. Other types open nothing. The listener holds the activity, the row, the type
 * and the row's display TextView. It passes itself to OptionSelectListener, MultiSelectListener or
 * DateSelectListener, which write the chosen value into the row's CustomField and show it in that
 * TextView.
 */
package com.telbetia.android.holly.uc.contract;

import android.view.View;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.utils.CommonUtils;

import java.util.Calendar;

class CustomFieldClickListener implements View.OnClickListener {

    final PayContractFiltrateActivity activity;
    final PayContractFiltrateActivity.CustomFieldView customFieldView;
    final int type;
    final TextView textView;

    CustomFieldClickListener(PayContractFiltrateActivity activity, PayContractFiltrateActivity.CustomFieldView customFieldView, int type, TextView textView) {
        this.activity = activity;
        this.customFieldView = customFieldView;
        this.type = type;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {

        // Runs for every type, so a keyboard opened from a text row is closed before any picker
        // appears.
        activity.hideSoftInput();
        com.bigkoo.pickerview.view.OptionsPickerView pvCustomOptions; //条件选择器
        com.bigkoo.pickerview.view.TimePickerView pvTime; //时间选择器

        if (type == 3 || type == 4) {
            pvCustomOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, new OptionSelectListener(CustomFieldClickListener.this))
                    .setCancelText(customFieldView.getResources().getString(R.string.cancel))
                    .setSubmitText(customFieldView.getResources().getString(R.string.ok_))
                    .setCyclic(false, false, false)
                    .build();
            pvCustomOptions.setPicker(customFieldView.customField.getFieldSource());
            pvCustomOptions.show();
        } else if (type == 5) {

            // The stored value is the comma-joined string that MultiSelectListener writes.
            // Wrapping it in brackets, so that A,B becomes [A,B], lets parseStringList rebuild the
            // preselected items.
            new MultiSelectDialog.Builder(activity)
                    .setTitle(customFieldView.getResources().getString(R.string.multiple_select))
                    .setItems(customFieldView.customField.getFieldSource())
                    .setSelectedItems(CommonUtils.parseStringList("[" + customFieldView.customField.getFieldValue() + "]"))
                    .setListener(new MultiSelectListener(CustomFieldClickListener.this))
                    .create().show();

        } else if (type == 6) {
            pvTime = new com.bigkoo.pickerview.builder.TimePickerBuilder(activity, new DateSelectListener(CustomFieldClickListener.this))
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setDate(Calendar.getInstance())
                    .isCyclic(false)
                    .build();
            pvTime.show();
        }
    }
}
