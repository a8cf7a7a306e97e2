/*
 * Final class with one static method that takes a PickerCallback.
 */
package app.callback;

public final class ListenerHelper {
    public static void attachListener(PickerCallback pickerCallback) {
    }
}
