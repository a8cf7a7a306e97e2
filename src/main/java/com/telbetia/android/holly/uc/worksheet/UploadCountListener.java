/*
 * Counts down the activity's pendingUploadCount as each file upload finishes and starts the final
 * step on the main thread when the count reaches zero. A failed upload also removes its own entry
 * from the shared files list, so failed files are not handed on. Whichever upload finishes last
 * decides which runnable is posted, but both runnables give the activity the same remaining list.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.UploadFileBean;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.android.utils.FileTransferManager;

import java.util.List;

class UploadCountListener implements FileTransferManager.TransferCallback
{
	final WorkSheetCreateActivity activity;
	final List files;
	final UploadFileBean uploadFile;
	
	UploadCountListener(WorkSheetCreateActivity activity,List files,UploadFileBean uploadFile)
	{
		this.activity=activity;
		this.files=files;
		this.uploadFile=uploadFile;
	}
	@Override
	public void onFailure()
	{
		CommonUtils.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The counter is changed only inside main-thread runnables, so finishes reported
				// from other threads are applied one at a time.
				activity.pendingUploadCount--;
				//移除失败的项
				files.remove(uploadFile);
				// E.g. three uploads with one failure: the count goes 2, 1, 0 and the list ends
				// with two entries.
				if (activity.pendingUploadCount==0)
				{
					CommonUtils.runOnMainThread(new UploadFailureRunnable(UploadCountListener.this));
				}
			}
		});
	}	
	@Override
	public void onSuccess()
	{
		CommonUtils.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.pendingUploadCount--;
				if(activity.pendingUploadCount==0)
				{
					CommonUtils.runOnMainThread(new UploadSuccessRunnable(UploadCountListener.this));
				}
			}
		});
	}
}
