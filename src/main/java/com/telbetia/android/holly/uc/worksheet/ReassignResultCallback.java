/*
 * Receives the outcome of a reassignment request and posts it to the main thread, where
 * ReassignSuccessRunnable or ReassignFailureRunnable updates the activity. It keeps the request's
 * inputs so a retry can send them again.
 */
package com.telbetia.android.holly.uc.worksheet;

import app.callback.IndexedCallback;

import com.telbetia.android.utils.CommonUtils;

import java.util.List;

final class ReassignResultCallback implements IndexedCallback<String> {

    final WorkSheetDetailActivity activity;
    final int sheetType;
    final String sheetId;
    /**
     * Raw member list, passed back unchanged to reassignSheet on retry.
     */
    final List members;
    final String remark;

    ReassignResultCallback(WorkSheetDetailActivity activity,
                           int sheetType,
                           String sheetId,
                           List members,
                           String remark) {
        this.activity = activity;
        this.sheetType = sheetType;
        this.sheetId = sheetId;
        this.members = members;
        this.remark = remark;
    }

    @Override
    public void onItem(int key, String value) {
        // The key is ignored; the string value becomes the success toast.
        CommonUtils.runOnMainThread(new ReassignSuccessRunnable(this, value));
    }

    @Override
    public void onFailure(int code, String message) {
        CommonUtils.runOnMainThread(new ReassignFailureRunnable(this, code, message));
    }
}
