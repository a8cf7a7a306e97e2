/*
 * Shows the company's free-form other info as an ordered list of title and text pairs, lets the
 * user drag rows to reorder them, and saves the new order to the server. titleNames holds the row
 * order and maped holds each title's text. The adapter draws from both, and each path that changes
 * them (load reply, child activity result, drag) updates them in place and then notifies the
 * adapter. Tapping a row or the add button opens another activity with both collections, and a
 * result for request code 1 replaces them. A drag is saved only when the drop position differs
 * from the pick-up position.
 */
package com.telbetia.android.holly.uc.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.CompanyInfoCreateActivity;
import com.telbetia.android.holly.uc.CompanyInfoShowActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.view.recycleview.adapter.CommonViewHolder2;
import com.telbetia.android.holly.uc.view.recycleview.adapter.SingleTypeAdapter;
import com.telbetia.android.holly.uc.view.recycleview.decoration.LineDividerDecoration;
import com.telbetia.android.holly.uc.view.recycleview.listener.OnRecyclerItemClickListener;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.phone.ui.base.UCApplication;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import com.telbetia.android.utils.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CompanyOtherFragment
		extends BaseFragment
{
	private OtherInfoAdapter	adapter;
	/**
	 * Holds the row order, is shared with the adapter and is reordered by drags; buildFormData
	 * follows this order.
	 */
	private ArrayList<String>	titleNames;
	private UserInfo			userInfo;
	/**
	 * Holds the text for each title, looked up by title, so reordering rows never touches it.
	 */
	private HashMap<String, String>	maped;

	/**
	 * Produces one single-entry map per title in titleNames order, with the text URL-encoded using
	 * the platform default charset. For example, titles [A, B] give [{A: enc(text A)}, {B:
	 * enc(text B)}], so the server receives the order as a list.
	 */
	private List<Map<String, String>> buildFormData() {
		List<Map<String, String>> form = new ArrayList<Map<String, String>>();
		Map<String, String> param;
		for (Iterator<String> iterator = titleNames.iterator(); iterator.hasNext();)
		{
			String title = iterator.next();
			param = new HashMap<String, String>();
			param.put(title, URLEncoder.encode(maped.get(title)));
			form.add(param);
		}
		return form;
	}

	private void initData() {
		// The collections are created before setupViews so the adapter and listeners capture
		// non-null objects, and setupViews runs before loadOtherInfo so the callback finds the
		// adapter.
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		titleNames = new ArrayList<String>();
		maped = new HashMap<String, String>();
		setupViews();
		loadOtherInfo();
	}

	private void loadOtherInfo() {
		showProgressDialog(
		    getResources().getString(R.string.please_wait), false);
		WorkOrderApi.getInstance()
		.queryCompanyInfo(userInfo.getAccount(), userInfo.getId(),
		    new IndexedCallback<Map<String, Object>>() {
			    @Override
			    public void onItem(int index,
			        final Map<String, Object> result) {
				    CommonUtils.runOnMainThread(new Runnable() {
					    @Override
					    public void run() {
						    dismissProgressDialog();
						    maped.clear();
						    titleNames.clear();
						    Map<String, String> contentMap = (Map<String, String>) result
						        .get("formData");
						    // Row order is taken from the reply map's key set, so it follows that
						    // map's iteration order.
						    titleNames.addAll(contentMap.keySet());
						    maped.putAll(contentMap);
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

	private void setupViews() {
		Button bt_add = (Button) findViewById(R.id.bt_add_companyOtherFragment);
		RecyclerView mRecycleView = (RecyclerView) findViewById(R.id.mRecycleView_companyOtherFragment);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getHostContext());
		mRecycleView.setLayoutManager(mLayoutManager);
		adapter = new OtherInfoAdapter(getHostContext(),
		    R.layout.item_companyinfo, titleNames);
		mRecycleView.setAdapter(adapter);
		// This listener and the add button both use request code 1, so onActivityResult handles
		// both results the same way.
		adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				startActivityForResult(
				    new Intent(getActivity(), CompanyInfoShowActivity.class)
				    .putExtra("companyName", getResources()
				        .getString(R.string.other_info))
				        .putExtra("position", position)
				        .putExtra("titleNames", titleNames)
				        .putExtra("descContentMap", maped), 1);
			}
		});
		mRecycleView.addItemDecoration(new LineDividerDecoration(getHostContext(),
		    1, CommonUtils.dpToPx(getHostContext(), 20),
		    CommonUtils.getColor(R.color.white)));

		// Only up and down drags are enabled; the swipe flags are zero, so rows cannot be swiped
		// away.
		ItemTouchHelper.SimpleCallback callback = new OtherInfoDragCallback(
		    ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(mRecycleView);
		// The add button is shown only when CommonUtils.containsType finds 1 in the user's role
		// list.
		bt_add.setVisibility(CommonUtils.containsType(userInfo.getRolelist(), 1)
		    ? View.VISIBLE : View.GONE);
		bt_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(
				    new Intent(getActivity(),
				        CompanyInfoCreateActivity.class).putExtra(
				            "type", 0).putExtra(
				                "companyName",
				                getResources().getString(
				                    R.string.other_info)).putExtra(
				                        "titleNames", titleNames).putExtra(
				                            "descContentMap", maped), 1);
			}
		});
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentView(R.layout.fragment_companyother);
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			// Only a successful result carrying data replaces the lists; a cancel or missing data
			// leaves the current rows.
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				titleNames.clear();
				maped.clear();
				titleNames.addAll(data.getStringArrayListExtra("titleNames"));
				maped.putAll((Map<String, String>) data
				    .getSerializableExtra("descContentMap"));
				adapter.notifyDataSetChanged();
			}
		}
	}

	private class OtherInfoAdapter
			extends SingleTypeAdapter<String>
	{
		public OtherInfoAdapter(Context context, int layoutResId,
		    List<String> data) {
			super(context, layoutResId, data);
		}

		@Override
		public void convert(CommonViewHolder2 holder,
		    String item, int position) {
			TextView tv_title = (TextView) holder
			    .getView(R.id.tv_title_item_companyInfo);
			TextView tv_desc = (TextView) holder
			    .getView(R.id.tv_desc_item_companyInfo);
			tv_title.setText(item);
			// Text is looked up by title, so a row's text moves with its title when titleNames is
			// reordered.
			tv_desc.setText(maped.get(item));
		}
	}

	private class OtherInfoDragCallback
			extends ItemTouchHelper.SimpleCallback
	{
		/**
		 * from is captured when a drag starts and to when it ends, and comparing them decides
		 * whether to save.
		 */
		private int	from;
		private int	to;

		public OtherInfoDragCallback(int dragDirs, int swipeDirs) {
			super(dragDirs, swipeDirs);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView,
		    RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
			// Swapping neighbours one step at a time moves a single item while the others keep
			// their order. Moving index 1 to 3 in [a, b, c, d] swaps (1,2) then (2,3), giving [a,
			// c, d, b]. onMove may fire several times during one drag, each call working from the
			// current positions.
			final int fromPosition = srcHolder.getAdapterPosition();
			final int toPosition = targetHolder.getAdapterPosition();
			if (fromPosition < toPosition) {
				for (int i = fromPosition; i < toPosition; i++) {
					Collections.swap(titleNames, i, i + 1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					Collections.swap(titleNames, i, i - 1);
				}
			}
			recyclerView.getAdapter().notifyItemMoved(fromPosition,
			    toPosition);
			// Returning true tells ItemTouchHelper that the move was applied.
			return true;
		}

		@Override
		public void clearView(RecyclerView recyclerView,
		    RecyclerView.ViewHolder viewHolder) {
			// clearView runs when the drag ends, so the dimming set in onSelectedChanged is undone
			// here.
			super.clearView(recyclerView, viewHolder);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				viewHolder.itemView.setAlpha(1.0f);
			} else {
				viewHolder.itemView.getBackground().setAlpha(100);
			}
			// A row picked up at 2 and dropped back at 2, even after moving around, gives from ==
			// to and no save.
			to = viewHolder.getAdapterPosition();
			// Save the new order only when the item actually moved
			if (from != to) {
				Log.i("Meet3", getResources().getString(R.string.executed));
				showProgressDialog(getResources().getString(R.string.please_wait),
						false);
				// The save sends the whole list in its current order, not just the moved row.
				WorkOrderApi
				.getInstance()
				.saveCompanyInfo(
						userInfo.getAccount(),
						userInfo.getId(),
						buildFormData(),
						new IndexedCallback<String>() {

							@Override
							public void onItem(int index,
									String responseString) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
									}
								});
							}

							@Override
							public void onFailure(int statusCode,
									String responseString) {
								CommonUtils.runOnMainThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
										showToast(getResources().getString(R.string.modify_failed));
									}
								});
							}
						});
			}
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
		    int actionState) {
			// For the idle state ItemTouchHelper passes a null view holder, so only active states
			// touch it. The row stays dimmed and its start position is recorded until clearView
			// restores it.
			if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					viewHolder.itemView.setAlpha(0.6f);
				} else {
					viewHolder.itemView.getBackground().setAlpha(60);
				}
				from = viewHolder.getAdapterPosition();
			}
			super.onSelectedChanged(viewHolder, actionState);
		}

		/**
		 * Required by SimpleCallback; with zero swipe flags no swipe is reported, so the method is
		 * empty.
		 */
		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder,
		    int direction) {
		}
	}
}
