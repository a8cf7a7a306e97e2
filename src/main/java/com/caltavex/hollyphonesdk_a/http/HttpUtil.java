/*
 * Thin HTTP layer over HttpURLConnection. Blocking post and get return the body of a 200 reply or
 * throw. postAsync and getAsync run those on a new thread per call and route the outcome to a
 * Callback. uploadFile sends a multipart file on its own thread and reports progress. Callbacks
 * run on these worker threads, never on the caller's. readStream drains a stream into a String and
 * returns null on read errors, which post and get turn into an exception.
 */
package com.caltavex.hollyphonesdk_a.http;

import android.util.Log;

import com.caltavex.hollyphonesdk_a.callback.Callback;
import com.caltavex.hollyphonesdk_a.callback.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

    public static String readText(InputStream in) throws IOException {
        // Despite the throws clause, a read failure comes back as null, because readStream catches
        // it.
        return readStream(in);
    }

    /**
     * post请求
     *
     * @param url 服务器接口地址
     * @return 返回结果
     */
    public static String post(String url, String content, Map<String, String> requestParams) throws Exception {
        HttpURLConnection conn = null;
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] postData = content.getBytes();
            URL httpUrl = new URL(url);

            conn = (HttpURLConnection) httpUrl.openConnection();
            // Both the connect and read timeouts are 20 seconds.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // Each map entry becomes an extra header added after Content-Type; a null or empty map
            // adds none.
            if (requestParams != null && requestParams.size() != 0) {
                for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            conn.connect();

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(postData);
            out.flush();
            out.close();

            // Reading the status after the body is closed completes the exchange. Only exactly 200
            // succeeds; 201 or 204 throw "Request Failed" and their bodies are never read.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                String response = readStream(in);
                if (response == null) {
                    throw new Exception("No Response");
                }

                return response;
            } else {
                throw new Exception("Request Failed");
            }

        } catch (Exception e) {
            // Every failure, including the two thrown above, is rethrown with a "Request
            // Exception:" prefix, e.g. "Request Exception:Request Failed". The original type and
            // cause are dropped.
            throw new Exception("Request Exception:" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 执行Get请求
     *
     * @param url
     * @return
     * @throws Exception
     */
    public static String get(String url, Map<String, String> requestParams) throws Exception {
        HttpURLConnection conn = null;

        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Unlike post, GET responses may come from the cache.
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            if (requestParams != null && requestParams.size() != 0) {
                for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();

                String response = readStream(in);
                if (response == null) {
                    throw new Exception("No Response");
                }
                return response;
            } else {
                throw new Exception("Request Failed");
            }

        } catch (Exception e) {
            throw new Exception("Request Exception:" + e.getMessage());
        } finally {
            if (conn != null) {
                Log.i("CallSdk", "");
                conn.disconnect();
            }
        }
    }

    /***
     * 采用HttpURLConnection的post方式上传文件
     */
    public static void uploadFile(String mActionUrl, String filePath, String fileName, UploadCallback callback) {
        // Returns at once; the callback is invoked on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    File file = new File(filePath); // 要上传的文件
                    URL url = new URL(mActionUrl);// 采用HTTP POST方法上传
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setUseCaches(false);
                    con.setConnectTimeout(20000);
                    con.setReadTimeout(20000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("connection", "Keep-Alive");
                    con.setRequestProperty("Accept-Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
                    DataOutputStream out = new DataOutputStream(con.getOutputStream());
                    out.writeBytes("");
                    // The part's form-field name and file name are both set to fileName.
                    String headerInfo = "Content-Disposition: form-data;"
                            + " name=\"" + fileName + "\";"
                            + " filename=\"" + fileName + "\"; ";
                    out.writeBytes(headerInfo + "\r\n" + "Content-Type: application/octet-stream" + "\r\n\r\n");
                    FileInputStream in = new FileInputStream(file);

                    long fileLength = file.length();//获取文件大小
                    long len = 0;//进度
                    byte[] bufferOut = new byte[1024];
                    int bytes = 0;
                    DataInputStream dis = new DataInputStream(new FileInputStream(file));
                    // Copies 1 KB at a time and calls onProgress after each chunk with bytes sent
                    // so far and the total. A 2500-byte file reports 1024, 2048 and then 2500.
                    while ((bytes = dis.read(bufferOut)) != -1) {
                        out.write(bufferOut, 0, bytes);
                        len += bytes;
                        callback.onProgress(len, fileLength);
                    }
                    out.writeBytes("\r\n");
                    out.flush();
                    out.writeBytes("");
                    out.flush();
                    //关闭流
                    in.close();
                    // As in post, only HTTP 200 counts as success, and an unreadable body also
                    // leads to onFailure.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String response = readStream(con.getInputStream());
                        if (response != null) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                    con.disconnect();

                } catch (IOException e) {
                    // Only IOException is turned into onFailure here.
                    callback.onFailure();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();

    }

    public static void postAsync(final String url, final String content, final Map<String, String> requestParams, final Callback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // If callback.onSuccess itself throws, the catch below also calls onFailure on
                    // the same callback.
                    response = post(url, content, requestParams);
                    callback.onSuccess(response);
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        }).start();
    }

    public static void getAsync(final String url, final Map<String, String> requestParams, final Callback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // If callback.onSuccess itself throws, the catch below also calls onFailure on
                    // the same callback.
                    response = get(url, requestParams);
                    callback.onSuccess(response);
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 读取流数据
     *
     * @return
     */
    public static String readStream(InputStream in) throws IOException {
        try {
            // The whole body is buffered in memory, read 1 KB at a time.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            out.close();
            in.close();
            // Decoded with the platform default charset.
            return out.toString();
        } catch (Exception e) {
            // Any exception, including one raised while closing, yields null instead of
            // propagating.
            return null;
        }
    }

}
