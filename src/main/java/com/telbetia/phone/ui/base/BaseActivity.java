/*
 * Base for plain activities that adds shared dialog helpers and transition animations. One
 * progress dialog is created lazily, reused by later showProgress calls and dismissed in
 * onDestroy, while every other dialog is built fresh through DialogHelper. Opening animations are
 * set in onCreate and closing ones in finish, so subclasses get both as long as they call super.
 */
package com.telbetia.phone.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telbetia.android.holly.uc.R;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.DialogHelper;

public class BaseActivity extends Activity {

    /**
     * Created by the first showProgress and kept for the activity's lifetime, so later calls only
     * change its message and cancelability.
     */
    private ProgressDialog progressDialog;

    public void dismissProgress(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    public void showDialog(String content,String hint,String addHint,String reduceHint,int layout, DialogHelper.ConfirmListener confirmListener){
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showOptionDialog(this,content, hint, addHint, reduceHint, layout,confirmListener);
    }

    public void showSelectDialog(String title,String content,String addHint,String reduceHint,DialogHelper.UpdateListener updateListener){
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showConfirmDialog(this,title, content, addHint, reduceHint, updateListener);
    }

    public void showProgress(String msg,boolean cancelAbleOut){
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
        }
        // Applied on every call, so a reused dialog takes the newest settings even when it is
        // already showing.
        progressDialog.setCancelable(cancelAbleOut);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void showToast(String str){
        CommonUtils.showShortToast(str);
    }

    public void showSimpleDialog(String s, DialogHelper.UpdateListener updateListener){
        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showSimpleDialog(this,s,updateListener);
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so it applies to the transition this finish starts.
        overridePendingTransition(R.anim.activity_in_1, R.anim.activity_out_1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activit_in, R.anim.activity_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a dialog still showing is not left attached to a
        // window that is going away.
        dismissProgress();
        super.onDestroy();
        CommonUtils.clearInputMethodViews(getApplicationContext());
    }
}
