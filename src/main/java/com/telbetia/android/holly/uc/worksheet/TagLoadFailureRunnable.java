/*
 * On a failed tag load, hides progress and still applies the stored asset; applyClient is not
 * called on this path.
 */
package com.telbetia.android.holly.uc.worksheet;

class TagLoadFailureRunnable implements Runnable
{
	final TagLoadCallback callback;
	TagLoadFailureRunnable(TagLoadCallback callback)
	{
		this.callback=callback;
	}
	
	@Override
	public void run()
	{
		callback.activity.dismissProgress();
	    callback.activity.applyAsset(callback.asset);
	}
}
