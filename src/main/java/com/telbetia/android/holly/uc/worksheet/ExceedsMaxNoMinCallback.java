/*
 * Confirm handler for the over-maximum dialog when the part has no minimum; it rewrites the field
 * to store.getNum() in two-decimal form, which runs the watcher again.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;

class ExceedsMaxNoMinCallback implements DialogHelper.ConfirmListener {

    ExceedsMaxNoMinCallback(AmountTextWatcher amounttextwatcher) {
        watcher = amounttextwatcher;
    }

    @Override
    public void onConfirm() {
        watcher.editText.setText(CommonUtils.formatTwoDecimals(watcher.store.getNum()));
        watcher.editText.setSelection(CommonUtils.formatTwoDecimals(watcher.store.getNum()).length());
    }

    final AmountTextWatcher watcher;
}
