/*
 * Callback contract with six events; select and filter each also carry a property string.
 */
package com.telbetia.android.holly.uc.property.listener;

public interface PropertyCallback {

    void onShow();

    void onHide();

    void onRefresh();

    void onSelect(String propertyString);

    void onFilter(String propertyString);

    void onClear();

}
