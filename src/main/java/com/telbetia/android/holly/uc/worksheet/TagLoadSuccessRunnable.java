/*
 * Unpacks a tag load result on the main thread: reads contacts, products, client info and
 * extension fields from the map, applies them to the activity, then applies the captured asset.
 */
package com.telbetia.android.holly.uc.worksheet;

import com.telbetia.android.resource.CRMClient;

import java.util.List;
import java.util.Map;

class TagLoadSuccessRunnable implements Runnable
{
	final TagLoadCallback callback;
	final Map data;
	
	TagLoadSuccessRunnable(TagLoadCallback callback,Map data)
	{
		this.callback=callback;
		this.data=data;
	}
	
	@Override
	public void run()
	{
		//从data获取相应的字段
		callback.activity.dismissProgress();
		// A key missing from the map yields null here; a value of another type makes the cast
		// throw ClassCastException.
		List contactList=(List) data.get("contactList");
		List productList=(List) data.get("productList");
		CRMClient client=(CRMClient)data.get("tagInfo");
		Map extFieldMap=(Map) data.get("tagExtMap");
		
		// Extension fields go through the activity's buildExtraFields before applyClient, and the
		// asset is applied after the client, just as the failure path applies the asset alone.
		callback.activity.applyClient(client,contactList,productList,callback.activity.buildExtraFields(extFieldMap));
		callback.activity.applyAsset(callback.asset);
	}
}
