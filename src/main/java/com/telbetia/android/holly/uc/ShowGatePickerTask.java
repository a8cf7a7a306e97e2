/*
 * Runs on the main thread with the fetched gates and closes the progress dialog. It then shows a
 * single-column picker of gate names, or, for an empty list, a toast saying no gate is configured.
 */
package com.telbetia.android.holly.uc;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.resource.ExtraUrlInfo;

import java.util.ArrayList;
import java.util.List;

class ShowGatePickerTask implements Runnable {
    final DoorGateListCallback callback;
    final List gates;

    ShowGatePickerTask(DoorGateListCallback callback, List gates) {
        this.callback = callback;
        this.gates = gates;
    }

    @Override
    public void run() {
        callback.activity.dismissProgress();
        if (gates.size() != 0) {
            List<String> names = new ArrayList<>();
            // Names are added in list order, so a picker row index is also an index into gates for
            // GatePickerSelectListener.
            for (ExtraUrlInfo gate : (List<ExtraUrlInfo>) gates) {
                names.add(gate.getName());
            }
            OptionsPickerView pickerView = new OptionsPickerBuilder(callback.activity,new GatePickerSelectListener(this))
                    .setSubmitText(callback.activity.getResources().getString(R.string.ok_))
                    .setCancelText(callback.activity.getResources().getString(R.string.cancel))
                    .setCyclic(false, false, false)
                    .build();
            pickerView.setPicker(names);
            pickerView.show();
        } else {
            callback.activity.showToast(callback.activity.getResources().getString(R.string.no_south_gate_config));
        }
    }
}
