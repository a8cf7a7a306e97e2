/*
 * An ImageView that draws its drawable itself as a bitmap shader filling a rounded rectangle the
 * size of the view, then strokes a grey rounded border over it. onDraw converts the drawable to a
 * bitmap, scales it to cover the view and does not call super.onDraw, so the scale type has no
 * effect.
 */
package com.telbetia.android.holly.uc.view.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telbetia.android.holly.uc.R;

@SuppressLint("AppCompatCustomView")
public class RoundRectImageView extends ImageView {
    private BitmapShader shader;
    /**
     * Corner radius in pixels, used for both the fill and the border.
     */
    private int cornerRadius = 20;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();

        // Drawables without an intrinsic size, such as a plain color, report -1 and are rendered
        // at the view's size instead.
        int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private void setBorder(Canvas canvas) {
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setColor(getResources().getColor(R.color.bg_grey));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10);
        canvas.drawRoundRect(2, 2, getWidth() - 2, getHeight() - 2, cornerRadius, cornerRadius, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) return;
        Drawable d = getDrawable();
        Bitmap bitmap = toBitmap(d);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int bSize = bitmap.getWidth();
        float scale = 1.0f;
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            // The larger ratio makes the bitmap cover the view: a 200x100 bitmap in a 100x100 view
            // gives max(0.5, 1.0) = 1.0, so it draws at its own size and its right half falls
            // outside; with only a scale and no translation, the crop is anchored at the top-left.
            scale = Math.max(getWidth() * 1.0f / bSize, getHeight() * 1.0f / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        setBorder(canvas);

    }
}
