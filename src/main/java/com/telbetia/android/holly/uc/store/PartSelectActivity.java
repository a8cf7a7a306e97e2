package com.telbetia.android.holly.uc.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
 * Picks spare parts and returns them as the JSON extra "selectParts" (a newly picked part with
 * number 1). With the "userId" extra (a work-order receipt) the parts are the stock that engineer's
 * receipt may use; else "type" 0 lists the stores' stock (only store "storeId" when given) and
 * type 1 the user's personal stock. "selectPartIds" are the parts already picked (personal stock
 * by partId + storeId); "selectType" 0 picks one and returns at once.
 */
public class PartSelectActivity extends UcBaseActivity {
    private final List<SparePartStore> parts = new ArrayList<>();
    private final List<String> selectedIds = new ArrayList<>();
    private PartAdapter adapter;
    private int type;
    private int selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_select);
        type = getIntent().getIntExtra("type", 0);
        selectType = getIntent().getIntExtra("selectType", 1);
        if (getIntent().getStringArrayListExtra("selectPartIds") != null) {
            selectedIds.addAll(getIntent().getStringArrayListExtra("selectPartIds"));
        }
        View titleV = findViewById(R.id.publicTitle);
        ((TextView) titleV.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.Select));
        LinearLayout backBtn = (LinearLayout) titleV.findViewById(R.id.img_pb_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> finish());
        ListView listView = (ListView) findViewById(R.id.mListView_PartSelectActivity);
        adapter = new PartAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = keyOf(parts.get(position));
                if (selectedIds.contains(key)) {
                    selectedIds.remove(key);
                } else {
                    if (selectType == 0) {
                        selectedIds.clear();
                    }
                    selectedIds.add(key);
                }
                adapter.notifyDataSetChanged();
                if (selectType == 0) {
                    confirm();
                }
            }
        });
        ((Button) findViewById(R.id.bt_confirm_PartSelectActivity)).setOnClickListener(v -> confirm());
        loadParts();
    }

    private String keyOf(SparePartStore part) {
        return type == 1 && getIntent().getStringExtra("userId") == null ? part.getPartId() + part.getStoreId() : part.get_id();
    }

    private void loadParts() {
        UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        String userId = getIntent().getStringExtra("userId");
        showProgress(getResources().getString(R.string.Please_Wait), false);
        if (userId != null) {
            WorkOrderApi.getInstance().queryInventoryByReceipt(userInfo.getAccount(),
                    userId.isEmpty() ? userInfo.getId() : userId, new IndexedCallback<List<SparePartStore>>() {
                @Override
                public void onItem(int index, List<SparePartStore> list) {
                    show(list);
                }

                @Override
                public void onFailure(int index, String msg) {
                    fail(msg);
                }
            });
            return;
        }
        IndexedCallback<Map<String, Object>> callback = new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int index, Map<String, Object> result) {
                show((List<SparePartStore>) result.get("sparePartStores"));
            }

            @Override
            public void onFailure(int index, String msg) {
                fail(msg);
            }
        };
        if (type == 1) {
            WorkOrderApi.getInstance().queryPersonalInventory(userInfo.getAccount(), userInfo.getId(),
                    userInfo.getMepSessionID(), "", "", userInfo.getId(), "", 500, callback);
        } else {
            String storeId = getIntent().getStringExtra("storeId");
            WorkOrderApi.getInstance().queryInventory(userInfo.getAccount(), userInfo.getId(), "", "", "", "",
                    storeId == null ? "" : storeId, "", 500, callback);
        }
    }

    private void show(final List<SparePartStore> list) {
        CommonUtils.runOnMainThread(() -> {
            dismissProgress();
            parts.clear();
            if (list != null) {
                parts.addAll(list);
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void fail(final String msg) {
        CommonUtils.runOnMainThread(() -> {
            dismissProgress();
            showToast(msg);
        });
    }

    private void confirm() {
        List<SparePartStore> picked = new ArrayList<>();
        for (SparePartStore part : parts) {
            if (selectedIds.contains(keyOf(part))) {
                if (part.getNumber() == 0) {
                    part.setNumber(1);
                }
                picked.add(part);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("selectParts", JSON.toJSONString(picked)));
        finish();
    }

    private class PartAdapter extends ViewHolderAdapter<SparePartStore> {
        PartAdapter() {
            super(PartSelectActivity.this, parts, R.layout.item_part_select);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SparePartStore part) {
            TextView name = holder.findView(R.id.tv_name_item_part_select);
            TextView stock = holder.findView(R.id.tv_num_item_part_select);
            name.setText(part.getPartName() + (selectedIds.contains(keyOf(part)) ? "  ✓" : ""));
            stock.setText(part.getStoreName() + "  " + CommonUtils.formatTwoDecimals(part.getNum()));
        }
    }
}
