// Stand-in for Android-PickerView (com.bigkoo.pickerview): the option picker under its real name.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

public class OptionsPickerView<T> extends com.bigkoo.pickerview.g.b<T> {
    public OptionsPickerView(PickerOptions options) {
        super(options);
    }
}
