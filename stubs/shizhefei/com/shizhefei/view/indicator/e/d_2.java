// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator), obfuscated ScrollBar: draws under the selected tab.
package com.shizhefei.view.indicator.e;

import android.graphics.Canvas;
import android.view.View;

public interface d_2 {
    /** Where the bar stands on the tab. */
    enum a {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT_BACKGROUND
    }

    void draw(Canvas canvas, View selectedTab);
}
