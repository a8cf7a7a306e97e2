/*
 * Shows the current call as a draggable floating ball in the window that MyWindowManger registers
 * under "phoneWindow". On creation it reads the current call from PJSipManager, renders its state,
 * and snaps the ball to the nearer screen edge. It also subscribes a listener that re-renders on
 * each state change, and drops that listener when the view detaches. Touches drag the window and
 * snap it back to an edge on release, and a short tap opens the call activity. An ended or missing
 * call removes the registered account and closes the window one second later.
 */
package com.caltavex.pjsipsdk.views;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.pjsipsdk.R;
import com.caltavex.pjsipsdk.inter.CallListener;
import com.caltavex.pjsipsdk.lib.PJSipCall;
import com.caltavex.pjsipsdk.lib.PJSipManager;
import com.caltavex.pjsipsdk.page.PjsipCallMainActivity;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;
import com.caltavex.pjsipsdk.windowmanager.MyWindowManger;

/**
 * <p>类型：PhoneFloatView</p>
 * <p>描述：通话悬浮球</p>
 * <p>实现逻辑：仿照系统悬浮球的Demo添加移动及换边逻辑，填充inflate内的布局，添加来电的响应的变化</p>
 */

public class PhoneFloatView extends LinearLayout {
	private int x;
	private int y;
	private int startX;
	private int startY;
	private long startTime;
	private WindowManager.LayoutParams mLayoutParams;
	private ImageView img_phone;
	private RelativeLayout rl_phone;
	private TextView tv_phone;
	private Chronometer mChronometer;
	private MyCallListener myCallListener;
	/**
	 * Which edge the ball sits on, or move while a drag is in progress; handleDirection and
	 * onTouchEvent set it.
	 */
	private Direction mDirection = Direction.right;
	/**
	 * Last snapped window position, shared by all instances; restoreLocation sets both back to
	 * zero.
	 */
	public static int layoutParamsX, layoutParamsY;

	/***
	 *悬浮球位置
	 */
	private enum Direction {left, right, move}

	public PhoneFloatView(Context context) {
		super(context);
		//加载布局
		initView(context);
	}

	/***
	 * 加载布局，填充挂断键，加载逻辑
	 *
	 * @param context
	 */
	private void initView(Context context) {

		View inflate = View.inflate(context, R.layout.view_phone_float, this);
		rl_phone = (RelativeLayout) inflate.findViewById(R.id.rl_view_phone_float);
		img_phone = (ImageView) inflate.findViewById(R.id.img_view_phone_float);
		tv_phone = (TextView) inflate.findViewById(R.id.tv_view_phone_float);
		mChronometer = (Chronometer) inflate.findViewById(R.id.mChronometer_view_phone_float);
		//判空
		PJSipCall pjSipCall = PJSipManager.getInstance().getResgitAccount() == null ? null : PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall();
		//显示view
		setView(pjSipCall);
		//获取mLayoutParams
		mLayoutParams = PJSipCommonUtils.getCallphoneWindowLayoutParams();
		// 处理窗口initLeft,initTop
		handleDirection(mLayoutParams.x, mLayoutParams.y);
		//view设置背景
		setBackGround();
		//状态监听
		if (PJSipManager.getInstance().getResgitAccount() == null ||
				PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall() == null) {//没有通话关闭悬浮窗
			// With no call to follow, the window is removed and no listener is registered.
			MyWindowManger.getInstance().removePopWindow("phoneWindow");
		} else {
			PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall().addListener(myCallListener = new MyCallListener());
		}
	}

	/***
	 * 处理Direction
	 *
	 * @param x x坐标
	 * @param y y坐标
	 */
	private void handleDirection(int x, int y) {
		// 初始化放左边还是右边
		if (x > PJSipCommonUtils.getScreenWidth(getContext()) / 2) {
			// A point past half the screen width snaps to the right edge with a 5dp gap, otherwise
			// to the left edge. For example, on a 1080px screen x=600 goes right and x=400 goes
			// left; only x changes and y is kept.
			mDirection = Direction.right;
			mLayoutParams.x = PJSipCommonUtils.getScreenWidth(getContext()) - (getMeasuredWidth()) - PJSipCommonUtils.dpToPx(getContext(), 5);
		} else {
			mDirection = Direction.left;
			mLayoutParams.x = PJSipCommonUtils.dpToPx(getContext(), 5);
		}
		layoutParamsX = mLayoutParams.x;
		layoutParamsY = mLayoutParams.y;
	}

	/***
	 * 重置记录的位置
	 */
	public static void restoreLocation() {
		layoutParamsX = 0;
		layoutParamsY = 0;
	}


	/***
	 *设置背景
	 */
	private void setBackGround() {
		rl_phone.setBackgroundResource(R.drawable.solid_white_translucent_conner_8);
	}

	/**
	 * 显示view
	 */
	private void setView(PJSipCall pjSipCall) {
		if (pjSipCall != null) {
			// States 1 and 2 show the waiting text, 3 shows a running timer and 4 shows the ended
			// view; any other state leaves the views as they were.
			if (pjSipCall.getCallState() == 1 || pjSipCall.getCallState() == 2) {
				img_phone.setBackgroundResource(R.mipmap.phone_green);
				tv_phone.setText("等待接听");
				tv_phone.setTextColor(PJSipCommonUtils.getColor(getContext(), R.color.caltavex_green));
				tv_phone.setVisibility(VISIBLE);
				mChronometer.setVisibility(GONE);
			}else if (pjSipCall.getCallState() == 3) {
				img_phone.setBackgroundResource(R.mipmap.phone_green);
				tv_phone.setVisibility(GONE);
				mChronometer.setVisibility(VISIBLE);
				// The base is moved back by the call's total duration, multiplied by 1000 as
				// seconds to milliseconds, so the timer resumes from it; for example, 65 shows
				// 01:05.
				mChronometer.setBase(SystemClock.elapsedRealtime() - pjSipCall.getTotalDuration() * 1000);//设置当前时间
				mChronometer.start();//开始计时
			} else if (pjSipCall.getCallState() == 4) {
				img_phone.setBackgroundResource(R.mipmap.hangup_red);
				tv_phone.setText("通话结束");
				tv_phone.setTextColor(PJSipCommonUtils.getColor(getContext(), R.color.caltavex_red));
				tv_phone.setVisibility(VISIBLE);
				mChronometer.setVisibility(GONE);
				mChronometer.stop();//停止计时
				// The registered account is removed at once, while the window closes only after
				// 1000 ms, so the ended text stays visible for that second.
				PJSipManager.getInstance().removeRegistAccount(PJSipManager.getInstance().getResgitAccount());
				PJSipCommonUtils.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MyWindowManger.getInstance().removePopWindow("phoneWindow");
					}
				},1000);
			}
		}else {
			// A missing call is shown and handled the same way as state 4.
			img_phone.setBackgroundResource(R.mipmap.hangup_red);
			tv_phone.setText("通话结束");
			tv_phone.setTextColor(PJSipCommonUtils.getColor(getContext(), R.color.caltavex_red));
			tv_phone.setVisibility(VISIBLE);
			mChronometer.setVisibility(GONE);
			mChronometer.stop();//停止计时
			PJSipManager.getInstance().removeRegistAccount(PJSipManager.getInstance().getResgitAccount());
			PJSipCommonUtils.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyWindowManger.getInstance().removePopWindow("phoneWindow");
				}
			},1000);
		}
	}

	/****
	 * 点击View，页面跳转，悬浮窗消失，相当于悬浮球回到桌面
	 */
	private void startSipActivity() {
		// Starts the call screen in a new task and removes the ball, so the full page takes the
		// ball's place.
		getContext().startActivity(new Intent(getContext(), PjsipCallMainActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		MyWindowManger.getInstance().removePopWindow("phoneWindow");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		//移除通话状态监听
		if (PJSipManager.getInstance().getResgitAccount() != null && PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall() != null) {
			// The listener is removed only while a current call still exists; the field is cleared
			// either way.
			PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall().removeListener(myCallListener);
		}
		myCallListener = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Down records the time and the raw screen position, used both as the drag
				// reference and as the tap start point.
				startTime = System.currentTimeMillis();
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				startX = x;
				startY = y;
				break;

			case MotionEvent.ACTION_MOVE:
				//处理布局随手指移动的逻辑
				int nowX = (int) event.getRawX();
				int nowY = (int) event.getRawY();
				// Moves by the change since the last event, not since the down, and then makes the
				// latest point the new reference.
				int movedX = nowX - x;
				int movedY = nowY - y;
				x = nowX;
				y = nowY;
				// 更新悬浮球控件位置
				mLayoutParams.x = mLayoutParams.x + movedX;
				mLayoutParams.y = mLayoutParams.y + movedY;
				// Each axis is clamped at zero only; no upper bound is applied here.
				if (mLayoutParams.x < 0) {
					mLayoutParams.x = 0;
				}
				if (mLayoutParams.y < 0) {
					mLayoutParams.y = 0;
				}
				// Switches into move once per drag.
				if (mDirection != Direction.move) {// 处于移动状态时，不再做判断
					mDirection = Direction.move;
					setBackGround();
				}
				MyWindowManger.getInstance().updateViewLayout("phoneWindow", mLayoutParams);
				break;
			case MotionEvent.ACTION_UP:
				//把布局移动至最靠近左右的方向
				int endX = (int) event.getRawX();
				int endY = (int) event.getRawY();
				// Snaps using the finger's raw x on release, not the window's x, and then pushes
				// the new params to the window.
				handleDirection((int) event.getRawX(), (int) event.getRawY());
				setBackGround();
				//同步
				MyWindowManger.getInstance().updateViewLayout("phoneWindow", mLayoutParams);

				//点击时跳入主页面
				if ((System.currentTimeMillis() - startTime) < 500) {
					// A tap is a release within 500 ms that moved less than 30 px on each axis.
					// For example, down at (100,200) and up at (120,210) after 300 ms opens the
					// call screen; the edge snap above still runs first.
					if (Math.abs(endX - startX) < 30 && Math.abs(endY - startY) < 30) {
						startSipActivity();
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * UI监听
	 */
	private class MyCallListener implements CallListener {
		@Override
		public void onCallState(int state) {
			//更改UI
			final PJSipCall pjSipCall = PJSipManager.getInstance().getResgitAccount() == null ? null :
					PJSipManager.getInstance().getResgitAccount().getCurrentPJSipCall();
			// The passed state is ignored: the call is read again and setView is posted to the UI
			// thread, whichever thread delivers the callback.
			PJSipCommonUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setView(pjSipCall);
				}
			});
		}
	}
}
