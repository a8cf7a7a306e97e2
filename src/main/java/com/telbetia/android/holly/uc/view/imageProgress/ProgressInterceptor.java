package com.telbetia.android.holly.uc.view.imageProgress;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import n.d0;
import n.f0;
import n.g0;
import n.w;

public class ProgressInterceptor implements w {
    /**
     * Keys must match request.q().toString() exactly, or the response body finds no listener.
     */
    public static final Map<String, ProgressListener> listeners = new HashMap<>();

    public static void register(String url, ProgressListener listener) {
        listeners.put(url, listener);
    }

    public static void unregister(String url) {
        listeners.remove(url);
    }

    @Override
    public f0 intercept(a chain) throws IOException {
        d0 request = chain.request();
        f0 response = chain.c(request);
        String url = request.q().toString();
        g0 body = response.B();
        return response.b0().b(new ProgressResponseBody(url, body)).c();
    }
}
