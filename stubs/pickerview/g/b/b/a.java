// Stand-in for Android-PickerView's obfuscated IPickerViewData (g.b.b.a): an item that names itself on a wheel.
package g.b.b;

public interface a {
    String getPickerViewText();
}
