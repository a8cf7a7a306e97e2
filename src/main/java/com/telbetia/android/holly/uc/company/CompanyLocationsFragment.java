/*
 * Lists office locations fetched from the work-order dictionary service and opens a detail screen
 * for the tapped one. onCreateContent creates the shared locations list, builds the list view and
 * its adapter over it, then loads. The callback refills that list on the main thread and notifies
 * the adapter. Each row shows the location name with a region line and a description line. A tap
 * sends the name, region and description as JSON label/value pairs to
 * CompanyLocationAndBillsDetailsActivity.
 */
package com.telbetia.android.holly.uc.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.CompanyLocationAndBillsDetailsActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.resource.CompanyInfo;
import com.telbetia.android.resource.CompanyItemInfo;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.telbetia.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyLocationsFragment
		extends BaseFragment
{
	private CompanyLocationsAdapter	adapter;
	/**
	 * Shared by the adapter and the click handler, so positions from the list view index straight
	 * into it.
	 */
	private List<CompanyInfo>		locations;
	private UserInfo				userInfo;

	private void loadLocations() {
		showProgressDialog(
		    getResources().getString(R.string.please_wait), false);
		// Requests one dictionary id and reads the reply only from its "dictList" entry.
		Integer[] dictIds = {4};
		WorkOrderApi.getInstance().queryDictionary(userInfo.getAccount(), dictIds,
		    new IndexedCallback<Map<String, Object>>() {
			    @Override
			    public void onItem(int index,
			        final Map<String, Object> result) {
				    // Posted to the main thread because the progress dialog and adapter are UI
				    // objects and the callback thread is not guaranteed.
				    CommonUtils.runOnMainThread(new Runnable() {
					    @SuppressWarnings("unchecked")
					    @Override
					    public void run() {
						    dismissProgressDialog();
						    List<CompanyInfo> locationList = (List<CompanyInfo>) result
						        .get("dictList");
						    // The list is cleared and refilled rather than replaced, so the list
						    // object handed to the adapter is the one that changes.
						    locations.clear();
						    locations.addAll(locationList);
						    adapter.notifyDataSetChanged();
					    }
				    });
			    }

			    @Override
			    public void onFailure(int statusCode,
			        final String responseString) {
				    CommonUtils.runOnMainThread(new Runnable() {
					    @Override
					    public void run() {
						    dismissProgressDialog();
						    showToast(responseString);
					    }
				    });
			    }
		    });
	}

	private void setupList() {
		ListView mListView = (ListView) findViewById(R.id.mListView_companyLocationsFragment);
		adapter = new CompanyLocationsAdapter(CommonUtils.getContext(),
		    locations, R.layout.item_companyinfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
				CompanyInfo location = locations.get(position);
				List<CompanyItemInfo> companyItemInfos = new ArrayList<CompanyItemInfo>();
				companyItemInfos.add(new CompanyItemInfo(
				    getResources().getString(R.string.office_location_name),
				    location.getName()));
				StringBuffer sBuffer = new StringBuffer();
				// The region is the province followed by a full-width space, then the city. Either
				// part is skipped when empty, so a city "C" alone gives "C".
				sBuffer.append(TextUtils.isEmpty(location.getProvince()) ? ""
				    : location.getProvince() + "　");
				sBuffer.append(TextUtils.isEmpty(location.getCity()) ? ""
				    : location.getCity());
				companyItemInfos
				.add(new CompanyItemInfo(getResources().getString(
				    R.string.region), sBuffer.toString()));
				companyItemInfos.add(new CompanyItemInfo(getResources()
				    .getString(R.string.office_location_description),
				    location.getDescription()));
				// The details screen receives a title plus the fastjson-serialised pairs under
				// "infos".
				startActivity(new Intent(getActivity(),
				    CompanyLocationAndBillsDetailsActivity.class).putExtra(
				        "title",
				        getResources().getString(R.string.office_address))
				    .putExtra("infos", JSON.toJSONString(companyItemInfos)));
			}
		});
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentView(R.layout.fragment_companylocations);
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		// The list must exist before setupList hands it to the adapter, and setupList must run
		// before loadLocations so the callback finds a non-null adapter.
		locations = new ArrayList<CompanyInfo>();
		setupList();
		loadLocations();
	}

	private class CompanyLocationsAdapter
			extends ViewHolderAdapter<CompanyInfo>
	{
		public CompanyLocationsAdapter(Context context,
		    List<CompanyInfo> mDataSource, int layoutResId) {
			super(context, mDataSource, layoutResId);
		}

		@Override
		public void bindView(ViewHolder holder, int position,
		    CompanyInfo info)
		{
			TextView tv_title = (TextView) holder.findView(R.id.tv_title_item_companyInfo);
			TextView tv_desc = (TextView) holder.findView(R.id.tv_desc_item_companyInfo);
			tv_title.setText(info.getName());
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(TextUtils.isEmpty(info.getProvince()) ? ""
			    : info.getProvince() + "　");
			sBuffer.append(TextUtils.isEmpty(info.getCity()) ? ""
			    : info.getCity());
			// The region is built first so an all-empty region can drop its whole line, prefix
			// included.
			String regionAndCity = sBuffer.toString();
			sBuffer = new StringBuffer();
			sBuffer.append("");
			sBuffer.append(TextUtils.isEmpty(regionAndCity) ? ""
			    : getResources().getString(R.string.region_prefix)
			        + regionAndCity + "\n");
			sBuffer.append(TextUtils.isEmpty(info.getDescription()) ? ""
			    : getResources().getString(R.string.detail_address)
			        + info.getDescription());
			tv_desc.setText(sBuffer.toString());
		}
	}
}
