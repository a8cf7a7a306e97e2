// Stand-in for MPAndroidChart (com.github.mikephil.charting): draws bars with their axes and values; a tap on a bar selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private BarData data;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private BarEntry highlighted;
    private float yMin;
    private float yMax;
    private float yStep;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
    }

    public BarData getData() {
        return data;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    private boolean hasData() {
        if (data == null) {
            return false;
        }
        for (BarDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void computeAxis() {
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : 0f;
        float max = Math.max(data.getYMax(), yMin);
        float raw = (max - yMin) / Math.max(1, axisLeft.getLabelCount() - 1);
        float step = niceStep(raw);
        if (step < axisLeft.getGranularity()) {
            step = axisLeft.getGranularity();
        }
        if (step <= 0) {
            step = 1f;
        }
        yStep = step;
        yMax = yMin + (float) Math.ceil((max - yMin) / step) * step;
        if (yMax <= yMin) {
            yMax = yMin + step;
        }
    }

    private static float niceStep(float raw) {
        if (raw <= 0) {
            return 0;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double nice = n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    private float xToPx(float x) {
        float from = data.getXMin() - 0.5f;
        float to = data.getXMax() + 0.5f;
        return content.left + (x - from) / (to - from) * content.width();
    }

    private float yToPx(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private void layoutContent() {
        float pad = 8 * density;
        paint.setTextSize(axisLeft.getTextSize() * density);
        float leftWidth = axisLeft.isEnabled() ? paint.measureText(axisLeft.getFormattedLabel(yMax)) + pad : 0;
        float rightWidth = axisRight.isEnabled() ? paint.measureText(axisRight.getFormattedLabel(yMax)) + pad : 0;
        paint.setTextSize(xAxis.getTextSize() * density);
        float labelWidth = 0;
        for (float x = (float) Math.ceil(data.getXMin()); x <= data.getXMax(); x++) {
            labelWidth = Math.max(labelWidth, paint.measureText(xAxis.getFormattedLabel(x)));
        }
        double angle = Math.toRadians(Math.abs(xAxis.getLabelRotationAngle()));
        float textHeight = paint.getFontSpacing();
        float labelHeight = xAxis.isEnabled() ? (float) (labelWidth * Math.sin(angle) + textHeight * Math.cos(angle)) + pad : 0;
        content.set(getPaddingLeft() + leftWidth + pad, getPaddingTop() + pad * 3,
                getWidth() - getPaddingRight() - rightWidth - pad, getHeight() - getPaddingBottom() - labelHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * density);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeAxis();
        layoutContent();
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        drawBars(canvas);
        if (description.isEnabled()) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(description.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom - 4 * density, paint);
        }
    }

    private void drawYAxis(Canvas canvas) {
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis == axisLeft;
            paint.setTextSize(axis.getTextSize() * density);
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float y = yMin; y <= yMax + yStep / 1000; y += yStep) {
                float py = yToPx(y);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(content.left, py, content.right, py, paint);
                }
                paint.setColor(axis.getTextColor());
                float tx = left ? content.left - 4 * density : content.right + 4 * density;
                canvas.drawText(axis.getFormattedLabel(y), tx, py + paint.getTextSize() / 3, paint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                float x = left ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setTextAlign(xAxis.getLabelRotationAngle() == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
        float step = Math.max(1f, xAxis.getGranularity());
        for (float x = (float) Math.ceil(data.getXMin()); x <= data.getXMax(); x += step) {
            float px = xToPx(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            paint.setColor(xAxis.getTextColor());
            float py = content.bottom + paint.getFontSpacing();
            canvas.save();
            canvas.rotate(-xAxis.getLabelRotationAngle(), px, py);
            canvas.drawText(xAxis.getFormattedLabel(x), px, py, paint);
            canvas.restore();
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        float base = yToPx(Math.max(yMin, 0));
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float top = yToPx(e.getY());
                paint.setColor(set.getColor(i));
                if (e == highlighted) {
                    paint.setAlpha(120);
                }
                canvas.drawRect(xToPx(e.getX() - half), Math.min(top, base), xToPx(e.getX() + half), Math.max(top, base), paint);
                paint.setAlpha(255);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * density);
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), xToPx(e.getX()), top - 4 * density, paint);
                }
            }
        }
    }

    /** The bar under a point of the view, or null. */
    public BarEntry getEntryAt(float px, float py) {
        if (!hasData()) {
            return null;
        }
        computeAxis();
        layoutContent();
        if (!content.contains(px, py)) {
            return null;
        }
        float half = data.getBarWidth() / 2;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                if (px >= xToPx(e.getX() - half) && px <= xToPx(e.getX() + half)) {
                    return e;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            BarEntry e = getEntryAt(event.getX(), event.getY());
            if (e == null || e == highlighted) {
                highlighted = null;
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                }
            } else {
                highlighted = e;
                if (selectionListener != null) {
                    int setIndex = 0;
                    for (int i = 0; i < data.getDataSets().size(); i++) {
                        if (data.getDataSets().get(i).getEntries().contains(e)) {
                            setIndex = i;
                        }
                    }
                    selectionListener.onValueSelected(e, new Highlight(e.getX(), e.getY(), setIndex));
                }
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
