/*
 * An ImageView that keeps load settings from chained setters and, on each load, writes them into
 * its own GlideImageLoader before loading into itself. The loader is created in onFinishInflate,
 * so loads work only after the view has been inflated from a layout, and the loader's options keep
 * settings from earlier loads.
 */
package com.telbetia.android.holly.uc.view.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;

@SuppressLint("AppCompatCustomView")
public class NormalImageView extends ImageView {
    private String transformType;
    private int placeholderRes = 0;
    /**
     * When null, each load applies the loader's default preset; otherwise these options are merged
     * into the loader's.
     */
    private RequestOptions options;
    private int size = 0;
    private int roundedCorners = 0;
    private GlideImageLoader imageLoader;


    public NormalImageView(Context context) {
        super(context);
    }

    public NormalImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NormalImageView setSize(int size) {
        this.size = size;
        return this;
    }

    public NormalImageView setPlaceholder(int res) {
        placeholderRes = res;
        return this;
    }


    public NormalImageView setTransform(String transformType) {
        this.transformType = transformType;
        return this;
    }

    public NormalImageView setOptions(RequestOptions options) {
        this.options = options;
        return this;
    }

    public NormalImageView setRoundedCorners(int roundedCorners) {
        this.roundedCorners = roundedCorners;
        return this;
    }

    public void load(Context context, Object object) {
        loadWithThumbnail(context, object, null);
    }

    public void loadWithThumbnail(Context context, Object object, Object thumbnail) {
        if (options == null) {
            imageLoader.applyDefaults();
        } else {
            imageLoader.applyOptions(options);
        }
        // Zero means no custom placeholder, leaving whatever the preset or merged options set.
        if (placeholderRes != 0) {
            imageLoader.setPlaceholder(placeholderRes).setErrorRes(size == 0 ? placeholderRes : size);
        }
        // Without a transform type, center-crop is requested after the preset.
        if (!TextUtils.isEmpty(transformType)) imageLoader.applyTransform(transformType);
        else imageLoader.applyTransform(GlideImageLoader.CENTER_CROP);
        // Zero means no rounding; the corners are requested after the crop.
        if (roundedCorners != 0) imageLoader.setRoundedCorners(roundedCorners);
        imageLoader.loadWithThumbnail(context, object, this, thumbnail);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageLoader = new GlideImageLoader();
    }


}
