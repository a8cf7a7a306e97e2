/*
 * Wires the positive button of a phone-number input dialog once the dialog is shown, so a tap runs
 * InputConfirmClickListener.
 */
package com.telbetia.android.holly.uc.worksheet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

final class DialogShowListener implements DialogInterface.OnShowListener {

    final WorkSheetDetailActivity activity;
    final AlertDialog dialog;
    final EditText input;

    DialogShowListener(WorkSheetDetailActivity activity,
                       AlertDialog dialog,
                       EditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // AlertDialog.getButton returns the button only after the dialog is shown, which is why
        // this happens in onShow. Replacing the click listener also keeps the dialog open when
        // validation fails.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new InputConfirmClickListener(this));
    }
}
