/*
 * A vertical LinearLayout that wraps an AdapterView or ScrollView child and lets the user drag a
 * header down from above it to trigger a refresh callback. The header is inflated in init and
 * parked above the top edge by a negative top margin equal to its measured height; dragging
 * changes that margin. onInterceptTouchEvent takes over a gesture once the finger has moved more
 * than 20 px down and canPull confirms the child is at its top edge. onTouchEvent then moves the
 * header through updateHeaderView and, on release, either starts refreshing (margin reached 0) or
 * snaps the header back. headerState steps through pull, release, refreshing and done, and the
 * caller ends a refresh with onRefreshComplete or a reset method.
 */
package com.telbetia.phone.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetia.android.holly.uc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshView extends LinearLayout {
	/**
	 * State constants are only compared for equality; their numeric order has no meaning.
	 */
	private static final int STATE_RELEASE_TO_REFRESH = 3;
	private static final int STATE_DONE = 1;
	private static final int DIRECTION_PULL_UP = 0;
	private static final int DIRECTION_PULL_DOWN = 1;
	private static final int STATE_REFRESHING = 4;
	private static final String LOG_TAG = "PullToRefreshView";
	private static final int STATE_PULL_TO_REFRESH = 2;
	/**
	 * Controls whether the header exists and whether gestures are intercepted; setPullmode changes
	 * it and reruns init.
	 */
	private boolean pullMode = true;
	/**
	 * Written by canPull when it returns true, and read by onTouchEvent to decide whether the
	 * header moves and how release is handled. Its default of 0 equals DIRECTION_PULL_UP.
	 */
	private int pullDirection;
	private RotateAnimation flipDownAnimation;
	private RotateAnimation flipUpAnimation;
	private ImageView footerArrowImage;
	private int headerState = STATE_PULL_TO_REFRESH; // 标记头部状态
	private int pendingState;
	private OnHeaderRefreshListener headerRefreshListener;
	private AdapterView<?> adapterView;
	private ScrollView scrollView;
	private LayoutInflater inflater;
	private View headerView;
	private View footerView;
	private ImageView headerArrowImage;
	private TextView headerTipsText;
	private TextView headerLastUpdatedText;
	private ProgressBar headerProgressBar;
	private TextView footerTipsText;
	private ProgressBar footerProgressBar;
	/**
	 * Measured header height, also used as the magnitude of the hidden top margin.
	 */
	private int headerHeight;
	private int footerHeight;
	/**
	 * Raw screen Y of the last handled event. onInterceptTouchEvent measures from the down event,
	 * while onTouchEvent updates it on every move so its deltas are incremental.
	 */
	private int lastTouchY;
	/**
	 * When true, onTouchEvent consumes every event without moving the header.
	 */
	private boolean isLocked;
	/**
	 * Timestamp text for the header. It is filled lazily by updateHeaderView and replaced in
	 * startRefreshing.
	 */
	private String lastUpdatedTime;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both rotations turn the arrow 180 degrees about its centre over 250 ms, and fillAfter keeps
	 * the arrow at its end angle. init runs from each constructor and from setPullmode, so the
	 * animations and inflater are rebuilt each time, but a header is added only when none is
	 * attached.
	 */
	private void init() {
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());
		if (pullMode) { // 只有该模式添加头部
			if (headerView == null || headerView.getParent() == null) {
				addHeaderView();
			}
		} else { // 移除头部
			removeView(headerView);
		}
	}

	/**
	 * 添加页首控件
	 */
	private void addHeaderView() {
		// Inflates with this layout as the source of layout params but without attaching, so the
		// view can be measured and added at index 0 below.
		headerView = inflater.inflate(R.layout.head, this, false);
		headerArrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);

		headerTipsText = (TextView) headerView
				.findViewById(R.id.head_tipsTextView);

		headerLastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		headerProgressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);

		// Measured before the first layout pass so its height is known in time to hide it.
		measureView(headerView);

		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				headerHeight);
		// With a height of 120 the margin is -120, which places the header just above the visible
		// top. A margin of 0 shows it fully.
		params.topMargin = -headerHeight;
		// Index 0 keeps the header above the scrollable child.
		addView(headerView, 0, params);

	}

	private void addFooterView() {
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerArrowImage = (ImageView) footerView
				.findViewById(R.id.pull_to_load_image);
		footerTipsText = (TextView) footerView
				.findViewById(R.id.pull_to_load_text);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.pull_to_load_progress);

		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				footerHeight);
		addView(footerView, params);

	}

	/**
	 * 移动头部
	 */
	private int moveHeaderBy(int yMove) { // 获取头部布局信息
		// Moves the header by 30% of the finger travel: margin -120 with yMove 40 gives -120 + 12
		// = -108. Returns the resulting margin.
		LayoutParams headerLayoutParams = (LayoutParams) headerView
				.getLayoutParams();
		// 计算当前头部最新顶部外边距
		float newTopMargin = headerLayoutParams.topMargin + yMove * 0.3f;
		// 上拉时超过高度下拉
		if (yMove > 0 && pullDirection == DIRECTION_PULL_UP
				&& Math.abs(headerLayoutParams.topMargin) <= headerHeight) {
			// During an upward pull, downward moves are ignored while the header is within its
			// hidden range, and the margin is returned unchanged.
			return headerLayoutParams.topMargin;
		}
		// 头部被拉出出来时上推
		if (yMove < 0 && pullDirection == DIRECTION_PULL_DOWN
				&& Math.abs(headerLayoutParams.topMargin) >= headerHeight) {
			// During a downward pull, upward moves are refused once the margin's magnitude reaches
			// headerHeight; at -120 with height 120 the header stays where it is. The check uses
			// the old margin, so one move can still overshoot: -110 with yMove -50 gives -125.
			return headerLayoutParams.topMargin;
		}

		// 改变头部布局顶部外边距
		headerLayoutParams.topMargin = Math.round(newTopMargin);
		// 修改布局
		headerView.setLayoutParams(headerLayoutParams);
		invalidate();
		return headerLayoutParams.topMargin;
	}

	// 更新头部信息
	private void updateHeaderView(int yMove) {
		// 移动头部
		int newTopMargin = moveHeaderBy(yMove);
		// 设置刷新区文本内容
		headerLastUpdatedText.setVisibility(View.VISIBLE);
		// The time is formatted only once, and the same text is reused on later drags until
		// startRefreshing overwrites it.
		if (TextUtils.isEmpty(lastUpdatedTime)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
			lastUpdatedTime = format.format(new Date());
		}
		// In the done state a fixed caption replaces the timestamp, and the state-changing
		// branches below are skipped.
		if (headerState == STATE_DONE ) {
			headerLastUpdatedText.setText("以下是所有对话记录");
			headerLastUpdatedText.setTextSize(14);
		} else {
			headerLastUpdatedText.setText("最近更新：" + lastUpdatedTime);
		}
		// 如果下拉更新
		if (newTopMargin >= 0 && headerState != STATE_RELEASE_TO_REFRESH
				&& headerState != STATE_DONE) {
			// 显示箭头视图
			headerArrowImage.setVisibility(View.VISIBLE);
			// This branch sets the state to release, so the flip runs once when the margin first
			// reaches 0, not on every later move.
			headerArrowImage.startAnimation(flipUpAnimation);
			// 设置文本内容
			headerTipsText.setVisibility(View.VISIBLE);
			headerTipsText
					.setText(R.string.pull_to_refresh_footer_release_label);
			// 隐藏进度条
			headerProgressBar.setVisibility(View.GONE);
			// 更新头部状态为释放更新
			headerState = STATE_RELEASE_TO_REFRESH;
		}
		// 如果头部没有被拉出
		else if (newTopMargin < 0 && newTopMargin > -headerHeight
				&& headerState != STATE_DONE) {
			// 显示箭头视图
			headerArrowImage.setVisibility(View.VISIBLE);
			// 设置文本内容
			headerTipsText.setVisibility(View.VISIBLE);
			// The arrow flips back only when coming from another state, such as release. Repeated
			// moves within the pull range leave it still. When the margin is at or below
			// -headerHeight, neither branch changes the state.
			if (headerState != STATE_PULL_TO_REFRESH) {
				headerArrowImage.startAnimation(flipDownAnimation);
			}
			headerTipsText.setText(R.string.pull_to_refresh_pull_label);
			headerProgressBar.setVisibility(View.GONE);
			headerState = STATE_PULL_TO_REFRESH;
		}
	}

	/**
	 * 查找可滚动的子视图
	 */
	private void findScrollableViews() {
		// 遍历所有子视图
		View childView;
		// Scans direct children only. A later match overwrites an earlier one, so the last
		// AdapterView and the last ScrollView found are kept.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			childView = getChildAt(i);
			if (childView instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) childView;
			}
			if (childView instanceof ScrollView) {
				scrollView = (ScrollView) childView;
			}
		}
		// Runs from onFinishInflate, so the check applies to XML inflation. An instance built in
		// code never runs it, and canPull then finds neither child and returns false.
		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * 判断是否可以移动
	 */
	private boolean canPull(int yMove) {
		// No new pull can start while a refresh is shown.
		if (headerState == STATE_REFRESHING || pendingState == STATE_REFRESHING) {
			return false;
		}
		// 如果是列表视图
		View child = null;
		if (adapterView != null) {
			if (yMove > 0) { // 下拉
				child = adapterView.getChildAt(0);
				if (child == null) {
					// 如果这个列表不包含任何子控件，那么它也可以下拉
					pullDirection = DIRECTION_PULL_DOWN;
					return true;
				}
				// Allowed when the first item is at position 0 and its top sits exactly at the
				// list's top edge.
				if (adapterView.getFirstVisiblePosition() == 0
						&& child.getTop() == 0) {
					// 如果列表第一个可见的条目处于列表顶部，那么它也可以下拉
					pullDirection = DIRECTION_PULL_DOWN;
					return true;
				}
				int top = child.getTop();
				int padding = adapterView.getPaddingTop();

				// Allows 8 px of slack around the top padding: with padding 10 and a first-child
				// top of 14, |14 - 10| = 4 ≤ 8, so pulling is allowed.
				if (adapterView.getFirstVisiblePosition() == 0
						&& Math.abs(top - padding) <= 8) {
					pullDirection = DIRECTION_PULL_DOWN;
					return true;
				}
			} else if (yMove < 0) { // 上拉
				// Uses the last attached child, which is the last visible row.
				child = adapterView.getChildAt(adapterView.getChildCount() - 1);
				if (child == null) {
					// 如果这个列表不包含任何子控件，那么它不能上拉
					return false;
				}
				// Allowed only when the final adapter item is visible and its bottom is within
				// this layout's height.
				if (child.getBottom() <= getHeight()
						&& adapterView.getLastVisiblePosition() == adapterView
								.getCount() - 1) {
					pullDirection = DIRECTION_PULL_UP;
					return true;
				}
			}
		}
		// Checked after the list, so a ScrollView can still allow a pull that the list refused. A
		// false result leaves pullDirection at its previous value.
		if (scrollView != null) {
			child = scrollView.getChildAt(0);
			// A scroll offset of 0 means the content is at its top.
			if (yMove > 0 && scrollView.getScrollY() == 0) {
				pullDirection = DIRECTION_PULL_DOWN;
				return true;
			} else if (yMove < 0
					&& child.getMeasuredHeight() <= getHeight()
							+ scrollView.getScrollY()) {
				pullDirection = DIRECTION_PULL_UP;
				return true;
			}
		}
		return false;
	}

	/**
	 * Measures a view that has not yet been laid out by its parent, so its natural height can be
	 * read.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// A view with no params is measured as full width and content height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 means UNSPECIFIED mode with size 0, so any non-positive width leaves
		// the child unconstrained horizontally.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		// Only a positive fixed height is enforced exactly. Match-parent and wrap-content let the
		// view report its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Sets the margin directly, without the 30% scaling used while dragging.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * 开始刷新
	 */
	public void startRefreshing() {
		// Coming from the done state, the refresh runs without a visible progress bar.
		if (headerState == STATE_DONE) {
			headerProgressBar.setVisibility(View.GONE);
		} else {
			headerProgressBar.setVisibility(View.VISIBLE);
		}
		// The state is set before the listener runs, so canPull rejects new pulls until a reset or
		// onRefreshComplete.
		headerState = STATE_REFRESHING;
		// A margin of 0 shows the whole header while refreshing.
		setHeaderTopMargin(0);
		// Uses the default locale format, which differs from the pattern used in updateHeaderView.
		lastUpdatedTime = new Date().toLocaleString();
		headerArrowImage.setVisibility(View.GONE);
		headerArrowImage.clearAnimation();
		headerTipsText.setText(R.string.pull_to_refresh_refreshing_label);
		// The listener is called synchronously, on the thread that delivered the touch event or
		// made this call.
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	public int getHeaderState() {
		return headerState;
	}

	public boolean isPullMode() {
		return pullMode;
	}

	/**
	 * Hides the header and all of its parts. In the done state, drags still move the header and a
	 * release at margin 0 or more still starts refreshing.
	 */
	public void resetHeaderToDone() {
		setHeaderTopMargin(-headerHeight);
		headerArrowImage.setVisibility(View.VISIBLE);
		headerArrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		headerTipsText.setText(R.string.pull_to_refresh_pull_label);
		headerArrowImage.setVisibility(View.GONE);
		headerTipsText.setVisibility(View.GONE);
		headerProgressBar.setVisibility(View.GONE);
		headerLastUpdatedText.setVisibility(View.GONE);
		headerState = STATE_DONE;
	}

	/**
	 * Like resetHeaderToDone, but returns to the pull state so the next drag shows the timestamp
	 * and the arrow cues again.
	 */
	public void resetHeaderToPull() {
		setHeaderTopMargin(-headerHeight);
		headerArrowImage.setVisibility(View.VISIBLE);
		headerArrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		headerTipsText.setText(R.string.pull_to_refresh_pull_label);
		headerArrowImage.setVisibility(View.GONE);
		headerTipsText.setVisibility(View.GONE);
		headerProgressBar.setVisibility(View.GONE);
		headerLastUpdatedText.setVisibility(View.GONE);
		headerState = STATE_PULL_TO_REFRESH;
	}

	/**
	 * Ends a refresh: the given text is set on the header, and the reset then restores the pull
	 * state so new pulls are accepted.
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		resetHeaderToPull();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML are attached only at this point, so the search for the
		// scrollable child must wait until now.
		findScrollableViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 获取手指按压的Y坐标值
		int eventY = (int) ev.getRawY();
		// 结果布尔变量
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录刚开始触碰屏幕的y坐标
			lastTouchY = eventY;
			result = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 计算手指移动的距离
			int yMove = eventY - lastTouchY;
			// 如果移动距离大于20像素并且可以拉出来
			if (pullMode && yMove > 20 && canPull(yMove)) {
				result = true;
			} else {
				result = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			result = false;
			break;
		}
		return result;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, every event is consumed and the header stays still.
		if (isLocked) {
			return true;
		}
		// 获取手指按压的Y坐标值
		int eventY = (int) event.getRawY();
		switch (event.getAction()) {
		// 当拉动发生
		case MotionEvent.ACTION_MOVE:
			// 计算y坐标移动量
			int yMove = eventY - lastTouchY;
			// 如果是下拉
			if (pullDirection == DIRECTION_PULL_DOWN) {
				// Only a downward pull moves the header. The first delta after interception still
				// includes the distance travelled before it.
				updateHeaderView(yMove);
			}
			// Storing the current Y makes the next delta relative to this event.
			lastTouchY = eventY;
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, the final margin decides the outcome.
			int topMargin = getHeaderTopMargin();
			if (pullDirection == DIRECTION_PULL_DOWN) {
				// A margin of 0 or more means the header was fully revealed, so a refresh starts;
				// otherwise the header snaps back to hidden.
				if (topMargin >= 0) {
					startRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullDirection == DIRECTION_PULL_UP) {
				// After an upward pull, the header is hidden again when the margin magnitude is
				// below the combined header and footer heights.
				if (Math.abs(topMargin) < headerHeight + footerHeight) {
					setHeaderTopMargin(-headerHeight);
				}
			}
		// Up and cancel fall through, so they also reach the superclass handler.
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * A null value hides the last-updated row instead of showing empty text.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			headerLastUpdatedText.setVisibility(View.VISIBLE);
			headerLastUpdatedText.setText(lastUpdated);
		} else {
			headerLastUpdatedText.setVisibility(View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(
			OnHeaderRefreshListener headerRefreshListener) {
		this.headerRefreshListener = headerRefreshListener;
	}

	/**
	 * Reruns init, which rebuilds the animations and adds the header when enabled or removes it
	 * when disabled.
	 */
	public void setPullmode(boolean pullMode) {
		this.pullMode = pullMode;
		init();
	}

	/**
	 * Receives the callback from startRefreshing; the implementer calls onRefreshComplete when
	 * done.
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}
}
