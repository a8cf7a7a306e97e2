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

/**
 * Picks spare parts from the stock a receipt may use (the parts of the engineer given in the
 * "userId" extra, else the user's own) and returns the picked ones as the JSON extra
 * "selectParts", each with number 1.
 */
public class PartSelectActivity extends UcBaseActivity {
    private final List<SparePartStore> parts = new ArrayList<>();
    private PartAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_select);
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
                SparePartStore part = parts.get(position);
                part.setIsSelect(!part.getIsSelect());
                adapter.notifyDataSetChanged();
            }
        });
        ((Button) findViewById(R.id.bt_confirm_PartSelectActivity)).setOnClickListener(v -> confirm());
        loadParts();
    }

    private void loadParts() {
        UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        String userId = getIntent().getStringExtra("userId");
        showProgress(getResources().getString(R.string.Please_Wait), false);
        WorkOrderApi.getInstance().queryInventoryByReceipt(userInfo.getAccount(),
                userId == null || userId.isEmpty() ? userInfo.getId() : userId, new IndexedCallback<List<SparePartStore>>() {
            @Override
            public void onItem(int index, List<SparePartStore> list) {
                CommonUtils.runOnMainThread(() -> {
                    dismissProgress();
                    parts.clear();
                    parts.addAll(list);
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailure(int index, String msg) {
                CommonUtils.runOnMainThread(() -> {
                    dismissProgress();
                    showToast(msg);
                });
            }
        });
    }

    private void confirm() {
        List<SparePartStore> picked = new ArrayList<>();
        for (SparePartStore part : parts) {
            if (part.getIsSelect()) {
                part.setNumber(1);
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
            name.setText(part.getPartName() + (part.getIsSelect() ? "  ✓" : ""));
            stock.setText(part.getStoreName() + "  " + CommonUtils.formatTwoDecimals(part.getNum()));
        }
    }
}
