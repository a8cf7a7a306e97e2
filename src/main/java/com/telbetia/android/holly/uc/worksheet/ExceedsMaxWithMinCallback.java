/*
 * Confirm handler for the over-maximum dialog when the part has a nonzero minimum; it clamps the
 * field to store.getNum() in two-decimal form, the same steps as the no-minimum handler.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;

class ExceedsMaxWithMinCallback implements DialogHelper.ConfirmListener {

    ExceedsMaxWithMinCallback(AmountTextWatcher amounttextwatcher) {
        watcher = amounttextwatcher;
    }

    @Override
    public void onConfirm() {
        watcher.editText.setText(CommonUtils.formatTwoDecimals(watcher.store.getNum()));
        watcher.editText.setSelection(CommonUtils.formatTwoDecimals(watcher.store.getNum()).length());
    }

    final AmountTextWatcher watcher;
}
