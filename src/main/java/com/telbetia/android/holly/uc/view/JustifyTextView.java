/*
 * Text view that draws its own text so each wrapped line spans the full view width. onDraw walks
 * the lines of the platform layout and steps the baseline by a line height taken from the font
 * metrics and the layout's spacing. Lines that are not the last and do not end in a newline go to
 * drawJustifiedLine, which draws one character at a time with equal extra gaps; the rest are drawn
 * left-aligned. Two leading ASCII spaces, or two leading ideographic spaces, are drawn as an
 * indent that takes no share of the spreading.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 两端对齐的TextView
 */
public class JustifyTextView extends AppCompatTextView {
    // 控件宽度
    private int viewWidth;
    // 显示文字Y坐标
    private int baselineY;
    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 绘制每行内容
     * @param canvas 画布
     * @param pLineStarter 行开始位置
     * @param pLineContent 行内容
     * @param lineWidth 行宽度
     */
    private void drawJustifiedLine(Canvas canvas, int pLineStarter,
                                   String pLineContent, float lineWidth) {
        // 判断行内容是否缩进，若有则绘制缩进
        float drawX = 0f;
        // The line width was measured with the indent included, so the extra space to spread is
        // the same whether or not it is stripped.
        if (isIndented(pLineStarter, pLineContent)) {
            String str = "  ";
            drawX += StaticLayout.getDesiredWidth(str, getPaint());
            canvas.drawText(str, 0, baselineY, getPaint());
            pLineContent = pLineContent.substring(2);
        }
        // Gaps lie between characters, so there is one fewer than the characters.
        int gapCount = pLineContent.length() - 1;
        int i = 0;
        // 段首的两个全角空格整体绘制，不参与两端对齐
        if (pLineContent.length() > 2 && pLineContent.charAt(0) == '\u3000' && pLineContent.charAt(1) == '\u3000') {
            i = 2;
            gapCount -= 2;
            String substring = pLineContent.substring(0, 2);
            float width = StaticLayout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, drawX, baselineY, getPaint());
            drawX += width;
        }
        // 计算字符之间的间隙
        float d = (viewWidth - lineWidth) / gapCount;
        // 循环将每个字符绘制到画布上
        for (; i < pLineContent.length(); i++) {
            // Each character advances by its own width plus the gap d. Example: a 300 px view, a
            // 280 px line and 11 characters give 10 gaps of 2 px. A one-character line has no
            // gaps, so d is not finite, but it is only added after the last character.
            String character = String.valueOf(pLineContent.charAt(i));
            float cw = StaticLayout.getDesiredWidth(character, getPaint());
            canvas.drawText(character, drawX, baselineY, getPaint());
            drawX += cw + d;
        }
    }
    /**
     * 判断行头是否含有缩进
     * @param pLineStart 行开始位置
     * @param pLineContent 行内容
     * @return
     */
    private boolean isIndented(int pLineStart, String pLineContent) {
        // Needs more than three characters, so two spaces followed by at most one more character
        // are not treated as an indent.
        return pLineContent.length() > 3 && pLineContent.charAt(0) == ' '
                && pLineContent.charAt(1) == ' ';
    }
    /**
     * 行是否两端对齐条件判断
     * @param pLine
     * @return
     */
    private boolean isJustifiable(String pLine) {
        // Lines ending in a newline close a paragraph and stay left-aligned; null and empty lines
        // are not justified.
        return pLine != null && pLine.length() != 0
                && pLine.charAt(pLine.length() - 1) != '\n';
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // 初始化Paint信息
        TextPaint textPaint = getPaint();
        // The paint is prepared here because this onDraw replaces the platform text drawing and
        // never calls super.
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        baselineY = 0;
        // The first baseline sits one text size below the top, and drawing starts at x 0.
        baselineY += getTextSize();

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // 获取行高
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the font height. Example: ascent -37.1
        // and descent 9.8 round up to 47, and a multiplier of 1.0 with no extra spacing keeps 47.
        int spaceHeight = (int) ((int) Math.ceil(fm.descent - fm.ascent) * layout.getSpacingMultiplier() + layout
                .getSpacingAdd());
        final int count = layout.getLineCount();
        for (int i = 0; i < count; i++) {
            // 获取起始位置
            int lineStart = layout.getLineStart(i);
            // 获取末尾位置
            int lineEnd = layout.getLineEnd(i);
            // 获取行内容
            String line = text.substring(lineStart, lineEnd);
            // 获取行宽度
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            // 非最后一行时绘制两端对齐，最后一行则左对齐
            if (i < layout.getLineCount() - 1) {
                // Non-final lines are justified only when they wrap rather than end in a newline;
                // the last line is always drawn left-aligned.
                if (isJustifiable(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, baselineY, textPaint);
                }
            } else {
                canvas.drawText(line, 0, baselineY, textPaint);
            }
            baselineY += spaceHeight;
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
