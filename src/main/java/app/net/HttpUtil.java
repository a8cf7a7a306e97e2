package app.net;

import com.caltavex.sdk.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 异步 HTTP：每个请求在自己的线程里执行，结果只经回调返回
 */
public class HttpUtil {

    public static void postJson(final String url, final String json, final Map<String, String> headers, final Callback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = com.caltavex.hollyphonesdk_a.http.HttpUtil.post(url, json, headers);
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                    return;
                }
                callback.onSuccess(response);
            }
        }).start();
    }

    public static void get(final String url, final Map<String, String> headers, final Callback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = com.caltavex.hollyphonesdk_a.http.HttpUtil.get(url, headers);
                } catch (Exception e) {
                    callback.onFailure(e.getMessage());
                    return;
                }
                callback.onSuccess(response);
            }
        }).start();
    }

    public static void uploadFile(String url, String filePath, String fileName, UploadListener listener) {
        com.caltavex.hollyphonesdk_a.http.HttpUtil.uploadFile(url, filePath, fileName, listener);
    }

    /**
     * 下载到 path，成功时回调 path
     */
    public static void download(final String url, final String path, final Callback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("Request Failed");
                    }
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                } catch (Exception e) {
                    new File(path).delete();
                    callback.onFailure(e.getMessage());
                    return;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                callback.onSuccess(path);
            }
        }).start();
    }
}
