/*
 * Wraps one ImageView in a RelativeLayout and sizes it and sets its background from XML
 * attributes. Width and height default to 30dp and the background to a key background drawable.
 * The attribute constructor reads the styled attributes into the fields first and only then calls
 * initView, because initView applies whatever the fields hold at that moment.
 */
package com.caltavex.hollyphonesdk_a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.hollyphonesdk_a.R;
import com.caltavex.hollyphonesdk_a.core.AppUtils;

public class InsideImageView extends RelativeLayout {

    /**
     * Field initializers run after super(...) returns, so getContext() is already valid here and
     * the 30dp defaults are set before the attribute constructor overrides them.
     */
    public float insideWidth = AppUtils.dp2px(getContext(), 30);//view内部ImageView的宽
    public float insideHeight = AppUtils.dp2px(getContext(), 30);//view内部ImageView的高
    public int insideDrawable;//内部图标id资源
    public ImageView iconView;//内部图标

    /**
     * With this constructor insideDrawable stays 0, so initView clears the icon's background.
     */
    public InsideImageView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        View view = inflate(context, R.layout.view_inside_imageview, this);
        iconView = view.findViewById(R.id.img_view_inside_imageview);
        RelativeLayout.LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = (int) insideWidth;
        params.height = (int) insideHeight;
        iconView.setLayoutParams(params);
        iconView.setBackgroundResource(insideDrawable);
    }

    /**
     * Changes only the view; the insideDrawable field keeps its old value.
     */
    public void setInsideDrawable(int res) {
        iconView.setBackgroundResource(res);
    }

    public InsideImageView(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PJSip_SDK_InsideImageView);
        insideWidth = attributes.getDimension(R.styleable.PJSip_SDK_InsideImageView_insideWidth, insideWidth);
        insideHeight = attributes.getDimension(R.styleable.PJSip_SDK_InsideImageView_insideHeight, insideHeight);
        insideDrawable = attributes.getResourceId(R.styleable.PJSip_SDK_InsideImageView_insideDrawable,
                R.drawable.phone_key_background_normal);

        attributes.recycle();

        initView(context);
    }
}
