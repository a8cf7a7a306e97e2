// Stand-in for Android-PickerView (com.bigkoo.pickerview): the picked indexes, under the real or the obfuscated name.
package com.bigkoo.pickerview.listener;

import android.view.View;

import com.bigkoo.pickerview.e.e_2;

public interface OnOptionsSelectListener extends e_2 {
    @Override
    default void a(int options1, int options2, int options3, View v) {
        onOptionsSelect(options1, options2, options3, v);
    }

    default void onOptionsSelect(int options1, int options2, int options3, View v) {
    }
}
