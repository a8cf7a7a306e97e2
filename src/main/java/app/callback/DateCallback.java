/*
 * Single-method listener receiving a selected Date and its View.
 */
package app.callback;

import android.view.View;

import java.util.Date;

public interface DateCallback {

    void onDateSelected(Date date, View view);

}
