/*
 * Applies a chosen work type to one row. options1 indexes the activity's workTypes, and that
 * string becomes both the row label and the workType of the workTimes entry at the click
 * listener's position, which submit validation requires.
 */
package com.telbetia.android.holly.uc.reportwork;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

class WorkTypeSelectListener implements OnOptionsSelectListener {
	final WorkTypeClickListener clickListener;

	WorkTypeSelectListener(WorkTypeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onOptionsSelect(int options1, int options2, int options3, View v) {
		//返回的分别是三个级别的选中位置
		clickListener.view.setText(clickListener.adapter.activity.workTypes.get(options1));
		clickListener.adapter.activity.workTimes.get(clickListener.position).setWorkType(clickListener.adapter.activity.workTypes.get(options1));
	}
}
