/*
 * Keeps ancestor views from taking over this list's touch gestures, up to the nearest ViewPager,
 * which stays free to intercept.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class MyCustomRecycleView extends RecyclerView {

    private int touchSlop;

    public MyCustomRecycleView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyCustomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyCustomRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every event this walks up the parent chain from this view until it reaches the root
        // or the first ViewPager.
        ViewParent parent = this;
        //parent不是ViewPager则禁止ViewPager截获事件
        while (true) {
            parent = parent.getParent();
            if (parent == null || parent instanceof ViewPager) {
                if (parent != null) {
                    // The request below also travels upward, so the ViewPager is cleared again.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            // Each ancestor below the ViewPager is told not to intercept, so drags inside those
            // ancestors reach this list.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Normal dispatch runs only after the walk, so the requests already apply to this event.
        return super.dispatchTouchEvent(ev);
    }
}
