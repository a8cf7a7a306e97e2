/*
 * Forwards the picker's chosen row to DoorActivity.selectGate. Index i matches gates because
 * ShowGatePickerTask adds names in list order.
 */
package com.telbetia.android.holly.uc;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.telbetia.android.resource.ExtraUrlInfo;

class GatePickerSelectListener implements OnOptionsSelectListener {
    final ShowGatePickerTask task;

    GatePickerSelectListener(ShowGatePickerTask task) {
        this.task = task;
    }

    @Override
    public void onOptionsSelect(int i, int i1, int i2, View view) {
        task.callback.activity.selectGate((ExtraUrlInfo) task.gates.get(i));
    }
}
