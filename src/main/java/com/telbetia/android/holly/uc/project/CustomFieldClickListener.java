/*
 * Opens the picker that matches a custom field's type when its row is tapped, and hands the chosen
 * value to a listener class that writes it into the field and into the row's label. Types 3 and 4
 * use a single-option wheel, type 5 a multi-select dialog and type 6 a year-month-day date picker;
 * any other type does nothing on a tap.
 */
package com.telbetia.android.holly.uc.project;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.utils.CommonUtils;

import java.util.Calendar;

class CustomFieldClickListener implements View.OnClickListener {
	final int type;
	final ProjectFiltrateActivity.CustomFieldView customFieldView;
	final ProjectFiltrateActivity activity;
	final TextView valueView;
	
	CustomFieldClickListener(ProjectFiltrateActivity activity, ProjectFiltrateActivity.CustomFieldView customFieldView, int type, TextView valueView){
		this.activity = activity;
		this.customFieldView = customFieldView;
		this.type = type;
		this.valueView = valueView;
	}

	@Override
	public void onClick(View view) {
		// Hides the soft keyboard first, since the tap can come while a text row still has focus.
		activity.hideKeyboard();
		if (type == 3 || type == 4){ // 单选或下拉单选
			OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OptionPickListener(this))
				.setSubmitText(customFieldView.getResources().getString(R.string.ok_))
				.setCancelText(customFieldView.getResources().getString(R.string.cancel))
				.setCyclic(false, false, false).build();
			// The wheel's items are the field's source list, so the index OptionPickListener
			// receives points into that same list.
			pvOptions.setPicker(customFieldView.customField.getFieldSource());
			pvOptions.show();
		}else if (type == 5){ // 多选
			new MultiSelectDialog.Builder(activity)
				.setTitle(customFieldView.getResources().getString(R.string.multiple_select))
				.setItems(customFieldView.customField.getFieldSource())
				.setSelectedItems(CommonUtils.parseStringList("[" + customFieldView.customField.getFieldValue() + "]"))
				.setListener(new MultiChoiceListener(this))
				.create().show();
		}else if (type == 6){ // 日历
			TimePickerView pvEndDate = new TimePickerBuilder(activity, new DatePickListener(this))
				.setType(new boolean[] { true, true, true, false, false, false })
				.setDate(Calendar.getInstance())
				.isCyclic(false).build();
			pvEndDate.show();
		}
	}

}
