/*
 * Generic result callback: typed data on success, nothing on failure.
 */
package app.callback;

public interface Callback<T> {
    void onSuccess(T data);

    void onFailure();
}
