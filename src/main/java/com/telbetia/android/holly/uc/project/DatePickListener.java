/*
 * Receives the date picked for a type-6 custom field, stores it in the field as a yyyy-MM-dd
 * string and shows the stored value in the row's label.
 */
package com.telbetia.android.holly.uc.project;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.telbetia.android.utils.CommonUtils;

import java.util.Date;

class DatePickListener implements OnTimeSelectListener {
	final CustomFieldClickListener clickListener;
	
	DatePickListener(CustomFieldClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public void onTimeSelect(Date date, View v) {
		clickListener.customFieldView.customField.setFieldValue(CommonUtils.formatDate(date, "yyyy-MM-dd"));
		clickListener.valueView.setText(clickListener.customFieldView.customField.getFieldValue());
	}

}
