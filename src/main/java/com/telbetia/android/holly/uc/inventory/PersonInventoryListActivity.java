/*
 * Lists the spare parts held in a personal warehouse and returns the one the user taps to the
 * calling screen. The assignee and an optional store id come from the launching intent.
 * loadSpareParts asks WorkOrderApi for that assignee's stock and refills the adapter's list on the
 * main thread. When a store id was passed, only parts from that store can be chosen; the chosen
 * part goes back as JSON in the result intent.
 */
package com.telbetia.android.holly.uc.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;
import adapter.ViewHolderAdapter;
import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人仓库
 */
public class PersonInventoryListActivity extends UcBaseActivity {

    /**
     * Store that limits which parts may be chosen. The intent value replaces this initial empty
     * string and may be null, which TextUtils.isEmpty treats like empty, meaning no limit.
     */
    private String inStoreId = "";
    private UserInfo userInfo;
    /**
     * Read from the intent extra keyed "assgine" exactly as spelled; a caller using another key
     * leaves it null.
     */
    private String assignee;
    /**
     * Backing list of sparePartAdapter, refilled in place on each load.
     */
    private List<SparePartStore> spareParts;
    private SparePartAdapter sparePartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_inventory_list);

        initData();
    }

    private void initData() {
        userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        spareParts = new ArrayList<SparePartStore>();
        assignee = getIntent().getStringExtra("assgine");
        inStoreId = getIntent().getStringExtra("inStoreId");

        initViews();
        loadSpareParts();
    }

    /**
     * Shows progress, queries once, and replaces the list with the "sparePartStores" entry of the
     * returned map.
     */
    private void loadSpareParts() {
        showProgress(getResources().getString(R.string.please_wait), false);
        WorkOrderApi.getInstance().queryPersonalInventory(userInfo.getAccount(),
                userInfo.getId(),
                userInfo.getMepSessionID(),
                "", "",
                assignee, "", 10,
                new IndexedCallback<Map<String, Object>>() {
                    @Override
                    public void onItem(int position, Map<String, Object> data) {
                        // The list is taken from the map on the callback thread and copied into
                        // spareParts only on the main thread.
                        final List<SparePartStore> tmpList = (List<SparePartStore>) data.get("sparePartStores");

                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();

                                // Clearing and refilling keeps the adapter's list object, so
                                // notifyDataSetChanged is enough to redraw the rows.
                                spareParts.clear();
                                spareParts.addAll(tmpList);
                                sparePartAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int position, final String msg) {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showToast(msg);
                            }
                        });
                    }
                });
    }

    private void initViews() {
        View publicTitle = findViewById(R.id.publicTitle);
        TextView title = (TextView) publicTitle.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.personal_warehouse));
        LinearLayout img_pb_title_back = (LinearLayout) publicTitle.findViewById(R.id.img_pb_title_back);
        img_pb_title_back.setVisibility(View.VISIBLE);
        img_pb_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView inventoryListView = (ListView) findViewById(R.id.mListView_personInventoryListActivity);

        // Prepares a "no products" message view that CommonUtils.addEmptyView attaches to the
        // list.
        View emptyView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.empty_top_tv, inventoryListView, false);
        TextView tv_empty_top = (TextView) emptyView.findViewById(R.id.tv_empty_top);
        tv_empty_top.setText(getResources().getString(R.string.no_products_currently));
        CommonUtils.addEmptyView(inventoryListView, emptyView, 2);

        sparePartAdapter = new SparePartAdapter(getApplicationContext(), spareParts, R.layout.item_person_sparepart);
        inventoryListView.setAdapter(sparePartAdapter);
        inventoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparePartStore part = spareParts.get(position);
                // When a store id was given, a part from another store is refused with a toast and
                // the screen stays open for another choice.
                if (!TextUtils.isEmpty(inStoreId)) {
                    // 个人归还
                    if (!part.getStoreId().equals(inStoreId)) {
                        showToast(getResources().getString(R.string.personal_return_can_only_choose_same_warehouse_products));
                        return;
                    }
                }

                // The result carries the part as JSON under "sparePartStore"; leaving through the
                // back button sets no result.
                setResult(Activity.RESULT_OK,
                        new Intent().putExtra("sparePartStore", JSON.toJSONString(part)));
                finish();
            }
        });
    }

    private class SparePartAdapter extends ViewHolderAdapter<SparePartStore> {

        public SparePartAdapter(Context _context, List<SparePartStore> _listData, int _layoutRid) {
            super(_context, _listData, _layoutRid);
        }

        @Override
        public void bindView(ViewHolder holder, int pos, SparePartStore bean) {
            TextView tv_name_item_personSpareParts = (TextView) holder.findView(R.id.tv_name_item_personSpareParts);
            TextView tv_assgine_item_personSpareParts = (TextView) holder.findView(R.id.tv_assgine_item_personSpareParts);

            tv_name_item_personSpareParts.setText(bean.getPartName() + "(" + bean.getPartModel() + ")");
            tv_assgine_item_personSpareParts.setText(bean.getAssginMember().getDisplayname());
            tv_assgine_item_personSpareParts.setVisibility(View.GONE);
        }
    }
}
