/*
 * Callback whose onFieldChanged(MyCustomField) does nothing unless a subclass overrides it.
 */
package com.telbetia.android.holly.uc.view.autofield;

public class CustomFieldHandler {
    public void onFieldChanged(MyCustomField customField){

    }
}
