/*
 * Wraps an OkHttp response body so that each read of its content reports the running byte count to
 * a DownloadProgressListener. Type and length come straight from the wrapped body. source() wraps
 * the wrapped body's source in a counting ForwardingSource and buffers it once.
 */
package app.remote.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    //实际的待包装响应体
    private final ResponseBody delegate;
    //进度回调接口
    private final DownloadProgressListener listener;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    /**
     * 构造函数，赋值
     *
     * @param delegate 待包装的响应体
     * @param listener 进度回调接口
     */
    public ProgressResponseBody(ResponseBody delegate, DownloadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * 重写调用实际的响应体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * 重写调用实际的响应体的contentLength
     *
     * @return contentLength
     */
    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    /**
     * 重写进行包装source
     *
     * @return BufferedSource
     */
    @Override
    public BufferedSource source() {
        // Cached, so repeated calls share one wrapper and one running count instead of wrapping
        // the delegate's source again.
        if (bufferedSource == null) {
            //包装
            bufferedSource = Okio.buffer(source(delegate.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {

        //读取，回调进度接口
        Source forwarding = new ForwardingSource(source) {
            //当前读取字节数
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Reports on every read, including the end. A 1000-byte body read as 600, then
                // 400, then end gives (600,1000,false), (1000,1000,false), (1000,1000,true). Only
                // the -1 result sets done, and the listener must not be null.
                long read = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了read会返回-1
                bytesRead += (read != -1 ? read : 0L);
                //回调，如果contentLength()不知道长度，会返回-1
                listener.onProgress(bytesRead, delegate.contentLength(), read == -1);
                return read;
            }
        };
        return forwarding;
    }
}
