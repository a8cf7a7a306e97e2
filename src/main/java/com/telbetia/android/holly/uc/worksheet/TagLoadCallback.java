/*
 * Receives the result of a tag load and hands it to the main thread: a result map goes to
 * TagLoadSuccessRunnable, and a failure goes to TagLoadFailureRunnable, which ignores the message.
 * Both runnables apply the asset captured here, so the activity gets its asset whichever way the
 * load ends.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.Asset;
import com.telbetia.android.utils.CommonUtils;

import app.callback.IndexedCallback;

import java.util.Map;

class TagLoadCallback implements IndexedCallback<Map<String,Object>>
{
	final WorkSheetCreateActivity activity;
	final Asset asset;
	
	TagLoadCallback(WorkSheetCreateActivity activity,Asset asset)
	{
		this.activity=activity;
		this.asset=asset;
	}
	
	@Override
	public void onItem(int count, final Map<String, Object> paramResult)
	{
        // The map is passed on unchanged; the success runnable reads its keys.
        CommonUtils.runOnMainThread(new TagLoadSuccessRunnable(this,paramResult));
}	
	@Override
	public void onFailure(int count, final String message)
	{
        CommonUtils.runOnMainThread(new TagLoadFailureRunnable(this));
	}
}
