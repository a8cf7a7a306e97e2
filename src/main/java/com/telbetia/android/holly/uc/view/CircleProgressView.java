package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The task lists' completion pie: a CircleProgressBar with a grey disc and a green wedge, so the
 * progress set by setProgress(0..100) shows on a white row.
 */
public class CircleProgressView extends CircleProgressBar {
    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFirstColor(Color.parseColor("#DDDDDD"));
        setColorArray(new int[]{Color.parseColor("#4CAF50"), Color.parseColor("#4CAF50")});
    }
}
