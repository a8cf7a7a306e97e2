/*
 * Receives the gate-list reply started by DoorActivity.loadGateList and posts it to the main
 * thread. A list goes to ShowGatePickerTask and a failure message to ShowErrorTask; both reach the
 * activity through the activity field.
 */
package com.telbetia.android.holly.uc;

import app.callback.IndexedCallback;
import com.telbetia.android.resource.ExtraUrlInfo;
import com.telbetia.android.utils.CommonUtils;

import java.util.List;

class DoorGateListCallback implements IndexedCallback<List<ExtraUrlInfo>> {
    final DoorActivity activity;

    DoorGateListCallback(DoorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItem(int i, List<ExtraUrlInfo> gates) {
        CommonUtils.runOnMainThread(new ShowGatePickerTask(this, gates));
    }

    @Override
    public void onFailure(int i, String s) {
        CommonUtils.runOnMainThread(new ShowErrorTask(this, s));
    }
}
