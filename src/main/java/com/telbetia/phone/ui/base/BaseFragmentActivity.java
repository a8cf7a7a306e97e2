/*
 * Base for fragment activities that adds an offline banner and can be closed by broadcast, besides
 * the same dialog and animation helpers. onCreate registers a receiver for a network-state action
 * and a close action. The overridden setContentView then finds the banner view, and each network
 * broadcast shows or hides it from the static UCApplication.netConnected flag. The receiver is
 * unregistered in onDestroy, and resume and pause are reported to the analytics agent. Subclasses
 * must keep the super calls for onCreate, setContentView and onDestroy for this wiring to hold.
 */
package com.telbetia.phone.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.BroadcastConstant;
import com.telbetia.android.utils.DialogHelper;
import com.telbetia.android.utils.PermissionHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
    private ProgressDialog progressDialog;
    private TextView netStateView;

    private StateReceiver stateReceiver;

    /**
     * Acts only on the two actions added to the filter in onCreate; any other action falls through
     * both branches.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(BroadcastConstant.NET_STATE.equals(intent.getAction())){
                updateNetworkState();
            }else if("finish_ucactivity".equals(intent.getAction())){
                finish();
            }
        }
    }

    /**
     * Reads the shared UCApplication.netConnected flag, not the intent, so the banner shows the
     * flag's current value; it does nothing when the layout has no banner.
     */
    private void updateNetworkState() {
        if (netStateView != null) {
            if(UCApplication.netConnected){
                netStateView.setVisibility(View.GONE);
            }else{
                netStateView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initNetStateView() {
        // Looked up only after a layout is set; it is null when the layout lacks this id, and then
        // every later update is skipped.
        netStateView = (TextView) this.findViewById(R.id.tv_hasNet);
        if(netStateView !=null){
            netStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner opens the system settings screen so the user can restore
                    // connectivity.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        updateNetworkState();
    }

    public void dismissProgress(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public void showDialog(String content,String hint,String addHint,String reduceHint,int layout, DialogHelper.ConfirmListener confirmListener){
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showOptionDialog(this,content, hint, addHint, reduceHint, layout, confirmListener);
    }

    public void showSelectDialog(String title,String content,String addHint,String reduceHint,DialogHelper.UpdateListener updateListener){
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showConfirmDialog(this,title, content, addHint, reduceHint, updateListener);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_in_1, R.anim.activity_out_1);
    }

    public void showProgress(String msg,boolean cancelAbleOut){
        // A new dialog is made only when none is showing; while one is up, further calls leave it
        // and its message unchanged.
        if (progressDialog == null ||!progressDialog.isShowing()){
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(cancelAbleOut);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.activit_in, R.anim.activity_out);
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstant.NET_STATE);
        intentFilter.addAction("finish_ucactivity");
        stateReceiver = new StateReceiver();
        // Registered as not exported, so other apps cannot deliver these actions to this receiver.
        ContextCompat.registerReceiver(this, stateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
        // Nulled after unregistering, so a second pass through this block cannot unregister the
        // same receiver twice.
        if (stateReceiver != null){
            unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new PermissionHelper().dismissReminderDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Runs after the layout is inflated so the banner lookup can find its view; a subclass
        // that skips this override gets no banner.
        initNetStateView();
    }
}
