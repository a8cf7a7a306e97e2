/*
 * Completion action handed to the data request chooser; when it runs, the activity re-renders its
 * field views.
 */
package com.telbetia.android.holly.uc.worksheet;

class CreateFinishRunnable implements Runnable
{
	final CreateSuccessRunnable successRunnable;
	
	CreateFinishRunnable(CreateSuccessRunnable successRunnable)
	{
		this.successRunnable=successRunnable;
	}
	
	@Override
	public void run()
	{
		successRunnable.callback.activity.refreshFieldViews();
	}
}
