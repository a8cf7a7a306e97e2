// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator): ColorBar, a coloured bar the tab's width.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorBar implements ScrollBar {
    protected final Context context;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int height;
    protected ScrollBar.Gravity gravity = ScrollBar.Gravity.BOTTOM;

    public ColorBar(Context context, int color, int height) {
        this.context = context;
        this.height = height;
        paint.setColor(color);
    }

    public ColorBar setGravity(ScrollBar.Gravity gravity) {
        this.gravity = gravity;
        return this;
    }

    /** The bar's width on a tab of the given width. */
    protected int getBarWidth(View tab) {
        return tab.getWidth();
    }

    @Override
    public void draw(Canvas canvas, View tab) {
        int width = getBarWidth(tab);
        float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
        float top;
        switch (gravity) {
            case TOP:
            case TOP_FLOAT:
                top = tab.getTop();
                break;
            case CENTENT_BACKGROUND:
                top = tab.getTop() + (tab.getHeight() - height) / 2f;
                break;
            default:
                top = tab.getBottom() - height;
        }
        canvas.drawRect(left, top, left + width, top + height, paint);
    }
}
