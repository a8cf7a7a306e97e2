// Stand-in for Android-PickerView (com.bigkoo.pickerview): the option picker, up to three wheels of options.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<T> items1;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private boolean linked;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel(options.cyclic1, options.label1);
        wheel2 = addWheel(options.cyclic2, options.label2);
        wheel3 = addWheel(options.cyclic3, options.label3);
        wheel1.setOnItemSelectedListener(index -> {
            if (linked) {
                fillLinked(index, 0);
            }
        });
        wheel2.setOnItemSelectedListener(index -> {
            if (linked) {
                fillLinked(wheel1.getCurrentItem(), index);
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    /** Linked wheels: the second wheel shows options2Items.get(first), the third options3Items.get(first).get(second). */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linked = true;
        items1 = options1Items;
        linked2 = options2Items;
        linked3 = options3Items;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wheel1.setCurrentItem(options.option1);
        fillLinked(wheel1.getCurrentItem(), options.option2);
        wheel3.setCurrentItem(options.option3);
    }

    /** Independent wheels: each list stands on its own. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        items1 = options1Items;
        setWheel(wheel1, options1Items, options.option1);
        setWheel(wheel2, options2Items, options.option2);
        setWheel(wheel3, options3Items, options.option3);
    }

    private void fillLinked(int first, int second) {
        List<T> items2 = linked2 != null && first < linked2.size() ? linked2.get(first) : null;
        setWheel(wheel2, items2, second);
        List<T> items3 = null;
        if (linked3 != null && first < linked3.size() && linked3.get(first) != null
                && wheel2.getCurrentItem() < linked3.get(first).size()) {
            items3 = linked3.get(first).get(wheel2.getCurrentItem());
        }
        setWheel(wheel3, items3, 0);
    }

    private void setWheel(WheelView wheel, List<T> items, int current) {
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        wheel.setAdapter(new ArrayWheelAdapter<>(items));
        wheel.setCurrentItem(current);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        options.option1 = option1;
        options.option2 = option2;
        options.option3 = option3;
        wheel1.setCurrentItem(option1);
        if (linked) {
            fillLinked(wheel1.getCurrentItem(), option2);
        } else {
            wheel2.setCurrentItem(option2);
        }
        wheel3.setCurrentItem(option3);
    }

    @Override
    public void returnData(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    wheel2.getVisibility() == View.VISIBLE ? wheel2.getCurrentItem() : 0,
                    wheel3.getVisibility() == View.VISIBLE ? wheel3.getCurrentItem() : 0, v);
        }
    }
}
