package app.net;

import com.caltavex.hollyphonesdk_a.callback.UploadCallback;

/**
 * 文件上传进度与结果
 */
public interface UploadListener extends UploadCallback {
}
