/*
 * Single-method listener that receives one int result.
 */
package app.callback;

public interface IntCallback {
    public abstract void onResult(int result);
}
