/*
 * Opens a phase picker for one pending-entry row. The picker lists the process names in items,
 * which runs parallel to processes, and ProcessSelectListener maps the chosen index back to a
 * ProjectProcess and writes it into the activity's workTimes entry at position. The keyboard is
 * hidden first, and a new picker is built on each click.
 */
package com.telbetia.android.holly.uc.reportwork;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.ProjectProcess;

import java.util.List;

class ProcessClickListener implements View.OnClickListener {
    final AddReporkWorkActivity.ProjectAdapter adapter;
    final TextView view;
    /**
     * items and processes are raw Lists; ProcessSelectListener casts their elements to String and
     * ProjectProcess.
     */
    final List items;
    final List processes;
    final int position;

    ProcessClickListener(AddReporkWorkActivity.ProjectAdapter adapter, final TextView view, final List<String> items, List<ProjectProcess> processes, final int position) {
        this.adapter = adapter;
        this.view = view;
        this.items = items;
        this.processes = processes;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.hideKeyboard();

        OptionsPickerView pvOptions = new OptionsPickerBuilder(adapter.activity, new ProcessSelectListener(this))
                .setSubmitText(adapter.activity.getResources().getString(R.string.ok_))
                .setCancelText(adapter.activity.getResources().getString(R.string.cancel))
                .setCyclic(false, false, false)
                .build();

        pvOptions.setPicker(items);
        pvOptions.show();
    }
}
