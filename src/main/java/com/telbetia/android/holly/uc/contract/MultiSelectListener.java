/*
 * Receives the items confirmed in a custom field's multi-select dialog, joins them with commas
 * into the field's value and shows that string on the row. CustomFieldClickListener splits it
 * again to preselect the items next time.
 */
package com.telbetia.android.holly.uc.contract;

import com.telbetia.android.holly.uc.view.MultiSelectDialog;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

/**
 * 多选结果回调
 */
class MultiSelectListener implements MultiSelectDialog.Builder.OnConfirmListener {

    final CustomFieldClickListener listener;

    MultiSelectListener(CustomFieldClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm(List<String> selectedItems) {
        listener.customFieldView.customField.setFieldValue(CommonUtils.joinWithComma(selectedItems));
        listener.textView.setText(listener.customFieldView.customField.getFieldValue());
    }
}
