package com.telbetia.android.holly.uc.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.telbetia.android.utils.CommonUtils;

import g.k.a.b;

public class BaseFragment extends b {
    private ProgressDialog progressDialog;

    protected void dismissProgressDialog() {
        // Safe to call before any dialog was shown, or after one was dismissed.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    public void registerReceiver2(BroadcastReceiver receiver, IntentFilter filter) {
        // Registers on the host activity; the fragment must be attached, and the same receiver
        // must be released via unregisterReceiver2.
        this.getActivity().registerReceiver(receiver, filter);
    }

    protected void showProgressDialog(String message, boolean cancelable) {
        // Each call builds a new dialog and overwrites the field, so a dialog still showing from
        // an earlier call can no longer be dismissed here.
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setCancelable(cancelable);
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    public void showToastById(int id) {
        CommonUtils.showToast(id);
    }

    public void showToast(String message) {
        CommonUtils.showShortToast(message);
    }

    public void unregisterReceiver2(BroadcastReceiver receiver) {
        this.getActivity().unregisterReceiver(receiver);
    }
}
