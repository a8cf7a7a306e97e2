package app.remote.api;

/**
 * 上传进度
 */
public interface UploadProgressListener {
    /**

     * @param currentBytes 当前读取字节数
     * @param totalBytes 总字节数
     * @param done 是否完成
     */
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
