// Stand-in for Android-PickerView's obfuscated wheel listener (g.g.a.b.g_2): told the picked index.
package g.g.a.b;

public interface g_2 {
    void a(int index);
}
