/*
 * Layout that inflates view_inside_imageview and sizes its single image view from XML attributes,
 * with a 30 dp square as the default. The image view's background comes from the same attributes,
 * falling back to the xm drawable when the attribute is missing.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;

public class InsideImageView extends RelativeLayout {
    /**
     * Defaults use the app-wide context from CommonUtils, not the constructor's.
     */
    private float width = CommonUtils.dpToPx(CommonUtils.getContext(), 30);
    private float height = CommonUtils.dpToPx(CommonUtils.getContext(), 30);
    private ImageView imageView;
    private int backgroundRes;
    /**
     * Views built in code keep the 30 dp size and a background resource of 0, so no background is
     * set.
     */
    public InsideImageView(Context context) {
        super(context);
        initView(context);
    }
    public InsideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InsideImageView);
        /**
         * 布局文件属性（按styleable下标读取）
         */
        width = ta.getDimension(2, width);
        height = ta.getDimension(1, height);
        backgroundRes = ta.getResourceId(0, R.drawable.xm);
        ta.recycle();
        initView(context);
    }
    private void initView(Context context) {
        View.inflate(context, R.layout.view_inside_imageview, this);
        imageView = (ImageView) findViewById(R.id.img_view_inside_imageview);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(backgroundRes);
    }
}
