/*
 * Runs a draggable floating call window, registered under the key "phoneWindow" with
 * FloatingViewManager, that shows the current call's state and opens the call screen on tap.
 * initView shows the current CallSession, creates overlay layout params and docks them, then
 * subscribes a PhoneCallListener only if a call exists; onDetachedFromWindow unsubscribes it.
 * Touch handling moves the window by the finger's deltas, docks it on release, and treats a short
 * still touch as a tap. Each path that ends the call shows the red ended state and removes the
 * window one second later.
 */
package com.caltavex.sdk.view;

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

import com.caltavex.sdk.R;
import com.caltavex.sdk.ui.TrtcCallMainActivity;

import app.meeting.CallSession;
import app.meeting.MeetingListener;
import app.meeting.MeetingManager;

import app.platform.AppUtils;

import app.window.FloatingViewManager;

import java.util.Date;

/**
 * 悬浮窗
 */

public class PhoneFloatView2 extends LinearLayout {

    public RelativeLayout rootLayout;
    public ImageView iconView;

    /**
     * left or right after docking, move while being dragged.
     */
    public DockSide dockSide = DockSide.right;
    /**
     * Raw screen position and time of ACTION_DOWN, used on release to tell a tap from a drag.
     */
    public int downX, downY;
    public long downTime;
    /**
     * Static, so the last docked window position is shared by every instance; resetPosition sets
     * it back to 0,0.
     */
    public static int lastX = 0, lastY = 0;
    /**
     * Raw position of the previous touch event, so each move adds only the distance since the last
     * event.
     */
    public int lastTouchX, lastTouchY;
    public WindowManager.LayoutParams layoutParams;
    public PhoneCallListener callListener;
    public TextView statusText;
    public Chronometer timer;

    public PhoneFloatView2(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Maps retryFlag to the display: 1 waiting to answer, 2 running timer, 0 or a null session
     * ended; other values change nothing.
     */
    private void setView(CallSession data) {
        if(data != null){
            if(data.getRetryFlag()==1){
                iconView.setBackgroundResource(R.mipmap.phone_green);
                statusText.setText("等待接听");
                statusText.setTextColor(getContext().getResources().getColor(R.color.caltavex_green));
                statusText.setVisibility(VISIBLE);
                timer.setVisibility(GONE);
            }else if(data.getRetryFlag()==2){
                iconView.setBackgroundResource(R.mipmap.phone_green);
                statusText.setVisibility(GONE);
                timer.setVisibility(VISIBLE);
                // The base is moved back by the wall-clock time since getEnterTime, so the
                // chronometer shows elapsed talk time: entered 65000 ms ago, the base is now minus
                // 65000 and the display starts at 01:05.
                timer.setBase(SystemClock.elapsedRealtime()-(new Date().getTime() - data.getEnterTime()));
                timer.start();
            }else if(data.getRetryFlag()==0){
                iconView.setBackgroundResource(R.mipmap.caltavex_hangup_red);
                statusText.setText("通话结束");
                statusText.setTextColor(getContext().getResources().getColor(R.color.caltavex_red));
                statusText.setVisibility(VISIBLE);
                timer.setVisibility(GONE);
                timer.stop();
                // The ended state stays visible for 1000 ms before the window is removed.
                AppUtils.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FloatingViewManager.getInstance().removeView("phoneWindow");
                    }
                },1000);
            }
        }else{
            iconView.setBackgroundResource(R.mipmap.caltavex_hangup_red);
            statusText.setText("通话结束");
            statusText.setTextColor(getContext().getResources().getColor(R.color.caltavex_red));
            statusText.setVisibility(VISIBLE);
            timer.setVisibility(GONE);
            timer.stop();
            AppUtils.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingViewManager.getInstance().removeView("phoneWindow");
                }
            },1000);
        }
    }

    /**
     * Docks by which half of the screen x lies in: on a 1080px screen x = 600 docks right at 1080
     * minus the view's measured width minus 5dp, while x = 540 docks left at 5dp. Only the x
     * coordinate changes; y is kept.
     */
    public final void snapToEdge(int x, int y) {
        if (x > AppUtils.getScreenWidth(getContext()) / 2) {//右边
            dockSide = DockSide.right;
            layoutParams.x = AppUtils.getScreenWidth(getContext()) - getMeasuredWidth() - AppUtils.dpToPx(getContext(), 5);

        } else {
            dockSide = DockSide.left;
            layoutParams.x = AppUtils.dpToPx(getContext(), 5);
        }
        lastX = layoutParams.x;
        lastY = layoutParams.y;
    }

    public final void initView(Context context) {
        View convertView = View.inflate(context, R.layout.view_phone_float, this);
        rootLayout = convertView.findViewById(R.id.rl_view_phone_float);
        iconView = convertView.findViewById(R.id.img_view_phone_float);
        statusText = convertView.findViewById(R.id.tv_view_phone_float);
        timer = convertView.findViewById(R.id.mChronometer_view_phone_float);
        setView(MeetingManager.getInstance(AppUtils.appContext).getCurrentCall());
        WindowManager.LayoutParams rootLayoutParams = AppUtils.createOverlayLayoutParams();
        layoutParams = rootLayoutParams;
        snapToEdge(rootLayoutParams.x, rootLayoutParams.y);
        // With no call running the window removes itself at once and no listener is registered,
        // leaving callListener null.
        if(MeetingManager.getInstance(AppUtils.appContext).getCurrentCall()!=null){
            callListener = new PhoneCallListener();
            MeetingManager.getInstance(AppUtils.appContext).addListener(callListener);
        }else{
            //移除悬浮窗
            FloatingViewManager.getInstance().removeView("phoneWindow");
        }
    }

    /**
     * 点击悬浮窗进入呼叫页面
     */
    public final void openCallScreen(){
        Intent intent = new Intent(AppUtils.appContext, TrtcCallMainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not an Activity.
        AppUtils.appContext.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        //移除悬浮窗
        FloatingViewManager.getInstance().removeView("phoneWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MeetingManager.getInstance(AppUtils.appContext).removeListener(callListener);
        callListener = null;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                downX = lastTouchX;
                downY = lastTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                int deltaX = moveX - lastTouchX;
                int deltaY = moveY - lastTouchY;
                lastTouchX = moveX;
                lastTouchY = moveY;
                layoutParams.x += deltaX;
                layoutParams.y += deltaY;

                // Clamps only at the top and left edges; the right and bottom are not limited.
                if (layoutParams.x < 0) {
                    layoutParams.x = 0;
                }
                if (layoutParams.y < 0) {
                    layoutParams.y = 0;
                }
                if (dockSide != DockSide.move) {
                    dockSide = DockSide.move;
                }
                FloatingViewManager.getInstance().updateView("phoneWindow", layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                // Docking uses the finger's release x, not the window's x.
                snapToEdge(upX, upY);
                FloatingViewManager.getInstance().updateView("phoneWindow", layoutParams);
                // A tap is under 500 ms with less than 30px of travel on each axis: down at
                // (100,200) and up at (110,215) after 300 ms opens the call screen.
                if (System.currentTimeMillis() - downTime < 500&&Math.abs(upX - downX) < 30 && Math.abs(upY - downY) < 30) {
                    openCallScreen();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public enum DockSide {
        left, right, move
    }

    /**
     * Static bridges through which the inner listener reaches the view's private state and
     * setView.
     */
    private static ImageView getIconView(PhoneFloatView2 phoneFloatView2) {
        return phoneFloatView2.iconView;
    }

    private static void applyCallState(PhoneFloatView2 view, CallSession call) {
        view.setView(call);
    }

    public static void resetPosition() {
        PhoneFloatView2.lastX = 0;
        PhoneFloatView2.lastY = 0;
    }

    public class PhoneCallListener extends MeetingListener{

        @Override
        public void onEnterRoom() {
            // Re-reads the current call so the display follows the room being entered, e.g.
            // switching from waiting to the timer.
            PhoneFloatView2.applyCallState(PhoneFloatView2.this,MeetingManager.getInstance(AppUtils.appContext).getCurrentCall());
        }

        @Override
        public void onCallEnd() {
            // Same ended display and delayed removal as setView shows for retryFlag 0.
            PhoneFloatView2.getIconView(PhoneFloatView2.this).setBackgroundResource(R.mipmap.caltavex_hangup_red);
            PhoneFloatView2.this.statusText.setText("通话结束");
            PhoneFloatView2.this.statusText.setTextColor(getContext().getResources().getColor(R.color.caltavex_red));
            PhoneFloatView2.this.statusText.setVisibility(VISIBLE);
            PhoneFloatView2.this.timer.setVisibility(GONE);
            PhoneFloatView2.this.timer.stop();
            AppUtils.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingViewManager.getInstance().removeView("phoneWindow");
                }
            },1000);
        }
    }
}
