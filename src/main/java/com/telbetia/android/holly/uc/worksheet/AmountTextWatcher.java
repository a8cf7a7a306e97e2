/*
 * Keeps a spare part's amount field in a valid shape after each edit and stores accepted values in
 * its SparePartStore. afterTextChanged first fixes the text's form (empty, leading zero, leading
 * point, more than two decimals), then checks the parsed value against getMinNum() as floor and
 * getNum() as ceiling. Each correction calls setText, which makes the EditText run
 * afterTextChanged again on the new text, so a corrected value is checked before it is stored.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.utils.CommonUtils;

class AmountTextWatcher implements TextWatcher {

    AmountTextWatcher(WorkSheetReceiptCreateActivity.PartAdapter partadapter, SparePartStore sparepartstore, EditText edittext) {
        this.adapter = partadapter;
        this.store = sparepartstore;
        this.editText = edittext;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String number = editable.toString();
        if (TextUtils.isEmpty(number)) {
            if (store.getMinNum() == 0.0) {
                editText.setText("0.00");
                editText.setSelection(4);
            } else {
                // With a nonzero minimum, an emptied field gets the minimum's raw double string,
                // e.g. 1.0 gives "1.0", with the cursor at its end.
                editText.setText((new StringBuilder()).append("").append(store.getMinNum()).toString());
                editText.setSelection((new StringBuilder()).append("").append(store.getMinNum()).toString().length());
            }
        } else if (number.startsWith("0") && number.length() > 1 && !(new StringBuilder()).append("").append(number.charAt(1)).toString().equals(".")) {
            // A leading zero not followed by a point is dropped, e.g. "05" becomes "5" with the
            // cursor at 1; "007" loses one zero per pass.
            editText.setText(number.subSequence(1, number.length()));
            editText.setSelection(number.length() - 1);
        } else if (number.startsWith(".")) {
            editText.setText("0");
            editText.setSelection(1);
        } else if (number.contains(".") && (number.length() - 1) - number.indexOf(".") > 2) {
            // 最多保留两位小数
            CharSequence charsequence = number.subSequence(0, 1 + (2 + number.indexOf(".")));
            // The cut ends two characters after the point, e.g. "1.2345" has the point at index 1,
            // so subSequence(0, 4) gives "1.23".
            editText.setText(charsequence);
            editText.setSelection(charsequence.length());
        } else {
            double d1 = Double.parseDouble(number);
            if (store.getMinNum() == 0.0) {
                if (d1 < 0.0D) {
                    editText.setText("0.00");
                    editText.setSelection(4);
                } else if (d1 > store.getNum())
                    adapter.activity.showChoiceDialog(adapter.activity.getResources().getString(R.string.Prompt), adapter.activity.getResources().getString(R.string.Exceeded_Maximum_Value), adapter.activity.getResources().getString(R.string.Got_It), "", 1, new ExceedsMaxNoMinCallback(this));
                else {
                    // Only an in-range value is stored and the total recomputed; rejected input
                    // leaves the store unchanged until corrected text comes back through this
                    // method.
                    store.setNumber(d1);
                    adapter.activity.updateTotal();
                }
            } else if (d1 < store.getMinNum()) {
                editText.setText(CommonUtils.formatTwoDecimals(store.getMinNum()));
                editText.setSelection(CommonUtils.formatTwoDecimals(store.getMinNum()).length());
            } else if (d1 > store.getNum())
                adapter.activity.showChoiceDialog(adapter.activity.getResources().getString(R.string.Prompt), adapter.activity.getResources().getString(R.string.Exceeded_Maximum_Value), adapter.activity.getResources().getString(R.string.Got_It), "", 1, new ExceedsMaxWithMinCallback(this));
            else {
                store.setNumber(d1);
                adapter.activity.updateTotal();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    final WorkSheetReceiptCreateActivity.PartAdapter adapter;
    final EditText editText;
    final SparePartStore store;
}
