/*
 * Runs the in-call screen for the registered account's current SIP call and keeps it in step with
 * the call's state. onCreate sets the layout and then calls init, which closes the screen at once
 * if there is no registered account or current call. Otherwise init attaches MyCallListener, whose
 * callbacks redraw the screen on the UI thread through setPJSPICallView. The buttons toggle mute
 * and speaker, hang up, swap the operation row for a DTMF keypad, or minimise the screen. While
 * the call reports isCalling(), finishing or pausing adds a floating "phoneWindow" view through
 * MyWindowManger, and onResume removes it.
 */
package com.caltavex.pjsipsdk.page;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.caltavex.pjsipsdk.R;
import com.caltavex.hollyphonesdk_a.adapter.ListAdapter2;
import com.caltavex.hollyphonesdk_a.adapter.ViewHolder;
import com.caltavex.pjsipsdk.inter.CallListener;
import com.caltavex.pjsipsdk.inter.OnComfirmDialogClickListener;
import com.caltavex.pjsipsdk.lib.PJSipAccount;
import com.caltavex.pjsipsdk.lib.PJSipAccountManager;
import com.caltavex.pjsipsdk.lib.PJSipAudioManager;
import com.caltavex.pjsipsdk.lib.PJSipCall;
import com.caltavex.pjsipsdk.lib.PJSipManager;
import com.caltavex.pjsipsdk.utils.PJSipCommonUtils;
import com.caltavex.pjsipsdk.views.InsideImageView;
import com.caltavex.pjsipsdk.views.PhoneFloatView;
import com.caltavex.pjsipsdk.views.dialog.ComfirmDialog;
import com.caltavex.pjsipsdk.windowmanager.MyWindowManger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PjsipCallMainActivity extends AppCompatActivity  {

    /**
     * Keypad labels in the order the grid shows them; the clicked grid position indexes straight
     * into this list to pick the DTMF digit, so the adapter and the click handler must share this
     * one list.
     */
    private List<String> phoneKeyList;
    private GridView gridView_key;
    private LinearLayout ll_opeart;

    private InsideImageView mInsideImageView_mute;//静音
    private InsideImageView mInsideImageView_speak;//扬声器
    private InsideImageView mInsideImageView_call;//挂电话
    private  InsideImageView mInsideImageView_keyboard;//小键盘
    private  ImageView img_mune;//小键盘折叠
    private  ImageView img_zoom;//最小化电话

    private TextView tv_phoneNum;
    private TextView tv_phoneState;
    //计时器
    private Chronometer mChronometer;

    private MyGrideKeyAdapter myGrideKeyAdapter;

    private PJSipManager mPJSipManager;

    /**
     * Kept as a field because onDestroy must pass this same instance to removeListener to detach
     * it from the call.
     */
    private MyCallListener myCallListener;//电话状态改变监听
    private MyBroadcastReceiver myBroadcastReceiver;//扬声器状态广播监听

    /**
     * Must run after setContentView, because initView looks up views; phoneKeyList is filled first
     * because initView builds the keypad adapter from it.
     */
    private void init() {
        phoneKeyList=new ArrayList<>();
        phoneKeyList.addAll(Arrays.asList("1","2","3","4","5","6","7","8","9","*","0","#"));
        mPJSipManager=PJSipManager.getInstance();
        myCallListener=new MyCallListener();
        initView();

        PJSipAccount account=mPJSipManager.getResgitAccount();
        // Each early exit returns so that no listener is attached to a missing call; the
        // overridden finish() closes straight away here, since there is no active call.
        if (account==null) {
            PJSipCommonUtils.showToast(this,"当前没有登录sip账号");
            this.finish();
            return;
        }
        if (account.getCurrentPJSipCall()==null) {
            PJSipCommonUtils.showToast(this,"当前通话已经结束");
            this.finish();
            return;
        }
        // The listener is attached before the first draw, so any state change after this point
        // also redraws the screen.
        account.getCurrentPJSipCall().addListener(myCallListener);
        setPJSPICallView(account.getCurrentPJSipCall());
    }

    private void initView() {
        img_zoom=(ImageView) findViewById(R.id.img_zoom_PjsipCallMainActivity);
        ImageView service_icon = (ImageView) findViewById(R.id.service_icon);
        tv_phoneNum=(TextView)findViewById(R.id.tv_phoneNum_PjsipCallMainActivity);
        tv_phoneState=(TextView)findViewById(R.id.tv_phoneState_PjsipCallMainActivity);
        mChronometer=(Chronometer) findViewById(R.id.mChronometer_PjsipCallMainActivity);
        gridView_key=(GridView) findViewById(R.id.gridView_key_PjsipCallMainActivity);


        ll_opeart=(LinearLayout) findViewById(R.id.ll_opeart_PjsipCallMainActivity);
        mInsideImageView_mute=(InsideImageView) findViewById(R.id.mInsideImageView_mute_PjsipCallMainActivity);
        mInsideImageView_keyboard=(InsideImageView) findViewById(R.id.mInsideImageView_keyboard_PjsipCallMainActivity);
        mInsideImageView_speak=(InsideImageView) findViewById(R.id.mInsideImageView_speak_PjsipCallMainActivity);
        mInsideImageView_call=(InsideImageView) findViewById(R.id.mInsideImageView_call_PjsipCallMainActivity);
        img_mune =(ImageView) findViewById(R.id.img_mune_PjsipCallMainActivity);
        final TextView tv_version = (TextView) findViewById(R.id.tv_version_PjsipCallMainActivity);

        tv_version.setText("1.2.9");
        // getServiceIcon() returning -1 means no icon is configured, so the layout's default
        // background is kept.
        if (PJSipCommonUtils.getServiceIcon() != -1) service_icon.setBackgroundResource(PJSipCommonUtils.getServiceIcon());

        tv_phoneState.setVisibility(View.VISIBLE);
        mChronometer.setVisibility(View.GONE);

        myGrideKeyAdapter=new MyGrideKeyAdapter(this,phoneKeyList,R.layout.item_phone_key);
        gridView_key.setAdapter(myGrideKeyAdapter);
        // Each key tap sends one DTMF digit on the current call and redraws, so the digits sent so
        // far appear in the number line.
        gridView_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PJSipAccount account=mPJSipManager.getResgitAccount();
                if (account!=null&&account.getCurrentPJSipCall()!=null) {
                    account.getCurrentPJSipCall().sendDtmf(phoneKeyList.get(position));
                    setPJSPICallView(account.getCurrentPJSipCall());
                }
            }
        });
        // The keypad starts hidden behind the operation row; the keyboard button swaps them, and
        // img_mune swaps them back.
        gridView_key.setVisibility(View.GONE);
        ll_opeart.setVisibility(View.VISIBLE);
        // The starting look of the mute and speaker buttons comes from the call: when a feature is
        // on, the button gets the white circle and the black icon, and when it is off, the normal
        // background and the white icon.
        if (mPJSipManager.getResgitAccount()!=null&&mPJSipManager.getResgitAccount().getCurrentPJSipCall()!=null) {
            mInsideImageView_mute.setBackgroundResource(mPJSipManager.getResgitAccount().getCurrentPJSipCall().isLocalMute()? R.drawable.cricle_white:R.drawable.phone_key_background_normal);
            mInsideImageView_mute.setInsideDrawable(mPJSipManager.getResgitAccount().getCurrentPJSipCall().isLocalMute()?R.mipmap.mute_black:R.mipmap.mute_white);
            mInsideImageView_speak.setBackgroundResource(mPJSipManager.getResgitAccount().getCurrentPJSipCall().isSpeakerphoneOn()? R.drawable.cricle_white:R.drawable.phone_key_background_normal);
            mInsideImageView_speak.setInsideDrawable(mPJSipManager.getResgitAccount().getCurrentPJSipCall().isSpeakerphoneOn()?R.mipmap.speak_black:R.mipmap.speak_white);
        }
        img_mune.setVisibility(View.GONE);
        MyOnClickListener myOnClickListener=new MyOnClickListener();
        img_zoom.setOnClickListener(myOnClickListener);
        mInsideImageView_mute.setOnClickListener(myOnClickListener);
        mInsideImageView_keyboard.setOnClickListener(myOnClickListener);
        mInsideImageView_speak.setOnClickListener(myOnClickListener);
        mInsideImageView_call.setOnClickListener(myOnClickListener);
        img_mune.setOnClickListener(myOnClickListener);

        // Tapping the service icon only reveals the version label; nothing in this class hides it
        // again.
        service_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_version.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Redraws the number line and the state area. A null call is treated like an ended call, but
     * it also removes the registered account before closing.
     */
    private void setPJSPICallView(PJSipCall currentPJSipCall){
        Log.i("Hollyphone", "currentPJSipCall="+currentPJSipCall);
        if (currentPJSipCall!=null) {
            int callState = currentPJSipCall.getCallState();
            // With a service icon configured, only the DTMF digits sent so far are shown;
            // otherwise the other party's phone number is shown with those digits appended.
            if (PJSipCommonUtils.getServiceIcon() != -1) tv_phoneNum.setText(currentPJSipCall.getSendDtmContent());
            else tv_phoneNum.setText(currentPJSipCall.getOtherCallInfo().getPhone() + currentPJSipCall.getSendDtmContent());
            // States 1 and 2 show a status text with the timer hidden, 3 shows the running timer,
            // and 4 shows the ended text and closes. Any other state only updates the number line.
            if (callState == 1) {
                tv_phoneState.setText("正在呼叫");
                tv_phoneState.setVisibility(View.VISIBLE);
                mChronometer.setVisibility(View.GONE);
            } else if (callState == 2) {
                tv_phoneState.setText("来电");
                tv_phoneState.setVisibility(View.VISIBLE);
                mChronometer.setVisibility(View.GONE);
            } else if (callState == 3) {
                tv_phoneState.setVisibility(View.GONE);
                mChronometer.setVisibility(View.VISIBLE);
                // The base is moved back by the call's total duration so the timer shows the
                // elapsed time, not zero. For example, a total duration of 65 gives a base 65000
                // ms before now, so the timer reads 01:05. The 1000L keeps the multiplication in
                // long arithmetic.
                mChronometer.setBase(SystemClock.elapsedRealtime() - currentPJSipCall.getTotalDuration() * 1000L);
                mChronometer.start();
            } else if (callState == 4) {
                tv_phoneState.setText("通话结束");
                tv_phoneState.setVisibility(View.VISIBLE);
                mChronometer.setVisibility(View.GONE);
                mChronometer.stop();
                // The one-second delay leaves the ended text visible before the screen closes;
                // finish() then runs its own active-call check.
                PJSipCommonUtils.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PjsipCallMainActivity.this.finish();
                    }
                }, 1000);
            }
        } else {
            tv_phoneState.setText("通话结束");
            tv_phoneState.setVisibility(View.VISIBLE);
            mChronometer.setVisibility(View.GONE);
            mChronometer.stop();
            mPJSipManager.removeRegistAccount(mPJSipManager.getResgitAccount());
            PJSipCommonUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PjsipCallMainActivity.this.finish();
                }
            }, 1000);
        }
    }

    /**
     * Closes normally only when there is no active call. Otherwise it first puts up the floating
     * call view. On M and later without overlay permission, it shows a dialog and returns without
     * finishing, so the screen stays open; the dialog's right button opens this package's overlay
     * permission settings.
     */
    @Override
    public void finish() {
        PJSipManager pjSipManager=PJSipManager.getInstance();
        PJSipAccount pjSipAccount=pjSipManager.getResgitAccount();
        if (pjSipAccount==null||pjSipAccount.getCurrentPJSipCall()==null||!pjSipAccount.getCurrentPJSipCall().isCalling()) {
            super.finish();
            return;
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                ComfirmDialog mComfirmDialog = new ComfirmDialog(this, "悬浮框权限未获取", "你的手机没有授权获取悬浮权限，hollyphone 电话最小化不能正常进行", "取消", "去设置", new OnComfirmDialogClickListener() {
                    @Override
                    public void onLeftClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(Dialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent,0);
                        dialog.dismiss();
                    }
                });
                mComfirmDialog.show();
                return;
            } else {
                // The same floating view is added in both branches; on M and later it is added
                // only once the overlay permission is held.
                MyWindowManger.getInstance().addPopWindow("phoneWindow",new PhoneFloatView(getApplicationContext()), PJSipCommonUtils.getCallphoneWindowLayoutParams());
            }
        } else {
            MyWindowManger.getInstance().addPopWindow("phoneWindow",new PhoneFloatView(getApplicationContext()), PJSipCommonUtils.getCallphoneWindowLayoutParams());
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pjsip_call_main);
        this.init();
        //注册
        myBroadcastReceiver = new MyBroadcastReceiver();
        // The receiver is registered after init, so it is registered even when init has already
        // called finish; onDestroy unregisters it in both cases.
        final IntentFilter filter = new IntentFilter("SpeakerphoneOn");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) //指明广播接收器不对外部导出
            registerReceiver(myBroadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The account here comes from PJSipAccountManager's default account, not from
        // PJSipManager. If that account still has a call, only this screen's listener is detached
        // and the call is left running; if not, the account is removed from the manager.
        PJSipAccount pjSipAccount= PJSipAccountManager.getInstance().getDefaultPJSipAccount();
        if (pjSipAccount!=null) {
            PJSipCall pjSipCall=pjSipAccount.getCurrentPJSipCall();
            if (pjSipCall!=null) pjSipCall.removeListener(myCallListener);
            else mPJSipManager.removeRegistAccount(pjSipAccount);
        }
        if (myBroadcastReceiver != null) unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PJSipManager pjSipManager=PJSipManager.getInstance();
        PJSipAccount pjSipAccount=pjSipManager.getResgitAccount();
        // Nothing is added unless the call reports isCalling(). Unlike finish(), no permission
        // dialog is shown here: without overlay permission on M and later, no floating view is
        // added.
        if (pjSipAccount==null||pjSipAccount.getCurrentPJSipCall()==null||!pjSipAccount.getCurrentPJSipCall().isCalling()) return;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) MyWindowManger.getInstance().addPopWindow("phoneWindow",new PhoneFloatView(getApplicationContext()), PJSipCommonUtils.getCallphoneWindowLayoutParams());
        } else MyWindowManger.getInstance().addPopWindow("phoneWindow",new PhoneFloatView(getApplicationContext()), PJSipCommonUtils.getCallphoneWindowLayoutParams());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen removes the floating view, so the full screen and the floating
        // view are not shown together.
        MyWindowManger.getInstance().removePopWindow("phoneWindow");
    }

    /**
     * 电话状态改变 监听器*/
    private class MyCallListener implements CallListener {

        @Override
        public void onCallState(int state) {
            // The current call is looked up at callback time and the state argument is not used.
            // If the account or call is already gone, null is passed on, which makes
            // setPJSPICallView remove the account and close.
            final PJSipCall  currentPJSipCall=(mPJSipManager.getResgitAccount()!=null&&mPJSipManager.getResgitAccount().getCurrentPJSipCall()!=null)?mPJSipManager.getResgitAccount().getCurrentPJSipCall():null;
            // The redraw is handed to PJSipCommonUtils.runOnUiThread rather than touching views on
            // the callback's own thread.
            PJSipCommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PjsipCallMainActivity.this.setPJSPICallView(currentPJSipCall);
                }
            });
        }
    }

    /**
     * One instance is shared by six views, and each click is dispatched by view id.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id=v.getId();
            if (id==R.id.mInsideImageView_mute_PjsipCallMainActivity) {
                if (mPJSipManager.getResgitAccount()==null||mPJSipManager.getResgitAccount().getCurrentPJSipCall()==null) {
                    PJSipCommonUtils.showToast(PjsipCallMainActivity.this,"当前暂无通话");
                    return;
                }
                // Mute is flipped and then read back from the call, so the icons show what the
                // call reports after the change.
                mPJSipManager.getResgitAccount().getCurrentPJSipCall().setMute(!mPJSipManager.getResgitAccount().getCurrentPJSipCall().isLocalMute());
                mInsideImageView_mute.setBackgroundResource(mPJSipManager.getResgitAccount().getCurrentPJSipCall().isLocalMute()? R.drawable.cricle_white:R.drawable.phone_key_background_normal);
                mInsideImageView_mute.setInsideDrawable(mPJSipManager.getResgitAccount().getCurrentPJSipCall().isLocalMute()?R.mipmap.mute_black:R.mipmap.mute_white);
            } else if (id==R.id.mInsideImageView_keyboard_PjsipCallMainActivity) {
                ll_opeart.setVisibility(View.GONE);
                gridView_key.setVisibility(View.VISIBLE);
                img_mune.setVisibility(View.VISIBLE);
            } else if (id==R.id.mInsideImageView_speak_PjsipCallMainActivity) {
                if (mPJSipManager.getResgitAccount()==null||mPJSipManager.getResgitAccount().getCurrentPJSipCall()==null) {
                    PJSipCommonUtils.showToast(PjsipCallMainActivity.this,"当前暂无通话");
                    return;
                }
                // The speaker icons use the negated old value instead of reading it back;
                // MyBroadcastReceiver redraws them from PJSipAudioManager when a "SpeakerphoneOn"
                // broadcast arrives.
                boolean isSpeakerphoneOn=mPJSipManager.getResgitAccount().getCurrentPJSipCall().isSpeakerphoneOn();
                mPJSipManager.getResgitAccount().getCurrentPJSipCall().setSpeakerphoneOn(!isSpeakerphoneOn);
                mInsideImageView_speak.setBackgroundResource(!isSpeakerphoneOn? R.drawable.cricle_white:R.drawable.phone_key_background_normal);
                mInsideImageView_speak.setInsideDrawable(!isSpeakerphoneOn?R.mipmap.speak_black:R.mipmap.speak_white);
            } else if (id==R.id.mInsideImageView_call_PjsipCallMainActivity) {
                if (mPJSipManager.getResgitAccount()==null) {
                    PJSipCommonUtils.showToast(PjsipCallMainActivity.this,"当前暂无通话");
                    return;
                }
                PJSipCall pjSipCall=mPJSipManager.getResgitAccount().getCurrentPJSipCall();
                // Hang-up is sent only when the state is neither 0 nor 4, 4 being the state this
                // screen treats as ended. With no current call, the tap does nothing and shows no
                // toast.
                if (pjSipCall!=null&&pjSipCall.getCallState()!=0&&pjSipCall.getCallState()!=4) pjSipCall.hangup();
            } else if (id==R.id.img_mune_PjsipCallMainActivity) {
                ll_opeart.setVisibility(View.VISIBLE);
                gridView_key.setVisibility(View.GONE);
                img_mune.setVisibility(View.GONE);
            } else if (id==R.id.img_zoom_PjsipCallMainActivity) {
                if (Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(PjsipCallMainActivity.this)) {
                        ComfirmDialog mComfirmDialog=new ComfirmDialog(PjsipCallMainActivity.this, "悬浮框权限未获取", "你的手机没有授权获取悬浮权限，hollyphone 电话最小化不能正常进行", "取消", "去设置", new OnComfirmDialogClickListener() {
                            @Override
                            public void onLeftClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(Dialog dialog) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent,0);
                                dialog.dismiss();
                            }
                        });
                        mComfirmDialog.show();
                    }else{
                        finish();
                    }
                }else {
                    finish();
                }
            }
        }
    }

    /**
     * 接收扬声器状态改变监听*/
    private class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * The speaker look is taken from PJSipAudioManager rather than from the call, so audio
         * changes made outside this screen still update the button.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SpeakerphoneOn".equals(intent.getAction())) {
                mInsideImageView_speak.setBackgroundResource(PJSipAudioManager.getInstance().isSpeakerphoneOn()? R.drawable.cricle_white:R.drawable.phone_key_background_normal);
                mInsideImageView_speak.setInsideDrawable(PJSipAudioManager.getInstance().isSpeakerphoneOn()?R.mipmap.speak_black:R.mipmap.speak_white);
            }
        }
    }

    /**
     * 小键盘adapter*/
    private class MyGrideKeyAdapter extends ListAdapter2<String> {
        public MyGrideKeyAdapter(Context context, List<String> lists, int resourceId) {
            super(context, lists, resourceId);
        }

        @Override
        public void bindView(ViewHolder holder, int posotion, String key) {
            TextView tv_phone_item_phone_key = (TextView) holder.findView(R.id.tv_phone_item_phone_key);
            tv_phone_item_phone_key.setText(key);
        }
    }

}
