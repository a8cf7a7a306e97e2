/*
 * Builds a title bar from one inflated layout, with a centre title, a back area, two right-hand
 * texts and a not-net text, and exposes the found views as public fields. Callers set texts,
 * visibility and click listeners through the setters after construction; visibility toggles use
 * GONE, so hidden items take no layout space.
 */
package com.caltavex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavex.sdk.R;

/**
 * 通用标题栏
 */

public class TitleView extends LinearLayout {

    public TextView titleText, rightText1, rightText2,notNetText;
    public LinearLayout backLayout;

    /**
     * Only the (Context, AttributeSet) constructor exists, so initView runs from it and every
     * field is set once it returns.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public final void initView(Context context) {
        View convertView = View.inflate(context, R.layout.holly_trtc_view_titleview, this);
        titleText = (TextView) convertView.findViewById(R.id.tv_title_TitleView);
        LinearLayout leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_left_TitleView);
        backLayout = (LinearLayout) convertView.findViewById(R.id.ll_back_TitleView);
        LinearLayout rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right_TitleView);
        // The right texts are searched inside the right container rather than the whole inflated
        // tree.
        rightText1 = (TextView) rightLayout.findViewById(R.id.tv_right1_TitleView);
        rightText2 = (TextView) rightLayout.findViewById(R.id.tv_right2_TitleView);
        notNetText = (TextView) convertView.findViewById(R.id.tv_notNet_TitleView);
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * GONE removes the back area from layout instead of leaving a blank gap.
     */
    public void setBackVisible(boolean visible) {
        backLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightText1Visible(boolean visible) {
        rightText1.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightText2Visible(boolean visible) {
        rightText2.setVisibility(visible ? VISIBLE : GONE);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The listener goes on the whole back container, so a tap anywhere in that container triggers
     * it.
     */
    public void setBackClickListener(OnClickListener clickListener) {
        backLayout.setOnClickListener(clickListener);
    }

    public void setTextRight1ClickListener(OnClickListener clickListener) {
        rightText1.setOnClickListener(clickListener);
    }

    public void setTextRight1Text(String text){
        rightText1.setText(text);
    }

    public void setTextRight2ClickListener(OnClickListener clickListener) {
        rightText2.setOnClickListener(clickListener);
    }

    public void setTextRight2Text(String text){
        rightText2.setText(text);
    }
}
