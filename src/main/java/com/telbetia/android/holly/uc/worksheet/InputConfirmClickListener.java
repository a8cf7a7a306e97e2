/*
 * Checks the number typed into the dialog and, if the activity accepts it, closes the dialog and
 * asks the activity to call that number.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.view.View;

import com.telbetia.android.holly.uc.R;

final class InputConfirmClickListener implements View.OnClickListener {

    final DialogShowListener listener;

    InputConfirmClickListener(DialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Null text becomes an empty string before the check.
        String number = listener.input.getText() == null ? "" : listener.input.getText().toString();

        if (!listener.activity.isValidPhone(number)) {
            // Marks the field with an error and returns, leaving the dialog open for correction.
            listener.input.setError(listener.activity.getString(R.string.invalid_number_format));
            return;
        }

        // The dialog is dismissed before the call request starts.
        listener.dialog.dismiss();
        listener.activity.requestCall(number);
    }
}
