/*
 * Measures and paints a label with a title and content line, shaped as a triangle or trapezoid and
 * rotated into the top-left or top-right corner of a view. The constructor reads styled
 * attributes, builds the paints and measures the text. updateBounds turns those measurements and
 * the paddings into labelHeight and labelWidth, which both draw and the owning view's onMeasure
 * rely on. setTitle and setContent re-run updateBounds so the size always follows the current
 * text.
 */
package com.telbetia.android.holly.uc.view.avatarLabelView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telbetia.android.holly.uc.R;

public final class LabelViewHelper
{

    private final static int ANGLE_LEFT = -45;
    private final static int ANGLE_RIGHT = 45;

    /**
     * Values of the title and content style attributes; NO_STYLE leaves the paint's default
     * typeface.
     */
    private final static int NO_STYLE = 0;
    private final static int SANS_STYLE = 1;
    private final static int BOLD_STYLE = 2;

    private int labelWidth;
    private int labelHeight;

    private float paddingTop;
    private float titleSpacing;
    private float paddingBottom;
    private float slantOffset;

    private int titleColor;
    private int contentColor;

    private float titleSize;
    private float contentSize;

    private Paint titlePaint;
    private Paint contentPaint;


    private Rect titleBounds;
    private Rect contentBounds;

    private Paint backgroundPaint;

    private int backgroundColor;
    private String content;
    private String title;

    private int titleStyle;
    private int contentStyle;
    private float angle;


    public LabelViewHelper(Context context, AttributeSet attrs)
    {
        // Attributes are read by position in the LabelView styleable array. Dimension defaults
        // come from resources, and the colors default to a blue background with white text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        paddingTop = typedArray.getDimension(5, context.getResources().getDimensionPixelSize(R.dimen.default_label_top_padding));
        titleSpacing = typedArray.getDimension(3, 0);
        paddingBottom = typedArray.getDimension(2, context.getResources().getDimensionPixelSize(R.dimen.default_label_bottom_padding));
        slantOffset = typedArray.getDimension(4, 0);
        backgroundColor = typedArray.getColor(0, Color.BLUE);
        titleColor = typedArray.getColor(11, Color.WHITE);
        contentColor = typedArray.getColor(7, Color.WHITE);
        titleSize = typedArray.getDimension(12, context.getResources().getDimensionPixelSize(R.dimen.default_label_title_size));
        contentSize = typedArray.getDimension(8, context.getResources().getDimensionPixelSize(R.dimen.default_label_content_size));
        title = typedArray.getString(10);
        content = typedArray.getString(6);
        titleStyle = typedArray.getInt(13, NO_STYLE);
        contentStyle = typedArray.getInt(9, NO_STYLE);
        angle = typedArray.getInt(1, ANGLE_LEFT);
        // Recycling must follow every read, since the TypedArray can't be used afterwards.
        typedArray.recycle();

        initPaints();
        // initPaints has to run first because updateBounds measures the text with titlePaint and
        // contentPaint.
        updateBounds();

    }

    //【画笔属性】
    private void initPaints()
    {
        titleBounds = new Rect();
        contentBounds = new Rect();

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(titleColor);
        //设置绘制的文字背于开始绘制的中心
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(titleSize);
        if (titleStyle == SANS_STYLE)
        {
            titlePaint.setTypeface(Typeface.SANS_SERIF);
        }
        else if (titleStyle == BOLD_STYLE)
        {
            titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contentPaint.setColor(contentColor);
        //设置绘制的文字背于开始绘制的中心
        contentPaint.setTextAlign(Paint.Align.CENTER);
        contentPaint.setTextSize(contentSize);
        if (contentStyle == SANS_STYLE)
        {
            contentPaint.setTypeface(Typeface.SANS_SERIF);
        }
        else if (contentStyle == BOLD_STYLE)
        {
            contentPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }


        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);

    }

    //【获取文字的范围】
    private void updateBounds()
    {
        // A null or empty string gets empty bounds, so it adds no height.
        if (!TextUtils.isEmpty(title))
        {
            titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
        }
        else
        {
            titleBounds.setEmpty();
        }
        if (!TextUtils.isEmpty(content))
        {
            contentPaint.getTextBounds(content, 0, content.length(), contentBounds);
        }
        else
        {
            contentBounds.setEmpty();
        }

        // The height stacks every vertical part; for example, offset 0, top padding 10, spacing 0,
        // bottom padding 10, title 20 px and content 14 px give 54, and a width of 108. The width
        // is twice the height, so with a zero slant offset the sides run at 45 degrees.
        labelHeight = (int) (slantOffset + paddingTop + titleSpacing + paddingBottom + titleBounds.height() + contentBounds.height());
        labelWidth = labelHeight * 2;
    }


    public void draw(View view, Canvas canvas)
    {

        if (canvas == null || view == null)
        {
            throw new IllegalArgumentException("LabelViewHelper draw canvas or view cant't be null!");
        }
        //保存canvas状态，然后开始旋转
        canvas.save();
        // Only ANGLE_LEFT and ANGLE_RIGHT rotate; any other angle draws the shape unrotated. In
        // the left case, shifting by half the width puts the apex (labelWidth/2, 0) on the view's
        // top-left corner, and turning −45° about it lays the two legs along the top and left
        // edges.
        if (this.angle == ANGLE_LEFT)
        {
            //移动到某点,移动XY轴
            canvas.translate(-labelWidth / 2, 0);
            canvas.rotate(this.angle, labelWidth / 2, 0);
        }
        else if (this.angle == ANGLE_RIGHT)
        {
            //sqrt(2)为从0,0到右下角的长度
            int length = (int) (labelHeight * Math.sqrt(2));
            canvas.translate(view.getMeasuredWidth() - length, -labelHeight);
            canvas.rotate(this.angle, 0, labelHeight);
        }

        Path path = new Path();
        path.moveTo(0, labelHeight);
        // A negative offset is drawn as zero, giving a plain triangle. A positive offset cuts off
        // the tip, leaving a top edge 2×slantOffset wide at y = slantOffset.
        if (slantOffset < 0)
        {
            slantOffset = 0;
        }
        path.lineTo(labelWidth / 2 - slantOffset, slantOffset);
        path.lineTo(labelWidth / 2 + slantOffset, slantOffset);
        path.lineTo(labelWidth, labelHeight);
        path.close();
        canvas.drawPath(path, backgroundPaint);

        if (!TextUtils.isEmpty(title))
        {
            // CENTER alignment centers each line on labelWidth/2. Each baseline sits one bounds
            // height below the space above it: the title sits under the top padding, and the
            // content sits under the title plus titleSpacing.
            canvas.drawText(title, labelWidth / 2, slantOffset + paddingTop + titleBounds.height(), titlePaint);
        }
        if (!TextUtils.isEmpty(content))
        {
            canvas.drawText(content, labelWidth / 2, slantOffset + paddingTop + titleBounds.height() + titleSpacing + contentBounds.height(), contentPaint);
        }

        //取出canvas保存的状态，进行显示
        canvas.restore();
    }

    public int getLabelHeight()
    {
        return labelHeight;
    }

    public int getLabelWidth()
    {
        return labelWidth;
    }

    public String getContent()
    {
        return content;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Only the paint changes, so the caller must redraw; the size is unaffected.
     */
    public void setBackgroundColor(int backgroundColor)
    {
        this.backgroundPaint.setColor(backgroundColor);
    }


    public void setContent(String content)
    {
        this.content = content;
        // Recomputes labelHeight and labelWidth, so the owning view needs a new layout.
        updateBounds();
    }

    public void setTitle(String title)
    {
        this.title = title;
        updateBounds();
    }
}
