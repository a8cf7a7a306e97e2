package com.telbetia.android.holly.uc.view.imageProgress;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import n.b0;

/**
 * Loads GlideUrl models as input streams, fetching each one through the given call factory.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final n.e_2.a callFactory;

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory2 implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static volatile n.e_2.a defaultCallFactory;

        private final n.e_2.a callFactory;

        private static n.e_2.a getDefaultCallFactory() {

            // Double-checked locking. The volatile field lets the unlocked read see a fully built
            // instance. The lock ensures only one b0 is created, and all default factories share
            // it.
            if (defaultCallFactory == null) {
                synchronized (Factory2.class) {
                    if (defaultCallFactory == null) {
                        defaultCallFactory = new b0();
                    }
                }
            }
            return defaultCallFactory;
        }


        public Factory2() {

            this(getDefaultCallFactory());

        }

        public Factory2(n.e_2.a callFactory) {

            this.callFactory = callFactory;

        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {

            // Every loader built here shares this factory's callFactory.
            return new OkHttpUrlLoader(callFactory);

        }

        @Override
        public void teardown() {


        }

    }


    /**
     * Constructor for a new OkHttpUrlLoader that runs requests using the given client.
     *
     * @param client An {@link n.e_2.a} to use to execute requests.
     */

    public OkHttpUrlLoader(n.e_2.a client) {
        this.callFactory = client;
    }


    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl without checking its scheme or host.
        return true;
    }
}
