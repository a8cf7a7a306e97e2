/*
 * Receives the create request's result or failure and moves each onto the activity's UI thread by
 * posting a success or failure runnable. It carries the activity, the request seq and the source
 * fields that those runnables read later; the count argument is not used.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.alibaba.fastjson.JSONObject;

import app.callback.IndexedCallback;

import java.util.List;

class CreateResultCallback implements IndexedCallback<JSONObject>
{
	final WorkSheetCreateActivity activity;
	/**
	 * Sequence number captured when the request was made; both runnables compare it with the
	 * activity's requestSeq to discard outdated results.
	 */
	final int seq;
	final List sourceFields;
	
	CreateResultCallback(WorkSheetCreateActivity activity, int seq, List sourcefields)
	{
		this.activity=activity;
		this.seq=seq;
		this.sourceFields=sourcefields;
	}
	
	@Override
	public void onItem(int count,JSONObject paramResult)
	{
		activity.runOnUiThread(new CreateSuccessRunnable(this,paramResult));
	}
	
	@Override
	public void  onFailure(int count,String failMessage)
	{
		activity.runOnUiThread(new CreateFailureRunnable(this,failMessage));
	}
}
