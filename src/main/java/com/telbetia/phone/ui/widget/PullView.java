/*
 * A LinearLayout that puts a header, inflated from a layout, above its content and hides it with a
 * negative top margin equal to its height. After inflation it finds the ListView-style AdapterView
 * or ScrollView child. A downward drag made while that child is at its top is intercepted, and
 * onTouchEvent then moves the header's margin with the finger. Lifting or cancelling the touch
 * hides the header again, and setType swaps in a freshly inflated header.
 */
package com.telbetia.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telbetia.android.holly.uc.R;

public class PullView extends LinearLayout {
	/**
	 * Raw screen Y stored on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures the drag
	 * distance from this point.
	 */
	private int lastTouchY;
	private ScrollView scrollView;
	private AdapterView<?> adapterView;
	private View headerView;
	/**
	 * Measured natural height of the header, used both as the hidden margin (-headerHeight) and as
	 * the cap on how far it follows the finger.
	 */
	private int headerHeight;

	/**
	 * When false, move events are never intercepted, so the header cannot be pulled.
	 */
	private boolean isPullScroll = true;
	private int pullType;

	public PullView(Context context) {
		super(context);
		addHeader(context);
	}

	public PullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeader(context);
	}

	private void addHeader(Context context) {
		// measureView supplies default MATCH_PARENT by WRAP_CONTENT params when the view has none,
		// so the height can be read before any layout pass.
		headerView = View.inflate(context, R.layout.view_web_show, null);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				headerHeight);
		// The negative margin pushes the header fully above the top edge, and index 0 keeps it
		// ahead of the content.
		lp.topMargin = -headerHeight;
		addView(headerView, 0, lp);
	}

	/**
	 * 获得可滑动控件
	 */
	private void findScrollableChild() {
		// If several children match, the last of each kind wins; with neither kind present the
		// layout is rejected.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView instanceof AdapterView<?>)
				adapterView = (AdapterView<?>) childView;
			if (childView instanceof ScrollView)
				scrollView = (ScrollView) childView;
		}
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	/**
	 * 是否可以下滑
	 */
	private boolean canPullDown(int deltaY) {
		// A list counts as at its top when it has no children, when its first item sits at 0, or
		// when it is within 8 px of the top padding; with padding 10 and a child top of 14, top is
		// 4, so a pull is allowed.
		if (adapterView != null && deltaY > 0) {
			View childView = adapterView.getChildAt(0);
			if (childView == null) {
				return true;
			} else if (adapterView.getFirstVisiblePosition() == 0
					&& childView.getTop() == 0) {
				return true;
			} else {
				int top = childView.getTop() - adapterView.getPaddingTop();
				if (adapterView.getFirstVisiblePosition() == 0
						&& Math.abs(top) <= 8) {
					return true;
				}
			}
		}
		// A ScrollView allows a pull only on a downward move while it is scrolled to 0.
		if (scrollView != null) {
			View childView = scrollView.getChildAt(0);

			if (deltaY > 0 && scrollView.getScrollY() == 0) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		// A parent spec of 0 is UNSPECIFIED with size 0, so no real parent width limits the
		// header; a positive params height is used exactly, otherwise the height is unspecified
		// and the header reports its natural size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private int getHeaderTopMargin() {
		// The cast holds because addHeader attached the header with LinearLayout.LayoutParams.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		return params.topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, so the changed margin moves the header.
		headerView.setLayoutParams(params);
		invalidate();
	}

	public void hideHeader() {
		setHeaderTopMargin(-headerHeight);
	}

	public void showHeader() {
		setHeaderTopMargin(0);
	}

	public int getType() {
		return pullType;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findScrollableChild();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int y = (int) ev.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isPullScroll)
				return false;
			int deltaY = y - lastTouchY;
			// Only a downward move of more than 5 px at the content's top is taken; returning true
			// sends the rest of the gesture to onTouchEvent.
			if (deltaY > 5 && canPullDown(deltaY))
				return true;
			break;

		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int y = (int) event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastTouchY;
			// The header follows the finger. With a 100 px header, a 30 px drag gives a margin of
			// -70. From 100 px on, the margin stays at 0; above the touch-down point it stays -100.
			if (deltaY < headerHeight) {
				setHeaderTopMargin(-headerHeight + Math.max(deltaY, 0));
			} else {
				setHeaderTopMargin(0);
			}
			break;

		case MotionEvent.ACTION_UP:
		// Releasing or cancelling snaps the header straight back to hidden, with no animation.
		case MotionEvent.ACTION_CANCEL:
			setHeaderTopMargin(-headerHeight);
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setIsPullScroll(boolean isPullScroll) {
		this.isPullScroll = isPullScroll;
	}

	public void setType(int pullType) {
		this.pullType = pullType;
		// Inflates a new header in the old one's place, above the content; headerView and
		// headerHeight then refer to the new one.
		removeView(headerView);
		addHeader(getContext());
	}

}
