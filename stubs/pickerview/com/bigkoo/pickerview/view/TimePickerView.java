// Stand-in for Android-PickerView (com.bigkoo.pickerview): the time picker under its real name.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

public class TimePickerView extends com.bigkoo.pickerview.g.c_2 {
    public TimePickerView(PickerOptions options) {
        super(options);
    }
}
