/*
 * Draws a square progress indicator: a full disc in firstColor, with a pie wedge on top from 12
 * o'clock sweeping clockwise by progress/max of a full turn. The wedge is filled with a sweep
 * gradient built from colorArray. setProgress sets the value at once, while setProgressAnimated
 * counts up from 0 with an overshoot over one second. Each setter invalidates, so onDraw repaints.
 */
package com.telbetia.android.holly.uc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class CircleProgressBar extends View {
    /**
     * setProgress and setProgressAnimated scale by max/100 and then clamp to 0..100, so with max
     * 100 a percentage maps to itself.
     */
    private int max = 100;
    private int progress = 0;
    private int circleWidth;// 进度条宽度
    private int firstColor;// 底部圆弧颜色
    private int secondColor;// 进度条颜色
    private Paint textPaint;// 文字的画笔
    private Paint arcPaint;// 圆弧的画笔
    /**
     * Both stops are the same colour, so the wedge has one colour until setColorArray supplies
     * others.
     */
    private int[] colorArray = { Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff") };// 进度条显示的颜色shader
    private float sweepAngle;// 圆弧旋转度数

    /**
     * 圆形进度条构造
     *
     * @param context
     */
    public CircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * 圆形进度条构造
     *
     * @param context
     * @param attrs
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 圆形带动画的进度条构造
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 圆弧的画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);

        // 中间百分比的画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    // 画扇形
    private void drawProgressArc(Canvas canvas, int centerX, int radius) {
        // 创建矩形范围内容
        arcPaint.setShader(null);
        arcPaint.setColor(firstColor);
        arcPaint.setStyle(Paint.Style.FILL);
        // centerX is also used as the y coordinate, which holds because onMeasure keeps the view
        // square.
        canvas.drawCircle(centerX, centerX, radius, arcPaint); // 画出圆环
        RectF oval = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius); //用于定义扇形的形状和大小。
        // Null positions space the colours evenly around the centre, with the gradient's 0 degrees
        // at 3 o'clock.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerX, colorArray, null); // 扫描线渐变设置
        arcPaint.setShader(sweepGradient); //设置渐变
        arcPaint.setAntiAlias(true);//设置画笔的锯齿效果
        // While a shader is set, the shader supplies the fill colour and only this colour's alpha
        // still applies.
        arcPaint.setColor(secondColor);// 设置画笔颜色
        arcPaint.setStyle(Paint.Style.FILL);
        // Example: progress 25 with max 100 gives 90 degrees. drawArc starts at -90 (12 o'clock),
        // and useCenter true closes the arc into a pie wedge.
        sweepAngle = progress * 360.0F / max * 1.0F;
        //画扇形圆弧
        canvas.drawArc(oval, -90, sweepAngle, true, arcPaint);
    }

    // 绘制进度文本
    private void drawProgressText(Canvas canvas, int centerX, int radius) {
        // Example: progress 25 gives "25.0%". String.format uses the default locale, so the
        // decimal separator can differ.
        float progressFloat = progress * 100.0F / max * 1.0F;
        String progressStr = String.format("%.1f", progressFloat) + "%"; // 设置显示数据格式
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(20);
        textPaint.setStrokeWidth(0);

        Rect textScanRect = new Rect();
        textPaint.getTextBounds(progressStr, 0, progressStr.length(), textScanRect);
        //获取文本baseline
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Shifts the baseline so the text's full font height is centred vertically on centerX.
        int baseline = centerX + (fm.bottom - fm.top) / 2 - fm.bottom;

        //绘制文字
        canvas.drawText(progressStr, centerX, baseline, textPaint);
    }

    /**
     * 带动画时调用进度条设置
     *
     * @param percentage  初始的进度百分比
     * @param isAnimation 点击是否动画显示
     */
    public void setProgressAnimated(int percentage, boolean isAnimation) {
        // Scaled as setProgress does, so both branches draw the same percentage.
        int progress = percentage * max / 100;
        // The local progress shadows the field; the animator below writes the field through
        // CircleProgressBar.this.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (isAnimation) {
            //后两个参数代表动画开始数值和结束后的数值
            ValueAnimator anim = ValueAnimator.ofInt(0, progress);
            // The overshoot interpolator carries values past the target before settling, so for
            // 100 the sweep briefly exceeds 360 degrees. Each update redraws.
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //得到当前动画的进度值
                    CircleProgressBar.this.progress = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            //超过目标值后反弹回来
            anim.setInterpolator(new OvershootInterpolator());
            //设置动画执行的时间
            anim.setDuration(1000);
            anim.start();
        } else {
            // Passes the raw percentage because setProgress applies the same scaling and clamping.
            setProgress(percentage);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 200 and circleWidth 20 px the disc radius is 90. circleWidth starts at 0, so
        // by default the disc spans the full width.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        //内半径
        int radius = centre - circleWidth / 2;
        drawProgressArc(canvas, centre, radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides take the smaller of the two sizes given.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height)); // 宽高取较小值，保持正方形
    }

    /**
     * 设置画条的宽度
     *
     * @param value
     */
    public void setCircleWidth(int value) {
        // Converts dp to pixels: at density 2, a value of 10 becomes 20 px, and onDraw takes half
        // of that off the radius.
        circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
        arcPaint.setStrokeWidth(circleWidth);
        invalidate();
    }

    /**
     * 设置进度条的颜色
     *
     */
    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
        invalidate();
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        // drawProgressArc resets the paint colour from firstColor on every draw, so the field is
        // what takes effect.
        arcPaint.setColor(firstColor);
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Example: 150 stays 150 after scaling and is capped at 100; -10 becomes 0.
        int prog = progress * max / 100;
        if (prog < 0) {// 最小值
            prog = 0;
        }
        if (prog > 100) {// 最大值
            prog = 100;
        }
        this.progress = prog;
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        arcPaint.setColor(secondColor);
        invalidate();
    }
}
