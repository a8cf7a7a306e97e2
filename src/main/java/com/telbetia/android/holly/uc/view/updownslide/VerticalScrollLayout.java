/*
 * Vertical pager that stacks its children top to bottom, measures each one to the layout's full
 * height, and lets the user drag between them one screen at a time. onInterceptTouchEvent takes
 * over a gesture once vertical movement passes the touch slop. onTouchEvent then moves the content
 * with the finger and, on release, picks the previous, next or nearest screen from the fling
 * velocity. snapToScreen starts a Scroller animation that computeScroll advances frame by frame,
 * and it notifies every registered OnScreenChangeListener. currentScreen is shared state:
 * onMeasure and setToScreen scroll straight to it, and the touch handling reads it to choose a
 * neighbour.
 */
package com.telbetia.android.holly.uc.view.updownslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.Vector;

/**
 * 自定义垂直布局，继承ViewGroup
 */
public class VerticalScrollLayout extends ViewGroup {

    /**
     * Fling speed in pixels per second, because onTouchEvent asks the tracker for velocity per
     * 1000 ms; slower releases fall back to the nearest screen.
     */
    private static final int VELOCITY_THRESHOLD = 600;

    /**
     * Created on the first touch event after a release and recycled on ACTION_UP or ACTION_CANCEL,
     * so it is null between gestures.
     */
    private VelocityTracker velocityTracker;

    private Scroller scroller;

    private int currentScreen;
    private int defaultScreen = 0;
    private int touchSlop;

    /**
     * Last Y coordinate seen. Intercept uses it as the drag origin, and onTouchEvent replaces it
     * on every move to get per-event deltas.
     */
    private float touchY;

    private static final int SCROLL_STATE_IDLE = 0;

    private static final int SCROLL_STATE_TOUCH = 1;

    /**
     * Set by onInterceptTouchEvent; it becomes TOUCH once a drag is recognised and returns to IDLE
     * when the gesture ends.
     */
    private int touchState = SCROLL_STATE_IDLE;

    /**
     * Listeners are called in the order they were added, on every snapToScreen call.
     */
    private Vector<OnScreenChangeListener> listeners;

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        listeners = new Vector<OnScreenChangeListener>();
    }

    public void addOnScreenChangeListener(OnScreenChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * 滑动到最近的screen对应的高度
     */
    public void snapToNearestScreen() {
        int height = getHeight();
        // Rounds to the nearest screen by adding half a screen before the integer division. With
        // height 1000, scrollY 1400 gives 1900 / 1000 = 1 and scrollY 1600 gives 2. getHeight()
        // must be nonzero, so call this only after layout.
        int screenMetrics = (getScrollY() + (height / 2)) / height;
        snapToScreen(screenMetrics);
    }

    /**
     * 滑动操作实现
     */
    public void snapToScreen(int whichScreen) {

        int oldScreen = currentScreen;// 原来的当前屏幕
        // Clamps the index to the valid children. With 3 children, 5 becomes 2 and -1 becomes 0.
        int newScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        if (getScrollY() != (getHeight() * newScreen)) {
            final int delta = getHeight() * newScreen - getScrollY();
            // The duration grows with distance at 2 ms per pixel, so a 500 px move animates for
            // 1000 ms.
            scroller.startScroll(0, getScrollY(), 0, delta,
                    Math.abs(delta) * 2);
            currentScreen = newScreen;
            // invalidate triggers a draw, and the draw runs computeScroll, which starts the
            // animation loop.
            invalidate(); // Redraw the layout
        }
        // Listeners are notified even when no scroll was needed, for example when the same screen
        // is chosen again.
        for (OnScreenChangeListener listener : listeners) {
            listener.onScreenChanged(oldScreen, newScreen);
        }
    }

    @Override
    public void computeScroll() {
        // The Scroller only computes positions. Each frame applies the current offset and posts
        // another invalidate until computeScrollOffset reports the animation finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public int getCurScreen() {
        return currentScreen;
    }

    /**
     * 是否拦截事件，当然是来个拦截跟踪事件的标识符
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag is in progress, further moves are taken without re-checking the slop.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != SCROLL_STATE_IDLE)) {
            return true;
        }

        final float y = ev.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN:

                touchY = y;
                // A touch that lands while a snap animation is still running is intercepted at
                // once, so the user can catch the moving content.
                touchState = scroller.isFinished() ? SCROLL_STATE_IDLE
                        : SCROLL_STATE_TOUCH;
                break;
            case MotionEvent.ACTION_MOVE:
                final int yDiff = (int) Math.abs(touchY - y);
                // Movement is measured against the ACTION_DOWN position. Only vertical distance
                // beyond the system touch slop counts, so taps and small jitters still reach the
                // children.
                if (yDiff > touchSlop) {
                    touchState = SCROLL_STATE_TOUCH;
                }
                break;
            // CANCEL falls through to UP on purpose: both end the gesture and reset the state.
            case MotionEvent.ACTION_CANCEL:
                // 手指不在按在屏幕上
            case MotionEvent.ACTION_UP:
                touchState = SCROLL_STATE_IDLE;
            default:
        }
        // Returning true steals the remaining events of this gesture from the child and routes
        // them to onTouchEvent.
        return touchState != SCROLL_STATE_IDLE;
    }

    /**
     * scrollLayout里用于显示多屏的内容的布局的排列，竖直排列,一屏占满
     */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        {
            // Children are laid out back to back with no gap. Screen n therefore starts at n times
            // the child height, which snapToScreen relies on.
            int childTop = 0;
            final int childCount = getChildCount();

            // 所有子视图均竖直排列，占一屏
            for (int i = 0; i < childCount; i++) {
                final View childView = getChildAt(i);
                // GONE children take no space, so later children move up into their slot.
                if (childView.getVisibility() != View.GONE) {
                    final int childHeight = childView.getMeasuredHeight();
                    childView.layout(0, childTop, childView.getMeasuredWidth(),
                            childTop + childHeight);
                    childTop += childHeight;
                }
            }
        }
    }

    /**
     * MeasureSpec确定Screen视图的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // The layout needs an exact height, because every child and every scroll offset is a
        // multiple of it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only can run at EXACTLY mode!");
        }

        // 确定提供给各子视图的尺寸 一屏一视图
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child gets the layout's own specs, so with EXACTLY height every child is one
            // full screen tall.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // 滚动到设置的当前屏幕，也即当前可见的视图
        scrollTo(0, currentScreen * height);
    }

    /**
     * 跟踪触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 设定当前视图的滑动速度等
        if (velocityTracker == null) {
            // The tracker is obtained on the first event after each release and recycled on
            // ACTION_UP or ACTION_CANCEL.
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event of the gesture is fed to the tracker so the velocity at ACTION_UP reflects
        // the whole drag.
        velocityTracker.addMovement(event);

        // 事件内坐标
        final int action = event.getAction();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 如果当前滚轮正在滚动，则终止滚动
                if (!scroller.isFinished()) {
                    // Stopping the running snap lets the finger take over from the content's
                    // current position.
                    scroller.abortAnimation();
                }
                touchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 滚动视图，当前位置与上一次的差值
                int deltaY = (int) (touchY - y);
                touchY = y;
                scrollBy(0, deltaY);
                break;
            case MotionEvent.ACTION_UP:

                final VelocityTracker velocityTracker1 = this.velocityTracker;
                velocityTracker1.computeCurrentVelocity(1000); // 当前滚轮滑动速度

                // Positive velocity means the finger moved down. For example, 800 px/s on screen 2
                // snaps to screen 1, while -800 px/s on the last screen falls through to the
                // nearest-screen snap.
                int velocityY = (int) velocityTracker1.getYVelocity();

                // 向相反方向滑动
                if (velocityY > VELOCITY_THRESHOLD && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                    // 向screen增长的方向滑动
                } else if (velocityY < -VELOCITY_THRESHOLD
                        && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                    // 取矫正滑动
                } else {
                    snapToNearestScreen();
                }

                // 释放当前的速度跟踪资源
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                touchState = SCROLL_STATE_IDLE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture has no meaningful velocity, so it only settles on the
                // nearest screen.
                snapToNearestScreen();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchState = SCROLL_STATE_IDLE;
        }
        // Always consuming keeps this view as the target for the rest of the gesture, including
        // when touching empty space.
        return true;
    }

    /**
     * 根据传入值设定当前屏幕并实现相应操作
     */
    public void setToScreen(int whichScreen) {
        // Jumps without animation and without notifying listeners, unlike snapToScreen.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        currentScreen = whichScreen;
        scrollTo(0, currentScreen * getHeight());
    }

    public VerticalScrollLayout(Context context, AttributeSet attributeSet,
                              int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        scroller = new Scroller(context);
        listeners = new Vector<OnScreenChangeListener>();
        // defaultScreen is 0, so a new layout starts on its first child.
        currentScreen = defaultScreen;
        // The platform touch slop, scaled for screen density, is used as the drag threshold in
        // onInterceptTouchEvent.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        final LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        setLayoutParams(layoutParams);
    }
}
