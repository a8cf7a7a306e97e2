/*
 * Handles a successful create result on the UI thread. It applies the same seq and finishing
 * checks as the failure path, hides the progress, then passes the JSON result, the activity's
 * display fields and the source fields to the data request chooser.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.alibaba.fastjson.JSONObject;

class CreateSuccessRunnable implements Runnable
{
	final CreateResultCallback callback;
	final JSONObject json;
	
	CreateSuccessRunnable(CreateResultCallback callback,JSONObject json)
	{
		this.callback=callback;
		this.json=json;
	}
	
	@Override
	public void run()
	{
		if (callback.seq!=callback.activity.requestSeq)
			return;
		if (callback.activity.isFinishing())
			return;
		callback.activity.progressShowing=false;
		callback.activity.dismissDataRequestProgress();
		
		// The chooser gets a CreateFinishRunnable, which refreshes the activity's field views when
		// it is invoked.
		DataRequestUtils.showDataRequestChooser(callback.activity,json,callback.activity.displayFields
				,callback.sourceFields,new CreateFinishRunnable(this));
	}
}
