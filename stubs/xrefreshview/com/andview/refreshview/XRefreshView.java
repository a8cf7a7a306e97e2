// Stand-in for XRefreshView (com.andview.refreshview): pull-to-refresh and load-more around one list, with an empty view.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class XRefreshView extends LinearLayout {

    /** Told to refresh (onRefresh) and to load the next page (onLoadMore). */
    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    /** True while a refresh runs (between startRefresh and stopRefresh). */
    public boolean g;

    private final TextView headerView;
    private View contentView;
    private View emptyView;
    private SimpleXRefreshListener listener;
    private AbsListView.OnScrollListener absListViewScrollListener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadMore = true;
    private boolean autoRefresh;
    private boolean loadComplete;
    private boolean loadingMore;
    private boolean emptyShown;
    private boolean moveForHorizontal;
    private int pinnedTime;
    private final int touchSlop;
    private float downY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("正在刷新...");
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != emptyView) {
                setContentView(child);
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            startRefresh();
        }
    }

    private void setContentView(View child) {
        contentView = child;
        if (child instanceof AbsListView) {
            ((AbsListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (absListViewScrollListener != null) {
                        absListViewScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (absListViewScrollListener != null) {
                        absListViewScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        reachedBottom();
                    }
                }
            });
        } else if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        reachedBottom();
                    }
                }
            });
        }
    }

    private void reachedBottom() {
        if (pullLoadEnable && autoLoadMore && !loadComplete && !loadingMore && !g) {
            startLoadMore();
        }
    }

    /** Asks the listener for the next page, unless all is loaded or a load runs. */
    public void startLoadMore() {
        if (loadComplete || loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        listener.onLoadMore(false);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener listener) {
        this.absListViewScrollListener = listener;
    }

    public void startRefresh() {
        if (g) {
            return;
        }
        g = true;
        headerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    public void stopRefresh() {
        g = false;
        headerView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /** True when the last page came: no more load-more until the next refresh says otherwise. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        loadingMore = false;
    }

    public boolean hasLoadCompleted() {
        return loadComplete;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** Whether a refresh starts by itself when the view is shown. */
    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
    }

    public void J(boolean auto) {
        setAutoRefresh(auto);
    }

    public void setMoveForHorizontal(boolean move) {
        moveForHorizontal = move;
    }

    public void setPinnedTime(int time) {
        pinnedTime = time;
    }

    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        enableEmptyView(emptyShown);
    }

    /** Shows the empty view in place of the list (true) or the list (false). */
    public void enableEmptyView(boolean enable) {
        emptyShown = enable;
        if (emptyView != null) {
            emptyView.setVisibility(enable ? VISIBLE : GONE);
            if (contentView != null) {
                contentView.setVisibility(enable ? GONE : VISIBLE);
            }
        }
    }

    public boolean isEmptyViewShowing() {
        return emptyShown && emptyView != null;
    }

    private View scrollTarget() {
        return emptyShown && emptyView != null ? emptyView : contentView;
    }

    private boolean contentAtTop() {
        View target = scrollTarget();
        return target == null || !target.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        View target = scrollTarget();
        return target == null || !target.canScrollVertically(1);
    }

    private boolean canPullUp() {
        return pullLoadEnable && !loadComplete && !loadingMore && !g && !emptyShown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || g) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return pullRefreshEnable && dy > touchSlop && contentAtTop()
                    || canPullUp() && dy < -touchSlop && contentAtBottom();
        }
        return false;
    }

    /** A pull down at the top refreshes; a pull up at the bottom loads the next page. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullRefreshEnable && !g) {
                    headerView.setVisibility(dy > touchSlop ? VISIBLE : GONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnable && dy > touchSlop * 4) {
                    startRefresh();
                } else if (canPullUp() && dy < -touchSlop * 4) {
                    startLoadMore();
                }
                if (!g) {
                    headerView.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
