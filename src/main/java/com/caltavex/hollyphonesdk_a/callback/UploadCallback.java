package com.caltavex.hollyphonesdk_a.callback;

/**
 * 文件上传回调
 */
public interface UploadCallback {

    void onProgress(long current, long total);

    void onSuccess(String response);

    void onFailure();
}
