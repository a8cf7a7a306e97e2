// Stand-in for Android-PickerView (com.bigkoo.pickerview), obfuscated OnOptionsSelectListener: the picked indexes.
package com.bigkoo.pickerview.e;

import android.view.View;

public interface e_2 {
    void a(int options1, int options2, int options3, View v);
}
