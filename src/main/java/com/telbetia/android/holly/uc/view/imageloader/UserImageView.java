/*
 * An avatar ImageView: each load reapplies its loader's user preset of circle crop and one
 * placeholder, then any placeholder or transform set since the previous load, then loads into
 * itself. Both flags are cleared after each load, so setter values apply to one load only.
 */
package com.telbetia.android.holly.uc.view.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class UserImageView extends ImageView {
    private String transformType;
    private int placeholderRes = 0;
    private int size = 0;
    private GlideImageLoader imageLoader;
    /**
     * Set by setPlaceholder and cleared after every load, so a placeholder must be set again
     * before each load that needs it.
     */
    private boolean placeholderSet = false;
    private boolean transformSet = false;

    public UserImageView(Context context) {
        super(context);
    }

    public UserImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserImageView setSize(int size) {
        this.size = size;
        return this;
    }

    public UserImageView setPlaceholder(int res) {
        placeholderSet = true;
        placeholderRes = res;
        return this;
    }

    public UserImageView setTransform(String transformType) {
        transformSet = true;
        this.transformType = transformType;
        return this;
    }

    public void load(Context context, Object object) {
        loadWithThumbnail(context, object, null);
    }

    public void loadWithThumbnail(Context context, Object object, Object thumbnail) {
        imageLoader.applyUserDefaults();
        if (placeholderRes != 0 && placeholderSet) {
            imageLoader.setPlaceholder(placeholderRes).setErrorRes(size == 0 ? placeholderRes : size);
        }
        // Falls back to circle-crop when no transform was set since the last load or the set value
        // is null or empty.
        if (TextUtils.isEmpty(transformType) || !transformSet) imageLoader.applyTransform(GlideImageLoader.CIRCLE_CROP);
        else imageLoader.applyTransform(transformType);
        imageLoader.loadWithThumbnail(context, object, this, thumbnail);
        this.transformSet = false;
        this.placeholderSet = false;
    }

    /**
     * Only writes the preset into the loader; it takes effect at the next load.
     */
    public UserImageView applyUserDefaults() {
        imageLoader.applyUserDefaults();
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageLoader = new GlideImageLoader();
    }


}
