// Stand-in for Android-PickerView (com.bigkoo.pickerview), obfuscated TimePickerBuilder.
package com.bigkoo.pickerview.c;

import android.content.Context;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.e.g_2;

public class b extends TimePickerBuilder {
    public b(Context context, g_2 listener) {
        super(context, listener);
    }
}
