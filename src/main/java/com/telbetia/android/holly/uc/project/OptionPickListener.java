/*
 * Receives the wheel position chosen for a type-3 or type-4 custom field, looks that index up in
 * the field's source list, stores the item as the field value and shows it in the row's label.
 */
package com.telbetia.android.holly.uc.project;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

class OptionPickListener implements OnOptionsSelectListener {
	final CustomFieldClickListener clickListener;
	
	OptionPickListener(CustomFieldClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public void onOptionsSelect(int options1, int option2, int options3, View v) {
		clickListener.customFieldView.customField.setFieldValue(clickListener.customFieldView.customField.getFieldSource().get(options1));
		clickListener.valueView.setText(clickListener.customFieldView.customField.getFieldValue());
	}

}
