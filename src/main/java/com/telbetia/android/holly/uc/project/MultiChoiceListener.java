/*
 * Receives the confirmed items of a type-5 custom field's dialog and stores them comma-joined in
 * the field, then shows that string in the row's label. CustomFieldClickListener parses the same
 * string back to preselect items.
 */
package com.telbetia.android.holly.uc.project;

import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

class MultiChoiceListener implements MultiSelectDialog.Builder.OnConfirmListener {
	final CustomFieldClickListener clickListener;
	
	MultiChoiceListener(CustomFieldClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public void onConfirm(List<String> selectedItems) {
		clickListener.customFieldView.customField.setFieldValue(CommonUtils.joinWithComma(selectedItems));
		clickListener.valueView.setText(clickListener.customFieldView.customField.getFieldValue());
	}

}
