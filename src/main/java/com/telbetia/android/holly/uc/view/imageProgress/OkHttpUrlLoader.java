/*
 * Lets Glide fetch GlideUrl models over OkHttp. The Factory hands each loader it builds one
 * Call.Factory, and each loader wraps a URL in an OkHttpStreamFetcher that returns the body as an
 * InputStream.
 */
package com.telbetia.android.holly.uc.view.imageProgress;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory callFactory;

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile lets the double-checked creation below publish a fully built client to other
         * threads.
         */
        private static volatile Call.Factory defaultCallFactory;

        private final Call.Factory callFactory;

        private static Call.Factory getDefaultCallFactory() {

            // With no arguments given, all such factories share one client, created on first use.
            if (defaultCallFactory == null) {
                synchronized (Factory.class) {
                    if (defaultCallFactory == null) {
                        defaultCallFactory = new OkHttpClient();
                    }
                }
            }
            return defaultCallFactory;
        }


        public Factory() {

            this(getDefaultCallFactory());

        }

        /**
         * Pass a client that carries ProgressInterceptor here if downloads through this loader
         * should report progress. The default client has no interceptors.
         */
        public Factory(Call.Factory callFactory) {

            this.callFactory = callFactory;

        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {

            // Each loader built here shares this factory's client.
            return new OkHttpUrlLoader(callFactory);

        }

        @Override
        public void teardown() {


        }

    }


    /**
     * Constructor for a new OkHttpUrlLoader that runs requests using the given client.
     *
     * @param client An {@link Call.Factory} to use to execute requests.
     */

    public OkHttpUrlLoader(Call.Factory client) {
        this.callFactory = client;
    }


    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl also serves as the cache key. Width, height and options do not change the
        // fetch.
        return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl without inspecting it.
        return true;
    }
}
