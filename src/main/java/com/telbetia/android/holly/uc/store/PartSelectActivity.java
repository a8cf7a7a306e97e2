package com.telbetia.android.holly.uc.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telbetia.android.holly.uc.R;
import com.telbetia.android.resource.SparePartStore;
import com.telbetia.android.resource.UserInfo;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UCApplication;
import com.telbetia.phone.ui.base.UcBaseActivity;

import app.callback.IndexedCallback;
import app.remote.api.WorkOrderApi;
import adapter.ViewHolder;
import adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配件选择：type 0 仓库配件，type 1 个人库存（userId 为持有人，缺省为当前用户）；storeId 限定仓库。
 * selectType 1 多选、0 单选；selectPartIds 为已选配件（个人库存按 partId + storeId 标识）。
 * 返回 selectParts（SparePartStore 的 JSON 列表）。
 */
public class PartSelectActivity extends UcBaseActivity {

    private int type;
    private int selectType;
    private final List<SparePartStore> parts = new ArrayList<>();
    private final ArrayList<String> selectedIds = new ArrayList<>();
    private PartAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_select);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        selectType = intent.getIntExtra("selectType", 1);
        if (intent.getStringArrayListExtra("selectPartIds") != null) {
            selectedIds.addAll(intent.getStringArrayListExtra("selectPartIds"));
        }
        ((TextView) findViewById(R.id.publicTitle).findViewById(R.id.tv_title)).setText(getResources().getString(R.string.select_spare_part));
        View back = findViewById(R.id.img_pb_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView confirm = (TextView) findViewById(R.id.tv_modify);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText(getResources().getString(R.string.confirm_select));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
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
                    returnSelection();
                }
            }
        });
        loadParts();
    }

    private String keyOf(SparePartStore part) {
        return type == 1 ? part.getPartId() + part.getStoreId() : part.get_id();
    }

    private void loadParts() {
        UserInfo userInfo = ((UCApplication) UCApplication.getAppContext()).getUserInfo();
        IndexedCallback<Map<String, Object>> callback = new IndexedCallback<Map<String, Object>>() {
            @Override
            public void onItem(int i, final Map<String, Object> result) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        parts.clear();
                        List<SparePartStore> list = (List<SparePartStore>) result.get("sparePartStores");
                        if (list != null) {
                            parts.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast(s);
                    }
                });
            }
        };
        showProgress(getResources().getString(R.string.please_wait), false);
        if (type == 1) {
            String userId = getIntent().getStringExtra("userId");
            WorkOrderApi.getInstance().queryPersonalInventory(userInfo.getAccount(), userInfo.getId(), userInfo.getMepSessionID(),
                    "", "", userId == null ? userInfo.getId() : userId, "", 500, callback);
        } else {
            String storeId = getIntent().getStringExtra("storeId");
            WorkOrderApi.getInstance().queryInventory(userInfo.getAccount(), userInfo.getId(), "", "", "", "",
                    storeId == null ? "" : storeId, "", 500, callback);
        }
    }

    private void returnSelection() {
        List<SparePartStore> result = new ArrayList<>();
        for (SparePartStore part : parts) {
            if (selectedIds.contains(keyOf(part))) {
                result.add(part);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("selectParts", JSON.toJSONString(result)));
        finish();
    }

    private class PartAdapter extends ViewHolderAdapter<SparePartStore> {

        PartAdapter() {
            super(PartSelectActivity.this, parts, R.layout.item_part_select);
        }

        @Override
        public void bindView(ViewHolder holder, int position, SparePartStore part) {
            ImageView check = (ImageView) holder.findView(R.id.img_select_item_partSelect);
            check.setSelected(selectedIds.contains(keyOf(part)));
            ((TextView) holder.findView(R.id.tv_name_item_partSelect)).setText(part.getPartName());
            ((TextView) holder.findView(R.id.tv_num_item_partSelect)).setText(type == 1
                    ? part.getStoreName() + "  " + part.getNum() : String.valueOf(part.getNum()));
        }
    }
}
