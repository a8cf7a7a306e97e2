/*
 * Receives the result of the worksheet data request and moves it onto the UI thread, wrapping a
 * response in SubmitSuccessTask and an error message in SubmitFailureTask. It carries the
 * activity, the submit generation taken when the request started and the response configuration
 * copied at that moment, which those tasks read; the item index and error code are not used.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.alibaba.fastjson.JSONObject;

import app.callback.IndexedCallback;

import java.util.List;

class SubmitCallback implements IndexedCallback<JSONObject> {
    final com.telbetia.android.holly.uc.worksheet.WorkSheetAcceptFieldsActivity activity;
    final int generation;
    final List list;

    SubmitCallback(WorkSheetAcceptFieldsActivity activity, int generation, List list) {
        this.activity = activity;
        this.generation = generation;
        this.list = list;
    }

    @Override
    public void onItem(int index, JSONObject response) {
        activity.runOnUiThread(new SubmitSuccessTask(this, response));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        activity.runOnUiThread(new SubmitFailureTask(this, errorMessage));
    }
}
