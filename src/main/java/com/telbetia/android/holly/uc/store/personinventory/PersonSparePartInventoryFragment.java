/*
 * Shows the signed-in user's personal spare-part stock as a paged list that can be narrowed by a
 * search keyword, a part class and an assigned member. A pull-down refresh replaces the list with
 * the first page of up to 10 stores. Load-more fetches the next page, using the id of the last
 * loaded store as a cursor. Both requests read the shared keyword, classId and memberId fields,
 * which the search box, the filter panel and returned activity results update. Each refresh also
 * returns a field list, and that list decides which labelled values every row shows through a
 * nested per-row adapter.
 */
package com.telbetia.android.holly.uc.store.personinventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.telbetia.android.holly.uc.MemberSelectCallbackActivity;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.holly.uc.base.BaseFragment;
import com.telbetia.android.holly.uc.store.CreateInventoryBillsActivity;
import com.telbetia.android.holly.uc.store.PartDetailsActivity;
import com.telbetia.android.holly.uc.store.SparePartClassSelectActivity;
import com.telbetia.android.resource.SparePartField;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;

import app.callback.IndexedCallback;
import app.chat.dao.MemberDao;
import app.remote.api.WorkOrderApi;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonSparePartInventoryFragment extends BaseFragment {
	private EditText searchEdit;
	private LinearLayout contentLayout;
	private XRefreshView refreshView;
	/**
	 * These three filters start empty and are passed unchanged to every query until a search, a
	 * selection or a reset changes them.
	 */
	private String keyword = "";
	private String memberId = "";
	private LinearLayout filterLayout;
	private TextView assignText;
	private TextView classText;
	private String classId = "";
	private UserInfo userInfo;
	/**
	 * The adapter wraps this same list instance, so it is only ever changed in place with
	 * clear/addAll; reassigning it would leave the adapter showing the old list.
	 */
	private List<SparePartStore> stores;
	private StoreAdapter adapter;
	/**
	 * Shared by StoreAdapter and every FieldAdapter; it is refilled in place on each successful
	 * refresh and left as is by load-more.
	 */
	private List<SparePartField> fields = new ArrayList<>();

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentView(R.layout.fragment_person_sparepart_inventory);
		initData();
	}

	private void initData() {
		// userInfo must be set before startRefresh, because the refresh listener reads the
		// account, id and session from it.
		userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
		stores = new ArrayList<>();
		initViews();
		// This must run after initViews, since it fires the onRefresh listener registered there.
		startRefresh();
	}

	private void startRefresh() {
		refreshView.startRefresh();
	}

	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.et_search_PersonSparePartInventoryFragment);
		ImageView searchImg = (ImageView) findViewById(R.id.img_search_PersonSparePartInventoryFragment);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content_PersonSparePartInventoryFragment);

		refreshView = (XRefreshView) findViewById(R.id.mXRefreshView_PersonSparePartInventoryFragment);
		ListView mListView = (ListView) findViewById(R.id.mListView_PersonSparePartInventoryFragment);
		Button outButton = (Button) findViewById(R.id.bt_outInventory_personSparePartInventoryFragment);

		filterLayout = (LinearLayout) findViewById(R.id.ll_filtrate_PersonSparePartInventoryFragment);
		assignText = (TextView) findViewById(R.id.tv_assgine_personSparePartInventoryFragment);
		classText = (TextView) findViewById(R.id.tv_class_personSparePartInventoryFragment);
		Button restoreButton = (Button) findViewById(R.id.bt_restore_PersonSparePartInventoryFragment);
		Button confirmButton = (Button) findViewById(R.id.bt_comfirm_PersonSparePartInventoryFragment);
		View shadowView = findViewById(R.id.view_shadow_filtrate_PersonSparePartInventoryFragment);

		// A clickable panel consumes touches itself, so taps inside the open filter panel do not
		// reach the list beneath it.
		filterLayout.setClickable(true);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled; returning false for any other action
				// leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyword is captured only here, so text typed but not submitted is
					// ignored even when the filter confirm button refreshes.
					keyword = searchEdit.getText().toString().trim();
					CommonUtils.hideKeyboard(searchEdit);
					refreshView.startRefresh();
					return true;
				}
				return false;
			}
		});


		refreshView.setPullLoadEnable(true);
		View mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_listview_bg, refreshView, false);
		ImageView imgEmpty = (ImageView) mEmptyView.findViewById(R.id.img_empty_listView_bg);
		TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.tv_empty_listView_bg);
		imgEmpty.setBackgroundResource(R.drawable.empty_store);
		tvEmpty.setText(getResources().getString(R.string.no_data));
		refreshView.setEmptyView(mEmptyView);

		refreshView.enableEmptyView(true);
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				super.onRefresh(isPullDown);
				// The first page is requested with an empty cursor and a page size of 10.
				WorkOrderApi.getInstance().queryPersonalInventory(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), keyword, classId, memberId, "", 10, new IndexedCallback<Map<String, Object>>() {
					@Override
					public void onItem(int i, final Map<String, Object> result) {
						// The callback may arrive off the main thread, so the lists and views are
						// touched only inside a main-thread Runnable.
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								// The result map is expected to carry both a "sparePartStores"
								// list and a "fields" list.
								final List<SparePartStore> storeList = (List<SparePartStore>) result.get("sparePartStores");
								List<SparePartField> scopedFields = (List<SparePartField>) result.get("fields");
								fields.clear();
								fields.addAll(scopedFields);
								stores.clear();
								stores.addAll(storeList);
								adapter.notifyDataSetChanged();
								refreshView.stopRefresh();
								// A short page ends paging, e.g. 7 items disables load-more;
								// exactly 10 allows one more load even if it returns nothing.
								refreshView.setLoadComplete(storeList.size() < 10);
								refreshView.enableEmptyView(stores.size() == 0);
							}
						});
					}

					@Override
					public void onFailure(int i, final String s) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								showToast(s);
								// The list is cleared on failure so the empty view, not stale
								// results, is shown after the error toast.
								stores.clear();
								adapter.notifyDataSetChanged();
								refreshView.stopRefresh();
								refreshView.enableEmptyView(stores.size() == 0);
							}
						});
					}
				});
			}

			@Override
			public void onLoadMore(boolean isLoadMore) {
				super.onLoadMore(isLoadMore);
				// With no loaded items there is no last id to use as a cursor, so the load-more
				// spinner is just stopped.
				if (stores.isEmpty()) {
					refreshView.stopLoadMore();
					return;
				}
				// The cursor is the _id of the last store held, e.g. after two full pages it is
				// the 20th item's id; the page size stays 10.
				WorkOrderApi.getInstance().queryPersonalInventory(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(), keyword, classId, memberId, stores.get(stores.size() - 1).get_id(), 10, new IndexedCallback<Map<String, Object>>() {
					@Override
					public void onItem(int i, Map<String, Object> map) {
						// The cast runs on the callback thread, while the append happens on the
						// main thread inside the Runnable.
						final List<SparePartStore> lastStores = (List<SparePartStore>) map.get("sparePartStores");
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								stores.addAll(lastStores);
								adapter.notifyDataSetChanged();
								refreshView.setLoadComplete(lastStores.size() < 10);
							}
						});
					}

					@Override
					public void onFailure(int i, final String s) {
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								showToast(s);
								refreshView.stopLoadMore();
							}
						});
					}
				});
			}
		});
		// The adapter is created before startRefresh runs in initData, so the refresh callbacks
		// always find it set.
		mListView.setAdapter(adapter = new StoreAdapter(getFragmentContext(), stores, R.layout.item_person_sparepart));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SparePartStore sparePartStore = stores.get(position);
				// The whole store goes as a JSON string extra, and partId is also sent on its own.
				startActivity(new Intent(getActivity(), PartDetailsActivity.class).putExtra("sparePartStore", JSON.toJSONString(sparePartStore)).putExtra("partId", sparePartStore.getPartId()));
			}
		});
		ActionClickListener clickListener = new ActionClickListener();
		searchImg.setOnClickListener(clickListener);
		outButton.setOnClickListener(clickListener);
		classText.setOnClickListener(clickListener);
		assignText.setOnClickListener(clickListener);
		restoreButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		shadowView.setOnClickListener(clickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 31 and 56 match the member and class pickers started in
		// ActionClickListener. A selection only updates the filter value and its label; the list
		// refreshes when the confirm button is pressed.
		if (requestCode == 31 && resultCode == Activity.RESULT_OK && data != null) {
			memberId = data.getStringExtra("single_select");
			MemberDao memberDao = new MemberDao(getFragmentContext());
			assignText.setText(memberDao.getMemberById(memberId).getDisplayname());
		} else if (requestCode == 56 && resultCode == Activity.RESULT_OK && data != null) {
			classId = data.getStringExtra("classId");
			String className = data.getStringExtra("className");
			classText.setText(className);
		}
	}

	/**
	 * One listener serves all seven filter and action views and dispatches on the clicked view's
	 * id.
	 */
	private class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click before the id is checked.
			CommonUtils.hideKeyboard(refreshView);
			switch (v.getId()) {
			case R.id.img_search_PersonSparePartInventoryFragment: //筛选
				// This toggles only between GONE and VISIBLE; a panel in any other visibility
				// state is left unchanged.
				if (filterLayout.getVisibility() == View.GONE) {
					filterLayout.setVisibility(View.VISIBLE);
				} else if (filterLayout.getVisibility() == View.VISIBLE) {
					filterLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.bt_outInventory_personSparePartInventoryFragment: //出库
				startActivity(new Intent(getActivity(), CreateInventoryBillsActivity.class).putExtra("functionType", 0).putExtra("type", 3));
				break;

			case R.id.tv_class_personSparePartInventoryFragment: //分类
				startActivityForResult(new Intent(getActivity(), SparePartClassSelectActivity.class), 56);
				break;

			case R.id.tv_assgine_personSparePartInventoryFragment: //指派
				// Opens the member picker in single-select mode, hiding dimissioned members and
				// passing empty id lists; the result returns under code 31.
				startActivityForResult(new Intent(getActivity(), MemberSelectCallbackActivity.class).putExtra("selectType", 0).putExtra("isShowDimissionMembers", false).putExtra("totalMemberIds", new ArrayList()).putExtra("excludeMemberIds", new ArrayList()).putExtra("exitsMemberIds", new ArrayList()), 31);
				break;

			case R.id.bt_restore_PersonSparePartInventoryFragment: //重置
				// Reset clears the class and member filters and their labels but not the keyword,
				// and it does not reload the list.
				classId = "";
				memberId = "";
				classText.setText("");
				assignText.setText("");
				break;

			case R.id.bt_comfirm_PersonSparePartInventoryFragment: //确定
				// The refresh reads the current keyword, classId and memberId, so pending picker
				// selections take effect here.
				refreshView.startRefresh();
				filterLayout.setVisibility(View.GONE);
				break;

			case R.id.view_shadow_filtrate_PersonSparePartInventoryFragment: //隐藏筛选
				filterLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Binds one inventory row: a name header plus an inner list of the store's other displayed
	 * fields.
	 */
	private class StoreAdapter extends ViewHolderAdapter<SparePartStore> {

		public StoreAdapter(Context context, List<SparePartStore> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void bindView(ViewHolder holder, int position, SparePartStore bean) {
			LinearLayout namelayout = (LinearLayout) holder.findView(R.id.ll_spare_name);
			TextView nameTv = (TextView) holder.findView(R.id.tv_name_item_personSpareParts);
			TextView assignTv = (TextView) holder.findView(R.id.tv_assgine_item_personSpareParts);
			// The name header is made visible only when a field with id "partName" has mobile
			// display on; this loop never hides it.
			for (SparePartField field : fields) {
				if (field.getMobileDisplay() && field.get_id().equals("partName")) {
					namelayout.setVisibility(View.VISIBLE);
					nameTv.setText(bean.getPartName());
					// The assigned member's display name is filled in together with the part name.
					assignTv.setText(bean.getAssginMember().getDisplayname());
				}
			}
			ListView mListView = (ListView) holder.findView(R.id.lv_person_item);
			// Each bind builds a new FieldAdapter over the shared fields list, tied to this row's
			// store.
			mListView.setAdapter(new FieldAdapter(getFragmentContext(), fields, R.layout.item_sparepart_item, bean));
		}
	}

	/**
	 * Renders one store's value for each field in the shared list, hiding fields that are not
	 * displayed.
	 */
	private class FieldAdapter extends ViewHolderAdapter<SparePartField> {
		SparePartStore store;

		public FieldAdapter(Context context, List<SparePartField> list, int layoutId, SparePartStore sparePartStore) {
			super(context, list, layoutId);
			this.store = sparePartStore;
		}

		@Override
		public void bindView(ViewHolder holder, int position, SparePartField bean) {
			LinearLayout Itemlayout = (LinearLayout) holder.findView(R.id.ll_field);
			TextView nameTv = (TextView) holder.findView(R.id.tv_field_name);
			TextView valuesTv = (TextView) holder.findView(R.id.tv_class_item_sparePartInventory);
			// Views are hidden first, so a recycled view does not keep an earlier VISIBLE state.
			// The "partName" field stays hidden here because StoreAdapter already shows the name.
			Itemlayout.setVisibility(View.GONE);
			if (bean.getMobileDisplay() && !bean.get_id().equals("partName")) {
				Itemlayout.setVisibility(View.VISIBLE);
				// The field's value text serves as the label, and the store supplies the shown
				// data.
				nameTv.setText(bean.getValue());
				if (bean.get_id().equals("partModel")) {
					valuesTv.setText("" + store.getPartModel());
				} else if (bean.get_id().equals("partSpec")) {
					valuesTv.setText(store.getPartSpec());
				} else if (bean.get_id().equals("unitId")) {
					valuesTv.setText(store.getUnitName());
				} else if (bean.get_id().equals("price")) {
					// When the store hides its price, a fixed mask is shown in place of the
					// number.
					valuesTv.setText(store.getHidePrice() ? "****" : ("" + store.getPrice()));
				} else if (bean.get_id().equals("classId")) {
					valuesTv.setText(store.getClassName());
				} else {
					// Any other field id is looked up in the store's custom field map; a missing
					// map or an empty value leaves the text empty.
					valuesTv.setText("");
					Map<String, String> fields = store.getFields();
					if (fields != null) {
						String content = fields.get(bean.get_id());
						if (!TextUtils.isEmpty(content)) {
							valuesTv.setText(content);
						}
					}
				}
			}
		}
	}
}
