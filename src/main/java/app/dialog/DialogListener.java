package app.dialog;

import android.app.Dialog;

/**
 * Receives a dialog each time it is shown and each time it is dismissed.
 */
public interface DialogListener {

    void onDialogShown(Dialog dialog);

    void onDialogDismissed(Dialog dialog);
}
