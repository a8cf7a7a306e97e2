// Stand-in for Android-PickerView's wheel module (com.contrarywind): an item that names itself on a wheel.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
