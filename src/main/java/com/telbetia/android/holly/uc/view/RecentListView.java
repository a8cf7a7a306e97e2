/*
 * A list view that decides, on each move, whether the view two levels up may take over the
 * gesture. On down it blocks interception. On move it lets the grandparent intercept only when the
 * list is at its very top and the finger moves down, or when the step is mostly sideways. The view
 * needs at least two ancestors, since getParent().getParent() is called on every down and move.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class RecentListView extends ListView{

	private int currentY = -1;
	private int currentX = -1;
	private int lastY = -1;
	private int lastX = -1;
	/**
	 * The change since the previous move event, not since the down.
	 */
	private int deltaY = -1;
	private int deltaX = -1;

	public RecentListView(Context context) {
		super(context);
	}

	public RecentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				getParent().getParent().requestDisallowInterceptTouchEvent(true);
				break;

			case MotionEvent.ACTION_MOVE:
				currentY = (int) event.getY();
				currentX = (int) event.getX();
				deltaY = currentY - lastY;
				deltaX = currentX - lastX;
				lastY = currentY;
				lastX = currentX;

				if (getChildAt(0) != null) {
					if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0 && deltaY > 0) {
						getParent().getParent().requestDisallowInterceptTouchEvent(false);
					}else
						getParent().getParent().requestDisallowInterceptTouchEvent(true);
				}else
					getParent().getParent().requestDisallowInterceptTouchEvent(true);

				// A step under 10 px vertically and over 10 px horizontally, for example dy=3 and
				// dx=15, counts as a sideways swipe. It releases the gesture even when the check
				// above blocked it.
				if (Math.abs(deltaY) < 10 && Math.abs(deltaX) > 10) {
					getParent().getParent().requestDisallowInterceptTouchEvent(false);

				}
				break;

		}

		return super.dispatchTouchEvent(event);

	}
}
