/*
 * Draws a fixed circle at originPoint and a dragged circle at dragPoint with text, joined by a
 * bridge built from two quadratic curves. Touch events move dragPoint in raw screen coordinates.
 * Once the distance passes maxDistance, the bridge is dropped for the rest of the gesture. On
 * release the view either bursts, jumps back, or animates back with overshoot, and reports onBurst
 * or onReset to its listener. Because touches are in screen coordinates, drawing is shifted up by
 * the window's top inset, which is measured in onSizeChanged.
 */
package com.telbetia.android.holly.uc.view.gooview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class GooView extends View {

    private Paint paint;
    private Path path;
    private Rect textBounds;
    private String text = "";

    private int statusBarHeight;
    private PointF originPoint = new PointF(200, 200);
    private PointF dragPoint = new PointF(100, 100);

    private float originRadius = 20;
    private float dragRadius = 20;

    /**
     * These arrays and the control point are recomputed on every frame while the bridge is shown,
     * so their initial values are overwritten.
     */
    private PointF[] originPoints = {new PointF(200, 300), new PointF(200, 350)};
    private PointF[] dragPoints = {new PointF(100, 300), new PointF(100, 350)};
    private PointF controlPoint = new PointF(150, 325);

    /**
     * This is the pixel distance beyond which the bridge breaks; it also scales how fast the
     * origin circle shrinks.
     */
    private float maxDistance = 200;
    private float minRadius = 5;
    /**
     * Once set during a move, this stays true until the next ACTION_DOWN, even if the drag comes
     * back inside maxDistance.
     */
    private boolean overThreshold = false;
    private boolean burst = false;
    private OnGooViewChangeListener changeListener;

    public GooView(Context context) {
        this(context, null);
    }

    public GooView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GooView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(25);

        path = new Path();
        textBounds = new Rect();
    }

    /**
     * Putting both points at the same spot makes the distance zero, so the origin circle is drawn
     * at full radius.
     */
    public void setStartPoint(float startX, float startY) {
        originPoint.set(startX, startY);
        dragPoint.set(startX, startY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Touch points come from getRawX/getRawY, so moving the canvas up by the top of the
        // visible display frame lines them up with view coordinates.
        canvas.translate(0, -statusBarHeight);

        float distance = GooMath.distance(dragPoint, originPoint);
        // For example, a distance of 100 with a maximum of 200 gives percent 0.5 and a radius of
        // 12.5; a distance of 300 gives -2.5, which is clamped to minRadius (5).
        float percent = distance / maxDistance;
        float currentRadius = GooMath.lerp(percent, originRadius, minRadius);
        if (currentRadius < minRadius) {
            currentRadius = minRadius;
        }

        if (!burst) {
            if (!overThreshold) {
                Double slope = null;
                float deltaX = dragPoint.x - originPoint.x;
                float deltaY = dragPoint.y - originPoint.y;
                // A zero deltaX leaves slope null, which means a vertical line and avoids dividing
                // by zero.
                if (deltaX != 0) {
                    slope = (double) (deltaY / deltaX);
                }

                // Both pairs use the same slope so their sides match up; with the control point at
                // the midpoint, the two curves pinch toward the middle like a neck.
                dragPoints = GooMath.getTangentPoints(dragPoint, dragRadius, slope);
                originPoints = GooMath.getTangentPoints(originPoint, currentRadius, slope);
                controlPoint = GooMath.midPoint(dragPoint, originPoint);

                // The outline runs from origin[0], curves to drag[0], goes straight to drag[1],
                // then curves back to origin[1] and closes.
                path.moveTo(originPoints[0].x, originPoints[0].y);
                path.quadTo(controlPoint.x, controlPoint.y, dragPoints[0].x, dragPoints[0].y);
                path.lineTo(dragPoints[1].x, dragPoints[1].y);
                path.quadTo(controlPoint.x, controlPoint.y, originPoints[1].x, originPoints[1].y);
                path.close();

                canvas.drawPath(path, paint);
                // The path must be reset after drawing, or the next frame would add to the old
                // outline.
                path.reset();

                canvas.drawCircle(originPoint.x, originPoint.y, currentRadius, paint);

            }
            canvas.drawCircle(dragPoint.x, dragPoint.y, dragRadius, paint);
            drawText(canvas);
        }
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        // The paint is shared with the circles, so it is set to white only for the text and then
        // put back to red.
        paint.setColor(Color.WHITE);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The text is centred horizontally on dragPoint, and the baseline is moved down by half
        // the text height to centre it roughly on the vertical axis.
        float offsetX = -0.5f * textBounds.width();
        float offsetY = 0.5f * textBounds.height();
        canvas.drawText(text, dragPoint.x + offsetX, dragPoint.y + offsetY, paint);
        paint.setColor(Color.RED);
    }

    private int getStatusBarHeight(View view) {
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        statusBarHeight = getStatusBarHeight(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears both flags so the bridge and circles show again.
                burst = false;
                overThreshold = false;
                float x = event.getRawX();
                float y = event.getRawY();
                dragPoint.set(x, y);
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getRawX();
                y = event.getRawY();
                dragPoint.set(x, y);
                float distance = GooMath.distance(dragPoint, originPoint);
                if (distance > maxDistance) {
                    overThreshold = true;
                }
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                distance = GooMath.distance(dragPoint, originPoint);
                // There are three outcomes: past the threshold and still beyond it means burst;
                // past it but back within range means an immediate jump home with onReset; never
                // past it means an animated return.
                if (overThreshold) {
                    if (distance > maxDistance) {
                        burst = true;
                        if (changeListener != null) {
                            changeListener.onBurst();
                        }
                    } else {
                        dragPoint.set(originPoint.x, originPoint.y);
                        if (changeListener != null) {
                            changeListener.onReset();
                        }
                    }
                } else {
                    PointF start = new PointF(dragPoint.x, dragPoint.y);
                    // The update listener reads only the animated fraction and moves from the
                    // release point toward originPoint.
                    ValueAnimator animator = ValueAnimator.ofFloat(distance, 0);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float percent = animation.getAnimatedFraction();
                            dragPoint = GooMath.interpolatePoint(start, originPoint, percent);
                            invalidate();
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (changeListener != null) {
                                Log.i("test", "onReset");
                                changeListener.onReset();
                            }
                        }
                    });
                    // With overshoot tension 3 the fraction briefly goes above 1, so lerp carries
                    // the circle past the origin before it settles.
                    animator.setInterpolator(new OvershootInterpolator(3));
                    animator.setDuration(500);
                    animator.start();
                }

                invalidate();

                break;
        }
        // Returning true consumes every event so the view keeps receiving the MOVE and UP events
        // of the gesture.
        return true;
    }

    public void setOnGooViewChangeListener(OnGooViewChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setText(String text) {
        this.text = text;
    }

    public interface OnGooViewChangeListener {
        void onReset();

        void onBurst();
    }
}
