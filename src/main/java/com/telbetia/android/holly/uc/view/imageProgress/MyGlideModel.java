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

import n.b0;
import n.d0;

/**
 * Glide's annotation processor registers this class as the app's generated module; Glide allows at
 * most one AppGlideModule per app.
 */
@GlideModule
public class MyGlideModel extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Image requests go through a client that tracks progress and sends a Referer header
        b0 okHttpClient = new b0.a()
                .c(new ProgressInterceptor())
                .c(chain -> {
                    d0 request = chain.request();
                    d0 requestNew = request
                            .n()
                            .n("Referer", "https://images.example")
                            .p(request.m(), request.f())
                            .b();
                    return chain.c(requestNew);
                })
                .f();
        // replace drops every loader registered earlier for GlideUrl to InputStream, so all
        // GlideUrl image loads use the client built above.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false keeps Glide from reading GlideModule entries from the manifest, so only
        // this annotated module configures it.
        return false;
    }
}
