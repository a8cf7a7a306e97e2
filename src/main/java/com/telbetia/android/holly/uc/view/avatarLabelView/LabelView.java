/*
 * A square view that paints a slanted corner label. It passes its attributes to LabelViewHelper,
 * sizes itself from the helper's label height, and hands all painting to the helper. The text
 * setters update the helper and then request a new layout, because the size depends on the text;
 * the color setter only asks for a redraw.
 */
package com.telbetia.android.holly.uc.view.avatarLabelView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class LabelView extends View
{

    private LabelViewHelper helper;

    public LabelView(Context context)
    {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        helper = new LabelViewHelper(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        helper.draw(this, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The side is the label height times √2, which is the length of each leg of the rotated
        // ribbon; a label height of 40 gives 56 after truncation.
        int size = (int) (helper.getLabelHeight() * Math.sqrt(2));
        setMeasuredDimension(size, size);
    }

    public void setLabelBackGroundColor(int color)
    {
        helper.setBackgroundColor(color);
        invalidate();
    }

    public void setTextContent(String textContent)
    {
        helper.setContent(textContent);
        requestLayout();
        invalidate();
    }

    public void setTextTitle(String textTitle)
    {
        helper.setTitle(textTitle);
        requestLayout();
        invalidate();
    }


}
