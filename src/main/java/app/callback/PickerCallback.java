/*
 * Receives a picked year, month and day with its View, or a cancel.
 */
package app.callback;

import android.view.View;

public interface PickerCallback {

    void onSelected(int year, int month, int day, View view);

    void onCancel();
}
