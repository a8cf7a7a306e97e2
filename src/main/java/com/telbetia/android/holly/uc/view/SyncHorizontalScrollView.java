/*
 * A horizontal scroll view that mirrors its scroll position onto one other view, set through
 * setScrollView. Each scroll change calls scrollTo on the target with the same x and y offsets.
 * With no target set, it scrolls on its own.
 */
package com.telbetia.android.holly.uc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 可同步滑动的scrollView
 * 
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 
	 * 另一需要同步滑动的View
	 */
	private View scrollTarget;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Mirroring is one-way. If the target mirrors back to this view, its scrollTo lands on the
		// position this view already holds, so no further scroll change follows.
		if (scrollTarget != null) {
			scrollTarget.scrollTo(l, t);
		}
	}

	/**
	 * 设置需要同步滑动的View,设置后 当前ScrollView滚动,另一个View同步滚动
	 */
	public void setScrollView(View scrollview) {
		scrollTarget = scrollview;
	}

}
