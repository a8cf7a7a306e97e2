// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator): a ScrollBar draws under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.view.View;

public interface ScrollBar {
    /** Where the bar stands on the tab. */
    enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT_BACKGROUND
    }

    void draw(Canvas canvas, View selectedTab);
}
