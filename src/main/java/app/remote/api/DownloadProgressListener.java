/*
 * Callback contract through which ProgressResponseBody reports downloaded bytes.
 */
package app.remote.api;

/**
 * 下载进度
 */
public interface DownloadProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
