/*
 * Places child views left to right and wraps to a new line when the next child would pass the
 * available width, like words in a paragraph. onMeasure measures every child and sums line widths
 * and heights so the view can size itself for wrap_content. onLayout repeats the wrap pass on
 * those measured sizes, records each line's views, width and height in the three protected lists,
 * and stacks the lines top to bottom. Each line is aligned to the start, center or end according
 * to the gravity attribute. Children must carry MarginLayoutParams, which the generateLayoutParams
 * overrides supply.
 */
package com.telbetia.android.holly.uc.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telbetia.android.holly.uc.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    private static final String TAG = "FlowLayout";
    /**
     * Rebuilt on every onLayout; index i in lineViews, lineHeights and lineWidths always describes
     * the same line.
     */
    protected List<List<View>> lineViews = new ArrayList<>(); //存储所有的View
    protected List<Integer> lineHeights = new ArrayList<>(); //存储每一行的高度
    protected List<Integer> lineWidths = new ArrayList<>(); //存储每一行的宽度
    /**
     * Working list for the line being filled; it is handed to lineViews when the line closes and
     * then replaced with a new list.
     */
    private List<View> currentLine = new ArrayList<>(); //存储当前行的所有View
    /**
     * Matched against the GRAVITY constants in onLayout to choose each line's starting x.
     */
    private int gravity; //当前布局的重力方向
    private static final int GRAVITY_DEFAULT = -1;
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_END = 1;

    //重写ViewGroup类的generateDefaultLayoutParams()方法，获取LayoutParams
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get wrap_content MarginLayoutParams, so the margin casts
        // in measure and layout succeed.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    //重写ViewGroup类的generateLayoutParams(AttributeSet attrs)方法，获取LayoutParams
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    //重写ViewGroup类的generateLayoutParams(LayoutParams p)方法，获取LayoutParams
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public FlowLayout(Context context) {
        this(context,null);
    }

    public FlowLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // Reads the attribute at index 1 of the TagFlowLayout styleable and falls back to start
        // alignment when it is absent.
        gravity = typedArray.getInt(1, GRAVITY_DEFAULT);
        typedArray.recycle();
    }

    //layout布局
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All line data is reset because onLayout can run many times over the view's life.
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        //当前FlowLayout的宽度
        int measureWidth = getWidth();
        //当前FlowLayout的子View数量
        int childCount = getChildCount();
        //当前行子View的宽度和高度
        int currentLineWidth = 0;
        int currentLineHeight = 0;

        //遍历当前FlowLayout的所有子View，将数据分别存储到三个数组中
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // GONE children take no space and are left out of every line.
            if (childView.getVisibility() == View.GONE)
                continue;

            MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
            //获取子View的宽高
            int childWidth = childView.getMeasuredWidth();
            // A child wraps when its width plus margins would push the line past the width minus
            // horizontal padding; with width 200 and 10 padding on each side, 180 is available, so
            // widths 80 and 70 share a line (150) and a following 50 starts a new one.
            int childHeight = childView.getMeasuredHeight();

            //如果现有行宽 + margin + padding加上当前宽度大于控件宽度，就开始新的一行，进行换行
            if (childWidth + currentLineWidth + layoutParams.leftMargin + layoutParams.rightMargin > measureWidth - getPaddingLeft() - getPaddingRight()) {
                //记录这一行所有的View以及宽和高
                lineHeights.add(currentLineHeight);
                // Records the closed line; if the very first child is already too wide, this
                // records an empty line with width and height 0.
                lineViews.add(currentLine);
                lineWidths.add(currentLineWidth);

                //重置宽和高
                currentLineWidth = 0;
                // The new line's height starts from the child that wrapped, and the max below
                // keeps it unless a taller child joins.
                currentLineHeight = childHeight + layoutParams.topMargin + layoutParams.bottomMargin;

                //存储child的list重新赋值
                currentLine = new ArrayList<>();
            }
            //如果不大于控件的宽度，就在当前行放置它
            currentLineWidth += childWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            currentLineHeight = Math.max(currentLineHeight, childHeight + layoutParams.topMargin + layoutParams.bottomMargin);
            currentLine.add(childView);
        }

        // The last line is never closed inside the loop, so it is recorded here; with no visible
        // children this adds one empty line.
        lineHeights.add(currentLineHeight);
        lineWidths.add(currentLineWidth);
        lineViews.add(currentLine);

        //遍历存储的所有View, 分别给其对应的值
        //左边起始位置为左内边距
        int left = getPaddingLeft();
        //顶部起始位置为上内边距
        int top = getPaddingTop();

        int lineNum = lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            // currentLine is reused here to walk the stored lines; the next onLayout clears it and
            // starts a new list.
            currentLine = lineViews.get(i);
            currentLineHeight = lineHeights.get(i);
            currentLineWidth = lineWidths.get(i);

            switch (gravity) {
                case GRAVITY_DEFAULT:
                    left = getPaddingLeft();
                    break;
                case GRAVITY_CENTER:
                    // Centering example: width 200, padding 10 on each side and line width 150
                    // give left = (200 - 20 - 150) / 2 + 10 = 25.
                    left = (measureWidth - getPaddingLeft() - getPaddingRight() - currentLineWidth) / 2 +
                            getPaddingLeft();
                    break;
                case GRAVITY_END:
                    // End alignment puts the line's right edge at the inner edge of the right
                    // padding.
                    left = measureWidth - currentLineWidth -
                            getPaddingRight();
                    break;
            }

            //循环该行存储的View
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE)
                    continue;

                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                // Margins offset the child inside its slot, and the slot width includes both
                // margins, so the next child starts after this one's right margin.
                int lc = left + layoutParams.leftMargin;
                int tc = top + layoutParams.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                //给左top，右bottom够赋值
                child.layout(lc, tc, rc, bc);
                //得到下一个横坐标的起始点位置，为当前Left+ Width + 左右的Margin
                left += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            }

            //得到下一行的纵坐标起始位置，top+= 上一行行高
            top += currentLineHeight;
        }
    }


    //测量宽度和高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //获取当前控件声明的大小以及测量模式
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the same wrap test as onLayout, on margin-inclusive sizes from measureChild, to
        // find the widest line and the total of all line heights.
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //最终大小
        int realWidth = 0;
        int realHeight = 0;

        //定义行的宽和高
        int currentLineWidth = 0;
        int currentLineHeight = 0;

        //当前ViewGroup的子View的数量
        int childCount = getChildCount();
        //循环所有子View
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //最后一个子View不可见时，也要计入最后一行
            if (childView.getVisibility() == View.GONE) {
                // A trailing GONE child would skip the final-line totals further down, so the
                // still-open last line is added here instead.
                if (i == childCount - 1) {
                    realWidth = Math.max(currentLineWidth, realWidth);
                    realHeight += currentLineHeight;
                }
                continue;
            }

            //测量每个子View的大小
            this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            //获取当前View的MarginLayoutParams
            MarginLayoutParams childLayoutParams = (MarginLayoutParams) childView.getLayoutParams();

            //当前子View实际占据的宽度
            int childRealWidth = childView.getMeasuredWidth() + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
            //当前子View实际占据的高度
            int childRealHeight = childView.getMeasuredHeight() + childLayoutParams.topMargin + childLayoutParams.bottomMargin;

            //如果现有行宽 + margin + padding加上当前宽度大于控件宽度，就开启新的一行
            if (currentLineWidth + childRealWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                // Closing a line: its width competes for the widest line and its height is added
                // to the total, then the wrapping child starts the next line.
                realWidth = Math.max(realWidth, currentLineWidth);
                realHeight += currentLineHeight;

                currentLineWidth = childRealWidth;
                currentLineHeight = childRealHeight;
            }

            else {
                currentLineWidth += childRealWidth;
                // A line's height is that of its tallest child, margins included.
                currentLineHeight = Math.max(currentLineHeight, childRealHeight);
            }

            //最后一行的宽度一定要加上
            if (i == childCount - 1) {
                //循环子View的过程中也不断要判断宽高是否对应增加，为了仅有一行时的宽度；
                realWidth = Math.max(currentLineWidth, realWidth);
                // The last line is counted only on reaching the last child, because no later child
                // will close it.
                realHeight += currentLineHeight;
            }

        }
        //宽度需要加上自己的padding
        realWidth += getPaddingLeft();
        // Horizontal padding is added once after finding the widest line; vertical padding is
        // added in the non-EXACTLY height case, while an EXACTLY spec keeps the size given by the
        // parent.
        realWidth += getPaddingRight();
        // wrap_content
        setMeasuredDimension(
                (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : realWidth,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : realHeight + getPaddingTop() + getPaddingBottom()
        );
    }

}
