/*
 * A FrameLayout subclass that forwards each constructor to its parent and adds no children, fields
 * or behaviour, so it lays out like a plain FrameLayout.
 */
package com.telbetia.android.holly.uc.view.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshRecyclerView extends FrameLayout {

    public SwipeRefreshRecyclerView(Context context) {
        super(context);

    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
