/*
 * Reports a failed create request on the UI thread by hiding the request progress and showing the
 * failure message as a toast.
 */
package com.telbetia.android.holly.uc.worksheet;

class CreateFailureRunnable implements Runnable
{
	final CreateResultCallback callback;
	final String message;
	
	CreateFailureRunnable(CreateResultCallback callback,String message)
	{
		this.callback=callback;
		this.message=message;
	}
	
	@Override
	public void run()
	{
		// A callback whose seq no longer equals the activity's requestSeq belongs to an earlier
		// request and is dropped without touching the UI.
		if (callback.seq!=callback.activity.requestSeq)
			return;
		if (callback.activity.isFinishing())
			return;
		callback.activity.progressShowing=false;
		callback.activity.dismissDataRequestProgress();
		
		callback.activity.showToast(message);
	}
}
