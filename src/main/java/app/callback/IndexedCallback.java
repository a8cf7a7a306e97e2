/*
 * Reports per-index outcomes: a typed value, or a failure reason string.
 */
package app.callback;

public interface IndexedCallback<T> {
    void onItem(int index, T value);

    void onFailure(int index, String reason);
}
