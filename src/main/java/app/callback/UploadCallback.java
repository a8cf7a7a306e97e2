/*
 * Per-file listener keyed by Uri for start, float progress, error and typed success.
 */
package app.callback;

import android.net.Uri;

public interface UploadCallback<T> {
    void onStart(Uri fileUri);

    void setProgress(float progress);

    void onError(Uri fileUri, Throwable error);

    void onSuccess(Uri fileUri, T data);
}
