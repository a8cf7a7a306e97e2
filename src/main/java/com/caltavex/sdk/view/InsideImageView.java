/*
 * Shows one ImageView inside a RelativeLayout, sized and given a background picture from the
 * insideWidth, insideHeight and insideDrawable XML attributes. The attribute constructor fills
 * width, height and drawableRes first and initView then applies them, so those fields must be set
 * before initView runs; later picture changes go through setInsideDrawable.
 */
package com.caltavex.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.sdk.R;

import app.platform.AppUtils;

/**
 * 内嵌图片，尺寸和图片可通过属性设置
 */

public class InsideImageView extends RelativeLayout {
    public ImageView imageView;
    /**
     * Default size of 30dp converted to pixels; used as-is when the view is built in code or the
     * attribute is absent.
     */
    public float width = AppUtils.dpToPx(getContext(), 30);
    public float height = AppUtils.dpToPx(getContext(), 30);
    public int drawableRes;
    public InsideImageView(Context context) {
        super(context);
        initView(context);
    }

    public InsideImageView(Context context, AttributeSet attrs){
        super(context,attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InsideImageView);
        width= typedArray.getDimension(R.styleable.InsideImageView_insideWidth,width);
        height= typedArray.getDimension(R.styleable.InsideImageView_insideHeight,height);
        // Falls back to the caltavex_user picture when insideDrawable is not set. The one-argument
        // constructor skips this, so drawableRes stays 0 there.
        drawableRes = typedArray.getResourceId(R.styleable.InsideImageView_insideDrawable, R.mipmap.caltavex_user);
        typedArray.recycle();
        initView(context);
    }
    public final void initView(Context context) {
        View convertView = View.inflate(context, R.layout.view_inside_imageview, this);
        imageView = convertView.findViewById(R.id.img_view_inside_imageview);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        // The float size is truncated by the cast, so 30.6px becomes 30px.
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(drawableRes);
    }


    /**
     * Needs initView to have run, as it writes straight to imageView.
     */
    public void setInsideDrawable(int drawable){
        drawableRes=drawable;
        imageView.setBackgroundResource(drawable);
    }
}
