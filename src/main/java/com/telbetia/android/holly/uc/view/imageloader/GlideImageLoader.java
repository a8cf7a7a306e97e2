/*
 * Wraps Glide around one RequestOptions object per loader, which chained setters fill with
 * placeholder, error, fallback, size and transform settings before a load method applies it to a
 * request for an ImageView. The mutators change that object in place, hence the ignored results
 * and the CheckResult suppressions, so every setting carries over to later loads from the same
 * loader until it is overwritten. Only loadWithThumbnail attaches a listener, so LoadCallback
 * hears only about loads started there.
 */
package com.telbetia.android.holly.uc.view.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.telbetia.android.holly.uc.R;

public class GlideImageLoader {
    /**
     * Names accepted by applyTransform; a string matching none of these leaves the options
     * unchanged.
     */
    public static final String FIT_CENTER = "fitCenter";
    public static final String CIRCLE_CROP = "circleCrop";
    public static final String CENTER_CROP = "centerCrop";
    public static final String CENTER_INSIDE = "centerInside";
    private static GlideImageLoader instance;
    private RequestOptions options;
    /**
     * Set by setCallback and read only by the listener in loadWithThumbnail; null means nobody is
     * notified.
     */
    private LoadCallback callback;

    @SuppressLint("CheckResult")
    public GlideImageLoader() {
        options = new RequestOptions();
    }

    @SuppressLint("CheckResult")
    public GlideImageLoader setErrorRes(int id) {
        ensureOptions();
        options.error(id);
        return this;
    }

    @SuppressLint("CheckResult")
    public GlideImageLoader ensureOptions() {
        // Every mutator calls this first, so a null options field is replaced rather than
        // dereferenced.
        if (options == null) options = new RequestOptions();
        return this;

    }

    public void loadWithDefaults(Context context, Object object, ImageView imageView) {
        ensureOptions();
        // The presets are written into the held options, so they also apply to later loads;
        // dontAnimate skips Glide's fade when the image arrives.
        Glide.with(context)
                .load(object)
                .apply(options
                        .placeholder(R.drawable.morentupian)
                        .error(R.drawable.morentupian)
                        .fitCenter()
                        .dontAnimate())
                .into(imageView);
    }

    @SuppressLint("CheckResult")
    public void loadResized(Context context, Object object, ImageView imageView, int width, int height) {
        ensureOptions();
        // The override size stays on the held options and also constrains later loads from this
        // loader.
        options.override(width, height);
        Glide.with(context).load(object).apply(options).into(imageView);
    }

    @SuppressLint("CheckResult")
    public void loadWithThumbnail(Context context, Object requestObject, ImageView imageView, Object thumbnail) {
        ensureOptions();
        RequestBuilder<Drawable> builder = Glide.with(context).load(requestObject);
        if (thumbnail != null) {
            // A Float is a size multiplier for the same model, e.g. 0.25f first shows a
            // quarter-size version; any other object becomes a separate request shown until the
            // main one is ready.
            if (thumbnail instanceof Float) {
                builder.apply(options).thumbnail((float) thumbnail);
            } else {
                builder.apply(options)
                        .thumbnail(Glide.with(context).load(thumbnail));
            }
        } else {
            builder.apply(options);
        }
        // Both handlers return false so Glide still puts the resource or error drawable into the
        // view itself, and the callback is posted to the main looper so it runs on the main thread
        // after the listener returns.
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null)
                    new Handler(Looper.getMainLooper()).post(callback::onError);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onReady);
                return false;
            }
        }).into(imageView);
    }

    @SuppressLint("CheckResult")
    public GlideImageLoader setPlaceholder(int res) {
        ensureOptions();
        options.placeholder(res);
        return this;

    }

    @SuppressLint("CheckResult")
    public GlideImageLoader applyDefaults() {
        ensureOptions();
        options.placeholder(R.drawable.morentupian);
        options.error(R.drawable.morentupian);
        options.fallback(R.drawable.loaderror);
        options.fitCenter();
        return this;
    }

    /**
     * Merges the caller's options into the held ones; what they leave unset stays as it was.
     */
    @SuppressLint("CheckResult")
    public GlideImageLoader applyOptions(RequestOptions requestOptions) {
        ensureOptions();
        options.apply(requestOptions);
        return this;
    }

    public GlideImageLoader setCallback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public GlideImageLoader applyTransform(String transform) {
        ensureOptions();
        // The transform must be non-null since equals is called on it; matching is exact and
        // case-sensitive.
        if (transform.equals(FIT_CENTER)) options.fitCenter();
        else if (transform.equals(CENTER_CROP)) options.centerCrop();
        else if (transform.equals(CENTER_INSIDE)) options.centerInside();
        else if (transform.equals(CIRCLE_CROP)) options.circleCrop();
        return this;

    }

    @SuppressLint("CheckResult")
    public void setRoundedCorners(int corner) {
        ensureOptions();
        // The radius is in pixels; unlike the other setters this returns nothing, so it ends a
        // chain.
        options.transform(new RoundedCorners(corner));
    }

    @SuppressLint("CheckResult")
    public GlideImageLoader applyUserDefaults() {
        ensureOptions();
        options.placeholder(R.drawable.user_1);
        options.error(R.drawable.user_1);
        options.fallback(R.drawable.user_1);
        options.circleCrop();
        return this;
    }

    public void resumeRequests(Context context) {
        // onStart resumes the requests of this context's RequestManager, and pauseRequests calls
        // onStop, which pauses them.
        Glide.with(context).onStart();
    }

    public void pauseRequests(Context context) {
        Glide.with(context).onStop();
    }

    public interface LoadCallback {
        void onReady();

        void onError();
    }
}
