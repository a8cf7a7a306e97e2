/*
 * An image view that draws a progress overlay on top of its image. A translucent dark layer covers
 * the part not yet done, from the top down, and the whole-number percentage is drawn near the
 * centre. setProgress stores a value meant to lie in 0 to 100 and requests a redraw through
 * postInvalidate, so it can be called from a non-UI thread.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImageview extends ImageView {
    int offsetX = 0;
    int offsetY = 0;

    Context context = null;

    float progress = 0f;

    private Paint progressPaint;

    public ProgressImageview(Context context) {
        super(context);

        this.context = context;
        progressPaint = new Paint();
    }

    public ProgressImageview(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        progressPaint = new Paint();
    }

    public ProgressImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        progressPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        progressPaint.setColor(Color.parseColor("#70000000"));
        // Covers from the top down to height × (1 − progress/100). At 40% on a 200 px view that is
        // 0 to 120 px, leaving the bottom 80 px uncovered.
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight() - this.getHeight() * progress / 100, progressPaint);

        progressPaint.setColor(Color.parseColor("#00000000"));
        // Fills the remaining band fully transparent, so the image shows through there.
        canvas.drawRect(0, this.getHeight() - this.getHeight() * progress / 100, this.getWidth(), this.getHeight(), progressPaint);

        progressPaint.setTextSize(30);
        progressPaint.setColor(Color.parseColor("#FFFFFF"));
        progressPaint.setStrokeWidth(2);

        Rect rect = new Rect();
        // Measures "100%" rather than the real text, so the x position stays fixed as the digits
        // change.
        progressPaint.getTextBounds("100%", 0, "100%".length(), rect);

        // The progress is cut to an integer. The y value is the text baseline at half the height,
        // so the text sits slightly above the centre.
        canvas.drawText(((int)progress) + "%", this.getWidth() / 2 - rect.width() / 2, this.getHeight() / 2, progressPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
