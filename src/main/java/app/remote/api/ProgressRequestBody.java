package app.remote.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports upload progress to the listener after each chunk reaches the
 * wrapped sink.
 */
public class ProgressRequestBody extends RequestBody{
    //实际的待包装请求体
    private final RequestBody delegate;
    //进度回调接口
    private final UploadProgressListener listener;
    //包装完成的BufferedSink
    private BufferedSink bufferedSink;


    public ProgressRequestBody(RequestBody delegate, UploadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * 重写调用实际的请求体的contentType
     * @return
     */
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /** 重写调用实际的请求体的contentLength
     *
     * @return
     * @throws IOException
     */
    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    /**重写进行写入
     *
     * @param sink sink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink wraps each call's sink, so a body written again (a retry) goes to
        // that sink and counts from zero.
        //包装完成的BufferedSink
        bufferedSink = Okio.buffer(contextSink(sink));
        //写入
        delegate.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    private Sink contextSink(Sink sink) {
        //写入，回调进度接口
        //ForwardingSink
        //Forwarding [fɔ:'wɔ:diŋ]前进的
        Sink forwarding = new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // A contentLength of 0 counts as not yet read, so a zero-length body queries it
                // again on each write. done is true only when the running total equals the length,
                // so with -1 for an unknown length it stays false.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };

        return forwarding;
    }
}
