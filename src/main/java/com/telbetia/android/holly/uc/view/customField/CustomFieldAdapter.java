/*
 * Provides a base of callbacks that each receive the CustomFieldData they concern. Every method
 * body is empty, so a subclass overrides only the events it handles, and the others do nothing.
 */
package com.telbetia.android.holly.uc.view.customField;

public class CustomFieldAdapter {

    public void onTitleColorGet(CustomFieldData data) {
    }

    public void onContentChanged(CustomFieldData data) {
    }

    public void onFileListUpdated(CustomFieldData data) {
    }

    public void onLabelListUpdated(CustomFieldData data) {
    }

    public void onMemberUpdated(CustomFieldData data) {
    }

    public void onVisibilityChanged(CustomFieldData data) {
    }

    public void onBorderColorChanged(CustomFieldData data) {
    }

    public void onLocationTypeChanged(CustomFieldData data) {
    }

    public void onEditInputDrawableChanged(CustomFieldData data) {
    }

    public void onInputTypeChanged(CustomFieldData data) {
    }

    public void onColorChanged(CustomFieldData data) {
    }

    public void onAssistTextChanged(CustomFieldData data) {
    }

    public void onRequiredChanged(CustomFieldData instance) {
    }

    public void onValueChanged(CustomFieldData data) {
    }
}
