/*
 * Blocking and background HTTP helpers built on HttpURLConnection, all with 20-second connect and
 * read timeouts. requestGet and requestPost run on the caller's thread and either return the
 * response body as a string or throw. requestPostAsync and upLoadFileAsync start their own thread
 * and report through callbacks on that thread. Every helper reads the response through
 * streamToString, which returns null when reading fails, and counts only HTTP 200 with a non-null
 * body as success. Each connection is disconnected in a finally block once the call ends.
 */
package com.caltavex.pjsipsdk.net;

import android.util.Log;

import com.caltavex.pjsipsdk.inter.HttpResponseFileCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class PjsipHttp {

    /**
     * GET请求
     */
    public static String requestGet(String url) throws Exception {
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL Url = new URL(url);
            conn = (HttpURLConnection) Url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Caching is allowed for GET, while the POST helpers turn it off.
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            // Only status 200 counts. Any other status, including other 2xx codes, throws Request
            // Failed, and a body that cannot be read throws No Response.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = streamToString(conn.getInputStream());
                if (result == null) {
                    throw new IOException("No Response");
                }
            } else {
                throw new IOException("Request Failed");
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) {
                Log.i("Hollyphone", "关闭连接");
                // disconnect runs on both success and failure, after the body has already been
                // copied into result.
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * POST请求
     */
    public static String requestPost(String url, String urlParams) throws IOException {
        String result = null;
        HttpURLConnection conn = null;
        try {
            // getBytes encodes with the platform default charset, which is UTF-8 on Android.
            byte[] data = urlParams.getBytes();
            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();
            // The body is written after connect, and the stream is closed before getResponseCode,
            // which then waits for the server's reply.
            DataOutputStream dos = new DataOutputStream(
                    conn.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = streamToString(conn.getInputStream());
                if (result == null) {
                    throw new IOException("No Response");
                }
            } else {
                throw new IOException("Request Failed");
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (conn != null) {
                Log.i("Hollyphone", "关闭连接");
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Post请求 异步处理
     *
     * @param baseUrl      请求地址
     * @param params       请求体
     * @param headerParams 请求头，可为空
     * @param callback     结果回调
     */
    public static void requestPostAsync(final String baseUrl, final String params, final Map<String, String> headerParams, final HttpResponseCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    byte[] data = params.getBytes();
                    URL mUrl = new URL(baseUrl);
                    conn = (HttpURLConnection) mUrl.openConnection();
                    // Caller headers are applied first, so the fixed Content-Type set below
                    // replaces any Content-Type given here, because setRequestProperty overwrites
                    // an existing value.
                    if (headerParams != null && headerParams.size() != 0) {
                        Set<Map.Entry<String, String>> entrySet = headerParams.entrySet();
                        for (Map.Entry<String, String> next : entrySet) {
                            conn.setRequestProperty(next.getKey(), next.getValue());
                        }
                    }
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    DataOutputStream dos = new DataOutputStream(
                            conn.getOutputStream());
                    dos.write(data);
                    dos.flush();
                    dos.close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String s = streamToString(conn.getInputStream());
                        if (s != null) {
                            callback.onSuccess(s);
                        } else {
                            callback.onFailure("没有数据返回");
                        }
                    } else {
                        callback.onFailure("返回结果不是200");
                    }
                } catch (Exception e) {
                    // Any exception becomes onFailure with the exception's message, which is null
                    // for exceptions created without one.
                    callback.onFailure(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and decodes it with the default charset.
     * Any read failure returns null, which each caller turns into its own no-response failure.
     */
    private static String streamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 文件异步上传
     *
     * @param url              上传地址
     * @param filePath         文件路径
     * @param MIMEName         表单字段名及文件名
     * @param fileHttpCallback 上传进度及结果回调
     */
    public static void upLoadFileAsync(final String url, final String filePath, final String MIMEName, final HttpResponseFileCallback fileHttpCallback) {
        // Runs on its own thread, so the progress, success and failure callbacks are all invoked
        // on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                FileInputStream filein = null;
                DataInputStream in = null;
                try {
                    File uploadFile = new File(filePath);
                    URL urlConnection = new URL(url);
                    con = (HttpURLConnection) urlConnection.openConnection();
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    // 不使用缓存
                    con.setUseCaches(false);
                    //设置连接主机超时
                    con.setConnectTimeout(20000);
                    //设置接口读取数据超时
                    con.setReadTimeout(20000);
                    con.setRequestMethod("POST"); // 设置为POST情求
                    con.setRequestProperty("connection",
                            "Keep-Alive");
                    con.setRequestProperty("Accept-Charset", "UTF-8");
                    // The boundary is the fixed text *****. The body written below is a single
                    // part: boundary line, part headers, blank line, file bytes, CRLF and the
                    // closing boundary.
                    con.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + "*****");
                    String fileName = MIMEName;
                    String content = "Content-Disposition: form-data; name=\"" + MIMEName
                            + "\"; filename=" + "\"" + fileName + "\"; ";
                    // A missing file reports length 0 here, but opening it below throws
                    // FileNotFoundException, which ends in onFailure. The declared streaming
                    // length is 22 fixed bytes (9 for --*****CRLF, 2 for the trailing CRLF, 11 for
                    // --*****--CRLF) plus the part header and the file size. For example, a
                    // 1000-byte file with a 100-character header declares 1122 bytes. This total
                    // must equal what is written below, and it lets the file stream out without
                    // being buffered in memory first.
                    long totallength = uploadFile.length();
                    // writeBytes emits one byte per char, so each string's length is its byte count.
                    con.setFixedLengthStreamingMode(("--" + "*****" + "\r\n").length()
                            + (content + "\r\nContent-Type: application/octet-stream\r\n\r\n").length()
                            + totallength + "\r\n".length()
                            + ("--" + "*****" + "--" + "\r\n").length());
                    OutputStream output = con.getOutputStream();
                    DataOutputStream out = new DataOutputStream(output);
                    out.writeBytes("--" + "*****" + "\r\n");
                    out.writeBytes(content
                            + "\r\nContent-Type: application/octet-stream\r\n\r\n");
                    filein = new FileInputStream(uploadFile);
                    byte[] bufferOut = new byte[1024];
                    int bytes = 0;
                    long tempLength = 0;
                    in = new DataInputStream(new FileInputStream(uploadFile));
                    // 读入多媒体文件,通过缓冲区向服务发送数据流
                    while ((bytes = in.read(bufferOut)) != -1) {
                        // Progress reports the running total after each chunk; with full reads, a
                        // 2500-byte file gives 1024/2500, 2048/2500, then 2500/2500.
                        out.write(bufferOut, 0, bytes);
                        tempLength = tempLength + bytes;
                        fileHttpCallback.onProcess(tempLength, totallength);
                    }
                    // 在文件末尾写一个\r\n,模式如下
                    out.writeBytes("\r\n");
                    out.flush();
                    // The closing boundary, with its trailing --, ends the multipart body and is
                    // included in the declared length.
                    out.writeBytes("--" + "*****" + "--" + "\r\n");
                    out.flush();
                    filein.close();
                    in.close();
                    // Only status 200 with a readable body reaches onSuccess, and the raw reply
                    // text is passed on without parsing.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String s = streamToString(con.getInputStream());
                        if (s != null) {
                            fileHttpCallback.onSuccess(s);
                        } else {
                            fileHttpCallback.onFailure();
                        }
                    } else {
                        fileHttpCallback.onFailure();
                    }
                } catch (IOException e) {
                    // Only IOException is caught here, so onFailure carries no detail, and other
                    // exceptions, including those thrown by the callbacks, are not routed to it.
                    fileHttpCallback.onFailure();
                } finally {
                    // The streams are closed again here so they are released when an exception
                    // interrupts the upload; closing an already closed FileInputStream has no
                    // further effect.
                    if (filein != null) {
                        try {
                            filein.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }
}
