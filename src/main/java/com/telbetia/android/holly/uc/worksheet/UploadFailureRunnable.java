/*
 * Final step when the last pending upload reports failure: hides progress and passes the remaining
 * file list, minus the failed entries, to the activity.
 */
package com.telbetia.android.holly.uc.worksheet;

class UploadFailureRunnable implements Runnable
{
	final UploadCountListener callback;
	
	UploadFailureRunnable(UploadCountListener callback)
	{
		this.callback=callback;
	}
	
	@Override
	public void run()
	{
		callback.activity.dismissProgress();
		callback.activity.addUploadedFiles(callback.files);
	}
}
