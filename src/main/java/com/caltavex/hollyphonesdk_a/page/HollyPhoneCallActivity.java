/*
 * Drives the in-call screen for the CallSession held by the CallManager singleton. onCreate sets
 * the layout, then init builds the twelve-key list, registers an ActivityCallListener and wires
 * the views. updateCallState then redraws the number, status text and timer each time the listener
 * reports a state change. Button taps go through ClickListener, which toggles mute and speaker on
 * the session, swaps the control row for the DTMF keypad, hangs up or minimizes. While the current
 * call is not in state 0, leaving the screen (onPause or finish) puts a PhoneFloatView2 into
 * FloatWindowManager under PHONE_WINDOW, and onResume takes it out again.
 */
package com.caltavex.hollyphonesdk_a.page;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavex.hollyphonesdk_a.R;
import com.caltavex.hollyphonesdk_a.adapter.ListAdapter2;
import com.caltavex.hollyphonesdk_a.adapter.ViewHolder;
import com.caltavex.hollyphonesdk_a.listener.CallEventListener;
import com.caltavex.hollyphonesdk_a.listener.ConfirmListener;
import com.caltavex.hollyphonesdk_a.model.CallSession;
import com.caltavex.hollyphonesdk_a.core.AppUtils;
import com.caltavex.hollyphonesdk_a.core.CallManager;
import com.caltavex.hollyphonesdk_a.core.Logger;
import com.caltavex.hollyphonesdk_a.window.FloatWindowManager;
import com.caltavex.hollyphonesdk_a.view.InsideImageView;
import com.caltavex.hollyphonesdk_a.view.PhoneFloatView2;
import com.caltavex.hollyphonesdk_a.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HollyPhoneCallActivity extends AppCompatActivity {


    public ImageView menuIcon;
    public TextView phoneNumView, stateView;
    public Chronometer callTimer;
    public GridView keypadGrid;
    public LinearLayout operateLayout;
    /**
     * Captured from getPackageName in onCreate and read back through getPackageNameOf to build the
     * overlay-settings URI in finish.
     */
    public String packageName = "";

    public InsideImageView muteButton, speakerButton, callButton;
    /**
     * Filled in init before initViews runs, because KeyAdapter is built from this list and keypad
     * clicks index into it by grid position.
     */
    public List<String> keyList;
    public KeyAdapter keyAdapter;
    /**
     * Registered with CallManager in init and unregistered in onDestroy, where it is also nulled
     * so removal happens only once.
     */
    public ActivityCallListener callListener;

    /**
     * 初始化所有view
     */
    public final void initViews() {
        // Looks up every view from the layout set in onCreate, so this must run after
        // setContentView; imgZoom, serviceIcon and keyboardButton stay local because only their
        // listeners need them.
        ImageView imgZoom = (ImageView) findViewById(R.id.img_zoom_HollyPhoneCallActivity);
        ImageView serviceIcon = (ImageView) findViewById(R.id.service_icon);
        phoneNumView = (TextView) findViewById(R.id.tv_phoneNum_HollyPhoneCallActivity);
        stateView = (TextView) findViewById(R.id.tv_phoneState_HollyPhoneCallActivity);
        callTimer = (Chronometer) findViewById(R.id.mChronometer_HollyPhoneCallActivity);
        keypadGrid = (GridView) findViewById(R.id.gridView_key_HollyPhoneCallActivity);
        operateLayout = (LinearLayout) findViewById(R.id.ll_opeart_HollyPhoneCallActivity);
        muteButton = (InsideImageView) findViewById(R.id.mInsideImageView_mute_HollyPhoneCallActivity);
        InsideImageView keyboardButton = (InsideImageView) findViewById(R.id.mInsideImageView_keyboard_HollyPhoneCallActivity);
        speakerButton = (InsideImageView) findViewById(R.id.mInsideImageView_speak_HollyPhoneCallActivity);
        callButton = (InsideImageView) findViewById(R.id.mInsideImageView_call_HollyPhoneCallActivity);
        menuIcon = (ImageView) findViewById(R.id.img_mune_HollyPhoneCallActivity);
        final TextView versionTextV= (TextView) findViewById(R.id.tv_version_HollyPhoneCallActivity);
        versionTextV.setText("1.0.0");

        // The service icon is replaced only for call type 1 and only when the session's icon
        // resource is not -1; otherwise the layout's own image stays.
        if (CallManager.getInstance().getCurrentCall() != null) {
            if (CallManager.getInstance().getCurrentCall().getCallType() == 1) {
                if (CallManager.getInstance().getCurrentCall().getServiceIcon() != -1) {
                    serviceIcon.setBackgroundResource(CallManager.getInstance().getCurrentCall().getServiceIcon());
                }
            }
        }
        // Starting layout: status text shown and timer hidden, control row shown and keypad
        // hidden; updateCallState and ClickListener switch these later.
        stateView.setVisibility(View.VISIBLE);
        callTimer.setVisibility(View.GONE);
        keyAdapter = new KeyAdapter(this, keyList, R.layout.item_phone_key);
        keypadGrid.setAdapter(keyAdapter);
        keypadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CallManager.getInstance().getCurrentCall() != null) {
                    // The grid position indexes keyList directly, so the key order must match the
                    // order the adapter draws; the screen is then redrawn from the session.
                    CallManager.getInstance().getCurrentCall().sendDtmf((String) getKeyList(HollyPhoneCallActivity.this).get(position));
                    updateCallState(CallManager.getInstance().getCurrentCall());
                }

            }
        });
        keypadGrid.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);

        // Buttons start out matching the session's mute and speaker flags: white circle with a
        // black glyph when on, normal background with a white glyph when off, the same mapping
        // ClickListener and onSpeakerChanged use.
        if (CallManager.getInstance().getCurrentCall() != null) {
            muteButton.setBackgroundResource(CallManager.getInstance().getCurrentCall().isMute() ? R.drawable.cricle_white : R.drawable.phone_key_background_normal);
            muteButton.setInsideDrawable(CallManager.getInstance().getCurrentCall().isMute() ? R.mipmap.mute_black : R.mipmap.mute_white);

            speakerButton.setBackgroundResource(CallManager.getInstance().getCurrentCall().isSpeakerOn() ? R.drawable.cricle_white : R.drawable.phone_key_background_normal);
            speakerButton.setInsideDrawable(CallManager.getInstance().getCurrentCall().isSpeakerOn() ? R.mipmap.speak_black : R.mipmap.speak_white);
        }

        // The menu icon is shown only while the keypad is up, as the way back to the control row.
        menuIcon.setVisibility(View.GONE);
        //点击监听
        ClickListener clickListener = new ClickListener();
        imgZoom.setOnClickListener(clickListener);
        muteButton.setOnClickListener(clickListener);
        keyboardButton.setOnClickListener(clickListener);
        speakerButton.setOnClickListener(clickListener);
        callButton.setOnClickListener(clickListener);
        menuIcon.setOnClickListener(clickListener);
        // A tap on the service icon only reveals the version label; it is not routed through
        // ClickListener.
        serviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionTextV.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 更新通话时长，通话状态和号码
     */
    public final void updateCallState(CallSession currentRtcCall) {
        Log.i("Hollyphone", "currentRtcCall=" + currentRtcCall);

        // A null session is handled like state 0: the ended text is shown, the timer stopped, and
        // the screen closed after one second.
        if (currentRtcCall != null) {
            int state = currentRtcCall.getState();
            // Call type 1 shows the bare phone number; every other type logs the call info and
            // shows the number with the session's prefix in front.
            if (currentRtcCall.getCallType() == 1) {
                phoneNumView.setText(currentRtcCall.getPhoneNumber());
            } else {
                Logger.getInstance().log(currentRtcCall.getCallInfo());
                phoneNumView.setText(currentRtcCall.getNumberPrefix() + currentRtcCall.getPhoneNumber());
            }


            //刷新通话信息
            if (state == 1) {
                stateView.setText("正在呼叫");
                stateView.setVisibility(View.VISIBLE);
                callTimer.setVisibility(View.GONE);
            } else if (state == 2) {
                stateView.setVisibility(View.GONE);
                callTimer.setVisibility(View.VISIBLE);
                // The chronometer base lives on the elapsedRealtime clock, so the wall-clock start
                // is first turned into a duration: if Date says the call began 30000 ms ago, the
                // base becomes elapsedRealtime minus 30000 and the timer reads 00:30 at once, even
                // when the screen opens mid-call.
                long stime = currentRtcCall.getStartTime();
                long total = new Date().getTime() - stime;
                long connTime = SystemClock.elapsedRealtime() - total;  //计时从通话开始时间算起
                callTimer.setBase(connTime);
                callTimer.start();
            } else if (state == 0) {//挂断状态
                stateView.setText("通话结束");
                stateView.setVisibility(View.VISIBLE);
                callTimer.setVisibility(View.GONE);
                callTimer.stop();
                // Closing is delayed 1000 ms on the main handler so the ended text stays readable;
                // finish adds a floating window only if the current call is then in a state other
                // than 0.
                AppUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        } else {
            stateView.setText("通话结束");
            stateView.setVisibility(View.VISIBLE);
            callTimer.setVisibility(View.GONE);
            callTimer.stop();
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void finish() {

        // An exit while the current call is still live tries to leave a floating call window
        // behind; with no call or state 0 it simply finishes.
        if (CallManager.getInstance().getCurrentCall() != null && CallManager.getInstance().getCurrentCall().getState() != 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // From API 23 the overlay needs the draw-over-apps permission; without it a dialog
                // offers the system settings page for this package, and the method returns before
                // super.finish, so the screen stays open.
                if (!Settings.canDrawOverlays(this)) {


                    Dialog dialog = new ConfirmDialog(this, "悬浮框权限未获取", "你的手机没有授权获取悬浮权限，hollyphone 电话最小化不能正常进行", "取消", "去设置", new ConfirmListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageNameOf(HollyPhoneCallActivity.this)));
                                startActivityForResult(intent, 0);

                            } catch (Exception e) {
                                Log.i("HollySDK", "异常");
                            }

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                } else {
                    // Adding under PHONE_WINDOW replaces any view already stored there, so this
                    // window and the one added by the following onPause do not stack.
                    FloatWindowManager.getInstance().addView(FloatWindowManager.PHONE_WINDOW, new PhoneFloatView2(getApplicationContext()), AppUtils.getFloatWindowParams());
                }
            } else {
                // Below API 23 no runtime check is made and the window is added directly.
                FloatWindowManager.getInstance().addView(FloatWindowManager.PHONE_WINDOW, new PhoneFloatView2(getApplicationContext()), AppUtils.getFloatWindowParams());
            }

        }
        super.finish();
    }

    /**
     * 初始化数据
     */
    public final void init() {
        // Twelve keys in keypad order; the same list feeds the grid adapter and the DTMF lookup.
        keyList = new ArrayList<>();
        keyList.addAll(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"));

        // The listener is registered before the no-call check, so it is in place even if this
        // method finishes at once; onDestroy removes it.
        callListener = new ActivityCallListener();
        CallManager.getInstance().addCallListener(callListener);

        initViews();
        // With no current call the screen shows a toast and closes; finish adds no floating window
        // in that case.
        if (CallManager.getInstance().getCurrentCall() == null) {
            AppUtils.showToast(this, "当前通话已经结束");
            finish();
            return;
        }
        updateCallState(CallManager.getInstance().getCurrentCall());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since initViews looks up its views from it.
        setContentView(R.layout.activity_holly_phone_call);
        packageName = getPackageName();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops CallManager from calling back into this activity's views
        // after destruction.
        if (callListener != null) {
            CallManager.getInstance().removeCallListener(callListener);
            callListener = null;
        }
    }


    @Override
    public void onResume() {
        // removeView returns at once when nothing is stored under the key, so resuming without a
        // floating window does nothing.
        super.onResume();
        //移除通话悬浮框
        FloatWindowManager.getInstance().removeView(FloatWindowManager.PHONE_WINDOW);
    }

    //通话未结束时离开前台，显示通话悬浮框
    @Override
    public void onPause() {
        super.onPause();

        // An absent or ended call leaves no floating window.
        if (CallManager.getInstance().getCurrentCall() == null || CallManager.getInstance().getCurrentCall().getState() == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unlike finish, a missing overlay permission here is skipped with no dialog.
            if (Settings.canDrawOverlays(this)) {
                FloatWindowManager.getInstance().addView(FloatWindowManager.PHONE_WINDOW, new PhoneFloatView2(getApplicationContext()), AppUtils.getFloatWindowParams());
            }
        } else {
            FloatWindowManager.getInstance().addView(FloatWindowManager.PHONE_WINDOW, new PhoneFloatView2(getApplicationContext()), AppUtils.getFloatWindowParams());
        }
    }


    /**
     * One listener shared by all control buttons, dispatched on view id.
     */
    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_zoom_HollyPhoneCallActivity) {//最小化
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Minimizing is just finish(): the override adds the floating window, so the
                    // permission is checked here first and, if missing, the dialog is shown
                    // instead of leaving.
                    if (!Settings.canDrawOverlays(HollyPhoneCallActivity.this)) {
                        Dialog dialog = new ConfirmDialog(HollyPhoneCallActivity.this, "悬浮框权限未获取", "你的手机没有授权获取悬浮权限，hollyphone 电话最小化不能正常进行", "取消", "去设置", new ConfirmListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // This path builds the URI from getPackageName directly instead of
                                // the packageName field; both name the same package.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 0);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else if (id == R.id.mInsideImageView_mute_HollyPhoneCallActivity) {//静音
                if (CallManager.getInstance().getCurrentCall() == null) {
                    AppUtils.showToast(HollyPhoneCallActivity.this, "当前暂无通话");
                    return;
                }
                // The flag is flipped on the session and then read back from it, so the button
                // shows whatever the session reports after setMute.
                CallManager.getInstance().getCurrentCall().setMute(!CallManager.getInstance().getCurrentCall().isMute());

                muteButton.setBackgroundResource(CallManager.getInstance().getCurrentCall().isMute() ? R.drawable.cricle_white : R.drawable.phone_key_background_normal);
                muteButton.setInsideDrawable(CallManager.getInstance().getCurrentCall().isMute() ? R.mipmap.mute_black : R.mipmap.mute_white);

            } else if (id == R.id.mInsideImageView_keyboard_HollyPhoneCallActivity) {//按键
                // Keypad mode hides the control row and shows the grid and menu icon; the menu
                // branch below reverses all three.
                getOperateLayout(HollyPhoneCallActivity.this).setVisibility(View.GONE);
                keypadGrid.setVisibility(View.VISIBLE);
                menuIcon.setVisibility(View.VISIBLE);
            } else if (id == R.id.mInsideImageView_speak_HollyPhoneCallActivity) {//免提
                if (CallManager.getInstance().getCurrentCall() == null) {
                    AppUtils.showToast(HollyPhoneCallActivity.this, "当前暂无通话");
                    return;
                }

                CallManager.getInstance().getCurrentCall().setSpeakerOn(!CallManager.getInstance().getCurrentCall().isSpeakerOn());

                speakerButton.setBackgroundResource(CallManager.getInstance().getCurrentCall().isSpeakerOn() ? R.drawable.cricle_white : R.drawable.phone_key_background_normal);
                speakerButton.setInsideDrawable(CallManager.getInstance().getCurrentCall().isSpeakerOn() ? R.mipmap.speak_black : R.mipmap.speak_white);
            } else if (id == R.id.mInsideImageView_call_HollyPhoneCallActivity) {//挂断
                if (CallManager.getInstance().getCurrentCall() == null) {
                    AppUtils.showToast(HollyPhoneCallActivity.this, "当前暂无通话");
                    return;
                }
                // A live call is hung up without closing the screen here, so closing then depends
                // on updateCallState seeing state 0; an already-ended call closes directly.
                final CallSession currentRtcCall = CallManager.getInstance().getCurrentCall();
                if (currentRtcCall != null && currentRtcCall.getState() != 0) {
                    CallManager.getInstance().hangUp();
                } else {
                    finish();
                }

            } else if (id == R.id.img_mune_HollyPhoneCallActivity) {//menu 按钮
                getOperateLayout(HollyPhoneCallActivity.this).setVisibility(View.VISIBLE);
                keypadGrid.setVisibility(View.GONE);
                menuIcon.setVisibility(View.GONE);
            }
        }

    }

    public class KeyAdapter extends ListAdapter2<String> {

        public KeyAdapter(Context context, List<String> data, int layoutId) {
            super(context, data, layoutId);

        }

        @Override
        public void bindView(ViewHolder helper, int position, String item) {

            // Each grid cell shows its key string; ListAdapter2 supplies the holder and item for
            // each position.
            TextView textView = (TextView) helper.findView(R.id.tv_phone_item_phone_key);
            textView.setText(item);
        }

    }

    /**
     * 当前通话状态监听
     */
    public class ActivityCallListener extends CallEventListener {

        @Override
        public void onCallStateChanged(int state) {
            // Work is posted to the UI thread before views are touched; the state argument is
            // ignored and the current call is read again, and if it is null updateCallState takes
            // its ended path.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCall(HollyPhoneCallActivity.this, CallManager.getInstance().getCurrentCall());
                }

            });
        }

        @Override
        public void onSpeakerChanged(boolean speakOn) {
            // The speakOn argument is not used: the button is redrawn from the session's own flag,
            // and nothing changes when there is no current call.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CallManager.getInstance().getCurrentCall() != null) {
                        speakerButton.setBackgroundResource(CallManager.getInstance().getCurrentCall().isSpeakerOn() ? R.drawable.cricle_white : R.drawable.phone_key_background_normal);
                        speakerButton.setInsideDrawable(CallManager.getInstance().getCurrentCall().isSpeakerOn() ? R.mipmap.speak_black : R.mipmap.speak_white);
                    }


                }
            });
        }

    }

    /**
     * Static accessors through which the inner listener classes reach the activity's fields and
     * updateCallState.
     */
    public static LinearLayout getOperateLayout(HollyPhoneCallActivity activity) {
        return activity.operateLayout;
    }

    public static List getKeyList(HollyPhoneCallActivity activity) {
        return activity.keyList;
    }

    public static InsideImageView getMuteButton(HollyPhoneCallActivity activity) {
        return activity.muteButton;
    }

    public static InsideImageView getSpeakerButton(HollyPhoneCallActivity activity) {
        return activity.speakerButton;
    }

    public static void updateCall(HollyPhoneCallActivity activity, CallSession currentRtcCall) {
        activity.updateCallState(currentRtcCall);
    }

    public static ImageView getMenuIcon(HollyPhoneCallActivity activity) {
        return activity.menuIcon;

    }

    public static GridView getKeypad(HollyPhoneCallActivity activity) {
        return activity.keypadGrid;
    }

    public static String getPackageNameOf(HollyPhoneCallActivity activity){

        return activity.packageName;
    }

}
