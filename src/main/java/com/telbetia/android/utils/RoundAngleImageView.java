/*
 * Image view with rounded corners: draw renders the normal image into an offscreen bitmap, cuts
 * away the four corner regions with a DST_OUT paint, and copies the result to the real canvas.
 * Every constructor calls initAttributes, which sets the radii and creates both paints that draw
 * uses.
 */
package com.telbetia.android.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telbetia.android.holly.uc.R;

public class RoundAngleImageView extends ImageView {

    private Paint maskPaint;
    private Paint bitmapPaint;
    /**
     * These are pixel defaults; only the path with no attributes scales them by density.
     */
    private int radiusX = 8;
    private int radiusY = 8;

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new ARGB_8888 bitmap is made on each draw so the cut corners can become transparent; a
        // zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(bitmap);
        super.draw(localCanvas);

        // 切成四周圆角
        drawTopLeft(localCanvas);
        drawTopRight(localCanvas);
        drawBottomLeft(localCanvas);
        drawBottomRight(localCanvas);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }

    private void drawBottomLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - radiusY);
        path.lineTo(0, getHeight());
        path.lineTo(radiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - radiusY * 2, 0 + radiusX * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    /**
     * The path runs from (0, radiusY) to the corner, then to (radiusX, 0), then counterclockwise
     * around the oval from its top to its left point, so with radius 8 it removes an 8 by 8 square
     * minus the rounded quarter.
     */
    private void drawTopLeft(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, radiusY);
        path.lineTo(0, 0);
        path.lineTo(radiusX, 0);
        path.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawBottomRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - radiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - radiusY);
        // The arc starts at the oval's right point, which is the current point (width, height -
        // radiusY), and sweeps to its bottom point, where the path began.
        path.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void drawTopRight(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), radiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - radiusX, 0);
        path.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), 0 + radiusY * 2), -90, 90);
        path.close();
        canvas.drawPath(path, maskPaint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);

            // Index 1 of the styleable array sets radiusX and index 0 sets radiusY; a missing
            // value keeps the unscaled 8 pixel default.
            radiusX = a.getDimensionPixelSize(1, radiusX);
            radiusY = a.getDimensionPixelSize(0, radiusY);
            a.recycle();
        } else {// DP转换
            final float scale = context.getResources().getDisplayMetrics().density;
            // For example, density 2.0 turns 8 into 16 pixels, and the int cast truncates, so
            // density 0.75 gives 6.
            radiusX = (int) (radiusX * scale);
            radiusY = (int) (radiusY * scale);
        }

        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        // DST_OUT erases destination pixels wherever the path is drawn, so only the paint's alpha
        // matters, not its white color, and anti-aliasing softens the curved edge.
        PorterDuffXfermode localPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        maskPaint.setXfermode(localPorterDuffXfermode);

        bitmapPaint = new Paint();
        // With no transfer mode, the finished bitmap draws over the target canvas normally.
        bitmapPaint.setXfermode(null);
    }

}
