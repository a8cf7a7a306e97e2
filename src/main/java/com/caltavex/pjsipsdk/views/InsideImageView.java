/*
 * Wraps one inflated ImageView inside a RelativeLayout so the outer layout shows the press effect
 * while the inner image keeps a fixed size and background. The instance initializer sets 30dp
 * defaults, and the attribute constructor may replace width, height and drawable from XML.
 * initView then applies those fields to the inner image, so the fields must be filled before
 * initView runs.
 */
package com.caltavex.pjsipsdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.pjsipsdk.R;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;

/**
 * <p>类型：InsideImageView</p>
 * <p>描述：自定义控件，实现嵌套，主要解决点击效果，但是触摸点不在按钮上，点击仍然有效果问题</p>
 * <p>实现逻辑：inflate新布局，把参数传进此调新布局中，新布局无消耗，点击效果在最外层，最外层点击时，即有灰色效果</p>
 *
 */

public class InsideImageView extends RelativeLayout {

	private ImageView img;
	private float insideWidth;
	private float insideHeight;
	private int insideDrawable;

	public InsideImageView(Context context) {
		super(context);
		initView(context);
	}

	{
		insideWidth = PJSipCommonUtils.dipToPixels(getContext(), 30);
		insideHeight = PJSipCommonUtils.dipToPixels(getContext(), 30);
	}

	/***
	 * 加载布局
	 *
	 * @param context
	 */
	private void initView(Context context) {
		// Attaches the inflated layout to this view as its parent; the size and background applied
		// below come from the fields, which must already hold their final values.
		View inflate = View.inflate(context, R.layout.view_inside_imageview, this);
		img = (ImageView) inflate.findViewById(R.id.img_view_inside_imageview);
		//设置宽高
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
		layoutParams.width = (int) insideWidth;
		layoutParams.height = (int) insideHeight;
		img.setLayoutParams(layoutParams);
		//设置背景
		img.setBackgroundResource(insideDrawable);
	}

	/***
	 * 修改背景
	 *
	 * @param insideDrawable 背景
	 */
	public void setInsideDrawable(int insideDrawable) {
		// Changes only the shown background; the insideDrawable field keeps its earlier value.
		img.setBackgroundResource(insideDrawable);
	}

	public InsideImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//拿到参数
		TypedArray traa = context.obtainStyledAttributes(attrs, R.styleable.PJSip_SDK_InsideImageView);
		//1，参数名；2，默认值；
		insideWidth = traa.getDimension(R.styleable.PJSip_SDK_InsideImageView_insideWidth, insideWidth);
		//1，参数名；2，默认值；
		insideHeight = traa.getDimension(R.styleable.PJSip_SDK_InsideImageView_insideHeight, insideHeight);
		//1，参数名；2，默认值；
		insideDrawable = traa.getResourceId(R.styleable.PJSip_SDK_InsideImageView_insideDrawable, R.drawable.phone_key_background_normal);
		traa.recycle();
		// Called after the attributes are read so the inner image gets the XML size and drawable
		// rather than only the defaults.
		initView(context);
	}
}
