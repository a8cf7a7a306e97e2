/*
 * Wraps one lazily created OkHttpClient, reached through getInstance, for the app's HTTP calls.
 * The synchronous GET and POST helpers run on the caller's thread. On a non-2xx status they close
 * the response and throw IOException; otherwise they return the body as text. Calls that need
 * other timeouts or a progress interceptor build a throwaway client from httpClient.newBuilder(),
 * which shares the base client's connection pool and dispatcher and leaves its 60-second settings
 * untouched. downloadWithProgress and uploadFile enqueue their calls and report through
 * ProgressCallback from OkHttp's worker thread, while downloadFileIfOnline blocks the caller.
 */
package com.telbetia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telbetia.android.holly.uc.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.remote.api.DownloadProgressListener;
import app.remote.api.ProgressRequestBody;
import app.remote.api.ProgressResponseBody;
import app.remote.api.UploadProgressListener;
import app.callback.ProgressCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 网络请求客户端 - 单例模式
 */
public class NetworkClient {

    /**
     * jsonMediaType labels the string bodies sent by postWithTimeout, postText and
     * postWithVersionCheck, whatever their content.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType markdownMediaType = MediaType.parse("text/x-markdown; charset=utf-8");

    private static NetworkClient instance;

    /**
     * Assigned only in the constructor; every per-call client below is derived from it.
     */
    private OkHttpClient httpClient;

    /**
     * This shared client uses 60-second values. The per-call clients below start from
     * httpClient.newBuilder() and set their own seconds (8, 40, 50 or the caller's value).
     */
    private NetworkClient() {
        this.httpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Streams a content URI into a request body without loading it into memory. fileSize becomes
     * the declared Content-Length and the progress total, so it must match the number of bytes the
     * stream yields.
     */
    private RequestBody createUriRequestBody(Context context, Uri uri, long fileSize,
                                             UploadProgressListener progressListener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // 取Uri的MIME类型，取不到时用application/octet-stream
                String mimeType = context.getContentResolver().getType(uri);
                // The resolver may report no type for a URI; a null or empty type falls back to
                // application/octet-stream.
                return MediaType.parse(TextUtils.isEmpty(mimeType) ?
                        "application/octet-stream" : mimeType);
            }

            @Override
            public long contentLength() {
                return fileSize;
            }

            @Override
            public void writeTo(@NonNull BufferedSink sink) throws IOException {
                Source source = null;
                InputStream is = null;
                // A new stream is opened on each writeTo call, so a repeated write sends the
                // content from the start.
                try {
                    is = context.getContentResolver().openInputStream(uri);
                    if (is == null) throw new IOException("无法打开Content Uri输入流");

                    source = Okio.source(is);
                    long totalWritten = 0;
                    long bytesRead;
                    // Each pass moves up to 8192 bytes into the sink buffer and flushes, so
                    // progress counts bytes handed to the connection. For a 20000-byte file with
                    // full reads, progress reports 8192, 16384 and 20000, and done is true only on
                    // the last.
                    while ((bytesRead = source.read(sink.buffer(), 8192)) != -1) {
                        totalWritten += bytesRead;
                        sink.flush();
                        if (progressListener != null) {
                            progressListener.onProgress(totalWritten, fileSize,
                                    totalWritten == fileSize);
                        }
                    }
                } finally {
                    // Both are closed in finally, so the URI stream is released even when the
                    // write fails.
                    if (source != null) source.close();
                    if (is != null) is.close();
                }
            }
        };
    }

    /**
     * Tolerates null and swallows IOException, so cleanup inside catch blocks cannot throw and
     * skip the failure callback.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Synchronized lazy creation gives all threads one instance and so one base client.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * On success the caller owns the open Response and must close it or fully consume its body. On
     * a non-2xx status it is closed here before the IOException is thrown.
     */
    public Response fetchResponse(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        return response;
    }

    /**
     * Returns at once; the callback methods run later on OkHttp's worker thread, not on the
     * caller's thread.
     */
    public void downloadWithProgress(String url, final String savePath, final ProgressCallback callback) {

        // Adapts the three-argument listener to ProgressCallback and drops the done flag.
        final DownloadProgressListener progressListener = new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                callback.onProgress(bytesRead, contentLength);
            }
        };

        Request request = new Request.Builder()
                .url(url)
                .build();

        // The network interceptor wraps each network response body in ProgressResponseBody with
        // the listener above. The copy loop below also calls callback.onProgress itself.
        OkHttpClient progressClient = httpClient.newBuilder()
                .readTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .connectTimeout(50, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(),
                                        progressListener)).build();
                    }
                })
                .build();

        progressClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures end here; the IOException is dropped and only the
                // localized download_failed text is passed on.
                callback.onFailure(CommonUtils.getContext().getResources()
                        .getString(R.string.download_failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    // OkHttp reports -1 when the server sends no length, so total in onProgress
                    // can be -1.
                    long total = response.body().contentLength();
                    inputStream = response.body().byteStream();

                    // Missing parent directories are created before the file is opened;
                    // FileOutputStream then truncates any existing file at savePath.
                    File parentFile = new File(savePath).getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    outputStream = new FileOutputStream(savePath);
                    long sum = 0;
                    int len;
                    byte[] buf = new byte[2048];
                    // Copies in 2048-byte chunks and reports the running sum. A 5000-byte body
                    // read in full chunks reports 2048, 4096 and 5000.
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                        sum += len;
                        callback.onProgress(sum, total);
                    }

                    inputStream.close();
                    outputStream.close();
                    // The result is the file at savePath, so onSuccess receives an empty string.
                    callback.onSuccess("");
                } catch (Exception e) {
                    // Any exception during the copy closes the output and the response and deletes
                    // the partial file, so no truncated file stays at savePath.
                    closeQuietly(outputStream);
                    closeQuietly(response);
                    new File(savePath).delete();
                    callback.onFailure(CommonUtils.getContext().getResources()
                            .getString(R.string.download_failed));
                }
            }
        });
    }

    /**
     * params is appended after "?" exactly as given, with no encoding, so the caller passes an
     * already encoded query such as "a=1&b=2"; an empty params leaves a trailing "?". headers must
     * be non-null, and addHeader keeps repeated names as separate headers.
     */
    public String getWithParams(String baseUrl, String params,
                                Map<String, String> headers) throws IOException {
        final String url = baseUrl + "?" + params;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        Request request = requestBuilder.build();

        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        // string() reads the whole body into memory and closes the response.
        return response.body().string();
    }

    /**
     * timeout is in seconds for connect, write and read on a one-off client; OkHttp treats 0 as no
     * timeout.
     */
    public String getWithTimeout(int timeout, String baseUrl, String params) throws IOException {
        String url = baseUrl + "?" + params;
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient client = httpClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();

        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        return response.body().string();
    }

    /**
     * Same URL building and status check as getWithParams, without headers, on the shared
     * 60-second client.
     */
    public String getText(String baseUrl, String params) throws Exception {
        String url = baseUrl + "?" + params;
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        return response.body().string();
    }

    /**
     * Builds a one-off client that passes timeout seconds to the connect, write and read timeouts. The shared client keeps
     * its 60-second values.
     */
    public String postWithTimeout(int timeout, String json, String url) throws IOException {
        OkHttpClient upload = httpClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();

        // The body is encoded as UTF-8, the charset named in jsonMediaType.
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // execute runs outside the try, so if it throws there is no response to close.
        Response response = upload.newCall(request).execute();

        try {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            InputStream inputStream = response.body().byteStream();
            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            char[] c = new char[4096];
            StringBuilder sb = new StringBuilder();
            int len;
            while ((len = reader.read(c)) != -1) sb.append(new String(c, 0, len));

            return sb.toString();
        } catch (IOException e) {
            throw new IOException("Unexpected code " + response);
        } finally {
            response.close();
        }
    }

    /**
     * The xmEncode header is sent as "1" when the flag is set and as an empty value otherwise; the
     * body is labelled JSON whatever it contains.
     */
    public String postText(String content, String url, boolean xmEncode) throws IOException {
        RequestBody body = RequestBody.create(jsonMediaType, content);
        Request request = new Request.Builder()
                .addHeader("xmEncode", xmEncode ? "1" : "")
                .url(url)
                .post(body)
                .build();

        Response response = httpClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            InputStream inputStream = response.body().byteStream();
            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            char[] c = new char[4096];
            StringBuilder sb = new StringBuilder();
            int len;
            while ((len = reader.read(c)) != -1) sb.append(new String(c, 0, len));
            return sb.toString();
        } catch (IOException e) {
            throw new IOException("Unexpected code " + response);
        } finally {
            response.close();
        }
    }

    /**
     * FormBody URL-encodes keys and values, and the map's iteration order sets the order of the
     * fields; params must be non-null.
     */
    public String postForm(Map<String, String> params, String url) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Response response = httpClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            InputStream inputStream = response.body().byteStream();
            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            char[] c = new char[4096];
            StringBuilder sb = new StringBuilder();
            int len;
            while ((len = reader.read(c)) != -1) sb.append(new String(c, 0, len));
            return sb.toString();
        } catch (IOException e) {
            throw new IOException("Unexpected code " + response);
        } finally {
            response.close();
        }
    }

    /**
     * Blocks for up to 8 seconds per timeout, so it is called off the main thread. It returns true
     * only for a 2xx answer from a fixed external URL, and any IOException gives false.
     */
    public boolean checkConnection() {
        String url = "http://www.baidu.com";

        OkHttpClient pingClient = httpClient.newBuilder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = pingClient.newCall(request).execute();
            boolean successful = response.isSuccessful();
            response.close();

            return successful;

        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The isNetworkConnected check fails fast without a request. Past it the whole download runs
     * synchronously, so every callback fires on the caller's thread.
     */
    public void downloadFileIfOnline(String url, String savePath, ProgressCallback callback) {
        if (!CommonUtils.isNetworkConnected()) {
            callback.onFailure(CommonUtils.getContext().getResources()
                    .getString(R.string.no_network));
            return;
        }

        Response response = null;
        FileOutputStream outputStream = null;
        try {
            // A non-2xx status arrives as an IOException from fetchResponse, so response stays
            // null and the catch below handles it like a copy failure.
            response = fetchResponse(url);

            long total = response.body().contentLength();
            InputStream inputStream = response.body().byteStream();
            File parentFile = new File(savePath).getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            outputStream = new FileOutputStream(savePath);
            long sum = 0;
            int len;
            byte[] buf = new byte[2048];
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
                sum += len;
                callback.onProgress(sum, total);
            }

            inputStream.close();
            outputStream.close();
            callback.onSuccess("");
        } catch (IOException e) {
            closeQuietly(outputStream);
            closeQuietly(response);
            new File(savePath).delete();
            callback.onFailure(CommonUtils.getContext().getResources()
                    .getString(R.string.download_failed));
        }
    }

    /**
     * Posts JSON with the XMVersion header on a one-off client with 40-second timeouts, then
     * records the server's appCenterVersion header before the status is checked.
     */
    public String postWithVersionCheck(String json, String url) throws IOException {

        OkHttpClient upload = httpClient.newBuilder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        final RequestBody body = RequestBody.create(jsonMediaType, json);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("XMVersion", "Android-9.4")
                .post(body)
                .build();

        Response response = upload.newCall(request).execute();

        String appCenterVersion = response.header("appCenterVersion");
        // A non-empty header that differs from the value stored under the current user key is
        // saved and triggers a "refresh_html" broadcast. For example, stored "3" and header "4"
        // save "4" and broadcast once; a later response with "4" does nothing.
        if (!TextUtils.isEmpty(appCenterVersion) && !CommonUtils.getSharedPrefString(
                CommonUtils.getContext(), CommonUtils.getUserKey(),
                "appCenterVersion", "").equals(appCenterVersion)) {
            CommonUtils.putStringPreference(CommonUtils.getContext(), CommonUtils.getUserKey(),
                    "appCenterVersion", appCenterVersion);
            CommonUtils.getContext().sendBroadcast(new Intent("refresh_html"));
        }

        try {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

            InputStream inputStream = response.body().byteStream();
            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            char[] c = new char[4096];
            StringBuilder sb = new StringBuilder();
            int len;
            while ((len = reader.read(c)) != -1) sb.append(new String(c, 0, len));

            return sb.toString();
        } catch (IOException e) {
            throw new IOException("Unexpected code " + response);
        } finally {
            response.close();
        }
    }

    public void uploadFile(String url, String fileOrUri, ProgressCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileOrUri)) {
            callback.onFailure("参数异常");
            return;
        }

        final UploadProgressListener progressListener = new UploadProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                callback.onProgress(bytesWritten, contentLength);
            }
        };

        // A random boundary per request keeps it from appearing by chance in the uploaded bytes.
        String boundary = "-----" + UUID.randomUUID().toString();
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM);

        try {
            if (fileOrUri.startsWith("content://")) {
                Uri fileUri = Uri.parse(fileOrUri);
                String fileName = UriFileUtils.getDisplayName(CommonUtils.getContext(), fileUri);
                if (TextUtils.isEmpty(fileName)) {
                    // With no display name available, the part is named from the current time in
                    // milliseconds with a .jpg suffix, whatever the content type.
                    fileName = "file_" + System.currentTimeMillis() + ".jpg";
                }

                long fileSize = UriFileUtils.getFileSize(CommonUtils.getContext(), fileUri);
                // A size of 0 or less is rejected because createUriRequestBody declares that size
                // as the body's length.
                if (fileSize <= 0) {
                    callback.onFailure("获取文件大小失败");
                    return;
                }

                RequestBody uriRequestBody = createUriRequestBody(
                        CommonUtils.getContext(), fileUri, fileSize, progressListener);

                builder.addFormDataPart("file", fileName, uriRequestBody);

            } else {
                File file = new File(fileOrUri);
                if (!file.exists() || !file.isFile()) {
                    callback.onFailure("文件不存在");
                    return;
                }

                // A null media type means the part carries no Content-Type header.
                RequestBody fileBody = RequestBody.create(null, file);

                RequestBody progressRequestBody = new ProgressRequestBody(fileBody, progressListener);
                builder.addFormDataPart("file", file.getName(), progressRequestBody);
            }

            MultipartBody multipartBody = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(multipartBody)
                    .build();

            OkHttpClient client = httpClient.newBuilder()
                    .readTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .connectTimeout(50, TimeUnit.SECONDS).build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    callback.onFailure("上传失败：" + e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // A non-2xx status or missing body is reported with the status code; otherwise
                    // the body text goes to onSuccess.
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onFailure("上传失败：状态码" + response.code());
                    } else {
                        String responseStr = response.body().string();
                        callback.onSuccess(responseStr);
                    }
                    // Runs after either branch; on success string() has already closed the body.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure("上传异常：" + e.getMessage());
        }
    }

}
