// Stand-in for Android-PickerView (com.bigkoo.pickerview), obfuscated OnTimeSelectListener: the picked date.
package com.bigkoo.pickerview.e;

import android.view.View;

import java.util.Date;

public interface g_2 {
    void a(Date date, View v);
}
