// Stand-in for shizhefei LargeImageView (com.shizhefei.view.largeimage): shows a big image fitted to the view; pinch or double-tap zooms, drag pans.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

import java.io.IOException;

public class LargeImageView extends View {
    private static final int MAX_SIDE = 2048;

    private BitmapDecoderFactory factory;
    private Bitmap bitmap;
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    translateX -= distanceX;
                    translateY -= distanceY;
                    invalidate();
                }
                return true;
            }
        });
    }

    /** Decodes the whole image, sampled down to at most MAX_SIDE pixels a side. */
    public void setImage(BitmapDecoderFactory factory) {
        this.factory = factory;
        bitmap = null;
        scale = 1f;
        translateX = translateY = 0;
        int[] size = factory.getImageInfo();
        if (size != null && size.length == 2 && size[0] > 0 && size[1] > 0) {
            BitmapRegionDecoder decoder = null;
            try {
                decoder = factory.made();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (Math.max(size[0], size[1]) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                bitmap = decoder.decodeRegion(new Rect(0, 0, size[0], size[1]), options);
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            } finally {
                if (decoder != null) {
                    decoder.recycle();
                }
            }
        }
        invalidate();
    }

    public boolean hasLoad() {
        return bitmap != null;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = Math.max(1f, Math.min(4f, scale));
        if (this.scale == 1f) {
            translateX = translateY = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float fit = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float s = fit * scale;
        matrix.reset();
        matrix.postScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2 + translateX,
                (getHeight() - bitmap.getHeight() * s) / 2 + translateY);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
