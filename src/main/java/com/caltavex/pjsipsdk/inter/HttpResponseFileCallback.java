/*
 * Download callback: progress as current and total bytes, then success with a file path or
 * failure.
 */
package com.caltavex.pjsipsdk.inter;

/**
 * @ClassName HttpResponseFileCallback
 * @Description 文件下载回调
 **/
public interface HttpResponseFileCallback {

    void onSuccess(String filePath);

    void onFailure();

    void onProcess(long current, long total);
}
