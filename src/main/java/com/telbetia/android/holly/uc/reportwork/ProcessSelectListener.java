package com.telbetia.android.holly.uc.reportwork;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.telbetia.android.resource.ProjectProcess;

import java.util.List;

/**
 * Turns the picked phase name back into a ProjectProcess. Names are compared; if two processes
 * share a name, the one at the same occurrence as the picked row is used. selectedPro is set so a rebind keeps this choice.
 */
class ProcessSelectListener implements OnOptionsSelectListener {
	final ProcessClickListener clickListener;
	ProcessSelectListener(ProcessClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onOptionsSelect(int options1, int options2, int options3, View v) {
		//返回的分别是三个级别的选中位置
		clickListener.view.setText((CharSequence) clickListener.items.get(options1));
		int skip = 0;
		for (int i = 0; i < options1; i++) {
			if (((String) clickListener.items.get(options1)).equals(clickListener.items.get(i))) skip++;
		}
		for (ProjectProcess process : (List<ProjectProcess>) clickListener.processes) {
			if(((String) clickListener.items.get(options1)).equals(process.getProcessName()) && skip-- == 0) {
				clickListener.adapter.activity.workTimes.get(clickListener.position).setWorkProcessName(process.getProcessName());
				clickListener.adapter.activity.workTimes.get(clickListener.position).setWorkProcessId(process.get_id());
				clickListener.adapter.activity.workTimes.get(clickListener.position).setSelectedPro(true);
				break;
			}
		}

	}
}
