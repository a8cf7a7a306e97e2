// Stand-in for Android-PickerView (com.bigkoo.pickerview): the picked date, under the real or the obfuscated name.
package com.bigkoo.pickerview.listener;

import android.view.View;

import com.bigkoo.pickerview.e.g_2;

import java.util.Date;

public interface OnTimeSelectListener extends g_2 {
    @Override
    default void a(Date date, View v) {
        onTimeSelect(date, v);
    }

    default void onTimeSelect(Date date, View v) {
    }
}
