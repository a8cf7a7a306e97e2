/*
 * Reports an outcome as a string on success or on failure.
 */
package app.callback;

public interface StringCallback {
    void onSuccess(String s);

    void onFailure(String s);
}
