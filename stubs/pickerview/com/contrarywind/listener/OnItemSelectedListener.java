// Stand-in for Android-PickerView's wheel module (com.contrarywind): told when a wheel settles on an item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
