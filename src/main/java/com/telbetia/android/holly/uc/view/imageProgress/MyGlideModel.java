/*
 * App-level Glide module: registerComponents routes Glide's URL loads through an OkHttp client,
 * and manifest parsing is turned off so modules declared in the manifest are not picked up. OkHttp
 * runs application interceptors in the order they are added, so ProgressInterceptor wraps the
 * header interceptor and sees the response that comes back through it.
 */
package com.telbetia.android.holly.uc.view.imageProgress;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@GlideModule
public class MyGlideModel extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Adds nothing to the builder beyond what the parent applies.
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Image requests go through a client that tracks progress and sends a Referer header
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ProgressInterceptor())
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request requestNew = request
                            .newBuilder()
                            .header("Referer", "https://images.example")
                            .method(request.method(), request.body())
                            .build();
                    return chain.proceed(requestNew);
                })
                .build();
        // replace removes each existing GlideUrl to InputStream loader, so all URL loads use this
        // client.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
