package com.telbetia.android.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 头像裁剪框：中间留出 clipWidth x clipHeight 的透明框，四周半透明遮罩
 */
public class ClipView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int customTopBarHeight;
    private int clipWidth;
    private int clipHeight;
    private OnDrawListener onDrawListener;

    public ClipView(Context context) {
        super(context);
        maskPaint.setColor(Color.parseColor("#AA000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getClipLeftMargin();
        int top = getClipTopMargin();
        int right = left + clipWidth;
        int bottom = top + clipHeight;
        canvas.drawRect(0, customTopBarHeight, getWidth(), top, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, getWidth(), bottom, maskPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
        if (onDrawListener != null) {
            onDrawListener.onDraw();
        }
    }

    public int getClipLeftMargin() {
        return (getWidth() - clipWidth) / 2;
    }

    public int getClipTopMargin() {
        return customTopBarHeight + (getHeight() - customTopBarHeight - clipHeight) / 2;
    }

    public int getCustomTopBarHeight() {
        return customTopBarHeight;
    }

    public void setCustomTopBarHeight(int customTopBarHeight) {
        this.customTopBarHeight = customTopBarHeight;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public void setClipWidth(int clipWidth) {
        this.clipWidth = clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void setClipHeight(int clipHeight) {
        this.clipHeight = clipHeight;
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public void removeOnDrawListener() {
        this.onDrawListener = null;
    }

    public interface OnDrawListener {
        void onDraw();
    }
}
