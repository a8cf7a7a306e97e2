/*
 * Shows a draggable floating call badge in an overlay window registered under the key
 * "phoneWindow". Depending on the current call's state, it shows a waiting label, a running call
 * timer or an ended label, and it closes the window one second after the call ends. initView
 * builds the layout, shows the current call, creates overlay layout params and docks them, then
 * subscribes a listener to CallManager; that listener is removed again when the view leaves its
 * window. Touches drag the window, snap it to the nearer side edge on release, and a quick tap
 * opens the full call activity.
 */
package com.caltavex.hollyphonesdk_a.view;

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

import com.caltavex.hollyphonesdk_a.R;
import com.caltavex.hollyphonesdk_a.listener.CallEventListener;
import com.caltavex.hollyphonesdk_a.model.CallSession;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;
import com.caltavex.hollyphonesdk_a.window.FloatWindowManager;
import com.caltavex.hollyphonesdk_a.page.HollyPhoneCallActivity;

import java.util.Date;

public class PhoneFloatView2 extends LinearLayout {

    public PhoneFloatView2(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Static, so one position is shared by every instance; snapToEdge writes it after each dock.
     */
    public static int lastWindowX;
    public static int lastWindowY;

    public static void resetWindowPosition() {
        lastWindowX = 0;
        lastWindowY = 0;
    }

    public RelativeLayout rootLayout;//根view
    public ImageView iconView;//图标
    public TextView statusText;//状态
    public Chronometer timer;//计时器

    public static void applyCallState(final PhoneFloatView2 floatView, final CallSession session) {
        floatView.setView(session);
    }

    /**
     * Maps session state to the UI: 1 shows the waiting text, 2 hides the text and runs the timer,
     * and 0 shows the ended text and schedules removal of the window. Any other state leaves the
     * views unchanged, and a null session is handled like state 0.
     */
    private void setView(CallSession session) {
        if (session != null) {
            if (session.getState() == 1) {
                iconView.setBackgroundResource(R.mipmap.phone_green);
                statusText.setText("等待接听");
                statusText.setTextColor(AppUtils.getColor(getContext(), R.color.caltavex_green));
                statusText.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);
            } else if (session.getState() == 2) {
                iconView.setBackgroundResource(R.mipmap.phone_green);
                statusText.setVisibility(View.GONE);
                timer.setVisibility(View.VISIBLE);
                // Chronometer counts from a base in elapsedRealtime, so the base is moved back by
                // the wall-clock time since getStartTime. For example, a call started 90000 ms ago
                // gives base = now - 90000, and the timer shows 01:30.
                timer.setBase(SystemClock.elapsedRealtime() - (new Date().getTime() - session.getStartTime()));
                timer.start();
            } else if (session.getState() == 0) {
                iconView.setBackgroundResource(R.mipmap.hangup_red);
                statusText.setText("通话结束");
                statusText.setTextColor(AppUtils.getColor(getContext(), R.color.caltavex_red));
                statusText.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);
                timer.stop();
                // Removal waits 1000 ms so the ended label stays visible for a second before the
                // overlay goes.
                AppUtils.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowManager.getInstance().removeView("phoneWindow");
                    }
                }, 1000);
            }
        } else {
            iconView.setBackgroundResource(R.mipmap.hangup_red);
            statusText.setText("通话结束");
            statusText.setTextColor(AppUtils.getColor(getContext(), R.color.caltavex_red));
            statusText.setVisibility(View.VISIBLE);
            timer.setVisibility(View.GONE);
            timer.stop();
            AppUtils.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindowManager.getInstance().removeView("phoneWindow");
                }
            }, 1000);
        }
    }


    /**
     * left and right mark a docked badge and move marks one being dragged; all() builds a new
     * array of the three values on each call.
     */
    public enum DockSide {
        left, right, move;

        public static DockSide[] all() {
            return new DockSide[]{
                    left, right, move
            };
        }
    }

    public DockSide dockSide = DockSide.right;

    public WindowManager.LayoutParams layoutParams;

    /**
     * Sets only x and keeps y. A release right of the screen centre docks to the right edge with a
     * 5dp margin; any other release docks at x = 5dp. For a 1080px screen, a 200px-wide view and
     * 5dp = 15px, a release at x 700 gives 1080 - 200 - 15 = 865. This method only changes
     * layoutParams, so callers must pass them to FloatWindowManager.updateView for the window to
     * move.
     */
    public final void snapToEdge(int end_x, int end_y) {
        int width = getMeasuredWidth();
        int midX = AppUtils.getScreenWidth(getContext()) / 2;
        int which_side;

        if (end_x > midX) {
            which_side = AppUtils.getScreenWidth(getContext());
            which_side -= width;
            which_side -= AppUtils.dp2px(getContext(), 5);
            dockSide = DockSide.right;
        } else {
            which_side = AppUtils.dp2px(getContext(), 5);
            dockSide = DockSide.left;
        }

        layoutParams.x = which_side;

        lastWindowX = layoutParams.x;
        lastWindowY = layoutParams.y;
    }

    public StateListener stateListener;

    public final void initView(Context context) {

        View view = inflate(context, R.layout.view_phone_float, this);
        rootLayout = view.findViewById(R.id.rl_view_phone_float);
        iconView = view.findViewById(R.id.img_view_phone_float);
        statusText = view.findViewById(R.id.tv_view_phone_float);
        timer = view.findViewById(R.id.mChronometer_view_phone_float);

        // The current call is shown before subscribing, so the badge is correct even if no state
        // change ever arrives.
        setView(CallManager.getInstance().getCurrentCall());

        layoutParams = AppUtils.createFloatLayoutParams();
        // This runs before any measure pass, when getMeasuredWidth is 0, so a right dock here does
        // not subtract the view's width.
        snapToEdge(layoutParams.x, layoutParams.y);

        updateBackground();

        // With no current call the window is removed at once and no listener is registered.
        if (CallManager.getInstance().getCurrentCall() != null) {
            stateListener = new StateListener();
            CallManager.getInstance().addListener(stateListener);
        } else {
            FloatWindowManager.getInstance().removeView("phoneWindow");
        }

    }

    public class StateListener extends CallEventListener {

        @Override
        public void onCallStateChanged(int state) {
            // Views must be touched on the UI thread, so the update is posted there. The passed
            // state is not used; the session is read again from CallManager.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallSession session = CallManager.getInstance().getCurrentCall();
                    applyCallState(PhoneFloatView2.this, session);
                }
            });
        }
    }


    public final void updateBackground() {
        rootLayout.setBackgroundResource(R.drawable.solid_white_translucent_conner_8);
    }

    public final void openCallActivity() {
        Intent intent = new Intent(getContext(), HollyPhoneCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        FloatWindowManager.getInstance().removeView("phoneWindow");
    }

    /**
     * Unregistering here stops CallManager from holding this view and updating it after the
     * overlay is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (stateListener != null)
            CallManager.getInstance().removeListener(stateListener);
        stateListener = null;

    }

    /**
     * downTime, downX and downY record when and where a gesture began, for the tap test on
     * release. lastTouchX and lastTouchY move with every event.
     */
    public long downTime = 0;

    /**
     * 上次触摸屏幕的位置 X 坐标
     */
    public int lastTouchX;
    /**
     * 上次触摸屏幕的位置 Y 坐标
     */
    public int lastTouchY;

    public int downX;
    public int downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();

                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();

                downX = lastTouchX;
                downY = lastTouchY;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int currentTouchX = (int) event.getRawX();
                int currentTouchY = (int) event.getRawY();

                // Deltas come from the previous event in raw screen coordinates, so the window
                // follows the finger no matter where it sits.
                int dx = currentTouchX - lastTouchX;
                int dy = currentTouchY - lastTouchY;

                lastTouchX = currentTouchX;
                lastTouchY = currentTouchY;

                layoutParams.x += dx;
                layoutParams.y += dy;

                // Only the left and top are clamped to 0, so a drag can still carry the window
                // past the right or bottom edge.
                if (layoutParams.x < 0) {
                    layoutParams.x = 0;
                }
                if (layoutParams.y < 0) {
                    layoutParams.y = 0;
                }
                // The first move of a drag switches the dock state to move, and later moves skip
                // this block.
                if (dockSide != DockSide.move) {
                    dockSide = DockSide.move;
                    updateBackground();
                }

                FloatWindowManager.getInstance().updateView("phoneWindow", layoutParams);
                break;
            }
            case MotionEvent.ACTION_UP: {
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                // The side is chosen from the release point of the finger, not from the window's
                // current x.
                snapToEdge(upX, upY);
                updateBackground();
                FloatWindowManager.getInstance().updateView("phoneWindow", layoutParams);
                // a short tap without much movement opens the call screen
                if (System.currentTimeMillis() - downTime < 500 && Math.abs(upX - downX) < 30 && Math.abs(upY - downY) < 30) {
                    openCallActivity();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
