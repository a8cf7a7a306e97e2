/*
 * A LinearLayout that draws its own divider drawable between children, reading divider,
 * showDividers and dividerPadding from a style attribute. measureChildWithMargins overwrites the
 * leading margin of each child that gets a divider with the divider's size, opening a gap, and
 * onDraw paints the divider into that gap along the layout's orientation. Both measuring and
 * drawing ask shouldDrawDividerAt, so reserved space and painted dividers stay in step.
 */
package com.telbetia.phone.ui.widget.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout{
    private static final int DIVIDER_INDEX = 0;
    private static final int SHOW_DIVIDERS_INDEX = DIVIDER_INDEX + 1;
    private static final int DIVIDER_PADDING_INDEX = SHOW_DIVIDERS_INDEX + 1;
    /**
     * Order must match the *_INDEX constants, which are the positions the TypedArray lookups use.
     */
    private static final int[] ATTRS =
            new int[]{ android.R.attr.divider, android.R.attr.showDividers,
                    android.R.attr.dividerPadding };

    private Drawable divider;
    private int dividerHeight;
    private int dividerWidth;
    private int dividerPadding;
    private int showDividers;

    public DividerLinearLayout(Context context, int style) {
        super(context);
        // style is passed as defStyleAttr, so values come from the theme attribute it names;
        // recycle releases the TypedArray once the three values are read.
        TypedArray array = context.obtainStyledAttributes(null, ATTRS, style, 0);
        setDividerDrawable(array.getDrawable(DIVIDER_INDEX));
        dividerPadding = array.getDimensionPixelSize(DIVIDER_PADDING_INDEX, 0);
        // Defaults to 0, which has no SHOW_DIVIDER_MIDDLE bit, so no dividers are reserved or
        // drawn unless the style sets it.
        showDividers = array.getInteger(SHOW_DIVIDERS_INDEX, 0);
        array.recycle();
    }

    private void drawHorizontalLayoutDividers(Canvas canvas){
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (shouldDrawDividerAt(i)) {
                    LayoutParams params = (LayoutParams) child.getLayoutParams();
                    // Drawn at the child's left edge minus its left margin, i.e. inside the
                    // reserved gap: child left 50 with a 2 px divider gives a divider from 48 to
                    // 50.
                    drawVerticalDivider(canvas, child.getLeft() - params.leftMargin);
                }
            }
        }
        if (shouldDrawDividerAt(count)) {
            final View child = getChildAt(count - 1);
            final int position;
            // If the end check passes, the position is the last child's right edge, or with no
            // children the inner right padding edge less the divider width.
            if (child == null) {
                position = this.getWidth() - this.getPaddingRight() - this.dividerWidth;
            } else {
                position = child.getRight();
            }
            this.drawVerticalDivider(canvas, position);
        }
    }

    private void drawVerticalLayoutDividers(Canvas canvas) {
        final int count = this
                .getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = this
                    .getChildAt(i);

            if (child != null && child.getVisibility() != View.GONE) {
                if (shouldDrawDividerAt(i)) {
                    LayoutParams params = (LayoutParams) child.getLayoutParams();
                    this.drawHorizontalDivider(canvas, child.getTop()
                            - params.topMargin);
                }
            }
        }
        // draw last cap
        if (shouldDrawDividerAt(count)) {
            final View child = this.getChildAt(count - 1);
            int position;
            if (child == null) {
                position = this.getHeight() - this.getPaddingBottom()
                        - this.dividerHeight;
            } else {
                position = child.getBottom();
            }
            this.drawHorizontalDivider(canvas, position);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        this.divider.setBounds(this.getPaddingLeft() + this.dividerPadding, top, this
                .getWidth() - this.getPaddingRight() - this.dividerPadding, top
                + this.dividerHeight);
        this.divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        this.divider.setBounds(left, this.getPaddingTop() + this.dividerPadding, left
                        + this.dividerWidth,
                this.getHeight() - this.getPaddingBottom() - this.dividerPadding);
        this.divider.draw(canvas);
    }
    private boolean shouldDrawDividerAt(int index) {
        // Index 0 and the end index (child count) are rejected outright, so only middle positions
        // qualify, and only when showDividers has the SHOW_DIVIDER_MIDDLE bit.
        if (index == 0 || index == this.getChildCount()
                || (this.showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
            return false;
        }
        // A divider needs some earlier child that is not GONE: with children [GONE, visible],
        // index 1 gets none.
        for (int i = index - 1; i >= 0; i--) {
            if (this.getChildAt(i).getVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int index = this.indexOfChild(child);
        int orientation = this.getOrientation();
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (this.shouldDrawDividerAt(index)) {
            if (orientation == VERTICAL) {
                // The margin is replaced, not added to, so any margin the child set on that side
                // is lost while it has a divider.
                params.topMargin = this.dividerHeight;
            } else {
                params.leftMargin = this.dividerWidth;
            }
        }
        int count = this.getChildCount();
        if (index == count - 1) {
            if (this.shouldDrawDividerAt(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = this.dividerHeight;
                } else {
                    params.rightMargin = this.dividerWidth;
                }
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividers are painted before super.onDraw; with no drawable nothing extra is drawn.
        if (this.divider != null) {
            if (this.getOrientation() == VERTICAL) {
                this.drawVerticalLayoutDividers(canvas);
            } else {
                this.drawHorizontalLayoutDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void setDividerDrawable(Drawable drawable) {
        if (drawable == this.divider) {
            return;
        }
        this.divider = drawable;
        if (drawable != null) {
            this.dividerWidth = drawable.getIntrinsicWidth();
            this.dividerHeight = drawable.getIntrinsicHeight();
        } else {
            this.dividerWidth = 0;
            this.dividerHeight = 0;
        }
        // A ViewGroup skips onDraw while willNotDraw is set, so drawing is enabled only when a
        // divider exists; requestLayout re-measures so margins match the new size.
        this.setWillNotDraw(drawable == null);
        this.requestLayout();
    }
}
