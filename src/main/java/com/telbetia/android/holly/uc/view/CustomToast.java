/*
 * Toast subclass that only forwards its context to the Toast constructor.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.widget.Toast;

public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }
}
