/*
 * Extends StringCallback with progress and total counts, both long.
 */
package app.callback;

public interface ProgressCallback extends StringCallback {
    void onProgress(long progress, long total);
}
