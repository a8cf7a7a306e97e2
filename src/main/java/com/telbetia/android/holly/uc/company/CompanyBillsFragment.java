/*
 * Shows a list of company billing entries fetched from the work-order dictionary service and opens
 * a detail screen for the tapped one. onCreateContent creates the shared companys list, builds the
 * list view and adapter over it, then starts the load. The load callback refills that same list on
 * the main thread and tells the adapter to redraw. Each row packs bill name, region, address and
 * description into one text block. A tap turns the same fields into label and value pairs sent as
 * JSON to CompanyLocationAndBillsDetailsActivity.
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

public class CompanyBillsFragment
		extends BaseFragment
{
	/**
	 * Created in setupList, which must run before any load callback touches it.
	 */
	private CompanyBillsAdapter	adapter;
	/**
	 * Backing rows for both the adapter and the click handler, so positions from the list view
	 * index straight into it.
	 */
	private List<CompanyInfo>	companys;
	private UserInfo			userInfo;

	private void loadCompanys() {
		showProgressDialog(
		    getResources().getString(R.string.please_wait), false);
		// A single dictionary id is requested, and the reply is read only through its "dictList"
		// entry.
		Integer[] dictIds = {2};
		WorkOrderApi.getInstance().queryDictionary(userInfo.getAccount(), dictIds,
		    new IndexedCallback<Map<String, Object>>() {
			    @Override
			    public void onItem(int index,
			        final Map<String, Object> result) {
				    // The callback thread is not guaranteed to be the UI thread, so the dialog and
				    // list changes are posted to the main thread.
				    CommonUtils.runOnMainThread(new Runnable() {
					    @SuppressWarnings("unchecked")
					    @Override
					    public void run() {
						    dismissProgressDialog();
						    List<CompanyInfo> companyList = (List<CompanyInfo>) result
						        .get("dictList");
						    // Refilling in place keeps companys the same list object that was
						    // handed to the adapter, so notifyDataSetChanged sees the new rows.
						    companys.clear();
						    companys.addAll(companyList);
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
		ListView mListView = (ListView) findViewById(R.id.mListView_companyBillsFragment);
		adapter = new CompanyBillsAdapter(CommonUtils.getContext(), companys,
		    R.layout.item_companyinfo);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
				// The position comes from the list view built on companys, so it indexes the same
				// rows the adapter drew.
				CompanyInfo company = companys.get(position);
				List<CompanyItemInfo> companyItemInfos = new ArrayList<CompanyItemInfo>();
				companyItemInfos.add(new CompanyItemInfo(
				    getResources().getString(R.string.company_name_whole),
				    company.getCompanyName()));
				companyItemInfos.add(new CompanyItemInfo(
				    getResources().getString(R.string.invoice_info),
				    company.getBillName()));

				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append(TextUtils.isEmpty(company.getProvince()) ? ""
				    : company.getProvince() + "　");
				sBuffer.append(TextUtils.isEmpty(company.getCity()) ? ""
				    : company.getCity());

				companyItemInfos.add(new CompanyItemInfo(getResources()
				    .getString(R.string.registration_region),
				    sBuffer.toString()));
				companyItemInfos.add(new CompanyItemInfo(getResources()
				    .getString(R.string.registration_address),
				    company.getPlaceDesc()));
				companyItemInfos.add(new CompanyItemInfo(getResources()
				    .getString(R.string.description),
				    company.getDescription()));

				// The details screen receives a title and the label/value pairs serialised by
				// fastjson under "infos".
				startActivity(new Intent(getActivity(),
				    CompanyLocationAndBillsDetailsActivity.class).putExtra(
				        "title",
				        getResources().getString(R.string.invoice_information))
				    .putExtra("infos", JSON.toJSONString(companyItemInfos)));

			}
		});
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		// The content view must be set before setupList looks up the list view.
		setContentView(R.layout.fragment_companybills);
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		// Order matters here: the list exists before the adapter wraps it, and the adapter exists
		// before loadCompanys can call back into it.
		companys = new ArrayList<CompanyInfo>();
		setupList();
		loadCompanys();
	}

	private class CompanyBillsAdapter
			extends ViewHolderAdapter<CompanyInfo>
	{
		public CompanyBillsAdapter(Context context,
		    List<CompanyInfo> mDataSource, int layoutResId) {
			super(context, mDataSource, layoutResId);
		}

		@Override
		public void bindView(ViewHolder holder, int position,
		    CompanyInfo info)
		{
			TextView tv_title = (TextView) holder.findView(R.id.tv_title_item_companyInfo);
			TextView tv_desc = (TextView) holder.findView(R.id.tv_desc_item_companyInfo);
			tv_title.setText(info.getCompanyName());
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("");
			// Each present part ends with "\n" so the parts stack as lines; an empty bill name
			// adds nothing.
			sBuffer.append(TextUtils.isEmpty(info.getBillName()) ? ""
			    : info.getBillName() + "\n");
			// The prefix with the "province-city" pair is used only when both are present;
			// otherwise only the separate _newline resource is appended.
			if (TextUtils.isEmpty(info.getProvince())
			    || TextUtils.isEmpty(info.getCity()))
			{
				sBuffer.append(
				    getResources()
				    .getString(R.string.registration_address_prefix_newline));
			}
			else
			{
				sBuffer.append(getResources().getString(
				    R.string.registration_address_prefix));
				sBuffer.append(info.getProvince() + "-" + info.getCity()
				    + "\n");
			}
			if (TextUtils.isEmpty(info.getPlaceDesc()))
			{
				sBuffer.append(getResources().getString(
				    R.string.registration_detail_address_newline));
			}
			else
			{
				sBuffer.append(getResources().getString(
				    R.string.registration_detail_address));
				sBuffer.append(info.getPlaceDesc() + "\n");
			}
			sBuffer.append(TextUtils.isEmpty(info.getDescription()) ? ""
			    : getResources().getString(R.string.description_prefix)
			        + info.getDescription() + "\n");
			// The final character is dropped so the text does not end on the newline added after
			// the last part. Example: bill "B", province "P", city "C", place "D" and no
			// description build "B\n" + prefix + "P-C\n" + detail prefix + "D\n", which is shown
			// without the closing "\n". When the last part is a resource string, that string's own
			// last character is dropped instead.
			String content = sBuffer.toString();
			tv_desc.setText(TextUtils.isEmpty(content) ? "" : content
			    .substring(0, content.length() - 1));
		}
	}
}
