// Stand-in for Android-PickerView (com.bigkoo.pickerview), obfuscated OptionsPickerBuilder.
package com.bigkoo.pickerview.c;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.e.e_2;

public class a extends OptionsPickerBuilder {
    public a(Context context, e_2 listener) {
        super(context, listener);
    }
}
