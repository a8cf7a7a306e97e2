/*
 * Opens a work-type picker for one row, listing the activity's workTypes as they are at click
 * time, so it uses the list from the latest project selection. WorkTypeSelectListener writes the
 * choice back.
 */
package com.telbetia.android.holly.uc.reportwork;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.R;

class WorkTypeClickListener implements View.OnClickListener {
    final AddReporkWorkActivity.ProjectAdapter adapter;
    final TextView view;
    /**
     * Index of the workTimes entry and row that receive the chosen type.
     */
    final int position;

    WorkTypeClickListener(AddReporkWorkActivity.ProjectAdapter adapter, final TextView view, final int position) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.hideKeyboard();
        OptionsPickerView pvOptions = new OptionsPickerBuilder(adapter.activity, new WorkTypeSelectListener(this))
                .setSubmitText(adapter.activity.getResources().getString(R.string.ok_))
                .setCancelText(adapter.activity.getResources().getString(R.string.cancel))
                .setCyclic(false, false, false)
                .build();

        pvOptions.setPicker(adapter.activity.workTypes);
        pvOptions.show();

    }
}
