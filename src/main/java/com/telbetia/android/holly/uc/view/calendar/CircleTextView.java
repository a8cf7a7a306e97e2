/*
 * A TextView that paints a filled circle behind its text and measures itself as a square, so the
 * circle fills it. The circle's color is set through the overridden setBackgroundColor rather than
 * through a view background.
 */
package com.telbetia.android.holly.uc.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleTextView extends TextView
{
    private Paint backgroundPaint = new Paint();

    public CircleTextView(Context context) {
        super(context);

        initPaint();
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);
    }

    /**
     * Adds anti-aliasing and bitmap filtering to everything drawn on the canvas, including the
     * circle.
     */
    PaintFlagsDrawFilter drawFilter=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The circle is drawn before super.draw so the text lands on top. Its radius is half the
        // larger side, which matches the square size set in onMeasure.
        canvas.drawCircle(getWidth()/2, getHeight()/2, Math.max(getWidth(), getHeight())/2, backgroundPaint);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the larger measured side; a view measured 80 wide by 40 tall becomes 80 by 80.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Changes only the circle's paint; the new color appears on the next draw.
        backgroundPaint.setColor(color);
    }
}
