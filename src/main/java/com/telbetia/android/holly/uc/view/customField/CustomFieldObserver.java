package com.telbetia.android.holly.uc.view.customField;

/**
 * The one observer a {@link CustomFieldData} holds. The data calls the change methods; each field
 * view overrides the on* hooks it shows, the rest do nothing.
 */
public abstract class CustomFieldObserver {

    public void contentChanged(String content) {
        onContentChanged(content);
        onValueSet(content);
    }

    public void assistTextChanged(String assistText) {
        onAssistTextChanged(assistText);
    }

    public void colorChanged(int color) {
        onTextColorChanged(color);
    }

    public void borderColorChanged(int borderColor) {
        onBorderColorChanged(borderColor);
    }

    public void fileListUpdated() {
        onFilesChanged();
    }

    public void labelListUpdated() {
        onLabelsChanged();
        onDataChanged();
    }

    public void memberUpdated() {
        onMembersChanged();
    }

    public void locationTypeChanged(int locationType) {
        onLocationTypeChanged(locationType);
    }

    public void inputTypeChanged(int inputType) {
        onInputTypeChanged(inputType);
    }

    public void editInputDrawableChanged(int drawable) {
        onDrawableChanged(drawable);
    }

    public void onContentChanged(String content) {
    }

    public void onValueSet(String s) {
    }

    public void onAssistTextChanged(String assistText) {
    }

    public void onTextColorChanged(int color) {
    }

    public void onBorderColorChanged(int borderColor) {
    }

    public void onFilesChanged() {
    }

    public void onLabelsChanged() {
    }

    public void onDataChanged() {
    }

    public void onMembersChanged() {
    }

    public void onLocationTypeChanged(int locationType) {
    }

    public void onInputTypeChanged(int type) {
    }

    public void onDrawableChanged(int drawable) {
    }
}
