/*
 * Final step when the last pending upload succeeds: hides progress and passes the file list to the
 * activity, the same as the failure runnable does.
 */
package com.telbetia.android.holly.uc.worksheet;

class UploadSuccessRunnable implements Runnable
{
	final UploadCountListener callback;
	
	UploadSuccessRunnable(UploadCountListener callback)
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
