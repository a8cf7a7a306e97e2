/*
 * Wraps each OkHttp response body so that reading it reports progress to a listener registered
 * under the request's URL.
 */
package com.telbetia.android.holly.uc.view.imageProgress;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProgressInterceptor implements Interceptor {
    /**
     * Keys must match request.url().toString() exactly, or the response body finds no listener.
     */
    public static final Map<String, ProgressListener> listeners = Collections.synchronizedMap(new HashMap<String, ProgressListener>());

    public static void register(String url, ProgressListener listener) {
        listeners.put(url, listener);
    }

    /**
     * Entries stay in this static map until removed here.
     */
    public static void unregister(String url) {
        listeners.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The body is wrapped after proceed, and its listener is looked up at that point.
        // Registering after the response arrives has no effect on it.
        Response response = chain.proceed(request);
        String url = request.url().toString();
        ResponseBody body = response.body();
        return response.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }
}
