package app.dialog;

import android.app.Dialog;

/**
 * Receives the dialog when its left or its right button is clicked.
 */
public interface DialogListener {

    void onLeftButtonClick(Dialog dialog);

    void onRightButtonClick(Dialog dialog);
}
